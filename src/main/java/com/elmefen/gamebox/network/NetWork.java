/*
 * Asynchronous form-POST client for the home page, game, account, trading, mall, task, topic and
 * rebate endpoints. Each public method only chooses an HttpUrl address and lists its form fields.
 * post turns the alternating name/value arguments into an ordered map and hands it, with the
 * caller's ResultCallback, to OkHttpClientManager.postAsyn, which performs the request and
 * delivers the result. Methods return at once, and the class keeps no state besides its singleton.
 * Many calls read MyApplication.id at call time, so they send whichever user is logged in when
 * they run.
 */
package com.elmefen.gamebox.network;

import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.ChangeGameResult;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.domain.DealBean;
import com.elmefen.gamebox.domain.DealDetailBean;
import com.elmefen.gamebox.domain.DealRecordBean;
import com.elmefen.gamebox.domain.DealsellGame;
import com.elmefen.gamebox.domain.DealsellXiaohao;
import com.elmefen.gamebox.domain.ExchangeGameResult;
import com.elmefen.gamebox.domain.FilterGameBean;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.GameDetialGiftBag;
import com.elmefen.gamebox.domain.GameTypeResult;
import com.elmefen.gamebox.domain.ImgResult;
import com.elmefen.gamebox.domain.InvateMessageResult;
import com.elmefen.gamebox.domain.InvateResult;
import com.elmefen.gamebox.domain.MallDetialResult;
import com.elmefen.gamebox.domain.MallExchangeResult;
import com.elmefen.gamebox.domain.MallResult;
import com.elmefen.gamebox.domain.MallTaskResult;
import com.elmefen.gamebox.domain.MessageNewsResult;
import com.elmefen.gamebox.domain.MyGift;
import com.elmefen.gamebox.domain.NewDownloadBean;
import com.elmefen.gamebox.domain.NewServerResult;
import com.elmefen.gamebox.domain.NoviceResult;
import com.elmefen.gamebox.domain.OldServerResult;
import com.elmefen.gamebox.domain.PastTopicResult;
import com.elmefen.gamebox.domain.PayRecordsResult;
import com.elmefen.gamebox.domain.RebateBean;
import com.elmefen.gamebox.domain.RebateRecord;
import com.elmefen.gamebox.domain.RecommendResult;
import com.elmefen.gamebox.domain.ServiceResult;
import com.elmefen.gamebox.domain.SignLogResult;
import com.elmefen.gamebox.domain.RecycleGameResult;
import com.elmefen.gamebox.domain.RecycleRecordResult;
import com.elmefen.gamebox.domain.SlideResult;
import com.elmefen.gamebox.domain.SyGameResult;
import com.elmefen.gamebox.domain.TaskDetailResult;
import com.elmefen.gamebox.domain.TaskRecordResult;
import com.elmefen.gamebox.domain.TaskResult;
import com.elmefen.gamebox.domain.TaskTryResult;
import com.elmefen.gamebox.domain.TopicCommentDetail;
import com.elmefen.gamebox.domain.TopicResult;
import com.elmefen.gamebox.domain.UpdateResult;
import com.elmefen.gamebox.domain.VoucherResult;
import com.elmefen.gamebox.domain.YzmResult;
import com.elmefen.gamebox.network.OkHttpClientManager.ResultCallback;
import com.elmefen.gamebox.util.MyApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步接口：每个方法向 HttpUrl 中的地址发表单 POST，结果在主线程交给回调
 */
public class NetWork {
    private static NetWork instance;

    /**
     * The instance is created on the first call, and the method is synchronized so that concurrent
     * first calls share one instance.
     */
    public static synchronized NetWork getInstance() {
        if (instance == null) {
            instance = new NetWork();
        }
        return instance;
    }

    /**
     * @param kv 参数名与参数值交替排列
     */
    private void post(String url, ResultCallback<?> callback, Object... kv) {
        // Uses the same conversion as GetDataImpl.params: null values become "", other values go
        // through String.valueOf (page 3 becomes "3"), and LinkedHashMap keeps the argument order.
        // An odd argument count or a non-String name throws here, before any request is made.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        // The callback is passed through untouched; this class never reads the response itself.
        OkHttpClientManager.postAsyn(url, params, callback);
    }

    /*------------------------------ 首页、游戏 ------------------------------*/

    /** 首页轮播图 */
    public void requestSlideUrl(String edition, ResultCallback<List<SlideResult>> callback) {
        // edition is the only field sent.
        post(HttpUrl.get_slide_url, callback, "edition", edition);
    }

    /** 首页推荐游戏 */
    public void requestRecommendUrl(String edition, String phoneType, String agentId, String imei, int page,
                                    ResultCallback<List<RecommendResult>> callback) {
        // The five fields are sent in this order, with page as its decimal text.
        post(HttpUrl.get_recommend_url, callback, "edition", edition, "phonetype", phoneType, "ag", agentId,
                "imei", imei, "page", page);
    }

    /** 首页新游 */
    public void requestSyNewGameUrl(String edition, String phoneType, String agentId, String imei, int page,
                                    ResultCallback<AllGameResult> callback) {
        // These are the same fields as requestRecommendUrl; only the address and the result type
        // differ.
        post(HttpUrl.get_newgame_url, callback, "edition", edition, "phonetype", phoneType, "ag", agentId,
                "imei", imei, "page", page);
    }

    /** 首页热门游戏（分页，夹有广告条目） */
    public void requestSyHotGameUrl(String edition, String phoneType, String agentId, String imei, int page,
                                    ResultCallback<SyGameResult> callback) {
        // The address is get_synewgame_url, which differs from the get_newgame_url used by
        // requestSyNewGameUrl.
        post(HttpUrl.get_synewgame_url, callback, "edition", edition, "phonetype", phoneType, "ag", agentId,
                "imei", imei, "page", page);
    }

    /** 所有游戏，按分类 */
    public void requestAllGameMessage(String edition, int page, String imei, String typeId,
                                      ResultCallback<AllGameResult> callback) {
        // typeId goes out under the field name type.
        post(HttpUrl.get_all_game, callback, "edition", edition, "page", page, "imei", imei, "type", typeId);
    }

    /** 游戏分类 */
    public void getGameType(ResultCallback<GameTypeResult> callback) {
        // No fields are passed, so the form body is empty.
        post(HttpUrl.url_game_Type, callback);
    }

    /** 按游戏名搜索 */
    public void requestSearchUrl(String keyword, ResultCallback<List<AllGameResult.ListsBean>> callback) {
        // A null keyword is sent as an empty keyword field.
        post(HttpUrl.get_search_url, callback, "keyword", keyword);
    }

    /** 排行榜 */
    public void requestRankGameUrl(String edition, String pktype, String imei, int page,
                                   ResultCallback<AllGameResult> callback) {
        // pktype is sent as given, with page as text.
        post(HttpUrl.get_hotgame_url, callback, "edition", edition, "pktype", pktype, "imei", imei, "page", page);
    }

    /** 开服表：type 2 昨日，3 今日，4 历史 */
    public void requestOpenService(int page, String type, ResultCallback<OldServerResult> callback) {
        // page is an int and type is a String; both reach the form as text.
        post(HttpUrl.get_server_url, callback, "page", page, "type", type);
    }

    /** 游戏详情 */
    public void getGameDetailsUrl(String gid, String imei, String phoneType, ResultCallback<GameDetail> callback) {
        // gid, imei and phonetype are sent; no uid is included.
        post(HttpUrl.get_gamedetail_url, callback, "gid", gid, "imei", imei, "phonetype", phoneType);
    }

    /** 游戏详情里的礼包 */
    public void getGameDetailsGiftBagUrl(String uid, String gid, String agentId, String phoneType,
                                         ResultCallback<GameDetialGiftBag> callback) {
        // uid comes from the caller here, not from MyApplication.id.
        post(HttpUrl.getGameDetialGiftBag, callback, "uid", uid, "gid", gid, "ag", agentId, "phonetype", phoneType);
    }

    /** 游戏详情里的资讯、活动 */
    public void getGameDetailsMessageUrl(String gid, String agentId, String phoneType,
                                         ResultCallback<MessageNewsResult> callback) {
        post(HttpUrl.get_gameDetailsInfomation_url, callback, "gid", gid, "ag", agentId, "phonetype", phoneType);
    }

    /** 游戏详情里的“换一批”其它游戏 */
    public void getGameDetailsChangeGame(String gid, String phoneType, String agentId,
                                         ResultCallback<List<ChangeGameResult>> callback) {
        // The caller's gid, phonetype and ag are sent, and the reply is a plain list of
        // ChangeGameResult.
        post(HttpUrl.get_gamedetails_changegame, callback, "gid", gid, "phonetype", phoneType, "ag", agentId);
    }

    /** 游戏安装包下载地址 */
    public void requestDownLoadUriNew(String gid, String agentId, ResultCallback<NewDownloadBean> callback) {
        // Only the game id and the agent id are sent.
        post(HttpUrl.DOWN_LOAD_NEW, callback, "gid", gid, "ag", agentId);
    }

    /** 游戏问答的提问列表（评论接口，type 2） */
    public void requestAskList(String gid, int page, ResultCallback<CommentsResult> callback) {
        // Shares the comments endpoint with GetDataImpl.getCommentUrl; the fixed type "2" is what
        // separates questions from comments.
        post(HttpUrl.get_gamedetailcomments_url, callback, "gid", gid, "page", page, "type", "2",
                "uid", MyApplication.id);
    }

    /*------------------------------ 启动、更新、推送 ------------------------------*/

    /** 启动页广告图 */
    public void requestImg(String phoneType, ResultCallback<ImgResult> callback) {
        // Only phonetype is sent.
        post(HttpUrl.get_img, callback, "phonetype", phoneType);
    }

    /** 版本更新 */
    public void getUpdateUrl(String agentId, String phoneType, ResultCallback<UpdateResult> callback) {
        // Only ag and phonetype are sent.
        post(HttpUrl.get_update_url, callback, "ag", agentId, "phonetype", phoneType);
    }

    /** 上报推送注册 id */
    public void getJpushUrl(String registrationId, String phoneType, String gameId, String type,
                            ResultCallback<String> callback) {
        // The callback expects the raw String result. gameId goes out as gid.
        post(HttpUrl.get_jpush_url, callback, "registration_id", registrationId, "phonetype", phoneType,
                "gid", gameId, "type", type);
    }

    /*------------------------------ 账号 ------------------------------*/

    /** 短信验证码：type 1 绑定手机，4 注册，5 找回密码 */
    public void requestYzmUrl(String phone, String type, ResultCallback<YzmResult> callback) {
        // type is passed through as a String, so the caller picks the purpose code.
        post(HttpUrl.yzm_url, callback, "phone", phone, "type", type);
    }

    /** 发往当前用户已绑定手机的验证码（type 7 解绑） */
    public void requestYzmbindUrl(String type, ResultCallback<YzmResult> callback) {
        // Carries no phone field, only type and the current uid.
        post(HttpUrl.yzm_url, callback, "type", type, "uid", MyApplication.id);
    }

    /** 出售、回收账号时的短信验证码 */
    public void requestDealsellYZM(String uid, ResultCallback<ABCResult> callback) {
        // uid is passed in by the caller rather than read from MyApplication.id.
        post(HttpUrl.DEALSELL_YZM, callback, "uid", uid);
    }

    /** 我的礼包 */
    public void getMygiftUrl(String uid, int page, ResultCallback<MyGift> callback) {
        // page is an int and is sent as text.
        post(HttpUrl.getMygift, callback, "uid", uid, "page", page);
    }

    /** 邀请统计 */
    public void getInvateUrl(String uid, ResultCallback<InvateResult> callback) {
        post(HttpUrl.get_invate_url, callback, "uid", uid);
    }

    /** 邀请说明 */
    public void getInvateMessage(ResultCallback<InvateMessageResult> callback) {
        // No fields are passed, so the form body is empty.
        post(HttpUrl.getInvateMessage, callback);
    }

    /** 代金券 */
    public void getVouchersResult(String page, ResultCallback<VoucherResult> callback) {
        // page is a String here, while most list calls take an int; both reach the form as text.
        post(HttpUrl.get_vouchers_url, callback, "page", page, "uid", MyApplication.id);
    }

    /*------------------------------ 交易 ------------------------------*/

    /** 账号交易列表：sort 排序方式，type 状态 */
    public void requestDealList(String gameName, String uid, String sort, String type, String page,
                                ResultCallback<DealBean> callback) {
        // All five fields are always sent, and any null among them goes out as an empty value.
        post(HttpUrl.DEAL_LIST, callback, "gamename", gameName, "uid", uid, "sort", sort, "type", type, "page", page);
    }

    /*------------------------------ 商城、金币 ------------------------------*/

    public void getMallUrl(ResultCallback<MallResult> callback) {
        // No fields are passed, so the form body is empty.
        post(HttpUrl.get_mall_index_url, callback);
    }

    public void getMallDetailUrl(String gid, ResultCallback<MallDetialResult> callback) {
        post(HttpUrl.get_mall_detail_url, callback, "gid", gid);
    }

    public void getMallListUrl(String type, int page, ResultCallback<MallExchangeResult> callback) {
        // type and page are sent, with no uid.
        post(HttpUrl.get_mall_list_url, callback, "type", type, "page", page);
    }

    /** 赚积分的任务 */
    public void getMallMakeScoreUrl(String uid, ResultCallback<MallTaskResult> callback) {
        // uid is passed in by the caller.
        post(HttpUrl.get_make_score__url, callback, "uid", uid);
    }

    /** 金币可兑换的游戏 */
    public void getexchangeGameUrl(ResultCallback<ExchangeGameResult> callback) {
        // The current uid is the only field sent.
        post(HttpUrl.exchange_game_url, callback, "uid", MyApplication.id);
    }

    /*------------------------------ 任务 ------------------------------*/

    /** 任务列表：1 每日，2 新手，3 成就 */
    public void requestNoviceTaskList(int taskType, ResultCallback<TaskResult> callback) {
        // Any taskType other than 1 or 2 falls through to GET_MEDAL_TASK, so 3 and 0 both load
        // achievement tasks. taskType itself is not sent.
        String url = taskType == 1 ? HttpUrl.GET_DAILY_TASK
                : taskType == 2 ? HttpUrl.GET_NOVICE_TASK : HttpUrl.GET_MEDAL_TASK;
        post(url, callback, "uid", MyApplication.id);
    }

    /** 试玩任务 */
    public void getTryTasks(String page, ResultCallback<TaskTryResult> callback) {
        // page is a String and goes out unchanged.
        post(HttpUrl.get_try_task, callback, "page", page, "uid", MyApplication.id);
    }

    public void getTryTaskDetail(String tid, ResultCallback<TaskDetailResult> callback) {
        // tid and the current uid are sent.
        post(HttpUrl.get_try_task_detail, callback, "tid", tid, "uid", MyApplication.id);
    }

    public void getTryTaskRecord(String page, ResultCallback<TaskRecordResult> callback) {
        // page is a String and goes out unchanged, together with the current uid.
        post(HttpUrl.get_try_task_record, callback, "page", page, "uid", MyApplication.id);
    }

    /*------------------------------ 话题 ------------------------------*/

    /** 话题详情和评论，topicId 为空时为当天的话题 */
    public void getTopicDetail(String page, String topicId, String agentId, ResultCallback<TopicResult> callback) {
        // A null topicId is sent as an empty topic_id.
        post(HttpUrl.get_topic_detail, callback, "page", page, "topic_id", topicId, "ag", agentId,
                "uid", MyApplication.id);
    }

    /** 话题评论的回复 */
    public void getTopicCommentDetail(int page, String topicId, String pid, ResultCallback<TopicCommentDetail> callback) {
        // page is an int, and pid names the comment whose replies are listed.
        post(HttpUrl.get_topic_comment_detail, callback, "page", page, "topic_id", topicId, "pid", pid,
                "uid", MyApplication.id);
    }

    public void getPastTopic(ResultCallback<PastTopicResult> callback) {
        // No fields are passed, so the form body is empty.
        post(HttpUrl.get_past_topic, callback);
    }

    /*------------------------------ 返利 ------------------------------*/

    /** 可申请返利的充值 */
    public void getRebateData(ResultCallback<RebateBean> callback, String username) {
        // callback comes before username in this signature, unlike most methods here.
        post(HttpUrl.getRebateMessage, callback, "username", username);
    }

    public void submitRebateInfo(String username, String gid, String time, String server, String roleId,
                                 String roleName, String note, ResultCallback<ABCResult> callback) {
        // All seven fields are always sent; for example, a null note becomes an empty note.
        post(HttpUrl.submitRebateInfo, callback, "username", username, "gid", gid, "time", time, "server", server,
                "roleid", roleId, "rolename", roleName, "note", note);
    }

    public void requestRebateRecord(ResultCallback<RebateRecord> callback, String username) {
        // As in getRebateData, callback comes first, and username is the only field.
        post(HttpUrl.getRebateRecord, callback, "username", username);
    }

    // used by MessageChildFragment, ServiceActivity, ExchageRecordActivity, DaliyActivity

    /** 资讯列表：type 1 游戏新闻，2 游戏活动 */
    public void getMessageList(int type, int page, ResultCallback<MessageNewsResult> callback) {
        // Only type 1 selects the news address, and any other value, such as 2 or 0, loads
        // activities. type itself is not sent, only page.
        post(type == 1 ? HttpUrl.getMessageNews : HttpUrl.getMessageActivities, callback, "page", page);
    }

    /** 客服信息和常见问题 */
    public void getServiceUrl(ResultCallback<ServiceResult> callback) {
        // No fields are passed, so the form body is empty.
        post(HttpUrl.get_customer_url, callback);
    }

    /** 积分商城的兑换记录 */
    public void getExchageRecordUrl(int page, ResultCallback<PayRecordsResult> callback) {
        // page is sent as text together with the current uid.
        post(HttpUrl.get_exchage_record_url, callback, "page", page, "uid", MyApplication.id);
    }

    /** 每日签到，c 为签到后的积分 */
    public void getMallSignUrl(ResultCallback<ABCResult> callback) {
        // Only the current uid is sent.
        post(HttpUrl.get_mall_sign__url, callback, "uid", MyApplication.id);
    }

    /** 签到记录 */
    public void getSignLogUrl(ResultCallback<SignLogResult> callback) {
        // Only the current uid is sent.
        post(HttpUrl.signlog_log_url, callback, "uid", MyApplication.id);
    }

    // used by the trading screens

    /** 交易商品详情 */
    public void requestDealDetail(String id, ResultCallback<DealDetailBean> callback) {
        // The current uid goes along with the item id.
        post(HttpUrl.DEAL_DETAIL, callback, "id", id, "uid", MyApplication.id);
    }

    /** 我的交易记录：type 0 全部，1 已购买，2 出售中，3 已出售 */
    public void requestDealRecord(String type, int page, ResultCallback<DealRecordBean> callback) {
        // type is a String and page an int; both reach the form as text.
        post(HttpUrl.DEAL_RECORD, callback, "uid", MyApplication.id, "type", type, "page", page);
    }

    /** 下架自己出售的商品 */
    public void requestDealOff(String id, ResultCallback<ABCResult> callback) {
        // id names the listing to take down, and the current uid is sent with it.
        post(HttpUrl.DEALSELL_OFF, callback, "id", id, "uid", MyApplication.id);
    }

    /** 出售账号：当前用户有小号的游戏 */
    public void requestDealsellGame(ResultCallback<DealsellGame> callback) {
        // Only the current uid is sent.
        post(HttpUrl.DEALSELL_GAME, callback, "uid", MyApplication.id);
    }

    /** 出售账号：当前用户在该游戏下的小号 */
    public void requestDealsellXiaohao(String gid, ResultCallback<DealsellXiaohao> callback) {
        // This call uses the same result type as requestRecycleXiaohao but a different address.
        post(HttpUrl.DEALSELL_XIAOHAO, callback, "gid", gid, "uid", MyApplication.id);
    }

    /** 交易筛选：按游戏名搜索有账号交易的游戏，空串为全部 */
    public void requestFilterGame(String gameName, ResultCallback<FilterGameBean> callback) {
        // An empty gameName is sent as is, and a null one also becomes empty.
        post(HttpUrl.SEARCHER_GAME, callback, "gamename", gameName);
    }

    /** 官方回收的游戏 */
    public void requestRecycleGame(ResultCallback<RecycleGameResult> callback) {
        // Only the current uid is sent.
        post(HttpUrl.get_recycle_game, callback, "uid", MyApplication.id);
    }

    /** 当前用户在该游戏下可回收的小号及回收价 */
    public void requestRecycleXiaohao(String gid, ResultCallback<DealsellXiaohao> callback) {
        // The result reuses DealsellXiaohao but comes from get_detail_account.
        post(HttpUrl.get_detail_account, callback, "gid", gid, "uid", MyApplication.id);
    }

    /** 回收记录 */
    public void requestRecycleRecord(int page, ResultCallback<RecycleRecordResult> callback) {
        // page is an int and is sent as text after the uid.
        post(HttpUrl.get_recycle_record, callback, "uid", MyApplication.id, "page", page);
    }

    /** 赎回已回收的账号 */
    public void requestRedeemAccount(String id, ResultCallback<ABCResult> callback) {
        // id names the recycled account, and the current uid is sent with it.
        post(HttpUrl.redeem_accoutn, callback, "id", id, "uid", MyApplication.id);
    }

    // used by GameDetailsNewServerFragment
    /** 一个游戏的开服表 */
    public void requestGameServer(String gid, ResultCallback<List<NewServerResult>> callback) {
        // The reply is a plain list of NewServerResult, and only gid is sent.
        post(HttpUrl.get_game_server_url, callback, "gid", gid);
    }

    // used by HotGiftFragment, NewGiftFragment
    /** 礼包列表：type 1 热门，2 高级，3 独家，其它 新手；status 为当前用户是否已领取 */
    public void requestGiftList(int type, int page, ResultCallback<NoviceResult> callback) {
        // Only 1, 2 and 3 are matched, so any other value, such as 0, falls through to getNovice.
        // type itself is not sent, only page and uid.
        String url = type == 1 ? HttpUrl.gift_hot : type == 2 ? HttpUrl.gift_senior
                : type == 3 ? HttpUrl.gift_exclusive : HttpUrl.getNovice;
        post(url, callback, "page", page, "uid", MyApplication.id);
    }
}
