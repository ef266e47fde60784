/*
 * Shows the customer-service screen. onCreate binds the three contact TextViews and the question
 * ListView, then getData fetches the service info once through NetWork. On a network error only a
 * toast appears and the views keep their layout text. If getA() is not "1" or getC() is null,
 * nothing changes at all. Otherwise the QQ, phone and time texts are filled and the question list
 * is built as two-line rows.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ServiceResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 客服中心：客服 QQ、电话、服务时间和常见问题（user/about）
 */
public class ServiceActivity extends BaseActivity {
    private TextView service_tv_qq, service_tv_phone, service_tv_time;
    private ListView service_lv_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "客服中心");
        service_tv_qq = findViewById(R.id.service_tv_qq);
        service_tv_phone = findViewById(R.id.service_tv_phone);
        service_tv_time = findViewById(R.id.service_tv_time);
        service_lv_question = findViewById(R.id.service_lv_question);
        // The view fields must be bound before this call, because the callback writes into them.
        getData();
    }

    private void getData() {
        NetWork.getInstance().getServiceUrl(new OkHttpClientManager.ResultCallback<ServiceResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "网络连接失败，请稍后再试");
            }

            @Override
            public void onResponse(ServiceResult response) {
                if (!"1".equals(response.getA()) || response.getC() == null) {
                    return;
                }
                service_tv_qq.setText(response.getC().getQq());
                service_tv_phone.setText(response.getC().getPhone());
                service_tv_time.setText(response.getC().getTime());
                // Each question becomes one map with keys "title" and "content". A null question
                // list leaves the list empty, so the ListView still gets an adapter and shows no
                // rows.
                List<Map<String, String>> data = new ArrayList<>();
                if (response.getC().getQuestion() != null) {
                    for (ServiceResult.CBean.QuestionBean question : response.getC().getQuestion()) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", question.getTitle());
                        row.put("content", question.getContent());
                        data.add(row);
                    }
                }
                // The key array and id array pair up by position: "title" goes to text1, the first
                // line, and "content" goes to text2, the second line, of the built-in two-line
                // row.
                service_lv_question.setAdapter(new SimpleAdapter(context, data, android.R.layout.simple_list_item_2,
                        new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }
}
