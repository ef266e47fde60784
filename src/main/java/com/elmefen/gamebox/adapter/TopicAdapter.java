/*
 * Binds past topic posts to rows with title, author, date and a cover picture. The caller supplies
 * the layout id, and that layout must contain the topic_title, topic_author, topic_time and
 * topic_pic views used here.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.PastTopicResult;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<PastTopicResult.PostsBean, BaseViewHolder> {
    public TopicAdapter(int layoutResId, @Nullable List<PastTopicResult.PostsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PastTopicResult.PostsBean item) {
        helper.setText(R.id.topic_title, item.getPost_title())
                .setText(R.id.topic_author, item.getAuthor())
                .setText(R.id.topic_time, item.getPost_date());
        //加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default)
                .transform(new RoundedCorners(30))
                .centerCrop();
        // A reused row shows the default picture while the new cover loads or if it fails.
        Glide.with(mContext).load(item.getPic1()).apply(options)
                .into((ImageView) helper.getView(R.id.topic_pic));
    }
}
