package com.teldero.photovideomoviemaker2018.utils;

import java.util.ArrayList;

/**
 * A folder holding audio files: its name, its path and the absolute paths of its audio files.
 */
public class Bucket {
    private final String name, path;
    private final ArrayList<String> files;

    public Bucket(String name, String path, ArrayList<String> files) {
        this.name = name;
        this.path = path;
        this.files = files;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getFiles() {
        return files;
    }
}
