/*
 * Shows one comment, its paged replies, and like and reply actions. The comment arrives as a
 * sticky EventBus event once the activity registers. onEventComments fills the header and loads
 * reply page 1, so every later request depends on mData being set. Network calls run in AsyncTasks
 * through GetDataImpl, and results are applied to the views in onPostExecute on the main thread.
 * page always holds the next page: each getData(page++) sends the current value and then advances
 * it.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.SecondCommentAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏评论详情：评论本身（CommentsFragment 以粘性事件传来，extra gid 为游戏 id）、
 * 分页的回复（Comments/listscomments）、点赞和回复
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView user_icon, iv_like;
    private TextView username, comment_content, comment_time, like_num, reply_num;
    private EditText et_reply;
    private SecondCommentAdapter adapter;
    private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
    private CommentsResult.CBean.ListsBean mData;
    private String gid;
    /** 下一次请求的页码 */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "评论详情");
        // Read before the adapter is built, because the adapter is given gid.
        gid = getIntent().getStringExtra("gid");
        user_icon = findViewById(R.id.user_icon);
        username = findViewById(R.id.username);
        comment_content = findViewById(R.id.comment_content);
        comment_time = findViewById(R.id.comment_time);
        iv_like = findViewById(R.id.iv_like);
        like_num = findViewById(R.id.like_num);
        reply_num = findViewById(R.id.reply_num);
        et_reply = findViewById(R.id.et_reply);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);

        RecyclerView rv_reply = findViewById(R.id.rv_reply);
        rv_reply.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given datas itself, so clear and addAll on datas followed by
        // notifyDataSetChanged refresh it.
        adapter = new SecondCommentAdapter(datas, gid);
        rv_reply.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After the first load page is 2, so this call requests page 2 and leaves page at
                // 3.
                getData(page++);
            }
        }, rv_reply);
        adapter.setEmptyView(R.layout.empty_view);
        // 注册时立即收到 CommentsFragment 发来的评论
        EventBus.getDefault().register(this);
    }

    /**
     * When register() in onCreate delivers the sticky event, POSTING runs this on the main thread
     * after the views above have been found.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventComments(CommentsResult.CBean.ListsBean comment) {
        mData = comment;
        username.setText(mData.getFull_name());
        comment_content.setText(mData.getContent());
        comment_time.setText(mData.getCreatetime());
        like_num.setText(mData.getGood());
        reply_num.setText(mData.getNumber_reply());
        // isgood == 1 marks a comment the current user has already liked.
        iv_like.setImageResource(mData.getIsgood() == 1
                ? R.mipmap.ic_new_game_comment_like_select : R.mipmap.ic_new_game_comment_like);
        Glide.with(context).load(mData.getAvatar())
                .apply(new RequestOptions().placeholder(R.mipmap.user_logo).error(R.mipmap.user_logo).circleCrop())
                .into(user_icon);
        // A newly delivered comment resets paging and drops the old replies before page 1 is
        // fetched.
        page = 1;
        datas.clear();
        getData(page++);
    }

    private void getData(final int pagecode) {
        new AsyncTask<Void, Void, CommentsResult>() {
            @Override
            protected CommentsResult doInBackground(Void... voids) {
                // Runs off the main thread and reads mData, so it depends on the comment event
                // having arrived.
                return GetDataImpl.getInstance(context).getAnswerList(pagecode, gid, mData.getId());
            }

            @Override
            protected void onPostExecute(CommentsResult result) {
                // Success needs a == "1" and a non-null list; anything else marks the load-more as
                // failed.
                if ("1".equals(result.getA()) && result.getC() != null && result.getC().getLists() != null) {
                    // Page 1 replaces the list, so the reload after a reply does not duplicate
                    // entries.
                    if (pagecode == 1) {
                        datas.clear();
                    }
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                    // With now_page 3 of total_page 3 loading ends; with 2 of 3 the next scroll
                    // requests page 3.
                    if (result.getC().getNow_page() >= result.getC().getTotal_page()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the comment arrives are ignored, and logged-out users are sent to login
        // instead.
        if (mData == null) {
            return;
        }
        if (!MyApplication.isLogined) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.ll_like:
                like();
                break;
            case R.id.btn_send:
                reply();
                break;
        }
    }

    private void like() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).likeCommentUrl(gid, mData.getId());
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                Util.toast(context, result.getB());
                if ("1".equals(result.getA())) {
                    // The count is stored as a string, so it is parsed, incremented and written
                    // back ("12" becomes "13") without refetching.
                    mData.setGood(String.valueOf(Integer.parseInt(mData.getGood()) + 1));
                    mData.setIsgood(1);
                    like_num.setText(mData.getGood());
                    iv_like.setImageResource(R.mipmap.ic_new_game_comment_like_select);
                }
            }
        }.execute();
    }

    private void reply() {
        final String content = et_reply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Util.toast(context, "请输入回复内容");
            return;
        }
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).sendCommentUrl(gid, mData.getId(), content);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                Util.toast(context, result.getB());
                if ("1".equals(result.getA())) {
                    // The input box is cleared and replies reload from page 1, where pagecode == 1
                    // replaces datas.
                    et_reply.setText("");
                    page = 1;
                    getData(page++);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here removes the bus's reference to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
