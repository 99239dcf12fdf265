// Stand-in for the Crashlytics kit of the Fabric SDK, which no registry serves (see README).
package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit (see io.fabric.sdk.android.Fabric): reports nothing.
 */
public class Crashlytics {
}
