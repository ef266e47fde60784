/*
 * Builds the home screen: an auto-scrolling banner, a horizontal recommendation strip, a paged
 * list of hot games and a list of upcoming games, each filled by its own network request. The
 * requests start only the first time the view is inflated. Each callback appends to a list that
 * its adapter shares, then notifies that adapter. Pull-to-refresh empties the three lists, resets
 * the paging state and asks for everything again except the banner. Taps on entries, banner pages
 * and the shortcut areas open detail, ranking, task, server, invite, topic or game-list screens,
 * and some of these send the user to login first.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elmefen.gamebox.domain.RecommendResult;
import com.elmefen.gamebox.domain.SlideResult;
import com.elmefen.gamebox.domain.SyGameResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.AllGameActivity;
import com.elmefen.gamebox.ui.EventActivity;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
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

public class MainFragmentLoading extends BaseFragment implements View.OnClickListener {
    private LinearLayout btnActivity;
    private LinearLayout btnTaskTry;
    private RelativeLayout search;
    private LinearLayout llInvite;
    private ConvenientBanner convenientBanner;
    /**
     * Image URLs for the banner, one per slide in response order; getSlideData empties it before
     * each request.
     */
    private List<String> networkImages;
    private AdvListAdapter mListAdapter;
    private NewGameAdapter mNewGameAdapter;
    private RecyclerView main_rv_new;
    private RecyclerView main_rv_hot;
    private RecyclerView main_rv_recommend;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManager2;
    private List<AllGameResult.ListsBean> mHotGameData;
    private List<AllGameResult.ListsBean> mNewGameDatas;
    private List<RecommendResult> mRecommendListData;
    private NestedScrollView nestedScrollView;
    private TextView allgame_to;
    private LinearLayoutManager mHotGameLayoutManager;
    private LinearLayout main_newgame_to;
    private EasyRefreshLayout easyRefreshLayout;
    private ShouYeRecommendAdapter recommendAdapter;

    /**
     * Sets edition straight on the new instance. That value is then sent with every request and
     * passed to the list and ranking screens.
     */
    public static MainFragmentLoading getInstance(String edition) {
        MainFragmentLoading mainFragmentLoading = new MainFragmentLoading();
        mainFragmentLoading.setEdition(edition);
        return mainFragmentLoading;
    }

    private LinearLayout llNewGame;
    private LinearLayout llInvate;
    private LinearLayout llActivity;
    private LinearLayout llRank;

    /**
     * Must hold an integer string, because onClick converts it with Integer.valueOf.
     */
    public String edition = "0";
    protected ImageLoader imageLoader;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        networkImages = new ArrayList<>();
        mHotGameData = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mRecommendListData = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }



    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in fragment_view and reused when the view is created again.
        // Only the first pass builds the widgets and starts the requests, so returning to the
        // fragment does not fetch again.
        if (fragment_view == null) {
            fragment_view = inflater.inflate(R.layout.fragment_main, null);
            initView();
            if (mHotGameData != null){
                mHotGameData.clear();
            }
            // The banner is loaded only here; pull-to-refresh does not reload it.
            getSlideData();
        }

        return fragment_view;
    }

    /**
     * Backing list for mListAdapter. It is cleared and filled in place so the adapter always sees
     * the current contents.
     */
    private List<SyGameResult.ListsBean> mAdvData = new ArrayList<>();
    /**
     * Next hot-list page to request, starting at 1. Callers use pagecode++, so the current value
     * is requested and the counter moves on before the reply arrives.
     */
    private int pagecode = 1;


    public void initView() {
        btnActivity = fragment_view.findViewById(R.id.btn_activity);
        btnActivity.setOnClickListener(this);
        btnTaskTry = fragment_view.findViewById(R.id.btn_task_try);
        btnTaskTry.setOnClickListener(this);

        nestedScrollView = fragment_view.findViewById(R.id.game_nsv);

        //跳转全部游戏
        allgame_to = fragment_view.findViewById(R.id.main_gamemore);
        allgame_to.setOnClickListener(this);
        //跳转新游预约
        main_newgame_to = fragment_view.findViewById(R.id.more_newgame);
        main_newgame_to.setOnClickListener(this);

        //首页功能入口
        llRank = fragment_view.findViewById(R.id.fragment_layout_rank);
        llRank.setOnClickListener(this);
        llNewGame = fragment_view.findViewById(R.id.fragment_layout_newgame);
        llNewGame.setOnClickListener(this);
        llInvate = fragment_view.findViewById(R.id.fragment_layout_invate);
        llInvate.setOnClickListener(this);
        llInvite = fragment_view.findViewById(R.id.ll_invite);
        llInvite.setOnClickListener(this);
        llActivity = fragment_view.findViewById(R.id.ll_topic);
        llActivity.setOnClickListener(this);

        search = fragment_view.findViewById(R.id.home_search_edit);
        search.setOnClickListener(this);
        //顶部自动滚动广告栏
        convenientBanner = fragment_view.findViewById(R.id.cb_tab);

        //新游戏，或热门推荐游戏
        main_rv_new = fragment_view.findViewById(R.id.main_rv_new);
        mLayoutManager = new LinearLayoutManager(context);
        main_rv_new.setLayoutManager(mLayoutManager);
        main_rv_new.setItemAnimator(null);
        mListAdapter = new AdvListAdapter(R.layout.maingame_item, mAdvData);
        //预约的新游
        mHotGameLayoutManager = new LinearLayoutManager(context);
        main_rv_hot = fragment_view.findViewById(R.id.main_rv_hot);
        main_rv_hot.setLayoutManager(mHotGameLayoutManager);
        main_rv_hot.setItemAnimator(null);
        mNewGameAdapter = new NewGameAdapter(context, mNewGameDatas, 3);

        mNewGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean data) {
                GameDetailsLIActivity.startSelf(context, data.getId());
            }
        });
        // The hot-game adapter over mAdvData is shown in main_rv_hot, and the upcoming-game
        // adapter in main_rv_new.
        main_rv_hot.setAdapter(mListAdapter);
        main_rv_new.setAdapter(mNewGameAdapter);


        // The data requests are started before recommendAdapter exists. This relies on the
        // callbacks arriving after initView finishes. The hot list's page 1 moves the counter on
        // to 2, the page the bottom asks for.
        getData();
        getHotGameData(pagecode++);
        getNewGameData();

        recommendAdapter = new ShouYeRecommendAdapter(mRecommendListData, context);
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                GameDetailsLIActivity.startSelf(context, mRecommendListData.get(position).getId());
            }
        });
        main_rv_recommend = fragment_view.findViewById(R.id.main_rv_recommend);
        // The strip scrolls horizontally, so only this list gets its own orientation.
        main_rv_recommend.setHasFixedSize(true);
        main_rv_recommend.setItemAnimator(null);
//        最下面的游戏推荐列表
        mLayoutManager2 = new LinearLayoutManager(context);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        main_rv_recommend.setLayoutManager(mLayoutManager2);
        main_rv_recommend.setAdapter(recommendAdapter);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only when the scroll sits exactly at the bottom: the content height minus
                // the viewport height. For example, 3000 px of content in an 1800 px viewport
                // triggers at scrollY 1200. Each arrival there asks for the next page until a
                // short page sets isDataOver.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (!isDataOver) {
                        getHotGameData(pagecode++);
                    } else {
                        // 隐藏加载更多的布局
                        mListAdapter.loadMoreEnd();
                    }
                }
            }
        });

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches only while pagecode is 1. initView and refresh both move the counter
                // past 1 at once, so pages after the first come from the scroll listener above.
                if (pagecode == 1) {
                    getHotGameData(pagecode++);
                }
            }
        });

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An entry can carry a null id; in that case its gid is used to open the details
                // screen.
                if (mAdvData.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getId());
                } else {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getGid());
                }
            }
        });

        easyRefreshLayout = fragment_view.findViewById(R.id.easyrefreshlayout);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // The refresh layout's own load-more is closed at once, since paging is driven by
                // the scroll listener.
                easyRefreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // The lists are emptied first so the new replies replace the old entries rather
                // than adding to them.
                mAdvData.clear();
                mNewGameDatas.clear();
                mRecommendListData.clear();
                // The cleared list is handed back to the adapter so that it also resets its own
                // load-more state; the other two adapters are told of their emptied lists.
                mListAdapter.setNewData(mAdvData);
                mNewGameAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();
                // Clearing the end flag and starting again at page 1 lets the bottom scroll page
                // from the start. The following pagecode++ requests page 1 and leaves 2 as the
                // next page.
                isDataOver = false;
                pagecode = 1;
                getData();
                getHotGameData(pagecode++);
                getNewGameData();

            }
        });

    }

    //预约游戏
    private void getNewGameData() {
        // Always asks for page 1 and appends every returned entry. The list is not cleared here,
        // so a caller must empty mNewGameDatas first, as refresh does, to avoid duplicates.
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context),
                MyApplication.imei,1, new OkHttpClientManager.ResultCallback<AllGameResult>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(AllGameResult result) {
                        // A null reply or a null list leaves the current entries unchanged.
                        if (result == null || result.getLists() == null){
                            return;
                        }
                        for (int i = 0;i < result.getLists().size();i++){
                            mNewGameDatas.add(result.getLists().get(i));
                        }
                        mNewGameAdapter.notifyDataSetChanged();
                    }
                });
    }

    //轮播图
    public void getSlideData() {
        // Cleared before the request so the URLs from an earlier load are not kept.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onResponse(List<SlideResult> response) {
                if (response == null) {
                    return;
                }
                // A null reply returns early, so the banner keeps whatever pages it had.
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }

                // Each page gets a NetworkImageHolderView that loads the URL at that position.
                // Turning starts with a 2000 ms interval, and the user can also swipe pages by
                // hand.
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages).setPointViewVisible(true).startTurning(2000L)
                        //设置两个点图片作为翻页指示器
                        .setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule})
                        //设置指示器的方向
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A banner with a null gid or a gid of "0" only shows a toast. Any
                                // other gid opens that game's details.
                                if (response.get(position).getGid() == null) {
                                    Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response.get(position).getGid().equals("0")) {
                                        Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        GameDetailsLIActivity.startSelf(context, response.get(position).getGid());
                                    }
                                }

                            }
                        }).setManualPageable(true);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // One handler serves every area given this listener in initView, and it picks the target
        // screen by view id.
        switch (v.getId()) {
            case R.id.btn_activity:
                startActivity(new Intent(getActivity(), EventActivity.class));
                break;
            case R.id.btn_mall:
                Util.skip(context, MallActivity.class);
                break;
            case R.id.btn_task_try:
                // Screens that need an account open LoginActivity when MyApplication.isLogined is
                // false.
                if (MyApplication.isLogined) {
                    startActivity(new Intent(getActivity(), TaskTryActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.home_search_edit:
                //跳转到全部游戏列表
                Intent intentSearch = new Intent(getActivity(), AllGameActivity.class);
                // The list screen receives edition as an Integer extra, so a non-numeric edition
                // throws NumberFormatException here.
                intentSearch.putExtra("edition",Integer.valueOf(edition));
                startActivity(intentSearch);
                break;
            case R.id.fragment_layout_rank:
                //跳转到排行榜页面
                RankActivity.startSelf(context, 0, edition);
                break;
            case R.id.fragment_layout_newgame:
                //跳转到试玩任务页面，先登录
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, TaskTryActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.fragment_layout_invate:
                //跳转到开服页面，先登录
                if (MyApplication.isLogined) {
                    context.startActivity(new Intent(context, ServerActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_topic:
                startActivity(new Intent(context,TopicActivity.class));
                break;
            case R.id.ll_invite:
                //跳转到邀请页面，先登录
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, InvateActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.main_gamemore:
                //跳转到全部游戏列表
                Intent intent = new Intent(getActivity(), AllGameActivity.class);
                intent.putExtra("edition",Integer.valueOf(edition));
                context.startActivity(intent);
                break;
            case R.id.more_newgame:
                RankActivity.startSelf(context, 1, edition);
                break;

            default:
                break;
        }
    }

    //顶部自动滚动广告栏
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to the page size regardless of its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Each image is loaded with its corners rounded to a radius of 20 pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
            Glide.with(getActivity()).load(data).apply(options).into(imageView);
        }

    }



    //获取游戏推荐区
    private void getData() {
        // Requests page 1 of the recommendations and appends all of them to the strip's list. Like
        // the other loaders, it relies on the caller to clear the list first.
        NetWork.getInstance().requestRecommendUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context),
                MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(List<RecommendResult> list) {
                        // Errors and null replies leave the strip as it is.
                        if (list == null){
                            return;
                        }
                        mRecommendListData.addAll(list);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Set once a hot-list page comes back short. After that, reaching the bottom only closes the
     * load-more footer. Only refresh sets it back to false.
     */
    private boolean isDataOver = false;

    //hot新游戏列表的总端口
    private void getHotGameData(int page) {
        // Page 1 starts a fresh list, so its results replace earlier entries while later pages
        // append.
        if (page == 1) {
            mAdvData.clear();
        }
        NetWork.getInstance().requestSyHotGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context),
                MyApplication.imei, page, new OkHttpClientManager.ResultCallback<SyGameResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The hot-list callbacks, success or error, are the ones that end the
                        // refresh spinner, even if the recommendation or new-game replies are
                        // still pending.
                        if (easyRefreshLayout!= null){
                            if (easyRefreshLayout.isRefreshing()){
                                easyRefreshLayout.refreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onResponse(SyGameResult result) {
                        if (easyRefreshLayout!= null){
                            if (easyRefreshLayout.isRefreshing()){
                                easyRefreshLayout.refreshComplete();
                            }
                        }
                        // A null reply closes the footer but leaves isDataOver false, so the next
                        // bottom scroll asks for the following page. pagecode has already moved
                        // on, so the missed page is not asked for again.
                        if (result == null){
                            mListAdapter.loadMoreComplete();
                            return;
                        }
                        // A reply with no list adds nothing, and the check below then treats it as
                        // the last page.
                        if (result.getLists() != null) {
                            mAdvData.addAll(result.getLists());
                        }
                        mListAdapter.notifyDataSetChanged();
                        mListAdapter.loadMoreComplete();
                        // A page with fewer than 5 entries is taken as the last one. For example,
                        // 3 returned items set isDataOver, and further bottom scrolls only end the
                        // footer.
                        if (result.getLists() == null || result.getLists().size() < 5) {
                            isDataOver = true;
                            mListAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment_view != null) {
            if (fragment_view.getParent() == null) {
                return;
            }
            ((ViewGroup) fragment_view.getParent()).removeView(fragment_view);
        }
    }
}
