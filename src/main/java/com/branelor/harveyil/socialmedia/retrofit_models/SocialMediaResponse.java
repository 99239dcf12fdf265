/*
 * One page of social media links; the base class carries the page count, and this class carries
 * the page's items.
 */
package com.branelor.harveyil.socialmedia.retrofit_models;

import com.branelor.harveyil.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class SocialMediaResponse extends BasePaginationResponse {

    private ArrayList<SocialMediaLink> social_media;

    public ArrayList<SocialMediaLink> getSocial_media() {
        return social_media;
    }
}
