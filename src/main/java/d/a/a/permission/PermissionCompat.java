/*
 * Thin wrappers over the Activity runtime-permission calls that exist from API 23 on. Before a
 * request is made, an activity that implements RationaleResultCallback is told the request code.
 */
package d.a.a.permission;

import android.app.Activity;

class PermissionCompat {
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        if (activity instanceof RationaleResultCallback) {
            ((RationaleResultCallback) activity).onRequestCodeResult(requestCode);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationaleCompat(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public interface RationaleResultCallback {
        void onRequestCodeResult(int requestCode);
    }
}
