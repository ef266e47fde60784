/*
 * Shows two lists of trial tasks plus a count of people who finished, with taps opening
 * TaskDetailActivity. The "new" list is filled once from the first sublist of page 1. The "hot"
 * list grows from the second sublist of every page through load-more. Each response is first
 * filtered into a scratch list, keeping only entries whose box_type is "1" or "2", and the result
 * is then appended to the list its adapter shows. onResume clears both lists and restarts at page
 * 1, so returning to this screen rebuilds them from the server.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TaskTryAdapter;
import com.elmefen.gamebox.domain.TaskTryResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TaskTryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_new, rv_hot;
    private TaskTryAdapter adapterNew, adapterHot;
    /**
     * The data lists belong to the adapters; the overdata lists are scratch buffers that are
     * cleared and refilled for each response before being appended.
     */
    private List<TaskTryResult.CBean.AaBean> dataNew = new ArrayList<>(), overdataNew = new ArrayList<>(), dataHot = new ArrayList<>(), overdataHot = new ArrayList<>();
    private TextView finish_num,task_record;
    private ImageView iv_back;
    /**
     * Set in onCreate and used by the layout managers and the item-click intents.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_try);
        context =this;
        initView();

        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        task_record = findViewById(R.id.task_record);
        task_record.setOnClickListener(this);
        finish_num = findViewById(R.id.finish_num);
        // Both adapters must exist here because onResume, which always runs after onCreate, calls
        // notifyDataSetChanged on them.
        initRV1();
        initRV2();
    }

    private void initRV1() {
        rv_new = findViewById(R.id.rv_task_1);
        // No load-more listener is set on this list, since it is filled only from page 1.
        adapterNew = new TaskTryAdapter(dataNew);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_new.setLayoutManager(mLayoutManager);
        rv_new.setAdapter(adapterNew);
        adapterNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("tid",dataNew.get(position).getTid());
                startActivity(intent);
            }
        });
    }

    private void initRV2() {
        rv_hot = findViewById(R.id.rv_task_2);
        adapterHot = new TaskTryAdapter(dataHot);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_hot.setLayoutManager(mLayoutManager);
        rv_hot.setAdapter(adapterHot);
        adapterHot.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("tid",dataHot.get(position).getTid());
                startActivity(intent);
            }
        });
        // Only the hot list pages; each scroll to its end requests the current page and advances
        // the counter.
        adapterHot.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getTasks(page++);
            }
        }, rv_hot);
    }

    /**
     * Loads one page; page 1 also rebuilds the new list, and every page appends to the hot list
     * and sets the load-more state.
     */
    private void getTasks(final int page) {
        NetWork.getInstance().getTryTasks(String.valueOf(page), new OkHttpClientManager.ResultCallback<TaskTryResult>() {
            @Override
            public void onError(Request request, Exception e) {
                TaskTryActivity.this.page = page;//重试时再请求这一页
                adapterHot.loadMoreFail();
            }

            @Override
            public void onResponse(TaskTryResult response) {
                if (response == null || response.getC() == null) {
                    TaskTryActivity.this.page = page;
                    adapterHot.loadMoreFail();
                    return;
                }
                // The completion count is rewritten on every page from the latest response.
                finish_num.setText(response.getC().getPeople()+"人完成");
                //首页活动
                if (page == 1){
                    overdataNew.clear();
                    List<TaskTryResult.CBean.AaBean> newList = response.getC().getAa().get(0);
                    for (int i = 0; i < newList.size() ; i++){
                        // Keeps only box_type "2" or "1"; for example, a sublist with types "1",
                        // "3", "2" adds two entries.
                        if (newList.get(i).getBox_type().equals("2") || newList.get(i).getBox_type().equals("1"))
                        overdataNew.add(overdataNew.size(),newList.get(i));
                    }
                    dataNew.addAll(overdataNew);
                    adapterNew.notifyDataSetChanged();
                }
                overdataHot.clear();
                // The second sublist feeds the hot list on every page, including page 1.
                List<TaskTryResult.CBean.AaBean> hotList = response.getC().getAa().get(1);
                for (int i = 0; i < hotList.size() ; i++){
                    if (hotList.get(i).getBox_type().equals("2") || hotList.get(i).getBox_type().equals("1"))
                        overdataHot.add(overdataHot.size(),hotList.get(i));
                }
                dataHot.addAll(overdataHot);
                adapterHot.notifyDataSetChanged();
                // Here the page numbers compare as numbers, so a reply for page 3 of 3, or beyond,
                // ends load-more.
                if (response.getC().getPage() >= response.getC().getTotalPage()) {
                    adapterHot.loadMoreEnd();
                } else {
                    adapterHot.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.task_record:
                startActivity(new Intent(this,TaskRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page, clearing both lists and notifying the adapters before the request keeps
        // stale rows from mixing with the fresh page 1.
        page = 1;
        dataHot.clear();
        dataNew.clear();
        adapterHot.notifyDataSetChanged();
        adapterNew.notifyDataSetChanged();
        // Passes 1 and leaves page at 2 for the first load-more.
        getTasks(page++);
    }

    /**
     * Declared after its uses but set to 1 in onResume before any request; it holds the next page
     * the hot list will ask for.
     */
    private int page = 1;

}
