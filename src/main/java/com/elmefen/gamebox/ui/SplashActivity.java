/*
 * Runs the launch screen: it shows a default splash image, asks the server for a replacement image
 * after one second, and after four seconds opens MainActivity, then any screen chosen by a push
 * extra, and finishes. onCreate builds actionIntent from the launching intent's "actionId" before
 * either timer is scheduled, because the jump task, the skip button and the image tap all read the
 * shared startActivityIntent, actionIntent, gid and timer fields. It also registers a local
 * broadcast receiver that shows incoming push messages as toasts, sets JPush tags and reports the
 * JPush registration ID. onDestroy cancels the jump timer and unregisters the receiver.
 */
package com.elmefen.gamebox.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ImgResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.ExampleUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class SplashActivity extends Activity {


    /**
     * Extra keys read by MessageReceiver; MESSAGE_RECEIVED_ACTION is the only action its filter
     * and its onReceive accept.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.wancms.gamebox.MESSAGE_RECEIVED_ACTION";

    private MessageReceiver mMessageReceiver;
    /**
     * Started before actionIntent on every exit path, so a push target opens on top of
     * MainActivity.
     */
    private Intent startActivityIntent;
    private ImageView imageView;
    private Timer timer;
    private Context context;
    /**
     * Starts as "1". A push "gid" extra or a successful image response (field C) overwrites it.
     */
    private String gid  = "1";
    private int actionId;
    private TextView tv_jump;
    /**
     * Stays null for actionId 0, 8 or any unknown id; then only MainActivity opens.
     */
    private Intent actionIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        startActivityIntent = new Intent(SplashActivity.this, MainActivity.class);

        //接受推送的消息和动作
        actionId = getIntent().getIntExtra("actionId", 0);
        LogUtils.e("康康actionId"+actionId);
        // getIntExtra returns 0 when the extra is absent, so a normal launch skips the switch.
        if(actionId!=0){
            switch (actionId){
                case 3:
                    actionIntent = new Intent(SplashActivity.this, GameDetailsLIActivity.class);
                    // A missing "gid" extra falls back to "1"; the value is copied into
                    // actionIntent here, so later changes to gid do not affect this intent.
                    gid = (getIntent().getStringExtra("gid") == null) ? "1":getIntent().getStringExtra("gid");
                    // Only a "deal" extra of exactly 1 gives isDeal true; 0, a missing extra or
                    // any other number gives false.
                    boolean deal = (getIntent().getIntExtra("deal",0) == 1 );
                    actionIntent.putExtra("isDeal",deal);
                    actionIntent.putExtra("gid",gid);
                    break;
                case 5:
                        // Cases 5 and 6 need a logged-in user; otherwise LoginActivity opens in
                        // place of the target and a toast says that login is required first.
                        if(MyApplication.isLogined){
                            actionIntent = new Intent(SplashActivity.this,PtbActivity.class);
                        }else {
                            actionIntent = new Intent(SplashActivity.this,LoginActivity.class);
                            Toast.makeText(context, "只有登录后才能充值平台币",Toast.LENGTH_SHORT).show();
                        }
                    break;
                case 6:
                     if(MyApplication.isLogined){
                         actionIntent = new Intent(SplashActivity.this,RebateActivity.class);
                     }else {
                         actionIntent = new Intent(SplashActivity.this,LoginActivity.class);
                         Toast.makeText(context, "只有登录后才能申请返利",Toast.LENGTH_SHORT).show();
                     }
                    break;
                case 7:
                    actionIntent = new Intent(SplashActivity.this,EventActivity.class);
                    break;
                case 8:
                    // Case 8 only shows a toast; actionIntent stays null, so only MainActivity
                    // opens.
                    Toast.makeText(context, "敬请期待",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        // The layout is set after the switch. The toasts above need only context, which is
        // assigned at the start of onCreate.
        setContentView(R.layout.activity_splish);
        imageView = findViewById(R.id.iv_splash);
        // Runs on the Timer's own thread and only sends the request; the view work happens in the
        // response callback.
        TimerTask imageTask = new TimerTask() {
            @Override
            public void run() {
                getImageUrl();
            }
        };
        Timer imageTimer = new Timer();
        // imageTimer is never cancelled, so the image request can still fire after the user skips
        // with tv_jump.
        imageTimer.schedule(imageTask, 1000);


        // Runs on the Timer thread after four seconds unless timer is cancelled first; it opens
        // the same screens as the skip button.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                    startActivity(startActivityIntent);
                    if(actionIntent!=null){
                        startActivity(actionIntent);
                    }
                    finish();



            }
        };
        timer = new Timer();
        // Only this timer is kept in a field, so only the four-second jump can be cancelled by the
        // skip button, an image tap or leaving the splash (onDestroy).
        timer.schedule(timerTask, 4000);

        // Paired with unregisterReceiver in onDestroy.
        registerMessageReceiver(); // used for receive msg
        JPushInterface.init(getApplicationContext());

        //设置极光推送tag
        Set<String> sets = new HashSet<>();
        String gameId = MyApplication.gameId;
         // Tags are the agent id, MyApplication.gameId and "box"; because the set drops
         // duplicates, equal values give fewer than three tags.
         sets.add( APPUtil.getAgentId(this)) ;sets.add( gameId); sets.add("box");
        JPushInterface.setTags(getApplicationContext(),sets, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias,Set<String> tags) {
                // Only response code 0 is logged; any other result is ignored.
                if(responseCode == 0){
                    LogUtils.e("设置成功");
                }
            }
        }) ;
        LogUtils.e("极光推送参数="+JPushInterface.getRegistrationID(getApplicationContext()));
        // 上报极光推送注册ID
        NetWork.getInstance().getJpushUrl(JPushInterface.getRegistrationID(getApplicationContext()), "android", "", "box", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
            }
        });
        tv_jump = findViewById(R.id.tv_jump);
        // Repeats the timed jump immediately, and cancels timer so the four-second task cannot
        // start the screens a second time.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(startActivityIntent);
                if(actionIntent!=null){
                    startActivity(actionIntent);
                }
                timer.cancel();
                finish();
            }
        });


    }
    /**
     * 请求启动页的图片地址
     */
    private void getImageUrl() {
            NetWork.getInstance().requestImg(
                    MyApplication.phoneType,//手机类型
                    new OkHttpClientManager.ResultCallback<ImgResult>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(ImgResult response) {
                            // A null response, or a code A other than "1", keeps the default image
                            // and adds no tap handler.
                            if (response == null)
                                return;
                            if (response.getA().equals("1")) {
                                // The tap handler below reads gid when it is clicked, so it opens
                                // the game whose ID the server sent in C.
                                gid = response.getC();
                                // The placeholder and the error image are both the bundled splash
                                // image, so a slow or failed load keeps the default look.
                                RequestOptions options = new RequestOptions().placeholder(R.mipmap.splash).error(R.mipmap.splash);
                                try {
                                    // Any exception thrown while starting the Glide load is
                                    // ignored, and the current image stays.
                                    Glide.with(SplashActivity.this).load(response.getB()).apply(options).into(imageView);
                                } catch (Exception e) {}
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An image tap cancels the jump and opens MainActivity,
                                        // then game details for the server's gid; actionIntent
                                        // from a push is not started on this path.
                                        timer.cancel();
                                        startActivity(startActivityIntent);
                                        Intent intent = new Intent(SplashActivity.this,GameDetailsLIActivity.class);
                                        intent.putExtra("gid",gid);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    }
            );
    }


    /**
     * 注册消息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority is stored on the filter before it is registered with LocalBroadcastManager.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        public MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds text such as "message : hi\n", adds an "extras : ..." line only when
                // extras is not empty, and shows it as a toast; any exception is swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    setCustomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }


    }

    private void setCustomMsg(String msg) {
        Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // 离开启动页（如按返回键）后不再跳转
        timer.cancel();
        // Undoes the registration made in onCreate through registerMessageReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
