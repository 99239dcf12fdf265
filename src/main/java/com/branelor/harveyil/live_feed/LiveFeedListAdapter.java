/*
 * Binds live feed posts into rows and pages further posts in. Each row shows the author, the time,
 * an avatar, the status HTML with extra links, and up to four photos. Photo taps and link taps are
 * passed to LiveFeedFragmentView rather than handled here. The next-page request asks for the page
 * after currentPage, and its callback appends the returned posts through addNextPageItems.
 */
package com.branelor.harveyil.live_feed;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.text.util.LinkifyCompat;

import com.branelor.harveyil.R;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeed;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.retrofit.CustomCallback;
import com.branelor.harveyil.retrofit.RestClient;
import com.branelor.harveyil.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.harveyil.z_base.ViewsHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

import retrofit.RetrofitError;

public class LiveFeedListAdapter extends BaseRecyclerViewPaginationAdapter<LiveFeedResponse, LiveFeed> {
    private LiveFeedFragmentView liveFeedFragmentView;

    LiveFeedListAdapter(Context context, LiveFeedFragmentView liveFeedFragmentView) {
        super(context);
        this.liveFeedFragmentView = liveFeedFragmentView;
    }

    @Override
    protected void setData(ViewsHolder viewsHolder, final LiveFeed liveFeed, int itemPosition) {
        viewsHolder.getTextView(R.id.tv_live_feed_item_author).setText(liveFeed.getAuthor());
        viewsHolder.getTextView(R.id.tv_live_feed_item_author).setContentDescription(liveFeed.getAuthor());

        viewsHolder.getTextView(R.id.tv_live_feed_item_time_ago).setText(liveFeed.getTime_ago());
        viewsHolder.getTextView(R.id.tv_live_feed_item_time_ago).setContentDescription(liveFeed.getTime_ago());

        final String status = liveFeed.getStatus();
        // One-element array so the anonymous tag handler can move the search position in status
        // between calls; successive iframes are then found in order.
        final int[] handleTagStartingIndex = {0};
        Spannable spannable = new SpannableString(HtmlCompat.fromHtml(status, HtmlCompat.FROM_HTML_MODE_LEGACY, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // An iframe reaches this handler as an unknown tag, so the handler reads the raw
                // tag from status and appends its source URL as text, which Linkify below turns
                // into a link.
                if(tag.contentEquals("iframe")) {
                    if(opening) {
                        String tagStart = String.format("<%s", tag);
                        int attributesStart = status.indexOf(tagStart, handleTagStartingIndex[0]) + tagStart.length();
                        int attributesEnd = status.indexOf(">", attributesStart) + 1;
                        String attributes = status.substring(attributesStart, attributesEnd);
                        String url = "";
                        for(String attribute : attributes.split(" ")) {
                            if(attribute.startsWith("src")) {
                                url = attribute.split("=")[1];
                                break;
                            }
                        }
                        if(!url.isEmpty()) {
                            output.append(" ").append(url);
                        }
                        // Moves the search past this opening tag, with or without a src, so the
                        // next lookup starts after it.
                        handleTagStartingIndex[0] = attributesEnd;
                    } else {
                        String tagEnd = String.format("</%s>", tag);
                        // A closing tag moves the search past "</iframe>".
                        handleTagStartingIndex[0] = status.indexOf(tagEnd, handleTagStartingIndex[0]) + tagEnd.length();
                    }
                }
            }
        }));
        // Adds web and email links on top of any anchors already in the HTML. Linkify removes the
        // URLSpans it finds, so the anchors are set again from a copy.
        Spannable anchors = new SpannableString(spannable);
        LinkifyCompat.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        for (URLSpan anchor : anchors.getSpans(0, anchors.length(), URLSpan.class))
            spannable.setSpan(anchor, anchors.getSpanStart(anchor), anchors.getSpanEnd(anchor), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewsHolder.getTextView(R.id.tv_live_feed_item_status).setText(spannable);
        // Uses the raw status without the tag handler, so iframe sources are not added to what
        // accessibility services read.
        viewsHolder.getTextView(R.id.tv_live_feed_item_status).setContentDescription(Html.fromHtml(liveFeed.getStatus()));
        // Replaces the default link handling so taps reach showLiveFeedPostLink.
        viewsHolder.getTextView(R.id.tv_live_feed_item_status).setMovementMethod(new CustomLinkMovementMethod());

        Picasso.with(context).load(liveFeed.getAvatar()).into(viewsHolder.getImageView(R.id.iv_live_feed_item_photo));

        // Final so the posted loads and the click listeners below can use the list later.
        final ArrayList<LiveFeedImage> live_feed_images = liveFeed.getLive_feed_images();
        if(live_feed_images != null) {
            // Each threshold shows one more part of the grid and hides it otherwise, which matters
            // because rows are recycled: one or more photos shows the block, two adds the second
            // column, three adds the third slot, and four adds the fourth slot and its divider.
            if(live_feed_images.size() > 0) {
                viewsHolder.get(R.id.ll_live_feed_item_images).setVisibility(View.VISIBLE);
            } else {
                viewsHolder.get(R.id.ll_live_feed_item_images).setVisibility(View.GONE);
            }

            if(live_feed_images.size() > 1) {
                viewsHolder.get(R.id.v_live_feed_item_image_vertical_divider).setVisibility(View.VISIBLE);
                viewsHolder.get(R.id.ll_live_feed_item_images_2).setVisibility(View.VISIBLE);
            } else {
                viewsHolder.get(R.id.v_live_feed_item_image_vertical_divider).setVisibility(View.GONE);
                viewsHolder.get(R.id.ll_live_feed_item_images_2).setVisibility(View.GONE);
            }

            if(live_feed_images.size() > 2) {
                viewsHolder.get(R.id.v_live_feed_item_images_2_and_3_divider).setVisibility(View.VISIBLE);
                viewsHolder.get(R.id.iv_live_feed_item_image3).setVisibility(View.VISIBLE);
            } else {
                viewsHolder.get(R.id.v_live_feed_item_images_2_and_3_divider).setVisibility(View.GONE);
                viewsHolder.get(R.id.iv_live_feed_item_image3).setVisibility(View.GONE);
            }

            if(live_feed_images.size() > 3) {
                viewsHolder.get(R.id.v_live_feed_item_images_1_and_4_divider).setVisibility(View.VISIBLE);
                viewsHolder.get(R.id.iv_live_feed_item_image4).setVisibility(View.VISIBLE);
            } else {
                viewsHolder.get(R.id.v_live_feed_item_images_1_and_4_divider).setVisibility(View.GONE);
                viewsHolder.get(R.id.iv_live_feed_item_image4).setVisibility(View.GONE);
            }

            // At most four photos are bound; any beyond that are not shown.
            for(int i = 0; i < live_feed_images.size() && i < 4; i++) {
                int imageViewResId = context.getResources().getIdentifier("iv_live_feed_item_image" + (i+1), "id", context.getPackageName());
                // With four or more photos, the third and fourth go to swapped slots: photos [a,
                // b, c, d] land in image1, image2, image4 and image3. With three photos, c goes to
                // image3.
                if(live_feed_images.size() >= 4) {
                    if(i == 2) {
                        imageViewResId = context.getResources().getIdentifier("iv_live_feed_item_image4", "id", context.getPackageName());
                    } else if(i == 3) {
                        imageViewResId = context.getResources().getIdentifier("iv_live_feed_item_image3", "id", context.getPackageName());
                    }
                }

                final ImageView live_feed_post_image = viewsHolder.getImageView(imageViewResId);
                // The view stays hidden until the posted Runnable runs on a later turn of the UI
                // queue, starts the Picasso load and shows the view.
                live_feed_post_image.setVisibility(View.INVISIBLE);
                final int itemPhotoPosition = i;
                live_feed_post_image.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(live_feed_images.get(itemPhotoPosition).getUrl()).into(live_feed_post_image);
                        live_feed_post_image.setVisibility(View.VISIBLE);
                    }
                });
                live_feed_post_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the photo's list index, not its slot, so the gallery opens on the
                        // tapped photo even when slots are swapped.
                        liveFeedFragmentView.showPostPhotoGallery(itemPhotoPosition, live_feed_images);
                    }
                });
            }
        } else {
            // A post without a photo list hides the photos a recycled row showed before.
            viewsHolder.get(R.id.ll_live_feed_item_images).setVisibility(View.GONE);
        }
    }

    /**
     * Finds the URL under the finger on release and hands it to LiveFeedFragmentView instead of
     * letting the span open it.
     */
    private class CustomLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Turns the touch point into layout coordinates by removing the text padding and
                // adding the scroll offset before asking the layout for a character offset.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                URLSpan[] urlSpans = buffer.getSpans(offset, offset, URLSpan.class);
                // A release outside any link does nothing.
                if (urlSpans.length != 0) {
                    liveFeedFragmentView.showLiveFeedPostLink(urlSpans[0].getURL());
                }
            }

            // True for every event, so the TextView treats all touches on the status text as
            // consumed.
            return true;
        }
    }

    @Override
    protected CustomCallback<LiveFeedResponse> getPageRequestCallback() {
        // The adapter's context must be a PrimaryActivity, or this cast throws.
        return new CustomCallback<LiveFeedResponse>((PrimaryActivity) context) {
            @Override
            public void onSuccess(LiveFeedResponse liveFeedResponse) {
                // Appends the posts of the loaded page to the list; a failed request adds nothing.
                addNextPageItems(liveFeedResponse.getLive_feeds());
            }

            @Override
            public void onError(RetrofitError error) {
            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<LiveFeedResponse> customCallback) {
        // Asks for the page after currentPage, with the filter passed in.
        RestClient.getLiveFeedPosts(filterId, currentPage + 1, customCallback);
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.live_feed_item;
    }
}
