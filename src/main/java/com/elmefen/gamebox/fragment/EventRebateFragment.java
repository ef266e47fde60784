/*
 * Holds a flag given through getInstance and opens MessageDetailsActivity for a clicked event id
 * through the EventAdapter callback. dealView does nothing, so no list, adapter or refresh layout
 * is wired up.
 */
package com.elmefen.gamebox.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.EventAdapter;
import com.elmefen.gamebox.domain.EventBean;
import com.elmefen.gamebox.ui.MessageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏返利fragment
 */

public class EventRebateFragment extends WishesBaseFragment implements EventAdapter.OnItemClickListener {
    private int page;
    private int flag;
    private EventAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<EventBean.ListsBean> mBeans = new ArrayList<>();

    /**
     * The flag goes through a setter rather than the arguments bundle, so a fragment the framework
     * recreates keeps the default 0.
     */
    public static EventRebateFragment getInstance(int flag) {
        EventRebateFragment fragment = new EventRebateFragment();
        fragment.setFlag(flag);
        return fragment;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_event_rebate;
    }

    @Override
    protected void dealView(View view) {
    }


    /**
     * Only the id is passed on to the detail screen; name is ignored.
     */
    @Override
    public void onClick(String id, String name) {
        MessageDetailsActivity.startSelf(mContext, id);
    }


}
