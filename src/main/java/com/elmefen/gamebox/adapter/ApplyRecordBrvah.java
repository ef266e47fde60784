/*
 * Binds each rebate-application record to a list row for the BaseQuickAdapter library. The
 * constructor passes the row layout and records to the base class. convert fills the game name,
 * amount, time and status views and loads the game icon with Glide. The raw state code is written
 * to the status view first, then replaced by a readable label when it is -1, 0, 1 or 2.
 */
package com.elmefen.gamebox.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.RebateRecord;

import java.util.List;

public class ApplyRecordBrvah extends BaseQuickAdapter<RebateRecord.CBean, BaseViewHolder> {
    public ApplyRecordBrvah(int layoutResId, @Nullable List<RebateRecord.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateRecord.CBean item) {
        helper.setText(R.id.text_rebate_game_name, item.getGamename());
        helper.setText(R.id.text_rebate_money, item.getMoney());
        helper.setText(R.id.text_rebate_time, item.getUptime());
        helper.setText(R.id.text_apply_status, item.getState());
        ImageView imageView = helper.getView(R.id.game_icon);
        try {
            // Any exception from starting the icon load is swallowed, so the text fields set above
            // still show.
            Glide.with(mContext).load(item.getImage()).into(imageView);
        } catch (Exception e) {
        }
        // Only state -1 (rejected, please reapply) changes the text colour. Any code outside -1,
        // 0, 1 and 2 leaves the raw code from the earlier setText on screen.
        if (item.getState().equals("-1")) {
            helper.setText(R.id.text_apply_status, "被驳回,请重新申请");
            TextView textView = helper.getView(R.id.text_apply_status);
            textView.setTextColor(Color.parseColor("#e21242"));
        } else if (item.getState().equals("0")) {
            helper.setText(R.id.text_apply_status, "审核中");
        } else if (item.getState().equals("1")) {
            helper.setText(R.id.text_apply_status, "申请成功");
        } else if (item.getState().equals("2")) {
            helper.setText(R.id.text_apply_status, "处理中");
        }
    }
}
