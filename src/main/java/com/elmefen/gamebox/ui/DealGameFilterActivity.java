/*
 * Lets the user pick a game that has account trades and returns its name to the caller. onCreate
 * lists all games by searching with an empty name, and the search button repeats the query with
 * the trimmed input. Tapping a row returns the chosen name under GAME_NAME with result code
 * RESULT_GAME and closes the screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.FilterAdapter;
import com.elmefen.gamebox.domain.FilterGameBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.CommonRecyclerAdapter;
import com.elmefen.gamebox.util.LogUtils;

import okhttp3.Request;

/**
 * 交易筛选：按名字搜索有账号交易的游戏，选中后以结果码 2 和 gameName 返回
 */
public class DealGameFilterActivity extends BaseActivity {
    /**
     * Result code the caller checks in onActivityResult to know a game was picked.
     */
    public static final int RESULT_GAME = 2;
    /** 与 DealFragment.GAME_NAME 相同 */
    public static final String GAME_NAME = "gameName";

    private EditText editSearch;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_game_filter);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.toolbar_title, R.id.toolbar_image_left, "游戏筛选");
        editSearch = findViewById(R.id.edit_search);
        recyclerView = findViewById(R.id.recycler_filter_game);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.text_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a field holding only spaces searches the same as the
                // initial empty query.
                search(editSearch.getText().toString().trim());
            }
        });
        // The empty query fills the list as soon as the screen opens.
        search("");
    }

    private void search(String gameName) {
        NetWork.getInstance().requestFilterGame(gameName, new OkHttpClientManager.ResultCallback<FilterGameBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取游戏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(FilterGameBean response) {
                // A response without a list keeps the previous adapter, so a failed search leaves
                // the last results on screen.
                if (response.getC() == null) {
                    return;
                }
                // Each search builds a new adapter and click listener and replaces the previous
                // one.
                FilterAdapter adapter = new FilterAdapter(response.getC(), R.layout.item_filter_game);
                adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String value) {
                        Intent intent = new Intent();
                        intent.putExtra(GAME_NAME, value);
                        // The value delivered by the row click is returned as-is as the game name.
                        setResult(RESULT_GAME, intent);
                        finish();
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
