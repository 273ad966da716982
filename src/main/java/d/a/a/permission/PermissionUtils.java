/*
 * Requests permissions the same way on every Android version. On API 23 and above it hands off to
 * PermissionCompat, which shows the system dialog. On older versions permissions are fixed at
 * install time, so this class checks each permission itself and delivers the results on the main
 * thread to an activity that implements PermissionResultCallback. shouldShowRationale always
 * returns false below API 23.
 */
package d.a.a.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class PermissionUtils {
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCompat.requestPermissionsCompat(activity, permissions, requestCode);
        } else if (activity instanceof PermissionResultCallback) {
            // The result is posted instead of called directly, so the callback arrives after
            // requestPermissions returns, as it does in the system flow. An activity without the
            // callback gets no result on old versions.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    for (int i = 0; i < permissions.length; i++) {
                        // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED and sits at the
                        // same index as its permission.
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }
                    ((PermissionResultCallback) activity).onPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionCompat.shouldShowRationaleCompat(activity, permission);
        }
        return false;
    }

    public interface PermissionResultCallback {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
