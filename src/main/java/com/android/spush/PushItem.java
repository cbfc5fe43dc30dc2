package com.android.spush;

/**
 * One pushed message: its category (notify, like, reply), id within the category, texts, the
 * action URL its click follows, creation time and read state (0/1).
 */
public class PushItem {
    public long id;
    public String category;
    public String title;
    public String content;
    public String actionUrl;
    public Long createTime;
    public int read;

    @Override
    public String toString() {
        return "PushItem{" + category + "/" + id + ", title=" + title + ", actionUrl=" + actionUrl + ", read=" + read + "}";
    }
}
