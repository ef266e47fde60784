/*
 * Lists one game's servers with their opening times. getInstance stores the game id in the
 * arguments. onCreateView builds an inline adapter that binds each NewServerResult's name and
 * start time, then calls getData once with that id. A reply replaces the whole list. The empty
 * text shows whenever the list ends up empty, after either success or error.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.NewServerResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情的开服页：这个游戏各区服的名称和开服时间（game/detailserver）
 */
public class GameDetailsNewServerFragment extends BaseFragment {
    /**
     * The same list instance backs the adapter; each reply clears and refills it.
     */
    private List<NewServerResult> datas = new ArrayList<>();
    private BaseQuickAdapter<NewServerResult, BaseViewHolder> adapter;
    private TextView empty;

    public static Fragment getInstance(String gid) {
        GameDetailsNewServerFragment fragment = new GameDetailsNewServerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        empty = fragment_view.findViewById(R.id.tv_empty);
        empty.setText("暂无开服信息");
        RecyclerView recyclerView = fragment_view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<NewServerResult, BaseViewHolder>(R.layout.item_game_server, datas) {
            @Override
            protected void convert(BaseViewHolder helper, NewServerResult item) {
                helper.setText(R.id.text_server_name, item.getServername())
                        .setText(R.id.text_server_time, item.getStart_time());
            }
        };
        recyclerView.setAdapter(adapter);
        // Reads the id stored by getInstance; getArguments is null if the fragment was made
        // another way.
        getData(getArguments().getString("gid"));
        return fragment_view;
    }

    private void getData(String gid) {
        NetWork.getInstance().requestGameServer(gid, new OkHttpClientManager.ResultCallback<List<NewServerResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the old rows stay, and the empty text shows only if there are none.
                empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResponse(List<NewServerResult> response) {
                // Clearing first means a repeated call replaces the rows rather than adding to
                // them. A null reply leaves the list empty and shows the empty text.
                datas.clear();
                if (response != null) {
                    datas.addAll(response);
                }
                adapter.notifyDataSetChanged();
                empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
