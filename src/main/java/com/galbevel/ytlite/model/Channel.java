package com.galbevel.ytlite.model;

/**
 * One channel of a tab list; subs is the raw subscriber count.
 */
public class Channel {
    public String id;
    public String title;
    public String image_url;
    public String subs;

    public Channel(String id, String title, String image_url, String subs) {
        this.id = id;
        this.title = title;
        this.image_url = image_url;
        this.subs = subs;
    }
}
