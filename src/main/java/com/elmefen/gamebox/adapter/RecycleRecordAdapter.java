/*
 * Binds each record entry to a list row: it loads the entry's picture, fills the status, time,
 * game, nickname, title and price texts, and then chooses which of three action buttons to show
 * from the numeric status. Click listeners go on all three buttons through the base adapter. The
 * hosting screen therefore gets their taps through the adapter's child-click callback and tells
 * them apart by view id.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.RecycleRecordResult;

import java.util.List;

public class RecycleRecordAdapter extends BaseQuickAdapter<RecycleRecordResult.CBean.ListsBean, BaseViewHolder> {

    public RecycleRecordAdapter(int layoutResId, @Nullable List<RecycleRecordResult.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecycleRecordResult.CBean.ListsBean item) {
        //加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default);
        // The same default image serves as placeholder and error image, so a reused row shows it,
        // not the previous entry's icon, while loading or after a failed load.
        Glide.with(mContext).load(item.getPic1()).apply(options)
                .into((ImageView) helper.getView(R.id.game_icon));
        // The price gets a yuan sign in front, so prices "12" shows as "￥12".
        helper.setText(R.id.tv_status, item.getStatus_str())
                .setText(R.id.tv_time, item.getTime())
                .setText(R.id.game_name, item.getGamename())
                .setText(R.id.account_name, item.getNickname())
                .setText(R.id.account_title, item.getTitle())
                .setText(R.id.account_price, "￥" + item.getPrices());

        // Statuses -1 and 0 show the off and modify buttons, 3 shows only redeem, 2 and 4 hide all
        // three, and any other value, such as 1, shows only modify. Every branch sets all three
        // buttons, so a reused row never keeps the previous entry's buttons.
        switch (item.getStatus()) {
            case -1:
            case 0:
                helper.setVisible(R.id.tv_redeem, false).setVisible(R.id.tv_off, true).setVisible(R.id.tv_modify, true);
                break;
            case 3:
                helper.setVisible(R.id.tv_redeem, true).setVisible(R.id.tv_off, false).setVisible(R.id.tv_modify, false);
                break;
            case 2:
            case 4:
                helper.setVisible(R.id.tv_redeem, false).setVisible(R.id.tv_off, false).setVisible(R.id.tv_modify, false);
                break;
            default:
                helper.setVisible(R.id.tv_modify, true).setVisible(R.id.tv_off, false).setVisible(R.id.tv_redeem, false);
        }
        // These are registered on every bind, whatever the status.
        helper.addOnClickListener(R.id.tv_redeem)
                .addOnClickListener(R.id.tv_off)
                .addOnClickListener(R.id.tv_modify);
    }
}
