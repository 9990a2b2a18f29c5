/*
 * Lists track names for a RecyclerView and lets the user preview one track at a time through a
 * shared MediaPlayer, and separately choose one track. Two positions drive the rows: selected is
 * the row being previewed, and selectedFile is the row chosen by tapping its body. Every tap calls
 * notifyDataSetChanged, so all rows rebind and their icons and tick follow that state.
 * getSelectedMusic returns the asset path recorded when the chosen row was last bound.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.IOException;
import java.util.ArrayList;

public class AssestsMusicAdapter extends RecyclerView.Adapter<AssestsMusicAdapter.ViewHolder> {

    private static final String TAG = "MUSICADAPTER";

    /**
     * Plain file names; the "musics/" asset folder is prefixed when a row is bound.
     */
    private ArrayList<String> musicFiles;
    private Context context;
    /**
     * Written only while the selectedFile row is being bound. It stays empty until a tapped row
     * has been rebound. Tapping the row for "b.mp3" makes it "musics/b.mp3" after the rebind.
     */
    private String selectedtrack = "";
    /**
     * -1 means no row is being previewed.
     */
    private int selected = -1;
    private int selectedFile = -1;
    /**
     * Starts out empty from the constructor and is replaced by a new player each time another
     * row's play button is tapped.
     */
    public MediaPlayer mediaPlayer;

    public AssestsMusicAdapter(ArrayList<String> musicFiles, Context context) {
        this.musicFiles = musicFiles;
        this.context = context;
        mediaPlayer=new MediaPlayer();



    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assets_music_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // An entry such as "a.mp3" is opened as "musics/a.mp3" when its play button is tapped.
        final String temp = "musics/" + musicFiles.get(position);

        // Only the previewed row can show a pause icon, and only while the player is actually
        // playing; every other row shows play.
        if (selected == position) {
            holder.done.setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                holder.playpause.setImageResource(R.drawable.pause);
            } else {
                holder.playpause.setImageResource(R.drawable.play);
            }
        } else {
            holder.done.setVisibility(View.INVISIBLE);
            holder.playpause.setImageResource(R.drawable.play);
        }

        // This block always overwrites the tick visibility set above, so the tick marks only the
        // chosen track, not the previewed one.
        if (selectedFile == position) {
            selectedtrack = temp;
            holder.done.setVisibility(View.VISIBLE);
        } else {
            holder.done.setVisibility(View.INVISIBLE);
        }

        holder.playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A second tap on the row already being previewed just pauses or resumes it and
                // swaps the icon.
                if (selected == position) {

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        holder.playpause.setImageResource(R.drawable.play);
                    } else {
                        mediaPlayer.start();
                        holder.playpause.setImageResource(R.drawable.pause);
                    }
                } else {
                    // Switching rows releases the old player and builds a fresh one for this
                    // asset's offset and length; the player keeps its own copy of the descriptor.
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    try (AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(temp)) {
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        Log.e(TAG, "onClick:failed loading audio ", e);
                        e.printStackTrace();
                    }
                    mediaPlayer.start();
                    // Records the new preview row and rebinds everything, so the previous row's
                    // icon goes back to play.
                    selected = position;
                    notifyDataSetChanged();

                }

            }
        });

        // The label is the bare file name, with the "musics/" prefix removed again.
        holder.audioname.setText(temp.replace("musics/", ""));
        // Tapping the row body chooses the track; it does not touch playback.
        holder.parentconstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFile = position;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return musicFiles.size();
    }

    /**
     * Returns "" when no track has been chosen, or the chosen row has not yet been rebound.
     */
    public String getSelectedMusic() {
        return selectedtrack;
    }

    /**
     * Binds the row views and gives each one a fixed size through Helper.setSize.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentconstraint;
        ImageView center_black, playpause,done;
        TextView audioname;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentconstraint = itemView.findViewById(R.id.parentconstraint);
            center_black = itemView.findViewById(R.id.center_black);
           playpause = itemView.findViewById(R.id.thum_image);
            done=itemView.findViewById(R.id.overlayimage);
            audioname = itemView.findViewById(R.id.foldername);
            Helper.setSize(parentconstraint, 456, 456, true);
            Helper.setSize(center_black, 417, 363, true);
            Helper.setSize(done,70,70,true);
            Helper.setSize(playpause, 100, 100, true);
        }
    }
}
