package com.galtenor.kxqp.gs.bean;

import java.util.ArrayList;

/** A folder of images in the photo picker; two folders are the same folder when their paths are. */
public class ImageFolder {
    public String name;
    public String path;
    /** The folder's cover (its newest image). */
    public ImageInformation mImageInformation;
    public ArrayList<ImageInformation> images;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageFolder && path != null && path.equals(((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
