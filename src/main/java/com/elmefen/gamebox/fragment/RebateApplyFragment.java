/*
 * Lists the signed-in user's rebate entries, each of which can be opened to apply. Data is loaded
 * on every resume while logged in and again on swipe-to-refresh. Each load clears the shared
 * mBeans list before adding the response, so the adapter, which holds the same list, shows only
 * the latest data. Tapping an entry posts it as a sticky EventBus event and then starts
 * RebateInfoActivity with the entry's fields.
 */
package com.elmefen.gamebox.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.RebateApplyAdapter;
import com.elmefen.gamebox.domain.RebateBean;
import com.elmefen.gamebox.myinterface.OnItemClickListenerImp;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.RebateInfoActivity;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class RebateApplyFragment extends WishesBaseFragment {
    private String date;
    private List<RebateBean.CBean> mBeans = new ArrayList<>();
    private RebateApplyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Captured once in dealView and only if logged in then; refresh uses it, so it stays null if
     * the user was logged out when the view was built.
     */
    private String userName;
    private SwipeRefreshLayout refreshLayout;
    private ConstraintLayout emptyView;
    @Override
    public void onResume() {
        super.onResume();
        // Reads the username from MyApplication on each resume, not userName, so a login made
        // after the view was built is picked up here.
        if (MyApplication.isLogined) {
            getData(true, MyApplication.username);
        }
    }

    @Override
    protected void dealView(View view) {
        refreshLayout = findViewById(R.id.rebate_refresh);
        emptyView = findViewById(R.id.empty_root);
        mRecyclerView = findViewById(R.id.recycler_rebate);
        mAdapter = new RebateApplyAdapter(mContext, mBeans);
        mAdapter.setClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(int position) {
                // The event is posted as sticky so the activity started next can still receive the
                // entry after it subscribes.
                EventBus.getDefault().postSticky(mBeans.get(position));
                RebateInfoActivity.startSelf(
                        mContext,
                        MyApplication.username,
                        mBeans.get(position).getDate(),
                        mBeans.get(position).getGid(),
                        mBeans.get(position).getAddition(),
                        mBeans.get(position).getUser_amount(),
                        mBeans.get(position).getGamename());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loading = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With userName null, getData sends no request.
                getData(true, userName);
            }
        });

        if (MyApplication.isLogined)
            userName=MyApplication.username;

    }

    /**
     * Does nothing when username is null. On error it only stops the refresh spinner, and the
     * current entries stay in place.
     */
    private void getData(Boolean isNeedClear, String username) {
        if (username != null) {
            NetWork.getInstance().getRebateData(new OkHttpClientManager.ResultCallback<RebateBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(RebateBean bean) {
                    // The list is cleared before the null checks, so a missing body or list still
                    // empties the screen when isNeedClear is true.
                    if (isNeedClear) {
                        mBeans.clear();
                    }
                    List<RebateBean.CBean> cBeans = bean != null ? bean.getC() : null;
                    // On a missing body or list, the adapter is told of the cleared entries and
                    // the spinner is stopped.
                    if (bean==null ||cBeans == null) {
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        return;
                    }

                    mBeans.addAll(cBeans);
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // The empty placeholder is hidden only once a list has arrived.
                    emptyView.setVisibility(View.GONE);



                }
            }, username);

        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_apply;
    }
}
