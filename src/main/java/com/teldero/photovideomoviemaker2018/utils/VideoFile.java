/*
 * Describes one theme on the theme host. It derives the title from the file name and builds the
 * thumbnail, image and music URLs from category and title. It also carries the local paths once
 * the files are downloaded, and it is Serializable so it can travel in an Intent extra.
 */
package com.teldero.photovideomoviemaker2018.utils;

import java.io.Serializable;

/**
 * A theme (or track) listed by the theme server: its URLs and, once downloaded, its local files.
 */
public class VideoFile implements Serializable {
    public static final String THEME_HOST = "http://videostatus.example/";
    private final String title, category;
    /**
     * Empty until a download sets them.
     */
    private String downloadedImagePath = "", downloadedMp3Path = "";

    public VideoFile(String fileName, String category, int position) {
        int dot = fileName.lastIndexOf('.');
        // Strips the last extension, e.g. "1.zip" gives "1"; a name with no dot, or with only a
        // leading dot such as ".x", is kept whole.
        this.title = dot > 0 ? fileName.substring(0, dot) : fileName;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    private String url(String name) {
        // For category "Love" and title "1", getThumbUrl gives THEME_HOST + "Love/1/thumb.png".
        return THEME_HOST + category + "/" + title + "/" + name;
    }

    public String getThumbUrl() {
        return url("thumb.png");
    }

    public String getBackgroundImage() {
        return url("image.jpg");
    }

    public String getMp3Url() {
        return url("music.mp3");
    }

    public String getDownloadedImagePath() {
        return downloadedImagePath;
    }

    public void setDownloadedImagePath(String path) {
        downloadedImagePath = path;
    }

    public String getDownloadedMp3Path() {
        return downloadedMp3Path;
    }

    public void setDownloadedMp3Path(String path) {
        downloadedMp3Path = path;
    }
}
