/*
 * Shows images full screen in a pager: reads an array of image URLs from the "imgurl" extra,
 * builds one ImageFragment per URL, and opens at the page given by "index", or at the first page
 * when it is absent. Without the array it hands off to SplashActivity and builds nothing.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.ImageFragment;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：ImageActivity
 */
public class ImageActivity extends FragmentActivity {
    private ViewPager image_vp;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private List<View> viewList;
    private String imageUrls[];
    private TextView tv_slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        mFragments = new ArrayList<>();
        viewList = new ArrayList<>();
        image_vp = findViewById(R.id.image_vp);
        tv_slide = findViewById(R.id.tv_slide);

        imageUrls = getIntent().getStringArrayExtra("imgurl");
        // The null check is what sends missing input to SplashActivity; the return keeps onCreate
        // from reaching imageUrls.length.
        if (imageUrls == null || imageUrls.equals("")) {
            Util.skip(ImageActivity.this, SplashActivity.class);
            return;
        }
        for (int i = 0; i < imageUrls.length; i++) {
            mFragments.add(ImageFragment.getInstance(imageUrls[i]));
        }
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        image_vp.setAdapter(mAdapter);
        // ViewPager clamps an index outside 0 to length-1 to the nearest page.
        image_vp.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
