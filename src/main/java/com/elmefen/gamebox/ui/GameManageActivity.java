/*
 * Builds a tabbed game-management screen: a ViewPager of fragments under two tab labels, with a
 * slider view under the selected label. The slider's first placement waits for layout through a
 * one-shot global layout listener, which records tv_installed's left edge and posts a message to
 * mHandler. Later moves come from resetImgs, called both when a page is selected by swiping and
 * when a tab label is tapped.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.DownloadFragment;
import com.elmefen.gamebox.fragment.NotInstalledFragment;

import java.util.ArrayList;
import java.util.List;

public class GameManageActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView navigation_title;
    private View v_slider;
    private TextView tv_installed;
    private TextView tv_notinstalled;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    private Context context;
    //滑动条头开始的位置
    private int sliderLeftMargin;

    /**
     * Runs on the main thread after layout has produced real sizes; gives the slider
     * tv_installed's width and places it at sliderLeftMargin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            params.width = tv_installed.getWidth();
            params.leftMargin = sliderLeftMargin;
            v_slider.setLayoutParams(params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamedownload_detail);
        context = this;

        initUI();
        initClickEvents();
        initData();
    }

    //初始化控件
    private void initUI() {
        navigation_title = findViewById(R.id.navigation_title);
        navigation_title.setText("游戏管理");
        viewPager = findViewById(R.id.viewPager);
        v_slider = findViewById(R.id.v_slider);
        tv_installed = findViewById(R.id.tv_installed);
        tv_installed.setText("已安装");
        tv_notinstalled = findViewById(R.id.tv_notinstalled);
        tv_notinstalled.setText("未安装");

        // getLeft and getWidth are zero before layout, so the slider setup waits for the first
        // global layout and unregisters itself so it runs only once.
        tv_installed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sliderLeftMargin = tv_installed.getLeft();
                mHandler.sendEmptyMessage(0);
                tv_installed.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        back = findViewById(R.id.tv_back);
    }

    private void initClickEvents() {
        tv_installed.setOnClickListener(this);
        tv_notinstalled.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // The pager's page count is this list's size: 已安装, then 未安装.
        mFragments.add(new DownloadFragment());
        mFragments.add(new NotInstalledFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);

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

    /**
     * Moves the slider under the tab at position and colours the selected label; positions other
     * than 0 and 1 leave left at 0 and the colours untouched. The width always comes from
     * tv_installed, so the slider matches the other tab only when both labels are equally wide.
     */
    private void resetImgs(int position) {
        int[] loc = new int[2];
        int left = 0;
        switch (position) {
            case 0:
                // Screen coordinates are used here, while the first placement used getLeft
                // relative to the parent; the two agree only when the parent starts at the
                // screen's left edge.
                tv_installed.getLocationOnScreen(loc);//tv_installed的坐标，原点是屏幕原点
                left = loc[0];
                tv_installed.setTextColor(Color.parseColor("#169390"));
                tv_notinstalled.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:
                tv_notinstalled.getLocationOnScreen(loc);
                left = loc[0];
                tv_installed.setTextColor(Color.parseColor("#000000"));
                tv_notinstalled.setTextColor(Color.parseColor("#169390"));
                break;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        params.width = tv_installed.getWidth();
        params.leftMargin = left;
        v_slider.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The slider moves first, then the page changes; the pager's onPageSelected then calls
            // resetImgs again with the same position.
            case R.id.tv_installed:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_notinstalled:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
