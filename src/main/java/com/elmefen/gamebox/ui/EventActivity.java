/*
 * Hosts the news and events pages by placing one EventFragment into the screen's container under a
 * fixed title.
 */
package com.elmefen.gamebox.ui;

import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.fragment.EventFragment;

/**
 * 活动资讯：游戏新闻和游戏活动两页（EventFragment）
 */
public class EventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "活动资讯");
        // On recreation the fragment manager restores the existing EventFragment, so adding one
        // only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.event_container, new EventFragment())
                    .commit();
        }
    }
}
