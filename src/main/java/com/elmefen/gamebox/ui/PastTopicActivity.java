/*
 * Lists past topics fetched in one request and returns the chosen topic to the caller. onCreate
 * sets up the list and starts the fetch. When the response arrives, its posts are appended to
 * data, the list TopicAdapter was built on. Tapping a row puts that topic's id in the result
 * intent and closes the screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TopicAdapter;
import com.elmefen.gamebox.domain.PastTopicResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PastTopicActivity extends BaseActivity {

    private RecyclerView rv_past_topic;
    /**
     * Created with the field so the adapter can be built on it before any data arrives.
     */
    private List<PastTopicResult.PostsBean> data = new ArrayList<>();
    private TopicAdapter adapter;
    private ImageView tvBack;
    private TextView navigationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_topic);
		context = this;
        tvBack = findViewById(R.id.tv_back);
		ImmersionBar.with(this)
				.statusBarColor(R.color.colorWhite)
				.statusBarDarkFont(true)
				.init();
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationTitle = findViewById(R.id.navigation_title);
        navigationTitle.setText("往期话题");
        rv_past_topic = findViewById(R.id.rv_past_topic);
        rv_past_topic.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new TopicAdapter(R.layout.item_topic, data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_past_topic.setLayoutManager(layoutManager);
        rv_past_topic.setAdapter(adapter);
        // Called once with no page argument, so the list holds only what this single response
        // returns.
        getData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes data directly because the adapter displays that same list.
                // The caller receives topicId in the intent together with result code 777.
                intent.putExtra("topicId", data.get(position).getId());
                setResult(777, intent);
                finish();
            }

        });
    }

    private void getData() {
        NetWork.getInstance().getPastTopic(new OkHttpClientManager.ResultCallback<PastTopicResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(PastTopicResult response) {
                // A missing response or post list leaves the list as it is; onError is empty, so
                // failures are also silent.
                if (response == null || response.getPosts() == null) {
                    return;
                }
                data.addAll(response.getPosts());
                adapter.notifyDataSetChanged();
            }
        });
    }

}
