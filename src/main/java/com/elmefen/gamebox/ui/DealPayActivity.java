/*
 * Lets the user buy a listed deal with Alipay or WeChat Pay. Deal fields arrive as intent extras,
 * are shown on screen, and are sent with a fresh order number to the server when the pay button is
 * tapped. A background task asks the server for signed payment data. For Alipay, the returned
 * string goes to the Alipay SDK on a pool thread and the outcome comes back through a main-thread
 * Handler. For WeChat, the returned JSON fills a PayReq that is sent through the WeChat API.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.PayResult;
import com.elmefen.gamebox.domain.ResultCode;
import com.elmefen.gamebox.fragment.DialogDealBuyNotice;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.DialogUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.ThreadPoolManager;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DealPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys a caller fills in the starting intent; getData reads each of them, and a missing
     * extra leaves the matching field null, which is then shown and sent to the server as is.
     */
    public static final String DEAL_ID = "DEAL_ID";
    public static final String DEAL_PIC = "DEAL_PIC";
    public static final String DEAL_GAMENAME = "DEAL_GAMENAME";
    public static final String DEAL_TITLE = "DEAL_TITLE";
    public static final String DEAL_PRICE = "DEAL_PRICE";
    private static final String PAYWAY_ZFB = "zfb";
    private static final String PAYWAY_WX = "wx";
    public static final String DEAL_DESC = "DEAL_DESC";
    /**
     * Starts as Alipay, so pressing pay without touching either check image takes the Alipay
     * branch; only the two check images change it.
     */
    private String payWay = PAYWAY_ZFB;
    //支付宝
    private static final int RQF_PAY = 1000;
    private IWXAPI WXapi;
    /**
     * Holds the wrapped Alipay server data; it is replaced on every successful Alipay response.
     */
    private JSONObject payDate;
    private Button btnPay;
    private TextView activityTitle;
    private ImageView imageLeft;
    private ImageView imageGame;
    private ImageView imageZfbCheck;
    private ImageView imageWXCheck;
    private TextView textTitle;
    private TextView textGameName;
    private TextView textPrice;
    private String dealPic;
    private String dealGameName;
    private String dealTitle;
    private String dealPrice;
    private String dealId;
    private String dealDesc;

    /**
     * Built as a field initializer with this activity as context; both payment callbacks dismiss
     * it once the server answers successfully.
     */
    DialogUtil dialogUtil = new DialogUtil(this, "正在努力的加载...");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pay);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        // getData must run before intiViews, because intiViews copies the deal fields into the
        // views.
        getData(getIntent());
        intiViews();
        // The buy notice dialog is shown on every onCreate, including when the activity is
        // recreated.
        DialogDealBuyNotice.showDialog(getSupportFragmentManager());
    }

    private void getData(Intent intent) {
        dealId = intent.getStringExtra(DEAL_ID);
        dealPic = intent.getStringExtra(DEAL_PIC);
        dealGameName = intent.getStringExtra(DEAL_GAMENAME);
        dealTitle = intent.getStringExtra(DEAL_TITLE);
        dealPrice = intent.getStringExtra(DEAL_PRICE);
        dealDesc = intent.getStringExtra(DEAL_DESC);

    }

    private void intiViews() {
        activityTitle = findViewById(R.id.toolbar_title);
        activityTitle.setText("购买商品");
        imageLeft = findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);
        TextView textView = findViewById(R.id.text_deal_time);
        textView.setText("商品信息");
        imageGame = findViewById(R.id.image_deal);
        textTitle = findViewById(R.id.text_deal_title);
        textGameName = findViewById(R.id.text_deal_game_name);
        textPrice = findViewById(R.id.text_deal_price);

        // Glide loads the deal picture asynchronously, so the image may appear after the text
        // fields.
        Glide.with(this).load(dealPic).into(imageGame);
        textTitle.setText(dealTitle);
        textGameName.setText(dealGameName);
        textPrice.setText(dealPrice);

        imageZfbCheck = findViewById(R.id.image_zfb_check);
        imageWXCheck = findViewById(R.id.image_wx_check);
        imageZfbCheck.setOnClickListener(this);
        imageWXCheck.setOnClickListener(this);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.image_zfb_check:
                payWay = PAYWAY_ZFB;
                // The chosen method gets deal_check1 and the other gets deal_check2, so the two
                // images always mirror payWay.
                imageZfbCheck.setImageResource(R.mipmap.deal_check1);
                imageWXCheck.setImageResource(R.mipmap.deal_check2);
                break;
            case R.id.image_wx_check:
                payWay = PAYWAY_WX;
                imageZfbCheck.setImageResource(R.mipmap.deal_check2);
                imageWXCheck.setImageResource(R.mipmap.deal_check1);
                break;
            case R.id.btn_pay:
                if (payWay.equals(PAYWAY_ZFB)) {
                    // The server request runs in doInBackground off the main thread, and
                    // onPostExecute handles the reply on the main thread. getOutTradeNo is called
                    // on each tap, so every attempt sends a new order number.
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            return GetDataImpl.getInstance(DealPayActivity.this).OfficialDeal(payWay, dealPrice, MyApplication.username,
                                    getOutTradeNo(), APPUtil.getAgentId(DealPayActivity.this), dealTitle, dealDesc, dealId);
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            dialogUtil.dismissProgress();
                            // Only a code of "1" counts as success; otherwise the server message
                            // is shown, or the local fallback text when there is no reply or no
                            // message.
                            if (resultCode != null && "1".equals(resultCode.code)) {
                                //支付宝支付
                                LogUtils.e("支付宝支付服务器返回数据：：：：：" + resultCode.data);
                                try {
                                    // The data is stored under "PRIVATE" and read straight back,
                                    // so payInfo equals resultCode.data. If data is null, put
                                    // leaves no key, getString throws JSONException, and the error
                                    // toast is shown.
                                    payDate = new JSONObject();
                                    payDate.put("PRIVATE", resultCode.data);
                                    String payInfo = payDate.getString("PRIVATE");
                                    payTask(payInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DealPayActivity.this, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                //服务器异常
                                String msg = resultCode == null || resultCode.msg == null ? "支付宝本地服务器错误！" : resultCode.msg;
                                Toast.makeText(DealPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                } else {
                    //微信支付
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            try {
                                // Any exception from the request becomes null, which onPostExecute
                                // reports with the local WeChat error text.
                                return GetDataImpl.getInstance(getApplicationContext()).OfficialWXDeal(payWay, dealPrice, MyApplication.username,
                                        getOutTradeNo(), APPUtil.getAgentId(DealPayActivity.this), dealTitle, dealDesc, dealId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            // Both a null reply and a code other than "1" end here with a toast,
                            // before any WeChat object is touched.
                            if (resultCode == null || !"1".equals(resultCode.code)) {
                                String msg = resultCode == null || resultCode.msg == null ? "微信本地服务器错误！" : resultCode.msg;
                                Toast.makeText(DealPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //微信 调起微信支付
                            dialogUtil.dismissProgress();
                            String APPID = "";
                            // If data is not JSON or has no appid, the error is only printed and
                            // APPID keeps its initial value for the calls below.
                            try {
                                APPID = new JSONObject(resultCode.data).getString("appid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.e("微信支付服务器返回数据：：：：：" + resultCode.data);
                            // WXapi is built once with the first returned app id and reused on
                            // later taps.
                            if (WXapi == null) {
                                WXapi = WXAPIFactory.createWXAPI(DealPayActivity.this, APPID, true);
                            }
                            // The install check comes before registerApp and sendReq, so nothing
                            // is sent when WeChat is missing.
                            if (!WXapi.isWXAppInstalled()) {
                                Toast.makeText(DealPayActivity.this, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WXapi.registerApp(APPID);
                            PayReq payReq = new PayReq();
                            try {
                                // Fields are filled in order, so a missing key stops parsing there
                                // and leaves that field and every later one unset.
                                JSONObject jsonObject = new JSONObject(resultCode.data);
                                payReq.appId = jsonObject.getString("appid");
                                payReq.partnerId = jsonObject.getString("partnerid");
                                payReq.prepayId = jsonObject.getString("prepayid");
                                payReq.nonceStr = jsonObject.getString("noncestr");
                                payReq.timeStamp = jsonObject.getString("timestamp");
                                payReq.packageValue = jsonObject.getString("package");
                                payReq.sign = jsonObject.getString("sign");
                                payReq.extData = "app data";
                            } catch (JSONException e) {
                                e.printStackTrace();
                                //JSONObject解析错误  初始化的数值为空
                            }
                            // A false return from sendReq shows the signing error and closes the
                            // screen. A true return only means the request was handed to WeChat;
                            // no payment outcome is handled in this activity.
                            if (!WXapi.sendReq(payReq)) {
                                Toast.makeText(DealPayActivity.this, "签名失败!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }.execute();
                }
                break;
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 200 closes the screen, whatever its result code or data.
        if (requestCode == 200) {
            finish();
        }
    }

    //商户订单号
    private String getOutTradeNo() {
        // The order number is the current time in milliseconds followed by a four-digit random
        // suffix.
        long currentTimeMillis = System.currentTimeMillis();
        Random random = new Random();
        // nextInt(9999) gives 0 to 9998. Then % 9000 + 1000 maps it into 1000 to 9999: for example
        // 9500 becomes 500 and then 1500, and 42 becomes 1042. Values 1000 to 1998 can each come
        // from two draws.
        int rand = random.nextInt(9999);
        rand = rand % 9000 + 1000;

        // String concatenation, not addition, so a 13-digit millisecond value plus the suffix
        // gives a 17-character number.
        return String.valueOf(currentTimeMillis) + rand;

    }

    /**
     * payV2 blocks until Alipay finishes, so it runs on a pool thread; true asks the SDK to show
     * its loading view. The result map is posted to the handler because toasts must run on the
     * main thread.
     */
    private void payTask(final String payInfo) {
        try {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(DealPayActivity.this);  //支付宝提供的
                    Map<String, String> stringStringMap = alipay.payV2(payInfo, true);
                    Message message = new Message();
                    message.what = RQF_PAY;
                    message.obj = stringStringMap;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DealPayActivity.this, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created during field initialization on the main thread, so the no-argument Handler is bound
     * to the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (payResult != null) {
                        payResult.getResult();
                        String status = payResult.getResultStatus();
                        String successStatus = "9000";  //支付宝支付成功状态码
                        // Any status other than "9000" shows the failure toast.
                        if (status.equals(successStatus)) {
                            Toast.makeText(DealPayActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DealPayActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
}
