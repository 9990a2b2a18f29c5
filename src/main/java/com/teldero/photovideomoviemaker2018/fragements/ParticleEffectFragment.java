/*
 * Lets the user pick a particle effect from a horizontal row of six fixed categories above a
 * horizontal row of that category's effects, read from app assets. Choosing a category replaces
 * the effects adapter with one built from the folders under "effects/<category>". Choosing an
 * effect goes from EffectsAdapter to this fragment's onEffectClick, which forwards the asset path,
 * position and category to the listener set by setParticleEffectListner, if one is set. The first
 * category's effects are shown as soon as the view is built.
 */
package com.teldero.photovideomoviemaker2018.fragements;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.adapters.EffectCategoryAdapter;
import com.teldero.photovideomoviemaker2018.utils.Helper;
import com.teldero.photovideomoviemaker2018.utils.HorizontalListdecorator;
import com.teldero.photovideomoviemaker2018.utils.ParticleEffectListener;

import java.util.ArrayList;
import java.util.Arrays;

public class ParticleEffectFragment extends Fragment implements ParticleEffectListener, EffectCategoryAdapter.EffectCategoryListener {

    private RecyclerView effectsRecyclerView;
    private RecyclerView effectCategoryRecycler;
    private static final String TAG = "PARTICLEFRAG";

    private EffectCategoryAdapter effectCategoryAdapter;
    public ParticleEffectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_particle_effect, container, false);
        effectsRecyclerView = view.findViewById(R.id.effects_recycler);
        effectCategoryRecycler = view.findViewById(R.id.category_recycler);
        // Spacing is added once here and once in init. onEffectCategoryClick only swaps adapters,
        // so the decorations are never stacked.
        effectCategoryRecycler.addItemDecoration(new HorizontalListdecorator(Helper.setWidth(20)));
        init();
        return view;
    }

    private void init() {

        //set category list

        ArrayList<String> category = new ArrayList<>();
        category.add("love");
        category.add("romantic");
        category.add("birthday");
        category.add("neon");
        category.add("sad");
        category.add("bubbles");

        effectCategoryAdapter = new EffectCategoryAdapter(category,getContext(),this);
        effectCategoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        effectCategoryRecycler.setAdapter(effectCategoryAdapter);

        //set effects of the first category

        EffectsAdapter effectsAdapter = new EffectsAdapter(this,getEffectslist("effects/"+category.get(0)),category.get(0));
        effectsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        effectsRecyclerView.setAdapter(effectsAdapter);

        effectsRecyclerView.addItemDecoration(new HorizontalListdecorator(Helper.setWidth(20)));
        setSize();
    }

    private void setSize() {
        Helper.setSize(effectCategoryRecycler, 1080, 83,true);
        Helper.setSize(effectsRecyclerView, 1080,  187,true);
    }

    /**
     * Wraps the names Helper.listAssetFolders returns for the asset path in a list; EffectsAdapter
     * uses only the list's size.
     */
    private ArrayList<String> getEffectslist(String path) {
        return new ArrayList<>(Arrays.asList(Helper.listAssetFolders(path,getContext())));
    }

    @Override
    public void onEffectClick(String path, int position, String category) {
        // A click is dropped when no listener has been registered.
        if(particleEffectListner != null){
            particleEffectListner.onEffectClick(path,position,category);
        }
    }

    public void setParticleEffectListner(ParticleEffectListener particleEffectListner) {
        this.particleEffectListner = particleEffectListner;
    }

    private ParticleEffectListener particleEffectListner;

    @Override
    public void onEffectCategoryClick(int position, String category) {
        // Keeps the effects row's layout manager and spacing and replaces only its data.
        EffectsAdapter effectsAdapter = new EffectsAdapter(this,getEffectslist("effects/"+category),category);
        effectsRecyclerView.setAdapter(effectsAdapter);
    }

    /**
     * Item i is addressed by its index, not by the listed folder name, so a category's folders
     * must be named 0, 1, 2 and so on.
     */
    public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ViewHolder>{

        public ParticleEffectListener particleEffectListnere;
        ArrayList<String> jsonList;
        private String category;
        public EffectsAdapter(ParticleEffectListener particleEffectListnere, ArrayList<String> jsonlist, String category) {
            this.particleEffectListnere = particleEffectListnere;
            this.jsonList = jsonlist;
            this.category = category;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.effects_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            Glide.with(getActivity().getApplicationContext())
                    .load(Uri.parse("file:///android_asset/effects/"+category+"/"+position+"/thumb.png"))
                    .into(holder.effectButton);

            // Asset path without the URI prefix, such as "effects/neon/3/json/3.json" for that
            // same item; position is final so the click handler can capture it.
            final String path = "effects/"+this.category+"/"+position+"/json/"+position+".json";

            holder.effectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    particleEffectListnere.onEffectClick(path,position,category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return jsonList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView effectButton;

             ViewHolder(@NonNull View v) {
                super(v);
                effectButton = v.findViewById(R.id.animationview);
                // Each button is sized once when its view holder is created, not on every bind.
                Helper.setSize(effectButton,186,186,true);

            }
        }
    }
}
