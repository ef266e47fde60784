/*
 * Shows the user's deal records in four tabs: all, purchased, on sale and sold. Each tab is a
 * DealRecordFragment that is told its mode through a "model" argument. Tab titles and fragments
 * are built in matching order before the views, because initViews creates the pager adapter from
 * both lists. reflex is a separate helper that resizes the tabs of a support TabLayout by
 * reflection.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.DealRecordFragment;
import com.elmefen.gamebox.util.CommonFragmentAdapter;
import com.elmefen.gamebox.util.DimensionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DealRecordActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imageLeft;
    private TextView activityTitle;
    /**
     * Mode values passed to each fragment; they also equal the tab positions built in
     * initTablayoutData.
     */
    public static final int DEAL_ALL = 0;
    public static final int DEAL_PURCHASE = 1;
    public static final int DEAL_SELLING = 2;
    public static final int DEAL_SELLOUT = 3;

    /**
     * The four modes in tab order.
     */
    private int[] types = {DEAL_ALL, DEAL_PURCHASE,DEAL_SELLING,DEAL_SELLOUT};
    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private List<String> tabTitleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        // Must run before initViews, which hands fragmentList and tabTitleList to the adapter.
        initTablayoutData();

        initViews();

    }

    private void initTablayoutData() {
        // Title i labels fragment i, so a new tab must be added to both lists at the same index.
        tabTitleList = new ArrayList<>();
        tabTitleList.add("全部");
        tabTitleList.add("已购买");
        tabTitleList.add("出售中");
        tabTitleList.add("已出售");

        fragmentList = new ArrayList<>();
        fragmentList.add(newDealRecordFragment(DEAL_ALL));
        fragmentList.add(newDealRecordFragment(DEAL_PURCHASE));
        fragmentList.add(newDealRecordFragment(DEAL_SELLING));
        fragmentList.add(newDealRecordFragment(DEAL_SELLOUT));

    }

    /**
     * The mode travels in the arguments bundle, so the fragment receives it under the key "model"
     * through setArguments rather than through a constructor.
     */
    private DealRecordFragment newDealRecordFragment(int model) {
        DealRecordFragment dealRecordFragment = new DealRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        dealRecordFragment.setArguments(bundle);
        return dealRecordFragment;
    }

    private void initViews() {
        activityTitle = findViewById(R.id.toolbar_title);
        activityTitle.setText("交易记录");
        imageLeft = findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_layout_deal_record);
        viewPager = findViewById(R.id.view_pager_deal_record);

        viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        // The pager has its adapter before this call, because the tabs are built from its pages
        // and titles.
        tabLayout.setViewPager(viewPager);
        tabLayout.setIndicatorWidth(15);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
        }
    }

    public void reflex(final TabLayout tabLayout) {
        // Posting delays the work until after the pending layout pass, when tab and text widths
        // are more likely to be known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp10 = DimensionUtil.dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度，tab宽度与文字宽度一致
                        int width = 0;
                        // getWidth is 0 before layout. In that case measure(0, 0) uses unspecified
                        // specs on both axes, which gives the text's natural width.
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // With padding removed and width set to the text width, spacing comes only
                        // from the margins: two adjacent tabs end up 20dp apart, 10dp from each.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
