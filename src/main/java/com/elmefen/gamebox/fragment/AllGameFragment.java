/*
 * Shows a game list split into category tabs. It loads the categories first, then loads the games
 * of the chosen category page by page. onCreateView builds the views and requests the categories,
 * and their reply adds one tab for each category. Tab selection, pull-to-refresh and the adapter's
 * load-more each call getAllGameData with a page number and a category id. The list
 * mAllSearchResultData is shared with the adapter. pagecode, gameTypeId and listSize are shared by
 * these callers, and later replies read and change them. Replies that belong to a category other
 * than the current one are discarded.
 */
package com.elmefen.gamebox.fragment;

import android.app.DownloadManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.CategoryAdapter;
import com.elmefen.gamebox.adapter.GameAdapter;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.GameTypeResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AllGameFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<AllGameResult.ListsBean> mAllSearchResultData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private GameAdapter gameAdapter;
    private  TextView tvCategory;
    private TabLayout tabLayout;
    /**
     * Number of entries in the most recent page reply; load-more reads it to decide whether more
     * pages remain.
     */
    private int listSize;
    private  NavigationView navigationView;
    private ListView allgame_lv_nav;
    private String edition;
    private RecyclerView categoryRecyclerView;
    public int positionItem;

    /**
     * Stores edition on the new instance before it is attached, so it is set by the time any
     * lifecycle method runs.
     */
    public static AllGameFragment getInstance(String edition) {
        AllGameFragment allGameFragment = new AllGameFragment();
        allGameFragment.setEdition(edition);
        return allGameFragment;
    }


    /**
     * Static, so every instance of this fragment shares one value.
     */
    public   static String gid = "";
    public   static Double downloadPercent = 0d;//全局静态变量，百分比
    boolean isRegister = false;
    private RelativeLayout allgame_relativelayout;
    boolean isCompelete = false;
    /**
     * Starts at 1; reset on refresh, when the category list loads and when a tab is chosen, and
     * increased only by load-more.
     */
    private int pagecode = 1;//当前页数
    private int lastVisibleItem = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists and context are set up here, before onCreateView, because initView hands
        // mAllSearchResultData to the adapter and the callbacks use context.
        context=getActivity();
        LogUtils.e("onCraeate");
        mAllSearchResultData = new ArrayList<>();
        CategoryDatas = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_allgeme_layout, null);
        initView();
        getTypeData();
        pagecode=1;
        return fragment_view;
    }

    private List<GameTypeResult.CBean> CategoryDatas;
    private CategoryAdapter categoryAdapter;

    private void getTypeData() {
       // The first tab added to an empty TabLayout becomes selected, which runs onTabSelected and
       // loads page 1 of the first category. gameTypeId is also set to that category's id before
       // the tabs are added.
       NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
                  @Override
                  public void onError(Request request, Exception e) {
                      Util.toast(getActivity(), "网络连接失败，请稍后再试");
                  }

                  @Override
                  public void onResponse(GameTypeResult response) {
                      if(response==null){
                          return;
                      }
                      if(response.getA()==1){
                          CategoryDatas.clear();
                          gameTypeId=response.getC().get(0).getId();
                          pagecode=1;
                          CategoryDatas.addAll(response.getC());
                          for(int i=0;i<CategoryDatas.size();i++){
                              tabLayout.addTab(tabLayout.newTab().setText(CategoryDatas.get(i).getName()));
                            }
                          tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                          tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                          // getResources needs the fragment to be attached, so the tab colours are
                          // set only while it is added; if the reply comes later than that, the
                          // colours are skipped.
                          if(isAdded()) {
                              tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.colorPrimary));
                              tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

                          }
                      }else{
                          Util.toast(getActivity(), response.getB());
                      }
                  }

              });
    }

    public void initView() {
        recyclerView = fragment_view.findViewById(R.id.rv_newserver);
        swipeRefreshLayout = fragment_view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh starts disabled, so the listener below runs only after something enables
        // the layout.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("swipeRefreshLayout刷新");
                isDataOver=false;
                // Clears the list and reloads page 1 of the current category. setRefreshing(false)
                // in the reply stops the spinner.
                getAllGameData(1,gameTypeId);
                pagecode=1;
            }
        });

        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws rows without animating them.
        recyclerView.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        gameAdapter = new GameAdapter(R.layout.game_item, mAllSearchResultData);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mAllSearchResultData. This is the same list the adapter
                // shows, because it is passed to the adapter here and again in setNewData.
                GameDetailsLIActivity.startSelf(context, mAllSearchResultData.get(position).getId());
            }
        });
        tabLayout = fragment_view.findViewById(R.id.recycler_tab_layout);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Loads page 1 for the new category, which clears the current list first; paging
                // starts again from page 1, as on refresh.
                getAllGameData(1,CategoryDatas.get(tab.getPosition()).getId());
                gameTypeId=CategoryDatas.get(tab.getPosition()).getId();
                pagecode=1;

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The adapter asks for more data when the list is scrolled to within 3 items of its end.
        gameAdapter.setPreLoadNumber(3);
        gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A last page with fewer than 6 entries is taken as the end. For example,
                        // 4 entries ends loading, while 10 entries raises pagecode from 1 to 2 and
                        // requests page 2. loadMoreComplete runs as soon as the request is sent,
                        // not when it is answered.
                        if (listSize<6) {
                            //数据全部加载完毕
                            gameAdapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getAllGameData(pagecode,gameTypeId);
                            gameAdapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        }, recyclerView);

    }


    /**
     * Page 1 clears the list at once, before the response arrives, so the screen is empty while
     * loading. A response or failure that arrives after another category was chosen is dropped.
     */
    private void getAllGameData(final int pagecode, final String gameTypeId) {
        if(pagecode==1){
            if(mAllSearchResultData!=null){
                mAllSearchResultData.clear();
                gameAdapter.notifyDataSetChanged();
            }
        }
        NetWork.getInstance().requestAllGameMessage("0",pagecode,MyApplication.imei,gameTypeId,new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!gameTypeId.equals(AllGameFragment.this.gameTypeId)) {
                    return;
                }
                // 这一页没有拿到：页码退回，加载更多显示失败，点击重试时再请求这一页
                if (pagecode > 1) {
                    // For example, if page 3 fails, pagecode goes back to 2, so the next load-more
                    // asks for page 3 again instead of skipping it.
                    AllGameFragment.this.pagecode = pagecode - 1;
                    gameAdapter.loadMoreFail();
                }
                Util.toast(context, "网络连接失败，请稍后再试");
            }

            @Override
            public void onResponse(AllGameResult response) {
                // The gameTypeId parameter is the category this request was made for; it is
                // compared with the field, which holds the current category.
                if (response == null || !gameTypeId.equals(AllGameFragment.this.gameTypeId)) {
                    return;
                }
                // Taken from this page only; load-more compares it with 6 to decide whether to
                // stop.
                listSize = response.getLists().size();
                mAllSearchResultData.addAll(response.getLists());
                if(pagecode==1){
                    // setNewData receives the same list object, so the adapter keeps sharing
                    // mAllSearchResultData and its clear() calls still reach the adapter.
                    gameAdapter.setNewData(mAllSearchResultData);
                }
                gameAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }
    /**
     * Called by getInstance on a new instance; the value is stored in the edition field.
     */
    public void setEdition(String edition) {
        this.edition = edition;
    }
    private long lastDownloadId = 0;
    private DownloadManager downloadmanager = null;
    /**
     * Empty until the category reply or a tab selection sets it.
     */
    private String gameTypeId="";
    private boolean isDataOver=false;

}
