/*
 * Static help screen: it sets the title bar and opens ServiceActivity when the service button is
 * tapped, and loads or submits nothing itself.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;

/**
 * 福利转游：说明如何把福利转到其它游戏，申请交由客服办理
 */
public class Activity_flzy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flzy);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        // The ids come from this layout's own navigation bar, unlike the toolbar ids used in
        // AccountRecycleActivity.
        initTitle(R.id.navigation_title, R.id.tv_back, "福利转游");
        findViewById(R.id.flzy_btn_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ServiceActivity.class));
            }
        });
    }
}
