/*
 * Shows one comment on a topic with its author, like state and VIP badge, followed by a paged list
 * of replies, and opens the reply editor. The pid and topicId extras are read once in onCreate and
 * drive every request. initView builds the adapter over the comments list, then onCreate requests
 * page 1, and later pages come from the adapter's load-more callback. Each response rewrites the
 * header and appends replies.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TopicSecondReplyAdapter;
import com.elmefen.gamebox.domain.TopicCommentDetail;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TopicCommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private TopicSecondReplyAdapter adapter;
    private TextView commentContent;
    private TextView userName;
    private TextView replyNum;
    private TextView likeNum;
    private TextView replyTime;
    private ImageView userIcon;
    private ImageView userVip;
    private ImageView ivLike;
    private ConstraintLayout cl_comment;
    private RecyclerView rvReply;
    private String topicId = "";
    private String pid = "";
    /**
     * Next page to request. Every call site passes page++, so the value sent is the current one
     * and the field then advances.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_comment_detail);
        ImmersionBar.with(TopicCommentDetailActivity.this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        context = TopicCommentDetailActivity.this;
        // Missing extras become empty strings, which getData and onClick treat as nothing to load
        // or reply to.
        pid = getIntent().getStringExtra("pid") == null ? "" : getIntent().getStringExtra("pid");
        topicId = getIntent().getStringExtra("topicId") == null ? "" : getIntent().getStringExtra("topicId");
        initTitle(R.id.navigation_title, R.id.tv_back, "评论详情");
        initView();
        // This runs after initView because the response callback reports load-more state through
        // the adapter.
        getData(page++);
    }

    private void initView() {
        userIcon = findViewById(R.id.user_icon);
        userName = findViewById(R.id.user_name);
        commentContent = findViewById(R.id.comment_content);
        userVip = findViewById(R.id.user_vip);
        replyNum = findViewById(R.id.reply_num);
        ivLike = findViewById(R.id.iv_like);
        likeNum = findViewById(R.id.like_num);
        replyTime = findViewById(R.id.reply_time);
        rvReply = findViewById(R.id.rv_reply);
        cl_comment = findViewById(R.id.cl_comment);
        cl_comment.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new TopicSecondReplyAdapter(R.layout.item_topic_reply, comments);
        rvReply.setLayoutManager(layoutManager);
        rvReply.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rvReply);

    }

    /**
     * Backs the adapter. Responses only append to it, so replies from each page follow those of
     * the previous page.
     */
    private List<TopicCommentDetail.CBean.ListsBean> comments = new ArrayList<>();

    private void getData(int page) {
        // Without both ids no request is made, and the adapter's load-more state is left
        // unchanged.
        if (pid.equals("") || topicId.equals("")) {
            return;
        }
        NetWork.getInstance().getTopicCommentDetail(page, topicId, pid, new OkHttpClientManager.ResultCallback<TopicCommentDetail>() {
            // A failed page is asked for again when the user taps the load-more footer.
            @Override
            public void onError(Request request, Exception e) {
                TopicCommentDetailActivity.this.page = page;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(TopicCommentDetail response) {
                if (response != null && response.getC() != null && response.getC().getMain() != null) {
                    /** 头部*/

                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.user_logo)
                            .error(R.mipmap.user_logo)
                            .circleCrop();
                    Glide.with(context).load(response.getC().getMain().getAvatar()).apply(options).into(userIcon);
                    userName.setText(response.getC().getMain().getFull_name());
                    commentContent.setText(response.getC().getMain().getContent());
                    replyTime.setText(response.getC().getMain().getCreatetime());
                    replyNum.setText(response.getC().getMain().getInteraction_bar().getCount());
                    likeNum.setText(response.getC().getMain().getGood() + "");
                    // An isgood value of 1 shows the selected like icon; any other value shows the
                    // plain one.
                    if (response.getC().getMain().getIsgood() == 1) {
                        ivLike.setImageResource(R.mipmap.ic_new_game_comment_like_select);
                    } else {
                        ivLike.setImageResource(R.mipmap.ic_new_game_comment_like);
                    }

                    /** vip*/
                    int vipImg = 0;
                    // superX values 0 to 5 pick badges wan_vip_1 to wan_vip_6; for example, 2
                    // gives wan_vip_3. Any other value leaves vipImg at 0.
                    switch (response.getC().getMain().getSuperX()) {
                        case 0:
                            vipImg = R.mipmap.wan_vip_1;
                            break;
                        case 1:
                            vipImg = R.mipmap.wan_vip_2;
                            break;
                        case 2:
                            vipImg = R.mipmap.wan_vip_3;
                            break;
                        case 3:
                            vipImg = R.mipmap.wan_vip_4;
                            break;
                        case 4:
                            vipImg = R.mipmap.wan_vip_5;
                            break;
                        case 5:
                            vipImg = R.mipmap.wan_vip_6;
                            break;
                    }
                    userVip.setImageResource(vipImg);


                    /**回复*/
                    if (response.getC().getLists() == null || response.getC().getLists().size() == 0) {
                        comments.add(new TopicCommentDetail.CBean.ListsBean());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreEnd();
                    } else {
                        comments.addAll(response.getC().getLists());
                        adapter.notifyDataSetChanged();
                        // A now_page at or past total_page ends paging; otherwise the next scroll
                        // to the end requests the following page.
                        if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }


                } else {
                    // A missing response, C part or main part counts as a failed load.
                    TopicCommentDetailActivity.this.page = page;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_comment:
                if (pid.equals("") || topicId.equals("")) {
                    return;
                }
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(this, WriteCommentsActivity.class);
                    // Both the comment id and the topic id go to the editor, whereas TopicActivity
                    // sends only topicId.
                    intent.putExtra("pid", pid);
                    intent.putExtra("topicId", topicId);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }
}
