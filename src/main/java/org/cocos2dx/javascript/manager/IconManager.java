/*
 * Switches the app's launcher entry between activity aliases declared for this package. setAlias
 * compares the requested alias with the short name of the launcher activity that is currently
 * enabled, and stores it only if it differs. switchIcon then disables the current launcher
 * component, enables packageName + "." + alias, and ends the process. setIgnore makes the next
 * switchIcon do nothing. The single instance's aliasName and ignore fields carry state between
 * these calls, so setAlias must come before switchIcon for anything to change.
 */
package org.cocos2dx.javascript.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Android 让应用根据场景切换应用图标的简单封装
 *
 * Keeps a pending launcher alias; the switch only happens when switchIcon is called.
 */
public class IconManager {

    private static final String Tag = "IconManager";
    /**
     * One-shot flag: when true, the next switchIcon returns early and resets it to false.
     */
    private boolean ignore;
    private static IconManager instance;
    /**
     * Null means no switch is pending; switchIcon acts only on a non-null value.
     */
    private String aliasName; // 不带包名的别名，如 "MainActivityAlias"

    public static IconManager getInstance() {
        if (instance==null)
        {
            instance = new IconManager();
        }
        return instance;
    }

    /**
     * 设置启动的 Activity 别名，请确保这些别名已配置
     *
     * @param alias   不带包名的别名
     */
    public void setAlias(Context context, String alias) {
        // Example: if the enabled launcher is pkg.MainActivityAlias, currentAlias is
        // "MainActivityAlias". Asking for that same name then clears any pending alias instead of
        // storing it.
        String currentAlias = getCurrentIconAlias(context);
        if (currentAlias == null) {
            Log.w(Tag, "SetAlias failed: currentAlias is null");
        } else if (currentAlias.equals(alias)) {
            // Clearing here cancels an alias stored by an earlier call, so the next switchIcon
            // does nothing.
            this.aliasName = null;
            Log.d(Tag, "Don't need setAlias: " + alias);
        } else {
            this.aliasName = alias;
            Log.d(Tag, "SetAlias success: " + currentAlias + "--->" + alias);
        }
    }

    /**
     * 忽略切换
     */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
        Log.d(Tag, "SetIgnore: " + ignore);
    }

    /**
     * 进行切换，需要用户主动调用
     */
    public void switchIcon(Context context) {
        if (ignore) {
            Log.d(Tag, "Ignore switch");
            // Consuming the flag here means exactly one switch is skipped.
            ignore = false;
            return;
        }

        if (aliasName == null) {
            Log.d(Tag, "Don't need switch");
            return;
        }

        String currentLauncher = getCurrentLauncherClassName(context);
        if (currentLauncher == null) {
            Log.w(Tag, "Switch failed: there is no living activity.");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        // The current launcher is disabled before the alias is enabled. Both changes use
        // DONT_KILL_APP, and the process then exits through System.exit.
        ComponentName disableComponentName = new ComponentName(packageName, currentLauncher);
        packageManager.setComponentEnabledSetting(disableComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The alias must be declared directly under the package name, since the component name is
        // built as package name, a dot, and aliasName.
        ComponentName enableComponentName = new ComponentName(packageName,
                packageName + "." + aliasName);
        packageManager.setComponentEnabledSetting(enableComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        System.exit(0);
    }

    /**
     * 获取当前启动 Activity 的 Class 名
     */
    private String getCurrentLauncherClassName(Context context) {
        // Lists this package's MAIN/LAUNCHER activities and returns the first whose class name
        // contains "Alias" or the AppActivity name. It returns null when none match.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, 0);
        if (!resInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null && (activityInfo.name.contains("Alias")
                        || activityInfo.name.contains("org.cocos2dx.javascript.AppActivity"))) {
                    return activityInfo.name;
                }
            }
        }
        return null;
    }

    /**
     * 获取当前的 Alias 名
     */
    private String getCurrentIconAlias(Context context) {
        String clsName = getCurrentLauncherClassName(context);
        if (clsName != null) {
            // Keeps only the text after the last dot; a name with no dot comes back whole, because
            // lastIndexOf returns -1.
            return clsName.substring(clsName.lastIndexOf(".") + 1);
        }
        return null;
    }
}
