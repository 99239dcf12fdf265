package com.branelor.harveyil.specialsections;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.WebViewFragment;

/**
 * A form section: the form page of the current section's links.
 */
public class SpecialSectionsFragment extends WebViewFragment {

    @Override
    protected void initNonUI() {
        setArguments(createNewInstance(AppInfo.CURRENT_SECTION.getLinks().getForms()).getArguments());
        super.initNonUI();
    }
}
