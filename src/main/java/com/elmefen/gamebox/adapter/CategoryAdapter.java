/*
 * Declares a BaseQuickAdapter for game-type entries that passes the layout id and list to the base
 * class. convert is empty, so rows bind no data from their item.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.domain.GameTypeResult;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<GameTypeResult.CBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, @Nullable List<GameTypeResult.CBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {

    }
}
