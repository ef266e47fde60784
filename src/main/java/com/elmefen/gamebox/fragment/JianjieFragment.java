/*
 * Shows the introduction tab of a game's detail screen: a horizontal strip of screenshots, four
 * collapsible text blocks, an activity-news list, a gift list and up to four suggested games. The
 * game id arrives through the fragment arguments, while everything else waits for a GameDetail
 * posted on the default EventBus, which the fragment subscribes to in onCreateView and leaves in
 * onDestroy. The first such event runs initView, then initData, getGiftData and changeGame in that
 * order, and the isload flag keeps later events from repeating that work. Network callbacks append
 * into the same lists the activity and gift adapters were built on, then notify those adapters.
 */
package com.elmefen.gamebox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DetailGiftAdapter;
import com.elmefen.gamebox.adapter.DetailsActivityAdapter;
import com.elmefen.gamebox.domain.ChangeGameResult;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.GameDetialGiftBag;
import com.elmefen.gamebox.domain.MessageNewsResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.ui.ImageActivity;
import com.elmefen.gamebox.ui.MessageDetailsActivity;
import com.elmefen.gamebox.ui.RebateActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏简介fragment
 */

public class JianjieFragment extends BaseFragment implements View.OnClickListener{


    private RecyclerView jianjie_rv;
    private TextView tv_introduce,tv_fuli,tv_fanli,tv_vip,jianjie_tv_apply;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts as an empty GameDetail and is replaced by each posted event; initData reads its
     * getC() content, so it must hold the event's data before initData runs.
     */
    private GameDetail datas = new GameDetail();
    private Button btnFanli;
    /**
     * Game id read from the arguments in onCreate and passed to every network request this
     * fragment makes.
     */
    private String gid;

    private RecyclerView listActivity;

    private DetailsActivityAdapter activityAdapter;
    private LinearLayout llGame1,llGame2,llGame3,llGame4;
    private TextView tvGame1,tvGame2,tvGame3,tvGame4;
    private ImageView imgGame1,imgGame2,imgGame3,imgGame4;


    /**
     * Backing list handed to activityAdapter in initView; the activity request in initData appends
     * to it and then notifies the adapter.
     */
    private List<MessageNewsResult.ListsBean> dataActivity = new ArrayList<>();

    private RecyclerView listGift;
    private DetailGiftAdapter giftAdapter;
    /**
     * Backing list of giftAdapter; getGiftData appends the response's gift entries here.
     */
    private List<GameDetialGiftBag.CBean.ListsBean> giftDatas = new ArrayList<>();

    /**
     * Keeps the suggested games in response order, so onClick can map slot n to index n-1.
     */
    private List<ChangeGameResult> gameDatas = new ArrayList<>();


    private RelativeLayout fanli_more,fuli_more,introduce_more,vip_more;
    /**
     * Set to true at the start of initData, so only the first GameDetail event builds the views
     * and fires the requests.
     */
    private boolean isload = false;
    private LinearLayout linear_fuli,linear_fanli,linear_Vip,linear_introduce;
    private RelativeLayout rl_jianjie,rl_fuli,rl_fanli,rl_vip;



    /**
     * Screenshot URLs copied out of the game detail in initData; the JianjieAdapter holds this
     * same list reference.
     */
    private List<String> ImgDatas = new ArrayList<>();

    /**
     * Stores the id under the "gid" key, which onCreate reads back; a fragment created without
     * this factory leaves gid null.
     */
    public static Fragment getInstance(String gid) {
        Fragment fragment = new JianjieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            gid = args.getString("gid");
        }
    }

    /**
     * POSTING delivers on whichever thread posted the event. The new data is stored every time,
     * but views are built and requests fired only while isload is false; initView must run first
     * because initData and all the callbacks use the views and adapters it creates.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventComments(GameDetail data) {

        datas = data;
        if(!isload) {

            //控件数据填充方法在此处放置，保证控件数据填充是在获取数据后的
            initView();
            initData();

            getGiftData();
            changeGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // context and fragment_view are inherited fields set here, before registering, so the
        // event handler finds the inflated view ready.
        context = getActivity();
        //引入布局
        fragment_view = inflater.inflate(R.layout.fragment_jianjie,
                container, false);

        // Registration follows inflation, so any GameDetail delivered to onEventComments already
        // has fragment_view to search.
        EventBus.getDefault().register(this);
        return fragment_view;
    }


    /**
     * 游戏详情礼包数据方法
     */
    private void getGiftData() {
        // Requests the game's gift bags with the user id, agent id and phone type; errors are
        // ignored, which leaves the gift list empty.
        NetWork.getInstance().getGameDetailsGiftBagUrl(MyApplication.id, gid,  APPUtil.getAgentId(context), MyApplication.phoneType,
                new OkHttpClientManager.ResultCallback<GameDetialGiftBag>() {
                    @Override
                    public void onResponse(GameDetialGiftBag result) {

                        // A response without its C part leaves the list unchanged.
                        if(result.getC() == null){
                            return;
                        }

                        // giftDatas is the list giftAdapter was built on, so notifying after the
                        // append makes the new rows appear.
                        giftDatas.addAll(result.getC().getLists());
                        giftAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });

    }

    //游戏详情中的换游戏列表方法
    private void changeGame() {
        // Fetches suggested games for gid; on error no slot is filled.
        NetWork.getInstance().getGameDetailsChangeGame( gid,  MyApplication.phoneType, APPUtil.getAgentId(context),
                new OkHttpClientManager.ResultCallback<List<ChangeGameResult>>() {
                    @Override
                    public void onResponse(List<ChangeGameResult> result) {



                        // 界面已离开（活动已销毁）时不再填充，Glide 不能为已销毁的活动加载
                        if(result == null || !isAdded()){
                            return;
                        }
                        // Stored so onClick can open the game behind each slot by its index.
                        gameDatas.addAll(result);

                        // Both the loading placeholder and the failure image use the same mipmap.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.no_png)//加载成功之前占位图
                                .error(R.mipmap.no_png);

                        //四个及以上只显示前四个，依次向下填充
                        switch (result.size()){
                            // The cases have no break, so entering at the case for the size fills
                            // that slot and every lower one. For example, 2 results enter at case
                            // 2, fill slot 2 from index 1, then slot 1 from index 0; 6 results
                            // enter default and fill all four slots from indexes 3 down to 0,
                            // ignoring the rest. Zero results return before any slot is touched.
                            case 0:
                                return;
                            default:
                                llGame4.setVisibility(View.VISIBLE);
                                tvGame4.setText(result.get(3).getGamename());
                                Glide.with(context).load(result.get(3).getPic1()).apply(options).into(imgGame4);
                            case 3:
                                llGame3.setVisibility(View.VISIBLE);
                                tvGame3.setText(result.get(2).getGamename());
                                Glide.with(context).load(result.get(2).getPic1()).apply(options).into(imgGame3);
                            case 2:
                                llGame2.setVisibility(View.VISIBLE);
                                tvGame2.setText(result.get(1).getGamename());
                                Glide.with(context).load(result.get(1).getPic1()).apply(options).into(imgGame2);
                            case 1:
                                llGame1.setVisibility(View.VISIBLE);
                                tvGame1.setText(result.get(0).getGamename());
                                Glide.with(context).load(result.get(0).getPic1()).apply(options).into(imgGame1);
                        }




                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }

    //实现适配器方法填充
    private void initData() {
        // Set first, so onEventComments skips this whole setup for every later GameDetail event.
        isload = true;
        // Copies each photo's URL, in order, into ImgDatas for the screenshot strip.
        for (int i = 0; i < datas.getC().getPhoto().size(); i++) {
             ImgDatas.add(datas.getC().getPhoto().get(i).getUrl());
        }
        // Each text block gets its own field from the detail; the line checks below measure these
        // texts once they are laid out.
        tv_introduce.setText(datas.getC().getExcerpt());
        tv_fuli.setText(datas.getC().getBox_content());
        tv_fanli.setText(datas.getC().getFanli());
        tv_vip.setText(datas.getC().getVip());


        // The adapter keeps the ImgDatas reference, and a tap reports the whole URL list together
        // with the tapped position.
        JianjieAdapter adapter = new JianjieAdapter(ImgDatas);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<String> list) {

                // Opens the full image viewer with every URL as a String array under "imgurl" and
                // the tapped index under "index", so the viewer can start at that picture.
                Intent intent = new Intent(context, ImageActivity.class);

                // 新建一个数组，将ArrayList中的数据遍历到imgIntent当中
                String[] imgIntent = new String[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    imgIntent[j] = list.get(j);
                }

                intent.putExtra("imgurl", imgIntent);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        jianjie_rv.setAdapter(adapter);

        //简介字数判断
        tv_introduce.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Line counts exist only after layout, so this runs on the first global layout:
                // more than three lines clamps the text to three and shows the "more" marker.
                // Removing the listener, a call that needs API 16, limits it to that single check.
                if (tv_introduce.getLineCount() > 3) {
                    tv_introduce.setMaxLines(3);
                    introduce_more.setVisibility(View.VISIBLE);
                }
                tv_introduce.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //礼包内容字数判断
        tv_fuli.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Same one-shot check for the gift text, showing fuli_more when it runs past three
                // lines.
                if (tv_fuli.getLineCount() > 3) {
                    tv_fuli.setMaxLines(3);
                    fuli_more.setVisibility(View.VISIBLE);
                }
                tv_fuli.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });

        //返利内容字数判断
        tv_fanli.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Same one-shot check for the rebate text, showing fanli_more when it runs past
                // three lines.
                if (tv_fanli.getLineCount() > 3) {
                    tv_fanli.setMaxLines(3);
                    fanli_more.setVisibility(View.VISIBLE);
                }
                tv_fanli.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });

        //Vip内容字数判断
        tv_vip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Same one-shot check for the VIP text, showing vip_more when it runs past three
                // lines.
                if (tv_vip.getLineCount() > 3) {
                    tv_vip.setMaxLines(3);
                    vip_more.setVisibility(View.VISIBLE);
                }
                tv_vip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });



        //活动动态判空
        // 活动数据
        NetWork.getInstance().getGameDetailsMessageUrl(gid, APPUtil.getAgentId(context), MyApplication.phoneType,
                new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
                    @Override
                    public void onResponse(MessageNewsResult result) {

                        // Either null check leaves the activity list empty; otherwise the items go
                        // into the list activityAdapter was built on, and the notify makes them
                        // show.
                        if (result == null) {
                            return;
                        }

                        if (result.getLists() == null) {
                            return;
                        }

                        dataActivity.addAll(result.getLists());

                        activityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }

    /*
     * 检查是否安装QQ
     */
    public boolean isQQClientAvailable(Context context) {
        // Walks every installed package, with no extra info flags requested, and returns true on
        // the first whose name matches either of two fixed names ignoring case; a null or empty
        // package list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView() {
        //初始化控件，布局管理器设置，适配器设置
        //简介控件
        jianjie_rv = fragment_view.findViewById(R.id.jianjie_rv);
        // The screenshot strip scrolls horizontally; mLayoutManager is reassigned below for the
        // activity list, and each RecyclerView keeps the manager it was given.
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jianjie_rv.setLayoutManager(mLayoutManager);

        tv_introduce = fragment_view.findViewById(R.id.jianjie_tv_introduce);
        tv_fuli = fragment_view.findViewById(R.id.jianjie_tv_fuli);
        tv_fanli = fragment_view.findViewById(R.id.jianjie_tv_fanli);
        tv_vip = fragment_view.findViewById(R.id.jianjie_tv_Vip);

        linear_introduce = fragment_view.findViewById(R.id.linear_introduce);
        // All four text blocks share this fragment's onClick, which tells them apart by view id.
        linear_introduce.setOnClickListener(this);
        linear_fuli = fragment_view.findViewById(R.id.linear_fuli);
        linear_fuli.setOnClickListener(this);
        linear_fanli = fragment_view.findViewById(R.id.linear_fanli);
        linear_fanli.setOnClickListener(this);
        linear_Vip = fragment_view.findViewById(R.id.linear_Vip);
        linear_Vip.setOnClickListener(this);

        // These markers are shown by initData's layout checks when a block is long, then toggled
        // by onClick opposite to the matching rl_ view.
        introduce_more = fragment_view.findViewById(R.id.introduce_more);
        fuli_more = fragment_view.findViewById(R.id.fuli_more);
        fanli_more = fragment_view.findViewById(R.id.fanli_more);
        vip_more = fragment_view.findViewById(R.id.vip_more);

        rl_jianjie = fragment_view.findViewById(R.id.rl_jianjie);
        rl_fuli = fragment_view.findViewById(R.id.rl_fuli);
        rl_fanli = fragment_view.findViewById(R.id.rl_fanli);
        rl_vip = fragment_view.findViewById(R.id.rl_vip);

        //申请返利按钮
        btnFanli = fragment_view.findViewById(R.id.apply_fanli_btn);
        btnFanli.setOnClickListener(this);


        //活动
        listActivity = fragment_view.findViewById(R.id.jianjie_activity);
        // Built on dataActivity, which is still empty here and is filled later by the activity
        // request in initData.
        activityAdapter = new DetailsActivityAdapter(R.layout.item_game_activity, dataActivity);
        listActivity.setHasFixedSize(true);
        // No item animator, so rows appear at once when the list is filled and notified.
        listActivity.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listActivity.setLayoutManager(mLayoutManager);
        listActivity.setAdapter(activityAdapter);
        listActivity.setNestedScrollingEnabled(false);
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //资讯详情
                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                // The position indexes dataActivity directly, the list this adapter shows, and the
                // item's open URL goes out under "url".
                intent.putExtra("url", dataActivity.get(position).getOpenurl());
                startActivity(intent);
            }
        });

        //礼包
        listGift = fragment_view.findViewById(R.id.jianjie_gift);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        listGift.setLayoutManager(mLayoutManager2);
        giftAdapter = new DetailGiftAdapter(R.layout.item_detail_gift, giftDatas);
        listGift.setAdapter(giftAdapter);
        listGift.setNestedScrollingEnabled(false);

        //换游戏图标
        imgGame1 = fragment_view.findViewById(R.id.game_icon1);
        imgGame2 = fragment_view.findViewById(R.id.game_icon2);
        imgGame3 = fragment_view.findViewById(R.id.game_icon3);
        imgGame4 = fragment_view.findViewById(R.id.game_icon4);
        tvGame1 = fragment_view.findViewById(R.id.gamename1);
        tvGame2 = fragment_view.findViewById(R.id.gamename2);
        tvGame3 = fragment_view.findViewById(R.id.gamename3);
        tvGame4 = fragment_view.findViewById(R.id.gamename4);

        // changeGame makes slot n visible only when at least n games came back; onClick relies on
        // that when it reads gameDatas by slot.
        llGame1 = fragment_view.findViewById(R.id.game_detail_game1);
        llGame2 = fragment_view.findViewById(R.id.game_detail_game2);
        llGame3 = fragment_view.findViewById(R.id.game_detail_game3);
        llGame4 = fragment_view.findViewById(R.id.game_detail_game4);
        llGame1.setOnClickListener(this);
        llGame2.setOnClickListener(this);
        llGame3.setOnClickListener(this);
        llGame4.setOnClickListener(this);



        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes giftDatas, the list giftAdapter shows, and the
                // dialog is filled from that gift.
                GameDetialGiftBag.CBean.ListsBean gift = giftDatas.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View v = LayoutInflater.from(context).
                        inflate(R.layout.dialog_gift_details, null, false);
                //设置对话框布局
                builder.setView(v);
                //设置可取消
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();

                //礼包图标
                ImageView gift_icon = v.findViewById(R.id.game_icon) ;
                // Any exception while starting the icon load is swallowed, so the dialog still
                // opens without the icon.
                try {
                    Glide.with(context).load(gift.getCard_image()).into(gift_icon);
                } catch (Exception e) {

                }
                //礼包name
                TextView gift_name = v.findViewById(R.id.game_name);
                gift_name.setText(gift.getName());
                //礼包有效期
                TextView deadline = v.findViewById(R.id.gift_deadline);
                // Shows the gift's end time after a fixed prefix.
                deadline.setText("有效期至:"+gift.getEnd_time());
                //礼包内容
                TextView info = v.findViewById(R.id.gift_info);
                info.setText(gift.getExcerpt());
                //使用说明
                TextView use_info = v.findViewById(R.id.gift_use_info);
                use_info.setText(gift.getCard_context());

                //关闭按钮
                Button receive_btn = v.findViewById(R.id.receive_btn);
                // show() creates and displays a dialog from the builder; the instance it returns
                // is the one the button closes.
                final AlertDialog customAlert = builder.show();

                receive_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog; because it is cancelable, the back key closes it as
                        // well.
                        customAlert.dismiss();
                    }
                });
            }
        });

    }

    /**
     * getMaxLines, used below, needs API 16, hence the annotation.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {


        switch (v.getId()){

            case R.id.apply_fanli_btn://申请返利
                RebateActivity.startSelf(context);
                break;
            // Fewer than four lines means the text already fits the three-line clamp, so a tap
            // does nothing. Otherwise a max below 5 means collapsed: a 6-line text held at 3 opens
            // to 100 lines with rl_jianjie shown and the marker hidden, and the next tap returns
            // it to 3 and swaps them back.
            case R.id.linear_introduce:
                //游戏简介点击事件
                if (tv_introduce.getLineCount() < 4) {
                    return;
                }
                if (tv_introduce.getMaxLines() < 5) {
                    tv_introduce.setMaxLines(100);
                    rl_jianjie.setVisibility(View.VISIBLE);
                    introduce_more.setVisibility(View.GONE);
                } else {
                    tv_introduce.setMaxLines(3);
                    rl_jianjie.setVisibility(View.GONE);
                    introduce_more.setVisibility(View.VISIBLE);
                }
                break;

            // The gift, rebate and VIP blocks toggle the same way, each with its own rl_ view and
            // "more" marker.
            case R.id.linear_fuli:
                if (tv_fuli.getLineCount() < 4) {
                    return;
                }

                if (tv_fuli.getMaxLines() < 5) {
                    tv_fuli.setMaxLines(100);
                    rl_fuli.setVisibility(View.VISIBLE);
                    fuli_more.setVisibility(View.GONE);
                } else {
                    tv_fuli.setMaxLines(3);
                    rl_fuli.setVisibility(View.GONE);
                    fuli_more.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.linear_fanli:
                if(tv_fanli.getLineCount() < 4){
                    return;
                }

                if (tv_fanli.getMaxLines() < 5) {
                    tv_fanli.setMaxLines(100);
                    rl_fanli.setVisibility(View.VISIBLE);
                    fanli_more.setVisibility(View.GONE);
                } else  {
                    tv_fanli.setMaxLines(3);
                    rl_fanli.setVisibility(View.GONE);
                    fanli_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_Vip:
                if(tv_vip.getLineCount() < 4){
                    return;
                }
                if (tv_vip.getMaxLines() < 5) {
                    tv_vip.setMaxLines(100);
                    rl_vip.setVisibility(View.VISIBLE);
                    vip_more.setVisibility(View.GONE);

                } else {
                    tv_vip.setMaxLines(3);
                    rl_vip.setVisibility(View.GONE);
                    vip_more.setVisibility(View.VISIBLE);

                }
                break;

            // Slot 1 maps to gameDatas index 0 and slot 4 to index 3, matching the order
            // changeGame filled them in.
            case R.id.game_detail_game1:
                GameDetailsLIActivity.startSelf(context,gameDatas.get(0).getId());
                break;
            case R.id.game_detail_game2:
                GameDetailsLIActivity.startSelf(context,gameDatas.get(1).getId());
                break;
            case R.id.game_detail_game3:
                GameDetailsLIActivity.startSelf(context,gameDatas.get(2).getId());
                break;
            case R.id.game_detail_game4:
                GameDetailsLIActivity.startSelf(context,gameDatas.get(3).getId());
                break;
        }



    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because registration happens only in onCreateView, which may not have run
        // before the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Screenshot adapter: one rounded image per URL in the list it was given, plus an optional
     * click listener that receives the whole list.
     */
    private class JianjieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> imgUrls;

        public JianjieAdapter(List<String> urls) {
            imgUrls = urls;
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener){
            mOnItemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.jianjieimgitem_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof ItemViewHolder) {
                //使用Glide加载图片
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
                Glide.with(getActivity())
                        .load(imgUrls.get(position))
                        .apply(options)
                        .into(((ItemViewHolder)holder).game_item_sdv);


                //用于RecyclerView的监听
                if (mOnItemClickListener != null) {
                    // The listener is read at bind time, so it must be set before rows bind;
                    // initData sets it before setAdapter. A tap passes the bound position and the
                    // full URL list.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(holder.itemView,position,imgUrls);
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            // One row per URL, so an empty photo list shows an empty strip.
            return imgUrls.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {


            ImageView game_item_sdv;

            public ItemViewHolder(View itemView) {
                super(itemView);

                game_item_sdv = itemView.findViewById(R.id.sdv_jianjie);

            }

        }

    }

    /**
     * Callback for screenshot taps, given the tapped row view, its position and the adapter's
     * entire URL list.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position, List<String> list);
    }
}
