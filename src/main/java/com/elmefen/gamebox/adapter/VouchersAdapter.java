/*
 * Binds voucher records to item_vouchers rows: the game name, the amount with a yuan sign in
 * front, and the creation time. The layout is fixed in the constructor, so callers pass only the
 * data.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.VoucherResult;

import java.util.List;

/**
 * 代金券记录：游戏、金额、时间
 */
public class VouchersAdapter extends BaseQuickAdapter<VoucherResult.CBean.ListsBean, BaseViewHolder> {
    public VouchersAdapter(@Nullable List<VoucherResult.CBean.ListsBean> data) {
        super(R.layout.item_vouchers, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherResult.CBean.ListsBean item) {
        helper.setText(R.id.voucher_game, item.getGamename())
                .setText(R.id.voucher_amount, "¥" + item.getAmount())
                .setText(R.id.voucher_time, item.getCreate_time());
    }
}
