/*
 * Shows an invitation screen. On creation it fetches the current user's invite figures (a count, a
 * money amount and a headline) for MyApplication.id and writes them into three text views, after
 * pushing the rule panel down to a third of the screen height. Tapping the invite button sends a
 * logged-out user to LoginActivity. Otherwise it requests invite message content and, when the
 * reply flag is 1, opens a bottom-anchored InvateDialog whose buttons share a web link through
 * JShareInterface to QQ, QZone, WeChat or WeChat Moments. The one ShareParams made in onCreate is
 * refilled by each such reply and read by every share button.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.InvateMessageResult;
import com.elmefen.gamebox.domain.InvateResult;
import com.elmefen.gamebox.network.HttpUrl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.DimensionUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.InvateDialog;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 邀请界面
 */

public class InvateActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_invate;
    private ImageView iv_back;
    /**
     * tv_bigword is bound to the view invate_tv_rulecontent and shows the headline, while
     * invate_tv_ruleconten shows the money amount; the two view IDs differ only by the final
     * letter.
     */
    private TextView tv_bigword,invate_tv_number,invate_tv_ruleconten;
    private LinearLayout invate_ll_rule;
    /**
     * Holds this activity so the anonymous callbacks below can start intents, build the dialog and
     * show toasts without qualifying the outer class.
     */
    private Context context;
    /**
     * Created once in onCreate. Each reply whose flag is 1 overwrites its title, text, type, URL
     * and image URL, and the WeChat buttons also set image data on this same object.
     */
    private ShareParams shareParams=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invate);
        context=this;
        // Built before any view gets a click listener, so the invite reply always finds an object
        // to fill.
        shareParams=new ShareParams();
        initView();
        // initView runs first, so the text views the reply writes to are already bound when
        // getData's callback arrives.
        getData();
    }

    /**
     * 从网络获取数据
     */
    private void getData() {
        // The figures are requested for MyApplication.id. On failure the stack trace is printed
        // and the views keep whatever text the layout gives them.
        NetWork.getInstance().getInvateUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<InvateResult>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(InvateResult invateResult) {
                // A reply with no payload leaves all three views untouched.
                if (invateResult.getC()==null) {
                    return;
                }
                // A value longer than four characters drops the text size to 10 (scaled pixels,
                // per TextView.setTextSize(float)). For example, "12345" has five characters and
                // is shown small, while "1234" keeps the layout's size. The else branch does not
                // reset the size.
                if (invateResult.getC().getNumber().length() > 4) {
                    invate_tv_number.setTextSize(10);
                    invate_tv_number.setText(""+invateResult.getC().getNumber());
                } else {
                    invate_tv_number.setText(""+invateResult.getC().getNumber());
                }
                // Same length rule as for the count, applied to the money amount: "100.00" has six
                // characters and gets size 10.
                if (invateResult.getC().getMoney().length() > 4) {
                    invate_tv_ruleconten.setTextSize(10);
                    invate_tv_ruleconten.setText(""+invateResult.getC().getMoney());
                } else {
                    invate_tv_ruleconten.setText(""+invateResult.getC().getMoney());
                }
                tv_bigword.setText(invateResult.getC().getBigword());

            }
        });
    }

    private void initView() {
        btn_invate = findViewById(R.id.btn_invate);
        btn_invate.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_bigword = findViewById(R.id.invate_tv_rulecontent);
        invate_tv_ruleconten= findViewById(R.id.invate_tv_ruleconten);
        invate_tv_number= findViewById(R.id.invate_tv_number);
        invate_ll_rule= findViewById(R.id.invate_ll_rule);
        // The cast requires invate_ll_rule to sit directly in a RelativeLayout; any other parent
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) invate_ll_rule.getLayoutParams();
        // Integer division of the height DimensionUtil.getHeight gives for this activity; a height
        // of 1920 gives a top margin of 640, and 1000 gives 333.
        lp.topMargin=DimensionUtil.getHeight(this)/3;
        invate_ll_rule.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invate:
                // The login check comes before any request, so a logged-out tap never reaches the
                // invite-message request.
                if (!MyApplication.isLogined) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // This request passes no user id; the user enters the share only through the uid
                // parameter of the URL built below.
                NetWork.getInstance().getInvateMessage(
                        new OkHttpClientManager.ResultCallback<InvateMessageResult>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(final InvateMessageResult response) {
                                // 界面已关闭（如按了返回键）时不再弹出分享框
                                if (isFinishing()) {
                                    return;
                                }
                                // Only a flag of exactly 1 opens the dialog; any other value shows
                                // the toast in the else branch instead.
                                if (response.getA()==1) {
                                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                                    // The window is adjusted after show(), and the final
                                    // setAttributes pushes the full-width, wrap-content size onto
                                    // the dialog's window.
                                    invateDialog.show();
                                    Window window = invateDialog.getWindow();
                                    window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                                    window.setWindowAnimations(R.style.BottomDialog_Animation); // 添加动画
                                    // Clearing the decor view's padding lets the MATCH_PARENT
                                    // width reach both screen edges.
                                    window.getDecorView().setPadding(0, 0, 0, 0);
                                    // 获得window窗口的属性
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    // 设置窗口宽度为充满全屏
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    // 设置窗口高度为包裹内容
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    // 将属性设置给窗口
                                    window.setAttributes(lp);

                                    // Title, text and image URL all come from the reply's c
                                    // payload.
                                    shareParams.setTitle(response.getC().getTitle());
                                    shareParams.setText(response.getC().getExcerpt());
                                    // Every platform button shares it as a web page.
                                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                                    // For MyApplication.id 42 this builds HttpUrl.URL_RELEASE
                                    // followed by "welcome/index?uid=42".
                                    shareParams.setUrl(HttpUrl.URL_RELEASE+"welcome/index?uid="+MyApplication.id);
                                    shareParams.setImageUrl(response.getC().getImg());
                                    // Each share method starts the platform share and then
                                    // dismisses the dialog; the outcome arrives later in its
                                    // PlatActionListener.
                                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                                        @Override
                                        public void doCancel() {
                                            invateDialog.dismiss();
                                        }

                                        @Override
                                        public void doQQShare() {
                                            // The QQ share relies on the image URL set above and
                                            // does not set image data itself.
                                            JShareInterface.share(QQ.Name, shareParams, new PlatActionListener() {
                                                @Override
                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                    // Only success shows a toast; error and cancel are
                                                    // only logged, in this and every other share
                                                    // listener.
                                                    LogUtils.e("分享成功");
                                                    Util.toast(context,"分享成功");
                                                }

                                                @Override
                                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                                    LogUtils.e("分享错误");
                                                }

                                                @Override
                                                public void onCancel(Platform platform, int i) {
                                                    LogUtils.e("分享取消");
                                                }
                                            });
                                            // Dismissal does not wait for the share result, so the
                                            // dialog closes as soon as share() returns.
                                            invateDialog.dismiss();
                                        }

                                        @Override
                                        public void doQQZoneShare() {
                                            // Same flow as doQQShare, sent to QZone with the same
                                            // ShareParams.
                                            JShareInterface.share(QZone.Name, shareParams, new PlatActionListener() {
                                                @Override
                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                    LogUtils.e("分享成功");
                                                    Util.toast(context,"分享成功");
                                                }

                                                @Override
                                                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                                    LogUtils.e("分享错误");
                                                }

                                                @Override
                                                public void onCancel(Platform platform, int i) {
                                                    LogUtils.e("分享取消");
                                                }
                                            });
                                            invateDialog.dismiss();
                                        }

                                        @Override
                                        public void doWechatShare() {
                                            // The WeChat path runs on a new thread.
                                            // Util.netPicToBmp turns the image URL into image data
                                            // before share() is called, so the click handler
                                            // returns at once.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // This writes into the shared shareParams, so the
                                                        // image data stays on it for any later share from
                                                        // this screen.
                                                        shareParams.setImageData(Util.netPicToBmp(response.getC().getImg()));
                                                        JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                                                            @Override
                                                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                                LogUtils.e("分享成功");
                                                                Util.toast(context,"分享成功");
                                                            }

                                                            @Override
                                                            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                                                LogUtils.e("分享错误");
                                                            }

                                                            @Override
                                                            public void onCancel(Platform platform, int i) {
                                                                LogUtils.e("分享取消");
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                            // Runs on the click thread right after start(),
                                            // usually before the image data has been produced.
                                            invateDialog.dismiss();
                                        }

                                        @Override
                                        public void doWechatZonehare() {
                                            // Same steps as doWechatShare, targeting
                                            // WechatMoments, with the image data again built on a
                                            // new thread before the share call.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    shareParams.setImageData(Util.netPicToBmp(response.getC().getImg()));
                                                    JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                                                        @Override
                                                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                            LogUtils.e("分享成功");
                                                            Util.toast(context,"分享成功");
                                                        }

                                                        @Override
                                                        public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                                            LogUtils.e("分享错误");
                                                        }

                                                        @Override
                                                        public void onCancel(Platform platform, int i) {
                                                            LogUtils.e("分享取消");
                                                        }
                                                    });
                                                }
                                            }).start();
                                            // As in the WeChat case, the dialog closes before the
                                            // background thread finishes.
                                            invateDialog.dismiss();
                                        }
                                    });
                                }else {
                                    // Shown when the server reply's flag is anything other than 1.
                                    Util.toast(InvateActivity.this,"平台未填写邀请信息！");
                                }

                            }
                        });
                break;
            case R.id.iv_back:
                // Back simply closes the screen; a request still in flight may call back after
                // this, and its answer is then dropped.
                finish();
                break;
        }
    }
}
