/*
 * Shows a full-screen gallery: the intent's URL array feeds a pager adapter that builds one
 * ImageView per page and loads it with Glide, and the pager then jumps to the requested start
 * page.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/**
 * Full-screen pictures from extra "image_urls" (full URLs), paged, starting at "image_index".
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager vp_image;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
    }

    @Override
    protected void findById() {
        vp_image = (ViewPager) findViewById(R.id.vp_image);
    }

    @Override
    protected void inItData() {
        urls = getIntent().getStringArrayExtra("image_urls");
        vp_image.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The caller must supply "image_urls"; without it urls is null and no count can be
                // taken.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity decides which view
                // belongs to which page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImagePagerActivity.this).load(urls[position]).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed; a page scrolled back into range is rebuilt
                // and its image loaded again.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index refers to its pages; the default is the first page.
        vp_image.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
