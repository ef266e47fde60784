/*
 * Builds a server-opening listing with three PerOpenServiceFragment pages in a ViewPager, kept in
 * step with a RadioGroup, a TabLayout and three clickable text labels. Checking a radio button or
 * clicking a label moves the pager, and selecting a page checks the matching radio button.
 * Scrolling recolors the labels so that the current one gets a blue-green gradient and the other
 * two turn black. Pages, radio buttons and labels share the index order 0, 1, 2. getInstance
 * stores the edition string before the fragment is attached.
 */
package com.elmefen.gamebox.fragment;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.util.OnPagerChangeListenerImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表
 */

public class WishesServerFragment extends WishesBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton serviceToday;
    private RadioButton serviceImmediate;
    private RadioButton serviceHistory;
    private ViewPager viewPagerService;
    /**
     * Radio button ids in page order, so radioButtonList.get(position) gives the button for a
     * pager position.
     */
    private List<Integer> radioButtonList;
    private TabLayout tabServer;
    /**
     * Codes passed to PerOpenServiceFragment.getInstance to choose what each page lists; they are
     * not page indexes.
     */
    public final static int TODAY = 3;
    public final static int YESTERDAY = 2;
    public final static int HISTORY = 4;
    private String edition;
    private TextView bttab;
    private TextView distab;
    private TextView h5tab;


    public static WishesServerFragment getInstance(String edition) {

        WishesServerFragment fragment = new WishesServerFragment();
        fragment.setEdition(edition);
        return fragment;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }


    @Override
    protected void dealView(View view) {

        radioButtonList = new ArrayList<>();
        radioGroup = findViewById(R.id.radio_group_service);

        radioButtonList.add(R.id.radio_button_today);
        radioButtonList.add(R.id.radio_button_immediate);
        radioButtonList.add(R.id.radio_button_history);
        // Checked before the listener is attached, so this initial check does not call
        // onCheckedChanged.
        radioGroup.check(R.id.radio_button_today);
        radioGroup.setOnCheckedChangeListener(this);
        viewPagerService = findViewById(R.id.view_pager_open_service);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(PerOpenServiceFragment.getInstance(TODAY));
        fragments.add(PerOpenServiceFragment.getInstance(YESTERDAY));
        fragments.add(PerOpenServiceFragment.getInstance(HISTORY));
        // The fragment list is built once and handed out by position; the child fragment manager
        // is used because the pages are nested inside this fragment.
        viewPagerService.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {


                return fragments.size();
            }

        });
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        viewPagerService.setOffscreenPageLimit(2);
        viewPagerService.addOnPageChangeListener(new OnPagerChangeListenerImp() {
            @Override
            public void onPageSelected(int position) {

                // This callback and onCheckedChanged trigger each other. The loop stops because
                // checking the already-checked button and selecting the current page do not notify
                // again.
                radioGroup.check(radioButtonList.get(position));

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost page in view. For example, while dragging from page 1
                // back to page 0 it is already 0, so the gradient moves to the first label before
                // the swipe ends.
                scroller(position);

            }
        });

        initTab();



    }

    private void initTab() {
        tabServer = findViewById(R.id.server_tab);
        // setupWithViewPager builds the tabs from the adapter, so the pager must already have its
        // adapter here. The adapter supplies no page titles, so they are set by hand below.
        tabServer.setupWithViewPager(viewPagerService);

        tabServer.getTabAt(0).setText("今日开服");
        tabServer.getTabAt(1).setText("昨日开服");
        tabServer.getTabAt(2).setText("即将开服");

        bttab = findViewById(R.id.bt_tab);
        distab = findViewById(R.id.dis_tab);
        h5tab = findViewById(R.id.h5_tab);

        bttab.setOnClickListener(this);
        h5tab.setOnClickListener(this);
        distab.setOnClickListener(this);


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its page index; unknown ids are ignored.
        switch (checkedId) {
            case R.id.radio_button_today:

                viewPagerService.setCurrentItem(0);
                break;
            case R.id.radio_button_immediate:
                viewPagerService.setCurrentItem(1);
                break;
            case R.id.radio_button_history:
                viewPagerService.setCurrentItem(2);
                break;
            default:
                break;

        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_server;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_tab:
                viewPagerService.setCurrentItem(0);
                break;
            case R.id.dis_tab:
                viewPagerService.setCurrentItem(1);
                break;
            case R.id.h5_tab:
                viewPagerService.setCurrentItem(2);
                break;

        }
    }

    private void setTextViewStyles(TextView textView) {
        // The gradient runs from x 0 to text size times character count as a width estimate. For
        // example, 4 characters at a 40px text size spread the two colors over 160px, and CLAMP
        // keeps the end color beyond that.
        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                textView.getPaint().getTextSize() * textView.getText().length(),
                0,
                Color.parseColor("#FF5ac8fb"),
                Color.parseColor("#FF52edc7"),
                Shader.TileMode.CLAMP
        );
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    private void setTextViewBlack(TextView textView) {
        // Both colors are black, so this replaces any earlier gradient shader with solid black.
        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                textView.getPaint().getTextSize() * textView.getText().length(),
                0,
                Color.parseColor("#FF000000"),
                Color.parseColor("#FF000000"),
                Shader.TileMode.CLAMP
        );
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * Highlights the label at index 0, 1 or 2 and turns the other two black; any other index
     * changes nothing.
     */
    public void scroller(int index) {
        switch (index) {
            case 0:
                setTextViewStyles(bttab);
                setTextViewBlack(distab);
                setTextViewBlack(h5tab);

                break;
            case 1:
                setTextViewStyles(distab);
                setTextViewBlack(bttab);
                setTextViewBlack(h5tab);

                break;

            case 2:
                setTextViewStyles(h5tab);
                setTextViewBlack(bttab);
                setTextViewBlack(distab);

                break;


        }
    }

}
