/*
 * Lists theme entries, each with a remote thumbnail, a generated title and an icon showing whether
 * its files have been downloaded. Download state is read from disk on every bind. An item counts
 * as complete only when both an .mp3 and a .jpg named after its title exist under
 * FileUtils.tempfiles/category. Taps are passed to VideoListClickListener along with the holder,
 * so the listener can update the row's public views, such as its progress text, directly.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<VideoFile> videoPaths;
    private VideoListClickListener videoListClickListener;
    /**
     * Holds the position of the row bound most recently; since binding follows scrolling, this is
     * not always the highest position.
     */
    int lastBoundPosition;
    public VideoListAdapter(Context context, ArrayList<VideoFile> videoPaths, VideoListClickListener videoListClickListener) {
        this.context = context;
        this.videoPaths = videoPaths;
        this.videoListClickListener = videoListClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.videolist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final VideoFile videoFile = videoPaths.get(position);

        // The title comes from the category and the list index, so category "Love" at position 3
        // shows "Love_Theme_3".
        String videoTitle = videoFile.getCategory() + "_Theme_" + position;

        holder.video_title.setText(videoTitle);

        // asBitmap is paired with BitmapTransitionOptions; the URL image is centre-cropped and
        // given rounded corners.
        Glide.with(context)
                .asBitmap()
                .load(videoFile.getThumbUrl())
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(Helper.setWidth(25))))
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(holder.videoThumb);

        // Expected download targets, for example tempfiles/Love/Song1.mp3 and
        // tempfiles/Love/Song1.jpg.
        File file1 = new File(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".mp3");
        File file2 = new File(FileUtils.tempfiles + "/" + videoFile.getCategory() + "/" + videoFile.getTitle() + ".jpg");

        // If either file is missing the download icon is shown, so a half-finished download still
        // reads as not downloaded.
        if(file1.exists() && file2.exists()){
            holder.status_button.setImageResource(R.drawable.download_complete);
        } else {
            holder.status_button.setImageResource(R.drawable.download_video);
        }

        this.lastBoundPosition = position;

        holder.thumbContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at tap time instead of the bound one;
                // RecyclerView returns NO_POSITION (-1) while that position cannot be determined.
                int p = holder.getAdapterPosition();
                // Passes the holder so the listener can change this row's icon or progress text
                // without a full refresh.
                videoListClickListener.onVideoItemClick(videoFile, holder, p);
            }
        });


    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    /**
     * Public, along with its views, because VideoListClickListener receives it outside this
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView video_title;

        public ConstraintLayout thumbContainer;
        public ImageView videoThumb;
        public ImageView status_button;
        /**
         * Looked up here but never set in this adapter; it is public so a listener can write
         * progress into it.
         */
        public TextView downloadProgress;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            video_title = itemView.findViewById(R.id.video_title);
            thumbContainer = itemView.findViewById(R.id.video_thumb_parent);
            videoThumb = itemView.findViewById(R.id.video_thumnail);
            status_button = itemView.findViewById(R.id.status_button);
            downloadProgress = itemView.findViewById(R.id.download_progress);

            setSize();
        }

        /**
         * Runs once per created holder, so sizes and margins are not recomputed on each bind.
         */
        private void setSize(){
            Helper.setSize(videoThumb, 483, 730, true);

            Helper.setSize(status_button, 51, 51, true);
            Helper.setMargin(status_button, 0, 0, 25, 12, true);
        }
    }

    /**
     * Implemented by the host to start a download or open the theme for the tapped row.
     */
    public interface VideoListClickListener{
        void onVideoItemClick(VideoFile videoFile, ViewHolder viewHolder, int position);
    }
}
