/*
 * Shows two ranking lists in a ViewPager with a sliding tab strip, one RankFragment for "hot" and
 * one for "new". Callers launch it through startSelf, which stores the start tab and an edition
 * value in static fields. initView reads currentItem to choose the page shown first.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.RankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends FragmentActivity {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private String[] titles = {"排行版", "新游榜"};
    private ImageView imgBack;

    /**
     * Static so startSelf can set it before the activity exists. It keeps the last value passed
     * until the next startSelf call.
     */
    public static String edition = "0";
    /**
     * Tab to open on: 0 for the first list, 1 for the second. Being static, it is shared by all
     * instances.
     */
    private static int currentItem;        //  0  排行榜   1  新游榜

    public static void startSelf(Context context, int item, String edition) {
        Intent intent = new Intent(context, RankActivity.class);
        RankActivity.edition = edition;
        context.startActivity(intent);
        // Assigned after startActivity returns; this still comes before onCreate, which runs later
        // on the main thread.
        currentItem = item;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ImmersionBar.with(this)
                .statusBarColor(R.color.newgamer_title)
                .statusBarDarkFont(false)
                .init();
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.activity_rank_viewpager);
        tabLayout = findViewById(R.id.activity_rank_tablayout);
        imgBack = findViewById(R.id.tv_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(RankFragment.getInstance("hot"));
        fragmentList.add(RankFragment.getInstance("new"));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Tab labels come from titles here; the adapter's own title array serves getPageTitle
        // separately.
        tabLayout.setViewPager(viewPager, titles);
        tabLayout.setIndicatorWidth(15);
        // Opens on the tab chosen by the last startSelf call. ViewPager clamps a value outside 0
        // to 1 to the nearest page.
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Serves a fixed list of fragments in the given order, returning the same instance for each
     * position.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList = null;
        private String[] title = {"排行版", "新游榜"};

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

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
