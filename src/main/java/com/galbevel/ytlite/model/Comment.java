/*
 * Holds the fields of one comment exactly as given to the constructor. Nothing changes them
 * afterwards, and the getters return them as stored, with no formatting or null checks.
 */
package com.galbevel.ytlite.model;

/**
 * One top-level comment of a video.
 */
public class Comment {
    private String profileUrl;
    private String name;
    private String content;
    private String likes;
    private String channelId;

    public Comment(String profileUrl, String name, String content, String likes, String channelId) {
        this.profileUrl = profileUrl;
        this.name = name;
        this.content = content;
        this.likes = likes;
        this.channelId = channelId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
