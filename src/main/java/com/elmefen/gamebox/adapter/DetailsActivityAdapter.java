/*
 * Binds activity news items to rows, showing only each item's post title in the activity name
 * view. The layout id and list are supplied by the caller.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MessageNewsResult;

import java.util.List;

public class DetailsActivityAdapter extends BaseQuickAdapter<MessageNewsResult.ListsBean, BaseViewHolder> {
    public DetailsActivityAdapter(int layoutResId, @Nullable List<MessageNewsResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNewsResult.ListsBean item) {
        helper.setText(R.id.activity_name, item.getPost_title());
    }
}
