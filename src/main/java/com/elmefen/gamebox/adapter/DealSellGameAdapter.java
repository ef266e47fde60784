/*
 * Binds the games a user can choose from when selling, showing each game's name and its picture
 * loaded through Glide.
 */
package com.elmefen.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealsellGame;

import java.util.List;

public class DealSellGameAdapter extends BaseQuickAdapter<DealsellGame.ListsBean, BaseViewHolder> {

    public DealSellGameAdapter(int layoutResId, List<DealsellGame.ListsBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellGame.ListsBean item) {
        // The same placeholder image is used while loading and when the load fails. Any exception
        // from starting the load is ignored, so the name is still set.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png);
        try {
            Glide.with(mContext).load(item.getPic()).apply(options).into((ImageView) helper.getView(R.id.image_game));
        } catch (Exception e) {
        }
        helper.setText(R.id.text_game,item.getGamename());
    }
}
