/*
 * Fetches a category's online music list and shows it in a two-column grid. populateVideoList
 * checks connectivity, initialises Firebase and requests the instance ID token. On success an
 * OkHttpAync task posts that token to the server off the main thread through getVideoList. Back on
 * the main thread it parses data.posts into VideoFile items tagged with the category id and passes
 * them to OnlineMusicAdapter, with this fragment as the click listener. Network, token, HTTP and
 * JSON failures each end in a toast.
 */
package com.teldero.photovideomoviemaker2018.fragements;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.adapters.OnlineMusicAdapter;
import com.teldero.photovideomoviemaker2018.adapters.VideoListAdapter;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListFragment extends Fragment implements VideoListAdapter.VideoListClickListener, OnlineMusicAdapter.OnlineMusicAdapterClick {

    private RecyclerView musicFileRecycler;
    private Context context;
    private static final String TAG = "MusicListFragment";
    /**
     * Holds the "category" argument with ".png" removed, so "party.png" becomes "party"; it stays
     * null when the fragment has no arguments.
     */
    private String id;
    private ProgressBar musicchooserProgres;

    public MusicListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        Bundle bundle = getArguments();
        View view =  inflater.inflate(R.layout.fragment_video_list, container, false);
        musicFileRecycler = view.findViewById(R.id.videolistrecycler);
        musicchooserProgres = view.findViewById(R.id.videochooser_progress);

        if (bundle != null) {
            // requireNonNull makes a bundle without "category" throw here rather than later.
            id = Objects.requireNonNull(bundle.getString("category")).replace(".png","");
        }
        init();
        return view;
    }

    private void init() {
        populateVideoList();
    }

    private void populateVideoList() {
        if (Helper.isNetworkAvailable(context)) {
            FirebaseApp.initializeApp(context);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // The token arrives on the main thread, so the blocking HTTP call is handed to
                    // an AsyncTask.
                    new OkHttpAync().execute(instanceIdResult.getToken());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "Failed to connect please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            Toast.makeText(context, "No internet connection please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a blocking POST of the package, token and password form fields, so it must not run on
     * the main thread. Returns the whole body as a string, or null after logging when the call
     * fails or the status is outside 200–299.
     */
    private String getVideoList(String token) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("package", "NEWVD_Music_Beat_Particle")
                .add("token",token)
                .add("password", "YOUR_SERVER_PASSWORD")
                .build();
        Request request = new Request.Builder()
                .url("https://music-api.example/getvideostatusfortest.php")
                .post(formBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // An unsuccessful response is closed before throwing, which releases its connection;
            // the catch below turns this into a null result.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            return  response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "getVideoList: ", e);
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void onVideoItemClick(VideoFile videoFile, VideoListAdapter.ViewHolder holder, int position) {
        FileUtils fileUtils = new FileUtils(context);

        Dialog downloading = new Dialog(context, R.style.Theme_Transparent);

        downloading.setContentView(R.layout.downloaddialog);
        downloading.setCancelable(false);

        ProgressBar downloading_progress = downloading.findViewById(R.id.downloading_progress);
        TextView downloading_progress_text = downloading.findViewById(R.id.downloading_progress_text);
        downloading.show();

    }

    @Override
    public void onMuiscItemClick(int position,VideoFile videoFile) {

    }

    /**
     * As an inner class, the task reads the fragment's id, context and views directly, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class OkHttpAync extends AsyncTask<Object, Void,String> {
        /**
         * Collects one VideoFile per post. Each execution uses a new task, so the list always
         * starts empty.
         */
        ArrayList<VideoFile> videoFiles = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // params[0] is the Firebase token, turned into a string by concatenation.
            return getVideoList(params[0]+"");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread, so it may touch the recycler. It expects
            // {"data":{"posts":[{"file_name":...}]}} and gives each item its index i in that
            // array.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    JSONArray postarray = jsonObject.getJSONObject("data").getJSONArray("posts");


                    for (int i=0;i<postarray.length();i++) {
                        JSONObject music = postarray.getJSONObject(i);

                        VideoFile videoFile = new VideoFile(music.getString("file_name"),id,i);
                        videoFiles.add(videoFile);

                    }
                    // The progress bar is hidden only here, after a successful parse; after any
                    // failure it stays visible beside the toast.
                    musicFileRecycler.setLayoutManager(new GridLayoutManager(context,2));
                    musicFileRecycler.setAdapter(new OnlineMusicAdapter(context,videoFiles,MusicListFragment.this));
                    musicchooserProgres.setVisibility(View.GONE);
                }catch (JSONException e){
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
