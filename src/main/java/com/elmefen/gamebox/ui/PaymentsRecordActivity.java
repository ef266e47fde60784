/*
 * Shows recharge records on two pager pages, each a ChargeRecordFragment created with type 0 or 1,
 * under a pair of header buttons. Button taps and pager swipes both go through select, which
 * restyles the two buttons, relabels the column header and moves the pager, so the header and the
 * visible page stay in step. getData and getpayrecord each fetch one page of records on a
 * background thread and append it to lists, the list behind paymentRecordAdapter.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.PaymentRecordAdapter;
import com.elmefen.gamebox.domain.PayRecordsResult;
import com.elmefen.gamebox.fragment.ChargeRecordFragment;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PaymentsRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView navigation_title;
    private PaymentRecordAdapter paymentRecordAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared by both loaders; records are appended and never cleared.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists;
    /**
     * Set when a loaded page is the last one the server reports.
     */
    private boolean isDataOver = false;
    private int pagecode = 1;
    private int lastVisibleItem = 0;
    private Button payment_btn1, payment_btn2;
    private LinearLayout payment_ll_nodata;
    private TextView payments_tv_payway;
    private ViewPager viewPager;

    private int type = 0;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_record);
        lists = new ArrayList<>();
        initView();
        //显示状态栏并设置状态栏文字颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();

        context = this;
    }

    private void initView() {
        payment_btn1 = findViewById(R.id.payment_btn1);
        payment_btn2 = findViewById(R.id.payment_btn2);
        payment_ll_nodata = findViewById(R.id.payment_ll_nodata);
        payments_tv_payway = findViewById(R.id.payments_tv_payway);
        payment_btn1.setOnClickListener(this);
        payment_btn2.setOnClickListener(this);

        navigation_title = findViewById(R.id.navigation_title);
        navigation_title.setText("充值记录");
        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(context);

        paymentRecordAdapter = new PaymentRecordAdapter(context, lists);

        viewPager = findViewById(R.id.payrecord_viewpager);
        //添加要滑动的页面的集合
        final List<Fragment> mFragments = new ArrayList<>();
        // Fragment order fixes the page index: page 0 holds type 0 and page 1 holds type 1,
        // matching the cases in select.
        mFragments.add(ChargeRecordFragment.getInstance(0));
        mFragments.add(ChargeRecordFragment.getInstance(1));
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            // Only logs the position, then defers to the default instantiation, which reuses a
            // fragment the FragmentManager already holds.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header buttons in step with a swipe. The setCurrentItem call inside
                // select targets the page that is already selected, so it does not fire another
                // page-change event.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * Loads one page of records via searchPtbOrder for the current user. The network call runs in
     * doInBackground, and the list is updated in onPostExecute on the UI thread.
     */
    private void getData(final int pagecode) {
        new AsyncTask<Void, Void, PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(PaymentsRecordActivity.this).searchPtbOrder(MyApplication.id, MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                // A null result or null list shows the empty-state view and stops. An empty but
                // non-null list adds nothing and leaves the view unchanged.
                if (payRecordsResult == null || payRecordsResult.getData().getLists() == null) {
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                // For example, now_page 2 of total_page 2 marks the records as complete.
                if (payRecordsResult.getData().getTotal_page() == payRecordsResult.getData().getNow_page()) {
                    isDataOver = true;
                }

                for (int i = 0; i < payRecordsResult.getData().getLists().size(); i++) {
                    lists.add(payRecordsResult.getData().getLists().get(i));
                }
                paymentRecordAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Same flow as getData but fetches through getGamePayRecords. It notifies the adapter once
     * before the checks as well as after appending.
     */
    private void getpayrecord(final int pagecode) {

        new AsyncTask<Void, Void, PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(PaymentsRecordActivity.this).getGamePayRecords(MyApplication.id, MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                paymentRecordAdapter.notifyDataSetChanged();
                if (payRecordsResult.getData().getLists() == null) {
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                if (payRecordsResult.getData().getTotal_page() == payRecordsResult.getData().getNow_page()) {
                    isDataOver = true;
                }

                for (int i = 0; i < payRecordsResult.getData().getLists().size(); i++) {
                    lists.add(payRecordsResult.getData().getLists().get(i));
                }
                paymentRecordAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payment_btn1:
                select(0);
                break;
            case R.id.payment_btn2:
                select(1);
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }

    /**
     * 选择头部
     */
    private void select(int position) {
        // Each case hides the empty-state view, sets the header label for that record type, swaps
        // the green background and text colours between the two buttons, then shows the matching
        // pager page. Any other position is ignored.
        switch (position) {
            case 0:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值方式");
                payment_btn1.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn2.setBackgroundResource(R.color.common_white);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_white));
                payment_btn2.setTextColor(getResources().getColor(R.color.green));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值游戏");
                payment_btn1.setBackgroundResource(R.color.common_white);
                payment_btn2.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn1.setTextColor(getResources().getColor(R.color.green));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_white));
                viewPager.setCurrentItem(1);
                break;
        }
    }


}
