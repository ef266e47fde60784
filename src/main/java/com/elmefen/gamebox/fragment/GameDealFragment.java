/*
 * Shows a paged list of deals for one game in a RecyclerView. The first page is fetched in
 * onCreateView, and each load-more request raises pageCode and fetches again. getDealList appends
 * items whose box_type is "1" or "2" to allDealData, which the adapter shares, and then refreshes.
 * isDataOver stops paging after a short page or a failed result, and the deal_noresuorce layout
 * shows when the first page comes back empty.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DealAdapter;
import com.elmefen.gamebox.domain.DealBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.DealDetailActivity;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GameDealFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DealAdapter adapter;
    private List<DealBean.CBean.ListsBean> allDealData;
    private String ReverseOrder = "0";
    private String status = "0";
    private int pageCode = 1;
    /**
     * The game whose deals this fragment lists, read from its arguments in onCreateView.
     */
    private String GameName;
    /**
     * Becomes true once a page has fewer than 4 raw items or A is not positive; after that,
     * load-more only reports the end.
     */
    private boolean isDataOver = false;
    private int page_next = 1;
    private LinearLayout emptyView;
    private int page_total = 1;

    public static Fragment getInstance(String gameName){
        GameDealFragment gameDealFragment = new GameDealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GameName",gameName);
        gameDealFragment.setArguments(bundle);
        return gameDealFragment;

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_deal, container, false);
        context = getActivity();
        GameName = getArguments().getString("GameName");
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
        getDealList();
    }

    private void initView() {
        emptyView = fragment_view.findViewById(R.id.deal_noresuorce);
        recyclerView = fragment_view.findViewById(R.id.fragment_deal);
        allDealData = new ArrayList<>();
        adapter = new DealAdapter(R.layout.item_deal, allDealData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Safe indexing relies on the adapter showing exactly allDealData, the same list
                // object it was built with. Clicking opens the deal's details as a listing on
                // sale.
                DealDetailActivity.startSelf(context, allDealData.get(position).getId(), DealDetailActivity.TYPE_SELLING);

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When the data is finished, loadMoreEnd tells the adapter that no more pages
                // exist; otherwise the next page number is requested.
                if (isDataOver){
                    adapter.loadMoreEnd();
                }else {
                    pageCode++;
                    getDealList();
                }

            }
        },recyclerView);
    }
    private void getDealList() {
        NetWork.getInstance().requestDealList(GameName,MyApplication.id,ReverseOrder,status,pageCode+"",new OkHttpClientManager.ResultCallback<DealBean>(){

            @Override
            public void onResponse(DealBean response) {
                // A must parse as an integer; a value of 0 or less counts as failure and stops
                // paging.
                if (Integer.parseInt(response.getA()) > 0) {
                    // The empty-state check runs only for page 1 and uses the size before
                    // filtering, so a first page whose items are all filtered out still hides the
                    // placeholder.
                    if (pageCode == 1){
                        if (response.getC().getLists().size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Uses the unfiltered count. For example, a page of 3 items sets isDataOver,
                    // and the next load-more then ends paging.
                    if (response.getC().getLists().size() < 4){
                        isDataOver = true;
                    }
                    List<DealBean.CBean.ListsBean> lists = response.getC().getLists();
                    for (int i = 0; i<lists.size(); i++){
                        // Keeps only box_type "1" or "2"; other items are dropped without notice.
                        if (lists.get(i).getBox_type().equals("1") || lists.get(i).getBox_type().equals("2")){
                            allDealData.add(lists.get(i));
                        }
                    }
                    // A full refresh rather than a range insert, because the number of items kept
                    // varies after filtering.
                    adapter.notifyDataSetChanged();
                    page_next++;
                    page_total = response.getC().getTotal_page();
                }else {
                    isDataOver = true;
                    LogUtils.e("获取商品列表返回数据失败");
                }
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Request request, Exception e) {
                // 加载失败：页码退回，点击重试时再取这一页
                if (pageCode > 1) {
                    pageCode--;
                }
                adapter.loadMoreFail();
            }
        });

    }
}
