/*
 * Shows four gift list pages in a ViewPager under four tab labels, with a slider view under the
 * selected one. Index 1 is a NewGiftFragment; indexes 0, 2 and 3 are HotGiftFragment instances
 * made with arguments 1, 2 and 3. Tab taps and page swipes both go through resetImgs, which
 * recolours the labels and moves the slider. The slider's first placement waits for layout through
 * a one-shot global layout listener that hands off to mHandler. A started activity that returns
 * result code 200 also closes this screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.HotGiftFragment;
import com.elmefen.gamebox.fragment.NewGiftFragment;
import com.elmefen.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View v_slider;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;


    private Context context;

    //滑动条头开始的位置
    private int sliderLeftMargin;

    /**
     * Runs on the main thread after the layout pass that set both values; sizes the slider to
     * tv1's width and moves it to sliderLeftMargin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            params.width = tv1.getWidth();
            params.leftMargin = sliderLeftMargin;
            v_slider.setLayoutParams(params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gift);
        context = this;
        initView();
        initData();
    }


    private void initData() {
        mFragments = new ArrayList<>();
        // This order fixes which tab shows which list: indexes 0 to 3 match tv1 to tv4 in
        // resetImgs and onClick.
        mFragments.add(HotGiftFragment.getInstance(1));
        mFragments.add(new NewGiftFragment());
        mFragments.add(HotGiftFragment.getInstance(2));
        mFragments.add(HotGiftFragment.getInstance(3));
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // With four pages a limit of 4 covers every neighbour, so once created no page is
        // destroyed and rebuilt when swiping between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    private void initView() {
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        ll_1 = findViewById(R.id.ll_1_title);
        ll_2 = findViewById(R.id.ll_2_title);
        ll_3 = findViewById(R.id.ll_3_title);
        ll_4 = findViewById(R.id.ll_4_title);
        // The wrappers share this listener, but onClick matches only the label ids and tv_back, so
        // a tap on a wrapper outside its label does nothing.
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        viewPager = findViewById(R.id.vp_content1);
        v_slider = findViewById(R.id.v_slider);

        // Before layout getLeft and getWidth return 0, so the slider setup waits for the first
        // global layout and unregisters right after, running once.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sliderLeftMargin = tv1.getLeft();
                mHandler.sendEmptyMessage(0);
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Maps a page index from 0 to 3 onto its label: that label's screen x becomes the slider's
     * left margin and the label gets the highlight colour, while the other three get the plain
     * colour. Any other index leaves left at 0 and the colours unchanged.
     */
    private void resetImgs(int position) {
        int[] loc = new int[2];
        int left = 0;
        switch (position) {
            case 0:
                // For example, if tv1 sits 40 px from the screen's left edge, index 0 puts the
                // slider's left margin at 40.
                tv1.getLocationOnScreen(loc);
                left = loc[0];
                tv1.setTextColor(Color.parseColor("#169390"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                tv2.getLocationOnScreen(loc);
                left = loc[0];
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#169390"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                tv3.getLocationOnScreen(loc);
                left = loc[0];
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#169390"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                tv4.getLocationOnScreen(loc);
                left = loc[0];
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#169390"));
                break;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        // Every tab gets a slider as wide as tv1, so labels of different widths are not matched
        // exactly.
        params.width = tv1.getWidth();
        params.leftMargin = left;
        v_slider.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The slider moves first, then the page changes; onPageSelected then runs resetImgs
            // again for the same index.
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(requestCode + "dsd" + resultCode);
        // Result code 200 from a started activity finishes this screen; any other code is only
        // logged.
        if (resultCode == 200) {
            finish();
        }

    }
}
