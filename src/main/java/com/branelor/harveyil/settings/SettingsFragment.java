/*
 * Lets the user turn notifications on or off, tick notification groups of the current school, and
 * pick a default school. Each choice is saved in SharedPreferencesManager at once. A change to the
 * switch or to a group then calls sendSettings, which reads the saved values back, posts the
 * device's whole state and stores the server's enable flag. The groups come from the server in
 * setData and are kept in AppInfo.NOTIFICATION_GROUPS, which sendSettings also reads.
 */
package com.branelor.harveyil.settings;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.gcm.DeviceCreationResponse;
import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.settings.retrofit_models.NotificationGroup;
import com.branelor.harveyil.z_base.BaseFragment;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The notifications switch, the current school's notification groups and the default school. A
 * change to the first two is sent to the server for this device.
 */
public class SettingsFragment extends BaseFragment {
    private CompoundButton sw_settings_fragment_notifications;
    private LinearLayout ll_settings_fragment_notification_groups;
    private RadioGroup rg_settings_fragment_default_school;

    /**
     * Null until initNonUI runs; every handler below reads and writes through it.
     */
    private SharedPreferencesManager preferences;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.settings_fragment;
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();
        preferences = SharedPreferencesManager.getInstance();
    }

    @Override
    protected void linkUI() {
        sw_settings_fragment_notifications = (CompoundButton) views.get(R.id.sw_settings_fragment_notifications);
        ll_settings_fragment_notification_groups = views.getLinearLayout(R.id.ll_settings_fragment_notification_groups);
        rg_settings_fragment_default_school = (RadioGroup) views.get(R.id.rg_settings_fragment_default_school);
    }

    @Override
    protected void initUI() {
        // Shows the saved flag, which the server's answer in sendSettings may have overwritten.
        sw_settings_fragment_notifications.setChecked(preferences.isNotificationsEnabled());

        // A school's id is its button's id, so the checked id is the default school's.
        for (School school : AppInfo.SCHOOLS) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(school.getId());
            radioButton.setText(school.getOrganization_alias());
            // At most one button is checked, the one whose id equals the stored default; if no
            // school has that id, none is checked.
            radioButton.setChecked(school.getId() == preferences.getDefaultSchoolId());
            rg_settings_fragment_default_school.addView(radioButton);
        }
    }

    @Override
    protected void setData() {
        // AppInfo.CURRENT_SCHOOL must be set before this runs, since its id picks the groups to
        // fetch.
        RestClient.getNotificationGroups(AppInfo.CURRENT_SCHOOL.getId(), new CustomCallback<ArrayList<NotificationGroup>>(getPrimaryActivity()) {
            @Override
            public void onSuccess(ArrayList<NotificationGroup> notificationGroups) {
                // The list is kept globally so that sendSettings can map saved checks back to this
                // school's group ids.
                AppInfo.NOTIFICATION_GROUPS = notificationGroups;
                showNotificationGroups();
            }

            // A failed request leaves the old list and the shown checkboxes as they were.
            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    private void showNotificationGroups() {
        // Clears earlier boxes so that a second load does not list each group twice.
        ll_settings_fragment_notification_groups.removeAllViews();

        for (final NotificationGroup notificationGroup : AppInfo.NOTIFICATION_GROUPS) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(notificationGroup.getName());
            // The box is checked before its listener is attached, so setting the saved state does
            // not send anything to the server.
            checkBox.setChecked(preferences.isNotificationGroupChecked(notificationGroup.getId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The choice is saved before sendSettings runs, because sendSettings builds
                    // the id list from the preferences and not from the boxes.
                    if (isChecked)
                        preferences.checkNotificationGroup(notificationGroup.getId());
                    else
                        preferences.uncheckNotificationGroup(notificationGroup.getId());
                    sendSettings();
                }
            });
            ll_settings_fragment_notification_groups.addView(checkBox);
        }
    }

    @Override
    protected void setActions() {
        sw_settings_fragment_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved first, for the same reason: sendSettings reads the flag from the
                // preferences.
                preferences.setIsNotificationsEnabled(isChecked);
                sendSettings();
            }
        });

        // Read by AppInfo.setSchools at the next start.
        rg_settings_fragment_default_school.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the stored id changes; AppInfo.CURRENT_SCHOOL is not touched here.
                preferences.setDefaultSchoolId(checkedId);
            }
        });
    }

    /**
     * Sends the switch and the checked groups for this device; the server's answer decides whether
     * notifications stay enabled.
     */
    private void sendSettings() {
        ArrayList<Integer> checkedGroupIds = new ArrayList<>();
        // The list is null until the first groups response arrives; in that case no ids are
        // collected and an empty string is sent.
        if (AppInfo.NOTIFICATION_GROUPS != null) {
            // Only groups of the current list are sent, even if the preferences hold checks for
            // other ids. For example, with groups 3, 5 and 9 and checks on 3 and 9, the joined
            // value is "3,9".
            for (NotificationGroup notificationGroup : AppInfo.NOTIFICATION_GROUPS)
                if (preferences.isNotificationGroupChecked(notificationGroup.getId()))
                    checkedGroupIds.add(notificationGroup.getId());
        }

        RestClient.updateDevice(preferences.getDeviceId(), preferences.isNotificationsEnabled(), TextUtils.join(",", checkedGroupIds),
                new CustomCallback<DeviceCreationResponse>(getPrimaryActivity()) {
                    @Override
                    public void onSuccess(DeviceCreationResponse response) {
                        // Only the stored flag is updated from the answer; a failed or empty
                        // answer leaves it as the user set it.
                        if (response.isSuccess() && response.getData() != null)
                            preferences.setIsNotificationsEnabled(response.getData().isEnable_notifications());
                    }

                    @Override
                    public void onError(RetrofitError error) {
                    }
                });
    }
}
