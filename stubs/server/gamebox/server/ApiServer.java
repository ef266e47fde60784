/*
 * Stand-in for the app's web API (http://sy.gamehub.example/cdcloud/..., the push report under
 * /Apicloud/ and m.playsite.example's download address), which can't be had here. A small server on
 * the JDK's com.sun.net.httpserver, started in-process on a free loopback port; its state (State) is
 * loaded from seed.json beside it and kept in memory, and every answer is computed from the request
 * and that state, in the JSON shape the app's beans and parsers read. It serves its own images and
 * APK files under /files/. The app reaches it through the JVM's proxy setting (useAsProxy): HttpUrl
 * stays as written and requests arrive with absolute URIs, routed here by path. Each request and
 * every SMS code it "sends" is printed. Own code.
 */
package gamebox.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    /** 状态：测试读它来检查结果 */
    public final State state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer(State s) throws IOException {
        state = s;
        Games g = new Games(s);
        Users u = new Users(s);
        Community c = new Community(s);
        Trade t = new Trade(s, u);
        Money m = new Money(s);
        Mall l = new Mall(s);
        // 路径（cdcloud/ 下的不带前缀）→ 处理
        route("game/gameSlide", g::slides);
        route("game/index", g::recommend);
        route("game/newgame", g::newGames);
        route("game/homegamelists", g::hotGames);
        route("game/allGame", g::allGames);
        route("game/gamestypes", g::types);
        route("game/toSearch", g::search);
        route("game/gamepk", g::rank);
        route("game/getserver", g::servers);
        route("game/detailserver", g::gameServers);
        route("game/gameDetails", g::details);
        route("game/gameGift", g::gameGifts);
        route("game/getInfomation", g::gameNews);
        route("game/gamechange", g::otherGames);
        route("/channel/one/game", g::download);
        for (String kind : new String[]{"news", "activitys", "raiders", "beauty", "fanlihuodong", "xinfuyugao"}) {
            route("Information/" + kind, g.newsOf(kind));
        }
        route("gift/hotgift", g.giftsOf("hot"));
        route("gift/senior", g.giftsOf("senior"));
        route("gift/exclusive", g.giftsOf("exclusive"));
        route("gift/novice", g.giftsOf("novice"));
        route("gift/getCode", g::takeCode);
        route("user/mygift", g::myGifts);
        route("user/getloading", g::splash);
        route("Update/versionCode", g::update);
        route("/Apicloud/Getjpush/start", g::push);

        route("user/yzm", u::sendCode);
        route("user/yzm3", u::sendToBound);
        route("user/login", u::login);
        route("user/GeneralReg", u::register);
        route("user/register", u::registerPhone);
        route("user/forgetPassword", u::resetPassword);
        route("user/setPass", u::changePassword);
        route("user/setName", u::setName);
        route("user/phoneBangState", u::bindState);
        route("user/phoneBinding", u::bind);
        route("user/jieBinding", u::unbind);
        route("user/is_check", u::realnameState);
        route("user/idcheck", u::realname);
        route("Supermember/getSupermember", u::vip);
        route("user/get_money", u::balances);
        route("file/uploadavart", u::avatar);
        route("Invited/getlist", u::invites);
        route("welcome/about", u::inviteText);
        route("Qiandao/index", u::signPage);
        route("user/information", u.page("用户协议", "agreement"));
        route("welcome/vip", u.page("VIP会员", "vip"));
        route("user/about", r -> Api.ok("", s.service));
        route("welcome/index", u::invitePage);
        route("welcome/jump", u::jumpPage);
        route("welcome/topic", c::topicPage);

        route("Comments/get", c::gameComments);
        route("Comments/listscomments", c::gameReplies);
        route("Comments/good", c::like);
        route("Comments/commit", c::commit);
        route("Topic/addcooonets", c::commitTopic);
        route("Topic/indexInfo", c::topicInfo);
        route("topic/listscomments", c::topicReplies);
        route("topic/good", c::like);
        route("topic/indexList", c::pastTopics);

        route("transaction/transactionlists", t::list);
        route("transaction/details", t::details);
        route("transaction/trades", t::myTrades);
        route("transaction/gamelists", t::accountGames);
        route("transaction/xiaohaolists", t::accounts);
        route("transaction/searchxiaohaogamelists", t::filterGames);
        route("transaction/submit", t::submit);
        route("transaction/off", t::takeOff);
        route("OfficialTrans/gamelists", t::accountGames);
        route("OfficialTrans/xiaohaoInfo", t::accounts);
        route("OfficialTrans/submit", t::recycle);
        route("OfficialTrans/trades", t::recycleRecords);
        route("OfficialTrans/redemption", t::redeem);

        route("Wxpay/wxpay", r -> m.ptbOrder(r, true));
        route("Alipay/alipay", r -> m.ptbOrder(r, false));
        route("Vippay/wxpay", r -> m.vipOrder(r, true));
        route("Vippay/alipay", r -> m.vipOrder(r, false));
        route("xxpay/wxpay", r -> m.dealOrder(r, true));
        route("xxpay/alipay", r -> m.dealOrder(r, false));
        route("Pay/index", m::ptb);
        route("Pay/ptbRecord", m::ptbRecords);
        route("Pay/gameRecord", m::gameRecords);
        route("Pay/djq_remain", m::vouchers);
        route("GoldCoin/getcoin", m::coins);
        route("GoldCoin/gamelist", m::coinGames);
        route("GoldCoin/exchangedjq", m::coinExchange);
        route("gm/checkFanli", m::rebateable);
        route("gm/applyFanli", m::applyRebate);
        route("gm/listFanli", m::rebateRecords);

        route("Shop/index", l::index);
        route("Shop/gift", l::detail);
        route("Shop/listgift", l::list);
        route("Shop/checkjf", l::score);
        route("Shop/dogift", l::exchange);
        route("Shop/score", l::exchangeRecords);
        route("Shop/signin", l::sign);
        route("Shop/signin_log", l::signLog);
        route("Shop/task", l::shopTasks);
        route("Shop/gettask", l::shopClaim);
        route("Task/daily", l.tasksOf("daily"));
        route("Task/Junior", l.tasksOf("junior"));
        route("Task/medal", l.tasksOf("medal"));
        route("Task/achieve", l::achieve);
        route("Task/Trial", l::trials);
        route("Task/trialInfo", l::trialInfo);
        route("Task/getTrial", l::acceptTrial);
        route("Task/achieveTrial", l::trialReward);
        route("Task/logInfo", l::trialLog);

        // 自己的文件：图片、上传的图片、安装包、资讯页
        route("/files/img", r -> Reply.png(r.path));
        route("/files/upload", r -> s.uploads.containsKey(Api.WWW + r.path.substring(1))
                ? new Reply("image/png", s.uploads.get(Api.WWW + r.path.substring(1))) : Reply.notFound());
        route("/files/apk", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            State.Game game = s.game(name.replace(".apk", ""));
            return Reply.apk(name, game == null ? 100000 : game.apkSize, r.range, s.apkRate);
        });
        route("/files/news", u::newsPage);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    private void route(String path, Route route) {
        routes.put(path, route);
    }

    /** 载入种子数据，在 127.0.0.1 的空闲端口上开始服务 */
    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer(State.load());
            server.http.start();
            System.out.println("[api] 网页接口替身在 127.0.0.1:" + server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 让本 JVM 的明文 http 请求都经过本服务器（代理方式），HttpUrl 不变 */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    private void handle(HttpExchange ex) throws IOException {
        if (state.offline) {
            System.out.println("[api] (断网) " + ex.getRequestURI());
            ex.close();
            return;
        }
        try {
            Req r = new Req(ex);
            System.out.println("[api] " + r);
            String path = r.path.startsWith("/cdcloud/") ? r.path.substring(9) : r.path;
            Route route = routes.get(path);
            if (route == null && path.lastIndexOf('/') > 6) route = routes.get(path.substring(0, path.lastIndexOf('/')));
            Object out;
            if (route == null) {
                out = Reply.notFound();
            } else {
                synchronized (state) {
                    out = route.answer(r);
                }
            }
            Reply reply = out instanceof Reply ? (Reply) out
                    : out instanceof String ? Reply.text("text/plain", (String) out)
                    : Reply.text("application/json", gson.toJson(out));
            reply.send(ex);
        } catch (Exception e) {
            e.printStackTrace();
            Reply error = Reply.text("text/plain", String.valueOf(e));
            error.status = 500;
            error.send(ex);
        } finally {
            ex.close();
        }
    }
}
