/*
 * Two-tab screen. On the recycle tab the user picks a game and then one of its xiaohao rows, and
 * confirms the sale through DialogRecycleSure with a verification code. The record tab shows paged
 * records with a redeem action. The game and xiaohao fields carry the selection from the list
 * clicks through sure() to recycle(). A successful sale reloads the game's xiaohao list, switches
 * to the record tab and restarts paging from page 1.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DealsellXiaohaoAdapter;
import com.elmefen.gamebox.adapter.RecycleGameAdapter;
import com.elmefen.gamebox.adapter.RecycleRecordAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.DealsellXiaohao;
import com.elmefen.gamebox.domain.RecycleGameResult;
import com.elmefen.gamebox.domain.RecycleRecordResult;
import com.elmefen.gamebox.fragment.DialogRecycleSure;
import com.elmefen.gamebox.network.API;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号回收：选游戏和小号，按平台给出的回收价卖给平台（得平台币）；回收记录里可赎回。回收和记录需要登录
 */
public class AccountRecycleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type value sent with every dealRecycle call from this screen.
     */
    private static final String TYPE_RECYCLE = "1";

    private TextView textTabRecycle;
    private TextView textTabRecord;
    private View llRecycle;
    private RecyclerView recyclerRecord;
    private TextView textChoose;
    /**
     * These lists are handed to the adapters in initLists and then changed in place, so a list
     * replaced with a new object would no longer reach its adapter.
     */
    private List<RecycleGameResult.CBean> games = new ArrayList<>();
    private List<DealsellXiaohao.ListsBean> xiaohaos = new ArrayList<>();
    private List<RecycleRecordResult.CBean.ListsBean> records = new ArrayList<>();
    private RecycleGameAdapter gameAdapter;
    private DealsellXiaohaoAdapter xiaohaoAdapter;
    private RecycleRecordAdapter recordAdapter;
    /**
     * The current game choice, set in chooseGame.
     */
    private RecycleGameResult.CBean game;
    /**
     * Stays null until a row is tapped after the latest game choice, and sure() stops while it is
     * null.
     */
    private DealsellXiaohao.ListsBean xiaohao;
    /**
     * Next record page to request; it moves forward only after a non-empty page is accepted.
     */
    private int page = 1;
    /**
     * Kept so that recycle() can dismiss the dialog after a successful sale.
     */
    private DialogRecycleSure dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recycle);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.toolbar_title, R.id.toolbar_image_left, "账号回收");
        textTabRecycle = findViewById(R.id.text_tab_recycle);
        textTabRecord = findViewById(R.id.text_tab_record);
        textTabRecycle.setOnClickListener(this);
        textTabRecord.setOnClickListener(this);
        llRecycle = findViewById(R.id.ll_recycle);
        textChoose = findViewById(R.id.text_recycle_choose);
        findViewById(R.id.btn_recycle).setOnClickListener(this);
        initLists();
    }

    /** 回来时（如登录后）重新取可回收的游戏 */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show too, because onResume follows onCreate.
        getGames();
    }

    private void initLists() {
        RecyclerView recyclerGame = findViewById(R.id.recycler_recycle_game);
        recyclerGame.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new RecycleGameAdapter(R.layout.item_recycle_game, games);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseGame(games.get(position));
            }
        });
        recyclerGame.setAdapter(gameAdapter);

        RecyclerView recyclerXiaohao = findViewById(R.id.recycler_recycle_xiaohao);
        recyclerXiaohao.setLayoutManager(new LinearLayoutManager(this));
        xiaohaoAdapter = new DealsellXiaohaoAdapter(R.layout.item_dealsell_xiaohao, xiaohaos);
        xiaohaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                xiaohao = xiaohaos.get(position);
                xiaohaoAdapter.setCheckXiaohao(xiaohao.getXiaohao_id());
                xiaohaoAdapter.notifyDataSetChanged();
                // Rows exist only after chooseGame's response, so game is already set here; the
                // result reads like "GameA  nick  回收价12.5元".
                textChoose.setText(String.format("%s  %s  回收价%s元", game.getGamename(), xiaohao.getNickname(), xiaohao.getPrices()));
            }
        });
        recyclerXiaohao.setAdapter(xiaohaoAdapter);

        recyclerRecord = findViewById(R.id.recycler_recycle_record);
        recyclerRecord.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecycleRecordAdapter(R.layout.item_recycle_record, records);
        // Shown while records is empty, for example just after refreshRecords clears it.
        recordAdapter.setEmptyView(R.layout.view_empty);
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page currently holds; a failed load leaves page unchanged, so
                // the retry asks for the same page.
                getRecords();
            }
        }, recyclerRecord);
        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_redeem) {
                    redeem(records.get(position).getId());
                }
            }
        });
        recyclerRecord.setAdapter(recordAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_tab_recycle:
                showTab(false);
                break;
            case R.id.text_tab_record:
                // Without login the user is sent to LoginActivity and the tab does not switch.
                if (!MyApplication.isLogined) {
                    Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }
                showTab(true);
                // Each tap on the record tab restarts the records from page 1.
                refreshRecords();
                break;
            case R.id.btn_recycle:
                sure();
                break;
        }
    }

    /**
     * record == true shows the record list and hides the recycle panel, and the tab text colors
     * swap to mark the active tab.
     */
    private void showTab(boolean record) {
        llRecycle.setVisibility(record ? View.GONE : View.VISIBLE);
        recyclerRecord.setVisibility(record ? View.VISIBLE : View.GONE);
        textTabRecycle.setTextColor(getResources().getColor(record ? R.color.common_text_gray_l : R.color.colorPrimary));
        textTabRecord.setTextColor(getResources().getColor(record ? R.color.colorPrimary : R.color.common_text_gray_l));
    }

    private void getGames() {
        NetWork.getInstance().requestRecycleGame(new OkHttpClientManager.ResultCallback<RecycleGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取游戏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(RecycleGameResult response) {
                games.clear();
                // A null game list leaves the list empty instead of failing.
                if (response.getC() != null) {
                    games.addAll(response.getC());
                }
                gameAdapter.notifyDataSetChanged();
            }
        });
    }

    private void chooseGame(RecycleGameResult.CBean chosen) {
        game = chosen;
        // The old xiaohao belongs to the previous game, so it is cleared to stop sure() from
        // sending it with the new gid.
        xiaohao = null;
        textChoose.setText(game.getGamename() + "：请选择要回收的小号");
        NetWork.getInstance().requestRecycleXiaohao(game.getGid(), new OkHttpClientManager.ResultCallback<DealsellXiaohao>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取小号失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealsellXiaohao response) {
                xiaohaos.clear();
                if (response.getLists() != null) {
                    xiaohaos.addAll(response.getLists());
                }
                // An empty id removes the check mark, matching xiaohao being null.
                xiaohaoAdapter.setCheckXiaohao("");
                xiaohaoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sure() {
        if (!MyApplication.isLogined) {
            Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (xiaohao == null) {
            Toast.makeText(context, "请选择要回收的小号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Final, so the dialog listener below sends exactly the value computed here.
        final int earning;
        try {
            // 回收价单位为元，1元 = 10平台币
            earning = (int) Math.round(Double.parseDouble(xiaohao.getPrices()) * 10);
        } catch (Exception e) {
            // Reached when prices is null or not a number: parseDouble throws NullPointerException
            // or NumberFormatException. For "12.34" the result is 123.4, which rounds to 123.
            Toast.makeText(context, "该小号暂不能回收", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(DialogRecycleSure.TAG_EARNING, earning);
        // The dialog reference is kept so the success path in recycle() can dismiss it.
        dialog = DialogRecycleSure.showDialog(getSupportFragmentManager().beginTransaction(), bundle);
        dialog.setListener(new DialogRecycleSure.OnSellListener() {
            @Override
            public void onSell(String yzm) {
                recycle(yzm, earning);
            }
        });
    }

    private void recycle(String yzm, int earning) {
        // A blank code stops here and leaves the dialog open for another try.
        if (yzm.trim().isEmpty()) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw price string and the computed earning are both sent; three empty strings and an
        // empty MultipartBody.Part array fill the remaining parameters, so no file is uploaded.
        API.Retrofit().dealRecycle(game.getGid(), xiaohao.getXiaohao_id(), MyApplication.id, MyApplication.phoneType,
                xiaohao.getPrices(), String.valueOf(earning), game.getGamename(), "", "", "", TYPE_RECYCLE, yzm.trim(),
                new MultipartBody.Part[0]).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ABCResult result = null;
                try {
                    // On a non-2xx response body() is null, and Gson returns null for a null
                    // string, so that case and parse errors both leave result null and show
                    // "回收失败".
                    result = OkHttpClientManager.getInstance().getGson().fromJson(response.body(), ABCResult.class);
                } catch (Exception e) {
                    LogUtils.e("回收返回数据错误 " + e);
                }
                // Only an a of "1" counts as success; any other value shows the server's b
                // message.
                if (result != null && "1".equals(result.getA())) {
                    Toast.makeText(context, "回收成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // Reloading the same game refreshes its xiaohao list and clears the selection.
                    chooseGame(game);
                    showTab(true);
                    refreshRecords();
                } else {
                    Toast.makeText(context, result == null ? "回收失败" : result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.e(t.toString());
                Toast.makeText(context, "回收失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshRecords() {
        page = 1;
        records.clear();
        // The emptied list is handed to the adapter before the first page is requested.
        recordAdapter.setNewData(records);
        getRecords();
    }

    private void getRecords() {
        // Records the page this request is for, so a late response can be checked against page.
        final int requested = page;
        NetWork.getInstance().requestRecycleRecord(requested, new OkHttpClientManager.ResultCallback<RecycleRecordResult>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                recordAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(RecycleRecordResult response) {
                // Drops responses that no longer match page, either because refreshRecords reset
                // it (requested 3, page now 1) or because an earlier response for the same page
                // already advanced it.
                if (requested != page) {
                    return;
                }
                // A missing or empty page ends load-more without advancing page.
                if (response.getC() == null || response.getC().getLists() == null || response.getC().getLists().isEmpty()) {
                    recordAdapter.loadMoreEnd();
                    return;
                }
                page++;
                records.addAll(response.getC().getLists());
                recordAdapter.notifyDataSetChanged();
                recordAdapter.loadMoreComplete();
            }
        });
    }

    private void redeem(String id) {
        NetWork.getInstance().requestRedeemAccount(id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "赎回失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                // The server's b message is shown either way; only success reloads the records
                // from page 1.
                if ("1".equals(response.getA())) {
                    refreshRecords();
                }
            }
        });
    }
}
