/*
 * Part of the web API stand-in (see ApiServer): what the handler groups share: the state, the
 * a/b/c envelopes, paging, the logged-in user by uid, times, and one game as the list beans read it.
 * Own code.
 */
package gamebox.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

abstract class Api {
    static final int PAGE = 10;
    static final String WWW = "http://sy.gamehub.example/";
    static final Random RANDOM = new Random();
    final State s;

    Api(State s) {
        this.s = s;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** 成功：a = "1" */
    static Map<String, Object> ok(String b, Object c) {
        return map("a", "1", "b", b, "c", c);
    }

    /** 失败：a = "0"，b 为提示（没有 c，按对象或列表读 c 的 bean 也能解析） */
    static Map<String, Object> fail(String b) {
        return map("a", "0", "b", b);
    }

    /** 第 page 页（从 1 起，每页 size 条）：now_page、total_page、lists */
    static Map<String, Object> page(List<?> all, int page, int size) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return map("now_page", Math.max(page, 1), "total_page", total,
                "lists", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** 请求里 uid 对应的用户，没有时为 null（未登录） */
    State.User me(Req r) {
        return s.user(r.p("uid"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    String gamename(String gid) {
        State.Game g = s.game(gid);
        return g == null ? "" : g.gamename;
    }

    String icon(String gid) {
        State.Game g = s.game(gid);
        return g == null ? "" : g.pic1;
    }

    /** 游戏列表（SyGameResult.ListsBean 及其子类读的键），lastid 为整个列表最后一项的 id */
    List<Map<String, Object>> gameItems(List<State.Game> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Game g : all) out.add(gameItem(g, all.get(all.size() - 1).id));
        return out;
    }

    Map<String, Object> gameItem(State.Game g, String lastid) {
        return map("id", g.id, "gid", g.id, "gamename", g.gamename, "gamesize", g.gamesize,
                "gameDownUrl", apkUrl(g), "weburl", WWW + "cdcloud/welcome/jump?gid=" + g.id,
                "score", String.valueOf(g.score), "downloadnum", String.valueOf(g.downloadnum),
                "abstract", g.excerpt, "cellAbstract", g.excerpt, "excerpt", g.excerpt, "content", g.content,
                "box_discount", g.box_discount, "fuli", g.fuli, "welfare", g.welfare, "pic1", g.pic1,
                "apkname", g.apkname, "ios_apkname", "", "typeword", g.typeword,
                "lastid", lastid);
    }

    static String apkUrl(State.Game g) {
        return "http://m.playsite.example/files/apk/" + g.id + ".apk";
    }

    /** 6 位验证码，记在 sms 里并打印（代替发短信） */
    String sendSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.sms.put(phone, code);
        System.out.println("[sms] " + phone + " -> " + code);
        return code;
    }

    /** 验证码对时用掉它 */
    boolean checkSms(String phone, String code) {
        if (phone == null || phone.isEmpty() || code.isEmpty() || !code.equals(s.sms.get(phone))) return false;
        s.sms.remove(phone);
        return true;
    }
}

/** 一个请求路径的处理：返回要序列化成 JSON 的对象、原样发送的 String，或 Reply */
interface Route {
    Object answer(Req r) throws Exception;
}
