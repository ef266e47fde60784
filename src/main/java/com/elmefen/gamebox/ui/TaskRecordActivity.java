/*
 * Lists the user's trial task records one page at a time in a RecyclerView that loads more rows as
 * the user scrolls. The page field holds the next page to request, and each request advances it.
 * getData appends each page's entries to the shared list and stops load-more once the page just
 * received equals the server's total. Tapping a row opens TaskDetailActivity for that record's
 * tid.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TaskRecordAdapter;
import com.elmefen.gamebox.domain.TaskRecordResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TaskRecordActivity extends BaseActivity {

    private RecyclerView rv_task_record;
    /**
     * The adapter is built on this same list, so entries are only ever appended here, and a row
     * position indexes it directly.
     */
    private List<TaskRecordResult.CBean.LogInfoBean> data = new ArrayList<>();
    private TaskRecordAdapter adapter;
    /**
     * The number of the next page to ask for; it starts at 1 and ends up one past the page last
     * requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_record);

        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "试玩记录");
        rv_task_record = findViewById(R.id.rv_task_record);
        // The first request goes out before the adapter exists; if it returned before the adapter
        // below is assigned, its callback would hit a null adapter.
        getData(page++);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new TaskRecordAdapter(R.layout.item_task_try, data);
        rv_task_record.setLayoutManager(mLayoutManager);
        rv_task_record.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced on every request; a failed one sets it back, so a retry after
                // loadMoreFail asks for the same page again.
                getData(page++);
            }
        }, rv_task_record);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                // Works because data is the adapter's own list, so the tapped position and the
                // list index match.
                intent.putExtra("tid",data.get(position).getTid());
                startActivity(intent);
            }
        });
    }

    /**
     * The page argument is captured as final so each callback knows which page it answered,
     * whatever the field holds by then.
     */
    private void getData(final int page) {
        NetWork.getInstance().getTryTaskRecord(String.valueOf(page), new OkHttpClientManager.ResultCallback<TaskRecordResult>() {
            @Override
            public void onError(Request request, Exception e) {
                TaskRecordActivity.this.page = page;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(TaskRecordResult response) {
                // A missing body is handled like a network error, so the same page can be retried.
                if (response == null || response.getC() == null){
                    TaskRecordActivity.this.page = page;
                    adapter.loadMoreFail();
                    return;
                }
                data.addAll(response.getC().getLogInfo());
                adapter.notifyDataSetChanged();
                // The check compares strings, so page 3 against a totalPage of "3" calls
                // loadMoreEnd; any other value calls loadMoreComplete and lets the next scroll
                // request more.
                if(String.valueOf(page).equals(response.getC().getTotalPage())){
                    adapter.loadMoreEnd();
                }else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

}
