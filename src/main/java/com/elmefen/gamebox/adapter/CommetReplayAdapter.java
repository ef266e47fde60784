/*
 * Renders the replies to a comment in the fixed reply-row layout, showing each reply's author name
 * followed by its content.
 */
package com.elmefen.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.CommentsResult;

import java.util.List;

public class CommetReplayAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean.listscomments,BaseViewHolder> {

    public CommetReplayAdapter(List<CommentsResult.CBean.ListsBean.listscomments> data) {
        super(R.layout.item_comments_reply,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean.listscomments item) {
        // The content is prefixed with a full-width colon, so the two views read together as
        // "name：content".
        helper.setText(R.id.reply_name,item.getFull_name())
                .setText(R.id.reply_content,"："+item.getContent());
    }
}
