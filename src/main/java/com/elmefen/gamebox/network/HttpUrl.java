/*
 * Holds the server addresses the app calls, as static strings built once when the class is first
 * loaded. Most are a path appended to getMode(), which picks URL_DEBU or URL_RELEASE by isDebug. A
 * few append to URL_WWW or URL_Pay directly, and some are complete external addresses. Static
 * fields initialise in textual order, so each getMode() call below sees isDebug as false and
 * returns URL_RELEASE. Changing isDebug or a base string later rebuilds no value already computed.
 */
package com.elmefen.gamebox.network;

public class HttpUrl {

    /**
     * Read by getMode() and getLog(). It is not final, so it can be changed at runtime, but only
     * getMode() calls made after the change see it.
     */
    public static boolean isDebug = false;
    /**
     * Root address. The tourist login, WeChat login and push-start addresses further down append
     * to it directly, with no folder.
     */
    public static String URL_WWW = "http://sy.gamehub.example/";
    public static String URL_FOLDER = "cdcloud/";
    /**
     * URL_DEBU and URL_RELEASE are both URL_WWW + URL_FOLDER, so getMode() returns the same text
     * from either branch. For example, "game/index" becomes URL_WWW + "cdcloud/game/index".
     * API.Retrofit() also uses URL_DEBU as its base.
     */
    public static String URL_DEBU = URL_WWW + URL_FOLDER;
    public static String URL_RELEASE = URL_WWW + URL_FOLDER;


    /**
     * Complete external address outside the base and mode scheme, so isDebug has no effect on it.
     */
    public static final String url_game_fenbao = "http://m.playsite.example/game/fanbao";

    /********************************** 微信授权登录**********************************/

    public static String GET_CODE_REQUEST = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * This and the neighbouring OAuth addresses contain uppercase tokens such as ACCESS_TOKEN and
     * OPENID as literal text. Each string is only a template until those tokens are replaced.
     */
    public static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /********************************** QQ授权登录**********************************/

    public static String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";


    /**********************************充值***********************************/
    /**
     * 网站充值地址
     */
    public static String URL_Pay = URL_WWW + URL_FOLDER;

    /**
     * Built from URL_Pay rather than getMode(), so it ignores isDebug, as does alipay_url. The VIP
     * and jzpay addresses beside them go through getMode().
     */
    public static String wxpay_url = URL_Pay + "Wxpay/wxpay";
    public static String wxvippay_url = getMode() + "Vippay/wxpay";
    public static String alipay_url = URL_Pay + "Alipay/alipay";
    public static String aliViPpay_url = getMode() + "Vippay/alipay";
    public static String JZpay_url = getMode() + "jzpay/pay";


    /**
     * Pay/ addresses resolve the same way. With the bases as shown, search_ptb_url is URL_WWW +
     * "cdcloud/Pay/index".
     */
    public static String search_ptb_url = getMode() + "Pay/index";
    public static String ptb_record_url = getMode() + "Pay/ptbRecord";
    public static String ptb_gameRecord_url = getMode() + "Pay/gameRecord";

    /**
     * Returns URL_DEBU when isDebug is true, otherwise URL_RELEASE. Each field initialised with it
     * captures the result at class load, not at use.
     */
    public static String getMode() {
        if (isDebug)
            return URL_DEBU;
        return URL_RELEASE;
    }

    /**
     * Returns the same isDebug flag that getMode() tests.
     */
    public static boolean getLog() {
        return isDebug;
    }

    /**
     * Fields declared final, like this one, cannot be reassigned after class load. Plain static
     * strings such as get_all_game can be overwritten by other code at runtime.
     */
    public static final String PTB_PAY = getMode() + "Buyxiaohaoalipay/buy";
    public static final String WECHAT_PAY = getMode() + "Buyxiaohaowx/buy";

    /**
     * Trade listing, history and detail addresses sit under transaction/. The multipart submit
     * endpoints for this area live in API.RetrofitAPI.
     */
    public static final String DEAL_LIST = getMode() + "transaction/transactionlists";
    //交易记录
    public static final String DEAL_RECORD = getMode() + "transaction/trades";

    public static final String DEAL_DETAIL = getMode() + "transaction/details";

    //搜搜账号记录
    public static final String SEARCHER_GAME = getMode() + "transaction/searchxiaohaogamelists";

    //出售账号
    public static final String DEALSELL_GAME = getMode() + "transaction/gamelists";
    public static final String DEALSELL_XIAOHAO = getMode() + "transaction/xiaohaolists";
    public static final String DEALSELL_OFF = getMode() + "transaction/off";
    public static final String DEALSELL_YZM = getMode() + "user/yzm3";

    //金猪支付(点划交易)
    public static final String DEAL_JZPAY = getMode() + "pigpay/buy";

    public static final String get_img = getMode() + "user/getloading";

    //查询手机验证状态
    public static final String getcheckBinding = getMode()+"user/phoneBangState";

    //解绑手机号码
    public static final String getchangeBinding = getMode()+"user/jieBinding";

    //------------------返利
    public static final String getRebateMessage = getMode()+"gm/checkFanli";
    /**
     * The three rebate addresses share the gm/ prefix with event_message further down.
     */
    public static final String submitRebateInfo = getMode()+"gm/applyFanli";
    public static final String getRebateRecord = getMode()+"gm/listFanli";

    public static final String DEAL_Alipay = getMode() + "xxpay/alipay";
    public static final String DEAL_WXPAY = getMode() + "xxpay/wxpay";


    public static final String vip_intro = getMode() + "welcome/vip";


    public static final String url_game_Type = getMode() + "game/gamestypes";



    public static final String getInvateMessage = getMode()+"welcome/about";



    public static final String get_gamedetails_changegame = getMode()+"game/gamechange";

    public static final String get_synewgame_url = getMode()+"game/homegamelists";

    //检查是否有新任务领取
    public static final String GET_ANY_NEW_RECORD = getMode()+"task/check";
    //签到以及任务是否全部完成
    public static final String GET_CHECK_ALL_DAILY = getMode()+"task/checkDaily";
    //领取签到奖励
    public static final String GET_CHECK_SIGN = getMode()+"task/checkSign";
    //新手任务
    public static final String GET_NOVICE_TASK = getMode()+"Task/Junior";
    //勋章任务
    public static final String GET_MEDAL_TASK = getMode()+"Task/medal";
    //每日任务
    public static final String GET_DAILY_TASK = getMode()+"Task/daily";

    /**
     * Task addresses mix "task/" and "Task/" prefixes. Each path is sent exactly as written, so
     * its letter case is kept in the request.
     */
    public static final String ACHIEVE_TASK = getMode()+"Task/achieve";



    /**
     * 游客模式登录地址
     */
    public static final String URL_USER_TOURIST = URL_WWW + "Sdkapi/visitors/visitors";
    /**
     * 微信登录
     */
    public static final String URL_WEICHAT_LOGIN = URL_WWW + "Sdkapi/Login/bang_handle";

    /**
     * 所有游戏
     */
    public static String get_all_game = getMode() + "game/allGame";
    /**
     * 所有分类
     */
    public static String get_type_game = getMode() + "game/allTypeGame";
    /**
     * 下载的URL
     */
    public static String get_download_url = getMode() + "one/game";
    /**
     * 轮播图
     */
    public static String get_slide_url = getMode() + "game/gameSlide";
    /**
     * 新品游戏
     */
    public static String get_newgame_url = getMode() + "game/newgame";
    /**
     * 代金券
     */
    public static String get_vouchers_url = getMode() + "Pay/djq_remain";
    /**
     * 热门排行
     */
    public static String get_hotgame_url = getMode() + "game/gamepk";
    /**
     * 首页推荐
     */
    public static String get_recommend_url = getMode() + "game/index";
    /**
     * 开服时间
     */
    public static String get_server_url = getMode() + "game/getserver";
    /**
     * 全网搜索
     */
    public static String get_allsearch_url = getMode() + "game/search";
    /**
     * 查看游戏搜索列表
     */
    public static String get_search_url = getMode() + "game/toSearch";
    /**
     * 查看游戏详情界面
     */
    public static String get_gamedetail_url = getMode() + "game/gameDetails";
    /**
     * 获取游戏评论列表
     */
    public static String get_gamedetailcomments_url = getMode() + "Comments/get";
    /**
     * The comment list, like and submit addresses all sit under Comments/ on the mode base.
     */
    public static String get_Segamedetailcomments_url = getMode() + "Comments/listscomments";
    public static String get_likegamedetailcomments_url = getMode() + "Comments/good";
    /**
     * 发送评论列表
     */
    public static String send_gamedetailcomments_url = getMode() + "Comments/commit";
    /**
     * 首页轮播图内容
     */
    public static String event_message = getMode() + "gm/tjSlide";
    /**
     * 普通注册
     */
    public static String normal_register_url = getMode() + "user/GeneralReg";
    /**
     * 获取验证码
     */
    public static String yzm_url = getMode() + "user/yzm";
    /**
     * 忘记密码
     */
    public static String forgetpwd_url = getMode() + "user/forgetPassword";
    /**
     * 手机注册
     */
    public static String phone_register_url = getMode() + "user/register";
    /**
     * 登录
     */
    public static String login_url = getMode() + "user/login";
    /**
     * 最热礼包
     */
    public static String gift_hot = getMode() + "gift/hotgift";
    /**
     * 获取高级礼包
     */
    public static String gift_senior = getMode() + "gift/senior";
    /**
     * 获取独家礼包
     */
    public static String gift_exclusive = getMode() + "gift/exclusive";
    /**
     * 获取返利活动
     */
    public static String get_rebate_event = getMode() + "Information/fanlihuodong";
    /**
     * 获取开服
     */
    public static String get_new_service = getMode() + "Information/xinfuyugao";
    /**
     * 获取登录环境下 的实名认证状态
     */
    public static String getAuthentication = getMode() + "user/is_check";
    /**
     * 实名认证
     */
    public static String setAuthentication = getMode() + "user/idcheck";
    /**
     * 领取礼包
     */
    public static String  getCode = getMode() + "gift/getCode";
    /**
     * 领取新手礼包
     */
    public static String  getNovice = getMode() + "gift/novice";
    /**
     * 获取我的礼包界面
     */
    public static String  getMygift = getMode() + "user/mygift";
    /**
     * 获取登录环境下 的绑定手机状态
     */
    public static String getBinding = getMode() + "user/phoneBinding";

    /**
     *  获取游戏详情礼包
     */
    public static String getGameDetialGiftBag = getMode() + "game/gameGift";

    /**
     * 获取资讯
     */
    public static String getMessageNews = getMode() + "Information/news";
    /**
     * The four information lists share the Information/ prefix with get_rebate_event and
     * get_new_service above.
     */
    public static String getMessageActivities = getMode() + "Information/activitys";
    public static String getMessageRaiders = getMode() + "Information/raiders";
    public static String getMessageBeauty = getMode() + "Information/beauty";

    public static String get_game_server_url = getMode() + "game/detailserver";
    public static String get_gameDetailsInfomation_url = getMode() + "game/getInfomation";

    public static String get_changename_url = getMode() + "user/setName";
    public static String get_checkIsVip_url = getMode() + "Supermember/getSupermember";
    public static String get_getptb_url = getMode() + "user/get_money";

    public static String set_pass_url = getMode() + "user/setPass";
    public static String get_customer_url = getMode() + "user/about";

    public static String agreement_url = getMode() + "user/information";


    public static String get_invate_url = getMode() + "Invited/getlist";

    public static String get_update_url = getMode() + "Update/versionCode";

    /**
     * Appends to URL_WWW, not getMode(), so it skips the "cdcloud/" folder: the result is URL_WWW
     * + "Apicloud/Getjpush/start".
     */
    public static String get_jpush_url = URL_WWW + "Apicloud/Getjpush/start";

    /**
     * Mall addresses below share the Shop/ prefix, apart from the two GoldCoin/ coin addresses.
     * Some field names contain a doubled underscore.
     */
    public static String get_mall_index_url = getMode()+"Shop/index";
    public static String get_mall_detail_url = getMode()+"Shop/gift";

    public static String get_mall_list_url = getMode()+"Shop/listgift";
    public static String get_exchage_record_url = getMode()+"Shop/score";
    public static String get_mall_dogift_url = getMode()+"Shop/dogift";
    public static String get_mall_score_url = getMode()+"Shop/checkjf";
    public static String get_mall_coin_url = getMode()+"GoldCoin/getcoin";
    public static String get_exchange_coin_url = getMode()+"GoldCoin/exchangedjq";
    public static String put_address__url = getMode()+"Shop/addaddress";
    public static String get_make_score__url = getMode()+"Shop/task";
    public static String get_mall_sign__url = getMode()+"Shop/signin";
    public static String mall_gettask_url = getMode()+"Shop/gettask";
    public static String signlog_log_url = getMode()+"Shop/signin_log";

    //换游戏币界面游戏列表
    public static String exchange_game_url = getMode()+"GoldCoin/gamelist";

    /**
     * These OfficialTrans/ reads share their prefix with the multipart dealRecycle submits in
     * API.RetrofitAPI.
     */
    public static final String get_recycle_game = getMode()+"OfficialTrans/gamelists";

    public static final String get_detail_account = getMode()+"OfficialTrans/xiaohaoInfo";

    public static final String get_recycle_record = getMode()+"OfficialTrans/trades";

    //赎回账号
    public static final String redeem_accoutn = getMode()+"OfficialTrans/redemption";

    /**
     * The five trial-task addresses all hang off Task/ on the mode base.
     */
    public static final String get_try_task = getMode()+"Task/Trial";

    public static final String get_try_task_detail = getMode()+"Task/trialInfo";

    public static final String get_try_task_record = getMode()+"Task/logInfo";

    public static final String accept_try_task = getMode()+"Task/getTrial";

    public static final String get_task_reward = getMode()+"Task/achieveTrial";

    /**
     * Topic addresses use "Topic/" for the first two and "topic/" for the rest, each sent as
     * written.
     */
    public static final String get_topic_detail = getMode()+"Topic/indexInfo";

    public static final String send_topic_comment = getMode()+"Topic/addcooonets";

    public static final String get_topic_comment_detail = getMode()+"topic/listscomments";

    public static final String set_topic_comment_good = getMode()+"topic/good";

    /**
     * Last mode-based address. The download address after it is a complete external string, fixed
     * regardless of isDebug.
     */
    public static final String get_past_topic = getMode()+"topic/indexList";

    /**
     * 下载最新版游戏
     */
    public static final String DOWN_LOAD_NEW = "http://m.playsite.example/channel/one/game";
}
