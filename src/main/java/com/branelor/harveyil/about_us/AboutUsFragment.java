package com.branelor.harveyil.about_us;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.WebViewFragment;

/**
 * The current section's web page, whose address the server gives the section.
 */
public class AboutUsFragment extends WebViewFragment {

    @Override
    protected void initNonUI() {
        setArguments(createNewInstance(AppInfo.CURRENT_SECTION.getUrl()).getArguments());
        super.initNonUI();
    }
}
