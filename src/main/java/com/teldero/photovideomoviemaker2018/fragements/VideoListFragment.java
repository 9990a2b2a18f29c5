/*
 * Shows a two-column grid of downloadable video themes for one category and, when a theme is
 * tapped, makes sure its background image and mp3 are on disk before opening VideoMakerActivity.
 * On creation it reads the category from the arguments, gets a Firebase instance ID token, posts
 * it with the category to a server on a background task, and fills the grid from the JSON reply.
 * Taps come back through VideoListAdapter into onVideoItemClick, which uses the two download IDs
 * as a busy flag so only one theme downloads at a time. A Facebook interstitial is also created
 * and loaded when the view is built.
 */
package com.teldero.photovideomoviemaker2018.fragements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.VideoMakerActivity;
import com.teldero.photovideomoviemaker2018.adapters.VideoListAdapter;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;
import com.teldero.photovideomoviemaker2018.utils.listdecorator;

import java.io.File;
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

public class VideoListFragment extends Fragment implements VideoListAdapter.VideoListClickListener {

    private RecyclerView videoFileRecycler;
    private static  final String TAG="VIDEOLISTFRAG";
    private Context context;
    private ProgressBar videochooserProgres;
    /**
     * Download IDs, -1 when idle; while either holds another value every tap is refused with a
     * toast, and both return to -1 on completion or error.
     */
    private  int musicDownloadID=-1;
    private int imageDownloadId=-1;

    /**
     * Category sent to the server as the package field and given to each VideoFile; replaced by
     * the category argument when one is passed.
     */
    private  String id="NEWVD_Music_Beat_Particle";
    /**
     * Sent unchanged as the password form field of the list request.
     */
    private  String pass="SERVER_PASSWORD_PLACEHOLDER";

    private InterstitialAd interstitialAdF;
    private boolean isPause =false;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,final  ViewGroup container, Bundle savedInstanceState) {

          context = getContext();
          Bundle bundle=getArguments();
          View view= inflater.inflate(R.layout.fragment_video_list, container, false);
         videoFileRecycler = view.findViewById(R.id.videolistrecycler);
         videochooserProgres=view.findViewById(R.id.videochooser_progress);
         videoFileRecycler.addItemDecoration(new listdecorator(2, Helper.setWidth(38),true));
        if (bundle!=null) {
            // Strips the image extension from the category name, so "party.png" becomes "party";
            // requireNonNull throws if arguments exist but hold no category.
            id=Objects.requireNonNull(bundle.getString("category")).replace(".png","");

        }
         // Starts the network list load; the grid stays empty with the progress bar showing until
         // a reply is parsed.
         init();
         loadInterstitialF();
         return  view;
    }

     private void init(){
         populateVideoList();
     }

    @Override
    public void onVideoItemClick(final VideoFile videoFile, final VideoListAdapter.ViewHolder viewHolder, final  int position) {
        FileUtils fileUtils=new FileUtils(context);
        // Both downloads write into this per-category folder, so it is created first.
        fileUtils.createFolderFromPath(FileUtils.tempfiles+"/"+videoFile.getCategory());

       // Expected local files are the title plus .jpg and .mp3 under the category folder; title
       // "a" in "party" gives party/a.jpg and party/a.mp3 under the temp folder.
       File file1=new File(FileUtils.getTempfiles()+"/"+videoFile.getCategory()+"/"+videoFile.getTitle()+".jpg");
       File file2=new File(FileUtils.getTempfiles()+"/"+videoFile.getCategory()+"/"+videoFile.getTitle()+".mp3");

       // Proceeds only when no download is running; any tap during a download falls to the else
       // branch.
       if (musicDownloadID==-1&&imageDownloadId==-1) {

           // Both files already cached: skip downloading and open the maker at once.
           if (file1.exists() && file2.exists()) {
               videoFile.setDownloadedImagePath(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".jpg");
               videoFile.setDownloadedMp3Path(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".mp3");
               // Theme name is the category plus the 1-based position, so position 0 in "party"
               // gives "party1".
               FileUtils.themename=videoFile.getCategory()+(position+1);
               // The hosting activity is finished before the maker starts, so it is removed from
               // the back stack.
               getActivity().finish();
               Intent intent = new Intent(context, VideoMakerActivity.class);
               intent.putExtra("videofile", videoFile);
               startActivity(intent);


           } else {

               // Starts the image and mp3 downloads side by side; whichever finishes last opens
               // the maker, each checking the other's ID to decide.
               imageDownloadId = PRDownloader.download(videoFile.getBackgroundImage(), FileUtils.tempfiles + "/" + videoFile.getCategory(), videoFile.getTitle() + ".jpg").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                   @Override
                   public void onStartOrResume() {


                   }
               }).setOnProgressListener(new OnProgressListener() {
                   @Override
                   public void onProgress(Progress progress) {


                   }
               }).start(new OnDownloadListener() {
                   @Override
                   public void onDownloadComplete() {
                     // Cleared before the re-entry below so that onVideoItemClick sees both IDs at
                     // -1, passes the busy check and finds both files on disk.
                     imageDownloadId=-1;
                     Log.i(TAG, "onDownloadComplete: image downloaded");
                     // The mp3 finished first: both files are on disk now, so this opens the maker.
                     if (musicDownloadID == -1) onVideoItemClick(videoFile, viewHolder, position);



                   }

                   @Override
                   public void onError(Error error) {

                       // Any failure cancels both downloads and resets the row, so the next tap
                       // starts over from scratch.
                       musicDownloadID = -1;
                       imageDownloadId = -1;
                       PRDownloader.cancelAll();
                       viewHolder.downloadProgress.setVisibility(View.GONE);
                       viewHolder.status_button.setImageResource(R.drawable.download_video);
                       Toast.makeText(context, "Failed to download video please try again", Toast.LENGTH_SHORT).show();

                       Log.e(TAG, "onError: " + error.getServerErrorMessage());

                   }
               });


               musicDownloadID = PRDownloader.download(videoFile.getMp3Url(), FileUtils.tempfiles + "/" + videoFile.getCategory(), videoFile.getTitle() + ".mp3").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                   @Override
                   public void onStartOrResume() {
                       // Only the mp3 download drives the row's status image and percent text; the
                       // image download shows nothing.
                       viewHolder.status_button.setImageResource(R.drawable.process_bg);
                   }
               }).setOnProgressListener(new OnProgressListener() {
                   @Override
                   public void onProgress(Progress progress) {
                       // Multiplies before dividing to keep whole percents: 512 of 2048 bytes
                       // gives 51200 / 2048 = 25.
                       int percent = (int) ((progress.currentBytes * 100) / progress.totalBytes);
                       if (percent == 100) {
                           viewHolder.downloadProgress.setVisibility(View.GONE);
                       }
                       viewHolder.downloadProgress.setText(percent + "%");

                   }
               }).start(new OnDownloadListener() {
                   @Override
                   public void onDownloadComplete() {
                       musicDownloadID = -1;

                       viewHolder.downloadProgress.setVisibility(View.GONE);
                       viewHolder.status_button.setImageResource(R.drawable.download_complete);
                       // The image is still downloading; its completion opens the maker.
                       if (imageDownloadId != -1) return;
                       // Reached only once the image has already finished, so both files are now
                       // in place.
                       videoFile.setDownloadedImagePath(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".jpg");
                       videoFile.setDownloadedMp3Path(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".mp3");

                       FileUtils.themename=videoFile.getCategory()+(position+1);

                       getActivity().finish();

                       Intent intent = new Intent(context, VideoMakerActivity.class);
                       intent.putExtra("videofile", videoFile);
                       startActivity(intent);


                   }

                   @Override
                   public void onError(Error error) {
                       // Same reset as the image error handler; cancelAll also stops the image
                       // download if it is still running.
                       PRDownloader.cancelAll();
                       musicDownloadID = -1;
                       imageDownloadId = -1;
                       viewHolder.downloadProgress.setVisibility(View.GONE);
                       viewHolder.status_button.setImageResource(R.drawable.download_video);

                       Toast.makeText(context, "Failed to download video please try again", Toast.LENGTH_SHORT).show();

                       Log.e(TAG, "onError: " + error.getServerErrorMessage());
                   }
               });


           }
       }
       else {

           // Shown for any tap while a download runs, including another tap on the same theme.
           Toast.makeText(context, "Please wait while downloading other video", Toast.LENGTH_SHORT).show();
       }



    }




    /**
     * Fetches the list off the main thread and builds the grid back on it; each run collects into
     * its own list, so a rerun never appends to an earlier result.
     */
    @SuppressLint("StaticFieldLeak")
    private  class OkHttpAync extends AsyncTask<Object,Void,String>{


        ArrayList<VideoFile> videoFiles=new ArrayList<>();

      @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }



        @Override
        protected String doInBackground(Object... objects) {


          // The token is turned into a string by concatenation before the request is built.
          return  getVideoList(objects[0]+"");
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
           // Null means getVideoList failed, either with an IOException or a non-success status.
           if(response!=null){

               try {
                   JSONObject object=new JSONObject(response);
                   // Expects data.posts as an array; each post's file_name becomes a VideoFile
                   // with the category id and its index, so indexes run 0, 1, 2 in reply order.
                   JSONArray array=object.getJSONObject("data").getJSONArray("posts");
                   for(int i=0;i<array.length();i++){
                       JSONObject jsonObject=array.getJSONObject(i);
                       VideoFile videoFile=new VideoFile(jsonObject.getString("file_name"),id,i);
                       videoFiles.add(videoFile);
                   }
                   // The layout manager, adapter and hidden progress bar are set only after a full
                   // successful parse; after an error the progress bar keeps showing.
                   videoFileRecycler.setLayoutManager(new GridLayoutManager(context,2));
                   videoFileRecycler.setAdapter(new VideoListAdapter(context,videoFiles,VideoListFragment.this));
                   videochooserProgres.setVisibility(View.GONE);

               } catch (JSONException e) {
                   // A missing key or malformed JSON lands here and shows the same message as a
                   // failed request.
                   Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
               }
           }

           else{
               Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
           }

        }

    }

     private void populateVideoList() {


         // Without a network nothing is requested and only a toast is shown.
         if (Helper.isNetworkAvailable(context)) {

             // Firebase is initialized before the instance ID is requested, since its token is
             // posted with the list request.
             FirebaseApp.initializeApp(context);
             FirebaseInstanceId.getInstance().getInstanceId()
                     .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                         @Override
                         public void onSuccess(InstanceIdResult instanceIdResult) {


                             // The task starts only from the success callback, once the token is
                             // available.
                             new OkHttpAync().execute(instanceIdResult.getToken());
                         }
                     }).addOnFailureListener(new OnFailureListener() {
                 @Override
                 public void onFailure(@NonNull Exception e) {
                     Toast.makeText(context, "Failed to connect please try again", Toast.LENGTH_SHORT).show();
                 }
             });
         }
         else {
             Toast.makeText(context, "No internet connection please connect to internet", Toast.LENGTH_SHORT).show();
         }
    }


     /**
      * Runs a blocking OkHttp call, so it must run off the main thread, as doInBackground does;
      * posts package, token and password as a form and returns the body text, or null on any
      * failure.
      */
     private String getVideoList(String token) {


        OkHttpClient client=new OkHttpClient();

       FormBody requestBody=new FormBody.Builder()
        .add("package",id)
        .add("token",token).add("password",pass).build();

        Request request=new Request.Builder()
                .url("https://videostatus.example/getvideostatusfortest.php")
                .post(requestBody)
                .build();
        try {
            Response response=client.newCall(request).execute();
            // A non-success response is closed and turned into an IOException so it reaches the
            // same catch and yields null.
            if(response.isSuccessful()) {

               return response.body().string();
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

        } catch (IOException e) {

            Log.e(TAG, "getVideoList: ",e );
            e.printStackTrace();
        }
       return  null;
    }


    /**
     * Creates and loads a Facebook interstitial with the fullscreen_id string; every listener
     * callback is empty, so load results change nothing here.
     */
    public  void  loadInterstitialF(){

        interstitialAdF = new InterstitialAd(getActivity(), getResources().getString(R.string.fullscreen_id));
        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback


            }

            @Override
            public void onAdLoaded(Ad ad) {



            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }
        });
        interstitialAdF.loadAd();
    }






}
