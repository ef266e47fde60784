/*
 * Builds a two-tab screen in which a SlidingTabLayout drives a ViewPager. The pager's two pages
 * are MessageChildFragment instances created with 1 and 2. setLayout supplies the layout id and
 * dealView wires the views. The tab titles go both to the adapter, through mStrings, and to the
 * tab layout, through a separate array.
 */
package com.elmefen.gamebox.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends WishesBaseFragment {

    public ViewPager viewpagerEvent;
    private SlidingTabLayout tabLayout;
    private List<String> mStrings = new ArrayList<>();
    public static final int REBATE_EVENT = 1;
    public static final int NEW_SERVICE = 2;

    @Override
    protected int setLayout() {
        return R.layout.fragment_event;
    }

    @Override
    protected void dealView(View view) {
        tabLayout = findViewById(R.id.tab_layout_event);
        // Raises the tab bar by 10 so it casts a shadow over the pages below it.
        ViewCompat.setElevation(tabLayout, 10f);

        mStrings.add("游戏新闻");
        mStrings.add("游戏活动");
        List<Fragment> fragments = new ArrayList<>();
        // The page order must match the title order, so argument 1 sits under the first title and
        // argument 2 under the second.
        fragments.add(MessageChildFragment.getInstance(1));
        fragments.add(MessageChildFragment.getInstance(2));
        viewpagerEvent = findViewById(R.id.view_pager_event);
        viewpagerEvent.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), fragments, mStrings));
        String[] titles = {"游戏新闻","游戏活动"};
        tabLayout.setIndicatorWidth(30);
        // Needs the pager's adapter set first, and needs as many titles as there are pages.
        tabLayout.setViewPager(viewpagerEvent, titles);
    }





}
