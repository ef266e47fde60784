/*
 * Shows the photo grid for a trade listing. An item with flag 1 is the add button; any other item
 * is a picked photo loaded from its path.
 */
package com.elmefen.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealsellPhotoBean;

import java.util.List;

public class DealsellPhotoAdapter extends BaseQuickAdapter<DealsellPhotoBean, BaseViewHolder> {

    public DealsellPhotoAdapter(int layoutResId, List<DealsellPhotoBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellPhotoBean item) {
         // The add item hides delete and exposes a click on the photo view. Photo items show
         // delete and expose only that click. The host therefore tells adding from deleting by
         // which view id was clicked.
         if (item.getFlag() ==1) {//添加按钮
            helper.setGone(R.id.image_delete,false);
            helper.setImageResource(R.id.image_photo,R.mipmap.deal_photo_default);
            helper.addOnClickListener(R.id.image_photo);
         } else {//有图片
            helper.setGone(R.id.image_delete,true);
             ImageView imageView = helper.getView(R.id.image_photo);
             Glide.with(mContext).load(item.getPath()).into(imageView);
             helper.addOnClickListener(R.id.image_delete);
         }

    }
}
