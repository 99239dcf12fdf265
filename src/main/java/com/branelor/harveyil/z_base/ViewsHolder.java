package com.branelor.harveyil.z_base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewsHolder extends RecyclerView.ViewHolder {
    
    public View root;                        // the view root

    private SparseArray<View> views = new SparseArray<>();    // the views already looked up
    private SparseArray<View> otherViews = new SparseArray<>();    // every view with an id in the hierarchy

    public ViewsHolder(View root) {
        super(root);
        this.root = root;
        // Ids are collected once, here, so views added to the hierarchy later are never found.
        linkViews(root);
    }

    // Save all the views that have an id in otherViews
    private void linkViews(View root) {
        if (root.getId() != View.NO_ID) {
            otherViews.put(root.getId(), root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                linkViews(g.getChildAt(i));
            }
        }
    }

    // Get a view from this ViewsHolder
    public View get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = otherViews.get(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    // Get a textview from the views map
    public TextView getTextView(int id) {
        // The typed getters throw ClassCastException if the id belongs to a view of another type.
        return (TextView) get(id);
    }

    // Get an edittext from the views map
    public EditText getEditText(int id) {
        return (EditText) get(id);
    }

    // Get an imageview from the views map
    public ImageView getImageView(int id) {
        return (ImageView) get(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return (RecyclerView) get(id);
    }

    public WebView getWebView(int id) {
        return (WebView) get(id);
    }

    public ScrollView getScrollView(int id) {
        return (ScrollView) get(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) get(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) get(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return (FrameLayout) get(id);
    }

    public Button getButton(int id) {
        return (Button) get(id);
    }
}
