/*
 * Fills a scrolling home screen with four kinds of content fetched through NetWork: a slide
 * banner, a horizontal recommended row, a new-game list and a paged hot-game list. lazyLoad reads
 * the edition from the arguments, creates the lists, binds the views in initView and starts the
 * requests. Each response callback appends to its own list and notifies its own adapter. The
 * hot-game list shares the pagecode counter and isDataOver flag between the scroll listener, the
 * load-more listener and pull-to-refresh. Tile and entry clicks open other activities, and some of
 * them send a logged-out user to the login screen instead.
 */
package com.elmefen.gamebox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajguan.library.EasyRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.AdvListAdapter;
import com.elmefen.gamebox.adapter.NewGameAdapter;
import com.elmefen.gamebox.adapter.ShouYeRecommendAdapter;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.RecommendResult;
import com.elmefen.gamebox.domain.SlideResult;
import com.elmefen.gamebox.domain.SyGameResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.AllGameActivity;
import com.elmefen.gamebox.ui.EventActivity;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.ui.GiftActivity;
import com.elmefen.gamebox.ui.InvateActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MallActivity;
import com.elmefen.gamebox.ui.RankActivity;
import com.elmefen.gamebox.ui.ServerActivity;
import com.elmefen.gamebox.ui.TaskTryActivity;
import com.elmefen.gamebox.ui.TopicActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页
 */
public class MainFragmentBT extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Host activity, set in lazyLoad. Requests use it for the agent id, and adapters and click
     * handlers use it too, so none of them works before lazyLoad runs.
     */
    private Activity context;
    /**
     * Shows mNewGameAdapter, which is bound in initView.
     */
    private RecyclerView main_rv_new;
    /**
     * Shows mListAdapter over mAdvData, the paged hot-game rows.
     */
    private RecyclerView main_rv_hot;
    private RecyclerView main_rv_recommend;
    private RelativeLayout search;
    private LinearLayout llInvite;

    //RecyclerView 管理器
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mHotGameLayoutManager;
    private LinearLayoutManager mLayoutManager2;

    //Adapter
    private AdvListAdapter mListAdapter;

    //Data
    private List<String> networkImages;
    private List<AllGameResult.ListsBean> mHotGameData;
    /**
     * Given to mNewGameAdapter when it is built. getNewGameData appends to it, refresh clears it,
     * and the adapter is notified after each change.
     */
    private List<AllGameResult.ListsBean> mNewGameDatas;
    /**
     * Filled by getData. The recommend click handler indexes it by position to find the game id.
     */
    private List<RecommendResult> mRecommendListData;
    protected ImageLoader imageLoader;
    private GameDetail mGameDetail;

    private NestedScrollView nestedScrollView;
    private ShouYeRecommendAdapter recommendAdapter;
    private TextView allgame_to;
    private LinearLayout main_newgame_to;
    private NewGameAdapter mNewGameAdapter;
    private ConvenientBanner convenientBanner;
    private LinearLayout llRank;
    private LinearLayout llNewGame;
    private LinearLayout llInvate;
    private LinearLayout llActivity;
    private LinearLayout btnActivity;
    private LinearLayout btnTaskTry;


    /**
     * Sent with every request. lazyLoad overwrites it from the arguments. The value "2" maps the
     * more-games extra to 1 and the rank extras to "1"; any other value maps to 0 and "0". The
     * search tile parses it with Integer.valueOf, so it must be numeric there.
     */
    public String edition = "0";
    /**
     * Hot-game rows behind mListAdapter. Page 1 empties it, later pages append, and click
     * positions index straight into it.
     */
    private List<SyGameResult.ListsBean> mAdvData = new ArrayList<>();
    /**
     * Next hot-game page to request. Each caller passes the current value and then increments it,
     * and refresh puts it back to 1.
     */
    private int pagecode = 1;
    /**
     * Set when a hot page returns no list or fewer than 5 rows. While it is set, reaching the
     * bottom only ends load-more and sends no request. Refresh clears it.
     */
    private boolean isDataOver = false;
    private EasyRefreshLayout easyRefreshLayout;

    /**
     * Creates the fragment with the edition string that every request and the "edition" extra use.
     * The edition is kept in the arguments too, so a page the system rebuilds keeps its edition.
     */
    public static MainFragmentBT getInstance(String edition) {
        MainFragmentBT mainFragmentBT = new MainFragmentBT();
        mainFragmentBT.setEdition(edition);
        Bundle bundle = new Bundle();
        bundle.putString("edition", edition);
        mainFragmentBT.setArguments(bundle);
        return mainFragmentBT;
    }

    /**
     * lazyLoad reassigns edition from the arguments, so a value set here lasts only until lazyLoad
     * runs.
     */
    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    protected void lazyLoad() {
        context = getActivity();
        edition = getArguments().getString("edition");
        //初始化
        networkImages = new ArrayList<>();
        mHotGameData = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mRecommendListData = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        initView();
        if (mHotGameData != null) {
            mHotGameData.clear();
        }
        getSlideData();
    }

    /**
     * Binds every view of fragment_main and registers this fragment as the click listener for the
     * tiles. It builds the three adapters and starts the recommend, hot page 1 and new-game
     * requests. Must run after the data lists exist.
     */
    public void initView() {

        //活动
        btnActivity = (LinearLayout) findViewById(R.id.btn_activity);
        btnActivity.setOnClickListener(this);
        //试玩任务
        btnTaskTry = (LinearLayout) findViewById(R.id.btn_task_try);
        btnTaskTry.setOnClickListener(this);
        //首页的滚动控件
        nestedScrollView = (NestedScrollView) findViewById(R.id.game_nsv);
        //手游更多
        allgame_to = (TextView) findViewById(R.id.main_gamemore);
        allgame_to.setOnClickListener(this);
        main_newgame_to = (LinearLayout) findViewById(R.id.more_newgame);
        main_newgame_to.setOnClickListener(this);
        //选项卡
        llRank = (LinearLayout) findViewById(R.id.fragment_layout_rank);
        llRank.setOnClickListener(this);
        llNewGame = (LinearLayout) findViewById(R.id.fragment_layout_newgame);
        llNewGame.setOnClickListener(this);
        llInvate = (LinearLayout) findViewById(R.id.fragment_layout_invate);
        llInvate.setOnClickListener(this);

        llInvite = (LinearLayout) findViewById(R.id.ll_invite);
        llInvite.setOnClickListener(this);
        llActivity = (LinearLayout) findViewById(R.id.ll_topic);
        llActivity.setOnClickListener(this);
        findViewById(R.id.btn_mall).setOnClickListener(this);
        findViewById(R.id.ll_gift).setOnClickListener(this);
        //搜索
        search = (RelativeLayout) findViewById(R.id.home_search_edit);
        search.setOnClickListener(this);
        //首页轮播
        convenientBanner = (ConvenientBanner) findViewById(R.id.cb_tab);
        //新游首发
        main_rv_new = (RecyclerView) findViewById(R.id.main_rv_new);
        mLayoutManager = new LinearLayoutManager(context);
        main_rv_new.setLayoutManager(mLayoutManager);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        main_rv_new.setItemAnimator(null);
        mListAdapter = new AdvListAdapter(R.layout.maingame_item, mAdvData);
        //好游推荐
        mHotGameLayoutManager = new LinearLayoutManager(context);
        main_rv_hot = (RecyclerView) findViewById(R.id.main_rv_hot);
        main_rv_hot.setLayoutManager(mHotGameLayoutManager);
        main_rv_hot.setItemAnimator(null);
        mNewGameAdapter = new NewGameAdapter(context, mNewGameDatas, 3);
        mNewGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean bean) {
                // Opens details by the clicked row's own id.
                GameDetailsLIActivity.startSelf(context, bean.getId());

            }
        });

        // The paged hot list is the one shown in main_rv_hot, and main_rv_new shows the new-game
        // adapter.
        main_rv_hot.setAdapter(mListAdapter);
        main_rv_new.setAdapter(mNewGameAdapter);


        // All three lists are requested together; each callback only notifies its own adapter.
        // The hot list's page 1 moves the counter on to 2, the page the bottom of the list asks for.
        getData();
        getHotGameData(pagecode++);
        getNewGameData();


        //推荐
        recommendAdapter = new ShouYeRecommendAdapter(mRecommendListData, context);
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mRecommendListData, which is the list the adapter was built
                // with.
                GameDetailsLIActivity.startSelf(context, mRecommendListData.get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        main_rv_recommend = (RecyclerView) findViewById(R.id.main_rv_recommend);
        main_rv_recommend.setHasFixedSize(true);
        main_rv_recommend.setItemAnimator(null);
        mLayoutManager2 = new LinearLayoutManager(context);
        // Recommended games scroll sideways inside the vertical page.
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        main_rv_recommend.setLayoutManager(mLayoutManager2);
        main_rv_recommend.setAdapter(recommendAdapter);
        // The lists sit inside the NestedScrollView, so hot-list paging follows its scroll
        // position rather than the RecyclerView's. The bottom is reached when scrollY equals the
        // child height minus the viewport height. For example, content of 3000 px in a 1800 px
        // viewport triggers at scrollY 1200.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滚动到底部时加载更多
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (!isDataOver) {
                        // Post-increment sends the next page and then advances the counter; page 1
                        // was requested by initView or the refresh, so the first bottom hit asks
                        // for page 2.
                        getHotGameData(pagecode++);
                    } else {
                        // Once the last page has arrived, the adapter shows its end state instead
                        // of loading.
                        mListAdapter.loadMoreEnd();
                    }

                }
            }
        });

        // Sends a request only while the counter is still 1, before any hot page has been asked
        // for. After that, the scroll listener does the paging.
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //获取下一页数据
                if (pagecode == 1){
                    getHotGameData(pagecode++);
                }
            }
        });

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row may carry an id or only a gid. The id wins when present, and the gid is
                // the fallback.
                if (mAdvData.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getId());
                } else {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getGid());
                }
            }
        });

        easyRefreshLayout = (EasyRefreshLayout) findViewById(R.id.easyrefreshlayout);
        // The pull-to-refresh spinner stays until a hot-page callback, success or error, calls
        // refreshComplete.
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // All three lists are cleared before the new requests because their callbacks
                // append; without the clear a refresh would duplicate every row. Each adapter is
                // told at once, so none shows rows its list no longer holds.
                mAdvData.clear();
                mNewGameDatas.clear();
                mRecommendListData.clear();
                mListAdapter.setNewData(mAdvData);
                mNewGameAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();

                // Paging goes back to the start, so the request below asks for page 1, which
                // empties mAdvData again and reopens paging.
                isDataOver = false;
                pagecode = 1;
                getData();
                getHotGameData(pagecode++);
                getNewGameData();
            }


            @Override
            public void onLoadMore() {
                // The layout's own load-more is ended at once, because the scroll listener drives
                // hot-list paging.
                easyRefreshLayout.loadMoreComplete();
            }
        });

    }

    //新游首发
    private void getNewGameData() {
        // Always asks for page 1, so this list is never paged.
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onResponse(AllGameResult response) {
                // A null response or list is dropped silently, and errors are ignored, so the list
                // keeps its previous contents.
                if (response == null || response.getLists() == null) {
                    return;
                }
                for (int i = 0; i < response.getLists().size(); i++) {
                    mNewGameDatas.add(response.getLists().get(i));
                }
                mNewGameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /*轮播*/
    public void getSlideData() {
        // Cleared before the request so the response fills the banner list from empty. It stays
        // empty if the response is null or the request fails.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onResponse(final List<SlideResult> response) {
                if (response == null) {
                    return;
                }
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }
                // The pages are rebuilt from networkImages on every response and turn every 2000
                // ms. Both the indicator dots and manual swiping are on.
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                        .setPointViewVisible(true)
                        .startTurning(2000)
                        .setPageIndicator(new int[]{R.mipmap.diandian, R.mipmap.dian})
                        //设置指示器的方向
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        //设置点击监听事件
                        .setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                // Clicks index the response captured by this callback, which lines
                                // up with networkImages because both come from the same loop. A
                                // gid of null or "0" shows a toast and opens nothing.
                                if (response.get(position).getGid() == null) {
                                    Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (response.get(position).getGid().equals("0")) {
                                    Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                GameDetailsLIActivity.startSelf(context, response.get(position).getGid());

                            }
                        })
                        //设置可手动翻页
                        .setManualPageable(true);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    //    好游推荐

    private void getHotGameData(int page) {
        // Page 1 empties the list before the request goes out, so a first load or refresh starts
        // fresh, while later pages append.
        if (page == 1) {
            mAdvData.clear();
        }
        NetWork.getInstance().requestSyHotGameUrl(edition,
                MyApplication.phoneType,
                APPUtil.getAgentId(context),
                MyApplication.imei,
                page, new OkHttpClientManager.ResultCallback<SyGameResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The spinner is ended on errors as well as responses, because refresh
                        // always requests hot page 1 and would otherwise stay spinning.
                        if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                            easyRefreshLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(SyGameResult response) {
                        if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                            easyRefreshLayout.refreshComplete();
                        }
                        if (response == null) {
                            // A null response ends this load-more round but leaves isDataOver
                            // unset, so the next bottom hit asks for the following page.
                            mListAdapter.loadMoreComplete();
                            return;
                        }
                        if (response.getLists() != null) {
                            mAdvData.addAll(response.getLists());
                        }
                        mListAdapter.notifyDataSetChanged();
                        mListAdapter.loadMoreComplete();
                        // Fewer than 5 rows marks the last page. For example, a page of 3 rows
                        // sets isDataOver, so the next bottom hit calls loadMoreEnd instead of
                        // requesting. A page of 5 or more rows keeps paging open.
                        if (response.getLists() == null || response.getLists().size() < 5) {
                            isDataOver = true;
                            mListAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * Requests page 1 of the recommended games and appends the whole list. A null response or an
     * error leaves the row as it was.
     */
    private void getData() {
        //获取推荐
        NetWork.getInstance().requestRecommendUrl(edition,
                MyApplication.phoneType,
                APPUtil.getAgentId(context),
                MyApplication.imei,
                1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        if (response == null) {
                            return;
                        }
                        mRecommendListData.addAll(response);
                        recommendAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }


    /**
     * Banner page holder. createView builds one stretched ImageView, and UpdateUI loads the slide
     * URL into it with Glide, using 20-pixel rounded corners.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(MainFragmentBT.this.getActivity()).load(data)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(imageView);
        }
    }

    @Override
    protected int setContentView() {
        // The layout inflated for this fragment; every findViewById in initView looks in it.
        return R.layout.fragment_main;
    }

    /**
     * Routes clicks by view id. The task-try button, the new-game tile, the customer-service tile
     * and the invite tile check MyApplication.isLogined and open LoginActivity for a logged-out
     * user. Ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_mall:
            // The mall and gift tiles go through Util.skip rather than a direct Intent.
            Util.skip(context, MallActivity.class);
            break;
            case R.id.ll_gift:
                Util.skip(context, GiftActivity.class);
                break;
            case R.id.btn_activity:
                startActivity(new Intent(getActivity(), EventActivity.class));
                break;
            case R.id.btn_task_try:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(getActivity(), TaskTryActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.main_gamemore://手游更多
                Intent intent = new Intent(getActivity(), AllGameActivity.class);
                // AllGameActivity takes the tab: 0 BT, 1 H5 (this page's edition "2").
                intent.putExtra("edition", "2".equals(edition) ? 1 : 0);
                context.startActivity(intent);
                break;
            case R.id.more_newgame://新游更多
                // The new-games more link and the rank tile open the same RankActivity and differ
                // only in the first argument.
                RankActivity.startSelf(context, 1, "2".equals(edition) ? "1" : "0");
                break;
            case R.id.fragment_layout_rank://排行榜
                RankActivity.startSelf(context, 0, "2".equals(edition) ? "1" : "0");

                break;
            // This tile opens the task-try screen, the same target as the task-try button.
            case R.id.fragment_layout_newgame:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, TaskTryActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.fragment_layout_invate://客服

                if (MyApplication.isLogined) {
                    context.startActivity(new Intent(context, ServerActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.home_search_edit://搜索
                Intent intentSearch = new Intent(getActivity(), AllGameActivity.class);
                // The edition number is passed through unchanged, so edition "2" sends 2 here,
                // while the more-games link sends 1 for the same edition. Integer.valueOf throws
                // NumberFormatException for a non-numeric edition.
                intentSearch.putExtra("edition", Integer.valueOf(edition));
                startActivity(intentSearch);
                break;
            case R.id.ll_topic:
                startActivity(new Intent(context, TopicActivity.class));
                break;
            case R.id.ll_invite:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, InvateActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mListAdapter!=null){
            mListAdapter.notifyDataSetChanged();
        }
        if (mNewGameAdapter!=null){
            mNewGameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
