/*
 * Shows one topic with a paged list of comments, and lets the user share it, open a comment, write
 * one, view the rules or pick a past topic. onCreate builds the views, InitRV attaches the adapter
 * and asks for page 1, and each getData response fills the header, stores the topic id and share
 * data, and appends comments. The topicId, page, shareUrl and sharePic fields are shared by the
 * loader, the click handlers and onActivityResult. Later requests and screens therefore follow
 * whichever topic the last response or past-topic choice set.
 */
package com.elmefen.gamebox.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TopicReplyAdapter;
import com.elmefen.gamebox.domain.TopicResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.InvateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 话题聊天
 */

public class TopicActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rvTopic;
    /**
     * Backs the adapter directly: getData appends to it and calls notifyDataSetChanged,
     * onActivityResult clears it before reloading, and item clicks index into it by adapter
     * position.
     */
    private List<TopicResult.CommentsBean> hotComments = new ArrayList<>();
    private TopicReplyAdapter adapter;
    private TextView topicTitle;
    private TextView topicTime;
    private TextView topicContent;
    private ImageView ivBack;
    private TextView pastTopic;
    private TextView topicRule;
    private ConstraintLayout clComment;

    private Toolbar title;

    /**
     * 分享链接
     */
    private String shareUrl = "";


    /**
     * Both share fields start empty and are overwritten by every successful getData response, so a
     * share started before the first response carries empty values.
     */
    private String sharePic = "";
    private ImageView topicShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        // context is set before InitView because InitRV's first getData call passes it to
        // APPUtil.getAgentId.
        context = this;
        InitView();
    }

    private void InitView() {

        /**
         * 标题
         */
        topicTitle = findViewById(R.id.topic_title);

        /**
         * 时间
         */
        topicTime = findViewById(R.id.topic_time);

        /**
         * 详情
         */
        topicContent = findViewById(R.id.topic_content);


        /**
         * 过往话题
         */
        pastTopic = findViewById(R.id.past_topic);
        pastTopic.setOnClickListener(this);

        /**
         * 返回
         */
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);


        /**
         * 规则
         */
        topicRule = findViewById(R.id.topic_rule);
        topicRule.setOnClickListener(this);

        /**
         * 评论列表
         */
        rvTopic = findViewById(R.id.rv_topic);


        /**
         * 评论
         */
        clComment = findViewById(R.id.cl_comment);
        clComment.setOnClickListener(this);

        /**
         * 分享
         */
        topicShare = findViewById(R.id.topic_share);
        topicShare.setOnClickListener(this);


        /**
         * 初始化列表
         */
        InitRV();

    }


    /**
     * Number of the next page to request. Callers pass page++, so getData receives the current
     * value and the field moves on: starting at 1, the first call asks for page 1 and leaves page
     * at 2.
     */
    private int page = 1;
    /**
     * Empty until the first response, so the first request sends an empty id. The returned topic's
     * id is then stored for later pages, comment screens and writing comments.
     */
    private String topicId = "";

    private void InitRV() {
        rvTopic = findViewById(R.id.rv_topic);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new TopicReplyAdapter(R.layout.item_topic_reply, hotComments);
        rvTopic.setLayoutManager(layoutManager);
        rvTopic.setAdapter(adapter);

        title = findViewById(R.id.title);

        // The first page is requested only here, after the adapter exists, because the callback
        // reports load-more state through it.
        getData(page++);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fires when the list reaches its end while loading is still open; loadMoreEnd in
                // getData stops further calls.
                getData(page++);
            }
        }, rvTopic);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TopicCommentDetailActivity.class);
                // The position maps straight into hotComments because the adapter was built on
                // that same list.
                intent.putExtra("pid", hotComments.get(position).getId());
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            }
        });
    }


    /**
     * 主要信息
     */
    private void getData(int page) {
        // The parameter hides the page field, which callers have already advanced. A failed load
        // sets the field back to this page and marks the load as failed through loadMoreFail, so
        // the retry asks for the same page.
        NetWork.getInstance().getTopicDetail(String.valueOf(page), topicId, APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<TopicResult>() {
            @Override
            public void onError(Request request, Exception e) {
                TopicActivity.this.page = page;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(TopicResult response) {
                if (response != null && response.getTopic() != null) {
                    // Overwriting topicId from each response keeps later pages on the topic the
                    // server returned, including after a past topic is chosen.
                    topicId = response.getTopic().getId();
                    topicTitle.setText(response.getTopic().getPost_title());
                    topicContent.setText(response.getTopic().getPost_excerpt());
                    topicTime.setText(response.getTopic().getPost_date());
                    shareUrl = response.getUrl();
                    sharePic = response.getTopic().getPic1();
                    // When there is only one page and it has no comments, a single blank
                    // CommentsBean is added so the list shows one placeholder row. Loading is then
                    // ended so no further page is requested.
                    if (response.getTotal_page() <= 1 && response.getComments().get(1).size() == 0) {
                        hotComments.add(new TopicResult.CommentsBean());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreEnd();
                    } else {
                        hotComments.addAll(response.getComments().get(1));
                        adapter.notifyDataSetChanged();
                        // For example, now_page 2 with total_page 2 ends loading, while now_page 1
                        // with total_page 3 completes this load and leaves the next page open.
                        if (response.getNow_page() >= response.getTotal_page()) {
                            adapter.loadMoreEnd();

                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                } else {
                    // A null response or a missing topic is handled the same way as a failed load.
                    TopicActivity.this.page = page;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_share:
                // Sharing needs a login; without one, the login screen opens instead of the
                // dialog.
                if (MyApplication.isLogined) {
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window window = invateDialog.getWindow();
                    // The window is adjusted after show so the dialog sits at the bottom, spans
                    // the full width with no padding, and uses the bottom animation.
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // One ShareParams is built per click from the header title and the stored
                    // share URL and picture. It is reused by whichever platform the user picks.
                    final ShareParams params = new ShareParams();
                    params.setTitle(topicTitle.getText().toString());
                    params.setText("参与每日话题讨论，每天都送出大量平台币！");
                    // 网页分享
                    params.setShareType(Platform.SHARE_WEBPAGE);
                    params.setUrl(shareUrl);
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.wancms_box_icon);
                    params.setImageUrl(sharePic);
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            // Each choice starts the share and then dismisses the dialog at once;
                            // the outcome arrives later on the listener in doShare.
                            doShare(QQ.Name, params);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            doShare(QZone.Name, params);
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
                    });

                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.cl_comment:
                if (MyApplication.isLogined) {
                    // An empty topicId means no response has set a topic yet, so the click is
                    // ignored.
                    if ("".equals(topicId)) {
                        return;
                    }
                    Intent intent = new Intent(context, WriteCommentsActivity.class);
                    intent.putExtra("topicId", topicId);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.past_topic:
                Intent past = new Intent(context, PastTopicActivity.class);
                // requestCode 777 is not checked in onActivityResult; any returned Intent carrying
                // a topicId extra switches the topic.
                startActivityForResult(past, 777);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.topic_rule:
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_topic_rule, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.create();

                final AlertDialog customAlert = builder.show();

                // The dialog's own button closes it, in addition to the back key or an outside tap
                // allowed by setCancelable.
                dialogView.findViewById(R.id.verity_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlert.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 分享
     */
    private void doShare(final String name, final ShareParams params) {
        // A new thread runs the conversion of sharePic to image data and the share call, keeping
        // both off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                params.setImageData(Util.netPicToBmp(sharePic));

                JShareInterface.share(name, params, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtils.e("分享成功");
                        Util.toast(context, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        // Errors and cancellations are only logged; a toast appears only for a
                        // completed share.
                        LogUtils.e("分享错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtils.e("分享取消");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The screen reloads from scratch for the chosen topic: page goes back to 1, the old
        // comments are dropped, and page 1 is requested, leaving page at 2.
        if (data.getStringExtra("topicId") != null) {
            topicId = data.getStringExtra("topicId");
            page = 1;
            hotComments.clear();
            adapter.notifyDataSetChanged();
            getData(page++);
        }
    }
}
