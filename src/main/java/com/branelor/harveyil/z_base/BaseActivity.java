/*
 * Sets up every screen activity in one fixed order: it optionally hides the action bar, inflates
 * the subclass layout as content, wraps it in a ViewsHolder, starts Crashlytics through Fabric,
 * then runs the subclass hooks. Permission results are passed on to the shared PermissionsManager.
 */
package com.branelor.harveyil.z_base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.branelor.harveyil.managers.PermissionsManager;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity extends AppCompatActivity {

    protected ViewsHolder views;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!showActionBar() && getSupportActionBar() != null) getSupportActionBar().hide();

        // Inflated with no parent, so the layout params on the layout's root element are not
        // applied against a container.
        View view = getLayoutInflater().inflate(getActivityLayoutId(), null);
        setContentView(view);
        views = new ViewsHolder(view);

        Fabric.with(this, new Crashlytics());

        doStuffBeforeLinkUI();
        linkUI();
        init();
        setData();
        setActions();
    }

    @Override public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        PermissionsManager.getInstance(this).onRequestPermissionsResult(requestCode, grantResults);
    }

    protected abstract int getActivityLayoutId();
    protected abstract void linkUI();
    protected abstract void init();
    protected abstract void setData();
    protected abstract void setActions();

    protected void doStuffBeforeLinkUI() {}
    protected boolean showActionBar() {
        return true;
    }
}
