/*
 * Fills a game row with an icon, the name and up to three benefit labels. All benefit labels are
 * hidden first, and then only those backed by entries in the list are shown.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.RecycleGameResult;

import java.util.List;

public class RecycleGameAdapter extends BaseQuickAdapter<RecycleGameResult.CBean, BaseViewHolder> {

    public RecycleGameAdapter(int layoutResId, @Nullable List<RecycleGameResult.CBean> data) {

        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RecycleGameResult.CBean item) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default);

        Glide.with(mContext)
                .load(item.getPic1())
                .apply(options)
                .into((ImageView) helper.getView(R.id.game_icon));

        helper.setText(R.id.game_name, item.getGamename());
        // Rows are reused, so all three labels are hidden before each bind; otherwise a row that
        // once had three benefits would keep the old ones.
        helper.setVisible(R.id.benefit_1, false)
                .setVisible(R.id.benefit_2, false)
                .setVisible(R.id.benefit_3, false);

        // A null benefit list leaves all three labels hidden.
        if (item.getFuli() == null) return;

        // Cases fall through so that every benefit up to the list size is shown
        switch (item.getFuli().size()) {
            case 3:
                helper.setText(R.id.benefit_3, item.getFuli().get(2))
                        .setVisible(R.id.benefit_3, true);
            case 2:
                helper.setText(R.id.benefit_2, item.getFuli().get(1))
                        .setVisible(R.id.benefit_2, true);
            case 1:
                helper.setText(R.id.benefit_1, item.getFuli().get(0))
                        .setVisible(R.id.benefit_1, true);
            // A list of size 0 or more than 3 reaches here directly, so no benefit label is shown;
            // for example, 4 entries show none.
            default:
                break;
        }
    }
}
