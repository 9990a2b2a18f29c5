/*
 * Shows theme categories as an image strip above a pager that holds one VideoListFragment per
 * category, and keeps the two in step. onCreate builds one image URL per entry of NAMES. Tapping
 * the strip moves the pager, and a page change highlights and scrolls the strip. Back always
 * returns to a fresh MainActivity.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldero.photovideomoviemaker2018.adapters.CategoryAdapter;
import com.teldero.photovideomoviemaker2018.fragements.VideoListFragment;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.util.ArrayList;

public class VideoChooserActivity extends AppCompatActivity {
    static final String CATEGORY_BASE = "http://videostatus.example/categories/NEWVD_Music_Beat_Particle_category_images_press_unpress/";
    /**
     * The order fixes both the page index and the two-digit number in each URL: Love is page 0 and
     * number 01.
     */
    static final String[] NAMES = {"Love", "Romantic", "Birthday", "Neon", "Sad", "Bubbles"};

    RecyclerView categoryRecycler;
    ViewPager viewPager;
    CategoryAdapter categoryAdapter;
    final ArrayList<String> categories = new ArrayList<>();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chooser);
        context = this;
        categoryRecycler = findViewById(R.id.category_recycler);
        viewPager = findViewById(R.id.video_pager);
        for (int i = 0; i < NAMES.length; i++) {
            // For i = 0 this gives CATEGORY_BASE + "01NEWVD_Music_Beat_Particle_Love.png"; the
            // added "0" keeps the number two digits only while there are at most nine names.
            categories.add(CATEGORY_BASE + "0" + (i + 1) + "NEWVD_Music_Beat_Particle_" + NAMES[i] + ".png");
        }
        categoryAdapter = new CategoryAdapter(categories, context, new CategoryAdapter.CategoryClick() {
            @Override
            public void onCategoryClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment;
        // neighbouring pages are created but capped at started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                // 122 is the length of everything before the name in each URL (94 characters of
                // CATEGORY_BASE, two index digits, 26 of "NEWVD_Music_Beat_Particle_"), so page 0
                // receives "Love.png"; changing the base, the prefix or the digit count means
                // changing this offset too.
                bundle.putString("category", categories.get(position).substring(122));
                VideoListFragment fragment = new VideoListFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                categoryAdapter.updatePosition(position);
                categoryRecycler.scrollToPosition(position);
            }
        });
        // Sizes the strip to the full 1080 design width and 150 units of height scaled by screen
        // width, e.g. 720x100 px on a 720-px-wide screen.
        Helper.setSize(categoryRecycler, 1080, 150, true);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(context, MainActivity.class));
    }
}
