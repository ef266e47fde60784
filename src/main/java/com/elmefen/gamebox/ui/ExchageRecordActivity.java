/*
 * Lists the user's point exchange records with endless scrolling. getData(1) loads the first page.
 * A scroll listener asks for page + 1 when the list stops at its last row, unless a load is
 * running or the last page has arrived. Each successful page is appended to lists and the adapter
 * is refreshed; the empty view is shown only when nothing has loaded.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.PaymentRecordAdapter;
import com.elmefen.gamebox.domain.PayRecordsResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 积分兑换记录（Shop/score）：时间、积分、商品、状态，滑到底加载下一页
 */
public class ExchageRecordActivity extends BaseActivity {
    private List<PayRecordsResult.DataBean.ListsBean> lists = new ArrayList<>();
    private PaymentRecordAdapter adapter;
    private View ll_nodata;
    /**
     * Last page loaded successfully; it moves forward only in onResponse, so a failed request is
     * retried at the same page on the next scroll.
     */
    private int page = 1;
    /**
     * isDataOver stops further paging once the server reports the last page; isLoading blocks a
     * second request while one is in flight.
     */
    private boolean isDataOver = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_record);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "兑换记录");
        ll_nodata = findViewById(R.id.exchage_record_ll_nodata);
        RecyclerView recyclerView = findViewById(R.id.exchage_record_rv);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new PaymentRecordAdapter(context, lists);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads when scrolling stops with the final row visible; with 10
                // rows, a last visible position of 9 gives 9 + 1 == 10 and triggers the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isDataOver && !isLoading
                        && manager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    getData(page + 1);
                }
            }
        });
        getData(1);
    }

    private void getData(final int pageCode) {
        isLoading = true;
        NetWork.getInstance().getExchageRecordUrl(pageCode, new OkHttpClientManager.ResultCallback<PayRecordsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Clearing the flag on error lets a later scroll try the same page again.
                isLoading = false;
            }

            @Override
            public void onResponse(PayRecordsResult response) {
                isLoading = false;
                // A missing payload leaves page, the list and the end flag unchanged.
                if (response.getData() == null || response.getData().getLists() == null) {
                    return;
                }
                page = pageCode;
                lists.addAll(response.getData().getLists());
                // Paging ends when the current page reaches the total; for example, page 3 of 3
                // sets the flag.
                isDataOver = response.getData().getNow_page() >= response.getData().getTotal_page();
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole accumulated list, so an empty later page
                // does not bring it back.
                ll_nodata.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
