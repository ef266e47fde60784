/*
 * Shows a paged list of account-trade listings, which can be filtered by status (selling or sold)
 * and by game name and sorted three ways. Each load calls NetWork.requestDealList with the current
 * game name, sort code, type and page_next. Accepted replies are appended to allDealData, the same
 * list the DealAdapter displays. Any filter or sort change goes through getDealList_refresh, which
 * bumps loadCount, clears the list and resets paging before requesting page 1. The network
 * callbacks and the load-more check post messages 101, 102 and 103 to the handler, which drives
 * the adapter's load-more footer.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DealAdapter;
import com.elmefen.gamebox.domain.DealBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.AccountRecycleActivity;
import com.elmefen.gamebox.ui.DealDetailActivity;
import com.elmefen.gamebox.ui.DealGameFilterActivity;
import com.elmefen.gamebox.ui.DealNoticeActivity;
import com.elmefen.gamebox.ui.DealRecordActivity;
import com.elmefen.gamebox.ui.DealSellActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.ServiceActivity;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Description : 账号交易页面
 */

public class DealFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Holds the status popup while it is shown; the popup's dismiss listener sets it back to null.
     */
    private PopupWindow popupWindow;


    private TextView filtrateStatus;
    private TextView filtrateGame;
    private TextView filtrateGameName;
    private TextView rankPrice;


    /**
     * Indexed by index, so position 0, 1 or 2 gives the sort code sent with each request;
     * ascendingOrderWayChangedListenerImpl cycles through it.
     */
    private String[] sortWay = new String[]{TIME_NEGATIVE, PRICE_NEGATIVE, PRICE_POSITIVE};

    /**
     * Stays in 0..2 because every change goes through the modulo in
     * ascendingOrderWayChangedListenerImpl.
     */
    private int index = 0;

    public static final String TIME_NEGATIVE = "0";
    public static final String PRICE_NEGATIVE = "1";
    public static final String PRICE_POSITIVE = "2";

    /**
     * currentType is sent as the type parameter of each request and also chooses the detail-screen
     * mode when a row is clicked.
     */
    public static final String TYPE_SELLING = "0";
    public static final String TYPE_SELLOUT = "1";
    private String currentType = TYPE_SELLING;

    private TextView activityTitle;

    private ArrayList<DealBean.CBean> deal = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private List<DealBean.CBean.ListsBean> allDealData;
    private DealAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * page_next is the next page to request and only advances after an accepted reply; page_total
     * comes from the last accepted reply. Both start at 1, so the first load-more check (1 <= 1)
     * is allowed.
     */
    private int page_next = 1;
    private int page_total = 1;
    /**
     * 每次从第一页重新加载（刷新、筛选、排序）加一；之前发出的请求的回复不再使用
     */
    private int loadCount = 0;

    private TextView textViewPop1;
    private TextView textViewPop2;
    private ImageView imageNotice;
    private ImageView imageSell;
    private ImageView imageService;
    private ImageView imageRecord;
    private ImageView imageLeft;

    private TextView textMore;
    public static final String GAME_NAME = "gameName";
    /**
     * Passed as the game filter on every request; the status popup resets it to an empty string
     * and the game filter screen's result replaces it.
     */
    private String mGameName = "";

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealFragment.class);
        context.startActivity(intent);
    }

    public static void startSelf(Context context, String gameName) {
        Intent intent = new Intent(context, DealFragment.class);
        intent.putExtra(GAME_NAME, gameName);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // allDealData must exist before initViews, because the adapter is built on that list; the
        // first page is then requested with the default type and sort.
        fragment_view = inflater.inflate(R.layout.activity_deal, null);
        allDealData = new ArrayList<>();
        context = getActivity();
        initViews();

        getDealList();
        return fragment_view;
    }

    private void initViews() {
        activityTitle = fragment_view.findViewById(R.id.toolbar_title);
        activityTitle.setText("账号交易");
        textMore = fragment_view.findViewById(R.id.toolbar_more);
        textMore.setText("交易须知");
        textMore.setOnClickListener(this);

        filtrateStatus = fragment_view.findViewById(R.id.filtrate_status);
        filtrateStatus.setOnClickListener(this);
        filtrateGame = fragment_view.findViewById(R.id.filtrate_game);
        filtrateGame.setOnClickListener(this);
        filtrateGameName = fragment_view.findViewById(R.id.filtrate_game_name);
        filtrateGameName.setOnClickListener(this);


        // The status label is shown as the active filter and both game labels are dimmed; the
        // popup handlers and onActivityResult reapply the same colour scheme.
        filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
        filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
        filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));

        rankPrice = fragment_view.findViewById(R.id.rank_price);
        rankPrice.setOnClickListener(this);

        imageNotice = fragment_view.findViewById(R.id.image_notice);
        imageSell = fragment_view.findViewById(R.id.image_sell);
        imageRecord = fragment_view.findViewById(R.id.image_deal_record);
        imageService = fragment_view.findViewById(R.id.image_contact_service);
        imageNotice.setOnClickListener(this);
        imageSell.setOnClickListener(this);
        imageRecord.setOnClickListener(this);
        imageService.setOnClickListener(this);


        swipeRefreshLayout = fragment_view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh restarts loading from page 1; the spinner stops in either network
        // callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDealList_refresh();
            }
        });
        adapter = new DealAdapter(R.layout.item_deal, allDealData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes allDealData directly, since that list is the adapter's data;
                // the detail mode follows the status filter in force when the row is clicked.
                if (currentType.equals(TYPE_SELLING)) {
                    DealDetailActivity.startSelf(context, allDealData.get(position).getId(), DealDetailActivity.TYPE_SELLING);
                } else if (currentType.equals(TYPE_SELLOUT)) {
                    DealDetailActivity.startSelf(context, allDealData.get(position).getId(), 20);
                }
            }
        });
        RecyclerView dealRecycler = fragment_view.findViewById(R.id.deal_recycler);
        dealRecycler.setLayoutManager(new LinearLayoutManager(context));
        dealRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        dealRecycler.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // For example, once page 3 of 3 is accepted, page_next is 4 and exceeds
                // page_total, so message 101 is sent a second later and ends the load-more footer.
                if (page_next <= page_total) {
                    getDealList();
                } else {
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        }, dealRecycler);
    }

    /**
     * loadCount is incremented before getDealList captures it, so replies already in flight no
     * longer match and are dropped. The list is cleared and the adapter notified before the new
     * request, so stale rows disappear at once.
     */
    private void getDealList_refresh() {
        loadCount++;
        allDealData.clear();
        adapter.notifyDataSetChanged();
        page_next = 1;
        page_total = 1;
        getDealList();
    }

    private void getDealList() {
        // Captures the load generation at send time; the reply compares it with loadCount to
        // detect a refresh made in between.
        final int load = loadCount;
        NetWork.getInstance().requestDealList(mGameName, MyApplication.id, sortWay[index], currentType, String.valueOf(page_next), new OkHttpClientManager.ResultCallback<DealBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the footer is marked failed and page_next is left as it was, so the
                // next load-more retries the same page.
                handler.sendEmptyMessageDelayed(103, 100);
                swipeRefreshLayout.setRefreshing(false);
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(DealBean response) {
                // Every reply completes the load-more footer and stops the refresh spinner, even
                // when its data is later dropped; a non-positive A value is only logged.
                handler.sendEmptyMessageDelayed(102, 100);
                swipeRefreshLayout.setRefreshing(false);
                if (Integer.parseInt(response.getA()) > 0) {
                    int now_page = response.getC().getNow_page();
                    // A reply is used only when it answers the current load (no refresh, filter or
                    // sort change since it was sent) and its now_page matches the page just
                    // requested, so a late or repeated reply is ignored rather than appended.
                    if (load == loadCount && page_next == now_page) {
                        // Each incoming listing is skipped if its id is already held; the check
                        // scans the whole list for each item. Of the new listings, only those with
                        // box_type "1" or "2" are kept.
                        for (int i = 0; i < response.getC().getLists().size(); i++) {
                            boolean held = false;
                            for (int j = 0; j < allDealData.size(); j++) {
                                if (response.getC().getLists().get(i).getId().equals(allDealData.get(j).getId())) {
                                    held = true;
                                    break;
                                }
                            }
                            if (!held) {
                                DealBean.CBean.ListsBean listing = response.getC().getLists().get(i);
                                if (listing.getBox_type().equals("2") || listing.getBox_type().equals("1")) {
                                    Log.e("onResponse: ", listing.getBox_type() + listing.getGamename());
                                    allDealData.add(response.getC().getLists().get(i));
                                }
                            }
                        }
                        // page_next advances even if every listing was filtered out or already
                        // held. For example, an accepted reply for page 2 moves page_next to 3 and
                        // sets page_total from the reply.
                        adapter.notifyDataSetChanged();
                        page_next++;
                        page_total = response.getC().getTotal_page();
                    }
                } else {
                    LogUtils.e("获取商品列表返回数据失败");
                }
            }
        });
    }

    /**
     * A new popup is inflated on each tap. Either option dismisses it, sets currentType, clears
     * the game filter and its labels, and reloads from page 1. Because the popup is focusable and
     * touchable outside, tapping elsewhere also dismisses it.
     */
    private void filtrateStatusInputListenerImpl() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_deal_pop_status, null);

        textViewPop1 = view.findViewById(R.id.text_pop_1);
        textViewPop2 = view.findViewById(R.id.text_pop_2);

        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                currentType = TYPE_SELLING;
                filtrateStatus.setText("最新出售");
                filtrateGame.setText("游戏筛选 : ");
                filtrateGameName.setText("全部");
                mGameName = "";
                filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                getDealList_refresh();
            }
        });

        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                currentType = TYPE_SELLOUT;
                filtrateStatus.setText("最新成交");
                filtrateGame.setText("游戏筛选 : ");
                filtrateGameName.setText("全部");
                mGameName = "";
                filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                getDealList_refresh();
            }
        });
        try {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
            popupWindow.setBackgroundDrawable(cd);
            int[] location = new int[2];
            filtrateStatus.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.style_pop_animation);
            // The window is dimmed before the popup shows; the dismiss listener restores full
            // opacity whichever way the popup closes.
            backgroundAlpha(0.5f);

            popupWindow.showAsDropDown(filtrateStatus);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupWindow = null;
                    backgroundAlpha(1f);
                }
            });
            // This compares references, not contents; it holds only because currentType is
            // only ever assigned from the TYPE_ constants.
            if (currentType == TYPE_SELLING) {
                // The option matching the current status is shown green and the other gray.
                textViewPop1.setTextColor(getResources().getColor(R.color.green));
                textViewPop2.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            } else {
                textViewPop1.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                textViewPop2.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the alpha of the host activity's whole window, from 0.0 to 1.0; it is called with 0.5
     * when the popup opens and with 1 when it closes.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Uses request code 1; onActivityResult does not check it and acts only on result code 2.
     */
    private void filtrateGameInputListenerImpl() {
        Intent intent = new Intent(getContext(), DealGameFilterActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Cycles index 0→1→2→0. For example, from 2 the pre-increment gives 3 and 3 % 3 is 0, which
     * shows "时间" with the down arrow. The bounds are set because setCompoundDrawables draws a
     * drawable only within the bounds it already has.
     */
    private void ascendingOrderWayChangedListenerImpl() {
        index = (++index) % 3;
        Drawable drawable = null;
        if (index == 0) {
            rankPrice.setText("时间");
            drawable = getResources().getDrawable(R.mipmap.rank_down);
        } else if (index == 1) {
            rankPrice.setText("价格");
            drawable = getResources().getDrawable(R.mipmap.rank_down);
        } else if (index == 2) {
            rankPrice.setText("价格");
            drawable = getResources().getDrawable(R.mipmap.rank_up);
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rankPrice.setCompoundDrawables(null, null, drawable, null);
        }
        // A sort change invalidates the loaded pages, so the list restarts from page 1 with the
        // new sort code.
        getDealList_refresh();
    }

    @Override
    public void onClick(View v) {
        // Both game labels open the same filter screen. Selling and viewing records need
        // MyApplication.isLogined; without it a toast is shown and the login screen opens instead.
        switch (v.getId()) {
            case R.id.filtrate_status:
                filtrateStatusInputListenerImpl();
                break;
            case R.id.rank_price:
                ascendingOrderWayChangedListenerImpl();
                break;
            case R.id.filtrate_game:
            case R.id.filtrate_game_name:
                filtrateGameInputListenerImpl();
                break;
            case R.id.image_notice:
                startActivity(new Intent(context, AccountRecycleActivity.class));
                break;
            case R.id.image_sell:
                if (MyApplication.isLogined) {
                    DealSellActivity.startSelfNew(context);
                } else {
                    Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
                case R.id.toolbar_more:
                    DealNoticeActivity.startSelf(context);
                    break;
            case R.id.image_deal_record:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, DealRecordActivity.class));
                } else {
                    Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.image_contact_service:
                startActivity(new Intent(context, ServiceActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 2 the chosen game name becomes the filter and the game labels are
        // highlighted in place of the status label. currentType is kept, and the list reloads from
        // page 1.
        if (resultCode == 2) {
            mGameName = data.getStringExtra(GAME_NAME);
            filtrateGameName.setText(mGameName);
            filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_h));
            filtrateGameName.setTextColor(getResources().getColor(R.color.green));
            getDealList_refresh();
        }
    }

    /**
     * 101 marks that no more pages exist, 102 completes a load and 103 marks a failed load. The
     * network callbacks post 102 and 103 after 100 ms, and the load-more check posts 101 after
     * 1000 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    adapter.loadMoreEnd();
                    break;
                case 102:
                    adapter.loadMoreComplete();
                    break;
                case 103:
                    adapter.loadMoreFail();
                    break;
                default:
                    break;
            }
        }
    };

}
