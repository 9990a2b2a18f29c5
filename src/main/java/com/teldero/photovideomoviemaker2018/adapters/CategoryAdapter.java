/*
 * Shows category images loaded with Glide from path strings, with one position highlighted by
 * loading a "press" variant of its path. Tapping an image makes it the selection, reports the
 * position to the CategoryClick listener and rebinds every row. updatePosition lets the owner move
 * the highlight without a tap.
 */
package com.teldero.photovideomoviemaker2018.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {


    private ArrayList<String> categories;
    private Context context;
    private CategoryClick categoryClick;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private int selected=0;

    public CategoryAdapter(ArrayList<String> categories,
                           Context context,
                           CategoryClick categoryClick) {
        this.categories = categories;
        this.context = context;
        this.categoryClick=categoryClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.categoryitem,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String unpress=categories.get(position);
        // Takes the characters from offset 122 onward with ".png" removed. Each entry must be at
        // least 122 characters long, or substring throws.
        String category_id=unpress.substring(122).replace(".png","");
        if (selected==position)
        {
            String path;
            // The one-based index is zero-padded to two digits. Position 0 gives
            // "/01NEWVD_Music_Beat_Particle_" plus the id, and position 11 gives "/12...". The
            // pressed path inserts "/press" before that segment; if the segment is not found,
            // replace leaves the path unchanged.
            int index=position+1;
            if (index<10)
            {
                path="/0"+index+"NEWVD_Music_Beat_Particle_"+category_id;
            }
            else {
                path="/"+index+"NEWVD_Music_Beat_Particle_"+category_id;
            }

            String press=unpress.replace(path,"/press"+path);
            Glide.with(context).load(press).into(holder.categoryImage);
        }
        else {
            Glide.with(context).load(unpress).into(holder.categoryImage);
        }
        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so a listener that calls
                // updatePosition sees consistent state.
                selected=position;
                categoryClick.onCategoryClick(position);
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Moves the highlight to the given position and rebinds all rows.
     */
    public void updatePosition(int position)
    {
        selected=position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Receives the adapter position of each tapped category.
     */
    public interface CategoryClick
    {
        void onCategoryClick(int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryImage;
        ConstraintLayout parent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.category_image);
            parent = itemView.findViewById(R.id.category_parent);
            setSize();
        }

        private void setSize() {
            Helper.setSize(parent, 205, 150, true);
        }
    }
}
