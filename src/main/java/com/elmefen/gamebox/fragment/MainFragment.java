/*
 * Home screen fragment that builds one scrolling page from a picture banner, a horizontal
 * recommend row, a paged hot-game list and a new-game list, each filled by its own network request
 * carrying `edition`. onCreateView inflates the layout once and keeps it, while initView wires
 * every view and adapter and fires the recommend, hot and new-game requests; getSlideData fills
 * the banner. Callbacks append into shared list fields and then notify the matching adapter.
 * Hot-list paging is driven by `pagecode` and `isDataOver`, advanced when the scroll view reaches
 * its bottom and reset on pull-to-refresh. onClick routes the page's buttons to other screens,
 * several of them only after login.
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

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Universal Image Loader singleton, set up in onCreate with its default configuration; the
     * banner pictures themselves are loaded with Glide in NetworkImageHolderView.
     */
    protected ImageLoader imageLoader;
    private ConvenientBanner convenientBanner;
    /**
     * Banner picture URLs in server order, so index n here is the same item as index n of the
     * slide response that the banner click handler reads.
     */
    private List<String> networkImages;
    private RelativeLayout search;

    private ShouYeRecommendAdapter recommendAdapter;
    private List<RecommendResult> mRecommendListData; //热门推荐数据

    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mHotGameLayoutManager;
    private LinearLayoutManager mLayoutManager2;
    private List<AllGameResult.ListsBean> mHotGameData;//热门游戏数据
    private List<AllGameResult.ListsBean> mNewGameDatas ;//最新游戏数据
    /**
     * Backing list of mListAdapter, which is shown in main_rv_hot. It is created at declaration so
     * it already exists when initView hands it to the adapter; page 1 of getHotGameData clears it
     * and later pages append to it.
     */
    private List<SyGameResult.ListsBean> mAdvData = new ArrayList<>();
    private AdvListAdapter mListAdapter;
    private NewGameAdapter mNewGameAdapter;
    private RecyclerView main_rv_hot;
    private RecyclerView main_rv_new;
    private RecyclerView main_rv_recommend;

    private NestedScrollView nestedScrollView;//嵌套的滚动view
    private EasyRefreshLayout easyRefreshLayout;

    private TextView allgame_to;
    private LinearLayout main_newgame_to;

    private LinearLayout llRank;
    private LinearLayout llNewGame;
    private LinearLayout llInvate;
    private LinearLayout llInvite;
    private LinearLayout llActivity;
    private LinearLayout btnActivity;
    private LinearLayout btnTaskTry;

    /**
     * Next hot-game page to ask for. Every caller passes `pagecode++`, so the request gets the
     * current value and the field moves on, e.g. once initView requests page 1 the field holds 2.
     */
    private int pagecode = 1;//热门游戏的页码

    /**
     * Set by getHotGameData on a short or missing page and cleared only in onRefreshing, so once
     * set, bottom scrolls stop requesting pages.
     */
    private boolean isDataOver = false;//热门游戏数据是否已全部加载

    /**
     * Passed to every request and to RankActivity; the two AllGameActivity clicks parse it with
     * Integer.valueOf, so it must hold a decimal integer or those clicks throw
     * NumberFormatException.
     */
    public String edition = "0";

    /**
     * Stores edition straight into the field before any lifecycle call, so the requests started
     * from onCreateView already carry it.
     */
    public static MainFragment getInstance(String edition) {
        MainFragment fragment = new MainFragment();
        fragment.setEdition(edition);

        return fragment;
    }

    /**
     * Sets the inherited context field to the host activity and allocates the data lists before
     * onCreateView, whose adapters and callbacks use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        networkImages = new ArrayList<>();
        mHotGameData = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mRecommendListData = new ArrayList<>();

        // 得到ImageLoader的实例
        imageLoader = ImageLoader.getInstance();
        // 使用默认配置初始化ImageLoader
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_view is cached: only the first call inflates, wires views and starts requests,
        // and later calls return the same view with its loaded data.
        if (fragment_view == null) {
            fragment_view = inflater.inflate(R.layout.fragment_main, null);
            initView();
            if (mHotGameData != null) {
                mHotGameData.clear();
            }
            // The banner is only loaded here, once per inflated view; pull-to-refresh does not
            // call getSlideData again.
            getSlideData();
        }
        return fragment_view;
    }

    /**
     * Requires fragment_view to be inflated already, since every view here is found inside it; it
     * registers this fragment as the click listener that onClick switches over.
     */
    public void initView() {

        btnActivity = fragment_view.findViewById(R.id.btn_activity);
        btnActivity.setOnClickListener(this);
        btnTaskTry = fragment_view.findViewById(R.id.btn_task_try);
        btnTaskTry.setOnClickListener(this);

        nestedScrollView = fragment_view.findViewById(R.id.game_nsv);
        allgame_to = fragment_view.findViewById(R.id.main_gamemore);
        allgame_to.setOnClickListener(this);
        main_newgame_to = fragment_view.findViewById(R.id.more_newgame);
        main_newgame_to.setOnClickListener(this);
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

        convenientBanner = fragment_view.findViewById(R.id.cb_tab);

        //初始化游戏列表
        main_rv_new = fragment_view.findViewById(R.id.main_rv_new);
        mLayoutManager = new LinearLayoutManager(context);
        main_rv_new.setLayoutManager(mLayoutManager);
        // Turning item animations off lets the whole-list notifyDataSetChanged calls below redraw
        // rows without animating them.
        main_rv_new.setItemAnimator(null);
        mListAdapter = new AdvListAdapter(R.layout.maingame_item, mAdvData);
        mHotGameLayoutManager = new LinearLayoutManager(context);

        main_rv_hot = fragment_view.findViewById(R.id.main_rv_hot);
        main_rv_hot.setLayoutManager(mHotGameLayoutManager);
        main_rv_hot.setItemAnimator(null);
        mNewGameAdapter = new NewGameAdapter(context, mNewGameDatas, 3);
        // New-game rows open the detail screen with the clicked entity's id.
        mNewGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean entity) {
                //跳转到游戏详情界面
                GameDetailsLIActivity.startSelf(context, entity.getId());
            }
        });

        //热门游戏显示在main_rv_hot，最新游戏显示在main_rv_new
        main_rv_hot.setAdapter(mListAdapter);
        main_rv_new.setAdapter(mNewGameAdapter);

        // initView() also starts the recommend, hot and new-game requests. The recommend adapter
        // is created further down in this method, so its callback can only use it once it has been
        // assigned. The hot list's page 1 moves the counter on to 2, the page the bottom asks for.
        getData();
        getHotGameData(pagecode++);
        getNewGameData();

        recommendAdapter = new ShouYeRecommendAdapter(mRecommendListData, context);
        //初始化热门推荐界面数据
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到游戏详情界面
                GameDetailsLIActivity.startSelf(context, mRecommendListData.get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        main_rv_recommend = fragment_view.findViewById(R.id.main_rv_recommend);
        // Tells RecyclerView its own size does not depend on adapter contents, so data changes in
        // this row do not relayout the view itself.
        main_rv_recommend.setHasFixedSize(true);
        main_rv_recommend.setItemAnimator(null);
        mLayoutManager2 = new LinearLayoutManager(context);
        // Recommendations scroll sideways, unlike the two vertical game lists.
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        main_rv_recommend.setLayoutManager(mLayoutManager2);
        main_rv_recommend.setAdapter(recommendAdapter);


        //拖拽事件监听
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断是否拖到底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (!isDataOver) {
                        getHotGameData(pagecode++);
                    } else {

                        // With all pages loaded, the adapter is told there is nothing more to
                        // show.
                        mListAdapter.loadMoreEnd();
                    }

                }
            }
        });
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only acts while no hot page has been requested yet; initView and onRefreshing
                // both leave pagecode at 2, so paging normally comes from the scroll listener
                // above.
                if (pagecode == 1) {
                    getHotGameData(pagecode++);
                }
            }
        });

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item with an id opens that id; otherwise its gid is used as the detail key.
                if (mAdvData.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getId());
                } else {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getGid());
                }

            }
        });

        //刷新页面数据事件
        easyRefreshLayout = fragment_view.findViewById(R.id.easyrefreshlayout);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // The layout's own load-more gesture is ended at once, since further pages come
                // from the scroll listener.
                easyRefreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // All three lists are emptied here because the fetches below only append, and the
                // lists would otherwise gain duplicate entries.
                mAdvData.clear();
                mNewGameDatas.clear();
                mRecommendListData.clear();
                // Points the adapter at mAdvData again after clearing, and tells the other two
                // adapters, so each shows its emptied list before the new pages arrive.
                mListAdapter.setNewData(mAdvData);
                mNewGameAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();
                // Both paging fields return to their start values before the requests, so page 1
                // is asked for again and bottom scrolling can load pages after an earlier last
                // page.
                isDataOver = false;
                pagecode = 1;
                //获取热门推荐数据
                getData();
                //获取热门游戏数据
                getHotGameData(pagecode++);
                //最新游戏数据
                getNewGameData();

            }
        });

    }

    /**
     * 获取最新游戏数据
     */
    private void getNewGameData() {
        // Always asks for page 1 and appends the result, so a caller that runs it twice must clear
        // mNewGameDatas first, as onRefreshing does; an error leaves the list unchanged.
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AllGameResult response) {

                if (response == null || response.getLists() == null) {
                    return;
                }
                // Items keep the server's order and go after any already in the list.
                for (int i = 0; i < response.getLists().size(); i++) {
                    mNewGameDatas.add(response.getLists().get(i));
                }
                //实现刷新
                mNewGameAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取滚动图片
     */
    public void getSlideData() {
        // Cleared before the request so a repeat call does not stack a second set of pictures onto
        // the first.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(final List<SlideResult> response) {
                // A null response leaves the banner without pages.
                if (response == null) {
                    return;
                }
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }
                /**
                 * 设置滚动图片属性
                 */
                convenientBanner.setPages(
                        new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, networkImages)
                        .setPointViewVisible(true)       //点状圆点
                        .startTurning(2000)            //滚动的间隔时间
                        .setPageIndicator(new int[]{R.mipmap.diandian, R.mipmap.dian})          //两个图标，表示选中跟非选中
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setOnItemClickListener(new OnItemClickListener() {   //设置点击事件
                            @Override
                            public void onItemClick(int position) {
                                // Both a null gid and the string "0" mean the slide has no game
                                // and only show the toast; any other gid opens the detail screen.
                                // position indexes the captured response list, which is the same
                                // order as networkImages.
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
                        }).setManualPageable(true);   //允许手动切换
            }
        });
    }


    /**
     * 获取热门游戏数据
     */
    private void getHotGameData(int pagecode) {
        // The parameter hides the field. Page 1 empties mAdvData before sending, so first load and
        // refresh start from an empty list while later pages append.
        if (pagecode == 1)
            mAdvData.clear();
        NetWork.getInstance().requestSyHotGameUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(context), MyApplication.imei, pagecode, new OkHttpClientManager.ResultCallback<SyGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both outcomes end the pull-to-refresh spinner, so the spinner finishes when the
                // hot list answers, whether or not the recommend and new-game requests are done.
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                    easyRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onResponse(SyGameResult response) {
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                    easyRefreshLayout.refreshComplete();
                }

                // A null response only ends the loading state and leaves isDataOver unchanged;
                // because pagecode was already advanced at call time, the next bottom scroll asks
                // for the following page rather than this one again.
                if (response == null) {
                    mListAdapter.loadMoreComplete();
                    return;
                }

                if (response.getLists() != null) {
                    mAdvData.addAll(response.getLists());
                }

                // The whole list is redrawn after the append.
                mListAdapter.notifyDataSetChanged();
                mListAdapter.loadMoreComplete();
                // Fewer than 5 entries, or no list at all, is taken as the last page. For example,
                // a page of 3 sets isDataOver, and from then on bottom scrolls only call
                // loadMoreEnd until a refresh resets the flag.
                if (response.getLists() == null || response.getLists().size() < 5) {
                    isDataOver = true;
                    mListAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Redraws the hot and new-game lists on each return to the screen; the recommend row is not
     * redrawn here.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新列表显示
        if (mListAdapter != null)
            mListAdapter.notifyDataSetChanged();

        if (mNewGameAdapter != null)
            mNewGameAdapter.notifyDataSetChanged();
    }

    /**
     * 热门推荐数据
     */
    private void getData() {
        // Always asks for page 1 and appends the result, so mRecommendListData must be cleared
        // first on any repeat call, as onRefreshing does; errors are ignored.
        NetWork.getInstance().requestRecommendUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(List<RecommendResult> response) {
                if (response == null) {
                    return;
                }
                mRecommendListData.addAll(response);
                recommendAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 自定义网络图片加载器，实现ConvenientBanner的Holder<>接口
     */
    public class NetworkImageHolderView implements Holder<String> {

        /**
         * Set in createView and read in UpdateUI, so the banner must create a holder's view before
         * asking it to show data.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            //设置图片的显示方法
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        /**
         * Loads the URL into this holder's ImageView with corners rounded at a 20 px radius;
         * Glide.with(getActivity()) ties the load to the host activity's lifecycle.
         */
        @Override
        public void UpdateUI(Context context, int position, String data) {

            //使用Glide加载圆角图片
            Glide.with(getActivity()).load(data).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id; each id has its own case and target screen.
        switch (v.getId()) {
            case R.id.btn_activity:
                startActivity(new Intent(getActivity(), EventActivity.class));
                break;
            case R.id.btn_mall:
                Util.skip(context, MallActivity.class);
                break;

            case R.id.btn_task_try:
                // Signed-out users are sent to LoginActivity instead of the task screen, and the
                // same check guards the next two cases and the invite case.
                if (MyApplication.isLogined) {
                    startActivity(new Intent(getActivity(), TaskTryActivity.class));
                } else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.fragment_layout_invate: {
                if (MyApplication.isLogined) {
                    // This case is a login-gated entry point opening ServerActivity.
                    context.startActivity(new Intent(context, ServerActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.fragment_layout_newgame: {
                if (MyApplication.isLogined) {
                    // This case is login-gated too and opens TaskTryActivity, the same screen as
                    // btn_task_try.
                    startActivity(new Intent(context, TaskTryActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            break;
            case R.id.fragment_layout_rank:
                // Both rank entries open RankActivity with edition, passing 0 for the rank row and
                // 1 for the more-new-games link.
                RankActivity.startSelf(context, 0, edition);
                break;
            case R.id.more_newgame:
                RankActivity.startSelf(context, 1, edition);
                break;
            case R.id.home_search_edit: {
                //点击搜索区域跳转到全部游戏界面
                Intent intent = new Intent(getActivity(), AllGameActivity.class);
                // The edition string is sent as an Integer extra, so it is parsed on every tap of
                // the search area.
                intent.putExtra("edition", Integer.valueOf(edition));

                startActivity(intent);
            }
            break;
            case R.id.ll_topic:
                startActivity(new Intent(context, TopicActivity.class));
                break;
            case R.id.ll_invite: {
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, InvateActivity.class));
                } else
                    startActivity(new Intent(context, LoginActivity.class));
                break;
            }
            //更多游戏的按钮
            case R.id.main_gamemore:
                // Same target and extra as the search area, started through the context field
                // rather than the fragment.
                Intent intent = new Intent(getActivity(), AllGameActivity.class);
                intent.putExtra("edition", Integer.valueOf(edition));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the cached view from its parent if it still has one; a view with no parent is
        // left as it is.
        if (fragment_view != null) {
            if (fragment_view.getParent() == null)
                return;
            ((ViewGroup)fragment_view.getParent()).removeView(fragment_view);
        }
    }
}
