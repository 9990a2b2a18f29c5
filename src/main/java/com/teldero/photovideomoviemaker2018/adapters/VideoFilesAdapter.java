/*
 * Shows local video files as thumbnail tiles with their names; Glide loads each File directly as
 * the image source. A tap stores the file's path in static FileUtils fields and finishes the
 * hosting Activity. It then starts VideoPlayerActivity with the same path as the "path" extra. The
 * adapter needs an Activity rather than a plain Context because it calls finish.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.app.Activity;
import android.content.Intent;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.VideoPlayerActivity;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.File;
import java.util.ArrayList;

public class VideoFilesAdapter extends RecyclerView.Adapter<VideoFilesAdapter.ViewHolder> {
    /**
     * Typed as Activity because the click handler calls finish and startActivity on it.
     */
    private Activity context;
    private ArrayList<File> videolist;

    public VideoFilesAdapter(Activity context, ArrayList<File> videolist){
        this.videolist = videolist;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.videoitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final File file = videolist.get(position);
        holder.videotext.setText(file.getName());
        // Centre-crops the frame, rounds its corners by Helper.setWidth(20), and cross-fades it in
        // once loaded.
        Glide.with(context)
                .load(file)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(Helper.setWidth(20))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.videothumb);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets shared static state for whichever screen reads FileUtils next, before the
                // player is opened.
                FileUtils.isFromVideoCreation = true;
                FileUtils.finalvideopath = videolist.get(position).getAbsolutePath();
                // finish only marks this Activity to close, so startActivity below still runs and
                // launches the player.
                context.finish();
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // The same absolute path is sent both in the extra and through
                // FileUtils.finalvideopath.
                intent.putExtra("path", videolist.get(position).getAbsolutePath());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videolist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout parent;
        ImageView videothumb, videothumb_bg;
        TextView videotext;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.video_constraint);
            videothumb_bg = itemView.findViewById(R.id.videothumb_bg);
            videothumb = itemView.findViewById(R.id.videothumb);
            videotext = itemView.findViewById(R.id.videoname);
            // These calls use the two-argument setSize, unlike the other adapters, which pass true
            // as a fourth argument.
            Helper.setSize(parent, 456,456);
            Helper.setSize(videothumb, 417,336);
        }
    }
}
