/*
 * Plain mutable holder of a device image row with key, url and comments strings. Setters store
 * values as given, and fields never set stay null.
 */
package com.evrinex.enviromonitor.domain.device;

/**
 * Device image (images table)
 */
public class Image {

    private String key;
    private String url;
    private String comments;

    public Image() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
