// Stand-in for PictureSelector's LocalMedia (library not served by the registry); one picked item, only the members the app reads.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;
    private long duration;
    private long size;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path, String realPath, String mimeType, int width, int height, long duration, long size) {
        this.id = id;
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.size = size;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    /** Content URI (or file path) of the item. */
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    /** Absolute file path. */
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressPath != null && compressPath.length() > 0; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    /** Milliseconds, 0 for images. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    /** Bytes. */
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
