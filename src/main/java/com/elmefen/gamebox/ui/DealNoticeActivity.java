/*
 * Shows a static notice screen whose only action is a close button that finishes the activity.
 * Other screens open it through startSelf, which passes no extras.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;

public class DealNoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageLeft;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealNoticeActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_deal_notice);
        // LIGHT_STATUS_BAR exists only from API 23, so these flags are set only there. They let
        // the layout draw under the status bar and ask for dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
    }

    private void initViews() {
        // The close image is the only view bound; if the layout lacks image_finish, the listener
        // call fails with a null view.
        imageLeft = findViewById(R.id.image_finish);
        imageLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close image is registered, so this is the one case that can match.
            case R.id.image_finish:
                finish();
                break;
        }
    }
}
