/*
 * Shows one tab of the user's trade records, paging through requestDealRecord with the model
 * argument as its filter. onCreateView builds the list and wires load-more and the three row
 * buttons. onResume calls refresh, which resets page to 1, clears data and fetches again, so the
 * list reloads each time the screen comes back. getRecord and the button handlers share page and
 * data, and a successful off-shelf also calls refresh. The how-to-use button fetches the deal
 * detail and shows it in a dialog.
 */
package com.elmefen.gamebox.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DealRecordAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.DealDetailBean;
import com.elmefen.gamebox.domain.DealRecordBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.DealSellActivity;
import com.elmefen.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 交易记录的一页：参数 model 为 DealRecordActivity.DEAL_ALL..DEAL_SELLOUT，按它取我的交易记录；
 * 可下架、修改出售中的商品，查看已购买账号的使用方法
 */
public class DealRecordFragment extends BaseFragment {
    /**
     * Sent to the server as a string; it is 0 when the fragment got no arguments.
     */
    private int model;
    /**
     * Next page to request. It advances only after a non-empty reply and returns to 1 in refresh.
     */
    private int page = 1;
    /**
     * The adapter is given this same list instance, so rows added here show after
     * notifyDataSetChanged.
     */
    private List<DealRecordBean.CBean.ListsBean> data = new ArrayList<>();
    private DealRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_deal_record, container, false);
        context = getActivity();
        model = getArguments() == null ? 0 : getArguments().getInt("model");
        RecyclerView recyclerView = fragment_view.findViewById(R.id.recycler_deal_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DealRecordAdapter(R.layout.item_deal_record, data);
        adapter.setEmptyView(R.layout.view_empty);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getRecord();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's id is the key for all three actions.
                String id = data.get(position).getId();
                switch (view.getId()) {
                    case R.id.text_offshelf:
                        offShelf(id);
                        break;
                    case R.id.text_modify:
                        // Opens the edit screen. When the user comes back, onResume refreshes the
                        // list and the edited item's new state shows.
                        DealSellActivity.startSelfModify(context, id);
                        break;
                    case R.id.text_howtouse:
                        howToUse(id);
                        break;
                }
            }
        });
        return fragment_view;
    }

    /**
     * 每次回到界面都从第一页重新取，修改或下架后的状态随之更新
     */
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built in onCreateView, which runs before onResume, so refresh can use it.
        refresh();
    }

    private void refresh() {
        page = 1;
        data.clear();
        // Hands the emptied list back to the adapter before page 1 is fetched again.
        adapter.setNewData(data);
        getRecord();
    }

    private void getRecord() {
        // Records which page this request is for. Example: page 3 is in flight, the user leaves
        // and returns, and refresh sets page to 1. The late page-3 reply then sees 3 != 1 and is
        // dropped instead of being appended after the new page 1.
        final int requested = page;
        NetWork.getInstance().requestDealRecord(String.valueOf(model), requested, new OkHttpClientManager.ResultCallback<DealRecordBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                // page is not advanced, so the next load-more asks for the same page again.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(DealRecordBean response) {
                // 刷新后才到的旧页不再加入
                if (requested != page) {
                    return;
                }
                // A null c, a null list or an empty list all mean no more rows; loadMoreEnd stops
                // further load-more requests.
                if (response.getC() == null || response.getC().getLists() == null || response.getC().getLists().isEmpty()) {
                    adapter.loadMoreEnd();
                    return;
                }
                // Incremented only on a non-empty reply. Example: after page 1 arrives, page
                // becomes 2 for the next scroll.
                page++;
                data.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        });
    }

    private void offShelf(String id) {
        NetWork.getInstance().requestDealOff(id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "下架失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                // The server text b is shown whatever the outcome. Only an a equal to "1" reloads
                // the list, so the item's new state appears.
                Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                if ("1".equals(response.getA())) {
                    refresh();
                }
            }
        });
    }

    /**
     * 已购买的账号：显示游戏、区服、小号和二级密码
     */
    private void howToUse(String id) {
        NetWork.getInstance().requestDealDetail(id, new OkHttpClientManager.ResultCallback<DealDetailBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "获取账号信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealDetailBean response) {
                DealDetailBean.CBean deal = response.getC();
                // Any a other than "1", or a missing c, shows b instead of the dialog.
                if (!"1".equals(response.getA()) || deal == null) {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Game, server, nickname and secondary code, followed by fixed instructions on how
                // to use the account.
                String message = "游戏：" + deal.getGamename()
                        + "\n区服：" + deal.getServer()
                        + "\n小号：" + deal.getNickname()
                        + "\n二级密码：" + deal.getSecondary_code()
                        + "\n\n账号已转入您的平台账号：下载该游戏，用本平台账号登录，选择上面的小号进入游戏即可。";
                new AlertDialog.Builder(context).setTitle("使用方法").setMessage(message)
                        .setPositiveButton("知道了", null).show();
            }
        });
    }
}
