package com.galtenor.kxqp.gs.bean;

import java.io.Serializable;

/** One image from the media store, as the photo picker lists and returns it. */
public class ImageInformation implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
}
