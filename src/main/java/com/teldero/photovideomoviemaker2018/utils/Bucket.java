package com.teldero.photovideomoviemaker2018.utils;

import java.util.ArrayList;

/**
 * A folder holding audio files: its name and the absolute paths of its audio files.
 */
public class Bucket {
    private final String name;
    private final ArrayList<String> files;

    public Bucket(String name, ArrayList<String> files) {
        this.name = name;
        this.files = files;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getFiles() {
        return files;
    }
}
