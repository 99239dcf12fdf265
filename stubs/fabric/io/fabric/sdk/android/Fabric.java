// Stand-in for the Fabric SDK, which no registry serves (see README).
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK, which no registry serves: taking a kit does nothing, so the app
 * runs without crash reporting.
 */
public class Fabric {

    public static void with(Context context, Object kit) {
    }
}
