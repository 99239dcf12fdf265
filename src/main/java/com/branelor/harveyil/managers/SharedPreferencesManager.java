/*
 * Keeps app settings in one private SharedPreferences file behind a lazily created single
 * instance. getInstance(Context) must run once before the no-argument getInstance, which throws
 * until then. Each setter writes with apply, so the new value is visible to getters at once while
 * the disk write happens in the background. Checked notification groups are tracked only by
 * whether a per-group key exists.
 */
package com.branelor.harveyil.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.branelor.harveyil.AppInfo;

import java.util.Locale;

public class SharedPreferencesManager {

    private static final String SHARED_PREFS_NAME = "SharedPrefs";
    private static final String KEY_LANGUAGES = "languages";
    private static final String KEY_IS_NOTIFICATIONS_ENABLED = "is_notifications_enabled";
    private static final String KEY_IS_FCM_TOKEN_SENT_TO_SERVER = "is_fcm_token_sent_to_server";
    private static final String KEY_GCM_TOKEN = "gcm_token";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEFAULT_SCHOOL_ID = "default_school_id";
    /**
     * Joined with the group id by an underscore, so group 42 uses the key "notification_group_42".
     */
    private static final String KEY_CHECKED_NOTIFICATION_GROUP_PREFIX = "notification_group";

    private static SharedPreferencesManager INSTANCE;

    private SharedPreferences sharedPreferences;

    /**
     * Throws IllegalStateException until getInstance(Context) has created the instance.
     */
    public static SharedPreferencesManager getInstance() {
        if (INSTANCE == null)
            throw new IllegalStateException("Use the getInstance(Context) method first.");
        return INSTANCE;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new SharedPreferencesManager(context);
        return INSTANCE;
    }

    private SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getGcmToken() {
        return sharedPreferences.getString(KEY_GCM_TOKEN, null);
    }

    public void setGcmToken(@Nullable String gcmToken) {
        sharedPreferences.edit().putString(KEY_GCM_TOKEN, gcmToken).apply();
    }

    public boolean isFcmTokenSentToServer() {
        // Defaults to true, so a token status that was never written counts as already sent.
        return sharedPreferences.getBoolean(KEY_IS_FCM_TOKEN_SENT_TO_SERVER, true);
    }

    public void setIsFcmTokenSentToServer(boolean isTokenSentToServer) {
        sharedPreferences.edit().putBoolean(KEY_IS_FCM_TOKEN_SENT_TO_SERVER, isTokenSentToServer).apply();
        // Only a false value notifies AppInfo; setting true just stores the flag.
        if (!isTokenSentToServer) {
            // Notify the observer of push token changes, if any.
            AppInfo.notifyFCMTokenChanged();
        }
    }

    public int getDeviceId() {
        // Returns 0 while no device id has been stored.
        return sharedPreferences.getInt(KEY_DEVICE_ID, 0);
    }

    public void setDeviceId(int deviceId) {
        sharedPreferences.edit().putInt(KEY_DEVICE_ID, deviceId).apply();
    }

    public int getDefaultSchoolId() {
        return sharedPreferences.getInt(KEY_DEFAULT_SCHOOL_ID, 0);
    }

    public void setDefaultSchoolId(int schoolId) {
        sharedPreferences.edit().putInt(KEY_DEFAULT_SCHOOL_ID, schoolId).apply();
    }

    public void setIsNotificationsEnabled(boolean isNotificationEnabled) {
        sharedPreferences.edit().putBoolean(KEY_IS_NOTIFICATIONS_ENABLED, isNotificationEnabled).apply();
    }

    public boolean isNotificationsEnabled() {
        // Notifications count as disabled until explicitly enabled.
        return sharedPreferences.getBoolean(KEY_IS_NOTIFICATIONS_ENABLED, false);
    }

    public void checkNotificationGroup(int groupId) {
        // The stored empty string only marks the group; isNotificationGroupChecked looks at
        // whether the key exists, not at its value.
        sharedPreferences.edit().putString(String.format(Locale.ENGLISH,"%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId), "").apply();
    }
    public boolean isNotificationGroupChecked(int groupId) {
        // True once checkNotificationGroup has stored the key and until uncheckNotificationGroup
        // removes it.
        return sharedPreferences.getString(String.format(Locale.ENGLISH,"%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId), null) != null;
    }
    public void uncheckNotificationGroup(int groupId) {
        sharedPreferences.edit().remove(String.format(Locale.ENGLISH,"%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId)).apply();
    }
}
