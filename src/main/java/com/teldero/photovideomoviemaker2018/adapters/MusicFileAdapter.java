/*
 * Shows a list of audio file paths as tiles labelled with each file's name, and lets the user pick
 * one. A tap stores the tapped path and position, then redraws every row so that only the chosen
 * row shows the done overlay. Callers read the choice through getSelectedMusic. It returns an
 * empty string and shows a toast when nothing has been picked yet.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.File;
import java.util.ArrayList;

public class MusicFileAdapter extends RecyclerView.Adapter<MusicFileAdapter.ViewHolder>{
    private ArrayList<String> musicFiles;
    private Context context;
    private static final String TAG = "MUSICADAPTER";
    /**
     * -1 matches no row, so no overlay shows until the first tap.
     */
    private int selectedFile = -1;
    /**
     * An empty string means no choice has been made, and getSelectedMusic tests for exactly that.
     */
    private String selectedpath = "";
    public MusicFileAdapter(ArrayList<String> musicFiles, Context context){
        this.musicFiles = musicFiles;

        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.musicfileitem, parent, false);
        return new MusicFileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        File file = new File(musicFiles.get(position));
        // Row views are recycled, so both branches must set visibility; otherwise a reused view
        // could keep the overlay of the row it showed before.
        if (position == selectedFile){
            holder.done.setVisibility(View.VISIBLE);
        }else {
            holder.done.setVisibility(View.GONE);
        }
        // getName keeps only the last path segment, so "/sdcard/music/song.mp3" is shown as
        // "song.mp3".
        holder.audioname.setText(file.getName().replace("music/", ""));

        holder.parentconstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position used here is the one captured when this row was bound.
                selectedpath = musicFiles.get(position);
                selectedFile = position;
                holder.done.setVisibility(View.VISIBLE);
                // A full refresh makes the row that was selected before rebind and hide its
                // overlay; the line above shows the tapped row's overlay at once.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicFiles.size();
    }

    public String getSelectedMusic(){
        // Before any tap the path is "", so the else branch runs; after tapping a row holding
        // "/a/b.mp3" that path is returned.
        if (selectedpath!=null&&!selectedpath.equals("")){
            return selectedpath;
        }else {
            Toast.makeText(context, "Failed to Select Music Please try again", Toast.LENGTH_SHORT).show();
            return "";
        }
    }
    /**
     * Finds the row's views once and sizes them when the holder is created, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView thum_image, center_black, done;
        TextView audioname;
        ConstraintLayout parentconstraint;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentconstraint = itemView.findViewById(R.id.parentconstraint);
            center_black = itemView.findViewById(R.id.center_black);
            thum_image = itemView.findViewById(R.id.thum_image);
            done = itemView.findViewById(R.id.overlayimage);
            audioname = itemView.findViewById(R.id.foldername);
            Helper.setSize(parentconstraint, 230,230 ,true);
            Helper.setSize(center_black, 207,176 ,true);
            Helper.setSize(done, 40,40 ,true);
            Helper.setSize(thum_image, 103,99 ,true);
            Helper.setMargin(center_black,0,13,0,0);
        }
    }
}
