/*
 * Shows a paged list of voucher records in a RecyclerView, adding each page returned by
 * NetWork.getVouchersResult to datas. The first page loads on create, and later pages load when
 * the adapter's load-more fires. Over stops paging once the current page reaches the total page
 * count. isErr turns false after a page with no items, which makes load-more show a failure
 * instead of asking for more. pageCode is shared by the listener and the callbacks, and it is
 * stepped back when a request fails.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.VouchersAdapter;
import com.elmefen.gamebox.domain.VoucherResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class VouchersActivity extends BaseActivity {
    private TextView empty;
    private RecyclerView rvVouchers;
    /**
     * The adapter holds this same list, so pages are appended here and then notifyDataSetChanged
     * is called.
     */
    private List<VoucherResult.CBean.ListsBean> datas = new ArrayList<>();
    private VouchersAdapter adapter;
    private int pageCode = 1;
    /**
     * Set true once now_page is at least total_page and never set back, so each later load-more
     * only ends.
     */
    private boolean Over = false;
    /**
     * True after a page that had items, false after an empty one.
     */
    private boolean isErr = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);

        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title,R.id.tv_back,"代金券记录");

        empty = findViewById(R.id.empty);

        initRV();
    }

    private void initRV() {
        rvVouchers = findViewById(R.id.rv_vouchers);
        adapter = new VouchersAdapter(datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVouchers.setLayoutManager(layoutManager);
        rvVouchers.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (Over) {
                    // Shows the end-of-list footer instead of requesting another page.
                    adapter.loadMoreEnd();
                } else {
                    if (isErr) {
                        // The page number goes up before the request, so the first load-more asks
                        // for page 2. loadMoreComplete is called when the response arrives, so no
                        // other page is asked for meanwhile.
                        pageCode++;
                        getData();
                    } else {
                        // After an empty page, load-more shows the failure footer rather than
                        // asking for more.
                        adapter.loadMoreFail();
                    }
                }
            }
        }, rvVouchers);
        // First request, for page 1.
        getData();
    }


    private void getData() {
        NetWork.getInstance().getVouchersResult(pageCode + "", new OkHttpClientManager.ResultCallback<VoucherResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // 加载失败：页码退回，点击重试时再请求这一页
                if (pageCode > 1) {
                    // Only load-more requests have pageCode above 1; a failed first page just
                    // shows the toast. For example, a failed page 3 sets pageCode back to 2, so
                    // the retry raises it to 3 again.
                    pageCode--;
                    adapter.loadMoreFail();
                }
                Toast.makeText(VouchersActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(VoucherResult result) {

                // For example, now_page 3 with total_page 3 sets Over, so no page 4 is requested.
                if (result.getC().getNow_page() >= result.getC().getTotal_page()) {
                    Over = true;
                }
                // The empty view is hidden only once a page with items arrives, so an empty first
                // page leaves it visible.
                if (result.getC().getLists().size() > 0) {
                    empty.setVisibility(View.GONE);
                    isErr = true;
                } else {
                    isErr = false;
                }

                // Items are added only when A is "1", but loadMoreComplete runs either way so that
                // the loading state is released.
                if (result.getA().equals("1")) {
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                }
                adapter.loadMoreComplete();
            }
        });
    }
}
