package com.branelor.harveyil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelor.harveyil.z_base.BaseFragment;

import java.net.URISyntaxException;

public class WebViewFragment extends BaseFragment {
    private final static String WEB_VIEW_URL = "web_view_url";

    private String url;

    private WebView wv_web_view_fragment;

    /**
     * The only path that sets the arguments initNonUI requires.
     */
    public static WebViewFragment createNewInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WEB_VIEW_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.web_view_fragment;
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();

        // Arguments without the key leave url null rather than throwing.
        if (getArguments() == null)
            throw new IllegalStateException("Use the createNewInstance() static method.");

        url = getArguments().getString(WEB_VIEW_URL);
    }

    @Override
    protected void linkUI() {
        wv_web_view_fragment = views.getWebView(R.id.wv_web_view_fragment);
    }

    @Override
    protected void initUI() {
        // File access, DOM storage and JavaScript are all on, so pages can run scripts and keep
        // local storage.
        wv_web_view_fragment.getSettings().setAllowFileAccess(true);
        wv_web_view_fragment.getSettings().setAppCacheEnabled(true);
        wv_web_view_fragment.getSettings().setGeolocationEnabled(true);
        wv_web_view_fragment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_web_view_fragment.getSettings().setDisplayZoomControls(false);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        wv_web_view_fragment.getSettings().setBuiltInZoomControls(true);

        wv_web_view_fragment.getSettings().setDomStorageEnabled(true);
        wv_web_view_fragment.getSettings().setJavaScriptEnabled(true);

        // Together these lay the page out at its own viewport width and then zoom out to fit the
        // screen.
        wv_web_view_fragment.getSettings().setLoadWithOverviewMode(true);
        wv_web_view_fragment.getSettings().setUseWideViewPort(true);

        wv_web_view_fragment.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A case-sensitive check on the last three characters: "a.pdf" matches, but
                // "A.PDF" or "a.pdf?x=1" do not and load in the view.
                if (url.length() > 3 && url.substring(url.length() - 3).equals("pdf")) {
                    //Display info message
                    String customHtmlLoading = getString(R.string.download_pdf_info_message);
                    // The view shows an info message while the PDF address goes to an external
                    // ACTION_VIEW app. startActivity throws ActivityNotFoundException if no app
                    // can take it.
                    wv_web_view_fragment.loadData(customHtmlLoading, "text/html; charset=utf-8", null);

                    //Open pdf in browser
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);

                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            // Clearing component and selector forces implicit resolution to
                            // browsable activities. Clearing the grant flags keeps the target from
                            // receiving URI permissions from this app.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            // On a match the user picks an app, then the back press leaves this
                            // fragment.
                            if (info != null) {
                                context.startActivity(Intent.createChooser(intent, "Open with"));
                                requireActivity().onBackPressed();
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                // Only a web address is loaded, so a page cannot have a local file
                                // opened through this call.
                                if (URLUtil.isNetworkUrl(fallbackUrl)) {
                                    view.loadUrl(fallbackUrl);
                                }
                            }
                            // Returns true even when no web fallback was loaded, so the view stays
                            // on its current page.
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        //not an intent uri
                    }
                } else if (url.startsWith("https://www.google.com/maps/")) {
                    // Map links always go to an app chooser instead of loading in the view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, "Open with"));
                    return true;
                }
                return false;
            }
        });

        wv_web_view_fragment.loadUrl(url);
    }


    @Override
    protected void setData() {

    }

    @Override
    protected void setActions() {

    }


    @Override
    public void onResume() {
        super.onResume();

        wv_web_view_fragment.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
        wv_web_view_fragment.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();

        wv_web_view_fragment.onPause();
        wv_web_view_fragment.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destruction only pauses this view and the shared timers.
        wv_web_view_fragment.onPause();
        wv_web_view_fragment.pauseTimers();
    }
}
