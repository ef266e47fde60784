/*
 * Shows the registration screen, where two tabs switch a ViewPager between PhoneFragment and
 * UserNameFragment and a slider view under the tabs marks the current one. onCreate must run
 * initUI before initClickEvents and initData, since both use the views it finds. The slider is
 * first placed through a global layout listener and mHandler, once layout has given tv_installed a
 * size. After that, resetImgs moves the slider and recolours the tab labels whenever a tab is
 * tapped or a page is swiped. The soft keyboard is hidden on every tab tap and page change, and
 * RECEIVE_SMS is requested at start if it is denied.
 */
package com.elmefen.gamebox.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.PhoneFragment;
import com.elmefen.gamebox.fragment.UserNameFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册界面
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private View v_slider;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private TextView tv_notinstalled, tv_installed;
    private ImageView back;
    private Context context;
    private TextView textView;// 收起键盘

    /**
     * Places the slider using sliderLeft and tv_installed's width. The message content is ignored,
     * and the handler runs on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast requires v_slider's parent to be a FrameLayout; any other parent type would
            // throw ClassCastException here and in resetImgs.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            params.width = tv_installed.getWidth();
            params.leftMargin = sliderLeft;
            v_slider.setLayoutParams(params);
        }
    };
    /**
     * Left edge of tv_installed relative to its parent, set by the layout listener before the
     * handler message is sent.
     */
    private int sliderLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initUI();
        initClickEvents();
        initData();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();

        // Asks for RECEIVE_SMS with request code 16, but only when the permission is currently
        // denied and the device runs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 16);
            }
        }
    }

    private void initUI() {
        textView = findViewById(R.id.navigation_title);
        textView.setText("注册");
        viewPager = findViewById(R.id.viewPager);
        v_slider = findViewById(R.id.v_slider);
        tv_installed = findViewById(R.id.tv_installed);
        tv_notinstalled = findViewById(R.id.tv_notinstalled);
        // Width and left position stay zero until the first layout pass, so they are read in
        // onGlobalLayout. The listener then removes itself, so the slider is placed this way only
        // once.
        tv_installed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                sliderLeft = tv_installed.getLeft();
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

    /**
     * 初始化数据，viewpager适配器
     */
    private void initData() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new PhoneFragment());
        mFragments.add(new UserNameFragment());
        // getItem returns the instances stored in mFragments, so page 0 is PhoneFragment and page
        // 1 is UserNameFragment, matching tv_installed and tv_notinstalled.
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

            // Keeps the labels and slider in step with swipes, so a swipe and a tab tap end in the
            // same state.
            @Override
            public void onPageSelected(int position) {
                hideKeyboard();
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                hideKeyboard();
            }
        });
    }

    /**
     * Colours the selected label green and the other black, then moves the slider to the selected
     * label's x position on screen. For example, if tv_notinstalled starts at x = 540 on screen,
     * position 1 gives a left margin of 540. Any other position leaves the colours unchanged and
     * sets the margin to 0.
     */
    private void resetImgs(int position) {
        int[] location = new int[2];
        int leftMargin = 0;
        switch (position) {
            case 0:
                tv_installed.setTextColor(getResources().getColor(R.color.green));
                tv_notinstalled.setTextColor(getResources().getColor(R.color.black));
                tv_installed.getLocationOnScreen(location);
                leftMargin = location[0];

                break;
            case 1:
                tv_installed.setTextColor(getResources().getColor(R.color.black));
                tv_notinstalled.setTextColor(getResources().getColor(R.color.green));
                tv_notinstalled.getLocationOnScreen(location);
                leftMargin = location[0];
                break;

            default:
                break;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        // The slider width always comes from tv_installed, for either tab.
        params.width = tv_installed.getWidth();
        params.leftMargin = leftMargin;
        v_slider.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so every click, including back, hides the keyboard first.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.tv_installed:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_notinstalled:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can return null, and in that case nothing is done.
        if (imm != null) {
            // Any view's token in the window serves here. HIDE_NOT_ALWAYS leaves the keyboard up
            // if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
