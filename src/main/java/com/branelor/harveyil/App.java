package com.branelor.harveyil;

import android.app.Application;

import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.branelor.harveyil.retrofit.RestClient;

/**
 * Sets up what every part of the app reads, the messaging service included, which can run without
 * PrimaryActivity.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferencesManager.getInstance(this);
        RestClient.init(this);
    }
}
