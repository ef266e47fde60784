/*
 * Shows one game's detail page. It reads a game id from the launching intent, fetches the game
 * detail from the server, fills the header, welfare labels and count badges, and builds four
 * tabbed fragments in a ViewPager. The fetched GameDetail is kept in mGameDetail. The download,
 * answer-card and collapsing-title logic all check it for null first, so they do nothing until the
 * fetch succeeds. The download button's text doubles as its state: updateProgress writes labels
 * from OkDownload task progress, and onClickDownload reads them back to decide whether to pause,
 * open, start, resume or install. Download tasks are keyed by gid, and GameDownloadListener feeds
 * task progress back into the same bar and label.
 */
package com.elmefen.gamebox.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.NewDownloadBean;
import com.elmefen.gamebox.fragment.CommentsFragment;
import com.elmefen.gamebox.fragment.GameDealFragment;
import com.elmefen.gamebox.fragment.GameDetailsNewServerFragment;
import com.elmefen.gamebox.fragment.JianjieFragment;
import com.elmefen.gamebox.network.HttpUrl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.InvateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏详情页面
 */

public class GameDetailsLIActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The views below are all bound once in initView; most click targets route to the single
     * onClick switch of this activity.
     */
    private ImageView gamedetail_bakcground;
    private ImageView gamedetail_iv_share;
    private ImageView gameIcon;
    private TextView mTvGameName;
    private TextView mTvdescribe;
    private TextView mTvCommentsNum;
    private TextView mTvDealNum;
    /**
     * Its max is set to 10000 in initView, so progress fractions are scaled by 10000 to keep two
     * decimal places of resolution.
     */
    private ProgressBar mProgressDownload;
    /**
     * The text shown here is also read back by onClickDownload as the current download state, so
     * its exact strings matter.
     */
    private TextView mTextViewDownload;
    private RelativeLayout mLayoutDownload;
    private ImageView gamedetail_iv_download;
    private TextView number_player;
    private TextView number_answer;
    private CardView cv_answer;

    /**
     * Pages 0..3 hold the four fragments built in initData; tv1..tv5 and v_slider1..v_slider5 are
     * the tab titles and underline bars kept in sync by resetImgs.
     */
    private ViewPager viewPager;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private View v_slider1;
    private View v_slider2;
    private View v_slider3;
    private View v_slider4;
    private View v_slider5;
    private AppBarLayout appBarLayout;
    /**
     * Up to three welfare labels, filled from the first three entries of the game's fuli list and
     * made visible only when an entry exists.
     */
    private TextView lab1;
    private TextView lab2;
    private TextView lab3;
    private Toolbar toolbar;
    private RelativeLayout headlayout;

    /**
     * Starts as the intent extra and is overwritten with the server's id once details load; it is
     * then the key for download tasks, fragments, sharing and comments.
     */
    private String gid;
    private String gamename = null;
    /**
     * Game notice from the server, used as the share text; stays empty if the detail request
     * fails.
     */
    private String notice = "";
    /**
     * Left edge of the first tab, captured once after the first layout pass.
     */
    private int tv1Left;
    /**
     * First picture URL of the game, used both for the header icon and as the share image.
     */
    private String imageUrl;

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private Context context;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View navigation;
    private ImageView imageView;
    private ImageView iv_write;
    /**
     * Null until the detail request succeeds; guards the download, answer and toolbar-title logic.
     */
    private GameDetail mGameDetail;

    /**
     * Opens this page for a game id; no "isDeal" extra is set, so the page opens on the first tab
     * rather than the trade tab.
     */
    public static void startSelf(Context context, String gid) {
        Intent intent = new Intent(context, GameDetailsLIActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    /**
     * Marked API 16 because the call chain reaches resetImgs, which uses View.setBackground (added
     * in API 16).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        context = this;
        // May be null if the starter did not put a "gid" extra; it is then sent as-is in the
        // detail request.
        gid = getIntent().getStringExtra("gid");
        LogUtils.e("康康gid:" + gid);

        // initView also starts the detail request, so all network loading begins from here.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the download bar each time the page returns to the front, e.g. after a
        // download progressed elsewhere; it is a no-op until mGameDetail is loaded.
        updateUIDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state tied to this activity.
        ImmersionBar.with(this).destroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        cv_answer = findViewById(R.id.cv_answer);
        cv_answer.setOnClickListener(this);
        number_answer = findViewById(R.id.number_answer);
        number_player = findViewById(R.id.number_player);
        mLayoutDownload = findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);
        headlayout = findViewById(R.id.head_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsingtoolbar);
        mProgressDownload = findViewById(R.id.progress_download);
        // Scale of 10000 lets updateProgress map a fraction like 0.4567 to 4567 instead of losing
        // the decimals.
        mProgressDownload.setMax(10000);
        mProgressDownload.setOnClickListener(this);
        mTextViewDownload = findViewById(R.id.text_download);
        mTextViewDownload.setOnClickListener(this);
        mTvGameName = findViewById(R.id.detail_game_name);
        mTvdescribe = findViewById(R.id.detail_game_describe);
        toolbar = findViewById(R.id.game_detail_toolbar);
        gameIcon = findViewById(R.id.game_details_iv);
        imageView = findViewById(R.id.tv_back);
        iv_write = findViewById(R.id.gamedetail_iv_comment);
        iv_write.setOnClickListener(this);
        imageView.setOnClickListener(this);
        mTvDealNum = findViewById(R.id.trade_num_text);
        mTvCommentsNum = findViewById(R.id.comment_num_text);

        gamedetail_iv_share = findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        gamedetail_iv_download = findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);

        lab1 = findViewById(R.id.game_item_label1);
        lab2 = findViewById(R.id.game_item_label2);
        lab3 = findViewById(R.id.game_item_label3);

        viewPager = findViewById(R.id.vp_game_details);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        tv5 = findViewById(R.id.tv_5);
        v_slider1 = findViewById(R.id.v_slider_1);
        v_slider2 = findViewById(R.id.v_slider_2);
        v_slider3 = findViewById(R.id.v_slider_3);
        v_slider4 = findViewById(R.id.v_slider_4);
        v_slider5 = findViewById(R.id.v_slider_5);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);

        // Reads tv1's left edge after the first layout, when getLeft returns a real value, then
        // removes itself so it runs only once.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1Left = tv1.getLeft();
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.setCurrentItem(0);
        // A limit of 4 keeps every page's fragment alive while the user switches tabs, so they are
        // not recreated on each swipe.
        viewPager.setOffscreenPageLimit(4);
        //滑动viewPager，改变tab颜色
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Keeps tab colours and underlines in step when the user swipes instead of tapping a
            // tab.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }
        });

        // Applies the selected style to the starting tab before any swipe or tap happens.
        resetImgs(viewPager.getCurrentItem());
        // Fires the detail request; the app bar listener below is attached right after, while the
        // request is still running.
        initData();
        appBarLayout = findViewById(R.id.game_detail_appbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shows the game name as the collapsing title once the bar has scrolled past two
                // thirds of the header height; e.g. header 300px gives a threshold of -200, so
                // offset -210 shows the title and -150 clears it.
                if (verticalOffset <= -headlayout.getHeight() / 1.5) {
                    // Before details arrive there is no name to show, so the title is left
                    // unchanged.
                    if (mGameDetail != null && mGameDetail.getC() != null) {
                        collapsingToolbarLayout.setTitle(mGameDetail.getC().getGamename());
                    }
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }

    /**
     * Requests the game detail for gid with the device IMEI and phone type; all page content and
     * the fragment pager are built only inside the success callback.
     */
    private void initData() {
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei,
                MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {


                    @Override
                    public void onResponse(GameDetail response) {
                        // A null body or missing content object shows a failure toast and leaves
                        // the page unfilled; onError below does nothing at all.
                        if (response == null || response.getC() == null) {
                            Toast.makeText(context, "获取游戏信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mGameDetail = response;
                        // The toolbar becomes the action bar only after a successful load.
                        setSupportActionBar(toolbar);
                        gamename = response.getC().getGamename();
                        mTvGameName.setText(gamename);
                        notice = response.getC().getGamenotice();
                        imageUrl = response.getC().getPic1();
                        // From here on, gid is the id the server returned, so the fragments,
                        // download key and share link all use it.
                        gid = response.getC().getId();
                        // A zero count hides its badge entirely instead of showing "0".
                        if (response.getC().getDealnum() == 0) {
                            mTvDealNum.setVisibility(View.GONE);
                        } else {
                            mTvDealNum.setText(response.getC().getDealnum() + "");
                        }
                        if (response.getC().getCommentsnum() == 0) {
                            mTvCommentsNum.setVisibility(View.GONE);
                        } else {
                            mTvCommentsNum.setText(response.getC().getCommentsnum() + "");
                        }
                        // The download count is formatted into a string resource and parsed as
                        // HTML, so the resource may carry markup for styling.
                        number_player.setText(Html.fromHtml(getResources().getString(R.string.player_number, response.getC().getDownloadnum() + "")));
                        // A null type word becomes an empty string, giving e.g. " · 512M" rather
                        // than "null · 512M".
                        String typeword = response.getC().getTypeword() != null ? response.getC().getTypeword() : "";
                        mTvdescribe.setText(typeword + " · " + response.getC().getGamesize());
                        // Icon load failures are swallowed so a bad URL cannot stop the rest of
                        // the page from being built.
                        try {
                            Glide.with(context)
                                    .load(Uri.parse(mGameDetail.getC().getPic1()))
                                    .into(gameIcon);
                        } catch (Exception e) {

                        }

                        // Fragment order fixes tab order: intro, new servers, trade (keyed by game
                        // name), comments, matching tv1..tv4 and resetImgs positions 0..3.
                        mFragments = new ArrayList<>();
                        mFragments.add(JianjieFragment.getInstance(gid));
                        mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
                        mFragments.add(GameDealFragment.getInstance(gamename));
                        mFragments.add(CommentsFragment.getInstance(gid));
                        // Returns the already-built fragment instances rather than creating new
                        // ones per position.
                        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                            @Override
                            public Fragment getItem(int position) {
                                return mFragments.get(position);
                            }

                            @Override
                            public int getCount() {
                                return mFragments.size();
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                LogUtils.e("实例化fragment" + position);
                                return super.instantiateItem(container, position);
                            }
                        };
                        viewPager.setAdapter(mAdapter);
                        // Walks the list with a 1-based index and fills only the first three
                        // labels; e.g. a list of five sets lab1..lab3 and ignores the rest, a list
                        // of two sets lab1 and lab2 only.
                        if (mGameDetail.getC().getFuli() != null) {
                            List<String> fuli = mGameDetail.getC().getFuli();
                            for (int i = 1; i <= fuli.size(); i++) {
                                switch (i) {
                                    case 1:
                                        lab1.setText(fuli.get(0));
                                        lab1.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        lab2.setText(fuli.get(1));
                                        lab2.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        lab3.setText(fuli.get(2));
                                        lab3.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }

                        // Broadcasts the detail to whatever EventBus subscribers are registered at
                        // this moment; unlike the sticky post in onClick, it is not kept for later
                        // subscribers.
                        EventBus.getDefault().post(response);


                        // Called again here because the onResume call ran before mGameDetail
                        // existed and returned early.
                        updateUIDownload();
                        // A launcher that sets "isDeal" lands directly on the trade tab; the click
                        // goes through onClick so the tab style and pager move together.
                        if (getIntent().getBooleanExtra("isDeal", false)) {
                            tv3.callOnClick();
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });

    }


    /**
     * Styles the tab bar for a page: the chosen title turns green, the others black, and only its
     * underline is visible. Positions 1..4 also restyle the comment and trade count badges
     * (highlighted background and white text for the active one), while position 0 leaves the
     * badges as they were.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void resetImgs(int position) {
        // Filled with the selected tab's screen position in each case.
        int[] locations = new int[2];
        switch (position) {
            case 0:
                tv1.getLocationOnScreen(locations);
                tv1.setTextColor(getResources().getColor(R.color.green));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.VISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);

                break;

            case 1:
                tv2.getLocationOnScreen(locations);
                tv2.setTextColor(getResources().getColor(R.color.green));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.VISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                // On the new-server tab neither badge is highlighted.
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));

                break;


            case 2:
                tv3.getLocationOnScreen(locations);
                tv3.setTextColor(getResources().getColor(R.color.green));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.VISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                // The trade tab highlights the trade count badge.
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_sure_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffffffff"));

                break;

            case 3:
                tv4.getLocationOnScreen(locations);
                tv4.setTextColor(getResources().getColor(R.color.green));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.VISIBLE);

                // The comments tab highlights the comment count badge.
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_sure_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffffffff"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 4:
                tv5.getLocationOnScreen(locations);
                tv5.setTextColor(getResources().getColor(R.color.green));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.VISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffffffff"));
                break;
            default:
                break;
        }

    }


    /**
     * 点击事件方法
     *
     * @param v 被点击的控件
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // One switch handles every click target wired in initView.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.gamedetail_iv_download:
                startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.gamedetail_iv_share:
                // Sharing needs a logged-in user; otherwise the user is sent to the login screen.
                if (MyApplication.isLogined) {
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window window = invateDialog.getWindow();
                    // Pins the dialog to the bottom at full width and wraps its height, with the
                    // decor padding cleared so it spans edge to edge.
                    window.setGravity(Gravity.BOTTOM);
                    //设置弹窗进入和退出的动画
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // One ShareParams object is shared by all platform buttons; doShare later adds
                    // the image data to it.
                    final ShareParams params = new ShareParams();
                    params.setTitle(gamename);
                    params.setText(notice);
                    params.setShareType(Platform.SHARE_WEBPAGE);
                    // The link carries the game id and this app's agent id, e.g. gid=12 and agent
                    // 5 gives "...welcome/jump?gid=12&ag=5".
                    params.setUrl(HttpUrl.URL_RELEASE + "welcome/jump?gid=" + gid + "&ag=" + APPUtil.getAgentId(context));
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.wancms_box_icon);//缩略图
                    params.setImageUrl(imageUrl);
                    // Each platform button shares then closes the dialog; the share itself
                    // continues on the background thread started by doShare.
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {

                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatShare() {
                            doShare(Wechat.Name, params);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatZonehare() {
                            doShare(WechatMoments.Name, params);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            doShare(QQ.Name, params);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            doShare(QZone.Name, params);
                            invateDialog.dismiss();
                        }
                    });
                } else {
                    Util.skip(this, LoginActivity.class);
                }
                break;
            case R.id.gamedetail_iv_comment:
                // Writing a comment requires login; the comment page receives the current gid.
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(this, WriteCommentsActivity.class);
                    intent.putExtra("gid", this.gid);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            // Tab taps restyle first, then move the pager; onPageSelected then calls resetImgs
            // again with the same position.
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_5:
                resetImgs(4);
                viewPager.setCurrentItem(4);
                break;
            // The layout, bar and label all act as one download button.
            case R.id.layout_download:
            case R.id.progress_download:
            case R.id.text_download:
                onClickDownload();
                break;
            case R.id.cv_answer:
                // The answer page is opened only once details have loaded.
                if (mGameDetail == null) {
                    return;
                }
                Intent intent = new Intent(context, AnswerActivity.class);
                intent.putExtra("gid", this.gid);
                // Posted sticky so AnswerActivity, which registers after it starts, can still
                // receive this detail.
                EventBus.getDefault().postSticky(mGameDetail);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    /**
     * Attaches the game image to the params and hands them to JShare for the given platform. The
     * image conversion and the share request run on a new thread rather than the main thread.
     */
    private void doShare(final String shareId, final ShareParams params) {


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the imageUrl captured from the detail response; the data is set on the
                // shared params object before sharing.
                params.setImageData(Util.netPicToBmp(imageUrl));


                JShareInterface.share(shareId, params, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtils.e("分享成功");
                        // Only success shows a toast; error and cancel are only logged.
                        Util.toast(context, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        LogUtils.e("分享错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtils.e("分享取消");
                    }
                });
            }
        });
        thread.start();

    }


    /**
     * Syncs the download bar with any existing OkDownload task for this game; before the detail
     * loads it does nothing.
     */
    private void updateUIDownload() {
        if (mGameDetail == null) {
            return;
        }
        // Tasks are looked up by the same gid tag used when startDownload created them.
        DownloadTask task = OkDownload.getInstance().getTask(gid);
        if (task != null) {
            updateProgress(task.progress);
            // A listener is attached only to a running task, so live progress updates this screen;
            // paused or finished tasks just show their current label.
            if (task.progress.status == Progress.LOADING) {
                task.register(new GameDownloadListener(gid));
            }
        } else {
            // With no task the bar is shown full and labelled "下载", the state
            // doNeedPermissionAction treats as a fresh download.
            mProgressDownload.setProgress(10000);
            mTextViewDownload.setText("下载");
        }

    }

    /**
     * Maps a task's progress onto the bar and the label text that onClickDownload later reads as
     * state; the ApkModel in extra1 is the one startDownload stored with the task.
     */
    private void updateProgress(Progress progress) {
        ApkModel apkModel = (ApkModel) progress.extra1;
        // E.g. fraction 0.4567 gives bar value 4567 of 10000.
        mProgressDownload.setProgress((int) (progress.fraction * 10000));
        switch (progress.status) {
            case Progress.PAUSE:
            case Progress.NONE:
            // Paused, never-started and failed tasks share the "继续下载" label, so one tap resumes
            // them all the same way.
            case Progress.ERROR:
                mTextViewDownload.setText("继续下载");
                break;
            case Progress.WAITING:
                mTextViewDownload.setText("等待");
                break;
            case Progress.LOADING:
                // E.g. fraction 0.4567 shows "已下载45.67%".
                mTextViewDownload.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            case Progress.FINISH:
                // A finished task shows "打开" if the package is installed, "安装" if the APK file is
                // still present, and otherwise drops the task and returns to "下载".
                if (APPUtil.isAPPInstalled(this, apkModel.packagename)) {
                    mTextViewDownload.setText("打开");
                } else {
                    if (APPUtil.isApkFileExit(progress.filePath)) {
                        mTextViewDownload.setText("安装");
                    } else {//apk文件不存在的情况
                        OkDownload.getInstance().removeTask(gid);
                        mTextViewDownload.setText("下载");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the current label text. A downloading or waiting label pauses the task, and "打开"
     * launches the installed game. The method then checks storage permission and passes the same
     * label to doNeedPermissionAction, which reacts only to "下载", "继续下载" and "安装".
     */
    private void onClickDownload() {
        if (mGameDetail == null) {
            return;
        }
        // Captured once so the permission callback, which may run later, acts on the label as it
        // was when tapped.
        final String status = mTextViewDownload.getText().toString();
        // Matches the "已下载…%" prefix and the waiting label written by updateProgress.
        if (status.contains("已下载") || status.equals("等待")) {
            //下载状态时点击暂停
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            task.pause();
        } else if (status.equals("打开")) {
            try {
                APPUtil.openOtherApp(this, mGameDetail.getC().getApkname());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //查看权限
        if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            List<PermissionItem> list = new ArrayList<PermissionItem>();
            list.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
            list.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
            HiPermission.create(context.getApplicationContext())
                    .permissions(list)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            Util.toast(context, "用户关闭权限申请");
                        }

                        @Override
                        public void onFinish() {
                            doNeedPermissionAction(status);
                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {

                        }
                    });
        } else {
            doNeedPermissionAction(status);
        }

    }

    /**
     * Second half of the download button: "下载" starts a new download, "继续下载" re-registers the
     * listener and resumes the saved task, "安装" installs the finished APK. Any other label does
     * nothing here.
     */
    private void doNeedPermissionAction(String status) {
        if (status.equals("下载")) {
            startDownload();
        } else if (status.equals("继续下载")) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            // A fresh listener is registered before starting so progress reaches this screen
            // again.
            task.register(new GameDownloadListener(gid)).start();
        } else if (status.equals("安装")) {
            //判断是否有安装未知来源应用的权限
            boolean hasInstallPermission =true;// 在Android系统>=Android 8.0（API 26）上，如果想要安装一个来自未知来源的APP，必须先允许app内部的这个功能
            // Before API 26 the flag stays true and installation proceeds directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            }
            if (hasInstallPermission) {
                // The APK path comes from the saved task's progress record.
                DownloadTask task = OkDownload.getInstance().getTask(gid);
                APPUtil.installApk(GameDetailsLIActivity.this, new File(task.progress.filePath));
            } else {
                Toast.makeText(context, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                //请求安装未知应用来源的权限
                Uri packageUri = Uri.parse("package:com.elmefen.gamebox");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, INSTALL_PERMISS_CODE);
            }

        }
    }

    /**
     * Request code passed with the unknown-sources settings intent.
     */
    private static final int INSTALL_PERMISS_CODE = 10086;

    /**
     * Asks the server for a download URL for this game and agent, then creates, saves and starts
     * an OkDownload task keyed by gid.
     */
    private void startDownload() {
        if (mGameDetail == null) {
            return;
        }
        // Created with null text and set afterwards; a long toast tells the user the package is
        // being prepared.
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setText("正为主人准备专属安装包哦~稍后将自动下载~");
        toast.show();
        // The button is disabled while the URL request is in flight so repeated taps cannot send
        // several requests; both callbacks re-enable it.
        mProgressDownload.setClickable(false);
        mTextViewDownload.setClickable(false);
        mLayoutDownload.setClickable(false);
        NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            @Override
            public void onResponse(NewDownloadBean downLoadBean) {
                mProgressDownload.setClickable(true);
                mTextViewDownload.setClickable(true);
                mLayoutDownload.setClickable(true);
                // A null body leaves the button enabled but does nothing else.
                if (downLoadBean == null) return;
                // A negative code means the server refused, and its message field is shown as-is.
                if (Integer.parseInt(downLoadBean.getA()) < 0) {
                    Toast.makeText(context, downLoadBean.getB(), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String downloadUrl = downLoadBean.getC();
                        // Only a URL beginning with "http" is used; anything else shows the
                        // network error toast.
                        if (downLoadBean.getC() == null || !downloadUrl.startsWith("http")) {
                            Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (downloadUrl != null) {
                            // This model travels with the task as extra1; updateProgress reads its
                            // packagename to decide between "打开" and "安装".
                            ApkModel apkModel = new ApkModel();
                            apkModel.id = mGameDetail.getC().getId();
                            apkModel.name = mGameDetail.getC().getGamename();
                            apkModel.packagename = mGameDetail.getC().getApkname();
                            apkModel.iconUrl = mGameDetail.getC().getPic1();
                            apkModel.url = downloadUrl;
                            GetRequest<File> request = OkGo.get(apkModel.url);
                            // save() stores the task with the gid tag so updateUIDownload can find
                            // it again on later visits.
                            OkDownload.request(GameDetailsLIActivity.this.gid, request)
                                    .priority(apkModel.priority)
                                    .extra1(apkModel)
                                    .save()
                                    .register(new GameDownloadListener(GameDetailsLIActivity.this.gid))
                                    .start();

                        }
                    } catch (Exception e) {
                    }

                }

            }


            @Override
            public void onError(Request request, Exception e) {
                // Request failure shows a toast and re-enables the button so the user can retry.
                LogUtils.e("---------------DownLoadError-----------------");
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                mProgressDownload.setClickable(true);
                mTextViewDownload.setClickable(true);
                mLayoutDownload.setClickable(true);
            }
        });

    }

    /**
     * OkDownload listener that forwards progress and completion for one task back to this
     * activity's bar and label.
     */
    private class GameDownloadListener extends DownloadListener {

        /**
         * The tag passed in is the game id the task was created with.
         */
        public GameDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Every progress tick rewrites both the bar and the state label.
            updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            // Failures are only printed here.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Refreshes the label to its finished state, then starts installing the downloaded
            // file at once.
            updateProgress(progress);
            APPUtil.installApk(GameDetailsLIActivity.this, new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }


    /**
     * Turns raw app bar offsets into three states and reports only transitions: offset 0 is
     * EXPANDED, an offset at or beyond the total scroll range is COLLAPSED, and anything between
     * is IDLE. E.g. with range 400, offsets 0, -150 and -400 give EXPANDED, IDLE and COLLAPSED.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts as IDLE, so the first offset of 0 reports EXPANDED but a first in-between offset
         * reports nothing.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                // The state is compared before it is stored, so repeated offsets within one state
                // do not fire the callback again.
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

}
