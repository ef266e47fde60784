/*
 * Base screen class: in onCreate it stores the activity as context, and initTitle sets a title
 * TextView and makes a back view finish the screen. Subclasses need super.onCreate to have run
 * before they use context. They call initTitle after setContentView, because both ids are looked
 * up in the current layout.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 界面基类：context 指向当前界面；initTitle 设置标题栏的标题和返回键
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * @param titleViewId 标题 TextView 的 id
     * @param backViewId  返回键的 id，点击关闭当前界面
     * @param title       标题
     */
    public void initTitle(int titleViewId, int backViewId, String title) {
        ((TextView) findViewById(titleViewId)).setText(title);
        findViewById(backViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
