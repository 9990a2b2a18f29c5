/*
 * Shows folder Buckets as selectable tiles and reports taps to the caller through
 * OnFolderItemClick. Index 0 starts selected, so the first folder shows the done overlay before
 * any tap. A tap hands the Bucket to the callback, then records the new position and rebinds every
 * row. As a result only one overlay is visible at a time.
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

import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Bucket;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.util.ArrayList;

public class MusicFolderAdapter extends RecyclerView.Adapter<MusicFolderAdapter.ViewHolder> {
    private ArrayList<Bucket> musicfolders;
    /**
     * Receives the tapped Bucket; the constructor stores it as given, and a tap calls it.
     */
    private OnFolderItemClick onFolderItemClick;
    private Context context;
    private static final String TAG = "MUSICADAPTER";
    /**
     * Starts at 0, unlike the file adapter's -1, so the first folder is marked as chosen from the
     * start.
     */
    private int selectedfolder = 0;
    public MusicFolderAdapter(ArrayList<Bucket> musicfolders, Context context, OnFolderItemClick onFolderItemClick){
        this.musicfolders = musicfolders;
        this.onFolderItemClick = onFolderItemClick;
        this.context = context;
    }
    @NonNull
    @Override
    public MusicFolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.musicitem, parent, false);
        return new MusicFolderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Recycled rows must have visibility set in both branches so no stale overlay remains.
        if (position == selectedfolder){
            holder.done.setVisibility(View.VISIBLE);
        }else {
            holder.done.setVisibility(View.GONE);
        }
        holder.audioname.setText(musicfolders.get(position).getName());

        holder.parentconstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before selectedfolder changes, so it sees the tap before the
                // list is redrawn.
                onFolderItemClick.onFolderClick(musicfolders.get(position));
                selectedfolder = position;
                holder.done.setVisibility(View.VISIBLE);
                // Rebinds all rows so the row chosen before loses its overlay.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicfolders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView thum_image, center_black, done;
        TextView audioname;
        ConstraintLayout parentconstraint;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            thum_image = itemView.findViewById(R.id.thum_image);
            center_black = itemView.findViewById(R.id.center_black);
            parentconstraint = itemView.findViewById(R.id.parentconstraint);
            done = itemView.findViewById(R.id.overlayimage);
            audioname = itemView.findViewById(R.id.foldername);
            Helper.setSize(parentconstraint, 206,206 ,true);
            Helper.setSize(center_black, 184,157 ,true);
            Helper.setSize(done, 35,35 ,true);
            Helper.setSize(thum_image, 92,89 ,true);
            // Unlike the file tiles, each folder tile also gets a left margin of 30 through
            // Helper.setMargin.
            Helper.setMargin(parentconstraint,30,0,0,0);
            Helper.setMargin(center_black,0,13,0,0);
        }
    }
    /**
     * Implemented by the host to react when a folder is picked, such as loading that folder's
     * files.
     */
    public interface OnFolderItemClick {
        void onFolderClick(Bucket folder);
    }
}
