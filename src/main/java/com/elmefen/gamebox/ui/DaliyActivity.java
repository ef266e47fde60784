/*
 * Runs the daily check-in screen: one button checks in for today, and a text line and list show
 * the current streak and past check-ins. A tap calls sign() for logged-in users and opens
 * LoginActivity for everyone else. A successful sign() calls getSignLog(), which also runs on
 * every onResume while logged in. getSignLog() is the only place that enables or disables the
 * button, so the server's today flag alone decides whether it can be tapped.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.SignLogResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 每日签到领积分（Shop/signin），连续签到天数和签到记录（Shop/signin_log）
 */
public class DaliyActivity extends BaseActivity {
    private TextView daliy_tv_days;
    private Button daliy_btn_sign;
    private ListView daliy_lv_log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daliy);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "每日签到");
        daliy_tv_days = findViewById(R.id.daliy_tv_days);
        daliy_lv_log = findViewById(R.id.daliy_lv_log);
        daliy_btn_sign = findViewById(R.id.daliy_btn_sign);
        daliy_btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global login flag is read at click time rather than cached, so a user who
                // logs in and comes back can check in without reopening the screen.
                if (MyApplication.isLogined) {
                    sign();
                } else {
                    Util.skip(context, LoginActivity.class);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录界面回来时也刷新
        if (MyApplication.isLogined) {
            getSignLog();
        }
    }

    private void sign() {
        NetWork.getInstance().getMallSignUrl(new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "网络连接失败，请稍后再试");
            }

            @Override
            public void onResponse(ABCResult response) {
                // The server message is shown on success and failure alike; only result code "1"
                // stores the new score and reloads the log.
                Util.toast(context, response.getB());
                if ("1".equals(response.getA())) {
                    // Stores the score value returned with the check-in result as the app-wide
                    // score.
                    MyApplication.score = response.getC();
                    getSignLog();
                }
            }
        });
    }

    private void getSignLog() {
        NetWork.getInstance().getSignLogUrl(new OkHttpClientManager.ResultCallback<SignLogResult>() {
            // Network failures are ignored silently; the views keep whatever the last successful
            // load showed.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(SignLogResult response) {
                // A non-"1" code or a missing payload leaves every view untouched, so the button
                // keeps its previous enabled state and label.
                if (!"1".equals(response.getA()) || response.getC() == null) {
                    return;
                }
                daliy_tv_days.setText("已连续签到 " + response.getC().getDays() + " 天");
                // Only a today value of exactly 1 counts as checked in; any other value re-enables
                // the button.
                boolean signed = response.getC().getToday() == 1;
                daliy_btn_sign.setEnabled(!signed);
                daliy_btn_sign.setText(signed ? "今日已签到" : "签到");
                List<String> rows = new ArrayList<>();
                if (response.getC().getLists() != null) {
                    for (SignLogResult.CBean.ListsBean log : response.getC().getLists()) {
                        // Each record becomes one text row; a record with score 5 reads as its
                        // time, then "签到  +5 积分".
                        rows.add(log.getTime() + "  签到  +" + log.getScore() + " 积分");
                    }
                }
                // A new adapter replaces the old one on every load, so repeated onResume refreshes
                // redraw the list instead of appending duplicate rows.
                daliy_lv_log.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
