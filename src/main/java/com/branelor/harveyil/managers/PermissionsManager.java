/*
 * Wraps Android runtime permission requests for writing external storage, placing phone calls and
 * reading phone state behind one instance per activity. A check method stores the caller's
 * callback and calls onPermissionGranted at once if the permission is already held; otherwise it
 * asks the system with a request code tied to that permission. The activity must forward its
 * permission result to onRequestPermissionsResult, which re-runs the matching check on a grant or
 * calls onPermissionRejected on a denial. Each permission keeps at most one pending callback,
 * which is cleared after it fires, and a newer check replaces it.
 */
package com.branelor.harveyil.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsManager {

    /**
     * onRequestPermissionsResult dispatches on these codes to find which pending callback a system
     * answer belongs to.
     */
    private final static int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    private final static int PERMISSION_CALL_PHONE_REQUEST_CODE = 101;
    private final static int PERMISSION_READ_PHONE_STATE_REQUEST_CODE = 102;

    /**
     * Static, so every check method asks on behalf of whichever activity was last passed to
     * getInstance.
     */
    private static Activity currentActivity;
    private static PermissionsManager instance;

    /**
     * Pending callbacks, one per permission; null means no request of that kind is waiting for an
     * answer.
     */
    private OnPermissionsCallback writeExternalStoragePermissionCallback;
    private OnPermissionsCallback callPhonePermissionCallback;
    private OnPermissionsCallback readPhoneStatePermissionCallback;

    /**
     * Returns the same instance while it is asked for by the same, still running activity; any
     * other activity, or a finishing one, gets a fresh instance, and callbacks still pending on
     * the old instance are dropped.
     */
    public static PermissionsManager getInstance(Activity activity) {
        // Validate instance: a recreated activity of the same class gets its own
        if (instance == null || currentActivity != activity || currentActivity.isFinishing()) {
            // Update current activity
            currentActivity = activity;
            instance = new PermissionsManager();
        }
        return instance;
    }

    private PermissionsManager() {

    }

    public void checkWriteExternalStoragePermission(OnPermissionsCallback writeExternalStoragePermissionCallback) {
        // Stored before the null test, so passing null clears any pending callback and asks for
        // nothing.
        this.writeExternalStoragePermissionCallback = writeExternalStoragePermissionCallback;
        if (writeExternalStoragePermissionCallback != null) {
            // When the permission is missing, the answer arrives later through the activity, and
            // the stored callback waits for onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                // Permission has already been granted
                this.writeExternalStoragePermissionCallback.onPermissionGranted();
                // Cleared so the callback fires only once for this request.
                this.writeExternalStoragePermissionCallback = null;
            }
        }
    }

    public void checkCallPhonePermission(OnPermissionsCallback callPhonePermissionCallback) {
        this.callPhonePermissionCallback = callPhonePermissionCallback;
        if (callPhonePermissionCallback != null) {
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSION_CALL_PHONE_REQUEST_CODE);
            } else {
                // Permission has already been granted
                this.callPhonePermissionCallback.onPermissionGranted();
                this.callPhonePermissionCallback = null;
            }
        }
    }

    public void checkReadPhoneStatePermission(OnPermissionsCallback readPhoneStatePermissionCallback) {
        this.readPhoneStatePermissionCallback = readPhoneStatePermissionCallback;
        if (readPhoneStatePermissionCallback != null) {
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_READ_PHONE_STATE_REQUEST_CODE);
            } else {
                // Permission has already been granted
                this.readPhoneStatePermissionCallback.onPermissionGranted();
                this.readPhoneStatePermissionCallback = null;
            }
        }
    }

    /**
     * Only grantResults[0] is read because every request here asks for a single permission; an
     * empty array, as on a cancelled dialog, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            // On a grant, re-running the check finds the permission held and calls
            // onPermissionGranted; for grantResults {PERMISSION_GRANTED} the callback fires and is
            // then cleared. If no callback is pending, the check does nothing.
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    checkWriteExternalStoragePermission(this.writeExternalStoragePermissionCallback);
                } else {
                    // Permission denied.
                    if (writeExternalStoragePermissionCallback != null) {
                        // Fired only when a callback is still pending, then cleared so it can't
                        // fire twice.
                        writeExternalStoragePermissionCallback.onPermissionRejected();
                        writeExternalStoragePermissionCallback = null;
                    }
                }
                break;
            }
            case PERMISSION_CALL_PHONE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    checkCallPhonePermission(this.callPhonePermissionCallback);
                } else {
                    // Permission denied.
                    if (callPhonePermissionCallback != null) {
                        callPhonePermissionCallback.onPermissionRejected();
                        callPhonePermissionCallback = null;
                    }
                }
                break;
            }
            case PERMISSION_READ_PHONE_STATE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    checkReadPhoneStatePermission(this.readPhoneStatePermissionCallback);
                } else {
                    // Permission denied.
                    if (readPhoneStatePermissionCallback != null) {
                        readPhoneStatePermissionCallback.onPermissionRejected();
                        readPhoneStatePermissionCallback = null;
                    }
                }
                break;
            }
            // Results for request codes not issued here are ignored.
            default: {

            }
        }
    }

    /**
     * For a single check the caller gets at most one of these calls, and none if the result is
     * never forwarded.
     */
    public interface OnPermissionsCallback {
        void onPermissionGranted();

        void onPermissionRejected();
    }
}
