/*
 * Builds a two-page tab screen. It inflates the layout, puts two MainFragmentBT pages into a
 * ViewPager, and binds that pager to a SlidingTabLayout, a MyTabLayout and a pair of TextView
 * labels. Each pager scroll calls scroller, which paints the current page's label with a gradient
 * shader, paints the other label black, and shows only that page's marker view; tapping a label
 * switches the page. The search bar opens AllGameActivity with the current page index as the
 * "edition" extra. Index 0 and 1 mean the same page everywhere, so titles, the fragment list and
 * the switch cases must stay in the same order.
 */
package com.elmefen.gamebox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.AllGameActivity;
import com.elmefen.gamebox.util.MyTabLayout;
import com.elmefen.gamebox.util.OnPagerChangeListenerImp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every view field is null until onCreateView has run initView.
 */
public class TabFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private RelativeLayout search;//搜索

    private ViewPager viewPager;
    private TextView bt_tab;//bt版
    private TextView dis_tab;//精装

    private View bTview;
    private View jingzhuangview;

    private GradientDrawable mIndicatorDrawable;

    private int edition;
    /**
     * Its order must match the order of fragmentList, since both tab strips take their labels from
     * this array.
     */
    private String[] titles = new String[]{"BT版", "精装H5"};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragment_view is assigned before initView because initView finds every view through it.
        fragment_view = inflater.inflate(R.layout.fragment_tab, container, false);
        initView();
        return fragment_view;
    }

    private MyTabLayout tabLayouts;

    private void initView() {
        //title 搜索
        search = fragment_view.findViewById(R.id.home_search_edit);

        search.setOnClickListener(this);

        viewPager = fragment_view.findViewById(R.id.fragment_tab_viewpager);


        tabLayout = fragment_view.findViewById(R.id.fragment_tab_tablayout);
        tabLayouts = fragment_view.findViewById(R.id.tab_layout);
        List<Fragment> fragmentList = new ArrayList<>();
        // Position 0 holds the BT page and position 1 the H5 page, and onClick and scroller rely
        // on these indexes.
        fragmentList.add(MainFragmentBT.getInstance(BT));
        fragmentList.add(MainFragmentBT.getInstance(H5));


        // The child fragment manager ties the two pages to this fragment's lifecycle.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);


        tabLayout.setIndicatorWidth(15);
        tabLayout.setViewPager(viewPager, titles);


        List<String> titleList = Arrays.asList(titles);
        tabLayouts.setTitle(titleList);
        tabLayouts.setupWithViewPager(viewPager);

        bt_tab = fragment_view.findViewById(R.id.bt_tab);
        dis_tab = fragment_view.findViewById(R.id.dis_tab);

        bTview = fragment_view.findViewById(R.id.BTview);
        jingzhuangview = fragment_view.findViewById(R.id.jingzhuangview);

        bt_tab.setOnClickListener(this);
        dis_tab.setOnClickListener(this);


        viewPager.addOnPageChangeListener(new OnPagerChangeListenerImp() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position passed here is the page showing at the left edge, so in a swipe
                // from page 0 to page 1 the label highlight changes only once page 1 fills the
                // screen.
                scroller(position);
            }

        });
    }


    /**
     * Position 0 highlights bt_tab and position 1 highlights dis_tab, position 2 turns both labels
     * black, and any other value changes nothing.
     */
    public void scroller(int position) {


        switch (position) {
            case 0:
                setTextViewStyles(bt_tab);
                setTextViewBlack(dis_tab);

                bTview.setVisibility(View.VISIBLE);
                jingzhuangview.setVisibility(View.GONE);
                break;

            case 1:
                setTextViewBlack(bt_tab);
                setTextViewStyles(dis_tab);

                bTview.setVisibility(View.GONE);
                jingzhuangview.setVisibility(View.VISIBLE);

                break;

            case 2:
                setTextViewBlack(bt_tab);
                setTextViewBlack(dis_tab);

                break;

            default:
                break;
        }
    }

    private void setTextViewStyles(TextView textView) {

        // The gradient runs from x=0 to text size times character count, so "BT版" at a 40px text
        // size spans 120px; CLAMP holds the end color past that.
        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                textView.getPaint().getTextSize() * textView.getText().length(), 0,
                Color.parseColor("#FF5ac8fb"),
                Color.parseColor("#FF52edc7"),
                Shader.TileMode.CLAMP);

        textView.getPaint().setShader(linearGradient);
        // The view is invalidated so it redraws with the new shader.
        textView.invalidate();
    }

    private void setTextViewBlack(TextView textView) {

        // Both stops are the same color, so the text draws solid black while a shader still
        // replaces the earlier gradient.
        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                textView.getPaint().getTextSize() * textView.getText().length(), 0,
                Color.parseColor("#FF000000"),
                Color.parseColor("#FF000000"),
                Shader.TileMode.CLAMP);

        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    @Override
    public void onClick(View view) {
        // setCurrentItem fires the pager's scroll callback, so label styling goes through scroller
        // and is not set here.
        switch (view.getId()) {
            case R.id.bt_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.dis_tab:
                viewPager.setCurrentItem(1);
                break;

            case R.id.home_search_edit://搜索
                // The value is the page index, 0 or 1, read at the moment of the tap.
                edition = viewPager.getCurrentItem();
                final Intent intent = new Intent(getActivity(), AllGameActivity.class);
                intent.putExtra("edition", edition);
                // getActivity() is dereferenced, so this works only while the fragment is
                // attached.
                getActivity().startActivity(intent);
                break;
        }

    }


    /**
     * getCount comes from the list while titles come from this class's own array, so the two must
     * have the same length.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private String[] title = new String[]{"BT版", "精装H5"};

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when it first creates it, and after that
            // the fragment manager holds the instance.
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


    //通过反射把每个 tab 的宽度设为文字宽度，并设置左右边距
    public void setIndicatorWidth(@NonNull final TabLayout tabLayout, final int margin) {
        // Posting delays the work until after the tab layout has been laid out, so the text widths
        // may already be known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The inner tab strip is read by field name through reflection; if the field
                    // is absent, NoSuchFieldException is caught and printed and no tab is resized.
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    mTabStrip.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tabLayout);

                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        Field mTextView = tabView.getClass().getDeclaredField("textView");
                        mTextView.setAccessible(true);
                        TextView textView = (TextView) mTextView.get(tabView);
                        // Padding is cleared so that the tab's width is exactly the text width set
                        // below.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = textView.getWidth();
                        // A width of 0 means the text has not been laid out yet, and measure(0, 0)
                        // passes UNSPECIFIED specs, which give the text's natural width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // With a margin of 10, each tab becomes its text width with 10px of space
                        // on each side.
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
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

    /**
     * Converts dp to px: 10 at density 3.0 gives (int)(30.5) = 30, the 0.5 rounding to nearest.
     * Needs the fragment attached, since getActivity() is dereferenced.
     */
    public int dip2px(int dpValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }
}
