/*
 * Lists the xiaohao entries a seller can pick from. The entry whose id equals the stored selection
 * gets the checked icon, and every other entry gets the unchecked one.
 */
package com.elmefen.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealsellXiaohao;

import java.util.List;

public class DealsellXiaohaoAdapter extends BaseQuickAdapter<DealsellXiaohao.ListsBean, BaseViewHolder> {
    /**
     * Id of the selected entry, compared with each item's id in convert.
     */
    private String checkXiaohao = "";
    public DealsellXiaohaoAdapter(int layoutResId, List<DealsellXiaohao.ListsBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellXiaohao.ListsBean item) {
        if (item.getXiaohao_id().equals(checkXiaohao)) {
            helper.setImageResource(R.id.image_check,R.mipmap.deal_check1);
        } else {
            helper.setImageResource(R.id.image_check,R.mipmap.deal_check2);
        }
        helper.setText(R.id.text_nickname,item.getNickname());
        // The hint value is inserted into a template stating the total recharge in yuan.
        helper.setText(R.id.text_hint,String.format("累计充值%s元",item.getHint()));
    }

    /**
     * Changing the selection does not redraw rows by itself; the caller has to notify the adapter
     * before the checks update.
     */
    public void setCheckXiaohao(String checkXiaohao) {
        this.checkXiaohao = checkXiaohao;
    }

}
