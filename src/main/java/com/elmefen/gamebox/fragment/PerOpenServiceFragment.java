/*
 * Shows a paged list of server entries for one flag value, loaded through
 * NetWork.requestOpenService and drawn by an OpenServiceBrvah adapter over the shared mBean list.
 * dealView reads the flag back from the arguments, wires the views and loads page 1. Reaching the
 * bottom of the list advances page and loads the next page. Pull-to-refresh resets to page 1 and
 * replaces the list. getData's callback appends each page to mBean, takes totalPage from the first
 * response and switches between the list and the empty view, while the page, totalPage and loading
 * fields are shared by the scroll listener and the callbacks.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.OpenServiceBrvah;
import com.elmefen.gamebox.domain.OldServerResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.AndroidVersionUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PerOpenServiceFragment extends WishesBaseFragment {
    private LinearLayout empty;
    private RecyclerView serviceRecycler;
    private SwipeRefreshLayout refreshLayout;
    private OpenServiceBrvah brvah;
    /**
     * Backing list handed to the adapter; the response callback fills it and item clicks index
     * into it by position.
     */
    private List<OldServerResult.ServerBean> mBean;
    private boolean isLollipop;
    /**
     * 1-based number of the last page asked for; the scroll listener raises it before a request
     * and onError lowers it again after a failed append.
     */
    private int page = 1;
    /**
     * -1 until the first response with a list sets it; a refresh does not update it afterwards.
     */
    private int totalPage = -1;
    private int mFlag;
    /**
     * True from a request until its answer or failure; no further page is asked for meanwhile.
     */
    private boolean loading = false;

    /**
     * The flag goes both into the field and into the arguments Bundle, because dealView reads it
     * from the arguments.
     */
    public static PerOpenServiceFragment getInstance(int flag) {
        PerOpenServiceFragment openServiceFragment = new PerOpenServiceFragment();
        openServiceFragment.setFlag(flag);
        // 也存入参数，系统重建页面时取回
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        openServiceFragment.setArguments(bundle);
        return openServiceFragment;
    }

    private void setFlag(int flag) {
        this.mFlag = flag;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_server_today;
    }

    @Override
    protected void dealView(View view) {
        // Needs the Bundle set by getInstance; reading it here restores mFlag when the system
        // recreates the fragment without calling the factory.
        setFlag(getArguments().getInt("flag"));
        isLollipop = AndroidVersionUtils.overLollipop();
        mBean = new ArrayList<>();
        initView();
        brvah = new OpenServiceBrvah(R.layout.item_recycler_service, mBean);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mBean, the same list the adapter draws, so both stay in
                // step after clear and addAll.
                GameDetailsLIActivity.startSelf(getContext(), mBean.get(position).getGid());
            }
        });
        brvah.disableLoadMoreIfNotFullPage(serviceRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        serviceRecycler.setLayoutManager(manager);

        serviceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom of the list, so this runs on every
                // scroll state change that happens at the bottom while no page is loading.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    // Example with totalPage 3: at the bottom with page 3, page becomes 4, which
                    // is above 3 and equals 3 + 1, so the toast shows once; later hits raise page
                    // to 5, 6 and so on with no toast and no request.
                    page++;
                    if (page > totalPage) {
                        if (page == totalPage + 1)
                            Toast.makeText(mContext, "数据已加载完成", Toast.LENGTH_SHORT).
                                    show();
                    } else getData(false, page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        serviceRecycler.setAdapter(brvah);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // needClear true makes the callback empty mBean before adding page 1, so the list
                // does not repeat.
                getData(true, page);
                // The spinner stops right away rather than when the response arrives.
                refreshLayout.setRefreshing(false);
            }
        });

        getData(false, page);
    }

    private void initView() {
        empty = findViewById(R.id.empty);
        serviceRecycler = findViewById(R.id.recycler_service);
        refreshLayout = findViewById(R.id.service_refresh_layout);
    }

    /**
     * The page parameter shadows the field, so the callbacks keep the number of this request even
     * if the field moves on.
     */
    private void getData(final boolean needClear, final int page) {
        loading = true;
        NetWork.getInstance().requestOpenService(page, String.valueOf(mFlag), new
                OkHttpClientManager.ResultCallback<OldServerResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loading = false;
                        // 这一页没有拿到：页码退回，下次到底部时再请求它
                        if (!needClear) {
                            // Example: a failed request for page 3 sets the field to 2, so the
                            // next bottom hit raises it to 3 and asks for the same page again.
                            PerOpenServiceFragment.this.page = page - 1;
                        }
                        Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(OldServerResult response) {
                        loading = false;
                        // A null list leaves the list and the empty view as they were, as a failed
                        // request does.
                        if (response != null && response.getServer() != null) {
                            // Visibility follows the size of this response only, not the size of
                            // mBean.
                            if (response.getServer().size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                serviceRecycler.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                serviceRecycler.setVisibility(View.VISIBLE);
                            }
                            if (needClear) {
                                mBean.clear();
                            }
                            // Only the first successful response sets the page count.
                            if (totalPage == -1) {
                                totalPage = response.getTotal_page();
                            }
                            mBean.addAll(response.getServer());
                            brvah.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // brvah is null until dealView has run.
        if (brvah != null) {
            brvah.notifyDataSetChanged();
        }
    }
}
