/*
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here: only the battery level
 * that the bridge reads.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class Cocos2dxHelper {
    /** The level from the sticky battery broadcast, from 0 to 1. */
    public static float getBatteryLevel() {
        Intent battery = Cocos2dxActivity.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 1.0f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return scale > 0 ? (float) level / scale : 1.0f;
    }
}
