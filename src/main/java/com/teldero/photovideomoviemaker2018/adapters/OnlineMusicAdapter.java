/*
 * Lists VideoFile entries by title, reusing the musicfileitem tile layout but binding only the
 * title text and the click target. The adapter keeps no selection state. Each tap passes the row
 * position and its VideoFile to the OnlineMusicAdapterClick supplied at construction, and the
 * listener decides what follows.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.VideoFile;

import java.util.ArrayList;

public class OnlineMusicAdapter extends RecyclerView.Adapter<OnlineMusicAdapter.ViewHolder> {

    private Context context;
    private ArrayList<VideoFile> musicFiles;
    /**
     * Package-private; set once in the constructor and called on every row tap.
     */
    OnlineMusicAdapterClick onlineMusicAdapterClick;

    public OnlineMusicAdapter(Context context, ArrayList<VideoFile> musicFiles,
                              OnlineMusicAdapterClick onlineMusicAdapterClick) {
        this.context = context;
        this.musicFiles = musicFiles;
        this.onlineMusicAdapterClick = onlineMusicAdapterClick;
    }

    @NonNull
    @Override
    public OnlineMusicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.musicfileitem, parent, false);
        return new OnlineMusicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OnlineMusicAdapter.ViewHolder holder, final int position) {
        // Captured as final so the click listener below reports this exact item.
        final VideoFile videoFile = musicFiles.get(position);

        holder.filename.setText(videoFile.getTitle());

        holder.parentconstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with the item.
                onlineMusicAdapterClick.onMuiscItemClick(position, videoFile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicFiles.size();
    }

    /**
     * Holds only the container and the title view; the other views in the shared layout are left
     * untouched.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout parentconstraint;
        TextView filename;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentconstraint = itemView.findViewById(R.id.parentconstraint);
            filename = itemView.findViewById(R.id.foldername);

        }
    }

    /**
     * Implemented by the host to handle a tap on an online track.
     */
    public interface OnlineMusicAdapterClick {
        void onMuiscItemClick(int position, VideoFile videoFile);
    }
}
