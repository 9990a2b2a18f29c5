/*
 * Shows the .mp4 files in the app's output folder as a two-column grid, and returns to
 * MainActivity on back.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.adapters.VideoFilesAdapter;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.listdecorator;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {
    RecyclerView videoRecycler;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        context = this;
        videoRecycler = findViewById(R.id.creation_recycler);
        // Constructing FileUtils creates the output and temp folders, so the listing below finds
        // the folder even on the first run.
        new FileUtils(context);
        ArrayList<File> videos = new ArrayList<>();
        // listFiles gives no defined order, and it returns null if the folder can't be read, which
        // leaves the grid empty.
        File[] files = new File(FileUtils.defaultPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files ending in .mp4, in any letter case, are listed; subfolders such
                // as temp are excluded.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        videoRecycler.addItemDecoration(new listdecorator(2, Helper.setWidth(47), true));
        videoRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        videoRecycler.setAdapter(new VideoFilesAdapter(this, videos));
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Finishes and starts a new MainActivity rather than popping back, so back always lands on the
     * home screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(context, MainActivity.class));
    }
}
