/*
 * Describes one file of an import: its name, size, type, progress, and source and target paths,
 * with getters for part of them.
 */
package com.mibelor.vphone.module.fileimport;

/**
 * One file of an import into the virtual phone, as listed to the phone in JSON.
 */
public class ImportFileItemBean {
    /**
     * The category a file is sorted into.
     */
    public enum FILE_TYPE {DEFAULT, IMAGE, VIDEO, AUDIO, FILE}

    /**
     * The only mutable field; setId can renumber an item after it is built, while the rest are
     * fixed at construction.
     */
    private int id;
    private final String name;
    private final long time;
    private final long length;
    private final FILE_TYPE type;
    private final int progress;
    private final String path;
    private final String targetPath;

    public ImportFileItemBean(int id, String name, long time, long length, FILE_TYPE type, int progress,
                              String path, String targetPath) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.length = length;
        this.type = type;
        this.progress = progress;
        this.path = path;
        this.targetPath = targetPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }
}
