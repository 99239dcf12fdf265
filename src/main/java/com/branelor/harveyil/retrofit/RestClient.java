/*
 * Hides a Retrofit 1 interface behind static methods. init builds it once from the app context.
 * Every section list call reads AppInfo.CURRENT_SECTION at the moment of the call, so a request
 * targets whichever section is current when it is sent. Section lists take a filter id and a page
 * number counted from 1. The school and device calls take explicit ids or fields instead.
 */
package com.branelor.harveyil.retrofit;

import android.content.Context;

import com.branelor.harveyil.AppInfo;
import com.branelor.harveyil.R;
import com.branelor.harveyil.athletics.retrofit_models.AthleticsResponse;
import com.branelor.harveyil.dining.retrofit_models.DiningResponse;
import com.branelor.harveyil.documents.retrofit_models.DocumentsResponse;
import com.branelor.harveyil.events.retrofit_models.EventsResponse;
import com.branelor.harveyil.gcm.DeviceCreationResponse;
import com.branelor.harveyil.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.harveyil.models.School;
import com.branelor.harveyil.news.retrofit_models.NewsResponse;
import com.branelor.harveyil.notifications.retrofit_models.NotificationsResponse;
import com.branelor.harveyil.settings.retrofit_models.NotificationGroup;
import com.branelor.harveyil.socialmedia.retrofit_models.SocialMediaResponse;
import com.branelor.harveyil.staff.retrofit_models.StaffResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The school server's calls, at the address of R.string.server_url. The lists are those of the
 * current section, narrowed to a filter when one is given, a page at a time; answers arrive on the
 * main thread.
 */
public class RestClient {

    /**
     * Set only by init; before that it is null, and any call here throws a NullPointerException.
     */
    private static Api api;

    /**
     * Retrofit turns each method into an HTTP request against the endpoint. A void return with a
     * trailing Callback makes the call asynchronous. The Callback receives either the Gson-parsed
     * body or a RetrofitError.
     */
    private interface Api {
        /**
         * Unfiltered and unpaged: all schools come back in one list.
         */
        @GET("/schools")
        void getSchools(Callback<ArrayList<School>> callback);

        /**
         * The section lists share one shape: the section id fills the path segment, and filter_id
         * and page go in the query string. E.g. section 7, filter "3" and page 2 give
         * /sections/7/articles?filter_id=3&page=2.
         */
        @GET("/sections/{section_id}/articles")
        void getNewsArticles(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<NewsResponse> callback);

        @GET("/sections/{section_id}/live_feeds")
        void getLiveFeedPosts(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<LiveFeedResponse> callback);

        @GET("/sections/{section_id}/athletic_events")
        void getAthleticEvents(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<AthleticsResponse> callback);

        @GET("/sections/{section_id}/events")
        void getEvents(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<EventsResponse> callback);

        @GET("/sections/{section_id}/meals")
        void getMeals(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<DiningResponse> callback);

        @GET("/sections/{section_id}/staff")
        void getStaff(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<StaffResponse> callback);

        @GET("/sections/{section_id}/documents")
        void getDocuments(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<DocumentsResponse> callback);

        @GET("/sections/{section_id}/social_media")
        void getSocialMedia(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<SocialMediaResponse> callback);

        @GET("/sections/{section_id}/notifications")
        void getNotifications(@Path("section_id") int sectionId, @Query("filter_id") String filterId, @Query("page") int page, Callback<NotificationsResponse> callback);

        /**
         * Keyed by school rather than section, and unpaged, so the whole list arrives at once.
         */
        @GET("/schools/{school_id}/notification_groups")
        void getNotificationGroups(@Path("school_id") int schoolId, Callback<ArrayList<NotificationGroup>> callback);

        /**
         * Form-encoded POST: token and platform are sent as form fields in the body, and the
         * answer carries the new device with its id.
         */
        @FormUrlEncoded
        @POST("/devices")
        void createDevice(@Field("token") String token, @Field("platform") String platform, Callback<DeviceCreationResponse> callback);

        /**
         * Works on the device whose id came back from createDevice. notification_groups travels as
         * a single string field, so any set of group ids must already be joined into one string.
         */
        @FormUrlEncoded
        @PUT("/devices/{device_id}")
        void updateDevice(@Path("device_id") int deviceId, @Field("enable_notifications") boolean enableNotifications, @Field("notification_groups") String notificationGroupIds, Callback<DeviceCreationResponse> callback);
    }

    /**
     * Called from App.onCreate, which runs before any activity or service; server_url is the base
     * that every path above is appended to.
     */
    public static void init(Context context) {
        api = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.server_url))
                .build()
                .create(Api.class);
    }

    /**
     * Precondition: a current section must be set, otherwise this throws a NullPointerException
     * before any request is sent.
     */
    private static int sectionId() {
        return AppInfo.CURRENT_SECTION.getId();
    }

    /**
     * Callers get the raw list; nothing is cached here.
     */
    public static void getSchools(Callback<ArrayList<School>> callback) {
        api.getSchools(callback);
    }

    /**
     * Same as passing page 1 to the overload below.
     */
    public static void getNewsArticles(String filterId, Callback<NewsResponse> callback) {
        getNewsArticles(filterId, 1, callback);
    }

    public static void getNewsArticles(String filterId, int page, Callback<NewsResponse> callback) {
        // The section id is resolved now, not when the answer comes back.
        api.getNewsArticles(sectionId(), filterId, page, callback);
    }

    /**
     * Same as getLiveFeedPosts with page 1.
     */
    public static void getLiveFeedPosts(String filterId, Callback<LiveFeedResponse> callback) {
        getLiveFeedPosts(filterId, 1, callback);
    }

    public static void getLiveFeedPosts(String filterId, int page, Callback<LiveFeedResponse> callback) {
        api.getLiveFeedPosts(sectionId(), filterId, page, callback);
    }

    /**
     * The remaining section lists take the page explicitly, and each passes sectionId() as the
     * path id.
     */
    public static void getAthleticEvents(String filterId, int page, Callback<AthleticsResponse> callback) {
        api.getAthleticEvents(sectionId(), filterId, page, callback);
    }

    public static void getEvents(String filterId, int page, Callback<EventsResponse> callback) {
        api.getEvents(sectionId(), filterId, page, callback);
    }

    public static void getMeals(String filterId, int page, Callback<DiningResponse> callback) {
        api.getMeals(sectionId(), filterId, page, callback);
    }

    public static void getStaff(String filterId, int page, Callback<StaffResponse> callback) {
        api.getStaff(sectionId(), filterId, page, callback);
    }

    public static void getDocuments(String filterId, int page, Callback<DocumentsResponse> callback) {
        api.getDocuments(sectionId(), filterId, page, callback);
    }

    public static void getSocialMedia(String filterId, int page, Callback<SocialMediaResponse> callback) {
        api.getSocialMedia(sectionId(), filterId, page, callback);
    }

    public static void getNotifications(String filterId, int page, Callback<NotificationsResponse> callback) {
        api.getNotifications(sectionId(), filterId, page, callback);
    }

    /**
     * Takes the school id from the caller, so it does not depend on the current section.
     */
    public static void getNotificationGroups(int schoolId, Callback<ArrayList<NotificationGroup>> callback) {
        api.getNotificationGroups(schoolId, callback);
    }

    /**
     * The platform field is always "android"; only the token differs between calls.
     */
    public static void createDevice(String token, Callback<DeviceCreationResponse> callback) {
        api.createDevice(token, "android", callback);
    }

    /**
     * enableNotifications and the joined group ids replace the device's settings in one PUT; the
     * answer has the same type as at creation.
     */
    public static void updateDevice(int deviceId, boolean enableNotifications, String notificationGroupIds, Callback<DeviceCreationResponse> callback) {
        api.updateDevice(deviceId, enableNotifications, notificationGroupIds, callback);
    }
}
