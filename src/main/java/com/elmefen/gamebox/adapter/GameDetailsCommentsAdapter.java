/*
 * Binds each comment row with author, avatar, text, time, VIP badge, reply list, reward coins and
 * like state, and sends a like for the comment to the server when the like area is tapped. The
 * game id given at construction is sent with every like request. A successful like updates both
 * the row's views and the bound item, so the like stays shown after the row is rebound.
 */
package com.elmefen.gamebox.adapter;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

public class GameDetailsCommentsAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    private String gid;

    public GameDetailsCommentsAdapter(int layoutResId, @Nullable List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(layoutResId, data);
        this.gid = gid;

    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentsResult.CBean.ListsBean item) {

        // Empty list handed to the reply adapter when a comment has no replies, so the nested list
        // still gets an adapter.
        ArrayList<CommentsResult.CBean.ListsBean.listscomments> list = new ArrayList<>();
        helper.setText(R.id.rv_comments_tv_username, item.getFull_name());
        helper.setText(R.id.rv_comments_tv_comments, item.getContent());
        helper.setText(R.id.rv_comments_tv_time, item.getCreatetime());
        helper.setText(R.id.comment_num, item.getNumber_reply());

        CircleImageView circleImageView = helper.getView(R.id.rv_comments_iv_usericon);
        Glide.with(mContext).load(item.getAvatar()).into(circleImageView);

        // A level of -1 clears the badge; levels 0 to 5 select wan_vip_1 to wan_vip_6, so level 3
        // shows wan_vip_4; any other level leaves the image the view already had.
        if (item.getSupermemberlevel() != -1){
            ImageView vipIcon = helper.getView(R.id.rv_comments_iv_vip);
            switch (item.getSupermemberlevel()){
                case 0:
                    vipIcon.setImageResource(R.mipmap.wan_vip_1);
                    break;
                case 1:
                    vipIcon.setImageResource(R.mipmap.wan_vip_2);
                    break;
                case 2:
                    vipIcon.setImageResource(R.mipmap.wan_vip_3);
                    break;
                case 3:
                    vipIcon.setImageResource(R.mipmap.wan_vip_4);
                    break;
                case 4:
                    vipIcon.setImageResource(R.mipmap.wan_vip_5);
                    break;
                case 5:
                    vipIcon.setImageResource(R.mipmap.wan_vip_6);
                    break;
            }
        }else {
            ((ImageView) helper.getView(R.id.rv_comments_iv_vip)).setImageDrawable(null);
        }


        // A new reply adapter and layout manager are built on every bind; with no reply list the
        // section is hidden and given the empty list.
        if (item.getListscomments()!=null){
            List<CommentsResult.CBean.ListsBean.listscomments> listscomments = item.getListscomments();
            helper.getView(R.id.ll_reply).setVisibility(View.VISIBLE);
            RecyclerView rv_reply = helper.getView(R.id.rv_reply);
            CommetReplayAdapter adapter = new CommetReplayAdapter(listscomments);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_reply.setLayoutManager(layoutManager);
            rv_reply.setAdapter(adapter);
        }else {
            helper.getView(R.id.ll_reply).setVisibility(View.GONE);

            RecyclerView rv_reply = helper.getView(R.id.rv_reply);
            CommetReplayAdapter adapter = new CommetReplayAdapter(list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_reply.setLayoutManager(layoutManager);
            rv_reply.setAdapter(adapter);

        }
        // The reply-count view appears only from four replies up: "0" to "3" hide it, "5" shows
        // it.
        if (!item.getNumber_reply().equals("0")){
            if (Integer.valueOf(item.getNumber_reply())<4){
                helper.getView(R.id.tv_reply_num).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.tv_reply_num).setVisibility(View.VISIBLE);
            }
        }else {
            helper.getView(R.id.tv_reply_num).setVisibility(View.GONE);
        }

        helper.setText(R.id.rv_comments_tv_praise, item.getGood());
        helper.setText(R.id.rv_comments_tv_comments_count, item.getNumber_reply());
        // A null score leaves the reward block as it was; "0" hides it and any other value shows
        // it with that number of coins.
        if (item.getScore()!=null){
            if (!item.getScore().equals("0")){
                helper.getView(R.id.rl_reward).setVisibility(View.VISIBLE);
                helper.setText(R.id.rv_comments_tv_coin, item.getScore());
            }else {
                helper.getView(R.id.rl_reward).setVisibility(View.GONE);
            }
        }

        TextView tvlike = helper.getView(R.id.comment_item_like_num);
        tvlike.setText(item.getGood());

        final ImageView iv_like = helper.getView(R.id.comment_item_like);

        // An isgood of 1 shows the selected like icon; any other value shows the plain one.
        if (item.getIsgood() == 1){
            iv_like.setImageResource(R.mipmap.ic_new_game_comment_like_select);
        }else {
            iv_like.setImageResource(R.mipmap.ic_new_game_comment_like);
        }

        LinearLayout ll_like = helper.getView(R.id.comment_item_like_parent);
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request runs in doInBackground off the main thread, and its result is
                // applied in onPostExecute on the main thread.
                new AsyncTask<Void,Void,ABCResult>(){
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(mContext).likeCommentUrl(gid,item.getId());
                    }

                    @Override
                    protected void onPostExecute(ABCResult abcResult) {
                        super.onPostExecute(abcResult);
                        // On status "1" the count is raised by one, e.g. "12" becomes 13, in both
                        // the text view and the item, and isgood is set so a rebind keeps the
                        // selected icon; any other status only shows the server's message.
                        if (abcResult.getA().equals("1")){
                            iv_like.setImageResource(R.mipmap.ic_new_game_comment_like_select);
                            Util.toast(mContext,abcResult.getB());

                            int likeCount = Integer.parseInt(item.getGood())+1;
                            tvlike.setText(likeCount+"");
                            item.setGood(likeCount+"");

                            item.setIsgood(1);
                        }else {
                            Util.toast(mContext,abcResult.getB());
                        }
                    }
                }.execute();
            }
        });


    }
}
