/*
 * Shows named effect categories, each with a pressed or unpressed drawable picked by position from
 * two parallel lists of six. One position is selected; a tap moves the selection, passes the
 * position and name to the listener, and rebinds all rows so only that row shows its pressed
 * image.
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
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.util.ArrayList;

public class EffectCategoryAdapter extends RecyclerView.Adapter<EffectCategoryAdapter.ViewHolder> {

    /**
     * The empty initial list is always replaced by the constructor argument.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first category shows its pressed image before any tap.
     */
    private int selected = 0;
    private EffectCategoryListener effectCategoryListener;
    /**
     * Indexed by adapter position, in step with unselectImage. Position 2, for example, uses
     * birthday_press when selected and birthday_unpress otherwise. Both lists hold six entries, so
     * categories may have at most six items, or get throws.
     */
    ArrayList<Integer> selectImage = new ArrayList<>();
    ArrayList<Integer> unselectImage = new ArrayList<>();

    public interface EffectCategoryListener {
        public void onEffectCategoryClick(int position, String category);
    }

    public EffectCategoryAdapter(ArrayList<String> categories, Context context, EffectCategoryListener effectCategoryListener) {
        this.categories = categories;
        this.context = context;
        this.effectCategoryListener = effectCategoryListener;
        // The drawable lists must be filled before the first bind, which reads them by position.
        setUpList();
    }

    private void setUpList() {
        selectImage.add(R.drawable.love_press);
        selectImage.add(R.drawable.romantic_press);
        selectImage.add(R.drawable.birthday_press);
        selectImage.add(R.drawable.neon_shape_press);
        selectImage.add(R.drawable.sad_press);
        selectImage.add(R.drawable.bubble_press);

        unselectImage.add(R.drawable.love_unpress);
        unselectImage.add(R.drawable.romantic_unpress);
        unselectImage.add(R.drawable.birthday_unpress);
        unselectImage.add(R.drawable.neon_shape_unpress);
        unselectImage.add(R.drawable.sad_unpress);
        unselectImage.add(R.drawable.bubble_unpress);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.effect_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final String category = categories.get(position);
        if (selected == position) {
            // Only the overlay image changes with selection; the text label is the same in both
            // states.
            holder.overlay.setImageResource(selectImage.get(position));
        } else {
            holder.overlay.setImageResource(unselectImage.get(position));
        }
        holder.categoryName.setText(category);
        holder.category_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is set before the listener is called, and the rebind
                        // happens afterwards, so the pressed image moves to the tapped row.
                        selected = position;
                        effectCategoryListener.onEffectCategoryClick(position, category);
                        notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout category_container;
        ImageView overlay;
        TextView categoryName;

        /**
         * Binds the overlay, the name label and the tappable container, then sizes the container.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            overlay = itemView.findViewById(R.id.selected_category);
            categoryName = itemView.findViewById(R.id.category_name);
            category_container = itemView.findViewById(R.id.category_container);
            setSize();
        }

        /**
         * The container gets a fixed size of 224 by 83 through Helper.setSize.
         */
        private void setSize() {
            Helper.setSize(category_container, 224, 83, true);
        }
    }
}
