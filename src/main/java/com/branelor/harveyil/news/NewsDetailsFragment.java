package com.branelor.harveyil.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branelor.harveyil.R;
import com.branelor.harveyil.managers.PermissionsManager;
import com.branelor.harveyil.news.retrofit_models.Article;
import com.branelor.harveyil.utils.Utils;
import com.branelor.harveyil.z_base.BaseFragment;

import java.net.URISyntaxException;
import java.util.Locale;

public class NewsDetailsFragment extends BaseFragment {

    public static final String NEWS_TITLE = "news_title";
    public static final String NEWS_AUTHOR_TIME_AGO = "news_author_time_ago";
    public static final String NEWS_CONTENT = "news_content";
    public static final String NEWS_LINK = "news_link";

    private String articleTitle;
    private String articleContent;
    private String articleTimeAgo;
    private String articleLink;

    private WebView wv_news_details_fragment;
    private ProgressBar spinner_news_detail;

    private static final String TEL_PREFIX = "tel:";
    private static final String MAIL_PREFIX = "mailto:";

    private int fullScreenWebViewHeight = -1;

    public static NewsDetailsFragment createInstance(Article article) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NEWS_TITLE, article.getTitle());
        // For author "Admin" and time ago "3 days ago" the byline stored is "Admin, 3 days ago".
        bundle.putString(NEWS_AUTHOR_TIME_AGO, String.format("%s, %s", article.getAuthor(), article.getTime_ago()));
        bundle.putString(NEWS_CONTENT, article.getContent());
        bundle.putString(NEWS_LINK, article.getLink());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initNonUI() {
        Bundle arguments = getArguments();
        // A fragment built without createInstance has no arguments and fails here.
        if (arguments == null)
            throw new IllegalStateException("Use the createInstance() static method.");

        articleTitle = arguments.getString(NEWS_TITLE);
        articleLink = arguments.getString(NEWS_LINK);
        articleContent = arguments.getString(NEWS_CONTENT);
        articleTimeAgo = arguments.getString(NEWS_AUTHOR_TIME_AGO);
    }

    @Override
    protected void linkUI() {
        this.wv_news_details_fragment = views.getWebView(R.id.wv_news_details_fragment);
        this.spinner_news_detail = (ProgressBar) views.get(R.id.spinner_news_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        // JavaScript, geolocation and script-opened windows are enabled for the loaded article
        // HTML.
        this.wv_news_details_fragment.getSettings().setJavaScriptEnabled(true);
        this.wv_news_details_fragment.getSettings().setGeolocationEnabled(true);
        this.wv_news_details_fragment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.wv_news_details_fragment.setWebViewClient(new NewsWebViewClient());
    }

    @Override
    protected void setData() {
        this.views.getTextView(R.id.tv_news_details_item_title).setText(articleTitle);
        this.views.getTextView(R.id.tv_news_details_item_time_ago).setText(articleTimeAgo);

        // Prepended to the article HTML so long link text wraps inside the view instead of
        // widening the page.
        String contentCss = "<style> a { overflow-wrap: break-word;} </style>";

        // The charset is given in the MIME type, so the separate encoding argument is left null.
        this.wv_news_details_fragment.loadData(contentCss.concat(articleContent), "text/html; charset=utf-8", null);
    }

    @Override
    protected void setActions() {
        this.views.get(R.id.fl_news_details_fragment_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title, a blank line, then the link.
                Utils.shareText(getPrimaryActivity(), String.format(Locale.getDefault(), "%s\n\n%s", articleTitle, articleLink));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.wv_news_details_fragment.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, so this pairs with the
        // pause in onPause.
        this.wv_news_details_fragment.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.wv_news_details_fragment.onPause();
        this.wv_news_details_fragment.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the WebView and its timers again when the fragment is destroyed.
        this.wv_news_details_fragment.onPause();
        this.wv_news_details_fragment.pauseTimers();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.news_details_fragment;
    }

    private class NewsWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().contains("pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(intent, "Open PDF with"));
                return true;
            } else if (url.startsWith(TEL_PREFIX)) {
                // Place the call once the phone permission is granted
                PermissionsManager.getInstance(getActivity()).checkCallPhonePermission(new PermissionsManager.OnPermissionsCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // ACTION_CALL dials directly rather than opening the dialer, which is why
                        // CALL_PHONE is requested first.
                        Intent intent = new Intent(android.content.Intent.ACTION_CALL);
                        intent.setData(Uri.parse(url));
                        getPrimaryActivity().startActivity(intent);
                    }

                    @Override
                    public void onPermissionRejected() {
                    }
                });
                // Returns at once; the call is placed later only if the permission callback
                // reports a grant, and a rejection does nothing.
                return true;
            } else if (url.startsWith(MAIL_PREFIX)) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(url));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // No email app: the link does nothing.
                }
                // The link counts as handled even when no email app exists.
                return true;
            } else if (url.startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        // The browsable category plus cleared component and selector mean only
                        // activities whose intent filters accept browsable intents can match, and
                        // any explicit target named in the URL is ignored.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = context.getPackageManager();
                        // A null result means no installed activity handles the intent by default.
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(Intent.createChooser(intent, "Open with"));
                        } else {
                            // Without a handling app, the page may name a fallback URL in the
                            // intent's extras.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                            // Only a web address is loaded, not a local file.
                            if (URLUtil.isNetworkUrl(fallbackUrl)) {
                                view.loadUrl(fallbackUrl);
                            }
                        }

                        return true;
                    }
                } catch (URISyntaxException e) {
                }
            } else if (url.startsWith("https://www.google.com/maps/")) {
                // Google Maps links are offered to map-capable apps through a chooser instead of
                // loading in the WebView.
                Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(Intent.createChooser(googleMapsIntent, "Open with"));
                return true;
            }
            // Every other link loads inside the WebView.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished page load; setting the same visibility again has no further
            // effect.
            spinner_news_detail.setVisibility(View.GONE);
            views.get(R.id.sv_news_details_fragment).setVisibility(View.VISIBLE);
        }
    }
}
