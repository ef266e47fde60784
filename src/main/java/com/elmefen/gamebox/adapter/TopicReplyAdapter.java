/*
 * Binds topic comments into rows and shares its row and like logic with the reply list through the
 * static bind method. bind takes the owning adapter so that a like can redraw it. It fills avatar,
 * name, content, time, like count and VIP badge from a MainBean. A row whose id is null shows as a
 * placeholder with no badge and ignores like taps. A like runs the network call on an AsyncTask.
 * When the result's a is "1", it raises the local count by one, marks the item liked and redraws
 * the list, and the result's b is shown as a toast either way.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.TopicCommentDetail;
import com.elmefen.gamebox.domain.TopicResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.MyApplication;

import java.util.List;

/**
 * 话题的评论列表：头像、昵称、VIP、内容、时间、点赞数和回复数，点赞图标可点赞（topic/good）。
 * 没有评论时 TopicActivity 放入一条空评论，显示为暂无评论。
 */
public class TopicReplyAdapter extends BaseQuickAdapter<TopicResult.CommentsBean, BaseViewHolder> {

    public TopicReplyAdapter(int layoutResId, @Nullable List<TopicResult.CommentsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicResult.CommentsBean item) {
        bind(this, helper, item);
        TopicCommentDetail.CBean.MainBean.InteractionBarBean bar = item.getInteraction_bar();
        // The reply count comes from the interaction bar. It falls back to "0" when the bar or its
        // count is missing.
        helper.setText(R.id.reply_num, bar == null || bar.getCount() == null ? "0" : bar.getCount());
    }

    /**
     * 评论和回复共用的一行
     */
    static void bind(final RecyclerView.Adapter adapter, BaseViewHolder helper,
                     final TopicCommentDetail.CBean.MainBean item) {
        final Context context = helper.itemView.getContext();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.user_logo)
                .error(R.mipmap.user_logo)
                .circleCrop();
        Glide.with(context).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.user_icon));
        helper.setText(R.id.user_name, item.getFull_name())
                .setText(R.id.comment_content, item.getId() == null ? "暂无评论" : item.getContent())
                .setText(R.id.reply_time, item.getCreatetime())
                .setText(R.id.like_num, item.getGood() == null ? "0" : item.getGood())
                .setImageResource(R.id.iv_like, item.getIsgood() == 1
                        ? R.mipmap.ic_new_game_comment_like_select : R.mipmap.ic_new_game_comment_like);
        // Levels 0 to 5 map to the six VIP images, e.g. level 2 shows wan_vip_3. Any other level
        // leaves 0, which sets no image.
        int vipImg = 0;
        switch (item.getSuperX()) {
            case 0:
                vipImg = R.mipmap.wan_vip_1;
                break;
            case 1:
                vipImg = R.mipmap.wan_vip_2;
                break;
            case 2:
                vipImg = R.mipmap.wan_vip_3;
                break;
            case 3:
                vipImg = R.mipmap.wan_vip_4;
                break;
            case 4:
                vipImg = R.mipmap.wan_vip_5;
                break;
            case 5:
                vipImg = R.mipmap.wan_vip_6;
                break;
        }
        // A placeholder row with a null id always gets 0, so no badge shows.
        helper.setImageResource(R.id.user_vip, item.getId() == null ? 0 : vipImg);
        helper.getView(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getId() == null) {
                    return;
                }
                // Checks run in order: placeholder, then login, then already liked. Only a
                // logged-in user tapping a comment not yet liked sends a request.
                if (!MyApplication.isLogined) {
                    Toast.makeText(context, "登录之后才能点赞", Toast.LENGTH_SHORT).show();
                } else if (item.getIsgood() == 1) {
                    Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                } else {
                    like(context, adapter, item);
                }
            }
        });
    }

    /**
     * Sends the like request off the main thread and applies the result on it. For a bound row,
     * item is the object held in the adapter's list, so changing its good and isgood fields
     * changes what the redraw shows.
     */
    private static void like(final Context context, final RecyclerView.Adapter adapter,
                             final TopicCommentDetail.CBean.MainBean item) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).likeTopicCommentUrl(item.getId());
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                // Only a result of "1" changes local state. Any other value leaves the count and
                // the liked mark unchanged.
                if ("1".equals(result.getA())) {
                    int good = 0;
                    try {
                        // e.g. good "7" becomes "8". A null or non-numeric value fails to parse
                        // and counts as 0, giving "1".
                        good = Integer.parseInt(item.getGood());
                    } catch (NumberFormatException e) {
                        // 没有点赞数时按 0 计
                    }
                    item.setGood(String.valueOf(good + 1));
                    item.setIsgood(1);
                    // Every row is redrawn, because only the adapter is known here, not the row's
                    // position.
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
