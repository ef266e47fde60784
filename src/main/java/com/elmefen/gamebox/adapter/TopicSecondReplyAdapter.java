/*
 * Binds replies under a topic comment using the same row logic as the comment list,
 * TopicReplyAdapter.bind, and passes itself so that a like redraws this list. It then hides the
 * reply-count view.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.TopicCommentDetail;

import java.util.List;

/**
 * 话题评论下的回复：与评论同样的一行（TopicReplyAdapter.bind），不显示回复数。
 * 没有回复时 TopicCommentDetailActivity 放入一条空回复，显示为暂无评论。
 */
public class TopicSecondReplyAdapter extends BaseQuickAdapter<TopicCommentDetail.CBean.ListsBean, BaseViewHolder> {

    public TopicSecondReplyAdapter(int layoutResId, @Nullable List<TopicCommentDetail.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicCommentDetail.CBean.ListsBean item) {
        TopicReplyAdapter.bind(this, helper, item);
        // Passing false makes the view GONE, so the row closes up where the count would be.
        helper.setGone(R.id.reply_num, false);
    }
}
