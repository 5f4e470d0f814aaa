/*
 * Holds one video's fields, set once by the constructor; each getter returns its field exactly as
 * passed. The constructor takes title before videoId, so callers must keep that order, as
 * FavDBHandler's column list does.
 */
package com.galbevel.ytlite.model;

/**
 * One video as the lists show it: the date is already formatted for display.
 */
public class Video {
    private String title;
    private String videoId;
    private String imageUrl;
    private String date;
    private String channelId;

    public Video(String title, String videoId, String imageUrl, String date, String channelId) {
        this.title = title;
        this.videoId = videoId;
        this.imageUrl = imageUrl;
        this.date = date;
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getChannelId() {
        return channelId;
    }
}
