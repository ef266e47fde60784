/*
 * Shows comment rows with avatar, name, text, time and like count, and lets the user like a
 * comment. At bind time the like icon follows the item's isgood flag. Tapping the like area sends
 * the like request on a background thread through AsyncTask. On success it updates the icon and
 * count in place and marks the item liked. The game id given at construction goes with every like
 * request.
 */
package com.elmefen.gamebox.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.CircleImageView;

import java.util.List;

public class SecondCommentAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    /**
     * Game id sent with each like request together with the tapped comment's id.
     */
    private String gid;

    public SecondCommentAdapter(List<CommentsResult.CBean.ListsBean> list, String gid) {
        super(R.layout.item_second_comments, list);
        this.gid = gid;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentsResult.CBean.ListsBean item) {
        final CircleImageView view = helper.getView(R.id.rv_comments_iv_usericon);
        Glide.with(mContext)
                .asBitmap()
                .load(item.getAvatar())
                .into(view);
        helper.setText(R.id.rv_comments_tv_username, item.getFull_name())
                .setText(R.id.rv_comments_tv_comments, item.getContent())
                .setText(R.id.rv_comments_tv_time, item.getCreatetime())
                .setText(R.id.comment_item_like_num,item.getGood());

        final TextView tvLike = helper.getView(R.id.comment_item_like_num);
        final ImageView imgLike = helper.getView(R.id.comment_item_like);

        // Both branches set the icon because a reused row would otherwise keep the previous
        // comment's like state.
        if (item.getIsgood() == 1){
            imgLike.setImageResource(R.mipmap.ic_new_game_comment_like_select);
        }else {
            imgLike.setImageResource(R.mipmap.ic_new_game_comment_like);
        }

        LinearLayout likeParent = helper.getView(R.id.comment_item_like_parent);
        // The listener captures this bind's item and views, and each bind replaces it with a new
        // one.
        likeParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncTask<Void, Void,ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        // Runs off the main thread. Its result is passed to onPostExecute, which
                        // runs on the main thread and may touch the views.
                        return GetDataImpl.getInstance(mContext).likeCommentUrl(gid, item.getId());
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        super.onPostExecute(result);
                        // Only result code "1" updates the icon and count. Every other code just
                        // shows the server's message.
                        if (result.getA().equals("1")) {
                            imgLike.setImageResource(R.mipmap.ic_new_game_comment_like_select);
                            Util.toast(mContext, result.getB());
                            // Only the shown count goes up, so good "7" displays "8". The item's
                            // good value is left as it was.
                            int num = Integer.parseInt(item.getGood());
                            tvLike.setText((num+1)+"");

                            // Marks the item liked so that a later convert of this row picks the
                            // selected icon.
                            item.setIsgood(1);
                        } else {
                            Util.toast(mContext, result.getB());
                        }
                    }
                }.execute();
            }
        });
    }
}
