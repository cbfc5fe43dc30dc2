package com.ralmemex.xmaster.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the resolution_info table: a screen size and density for the virtual phone.
 */
@Entity(tableName = "resolution_info")
public class ResolutionBean {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int width;
    public int height;
    public int dpi;

    public ResolutionBean(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }
}
