/*
 * Shows the server-opening schedule as three swipeable pages, each a PerOpenServiceFragment given
 * a different list constant. A TabLayout bound to the ViewPager labels the pages. A second row of
 * three custom text buttons also selects pages. scroller() restyles that row as the pager scrolls,
 * so both controls track the current page.
 */
package com.elmefen.gamebox.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.PerOpenServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表页面
 * 今日开服
 * 昨日开服
 * 即将开服
 */
public class ServerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List constants handed to the fragments; pages 0, 1 and 2 receive TODAY (3), YESTERDAY (2)
     * and HISTORY (4) in that order.
     */
    public static final int YESTERDAY = 2,TODAY = 3,HISTORY =4;
    private ViewPager viewPagerService;
    private List<Fragment> mFragments;
    private TabLayout tabServer;
    private TextView tab,distab,h5tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        initTitle(R.id.navigation_title, R.id.tv_back, "开服表");
        viewPagerService = findViewById(R.id.server_vp);
        // List order is page order: it has to match the tab labels in initTab() and the indexes
        // used by scroller() and onClick().
        mFragments = new ArrayList<>();
        mFragments.add(PerOpenServiceFragment.getInstance(TODAY));
        mFragments.add(PerOpenServiceFragment.getInstance(YESTERDAY));
        mFragments.add(PerOpenServiceFragment.getInstance(HISTORY));
        // getItem returns the prebuilt fragments by index, so each page keeps the same fragment
        // instance.
        viewPagerService.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // A limit of 2 with three pages keeps every fragment alive, so swiping back does not
        // rebuild a page.
        viewPagerService.setOffscreenPageLimit(2);
        viewPagerService.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge while dragging, so the highlight switches
                // only once the next page is reached or the swipe settles.
                scroller(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must run after setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // page count.
        initTab();
    }

    private void initTab() {
        tabServer = findViewById(R.id.server_tab);
        tabServer.setupWithViewPager(viewPagerService);
        // The adapter supplies no page titles, so each of the three tabs is labelled by hand;
        // getTabAt(2) assumes three pages exist.
        tabServer.getTabAt(0).setText("今日开服");
        tabServer.getTabAt(1).setText("昨日开服");
        tabServer.getTabAt(2).setText("即将开服");
        tab = findViewById(R.id.bt_tab);
        distab = findViewById(R.id.dis_tab);
        h5tab = findViewById(R.id.h5_tab);
        tab.setOnClickListener(this);
        h5tab.setOnClickListener(this);
        distab.setOnClickListener(this);
    }

    /**
     * Gives the button for page position the pressed background and the first color, and gives the
     * other two the normal background and the second color; other positions change nothing.
     */
    public void scroller(int position){
        switch (position){
            // Page 0 highlights tab, page 1 highlights distab and page 2 highlights h5tab.
            case 0:tab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                tab.setTextColor(Color.parseColor("#ffff802f"));
                distab.setTextColor(Color.parseColor("#ff99a6a0"));
                h5tab.setTextColor(Color.parseColor("#ff99a6a0"));
                break;
            case 1:tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                tab.setTextColor(Color.parseColor("#ff99a6a0"));
                distab.setTextColor(Color.parseColor("#ffff802f"));
                h5tab.setTextColor(Color.parseColor("#ff99a6a0"));
                break;
            case 2:tab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                distab.setBackground(getResources().getDrawable(R.drawable.kf_normal_bg));
                h5tab.setBackground(getResources().getDrawable(R.drawable.kf_press_bg));
                tab.setTextColor(Color.parseColor("#ff99a6a0"));
                distab.setTextColor(Color.parseColor("#ff99a6a0"));
                h5tab.setTextColor(Color.parseColor("#ffff802f"));
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Each custom button jumps the pager to its page, and the scroll callback then restyles
        // the buttons.
        switch (v.getId()){
            case R.id.bt_tab://今日开服
                viewPagerService.setCurrentItem(0);
                break;
            case R.id.dis_tab://昨日开服
                viewPagerService.setCurrentItem(1);
                break;
            case R.id.h5_tab://即将开服
                viewPagerService.setCurrentItem(2);
                break;
        }
    }
}
