/*
 * Gets the device's Firebase messaging token and registers it with the school server.
 * PrimaryActivity subscribes an instance to AppInfo's token-sent flag. A false flag starts an
 * asynchronous token fetch, whose result goes to registerDevice. registerDevice stores the token,
 * then posts it through RestClient.createDevice. A successful answer saves the device id and
 * notification setting and marks the token as sent.
 */
package com.branelor.harveyil.gcm;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit.RetrofitError;

/**
 * Registers this device with the server whenever its push token has not reached it yet.
 */
public class DeviceRegistration implements AppInfo.OnItemUpdatedCallback<Boolean> {
    /**
     * Passed to CustomCallback so that a server answer arriving after this activity is destroyed
     * is dropped.
     */
    private PrimaryActivity activity;

    public DeviceRegistration(PrimaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemUpdated(Boolean isTokenSentToServer) {
        // A flag of true means nothing to do; only false triggers a token fetch.
        if (!isTokenSentToServer) {
            // The token arrives asynchronously, and only the success case leads to registration.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    registerDevice(token);
                }
            });
        }
    }

    /**
     * Stores the token and creates this device on the server; the token counts as sent once the
     * server has answered with the device.
     */
    public void registerDevice(String token) {
        // Saved before the request, so the token is kept even if the server call fails.
        SharedPreferencesManager.getInstance().setGcmToken(token);

        RestClient.createDevice(token, new CustomCallback<DeviceCreationResponse>(activity) {
            @Override
            public void onSuccess(DeviceCreationResponse response) {
                // Both checks must pass; a reply flagged unsuccessful or without data leaves the
                // flag false.
                if (response.isSuccess() && response.getData() != null) {
                    SharedPreferencesManager.getInstance().setDeviceId(response.getData().getId());
                    SharedPreferencesManager.getInstance().setIsNotificationsEnabled(response.getData().isEnable_notifications());
                    SharedPreferencesManager.getInstance().setIsFcmTokenSentToServer(true);
                }
            }

            // Failures save nothing, so the token still counts as not sent.
            @Override
            public void onError(RetrofitError error) {
            }
        });
    }
}
