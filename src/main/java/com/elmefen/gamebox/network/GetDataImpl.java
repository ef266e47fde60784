/*
 * Synchronous form-POST client for account, comment, gift, mall, task and payment endpoints, meant
 * to run off the main thread. Most calls pass alternating name/value arguments through params,
 * which builds an ordered map. They then use either post, which maps the response to a gson bean,
 * or postResultCode, which hands a JSONObject to one of three ResultCode parsers. Both fall back
 * to an error result with code "0" and NET_ERROR when the request or the parsing fails.
 * uploadPortrait instead enqueues an asynchronous multipart request and reports on the main thread
 * through headPortraitLoadCallback.
 */
package com.elmefen.gamebox.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.BindResult;
import com.elmefen.gamebox.domain.CancelBind;
import com.elmefen.gamebox.domain.CheckBindResult;
import com.elmefen.gamebox.domain.CheckPtbResult;
import com.elmefen.gamebox.domain.CheckResult;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.domain.GiftCode;
import com.elmefen.gamebox.domain.GoldCoinResult;
import com.elmefen.gamebox.domain.PayRecordsResult;
import com.elmefen.gamebox.domain.RealLoginResult;
import com.elmefen.gamebox.domain.RegisterResult;
import com.elmefen.gamebox.domain.ResultCode;
import com.elmefen.gamebox.domain.VIPResult;
import com.elmefen.gamebox.domain.YzmResult;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步接口（在 AsyncTask.doInBackground 里调用）：每个方法向 HttpUrl 中的地址发表单 POST，
 * 返回 gson 解析的 bean；网络或解析出错时返回 a = "0"、b = 错误信息的 bean，不返回 null。
 * 支付和 ResultCode 方法用 ResultCode 中对应的解析方法。
 */
public class GetDataImpl {
    /**
     * This text goes into the fallback result of both post and postResultCode when the network or
     * the parsing fails.
     */
    private static final String NET_ERROR = "网络连接失败，请稍后再试";
    private static GetDataImpl instance;

    /**
     * The instance is created on the first call, and the method is synchronized so that concurrent
     * first calls cannot each build their own instance.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * 头像上传回调（主线程）
     */
    public interface headPortraitLoadCallback {
        /**
         * Called on the main thread with the avatar address taken from field c of a response whose
         * a is "1".
         */
        void success(String url);

        /**
         * Called on the main thread with the server's b text, or with the exception text when the
         * request or the JSON parse fails.
         */
        void failure(String msg);
    }

    /**
     * Builds form fields from alternating name/value arguments; for example, ("uid", "12", "page",
     * 2) gives uid=12 and page=2. Values go through String.valueOf, and a null becomes an empty
     * string. Names must be Strings and the argument count must be even, or the cast or kv[i + 1]
     * throws. LinkedHashMap keeps the fields in argument order, and a repeated name keeps its last
     * value.
     */
    private static Map<String, String> params(Object... kv) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        return params;
    }

    /**
     * Returns the gson bean for the response body. If the request throws, or gson yields null (as
     * for an empty body), the method logs and falls through to a bean built from a fixed error
     * JSON, so callers check field a for "0".
     */
    private <T> T post(Class<T> cls, String url, Object... kv) {
        try {
            T result = OkHttpClientManager.getInstance().getGson()
                    .fromJson(OkHttpClientManager.getInstance().postSync(url, params(kv)), cls);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            LogUtils.e("请求失败 " + url + " " + e);
        }
        // This second parse builds the error bean with a = "0" and b = NET_ERROR. Null is returned
        // only when that JSON also cannot be mapped onto cls.
        try {
            return OkHttpClientManager.getInstance().getGson()
                    .fromJson("{\"a\":\"0\",\"b\":\"" + NET_ERROR + "\"}", cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** ResultCode 的解析方法 */
    private interface Parser {
        /**
         * Fills rc from the parsed response. Each constant below chooses which ResultCode method
         * reads the JSON.
         */
        void parse(ResultCode rc, JSONObject json);
    }

    /**
     * The parser holds no state, so one shared instance serves every call. WX handles the WeChat
     * order replies, ALIPAY the Alipay ones, and MALL the mall task reward.
     */
    private static final Parser WX = new Parser() {
        @Override
        public void parse(ResultCode rc, JSONObject json) {
            rc.parseWXJson(json);
        }
    };
    private static final Parser ALIPAY = new Parser() {
        @Override
        public void parse(ResultCode rc, JSONObject json) {
            rc.parseAlipayJson(json);
        }
    };
    private static final Parser MALL = new Parser() {
        @Override
        public void parse(ResultCode rc, JSONObject json) {
            rc.parseGetMallJson(json);
        }
    };

    /**
     * Works like post but for ResultCode, and the body must be a JSON object. Any failure, whether
     * from the network, a non-JSON body or an exception inside the parser, sets code "0" and msg
     * to NET_ERROR. Fields the parser set before throwing are not cleared from rc.
     */
    private ResultCode postResultCode(Parser parser, String url, Object... kv) {
        ResultCode rc = new ResultCode();
        try {
            parser.parse(rc, new JSONObject(OkHttpClientManager.getInstance().postSync(url, params(kv))));
        } catch (Exception e) {
            LogUtils.e("请求失败 " + url + " " + e);
            rc.code = "0";
            rc.msg = NET_ERROR;
        }
        return rc;
    }

    /*------------------------------ 账号 ------------------------------*/

    public RealLoginResult requestLoginUrl(String username, String password, String agentId) {
        // agentId is sent as the ag field, the same name the registration and payment calls here
        // use.
        return post(RealLoginResult.class, HttpUrl.login_url, "username", username, "password", password, "ag", agentId);
    }

    public RegisterResult requestNormalRegisterUrl(String username, String password, String agentId) {
        return post(RegisterResult.class, HttpUrl.normal_register_url, "username", username, "password", password,
                "ag", agentId);
    }

    public YzmResult requestPhoneResgisterUrl(String phone, String yzm, String password, String agentId) {
        return post(YzmResult.class, HttpUrl.phone_register_url, "phone", phone, "yzm", yzm, "password", password,
                "ag", agentId);
    }

    /**
     * password and password2 are both sent as given; this method does not compare them.
     */
    public YzmResult requestForgetPwdUrl(String phone, String yzm, String password, String password2, String agentId) {
        return post(YzmResult.class, HttpUrl.forgetpwd_url, "phone", phone, "yzm", yzm, "password", password,
                "password2", password2, "ag", agentId);
    }

    public YzmResult setPassUrl(String oldPassword, String newPassword, String uid) {
        // uid names the account, and the old and new passwords go out as oldpassword and
        // newpassword.
        return post(YzmResult.class, HttpUrl.set_pass_url, "oldpassword", oldPassword, "newpassword", newPassword,
                "uid", uid);
    }

    public YzmResult getChangeNameUrl(String uid, String name) {
        return post(YzmResult.class, HttpUrl.get_changename_url, "uid", uid, "name", name);
    }

    /** 当前用户的手机绑定状态 */
    public CheckBindResult getcheckBindingUrl() {
        // MyApplication.id is read at call time, so the check applies to whoever is logged in at
        // that moment. A null id is sent as an empty uid.
        return post(CheckBindResult.class, HttpUrl.getcheckBinding, "uid", MyApplication.id);
    }

    public BindResult getBindingUrl(String uid, String phone, String yzm) {
        return post(BindResult.class, HttpUrl.getBinding, "uid", uid, "phone", phone, "yzm", yzm);
    }

    /** 解绑当前用户的手机 */
    public CancelBind getcancelBindingUrl(String yzm) {
        // Only the verification code comes from the caller; the uid is taken from
        // MyApplication.id.
        return post(CancelBind.class, HttpUrl.getchangeBinding, "uid", MyApplication.id, "yzm", yzm);
    }

    /** 实名认证状态 */
    public CheckResult getAuthentication(String uid) {
        return post(CheckResult.class, HttpUrl.getAuthentication, "uid", uid);
    }

    public CheckResult setAuthentication(String uid, String idCard, String realName) {
        // The form field names are id_card and realname, in that order after uid.
        return post(CheckResult.class, HttpUrl.setAuthentication, "uid", uid, "id_card", idCard, "realname", realName);
    }

    public VIPResult getCheckIsVip(String uid, String username) {
        return post(VIPResult.class, HttpUrl.get_checkIsVip_url, "uid", uid, "username", username);
    }

    /** 金币余额 */
    public CheckPtbResult getptbGold(String username) {
        // The lookup is keyed by username, not uid.
        return post(CheckPtbResult.class, HttpUrl.get_getptb_url, "username", username);
    }

    /**
     * 上传头像（异步）：uid 和图片文件以 multipart 发往 file/uploadavart，
     * 响应 a 为 1 时 c 是头像地址；结果在主线程交给 callback
     */
    public void uploadPortrait(File file, final headPortraitLoadCallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", MyApplication.id)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The address is built from HttpUrl.getMode() plus a fixed path, not from a single HttpUrl
        // constant.
        Request request = new Request.Builder().url(HttpUrl.getMode() + "file/uploadavart").post(body).build();
        // okhttp runs onFailure and onResponse on a background thread, so every result is posted
        // through this main-looper handler before the callback is touched.
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClientManager.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body, and a body that is not JSON throws here and
                    // is reported through fail.
                    final JSONObject json = new JSONObject(response.body().string());
                    // Success requires a to be exactly the string "1". A missing a yields "",
                    // which sends the b text to failure.
                    if ("1".equals(json.optString("a"))) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(json.optString("c"));
                            }
                        });
                    } else {
                        fail(json.optString("b"));
                    }
                } catch (Exception e) {
                    fail(e.toString());
                } finally {
                    // Closing in finally releases the response on every path, including the error
                    // branch and parse exceptions.
                    response.close();
                }
            }

            // Shared by onFailure and both error branches, so every failure reaches the callback
            // on the main thread.
            private void fail(final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(msg);
                    }
                });
            }
        });
    }

    /*------------------------------ 游戏、评论、礼包 ------------------------------*/

    /** 游戏评论（type 1） */
    public CommentsResult getCommentUrl(String gid, int page) {
        // The fixed type "1" selects comments on the shared comments endpoint;
        // NetWork.requestAskList sends "2" to the same address.
        return post(CommentsResult.class, HttpUrl.get_gamedetailcomments_url, "gid", gid, "page", page, "type", "1",
                "uid", MyApplication.id);
    }

    /** 一条提问（或评论）下的回答 */
    public CommentsResult getAnswerList(int page, String gid, String pid) {
        // page is an int and is sent as its decimal text.
        return post(CommentsResult.class, HttpUrl.get_Segamedetailcomments_url, "page", page, "gid", gid, "pid", pid,
                "uid", MyApplication.id);
    }

    /** 点赞评论 */
    public ABCResult likeCommentUrl(String gid, String id) {
        return post(ABCResult.class, HttpUrl.get_likegamedetailcomments_url, "gid", gid, "id", id,
                "uid", MyApplication.id);
    }

    /** 领取礼包码 */
    public GiftCode getCodeUrl(String giftId, String uid) {
        // giftId goes out as the id field.
        return post(GiftCode.class, HttpUrl.getCode, "id", giftId, "uid", uid);
    }

    /*------------------------------ 商城、金币 ------------------------------*/

    /** 当前积分，c 为积分 */
    public ABCResult getScoreUrl(String uid) {
        return post(ABCResult.class, HttpUrl.get_mall_score_url, "uid", uid);
    }

    /** 用积分兑换商品 */
    public ABCResult getExchageGiftUrl(String gid, String uid) {
        return post(ABCResult.class, HttpUrl.get_mall_dogift_url, "gid", gid, "uid", uid);
    }

    /** 领取赚积分任务的奖励 */
    public ResultCode mallgetTaskUrl(String tid) {
        // MALL makes ResultCode.parseGetMallJson read the reply. The uid comes from
        // MyApplication.id, while tid comes from the caller.
        return postResultCode(MALL, HttpUrl.mall_gettask_url, "tid", tid, "uid", MyApplication.id);
    }

    /** 当前用户的金币 */
    public GoldCoinResult getCoinUrl() {
        return post(GoldCoinResult.class, HttpUrl.get_mall_coin_url, "uid", MyApplication.id);
    }

    /** 金币兑换成游戏代金券 */
    public ABCResult getexchangeCoinUrl(String coin, String amount, String gid) {
        // coin and amount are passed through as the caller's strings, with no conversion or
        // checking here.
        return post(ABCResult.class, HttpUrl.get_exchange_coin_url, "uid", MyApplication.id, "coin", coin,
                "amount", amount, "gid", gid);
    }

    /*------------------------------ 任务 ------------------------------*/

    /** 领取每日、新手、成就任务的奖励 */
    public ABCResult AchieveTask(String tid, String id) {
        // Both the task type id and the record id are sent together with the current uid.
        return post(ABCResult.class, HttpUrl.ACHIEVE_TASK, "tid", tid, "id", id, "uid", MyApplication.id);
    }

    /** 接受试玩任务 */
    public ABCResult AcceptTask(String tid) {
        return post(ABCResult.class, HttpUrl.accept_try_task, "tid", tid, "uid", MyApplication.id);
    }

    /** 领取试玩任务奖励 */
    public ABCResult getReward(String tid) {
        return post(ABCResult.class, HttpUrl.get_task_reward, "tid", tid, "uid", MyApplication.id);
    }

    /*------------------------------ 平台币、支付 ------------------------------*/

    /**
     * 平台币余额。json 是短键请求（如 {"d": uid}），按其键值发送；返回服务器原样的响应，出错时为 ""
     */
    public String getTTB(String json) {
        // Copies each top-level key of json into the form; for example, {"d":"12"} becomes d=12.
        // optString turns numbers or nested objects into their text. The raw response body is
        // returned untouched, and "" is returned on a malformed json argument or a network
        // failure, so callers must handle an empty string.
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> params = new LinkedHashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, obj.optString(key));
            }
            return OkHttpClientManager.getInstance().postSync(HttpUrl.search_ptb_url, params);
        } catch (Exception e) {
            LogUtils.e("请求失败 " + HttpUrl.search_ptb_url + " " + e);
            return "";
        }
    }

    /** 平台币充值记录 */
    public PayRecordsResult searchPtbOrder(String uid, String username, int page) {
        // page is an int and is sent as text. Both uid and username are sent.
        return post(PayRecordsResult.class, HttpUrl.ptb_record_url, "uid", uid, "username", username, "page", page);
    }

    /** 游戏内消费记录 */
    public PayRecordsResult getGamePayRecords(String uid, String username, int page) {
        return post(PayRecordsResult.class, HttpUrl.ptb_gameRecord_url, "uid", uid, "username", username, "page", page);
    }

    /** 平台币充值，微信下单：data 为调起微信支付的参数 JSON */
    public ResultCode weChatServer(String payWay, double money, String username, String orderid, String agentId,
                                   String productname) {
        // money is a double, so String.valueOf sends it with a decimal part; for example, 6
        // becomes "6.0".
        return postResultCode(WX, HttpUrl.wxpay_url, "payway", payWay, "money", money, "username", username,
                "orderid", orderid, "ag", agentId, "productname", productname);
    }

    /** 平台币充值，支付宝下单：data 为订单串 */
    public ResultCode alipayServer(String payWay, double money, String username, String orderid, String imei,
                                   String agentId) {
        // Unlike weChatServer, this call also sends imei but sends no productname.
        return postResultCode(ALIPAY, HttpUrl.alipay_url, "payway", payWay, "money", money, "username", username,
                "orderid", orderid, "imei", imei, "ag", agentId);
    }

    public ResultCode wechatVip(String payWay, double money, String username, String agentId, String orderid,
                                String appid, String imei, String productname) {
        // These are the same field names as weChatServer, plus appid and imei, in a different
        // order.
        return postResultCode(WX, HttpUrl.wxvippay_url, "payway", payWay, "money", money, "username", username,
                "ag", agentId, "orderid", orderid, "appid", appid, "imei", imei, "productname", productname);
    }

    public ResultCode alipayVip(String payWay, double money, String username, String agentId, String orderid,
                                String appid, String imei, String productname) {
        // The fields match wechatVip; only the address and the parser differ.
        return postResultCode(ALIPAY, HttpUrl.aliViPpay_url, "payway", payWay, "money", money, "username", username,
                "ag", agentId, "orderid", orderid, "appid", appid, "imei", imei, "productname", productname);
    }

    /** 购买交易中的账号，支付宝 */
    public ResultCode OfficialDeal(String payWay, String prices, String username, String orderid, String agentId,
                                   String title, String describe, String id) {
        // prices is already a String here, so it is sent exactly as given, unlike the double money
        // of the recharge calls.
        return postResultCode(ALIPAY, HttpUrl.DEAL_Alipay, "payway", payWay, "prices", prices, "username", username,
                "orderid", orderid, "ag", agentId, "title", title, "describe", describe, "id", id);
    }

    /** 购买交易中的账号，微信 */
    public ResultCode OfficialWXDeal(String payWay, String prices, String username, String orderid, String agentId,
                                     String title, String describe, String id) {
        // The same fields as OfficialDeal go to the WeChat deal address and are read by the WX
        // parser.
        return postResultCode(WX, HttpUrl.DEAL_WXPAY, "payway", payWay, "prices", prices, "username", username,
                "orderid", orderid, "ag", agentId, "title", title, "describe", describe, "id", id);
    }

    // used by CommentDetailActivity, WriteCommentsActivity

    /** 发表游戏评论，pid 为被回复评论的 id（新评论为空） */
    public ABCResult sendCommentUrl(String gid, String pid, String content) {
        // A null pid becomes an empty form value through params. The type is fixed at "1".
        return post(ABCResult.class, HttpUrl.send_gamedetailcomments_url, "gid", gid, "pid", pid, "content", content,
                "type", "1", "uid", MyApplication.id);
    }

    /** 发表话题评论，pid 为被回复评论的 id（新评论为空） */
    public ABCResult sendTopicComment(String topicId, String pid, String content) {
        return post(ABCResult.class, HttpUrl.send_topic_comment, "topic_id", topicId, "pid", pid, "content", content,
                "uid", MyApplication.id);
    }

    // used by AskDialog
    /** 游戏问答（type 2）：pid 为空时提一个问题，否则回答 pid 这个问题 */
    public ABCResult sendAskUrl(String gid, String pid, String content, String type) {
        // Posts to the same address as sendCommentUrl, but the caller supplies type.
        return post(ABCResult.class, HttpUrl.send_gamedetailcomments_url, "gid", gid, "pid", pid, "content", content,
                "type", type, "uid", MyApplication.id);
    }

    // used by TopicReplyAdapter, TopicSecondReplyAdapter
    /** 点赞话题的评论或回复 */
    public ABCResult likeTopicCommentUrl(String id) {
        // Only the comment or reply id and the current uid are sent.
        return post(ABCResult.class, HttpUrl.set_topic_comment_good, "id", id, "uid", MyApplication.id);
    }
}
