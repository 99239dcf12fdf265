/*
 * Base for fragments that splits setup into hooks. Non-UI setup runs in onCreate, and the layout
 * is inflated and wrapped in a ViewsHolder in onCreateView. Once the host activity exists, view
 * linking, UI setup, data and actions run in that order.
 */
package com.branelor.harveyil.z_base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branelor.harveyil.main.MainFragment;
import com.branelor.harveyil.main.PrimaryActivity;

public abstract class BaseFragment extends Fragment {

    protected ViewsHolder views;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNonUI();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutId(), null);

        // A clickable root consumes touches that hit no child, so they do not reach views behind
        // this fragment.
        view.setClickable(true);

        views = new ViewsHolder(view);

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        linkUI();
        initUI();
        setData();
        setActions();
    }

    protected abstract int getFragmentLayoutId();
    protected void initNonUI() { }
    protected abstract void linkUI();
    protected abstract void initUI();
    protected abstract void setData();
    protected abstract void setActions();

    /**
     * The cast fails with a ClassCastException if the host is not a PrimaryActivity;
     * getMainFragment likewise needs a MainFragment parent.
     */
    protected PrimaryActivity getPrimaryActivity() {
        return (PrimaryActivity) getActivity();
    }

    protected MainFragment getMainFragment() {
        return (MainFragment) getParentFragment();
    }

    public boolean backButtonPressed() {
        return false;
    }
}
