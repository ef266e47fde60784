/*
 * Part of the web API stand-in (see ApiServer): account trading: listings on sale and sold, a
 * listing's detail, selling (multipart, with the SMS code), modifying, taking off, my trades; and
 * the official recycling of accounts with its records and redemption. Own code.
 */
package gamebox.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Trade extends Api {
    private final Users users;

    Trade(State s, Users users) {
        super(s);
        this.users = users;
    }

    static double price(State.Listing l) {
        try {
            return Double.parseDouble(l.prices);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String boxType(String gid) {
        State.Game g = s.game(gid);
        return g != null && g.edition.equals("2") ? "2" : "1";
    }

    String pic(State.Listing l) {
        return l.pics.isEmpty() ? icon(l.gid) : l.pics.get(0);
    }

    String nickname(State.Listing l) {
        State.User u = s.user(l.uid);
        if (u != null) for (State.Account a : u.accounts) if (a.id.equals(l.account)) return a.nickname;
        return "";
    }

    /** transaction/transactionlists：type 0 出售中、1 已成交；sort 0 时间、1 价格降、2 价格升；gamename 筛选 */
    Object list(Req r) {
        boolean sold = r.p("type").equals("1");
        List<State.Listing> list = new ArrayList<>();
        for (State.Listing l : s.listings) {
            if (l.status == (sold ? 3 : 1) && (r.p("gamename").isEmpty() || gamename(l.gid).equals(r.p("gamename")))) {
                list.add(l);
            }
        }
        Comparator<State.Listing> byTime = (a, b) -> (sold ? b.sold : b.time).compareTo(sold ? a.sold : a.time);
        list.sort(r.p("sort").equals("1") ? Comparator.comparingDouble(Trade::price).reversed()
                : r.p("sort").equals("2") ? Comparator.comparingDouble(Trade::price) : byTime);
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Listing l : list) {
            items.add(map("id", l.id, "gid", l.gid, "box_type", boxType(l.gid), "gamename", gamename(l.gid),
                    "title", l.title, "pic1", pic(l), "prices", l.prices, "sell", sold ? 1 : 0,
                    "time", sold ? l.sold : l.time));
        }
        return ok("", page(items, r.i("page", 1), PAGE));
    }

    Map<String, Object> detail(State.Listing l) {
        return map("id", l.id, "gid", l.gid, "gamename", gamename(l.gid), "pic1", icon(l.gid), "pic", pic(l),
                "title", l.title, "describe", l.describe, "prices", l.prices, "server", l.server,
                "xiaohao_id", l.account, "nickname", nickname(l), "time", l.time, "status", String.valueOf(l.status),
                "status_str", statusText(l), "auditing_remark", l.remark, "box_type", boxType(l.gid),
                "gathering", l.gathering, "images", l.pics, "sell", l.status == 3 ? 1 : 0);
    }

    static String statusText(State.Listing l) {
        switch (l.status) {
            case 0: return "待审核";
            case -1: return "审核失败";
            case 1: return "出售中";
            case -2: return "已下架";
            default: return "已成交";
        }
    }

    /** transaction/details */
    Object details(Req r) {
        State.Listing l = s.listing(r.p("id"));
        return l == null ? fail("商品不存在") : ok("", detail(l));
    }

    /** transaction/trades：我的交易，type 0 全部、1 已购买、2 出售中、3 已出售 */
    Object myTrades(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        String type = r.p("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Listing l : s.listings) {
            boolean mine = l.uid.equals(u.id), bought = u.id.equals(l.buyer);
            if (type.equals("1") ? bought : type.equals("2") ? mine && l.status != 3
                    : type.equals("3") ? mine && l.status == 3 : mine || bought) {
                list.add(0, detail(l));
            }
        }
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /** transaction/gamelists：有小号的游戏 */
    Object sellGames(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (State.Account a : u.accounts) {
            if (seen.contains(a.gid)) continue;
            seen.add(a.gid);
            State.Game g = s.game(a.gid);
            list.add(map("id", g.id, "gid", g.id, "gamename", g.gamename, "pic", g.pic1, "pic1", g.pic1, "fuli", g.fuli));
        }
        return map("a", "1", "lists", list, "c", list);
    }

    /** transaction/xiaohaolists：某游戏下的小号 */
    Object accounts(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Account a : u.accounts) {
            if (a.gid.equals(r.p("gid"))) list.add(map("xiaohao_id", a.id, "nickname", a.nickname, "hint", a.hint));
        }
        return map("a", "1", "lists", list, "c", list);
    }

    /** transaction/submit、OfficialTrans/submit：新建或修改（有 id 时） */
    Object submit(Req r, List<State.Listing> into) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        State.Account acc = null;
        for (State.Account a : u.accounts) if (a.id.equals(r.p("xiaohao_id")) && a.gid.equals(r.p("gid"))) acc = a;
        if (acc == null) return fail("请选择要出售的小号");
        if (r.p("title").isEmpty()) return fail("请填写标题");
        try {
            if (Double.parseDouble(r.p("prices")) <= 0) return fail("请填写正确的价格");
        } catch (NumberFormatException e) {
            return fail("请填写正确的价格");
        }
        if (!checkSms(u.phone, r.p("yzm"))) return fail("验证码错误");
        State.Listing l = r.p("id").isEmpty() ? null : s.listing(r.p("id"));
        if (l == null) {
            if (!r.p("id").isEmpty()) return fail("商品不存在");
            for (State.Listing o : into) {
                if (o.account.equals(acc.id) && o.status >= 0 && o.status != 3 && o.status != 4) return fail("该小号已在审核或出售中");
            }
            l = new State.Listing();
            l.id = s.nextId();
            l.uid = u.id;
            into.add(l);
        } else if (!l.uid.equals(u.id)) {
            return fail("不能修改别人的商品");
        }
        l.gid = r.p("gid");
        l.account = acc.id;
        l.title = r.p("title");
        l.describe = r.p("describe");
        l.prices = r.p("prices");
        l.server = r.p("server");
        l.gathering = r.p("gathering");
        l.secondary_code = r.p("secondary_code");
        l.deviceType = r.p("deviceType");
        l.time = now();
        l.status = 0;
        l.remark = "";
        if (!r.files.isEmpty()) {
            l.pics.clear();
            for (byte[] f : r.files.values()) l.pics.add(users.upload(f));
        }
        return map("a", "1", "b", "提交成功，请等待审核", "c", l.id);
    }

    /** transaction/off：下架自己的商品 */
    Object takeOff(Req r) {
        State.User u = me(r);
        State.Listing l = s.listing(r.p("id"));
        if (u == null) return fail("请先登录");
        if (l == null || !l.uid.equals(u.id)) return fail("商品不存在");
        if (l.status == 3) return fail("商品已成交");
        l.status = -2;
        return map("a", "1", "b", "下架成功");
    }

    /*------------------------------ 官方回收 ------------------------------*/

    static String recycleText(State.Listing l) {
        switch (l.status) {
            case 0: return "审核中";
            case -1: return "已驳回";
            case 2: return "已售出";
            case 3: return "已回收";
            case 4: return "已赎回";
            default: return "待处理";
        }
    }

    /** OfficialTrans/trades：我的回收记录 */
    Object recycleRecords(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Listing l : s.recycles) {
            if (!l.uid.equals(u.id)) continue;
            Map<String, Object> m = detail(l);
            m.put("status", l.status);
            m.put("status_str", recycleText(l));
            list.add(0, m);
        }
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /** OfficialTrans/redemption：按回收价用平台币赎回 */
    Object redeem(Req r) {
        State.User u = me(r);
        State.Listing l = s.listing(r.p("id"));
        if (u == null) return fail("请先登录");
        if (l == null || !l.uid.equals(u.id) || !s.recycles.contains(l)) return fail("记录不存在");
        if (l.status != 3) return fail("该账号不能赎回");
        int cost = (int) Math.ceil(price(l) * 10);
        if (u.money < cost) return fail("平台币余额不足");
        u.money -= cost;
        l.status = 4;
        return map("a", "1", "b", "赎回成功");
    }
}
