/*
 * Binds a user's own trade records. Each row shows the server-supplied status text plus cover,
 * game name, time, price and title, then reveals only the action rows that fit the numeric status.
 * Clicks on the how-to-use, take-down and modify buttons are registered as child clicks with the
 * base adapter, so the owning screen's child-click listener receives them.
 */
package com.elmefen.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealRecordBean;

import java.util.List;

public class DealRecordAdapter extends BaseQuickAdapter<DealRecordBean.CBean.ListsBean, BaseViewHolder> {

    public DealRecordAdapter(int layoutResId, List<DealRecordBean.CBean.ListsBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealRecordBean.CBean.ListsBean item) {
        // Every row first resets the status colour and hides the remark and all three action rows.
        // Rows are recycled and the switch below only turns views on, so this reset must come
        // first.
        helper.setText(R.id.text_status, item.getStatus_str());
        helper.setTextColor(R.id.text_status, mContext.getResources().getColor(R.color.common_text_gray_h));
        helper.setGone(R.id.text_auditing_remark, false);
        helper.setGone(R.id.ll_modify, false);
        helper.setGone(R.id.ll_offshelf, false);
        helper.setGone(R.id.ll_howtouse, false);
        helper.addOnClickListener(R.id.text_howtouse);
        helper.addOnClickListener(R.id.text_offshelf);
        helper.addOnClickListener(R.id.text_modify);
        // The status string must parse as an integer, or parseInt throws. Values other than 0, -1,
        // 1, -2 and 3 leave every action row hidden.
        switch (Integer.parseInt(item.getStatus())) {
            case 0://待审核
                helper.setGone(R.id.ll_modify, true);
                helper.setGone(R.id.ll_offshelf, true);
                break;

            // A failed review turns the status red, shows the auditing remark and offers both
            // modify and take-down.
            case -1://审核失败
                helper.setTextColor(R.id.text_status, mContext.getResources().getColor(R.color.common_red));
                helper.setGone(R.id.text_auditing_remark, true);
                helper.setText(R.id.text_auditing_remark, item.getAuditing_remark());
                helper.setGone(R.id.ll_modify, true);
                helper.setGone(R.id.ll_offshelf, true);
                break;

            case 1://已上架
                helper.setGone(R.id.ll_offshelf, true);
                break;

            case -2://已下架
                helper.setTextColor(R.id.text_status, mContext.getResources().getColor(R.color.common_text_gray_l));
                helper.setGone(R.id.ll_modify, true);
                break;

            case 3://已成交
                helper.setGone(R.id.ll_howtouse, true);
                break;
        }
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.image_deal));
        helper.setText(R.id.text_deal_title, item.getGamename());
        // Views are filled by the fields named here rather than by their ids: the game-name view
        // gets the time, and the rating view gets the title.
        helper.setText(R.id.text_deal_game_name, item.getTime());
        helper.setText(R.id.text_deal_price, item.getPrices());
        helper.setText(R.id.text_deal_game_pingjia, item.getTitle());
    }
}
