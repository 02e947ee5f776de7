/*
 * Shows a black, full-screen ViewPager with one ImageView per URL in the launching intent's
 * "image_urls" array, opening on the page given by "image_index" (0 when absent). The adapter
 * builds pages only as the pager asks for them, and the shared ImageLoader fills each one, so
 * pictures arrive asynchronously.
 */
package com.garrivo.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Browses the pictures of the "image_urls" extra, one per page, opened at "image_index".
 */
public class ImagePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so an identity check is enough
                // to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                container.addView(imageView);
                // The view is added to the container before loading starts, and the loader fills
                // it in once the picture has been fetched.
                ImageLoader.getInstance().displayImage(urls[position], imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set so the index is checked against the real page count:
        // with five URLs, index 3 opens the fourth picture, and an index past the end is clamped
        // to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        setContentView(pager);
    }
}
