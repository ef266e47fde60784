/*
 * Lets a logged-in user buy platform coins ("平台币") by picking a preset amount or typing a coin
 * count, then paying through WeChat Pay or Alipay. onCreate wires every view to the single onClick
 * dispatcher and loads the current coin balance through refreshTTB. refreshTTB also runs on every
 * onResume and after a successful Alipay result. onClick keeps the shared state that the charge
 * path reads: money (the currency amount), isWeixin (the chosen channel) and the selected flag on
 * ptb_ll_4 (whether the custom field is in use). The charge button asks the server for a signed
 * order on a background AsyncTask. The order then goes straight to the WeChat SDK, or for Alipay
 * to a pool thread whose result returns through handler on the main thread.
 */
package com.elmefen.gamebox.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.PayResult;
import com.elmefen.gamebox.domain.ResultCode;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.DialogUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 平台币充值
 */
public class PtbActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code that payTask's worker puts on Alipay results; handler acts only on messages
     * carrying this value.
     */
    private static final int RQF_PAY = 1000;
    private EditText et_money;
    private Button btn_charge;
    private Button btn_weixin, btn_zfb; //微信，支付宝按键
    private Button ptb_button_100;
    private Button ptb_button_300;
    private Button ptb_button_500;
    private Button ptb_button_1000;
    private Button ptb_button_5000;
    private Button ptb_button_10000;
    /**
     * Its selected state marks custom-amount mode. Tapping it or et_money sets it, every preset
     * button clears it, and the charge button checks it before reading et_money.
     */
    private LinearLayout ptb_ll_4;//自己定义金额的外部包裹

    private TextView tv_count_content, tv_ptb_content;
    private TextView navigation_title;  //标题
    private ImageView imageView; //返回图片按键

    /**
     * Built at field-init time with this activity as its context; the charge callbacks dismiss its
     * progress indicator.
     */
    DialogUtil dialogUtil = new DialogUtil(this, "正在努力的加载...");
    /**
     * Built lazily in the WeChat callback from the first appid the server returns, then reused for
     * every later charge while this activity lives.
     */
    private IWXAPI WXapi;
    /**
     * Currency amount sent to the server; the coin count in labels is money * 10. Starts at 100
     * before any choice and is overwritten by a preset, or by the custom entry at charge time.
     */
    private double money = 100;
    /**
     * After a successful Alipay server reply, holds the order string under key "PRIVATE";
     * getNewOrderInfo reads other keys from it.
     */
    private JSONObject payDate;
    /**
     * true selects WeChat Pay and false selects Alipay; WeChat stays the default until btn_zfb is
     * tapped.
     */
    private boolean isWeixin = true; //选择的支付类型监测
    /**
     * getOutTradeNo sets this just before each Alipay request, which sends it; getNewOrderInfo
     * also embeds it.
     */
    private String orderid;

    /**
     * The Intent carries no extras, so the screen takes the user from MyApplication rather than
     * from the caller.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, PtbActivity.class));
    }

    /**
     * initView must run right after setContentView, because every findViewById needs the inflated
     * layout. refreshTTB comes after initView because its callback writes to tv_ptb_content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptb);
        initView();
        // Sets a white status bar with dark status icons so they stay readable against it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        refreshTTB();
    }

    /**
     * Fetches the coin balance off the main thread and shows the server's reply text as-is in
     * tv_ptb_content. It is called from onCreate, onResume and after a successful Alipay payment,
     * so on first launch the request runs twice.
     */
    private void refreshTTB() {
        //请求服务器数据
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is a JSON object whose only key is "d", holding
                    // MyApplication.id; a JSONException here is only printed, leaving the object
                    // empty.
                    jsonObject.put("d", MyApplication.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on the AsyncTask worker thread, so the blocking network call in getTTB does
                // not stall the UI.
                String result = GetDataImpl.getInstance(PtbActivity.this).getTTB(jsonObject.toString());
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread, which is why the TextView can be touched
                // here; the returned string is shown without parsing.
                tv_ptb_content.setText(s);
            }
        }.execute();
    }

    /**
     * initView 控件初始化
     */
    private void initView() {
        /*分别对应 账号 和 平台币 数量 */
        tv_count_content = findViewById(R.id.tv_count_content);
        // The account label is filled once from MyApplication.username and is not refreshed on
        // onResume.
        tv_count_content.setText(MyApplication.username);
        tv_ptb_content = findViewById(R.id.tv_ptb_content);

        ptb_button_100 = findViewById(R.id.ptb_btn_100);
        ptb_button_300 = findViewById(R.id.ptb_btn_300);
        ptb_button_500 = findViewById(R.id.ptb_btn_500);
        ptb_button_1000 = findViewById(R.id.ptb_btn_1000);
        ptb_button_5000 = findViewById(R.id.ptb_btn_5000);
        ptb_button_10000 = findViewById(R.id.ptb_btn_10000);
        // The six presets, the custom wrapper, the edit text, the charge button, both channel
        // buttons and the back image all share this activity as listener, so every tap lands in
        // the one switch in onClick.
        ptb_button_100.setOnClickListener(this);
        ptb_button_300.setOnClickListener(this);
        ptb_button_500.setOnClickListener(this);
        ptb_button_1000.setOnClickListener(this);
        ptb_button_5000.setOnClickListener(this);
        ptb_button_10000.setOnClickListener(this);
        ptb_ll_4 = findViewById(R.id.ptb_ll_4);
        ptb_ll_4.setOnClickListener(this);
        et_money = findViewById(R.id.ptb_et);
        // A click listener on the EditText lets a tap on the field itself switch into custom mode,
        // the same as tapping ptb_ll_4.
        et_money.setOnClickListener(this);
        btn_charge = findViewById(R.id.ptb_btn_charge);
        btn_charge.setOnClickListener(this);
        btn_weixin = findViewById(R.id.btn_weixin);
        btn_zfb = findViewById(R.id.btn_zfb);
        btn_weixin.setOnClickListener(this);
        btn_zfb.setOnClickListener(this);

        navigation_title = findViewById(R.id.navigation_title);
        navigation_title.setText("平台币充值");
        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
    }

    /**
     * onClick 监听事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each preset case highlights its own button, greys the other five
        // and the custom wrapper, and sets money. It then clears and unfocuses et_money and
        // unselects ptb_ll_4, so a later charge uses the preset rather than leftover text.
        switch (v.getId()) {
            case R.id.ptb_btn_100:
                ptb_button_100.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.green));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                // The value is the currency amount, one tenth of the coin count, so this choice
                // charges 10 and labels the order "100.0平台币" (10.0 * 10 printed as a double).
                money = 10;
                // Hiding the keyboard and clearing text, focus and cursor undo what the custom
                // entry left behind; the setSelected(false) line is what makes the charge path
                // ignore et_money.
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_300:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.green));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 30;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_500:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.green));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 50;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_1000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.green));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 100;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_5000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.green));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                money = 500;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;
            case R.id.ptb_btn_10000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.green));
                money = 1000;
                hideKeyboard(et_money);
                et_money.setText("");
                et_money.clearFocus();
                et_money.setCursorVisible(false);
                ptb_ll_4.setSelected(false);
                break;

            // Works out money, then branches on isWeixin into one of two AsyncTasks that call the
            // server and continue in onPostExecute on the main thread.
            case R.id.ptb_btn_charge:
                // Custom mode is decided only by ptb_ll_4's selected state, not by whether
                // et_money holds text.
                if (ptb_ll_4.isSelected()) {
                    if (et_money.getText().toString().isEmpty()) {
                        // The break here leaves the whole switch, so no payment request starts
                        // when the custom field is empty.
                        Toast.makeText(PtbActivity.this, "请输入充值数量", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The typed number is a coin count, turned into currency by dividing by 10;
                    // entering 250 gives money = 25.0 and the label "250.0平台币".
                    money = Double.valueOf(et_money.getText().toString()) / 10;
                }
                if (isWeixin) {
                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            try {
                                // Sends channel "wx", money, the username, an empty string, the
                                // agent id and a label of money * 10 plus "平台币". Any exception is
                                // printed and becomes a null result, which is handled below as a
                                // failure.
                                ResultCode resultCode = GetDataImpl.getInstance(getApplicationContext()).weChatServer("wx", money, MyApplication.username,
                                                                                                                      "", APPUtil.getAgentId
                                                (context), money * 10 + "平台币");
                                return resultCode;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            // Only a non-null result whose code is "1" counts as success; anything
                            // else goes to the toast branch, which prefers the server's msg.
                            if (resultCode != null && resultCode.code.equals("1")) {
                                dialogUtil.dismissProgress();
                                String code_appid = "";
                                try {
                                    // The appid is read on its own first because WXapi must be
                                    // created and registered with it before the request is built;
                                    // on a JSON error it stays the empty string.
                                    code_appid = new JSONObject(resultCode.data).getString("appid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LogUtils.e("微信支付服务器返回数据：：：：：" + resultCode.data);
                                // 将该app注册到微信
                                if (WXapi == null) {
                                    WXapi = WXAPIFactory.createWXAPI(PtbActivity.this, code_appid, true);
                                }
                                // If WeChat is not installed, the user is told to install it and
                                // no request is sent.
                                boolean isInstalled = WXapi.isWXAppInstalled();
                                if (!isInstalled) {
                                    Toast.makeText(PtbActivity.this, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
                                } else {
                                    WXapi.registerApp(code_appid);
                                    // Each PayReq field is copied from the same-named key in the
                                    // server's data. If a key is missing, the JSONException is
                                    // printed, the fields after it stay unset, and sendReq below
                                    // still runs.
                                    PayReq request = new PayReq();
                                    try {
                                        JSONObject json = new JSONObject(resultCode.data);
                                        request.appId = json.getString("appid");
                                        request.partnerId = json.getString("partnerid");
                                        request.prepayId = json.getString("prepayid");
                                        request.nonceStr = json.getString("noncestr");
                                        request.timeStamp = json.getString("timestamp");
                                        request.packageValue = json.getString("package");
                                        request.sign = json.getString("sign");
                                        request.extData = "app data"; // optional
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // sendReq reports only whether the request was handed to
                                    // WeChat, not the payment outcome; a false return shows
                                    // "签名失败!" and closes this screen.
                                    boolean jinde = WXapi.sendReq(request);
                                    if (!jinde) {
                                        Toast.makeText(PtbActivity.this, "签名失败!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            } else {
                                // A null result or a null msg falls back to a fixed local error
                                // text.
                                String msg = (resultCode == null || resultCode.msg == null) ? "微信本地服务器错误！" : resultCode.msg;
                                Toast.makeText(PtbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } else {
                    // 获取订单ID
                    orderid = getOutTradeNo();
                    // The order number is made on the main thread just before this task starts and
                    // kept in orderid, so the request and getNewOrderInfo see the same value.
                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            // Sends channel "zfb", money, the username, the new orderid, the
                            // device imei from MyApplication and the agent id.
                            ResultCode resultCode = GetDataImpl.getInstance(PtbActivity.this).alipayServer("zfb", money, MyApplication.username, orderid, MyApplication.imei,
                                                                                                            APPUtil.getAgentId(context));
                            return resultCode;
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            // Here the progress dialog is dismissed before the result is checked,
                            // so it closes on success and failure alike.
                            dialogUtil.dismissProgress();
                            if (resultCode != null && resultCode.code.equals("1")) {
                                LogUtils.e("支付宝支付服务器返回数据：：：：：" + resultCode.data);

                                try {
                                    // A fresh payDate is built for each charge. The server's data
                                    // string is stored under "PRIVATE", read back, and passed
                                    // unchanged to payTask as the Alipay order string.
                                    payDate = new JSONObject();
                                    payDate.put("PRIVATE", resultCode.data);
                                    payTask(payDate.getString("PRIVATE"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSON failure while wrapping the data shows a generic
                                    // server-error toast instead of starting payment.
                                    Toast.makeText(PtbActivity.this, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String msg = (resultCode == null || resultCode.msg == null) ? "支付宝本地服务器错误！" : resultCode.msg;
                                Toast.makeText(PtbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;

            // Greys all six presets and highlights the wrapper; setSelected(true) makes the charge
            // path read et_money. money itself keeps its old value until charge time.
            case R.id.ptb_et:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));

                ptb_ll_4.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_ll_4.setSelected(true);
                et_money.setCursorVisible(true);
                break;

            // Same effect as tapping the edit text, so either spot enters custom mode.
            case R.id.ptb_ll_4:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_100.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_300.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_500.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_1000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_5000.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                ptb_button_10000.setTextColor(getResources().getColor(R.color.common_text_gray_m));

                ptb_ll_4.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_ll_4.setSelected(true);
                et_money.setCursorVisible(true);
                break;
            case R.id.tv_back:
                finish();
                break;
            // The two channel buttons only flip isWeixin and swap highlights; the choice is read
            // when the charge button is pressed.
            case R.id.btn_weixin:
                isWeixin = true;
                btn_weixin.setBackgroundResource(R.drawable.gift_normal_bg);
                btn_zfb.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btn_weixin.setTextColor(getResources().getColor(R.color.green));
                btn_zfb.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                break;
            case R.id.btn_zfb:
                isWeixin = false;
                btn_weixin.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btn_zfb.setBackgroundResource(R.drawable.gift_normal_bg);
                btn_zfb.setTextColor(getResources().getColor(R.color.green));
                btn_weixin.setTextColor(getResources().getColor(R.color.common_text_gray_m));
                break;
            default:
                break;
        }
    }

    /**
     * Builds an Alipay order number from "yx", the current time in milliseconds and a four-digit
     * random suffix.
     */
    private String getOutTradeNo() {
        Random r = new Random();
        StringBuilder tradeNo = new StringBuilder();
        tradeNo.append("yx");
        tradeNo.append(System.currentTimeMillis());
        int i = r.nextInt(9999);
        // nextInt(9999) gives 0..9998, and % 9000 + 1000 maps that into 1000..9999. For example
        // 9500 -> 500 -> 1500 and 42 -> 42 -> 1042, so the suffix always has four digits.
        i = (i % 9000) + 1000;
        tradeNo.append(i);
        return tradeNo.toString();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and can show Toasts and call refreshTTB; payTask's worker posts to it.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    // msg.obj is the Map returned by PayTask.payV2, wrapped in PayResult to read
                    // its status and result text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (payResult != null) {
                        String resultInfo = payResult.getResult();
                        // An empty result text is replaced with "支付失败" so the failure toast is
                        // never blank.
                        resultInfo = "".equals(resultInfo) ? "支付失败" : resultInfo;
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            refreshTTB();
                            Toast.makeText(PtbActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PtbActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 签名字符串
     */
    private String getSignType() {
        // Returns the fixed fragment sign_type="RSA", with the value in double quotes like the
        // fields in getNewOrderInfo.
        String getSignType = "sign_type=" + "\"RSA\"";
        return getSignType;
    }

    /**
     * payV2 blocks while the Alipay UI runs, so it runs as a ThreadPoolManager task. Its result is
     * posted to handler under RQF_PAY instead of touching views from the worker.
     */
    private void payTask(final String payInfo) {
        try {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PtbActivity.this);
                    // The second argument asks the SDK to show its loading indicator while the
                    // payment runs.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // This catch only covers failures while submitting the task; exceptions inside run()
            // happen on the worker thread and are not caught here.
            e.printStackTrace();
            Toast.makeText(context, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getNewOrderInfo() throws UnsupportedEncodingException {
        // Builds a string of key="value" pairs joined by &, each value in double quotes. Values
        // come from payDate keys DEFAULT_PARTNER, URL_NOTIFY_URL and DEFAULT_SELLER, plus orderid
        // and money.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        try {
            // A missing key only prints the JSONException, leaving that value empty between its
            // quotes.
            sb.append(payDate.getString("DEFAULT_PARTNER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("\"&out_trade_no=\"");
        sb.append(orderid);
        sb.append("\"&subject=\"");
        // Subject and body both read money * 10 plus "平台币", e.g. "300.0平台币" when money is 30, with
        // Uri.decode applied to that text.
        sb.append(Uri.decode(money * 10 + "平台币"));
        sb.append("\"&body=\"");
        sb.append(Uri.decode(money * 10 + "平台币"));
        sb.append("\"&total_fee=\"");
        // total_fee is money printed as a double, e.g. "30.0", not the coin count.
        sb.append(money);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        try {
            // Only the notify URL is percent-encoded as UTF-8; this URLEncoder call is why the
            // method declares UnsupportedEncodingException.
            sb.append(URLEncoder.encode(payDate.getString("URL_NOTIFY_URL"), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each literal starts with the closing quote of the previous value, so the quotes balance
        // only while the appends stay in this order.
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        try {
            sb.append(payDate.getString("DEFAULT_SELLER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The final append closes the quote opened for it_b_pay's value.
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");

        return new String(sb);
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        // Looks up the input method service through the view's own context and hides the soft
        // keyboard for the view's window.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // isActive() with no argument tells whether the input method is active at all, so the hide
        // call is skipped when it is not.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow((view).getApplicationWindowToken(), 0);
        }
    }

    /**
     * Reloads the balance each time the screen comes back to the foreground, such as on return
     * from the WeChat or Alipay screens.
     */
    @Override protected void onResume() {
        super.onResume();
        refreshTTB();
    }

}
