/*
 * Hosts a ViewPager of two RankListFragment lists, one built with BT and one with H5, both with
 * the same pktype, under tab TextViews. Clicking a tab sets the pager page, and scrolling the
 * pager calls scoller, which swaps the tab backgrounds so the highlight follows the page. On
 * creation RankActivity.edition picks the first tab: "0" clicks the bt tab, "1" the h5 tab, and
 * any other value leaves the pager on its first page.
 */
package com.elmefen.gamebox.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.RankActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */

public class RankFragment extends BaseFragment implements View.OnClickListener {

    private TextView bttab, distab, h5tab;//bt(0),  h5(2)
    private ViewPager viewPager;
    /**
     * Passed to both list fragments in initView, so getInstance must set it before onCreateView
     * runs; it is kept only in this field.
     */
    private String pktype = "";

    public static RankFragment getInstance(String pktype) {
        RankFragment rankFragment = new RankFragment();
        rankFragment.setPktype(pktype);
        return rankFragment;
    }

    public void setPktype(String pktype) {
        this.pktype = pktype;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_rank, container, false);
        initView();

        // Runs after initView, because performClick needs the listeners and the pager to be set
        // already.
        switch (RankActivity.edition) {
            case "0":
                bttab.performClick();
                break;
            case "1":
                h5tab.performClick();
                break;
        }
        return fragment_view;
    }

    private void initView() {
        bttab = fragment_view.findViewById(R.id.bt_tab);
        distab = fragment_view.findViewById(R.id.dis_tab);
        h5tab = fragment_view.findViewById(R.id.h5_tab);
        bttab.setOnClickListener(this);
        h5tab.setOnClickListener(this);
        distab.setOnClickListener(this);

        viewPager = fragment_view.findViewById(R.id.rank_viewpager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of this list fixes the page indices, 0 for BT and 1 for H5, which scoller's
        // cases follow.
        fragmentList.add(RankListFragment.getIntance(BT, pktype));
        fragmentList.add(RankListFragment.getIntance(H5, pktype));
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the view, so the backgrounds change
                // once the second page fills the view, or as soon as a drag back toward the first
                // page starts.
                scoller(position);
            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Any position other than 0 or 1 leaves both backgrounds as they are; setBackground needs API
     * 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void scoller(int position) {
        switch (position) {
            case 0:
                bttab.setBackground(getResources().getDrawable(R.drawable.xinyoushape));
                h5tab.setBackground(getResources().getDrawable(R.drawable.xinyoushaperight));
                break;
            case 1:
                bttab.setBackground(getResources().getDrawable(R.drawable.xinyouh5left));
                h5tab.setBackground(getResources().getDrawable(R.drawable.xinyouh5));
                break;
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_tab:
                // setCurrentItem scrolls the pager, and onPageScrolled then updates the tab
                // backgrounds.
                viewPager.setCurrentItem(0);
                break;
            case R.id.h5_tab:
                // ViewPager clamps the index to the last page, so with two pages this shows index
                // 1.
                viewPager.setCurrentItem(2);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 适配器
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * getItem returns these same instances; FragmentPagerAdapter keeps a fragment in the
         * manager once it has been added.
         */
        private List<Fragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);

        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
