/*
 * Shows a game ranking page: the first three entries of page 1 fill a header with name, type, icon
 * and an open-or-download label, and every later entry goes into a paged list below it. Page 1 is
 * loaded on each resume and on pull-to-refresh, and further pages are loaded when the adapter asks
 * for more. All loads go through getRankData, which shares the pagecode counter with its callers:
 * each caller passes the current page and then increments, and a failed request sets the counter
 * back so a retry asks for the same page. topDatas keeps page 1 for the header's click handlers,
 * and datas backs the adapter.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.GameAdapter;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RankListFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private GameAdapter adapter;
    /**
     * Next page to request; it starts at 1 and is always one ahead of the request just sent.
     */
    private int pagecode=1;
    /**
     * Entries shown as list rows: page 1 from its fourth entry on, then every later page in full.
     * The adapter holds this same list, so it changes in place and is followed by
     * notifyDataSetChanged.
     */
    private List<AllGameResult.ListsBean> datas=new ArrayList<>();
    /**
     * The whole latest page 1, not just three entries; onClick reads indices 0 to 2 from it.
     */
    private List<AllGameResult.ListsBean> topDatas=new ArrayList<>();
    private TextView firstGame,secGame,thriGame;
    private ImageView firstIcon,secIcon,thriIcon;
    private LinearLayout first,second,thrid;
    private TextView firstType,secType,thriType;
    private String edition="0";
    private String pktype="";
    private TextView first_down_text, second_down_text, third_down_text;

    /**
     * Sets edition and package type before the fragment is shown. Every rank request sends both,
     * so a fragment made without this keeps edition "0" and an empty package type. Both are kept
     * in the arguments too, so a page the system rebuilds sends the same.
     */
    public static RankListFragment getIntance(String edition, String packagetype){
        RankListFragment fragment=new RankListFragment();
        fragment.setEdition(edition,packagetype);
        Bundle bundle=new Bundle();
        bundle.putString("edition",edition);
        bundle.putString("pktype",packagetype);
        fragment.setArguments(bundle);
        return fragment;
    }
    public void setEdition(String edition, String pktype) {
        this.edition = edition;
        this.pktype = pktype;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view=inflater.inflate(R.layout.champion_view,container,false);
        // Reads the values stored by getIntance, so getArguments() must not be null; a fragment
        // built with the plain constructor fails here.
        setEdition(getArguments().getString("edition"),getArguments().getString("pktype"));
        initView();
        context=getActivity();
        return fragment_view;
    }

    private void initData() {
        getRankData(pagecode);
    }

    private void initView() {
        recyclerView=(RecyclerView)fragment_view.findViewById(R.id.ranklist_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // The header is inflated with the list's parent for layout params only and is not
        // attached, because the adapter adds it as a header view.
        View view=getLayoutInflater().inflate(R.layout.rank_top_view,(ViewGroup)recyclerView.getParent(),false);
        firstGame=(TextView)view.findViewById(R.id.first_game_name);
        secGame=(TextView) view.findViewById(R.id.second_game_name);
        thriGame=(TextView) view.findViewById(R.id.third_game_name);
        firstIcon=(ImageView)view.findViewById(R.id.first_game_icon);
        secIcon=(ImageView)view.findViewById(R.id.sencond_game_icon);
        thriIcon=(ImageView)view.findViewById(R.id.third_game_icon);
        first=(LinearLayout)view.findViewById(R.id.first_parent);
        second=(LinearLayout)view.findViewById(R.id.sencond_parent);
        thrid=(LinearLayout)view.findViewById(R.id.third_parent);
        firstType=(TextView)view.findViewById(R.id.first_game_info);
        secType=(TextView)view.findViewById(R.id.second_game_info);
        thriType=(TextView)view.findViewById(R.id.third_game_info);
        second_down_text=(TextView) view.findViewById(R.id.second_down_text);
        first_down_text=(TextView)view.findViewById(R.id.first_down_text);
        third_down_text=(TextView)view.findViewById(R.id.third_down_text);
        second_down_text.setOnClickListener(this);
        first_down_text.setOnClickListener(this);
        third_down_text.setOnClickListener(this);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        thrid.setOnClickListener(this);
        refreshLayout=(EasyRefreshLayout)fragment_view.findViewById(R.id.ranklist_refesh_layout);
        // The refresh layout's own load-more is turned off so only the adapter's load-more
        // listener pages the list.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter=new GameAdapter(R.layout.game_item,datas);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameDetailsLIActivity.startSelf(context,datas.get(position).getId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The post-increment sends the current page and then advances. For example, after
                // resume loads page 1 the counter is 2, so this asks for page 2 and leaves 3.
                getRankData(pagecode++);
            }
        },recyclerView);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // The page counter is reset and the shared list is emptied at once, before the
                // delayed reload.
                pagecode=1;
                adapter.setNewData(datas);
                datas.clear();
                // After 1000 ms page 1 is requested and the counter moves to 2. The refresh
                // animation ends as soon as the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRankData(pagecode++);
                        refreshLayout.refreshComplete();
                    }
                },1000);
            }
        });
    }

    /**
     * Requests one rank page for the current edition and package type. The parameter shadows the
     * field, so inside the callbacks pagecode means the page this call asked for.
     */
    public void getRankData(final int pagecode){
        NetWork.getInstance().requestRankGameUrl(edition,pktype, MyApplication.imei, pagecode, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // 这一页没有拿到：页码退回到它，加载更多显示失败，点击重试时再请求这一页
                RankListFragment.this.pagecode = pagecode;
                refreshLayout.loadMoreComplete();
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(AllGameResult response) {
                // A missing list is handled like a failure, but the page counter is not rolled
                // back.
                if (response.getLists()==null){
                    refreshLayout.loadMoreComplete();
                    adapter.loadMoreFail();
                    return;
                }
                // Page 1 is the only page that fills the header. topDatas is replaced, not
                // appended, so the click handlers always refer to the latest first page.
                if (pagecode==1){
                    topDatas.clear();
                    topDatas.addAll(response.getLists());
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.mipmap.wancms_deal_default)
                            .error(R.mipmap.wancms_deal_default)
                            .circleCrop();
                    // The first three entries fill the header, the rest go into the list
                    switch (response.getLists().size()){
                        case 0:

                            break;
                            case 1:
                                // The label reads open if the entry's package is installed on the
                                // device, otherwise download; onClick uses this text to choose its
                                // action.
                                if (APPUtil.isAPPInstalled(context,response.getLists().get(0).getApkname())){
                                    first_down_text.setText("打开");
                                }else {
                                    first_down_text.setText("下载");
                                }
                                firstGame.setText(response.getLists().get(0).getGamename());
                                firstType.setText(response.getLists().get(0).getTypeword());
                                try {
                                    // Icon loading errors are caught and printed so one bad image
                                    // cannot stop the rest of the header from being filled.
                                    Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                        case 2:
                            if (APPUtil.isAPPInstalled(context,response.getLists().get(0).getApkname())){
                                first_down_text.setText("打开");
                            }else {
                                first_down_text.setText("下载");
                            }
                            firstGame.setText(response.getLists().get(0).getGamename());
                            firstType.setText(response.getLists().get(0).getTypeword());
                            try {
                                Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (APPUtil.isAPPInstalled(context,response.getLists().get(1).getApkname())){
                                second_down_text.setText("打开");
                            }else {
                                second_down_text.setText("下载");
                            }
                            secGame.setText(response.getLists().get(1).getGamename());
                            secType.setText(response.getLists().get(1).getTypeword());
                            try {
                                Glide.with(context).load(response.getLists().get(1).getPic1()).into(secIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        // Three or more entries fill all three header slots. The fourth entry
                        // onward is left for the loop below.
                        default:
                            if (APPUtil.isAPPInstalled(context,response.getLists().get(0).getApkname())){
                                first_down_text.setText("打开");
                            }else {
                                first_down_text.setText("下载");
                            }
                            firstGame.setText(response.getLists().get(0).getGamename());
                            firstType.setText(response.getLists().get(0).getTypeword());
                            try {
                                Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (APPUtil.isAPPInstalled(context,response.getLists().get(1).getApkname())){
                                second_down_text.setText("打开");
                            }else {
                                second_down_text.setText("下载");
                            }
                            secGame.setText(response.getLists().get(1).getGamename());
                            secType.setText(response.getLists().get(1).getTypeword());
                            try {
                                Glide.with(context).load(response.getLists().get(1).getPic1()).into(secIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (APPUtil.isAPPInstalled(context,response.getLists().get(2).getApkname())){
                                third_down_text.setText("打开");
                            }else {
                                third_down_text.setText("下载");
                            }
                            thriGame.setText(response.getLists().get(2).getGamename());
                            thriType.setText(response.getLists().get(2).getTypeword());
                            try {
                                Glide.with(context).load(response.getLists().get(2).getPic1()).into(thriIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                    }

                    // Example: a first page of 10 entries puts entries 0 to 2 in the header and
                    // adds entries 3 to 9 as seven list rows. With three or fewer entries, no rows
                    // are added.
                    for (int i=3;i<response.getLists().size();i++){
                        datas.add(response.getLists().get(i));
                    }

                }else {
                    datas.addAll(response.getLists());
                }
                adapter.notifyDataSetChanged();
                // Example: now_page 3 with total_page 3 ends paging, so the adapter stops asking
                // for more. Otherwise it marks this load done and can ask again.
                if (response.getNow_page()>=response.getTotal_page()){
                    adapter.loadMoreEnd();
                }else {
                    adapter.loadMoreComplete();
                }
                // Stops the refresh layout's load state on every successful page, whether the page
                // came from a refresh or from load-more.
                if (refreshLayout!=null) {
                    refreshLayout.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Each header slot acts only if topDatas has an entry at its index. For example, if page 1
        // had two entries, taps on the third slot do nothing.
        switch (v.getId()){
            case R.id.first_down_text:
                if (topDatas.size()>0) {
                    // The label set when the header was filled decides the action: the open label
                    // launches the installed app by package name, and any other text opens the
                    // game's detail page.
                    if (first_down_text.getText().toString().equals("打开")) {
                        try {
                            APPUtil.openOtherApp(context, topDatas.get(0).getApkname());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        GameDetailsLIActivity.startSelf(context,topDatas.get(0).getId());
                    }
                }
                break;
            case R.id.second_down_text:
                if (topDatas.size()>1) {
                    if (second_down_text.getText().toString().equals("打开")) {
                        try {
                            APPUtil.openOtherApp(context, topDatas.get(1).getApkname());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        GameDetailsLIActivity.startSelf(context,topDatas.get(1).getId());
                    }
                }
                break;
            case R.id.third_down_text:
                if (topDatas.size()>2) {
                    if (third_down_text.getText().toString().equals("打开")) {
                        try {
                            APPUtil.openOtherApp(context, topDatas.get(2).getApkname());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        GameDetailsLIActivity.startSelf(context,topDatas.get(2).getId());
                    }
                }
                break;
            case R.id.first_parent:
                if (topDatas.size()>0){
                   // Tapping anywhere on a slot's layout always opens the detail page, whatever
                   // its label says.
                   GameDetailsLIActivity.startSelf(context,topDatas.get(0).getId());
                }
                break;
            case R.id.sencond_parent:
                if (topDatas.size()>1){
                    GameDetailsLIActivity.startSelf(context,topDatas.get(1).getId());
                }
                break;
            case R.id.third_parent:
                if (topDatas.size()>2){
                    GameDetailsLIActivity.startSelf(context,topDatas.get(2).getId());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Every resume clears both lists and reloads from page 1. Returning to the screen always
        // resets scroll depth to the first page; the adapter is told of the emptied list at once.
        super.onResume();
        datas.clear();
        adapter.notifyDataSetChanged();
       topDatas.clear();
        pagecode=1;
       // Sends page 1 and leaves the counter at 2, so the first load-more asks for page 2.
       getRankData(pagecode++);
    }
}
