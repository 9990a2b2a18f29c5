package com.teldero.photovideomoviemaker2018.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app folder on external storage (finished videos), its temp folder, and shared state for Unity and the player.
 */
public class FileUtils {
    public static String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicBeatVideoMakerParticleBeatVideoMaker";
    public static String tempfiles = defaultPath + "/temp";
    public static String finalvideopath;
    public static String themename = "";
    public static boolean isFromVideoCreation;

    public FileUtils(Context context) {
        createFoldersifNotExist();
    }

    public void createFoldersifNotExist() {
        createFolderFromPath(defaultPath);
        createFolderFromPath(tempfiles);
    }

    public void createFolderFromPath(String path) {
        new File(path).mkdirs();
    }

    public static String getTempfiles() {
        new File(tempfiles).mkdirs();
        return tempfiles + "/";
    }
}
