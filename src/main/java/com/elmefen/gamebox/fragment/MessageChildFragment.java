/*
 * Paged news list that is built only when its tab first becomes visible. lazyLoad reads type,
 * wires pull-to-refresh and the scroll listener, then requests page 1. Refresh, scrolling and the
 * first load all go through getData. A page-1 reply replaces the list and resets isEnd, and later
 * pages are appended. An empty or null page sets isEnd, so scrolling stops asking. A tap on an
 * item opens the detail screen with that item's url.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.EventAdapter;
import com.elmefen.gamebox.domain.MessageNewsResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.MessageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 资讯列表页：type 1 游戏新闻（Information/news），2 游戏活动（Information/activitys）。
 * 下拉刷新，滑到底加载下一页，返回空页时不再加载；点击打开资讯详情
 */
public class MessageChildFragment extends LazyLoadFragment implements EventAdapter.OnItemClickListener {
    private int type;
    private int page = 1;
    /**
     * Set by an empty page and cleared only by a page-1 reply, so pull-to-refresh reopens paging.
     */
    private boolean isEnd = false;
    /**
     * Blocks the scroll listener while a request is pending; both callbacks clear it.
     */
    private boolean isLoading = false;
    private List<MessageNewsResult.ListsBean> mBeans = new ArrayList<>();
    private EventAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View empty;

    public static Fragment getInstance(int type) {
        MessageChildFragment fragment = new MessageChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void lazyLoad() {
        type = getArguments().getInt("type");
        empty = findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(1);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.message_rv);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new EventAdapter(mBeans, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads when scrolling stops on the last row. Example: with 20 rows, a last
                // visible index of 19 requests page + 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isEnd && !isLoading
                        && manager.findLastVisibleItemPosition() == mBeans.size() - 1) {
                    getData(page + 1);
                }
            }
        });
        getData(1);
    }

    private void getData(final int pageCode) {
        isLoading = true;
        NetWork.getInstance().getMessageList(type, pageCode, new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
                // The spinner is stopped on failure too. page and isEnd stay unchanged, so the
                // next scroll retries the same page.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(MessageNewsResult response) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // A page-1 reply, from refresh or the first load, replaces the rows and reopens
                // paging.
                if (pageCode == 1) {
                    mBeans.clear();
                    isEnd = false;
                }
                // page follows the reply even when it is empty. Example: after an empty page 3,
                // page is 3 and isEnd blocks further requests until a refresh.
                page = pageCode;
                if (response.getLists() == null || response.getLists().isEmpty()) {
                    isEnd = true;
                } else {
                    mBeans.addAll(response.getLists());
                }
                adapter.notifyDataSetChanged();
                empty.setVisibility(mBeans.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(String url, String id) {
        MessageDetailsActivity.startSelf(getActivity(), url);
    }
}
