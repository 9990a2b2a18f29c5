/*
 * Shows a two-column grid of the music folders bundled under the app's "musics" assets and returns
 * the chosen track's path to the caller as the "path" extra. The grid is filled by the dataloader
 * task, which builds the adapter in the background and attaches it on the UI thread. Until that
 * finishes the adapter field is null, which is why option and onPause check for null first. The
 * user can instead pick a track from device storage through MusicSelectionActivity, and its result
 * is forwarded to this screen's caller under the same "path" key.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.teldero.photovideomoviemaker2018.adapters.AssestsMusicAdapter;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.listdecorator;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetsMusicSelectActivity extends AppCompatActivity {
    RecyclerView assets_recycler;
    AssestsMusicAdapter assestsMusicAdapter;
    ImageView devicestorage;
    ProgressBar progressBar;
    /**
     * Request code that marks results coming back from MusicSelectionActivity in onActivityResult.
     */
    static int DEVICE_MUSIC=104;
    Context context;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_music_select);
        context=this;
        devicestorage=findViewById(R.id.device_storage_button);
        progressBar=findViewById(R.id.assets_loading);
        assets_recycler=findViewById(R.id.assets_recycler_view);
        init();
    }

    private void init() {
        Helper.setSize(devicestorage,400,94);
        // The loader runs asynchronously, so init returns before any adapter exists and the
        // decoration is added to a still-empty RecyclerView.
        new dataloader().execute();
        assets_recycler.addItemDecoration(new listdecorator(2, Helper.setWidth(47),true));
    }
    /**
     * The adapter is built in doInBackground, off the UI thread, but setting it on the
     * RecyclerView waits for onPostExecute, because that runs on the UI thread.
     */
    public class dataloader extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String>list=getEffectslist();
            assestsMusicAdapter=new AssestsMusicAdapter(list,context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            assets_recycler.setAdapter(assestsMusicAdapter);
            // Two columns, matching the span count of 2 passed to listdecorator in init.
            assets_recycler.setLayoutManager(new GridLayoutManager(context,2));
            progressBar.setVisibility(View.GONE);

        }
    }
    public void device_musics(View view) {
        Intent intent=new Intent(context,MusicSelectionActivity.class);
        startActivityForResult(intent,DEVICE_MUSIC);

    }
    private ArrayList<String> getEffectslist() {
        // Helper.listAssetFolders returns an array, which is copied into an ArrayList for the
        // adapter.
        return new ArrayList<>(Arrays.asList(Helper.listAssetFolders("musics",context)));
    }
    public void option(View view) {
        // While the list is still loading there is no adapter, which counts as no selection too.
        String path=assestsMusicAdapter==null ? "" : assestsMusicAdapter.getSelectedMusic();
        // An empty string from the adapter means nothing is selected, so the screen stays open and
        // only shows a toast.
        if (path.equals("")){
            Toast.makeText(context,"Please select atleast one music file",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent=new Intent();
            intent.putExtra("path",path);
            // The caller reads the same "path" extra whether the track came from assets here or
            // from device storage in onActivityResult.
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    public void back(View view) {
        onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of MusicSelectionActivity, are ignored
        // and this screen stays open.
        if (resultCode==RESULT_OK){
            if (requestCode==DEVICE_MUSIC){
                String path=null;
                if (data!=null){
                    path=data.getStringExtra("path");
                }
                // A missing Intent or a missing "path" extra both end here as null, which shows a
                // toast instead of finishing.
                if (path!=null){
                    Intent intent=new Intent();
                    intent.putExtra("path",path);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(context,"failed to select music",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context,"Music selection cancelled",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview playback when the screen leaves the foreground, but only if the
        // adapter has finished loading and has created a player.
        if (assestsMusicAdapter!=null && assestsMusicAdapter.mediaPlayer!=null){
            assestsMusicAdapter.mediaPlayer.pause();
        }
    }
    private NativeAdLayout nativeAdLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
