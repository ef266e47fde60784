/*
 * Binds trade listings to rows. The cover picture loads through Glide, and the title, game name
 * and price go to text views. The sell flag chooses between a completed-trade time label and a
 * listing-time label, each with its own colour.
 */
package com.elmefen.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealBean;

import java.util.List;

public class DealAdapter extends BaseQuickAdapter<DealBean.CBean.ListsBean, BaseViewHolder> {

    public DealAdapter(int layoutResId, List<DealBean.CBean.ListsBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealBean.CBean.ListsBean item) {
        Glide.with(mContext).load(item.getPic1()).into((ImageView) helper.getView(R.id.image_deal));
        helper.setText(R.id.text_deal_title,item.getTitle());
        helper.setText(R.id.text_deal_game_name,item.getGamename());
        helper.setText(R.id.text_deal_price,item.getPrices());
        // A sell value of 1 marks a completed trade and uses the primary colour. Every other value
        // is treated as still listed and uses the light gray text colour.
        if (item.getSell() == 1) {
            helper.setText(R.id.text_deal_time,"成交时间 : "+item.getTime());
            helper.setTextColor(R.id.text_deal_time,mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setText(R.id.text_deal_time,"上架时间:"+item.getTime());
            helper.setTextColor(R.id.text_deal_time,mContext.getResources().getColor(R.color.common_text_gray_l));
        }
    }
}
