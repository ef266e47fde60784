/*
 * Part of the web API stand-in (see ApiServer): the points mall (goods, exchanges moving points,
 * records), the tasks that earn points or gold coins (done by what the state shows, claimed once),
 * trial tasks (accepted, claimed, logged) and the daily sign-in. Own code.
 */
package gamebox.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the points shop, daily sign-in, reward tasks and trial tasks on the shared State: exchanges
 * and claims change the user's score or gold, and most of them append a Record through record().
 * Task completion is worked out on each call by done() from the user's profile and other state,
 * and claimKey() marks a claim in u.claimed; daily tasks get a per-day key, so they can be claimed
 * again the next day. Trial tasks keep one run record per user in s.trialRuns, which moves from
 * "0" on accept to "2" on reward, and finished() combines that state, the taker limit and whether
 * the user played the game.
 */
class Mall extends Api {
    Mall(State s) {
        super(s);
    }

    static void record(State s, State.User u, String kind, String target, String name, int amount) {
        State.Record r = new State.Record();
        r.id = s.nextId();
        r.uid = u.id;
        r.kind = kind;
        r.target = target;
        r.name = name;
        r.amount = amount;
        r.time = now();
        s.records.add(r);
    }

    /** 今天签到：第一次时加 5 积分并记下，返回 true */
    static boolean signIn(State s, State.User u) {
        if (u.signins.contains(today())) return false;
        u.signins.add(today());
        u.score += 5;
        record(s, u, "sign", "", "每日签到", 5);
        return true;
    }

    Map<String, Object> good(State.Good g, String lastid) {
        return map("gid", g.gid, "name", g.name, "image", g.image, "price", String.valueOf(g.price),
                "quantity", String.valueOf(g.quantity), "details", g.details, "type", g.type, "lastid", lastid);
    }

    /** Shop/index */
    Object index(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Good g : s.goods) list.add(good(g, ""));
        return ok("", list);
    }

    State.Good find(String gid) {
        for (State.Good g : s.goods) if (g.gid.equals(gid)) return g;
        return null;
    }

    /** Shop/gift */
    Object detail(Req r) {
        State.Good g = find(r.p("gid"));
        return g == null ? fail("商品不存在") : ok("", List.of(good(g, g.gid)));
    }

    /** Shop/listgift：type 1 虚拟、2 实物 */
    Object list(Req r) {
        List<State.Good> all = new ArrayList<>();
        for (State.Good g : s.goods) if (r.p("type").isEmpty() || g.type.equals(r.p("type"))) all.add(g);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Good g : all) list.add(good(g, all.get(all.size() - 1).gid));
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /** Shop/checkjf：c 为积分 */
    Object score(Req r) {
        State.User u = me(r);
        return u == null ? fail("请先登录") : ok("", String.valueOf(u.score));
    }

    /** Shop/dogift：用积分兑换 */
    Object exchange(Req r) {
        State.User u = me(r);
        State.Good g = find(r.p("gid"));
        if (u == null) return fail("请先登录");
        if (g == null) return fail("商品不存在");
        if (g.quantity <= 0) return fail("商品已兑完");
        if (u.score < g.price) return fail("积分不足");
        u.score -= g.price;
        g.quantity--;
        record(s, u, "mall", g.gid, g.name, g.price);
        return map("a", "1", "b", "兑换成功");
    }

    /** Shop/score：积分的兑换、领取、签到记录（PayRecordsResult 的 data） */
    Object exchangeRecords(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record x : s.records) {
            if (!x.uid.equals(u.id) || !(x.kind.equals("mall") || x.kind.equals("shop") || x.kind.equals("sign"))) continue;
            list.add(0, map("id", x.id, "time", x.time, "money", (x.kind.equals("mall") ? "-" : "+") + x.amount + "积分",
                    "other", x.name, "state", x.kind.equals("mall") ? "已兑换" : "已领取"));
        }
        return Money.records(list, r.i("page", 1));
    }

    /** Shop/signin：每日签到，c 为签到后的积分 */
    Object sign(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (!signIn(s, u)) return fail("今天已经签到过了");
        return map("a", "1", "b", "签到成功，获得5积分", "c", String.valueOf(u.score));
    }

    /** Shop/signin_log：连续签到天数、今天是否已签、签到记录 */
    Object signLog(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        int days = 0;
        while (u.signins.contains(day(-days - (u.signins.contains(today()) ? 0 : 1)))) days++;
        List<Map<String, Object>> list = new ArrayList<>();
        for (String d : u.signins) list.add(0, map("time", d, "score", "5"));
        return ok("", map("days", days, "today", u.signins.contains(today()) ? 1 : 0, "lists", list));
    }

    /*------------------------------ 任务 ------------------------------*/

    /** 任务条件是否已达成 */
    boolean done(State.User u, State.Task t) {
        switch (t.rule) {
            case "phone": return !u.phone.isEmpty();
            case "realname": return !u.realname.isEmpty();
            case "nickname": return !u.nickname.isEmpty();
            case "avatar": return !u.avatar.isEmpty();
            case "signin": return u.signins.contains(today());
            case "vip": return u.vip >= 0;
            case "played": return u.played.contains(t.gameid);
            case "invite":
                for (State.User o : s.users) if (u.id.equals(o.inviter)) return true;
                return false;
            case "comment":
                for (State.Comment c : s.comments) if (c.uid.equals(u.id) && c.time.startsWith(today())) return true;
                return false;
            case "recharge":
                for (State.Order o : s.orders) if (o.username.equals(u.username) && o.paid) return true;
                for (State.Recharge c : s.recharges) if (c.uid.equals(u.id)) return true;
                return false;
            default: return true;
        }
    }

    /** 领奖的记号：每日任务每天一个 */
    static String claimKey(State.Task t) {
        return (t.kind.equals("shop") ? "shop:" : "task:") + t.tid + (t.kind.equals("daily") ? ":" + today() : "");
    }

    State.Task task(List<State.Task> list, String tid) {
        for (State.Task t : list) if (t.tid.equals(tid)) return t;
        return null;
    }

    /** Task/daily、Task/Junior、Task/medal：finished "1" 已领、"0" 可领、"-1" 未完成 */
    Route tasksOf(String kind) {
        return r -> {
            State.User u = me(r);
            if (u == null) return fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Task t : s.tasks) {
                if (!t.kind.equals(kind)) continue;
                list.add(map("id", t.id, "tid", t.tid, "title", t.title, "content", t.content, "excerpt", t.excerpt,
                        "score", String.valueOf(t.score), "gameid", t.gameid,
                        "finished", u.claimed.contains(claimKey(t)) ? "1" : done(u, t) ? "0" : "-1"));
            }
            return ok("", list);
        };
    }

    /** 领任务奖励：Task/achieve 加金币，Shop/gettask 加积分 */
    Object claim(State.User u, State.Task t) {
        if (u == null) return fail("请先登录");
        if (t == null) return fail("任务不存在");
        if (u.claimed.contains(claimKey(t))) return fail("请不要重复领取任务奖励");
        if (!done(u, t)) return fail("任务尚未完成");
        u.claimed.add(claimKey(t));
        boolean shop = t.kind.equals("shop");
        if (shop) u.score += t.score;
        else u.gold += t.score;
        record(s, u, shop ? "shop" : "task", t.tid, t.title, t.score);
        return map("a", "1", "b", "领取成功，获得" + t.score + (shop ? "积分" : "金币"));
    }

    /** Task/achieve */
    Object achieve(Req r) {
        return claim(me(r), task(s.tasks, r.p("tid")));
    }

    /** Shop/task：st 0 未登录、1 已领、2 可领、3 去做任务 */
    Object shopTasks(Req r) {
        State.User u = me(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Task t : s.shopTasks) {
            int st = u == null ? 0 : u.claimed.contains(claimKey(t)) ? 1 : done(u, t) ? 2 : 3;
            list.add(map("tid", t.tid, "name", t.title, "image", t.image, "price", String.valueOf(t.score),
                    "content", t.content, "vip", t.vip, "st", st, "task_label", t.task_label));
        }
        return ok("", list);
    }

    /** Shop/gettask */
    Object shopClaim(Req r) {
        return claim(me(r), task(s.shopTasks, r.p("tid")));
    }

    /*------------------------------ 试玩任务 ------------------------------*/

    State.Record run(String uid, String tid) {
        for (State.Record x : s.trialRuns) if (x.uid.equals(uid) && x.target.equals(tid)) return x;
        return null;
    }

    int finishedCount(String tid) {
        int n = 0;
        for (State.Record x : s.trialRuns) if ((tid == null || x.target.equals(tid)) && x.state.equals("2")) n++;
        return n;
    }

    int takers(String tid) {
        int n = 0;
        for (State.Record x : s.trialRuns) if (x.target.equals(tid)) n++;
        return n;
    }

    /** -1 可领取、0 进行中、1 可领奖、2 已完成、-9 人数已满 */
    String finished(State.User u, State.Trial t) {
        State.Record x = u == null ? null : run(u.id, t.tid);
        if (x == null) return takers(t.tid) >= t.people ? "-9" : "-1";
        if (x.state.equals("2")) return "2";
        return u.played.contains(t.gameid) ? "1" : "0";
    }

    Map<String, Object> trialItem(State.User u, State.Trial t) {
        State.Record x = u == null ? null : run(u.id, t.tid);
        return map("tid", t.tid, "title", t.title, "pic", t.pic, "score", String.valueOf(t.score),
                "timeString", t.timeString, "box_type", t.box_type, "finished", finished(u, t),
                "finish_time", x == null || !x.state.equals("2") ? "" : x.time);
    }

    /** Task/Trial：aa[0] 新任务（第一页），aa[1] 热门任务（分页） */
    Object trials(Req r) {
        State.User u = me(r);
        List<Map<String, Object>> fresh = new ArrayList<>(), hot = new ArrayList<>();
        for (State.Trial t : s.trials) {
            if (t.hot) hot.add(trialItem(u, t));
            else fresh.add(0, trialItem(u, t));
        }
        int page = r.i("page", 1);
        Map<String, Object> p = page(hot, page, PAGE);
        return ok("", map("people", String.valueOf(finishedCount(null)), "page", page, "totalPage", p.get("total_page"),
                "aa", List.of(page == 1 ? fresh : List.of(), p.get("lists"))));
    }

    State.Trial trial(String tid) {
        for (State.Trial t : s.trials) if (t.tid.equals(tid)) return t;
        return null;
    }

    /** Task/trialInfo */
    Object trialInfo(Req r) {
        State.Trial t = trial(r.p("tid"));
        if (t == null) return fail("任务不存在");
        State.Game g = s.game(t.gameid);
        return ok("", map("gameid", t.gameid, "gamename", g.gamename, "pic", t.pic, "fuli", g.fuli,
                "people", String.valueOf(finishedCount(t.tid)), "timeString", t.timeString, "taskString", t.taskString,
                "score", String.valueOf(t.score), "rule", t.rule, "finished", finished(me(r), t)));
    }

    /** Task/getTrial：领取 */
    Object acceptTrial(Req r) {
        State.User u = me(r);
        State.Trial t = trial(r.p("tid"));
        if (u == null) return fail("请先登录");
        if (t == null) return fail("任务不存在");
        if (run(u.id, t.tid) != null) return fail("您已领取该任务");
        if (takers(t.tid) >= t.people) return fail("人数已满");
        State.Record x = new State.Record();
        x.id = s.nextId();
        x.uid = u.id;
        x.kind = "trial";
        x.target = t.tid;
        x.name = t.title;
        x.amount = t.score;
        x.state = "0";
        x.time = now();
        s.trialRuns.add(x);
        return map("a", "1", "b", "领取成功");
    }

    /** Task/achieveTrial：玩过这个游戏后领奖，加金币 */
    Object trialReward(Req r) {
        State.User u = me(r);
        State.Trial t = trial(r.p("tid"));
        if (u == null) return fail("请先登录");
        if (t == null || run(u.id, t.tid) == null) return fail("请先领取任务");
        String f = finished(u, t);
        if (f.equals("2")) return fail("请不要重复领取任务奖励");
        if (!f.equals("1")) return fail("任务尚未完成");
        State.Record x = run(u.id, t.tid);
        x.state = "2";
        x.time = now();
        u.gold += t.score;
        return map("a", "1", "b", "领取成功，获得" + t.score + "金币");
    }

    /** Task/logInfo：我的试玩记录 */
    Object trialLog(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record x : s.trialRuns) {
            State.Trial t = trial(x.target);
            if (x.uid.equals(u.id) && t != null) list.add(0, trialItem(u, t));
        }
        Map<String, Object> p = page(list, r.i("page", 1), PAGE);
        return ok("", map("totalPage", String.valueOf(p.get("total_page")), "logInfo", p.get("lists")));
    }
}
