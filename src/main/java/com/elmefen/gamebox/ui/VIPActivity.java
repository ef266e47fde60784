/*
 * Shows a membership purchase screen: the user's name and a balance fetched from the server, six
 * price tiers and a choice between WeChat and Alipay payment. Tier and payment-method clicks only
 * update the shared fields money, productname and isWeixin, and the charge button reads them at
 * that moment. In the WeChat path, a server order request runs on a background thread and its JSON
 * reply is turned into a PayReq for the WeChat SDK. In the Alipay path, the order string from the
 * server goes to PayTask on a pool thread, and the result comes back through handler on the main
 * thread. The balance is fetched on create, on every resume and after an Alipay success.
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
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买VIP
 */
public class VIPActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each of the six tier buttons, plus ptb_ll_4, gets the gift_normal_bg background when it is
     * the chosen tier and ttw_edit_two_bg otherwise, so each tier case in onClick resets all
     * seven.
     */
    private LinearLayout ptb_button_100, ptb_button_300, ptb_button_500, ptb_button_1000,
            ptb_button_5000, ptb_button_10000, ptb_ll_4;
    private LinearLayout btn_weixin, btn_zfb;
    private Button btn_charge;
    private ImageView id_weixin;
    private ImageView id_zhifubao;
    private TextView tv_fanli;

    /**
     * Created on the first successful WeChat order response and reused after that.
     */
    private IWXAPI WXapi;

    /**
     * Shown just before the WeChat order request starts, and dismissed in the onPostExecute of
     * both order requests.
     */
    DialogUtil dialogUtil = new DialogUtil(VIPActivity.this, "正在努力的加载...");
    /**
     * The starting price 999 and product code "3" are the same values the ptb_btn_1000 case sets,
     * so charging without tapping a tier orders that tier.
     */
    private double money = 999;
    /**
     * Starts as true to match initView, which marks the WeChat icon as checked.
     */
    private boolean isWeixin = true;
    private String productname = "3";
    private TextView tv_count_content;
    private TextView tv_ptb_content;
    private TextView VIP_detailed;
    private ImageView imageView;
    private TextView navigation_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyvip);
        initView();

        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title,R.id.tv_back,"超级会员");

        refreshTTB();
    }

    /**
     * Sends {"d": MyApplication.id} to getTTB off the main thread and puts the returned string,
     * unchanged, into the balance view; if the put fails, an empty JSON object is sent instead.
     */
    private void refreshTTB() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("d", MyApplication.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String ttb = GetDataImpl.getInstance(VIPActivity.this).getTTB(mObject.toString());
                return ttb;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread, so the view can be updated here; a null
                // reply shows as empty text.
                tv_ptb_content.setText(s);
            }
        }.execute();
    }

    /**
     * Binds the views and sends every click to onClick, except VIP_detailed, which opens
     * IntroductionVIPActivity directly.
     */
    private void initView() {
        id_zhifubao = findViewById(R.id.id_zhifubao);
        id_weixin = findViewById(R.id.id_weixin);

        tv_count_content = findViewById(R.id.tv_count_content);
        tv_count_content.setText(MyApplication.username);

        tv_ptb_content = findViewById(R.id.tv_ptb_content);

        tv_fanli = findViewById(R.id.buyVip_tv_fanli);

        ptb_button_100 = findViewById(R.id.ptb_btn_100);
        ptb_button_300 = findViewById(R.id.ptb_btn_300);
        ptb_button_500 = findViewById(R.id.ptb_btn_500);

        ptb_button_1000 = findViewById(R.id.ptb_btn_1000);
        ptb_button_5000 = findViewById(R.id.ptb_btn_5000);
        ptb_button_10000 = findViewById(R.id.ptb_btn_10000);

        ptb_button_100.setOnClickListener(this);
        ptb_button_300.setOnClickListener(this);
        ptb_button_500.setOnClickListener(this);

        ptb_button_1000.setOnClickListener(this);
        ptb_button_5000.setOnClickListener(this);
        ptb_button_10000.setOnClickListener(this);

        VIP_detailed = findViewById(R.id.VIP_detailed);
        VIP_detailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(VIPActivity.this,IntroductionVIPActivity.class);
                startActivity(i);
            }
        });

        ptb_ll_4 = findViewById(R.id.ptb_ll_4);

        ptb_ll_4.setOnClickListener(this);

        btn_charge = findViewById(R.id.ptb_btn_charge);
        btn_charge.setOnClickListener(this);

        btn_weixin = findViewById(R.id.btn_weixin);
        btn_zfb = findViewById(R.id.btn_zfb);

        btn_weixin.setOnClickListener(this);
        btn_zfb.setOnClickListener(this);

        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);

        // deal_check1 marks the chosen payment method and deal_check2 the other one; this starting
        // state must agree with isWeixin being true.
        id_weixin.setBackgroundResource(R.mipmap.deal_check1);
        id_zhifubao.setBackgroundResource(R.mipmap.deal_check2);
    }

    @Override
    public void onClick(View v) {
        // Tier cases highlight one button and set the price, the product code and the bonus text;
        // the two payment cases flip isWeixin and swap the check icons; ptb_btn_charge places the
        // order.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_weixin:
                isWeixin = true;

                id_weixin.setBackgroundResource(R.mipmap.deal_check1);
                id_zhifubao.setBackgroundResource(R.mipmap.deal_check2);

                break;
            case R.id.btn_zfb:
                isWeixin = false;
                id_weixin.setBackgroundResource(R.mipmap.deal_check2);
                id_zhifubao.setBackgroundResource(R.mipmap.deal_check1);
                break;
            // Button ids do not equal the prices sent: 100 gives 98 and "0", 300 gives 288 and
            // "1", 500 gives 499 and "2", 1000 gives 999 and "3", 5000 gives 9999 and "4", and
            // 10000 gives 10000 and "5".
            case R.id.ptb_btn_100:
                ptb_button_100.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);

                ptb_button_1000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);

                money = 98;

                productname = "0";
                tv_fanli.setText(R.string.buyVip_1);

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

                money = 288;
                productname = "1";

                tv_fanli.setText(R.string.buyVip_2);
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
                money = 499;
                productname = "2";

                tv_fanli.setText(R.string.buyVip_3);

                break;
            case R.id.ptb_btn_1000:
                ptb_button_100.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_300.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_500.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_1000.setBackgroundResource(R.drawable.gift_normal_bg);
                ptb_button_5000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_button_10000.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                ptb_ll_4.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                money = 999;
                productname = "3";


                tv_fanli.setText(R.string.buyVip_4);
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
                money = 9999;
                productname = "4";

                tv_fanli.setText(R.string.buyVip_5);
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
                money = 10000;
                productname = "5";

                tv_fanli.setText(R.string.buyVip_6);
                ptb_ll_4.setSelected(false);

                break;
            // The order is built from whatever money, productname and isWeixin hold when
            // doInBackground runs.
            case R.id.ptb_btn_charge:

                Boolean selected = ptb_ll_4.isSelected();

                if (isWeixin) {
                    dialogUtil.showProgress();
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            try {
                                // Each attempt gets a new order number from getOutTradeNo; any
                                // exception becomes null, which the else branch below reports with
                                // a fallback message.
                                ResultCode resultCode = GetDataImpl.getInstance(getApplicationContext()).wechatVip("wx", money, MyApplication.username, APPUtil.getAgentId(context), getOutTradeNo(), MyApplication.appId, MyApplication.imei, productname);
                                return resultCode;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            dialogUtil.dismissProgress();
                            // Putting the literal first means a null code counts as failure
                            // instead of throwing.
                            if (resultCode != null && "1".equals(resultCode.code)) {
                                /**
                                 * 微信第三方App调起
                                 */
                                LogUtils.e("微信支付服务器返回数据：：：：：" + resultCode.data);
                                // The SDK instance is built lazily, on the main thread, only once
                                // an order has succeeded.
                                if (WXapi == null) {
                                    WXapi = WXAPIFactory.createWXAPI(VIPActivity.this, "YOUR_WX_APP_ID", true);
                                }
                                // Returns before registering the app, so no payment request is
                                // sent when WeChat is absent.
                                if (!WXapi.isWXAppInstalled()) {
                                    Toast.makeText(VIPActivity.this, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The app is registered with the SDK before sendReq so that the
                                // request is accepted.
                                WXapi.registerApp("YOUR_WX_APP_ID");

                                PayReq req = new PayReq();
                                try {
                                    // The server data must be a JSON object with the fields appid,
                                    // partnerid, prepayid, noncestr, timestamp, package and sign;
                                    // on a parse error the fields filled so far stay set and
                                    // sendReq is still called.
                                    JSONObject payJson = new JSONObject(resultCode.data);
                                    req.appId = payJson.getString("appid");
                                    req.partnerId = payJson.getString("partnerid");
                                    req.prepayId = payJson.getString("prepayid");
                                    req.nonceStr = payJson.getString("noncestr");
                                    req.timeStamp = payJson.getString("timestamp");
                                    req.packageValue = payJson.getString("package");
                                    req.sign = payJson.getString("sign");
                                    req.extData = "app data"; // optional
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When sendReq returns false, a toast is shown and the screen is
                                // closed.
                                if (!WXapi.sendReq(req)) {
                                    Toast.makeText(VIPActivity.this, "签名失败!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                // The server's own message is shown when there is one; a null
                                // result or a null message falls back to a fixed local-error text.
                                String msg = resultCode == null || resultCode.msg == null ? "微信本地服务器错误！" : resultCode.msg;
                                Toast.makeText(VIPActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } else {
                    // The order id is kept in a field so that getNewOrderInfo can read the same
                    // value later.
                    orderid = getOutTradeNo();
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            ResultCode resultCode = GetDataImpl.getInstance(VIPActivity.this).alipayVip("zfb", money, MyApplication.username, APPUtil.getAgentId(context), orderid, MyApplication.appId, MyApplication.imei, productname);
                            return resultCode;
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            dialogUtil.dismissProgress();
                            if (resultCode != null && resultCode.code.equals("1")) {
                                LogUtils.e("支付宝支付服务器返回数据：：：：：" + resultCode.data);
                                try {
                                    // Putting the data in under PRIVATE and reading it back passes
                                    // resultCode.data to payTask unchanged; a null data removes
                                    // the key, so getString throws and the error toast is shown.
                                    payDate = new JSONObject();
                                    payDate.put("PRIVATE", resultCode.data);
                                    payTask(payDate.getString("PRIVATE"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(VIPActivity.this, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String msg = resultCode == null || resultCode.msg == null ? "支付宝本地服务器错误！" : resultCode.msg;
                                Toast.makeText(VIPActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }

                break;
        }
    }

    private String orderid;

    /**
     * Builds "yx" + epoch milliseconds + a four-digit number: nextInt(9999) gives 0..9998, % 9000
     * gives 0..8999, and + 1000 gives 1000..9999. For example, 1234567890123 ms and 4321 give
     * yx12345678901234321.
     */
    private String getOutTradeNo() {
        String CODE = "yx";
        Random r = new Random();
        int radom = r.nextInt(9999) % (9000) + 1000;
        Date date = new Date();
        String key = CODE + date.getTime() + radom;
        return key;
    }

    private JSONObject payDate;

    /**
     * Message code that links the result posted by payTask to the case in handler.
     */
    private static final int RQF_PAY = 1000;
    /**
     * 支付宝C端支付逻辑
     *
     * @param payinfo
     */
    private void payTask(final String payinfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a ThreadPoolManager thread, and
        // its result map is posted to handler; true asks the SDK to show its own loading
        // indicator.
        try {
            Runnable payRun = new Runnable() {
                @Override
                public void run() {
                    PayTask payTask = new PayTask(VIPActivity.this);
                    Map<String, String> payMap = payTask.payV2(payinfo, true);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = payMap;
                    handler.sendMessage(msg);
                }
            };
            ThreadPoolManager.getInstance().addTask(payRun);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an error while creating or submitting the task reaches this catch, since run
            // executes later on another thread.
            Toast.makeText(context, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins key="value" pairs with &, taking partner, seller and the notify URL from payDate; if a
     * key is missing, that value is left empty because the JSONException is caught. total_fee
     * prints the double, so 98 becomes "98.0". The notify URL is URL-encoded as UTF-8. Uri.decode
     * returns the literal subject and body unchanged, since they hold no percent escapes.
     */
    private String getNewOrderInfo() throws UnsupportedEncodingException {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("partner=\"");
        try {
            stringBuilder.append(payDate.getString("DEFAULT_PARTNER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        stringBuilder.append("\"&out_trade_no=\"");
        stringBuilder.append(orderid);
        stringBuilder.append("\"&subject=\"");
        stringBuilder.append(Uri.decode("购买超级会员"));
        stringBuilder.append("\"&body=\"");
        stringBuilder.append(Uri.decode("购买超级会员"));
        stringBuilder.append("\"&total_fee=\"");
        stringBuilder.append(money);
        stringBuilder.append("\"&notify_url=\"");
        try {
            stringBuilder.append(URLEncoder.encode(payDate.getString("URL_NOTIFY_URL"), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuilder.append("\"&service=\"mobile.securitypay.pay");
        stringBuilder.append("\"&_input_charset=\"UTF-8");
        stringBuilder.append("\"&payment_type=\"1");
        stringBuilder.append("\"&seller_id=\"");
        try {
            stringBuilder.append(payDate.getString("DEFAULT_SELLER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //未付款订单关闭时间
        stringBuilder.append("\"&it_b_pay=\"1m");

        stringBuilder.append("\"");
        return stringBuilder.toString();
    }

    /**
     * Gives the RSA sign-type pair in the same quoted key="value" form that getNewOrderInfo uses.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    // Wraps the map that payV2 returned; resultStatus "9000" counts as success and
                    // refreshes the balance, and any other status shows a failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (payResult != null) {
                        String result = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        if (resultStatus.equals("9000")) {
                            refreshTTB();
                            Toast.makeText(VIPActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VIPActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 隐藏软键盘
     *
     * @param v
     */
    public void hideKeyboard(View v) {
        // Hides the soft keyboard from v's window, and only when the input method reports that it
        // is active.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

    }

    /**
     * Fetches the balance again whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshTTB();
    }
}
