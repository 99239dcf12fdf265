/*
 * Checks the Settings screen. It shows the stored notification choices, sends each change to the
 * server, keeps those changes when the screen is left and reopened, and makes the chosen default
 * school the one selected after a restart. openSettings opens the section, waits until the three
 * notification group checkboxes have been added and returns their container.
 */
package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branelor.harveyil.gcm.DeviceRegistration;
import com.branelor.harveyil.managers.SharedPreferencesManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import stubserver.SchoolServer;

public class SettingsTest extends AppTestCase {

    private LinearLayout openSettings() {
        openSection("Settings");
        waitFor(() -> ((LinearLayout) find(R.id.ll_settings_fragment_notification_groups)).getChildCount() == 3);
        return find(R.id.ll_settings_fragment_notification_groups);
    }

    @Test
    public void settingsAreRememberedAndSentToTheServer() throws Exception {
        launch();
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        // A device is registered first so the server holds a record whose fields can be watched;
        // the test then waits for the app to store the id the server gives.
        new DeviceRegistration(activity).registerDevice("token-2");
        waitFor(() -> preferences.getDeviceId() > 0);
        // This is the server's own map for the device, which later updates change in place, so the
        // waits below see each change.
        Map<String, String> device = SchoolServer.DEVICES.get(preferences.getDeviceId());

        LinearLayout groups = openSettings();
        assertEquals(Arrays.asList("Athletics", "Emergencies", "PTA"), texts(groups));
        CompoundButton notifications = find(R.id.sw_settings_fragment_notifications);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        waitFor(() -> "false".equals(device.get("enable_notifications")));
        groups.getChildAt(1).performClick();
        // Turning notifications off sends enable_notifications as "false"; ticking the second
        // group then sends notification_groups as "2".
        waitFor(() -> "2".equals(device.get("notification_groups")));
        assertFalse(preferences.isNotificationsEnabled());
        ((RadioGroup) find(R.id.rg_settings_fragment_default_school)).getChildAt(1).performClick();

        openSection("News");
        // Leaving for News and reopening Settings rebuilds the screen, so the checks below read
        // the stored values.
        groups = openSettings();
        assertFalse(((CompoundButton) find(R.id.sw_settings_fragment_notifications)).isChecked());
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(((CheckBox) groups.getChildAt(0)).isChecked(),
                ((CheckBox) groups.getChildAt(1)).isChecked(), ((CheckBox) groups.getChildAt(2)).isChecked()));
        assertTrue(((RadioButton) ((RadioGroup) find(R.id.rg_settings_fragment_default_school)).getChildAt(1)).isChecked());

        // The default school is the one selected at the next start.
        closeActivity();
        // Closing the activity and resetting process state stand for a restart, so only settings
        // that were stored carry over to the next launch.
        newProcessState();
        launch();
        assertEquals(2, AppInfo.CURRENT_SCHOOL.getId());
    }
}
