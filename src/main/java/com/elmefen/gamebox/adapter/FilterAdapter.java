/*
 * Binds each filter result to a list row, setting name, discount text, tag and picture, and
 * forwards a row click to the inherited listener with only the game's name.
 */
package com.elmefen.gamebox.adapter;

import android.view.View;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.FilterGameBean;
import com.elmefen.gamebox.util.CommonRecyclerAdapter;

import java.util.Collection;

public class FilterAdapter extends CommonRecyclerAdapter<FilterGameBean.CBean> {
    public FilterAdapter(Collection<FilterGameBean.CBean> mData, int mLayoutId) {
        super(mData, mLayoutId);
    }

    @Override
    protected void onItemViewClick(View v, FilterGameBean.CBean itemData) {
        // Only the game name reaches mListener, so a listener cannot tell apart two entries that
        // share a name.
        mListener.onClick(itemData.getGamename());
    }

    @Override
    protected void bindData(CommonHolder holder, FilterGameBean.CBean itemData) {
        holder.setText(R.id.item_filter_game_name,itemData.getGamename());
        holder.setText(R.id.item_filter_discount,itemData.getOtherpay());
        holder.setText(R.id.item_filter_tag,itemData.getFlag());
        holder.setImage(R.id.filter_game,itemData.getPic());
    }

}
