/*
 * Shows the comments on one game as a paged RecyclerView list. onCreateView reads the game id,
 * looks up the views, and then initData resets the list, requests page 1 and wires up the adapter.
 * The adapter's load-more callback requests each following page, and every AsyncTask result is
 * appended to the list shared with the adapter and tells it whether more pages remain. Tapping a
 * row posts that comment as a sticky EventBus event and opens CommentDetailActivity with the game
 * id.
 */
package com.elmefen.gamebox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.GameDetailsCommentsAdapter;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.ui.CommentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentsFragment extends BaseFragment {

    /**
     * The game's id, read from the arguments in onCreateView.
     */
    private String gid;

    /**
     * Backing list handed to the adapter; initData replaces it with a new empty list.
     */
    private List<CommentsResult.CBean.ListsBean> mCommentsDatas;
    private GameDetailsCommentsAdapter adapter;
    private RecyclerView rvComments;
    /**
     * Reset to 1 in initData and raised by one on each load-more request.
     */
    private int pagecode = 1;
    /**
     * Its visibility is decided only by the first page's result.
     */
    private LinearLayout emptyView;

    public static Fragment getInstance(String id){
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", id);
        commentsFragment.setArguments(bundle);
        return commentsFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated anew on every call, so each new view also restarts loading from
        // page 1.
        fragment_view = inflater.inflate(R.layout.fragment_comments,container,false);
        context = getActivity();
        gid = getArguments().getString("gid");
        // initView has to come first, because initData uses rvComments, which initView finds.
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
        mCommentsDatas = new ArrayList<>();
        // The list starts again empty, so paging starts again from page 1. The request runs
        // asynchronously and its result arrives after the adapter below is attached to the
        // RecyclerView.
        pagecode = 1;
        getCommentsData(pagecode);
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item,mCommentsDatas,gid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(null);
        rvComments.setLayoutManager(layoutManager);
        rvComments.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A sticky post is kept after delivery, so a subscriber that registers later in
                // the started activity still receives the tapped comment.
                EventBus.getDefault().postSticky(mCommentsDatas.get(position));
                Intent intent = new Intent(context,CommentDetailActivity.class);
                intent.putExtra("gid",gid);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, once page 1 has loaded, the first load-more request asks for page
                // 2.
                pagecode++;
                getCommentsData(pagecode);
            }
        },rvComments);
    }

    private void initView() {
        emptyView = fragment_view.findViewById(R.id.deal_noresuorce);
        rvComments = fragment_view.findViewById(R.id.fragment_comments);
    }

    /**
     * The parameter hides the field, so the task fetches the page number passed in and tests that
     * same value against 1.
     */
    private void getCommentsData(int pagecode) {
        AsyncTask<Void,Void,CommentsResult> commentsAsyncTask = new AsyncTask<Void, Void, CommentsResult>() {
            @Override
            protected CommentsResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getCommentUrl(gid,pagecode);
            }

            @Override
            protected void onPostExecute(CommentsResult commentsResult) {
                super.onPostExecute(commentsResult);
                if(commentsResult!=null){
                    if(commentsResult.getA()!=null){
                        if(commentsResult.getA().equals(SUCCED)){
                            // Later pages, even empty ones, leave the empty view as it is.
                            if(pagecode == 1){
                                if(commentsResult.getC().getLists().size() == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            // Assumes getC() and its list are non-null whenever the code equals
                            // SUCCED.
                            mCommentsDatas.addAll(commentsResult.getC().getLists());
                            adapter.notifyDataSetChanged();
                            // For example, now_page 3 with total_page 3 calls loadMoreEnd and
                            // stops further requests, while now_page 2 of 3 calls loadMoreComplete
                            // so that the adapter can ask for page 3.
                            if(commentsResult.getC().getNow_page()>=commentsResult.getC().getTotal_page()){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }else{
                            // Any code other than SUCCED reports a failed load, and the list and
                            // empty view stay unchanged.
                            adapter.loadMoreFail();
                        }
                    }
                }else{
                    // A null result also reports a failed load; only a null getA() leaves the
                    // adapter's load state untouched.
                    adapter.loadMoreFail();
                }
            }
        };
        commentsAsyncTask.execute();
    }
}
