/*
 * Checks the system helpers of JsBridgeBase on an activity from Game.start(): manifest version,
 * package lookup and launch, permission states and requests, and the app settings screen, all read
 * through Robolectric shadows. Grants are added to the shadow application between assertions, so
 * each state is checked before and after its grant. The last test drives PermissionUtils directly
 * on its own activity, with the SDK level lowered to 22.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import d.a.a.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    @Test
    public void versionComesFromTheManifest() {
        Game.start();
        assertEquals(1, JsBridgeBase.getVersionCode());
        assertEquals("1.0.0", JsBridgeBase.getVersionName());
    }

    @Test
    public void installedAppsAreFoundAndOpened() {
        AppActivity activity = Game.start();
        assertTrue(JsBridgeBase.isInstalledApp(activity.getPackageName()));
        assertFalse(JsBridgeBase.isInstalledApp("com.example.absent"));
        // An absent package must start nothing, so the shadow has no next started activity.
        JsBridgeBase.openApp("com.example.absent");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Opening the app's own package is expected to start AppActivity.
        JsBridgeBase.openApp(activity.getPackageName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void statesFollowTheGrants() {
        Game.start();
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("0", JsBridgeBase.getLocationState());
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse location alone is expected to turn on isLocationServiceOpen yet leave the
        // location state at "0"; only the fine grant makes it "1".
        assertTrue(JsBridgeBase.isLocationServiceOpen());
        assertEquals("0", JsBridgeBase.getLocationState());
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("1", JsBridgeBase.getLocationState());
        assertEquals("0", JsBridgeBase.getMicrophoneState());
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("1", JsBridgeBase.getMicrophoneState());
        assertEquals("0", JsBridgeBase.getPermissionFileStorageState());
        // Read and write storage are granted together before the state is expected to read "1".
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1", JsBridgeBase.getPermissionFileStorageState());
    }

    @Test
    public void requestsAndSettingsReachTheActivity() {
        ShadowActivity activity = shadowOf(Game.start());
        // getLastRequestedPermission holds only the latest request, so each request is checked
        // before the next one is made.
        JsBridgeBase.requestMicrophonePremission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                activity.getLastRequestedPermission().requestedPermissions);
        JsBridgeBase.requestFileStoragePremission();
        // The file storage request asks for exactly two permissions.
        assertEquals(2, activity.getLastRequestedPermission().requestedPermissions.length);
        JsBridgeBase.requestLocationPremission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                activity.getLastRequestedPermission().requestedPermissions[0]);
        // The settings intent targets the app's details page through a package: URI built from the
        // application's package name.
        JsBridgeBase.openAppPremission();
        Intent settings = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
    }

    /**
     * Bare activity that implements PermissionUtils.PermissionResultCallback and keeps the last
     * grantResults, so the test can read what requestPermissions answered.
     */
    public static class CallbackActivity extends Activity implements PermissionUtils.PermissionResultCallback {
        int[] grantResults;

        @Override
        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.grantResults = grantResults;
        }
    }

    @Test
    public void beforeRuntimePermissionsTheResultIsTheCurrentState() {
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is lowered by reflection and restored in the finally
        // block, even when an assertion inside fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // Below API 23 the manifest's permissions are granted at install time.
            PermissionUtils.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA}, 7);
            // Below API 23 no rationale is expected, even for a permission that was never
            // requested.
            assertFalse(PermissionUtils.shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Game.scripts();
        // The expected results, RECORD_AUDIO granted and CAMERA denied, reflect the current grant
        // state rather than an answer from a user prompt.
        assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                activity.grantResults);
    }
}
