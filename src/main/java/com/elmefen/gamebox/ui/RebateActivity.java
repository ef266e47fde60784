/*
 * Shows the rebate screen as two swipeable tabs under a white status bar with dark icons: one tab
 * is for applying for a rebate and one for the rebate record. onCreate sets the layout and status
 * bar, then initViews wires the toolbar, fills the title and fragment lists, and binds the pager
 * to the tab strip. The toolbar's left image is the only click handled, and it closes the screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.RebateApplyFragment;
import com.elmefen.gamebox.fragment.RebateRecordFragment;
import com.elmefen.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：返利申请界面
 */

public class RebateActivity extends FragmentActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();
    private TextView toolbarTitle;
    private ImageView toolbarLeft;

    /**
     * Opens this screen from the given context with no extras.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, RebateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();

        initViews();
    }

    private void initViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("返利");

        toolbarLeft = findViewById(R.id.toolbar_image_left);
        toolbarLeft.setOnClickListener(this);

        // Titles and fragments are added in matching order, so index 0 pairs "申请返利" (apply for
        // rebate) with RebateApplyFragment and index 1 pairs "返利记录" (rebate record) with
        // RebateRecordFragment. Keep both lists the same length and order when adding a tab.
        stringList.add("申请返利");
        stringList.add("返利记录");
        fragmentList.add(new RebateApplyFragment());
        fragmentList.add(new RebateRecordFragment());

        tabLayout = findViewById(R.id.tab_layout_event);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The indicator height is in pixels, so 10 means 10 px whatever the screen density.
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.green));

        viewPager = findViewById(R.id.view_pager_event);
        viewPager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), fragmentList, stringList));
        // Runs after setAdapter so the tab strip is built from the pager's adapter, with one tab
        // per page.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that init set up in onCreate.
        ImmersionBar.with(this).destroy();
    }
}
