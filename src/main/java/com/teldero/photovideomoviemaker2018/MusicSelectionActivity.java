/*
 * Lists the audio files on external storage grouped by folder and returns the one the user picks
 * to the calling activity. onCreate sets up a horizontal folder strip and a three-column file
 * grid, shows an empty grid, then starts the background scanner. When the scan finishes, the
 * folder strip is filled and the first folder's files are shown; tapping a folder swaps the grid's
 * adapter. option hands the selected path back as the "path" extra with RESULT_OK and closes the
 * screen.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.adapters.MusicFileAdapter;
import com.teldero.photovideomoviemaker2018.adapters.MusicFolderAdapter;
import com.teldero.photovideomoviemaker2018.utils.Bucket;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.listdecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MusicSelectionActivity extends AppCompatActivity {
    /**
     * Matched against the end of the lower-cased file name, so "Song.MP3" counts as audio but
     * "song.mp3.bak" does not.
     */
    static final String[] AUDIO = {".mp3", ".wav", ".m4a", ".aac", ".ogg"};
    RecyclerView folderRecycler, fileRecycler;
    ProgressBar progressBar;
    /**
     * Replaced each time a folder is shown, so option always reads the selection from the folder
     * currently in the grid.
     */
    MusicFileAdapter musicFileAdapter;
    /**
     * Filled only by scan on the background thread; onPostExecute reads it after doInBackground
     * has returned, so the two never touch it at the same time.
     */
    final ArrayList<Bucket> buckets = new ArrayList<>();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        context = this;
        folderRecycler = findViewById(R.id.music_folder_recycler);
        fileRecycler = findViewById(R.id.music_file_recycler);
        progressBar = findViewById(R.id.music_loading);
        folderRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fileRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        fileRecycler.addItemDecoration(new listdecorator(3, Helper.setWidth(40), true));
        // Installs an empty adapter first so musicFileAdapter is non-null if option is tapped
        // before the scan completes.
        showFiles(new ArrayList<String>());
        new scanner().execute();
    }

    private void showFiles(ArrayList<String> files) {
        musicFileAdapter = new MusicFileAdapter(files, context);
        fileRecycler.setAdapter(musicFileAdapter);
    }

    /**
     * Depth-first walk that adds subfolders' buckets before the current folder's, so
     * /Music/Old/b.mp3 yields the Old bucket ahead of the Music bucket holding /Music/a.mp3.
     */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder; such a folder is skipped and
        // gets no bucket.
        if (files == null) return;
        // Sorting the File objects orders entries by path, giving a stable alphabetical order both
        // for the recursion and for each bucket's files.
        Arrays.sort(files);
        ArrayList<String> audio = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose names start with a dot are not entered, so nothing below them is
                // listed.
                if (!file.getName().startsWith(".")) scan(file);
            } else if (isAudio(file.getName())) {
                audio.add(file.getAbsolutePath());
            }
        }
        // Only folders that directly hold audio become buckets, labelled by their own name, so two
        // folders with the same name give two buckets with the same label.
        if (!audio.isEmpty()) buckets.add(new Bucket(dir.getName(), audio));
    }

    private boolean isAudio(String name) {
        name = name.toLowerCase();
        for (String ext : AUDIO) {
            if (name.endsWith(ext)) return true;
        }
        return false;
    }

    public class scanner extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            scan(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            folderRecycler.setAdapter(new MusicFolderAdapter(buckets, context, new MusicFolderAdapter.OnFolderItemClick() {
                @Override
                public void onFolderClick(Bucket folder) {
                    showFiles(folder.getFiles());
                }
            }));
            // With no audio found anywhere, the grid keeps the empty adapter from onCreate.
            if (!buckets.isEmpty()) showFiles(buckets.get(0).getFiles());
        }
    }

    /**
     * An empty path means nothing is selected; the tap then does nothing and the activity stays
     * open.
     */
    public void option(View view) {
        String path = musicFileAdapter.getSelectedMusic();
        if (!path.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void back(View view) {
        onBackPressed();
    }
}
