package com.branelor.harveyil.retrofit;

import com.branelor.harveyil.main.PrimaryActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A request's answer, delivered on the main thread, and only while the activity that asked for it
 * is still alive, since the callbacks update its screens.
 */
public abstract class CustomCallback<T> implements Callback<T> {

    protected PrimaryActivity activity;

    public CustomCallback(PrimaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(T t, Response response) {
        if (!activity.isDestroyed())
            onSuccess(t);
    }

    @Override
    public void failure(RetrofitError error) {
        if (!activity.isDestroyed())
            onError(error);
    }

    public abstract void onSuccess(T t);

    public abstract void onError(RetrofitError error);
}
