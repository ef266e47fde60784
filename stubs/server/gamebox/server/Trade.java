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

    /** transaction/details：二级密码只给卖家和买家看 */
    Object details(Req r) {
        State.Listing l = s.listing(r.p("id"));
        if (l == null) return fail("商品不存在");
        boolean party = !r.p("uid").isEmpty() && (r.p("uid").equals(l.uid) || r.p("uid").equals(l.buyer));
        return ok("", map("id", l.id, "gid", l.gid, "gamename", gamename(l.gid), "xiaohao_id", l.account,
                "nickname", nickname(l), "server", l.server, "title", l.title, "describe", l.describe,
                "prices", l.prices, "pic1", icon(l.gid), "time", l.time, "secondary_code", party ? l.secondary_code : "",
                "imgs", l.pics));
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
                list.add(0, map("id", l.id, "status", String.valueOf(l.status), "status_str", statusText(l),
                        "auditing_remark", l.remark, "pic", pic(l), "gamename", gamename(l.gid), "title", l.title,
                        "prices", l.prices, "time", l.status == 3 ? l.sold : l.time));
            }
        }
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /** 这个小号是否在审核、出售中（except 除外）或已回收 */
    String busy(State.Account a, State.Listing except) {
        for (State.Listing l : s.listings) {
            if (l != except && l.account.equals(a.id) && (l.status == 0 || l.status == 1)) return "该小号已在审核或出售中";
        }
        for (State.Listing l : s.recycles) if (l.account.equals(a.id) && (l.status == 0 || l.status == 3)) return "该小号已回收";
        return null;
    }

    /** transaction/gamelists、OfficialTrans/gamelists：当前用户有小号的游戏 */
    Object accountGames(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (State.Account a : u.accounts) {
            if (seen.contains(a.gid)) continue;
            seen.add(a.gid);
            State.Game g = s.game(a.gid);
            list.add(map("gid", g.id, "gamename", g.gamename, "pic", g.pic1, "pic1", g.pic1, "fuli", g.fuli));
        }
        return map("a", "1", "lists", list, "c", list);
    }

    /** transaction/xiaohaolists、OfficialTrans/xiaohaoInfo：某游戏下能出售或回收的小号（不在审核、出售中，也未回收），prices 为回收价 */
    Object accounts(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Account a : u.accounts) {
            if (!a.gid.equals(r.p("gid")) || busy(a, null) != null) continue;
            list.add(map("xiaohao_id", a.id, "nickname", a.nickname, "prices", a.price, "hint", a.hint));
        }
        return map("a", "1", "lists", list);
    }

    /** transaction/searchxiaohaogamelists：名字含 gamename 的、有账号在售的游戏 */
    Object filterGames(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Game g : s.games) {
            boolean selling = false;
            for (State.Listing l : s.listings) if (l.gid.equals(g.id) && l.status == 1) selling = true;
            if (selling && g.gamename.contains(r.p("gamename"))) {
                list.add(map("gamename", g.gamename, "otherpay", g.box_discount + "折", "flag", g.typeword, "pic", g.pic1));
            }
        }
        return ok("", list);
    }

    State.Account account(State.User u, Req r) {
        for (State.Account a : u.accounts) if (a.id.equals(r.p("xiaohao_id")) && a.gid.equals(r.p("gid"))) return a;
        return null;
    }

    /** transaction/submit：出售（有 id 时修改），交审核 */
    Object submit(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        State.Account acc = account(u, r);
        if (acc == null) return fail("请选择要出售的小号");
        if (r.p("title").isEmpty()) return fail("请输入标题");
        if (!r.p("prices").matches("[1-9][0-9]{0,5}")) return fail("请输入售价(1-999999元)");
        State.Listing l = r.p("id").isEmpty() ? null : s.listing(r.p("id"));
        if (!r.p("id").isEmpty() && (l == null || !l.uid.equals(u.id) || !s.listings.contains(l))) return fail("商品不存在");
        if (l != null && l.status == 3) return fail("商品已成交，不能修改");
        String busy = busy(acc, l);
        if (busy != null) return fail(busy);
        if (!checkSms(u.phone, r.p("yzm"))) return fail("验证码错误");
        if (l == null) {
            l = new State.Listing();
            l.id = s.nextId();
            l.uid = u.id;
            s.listings.add(l);
        }
        l.gid = acc.gid;
        l.account = acc.id;
        l.title = r.p("title");
        l.describe = r.p("describe");
        l.prices = r.p("prices");
        l.server = r.p("server");
        l.gathering = String.valueOf(Integer.parseInt(l.prices) * 10);
        l.secondary_code = r.p("secondary_code");
        l.deviceType = r.p("deviceType");
        l.time = now();
        l.status = 0;
        l.remark = "";
        l.pics.clear();
        for (byte[] f : r.files.values()) l.pics.add(users.upload(f));
        return map("a", "1", "b", "提交成功，等待审核", "c", l.id);
    }

    /** transaction/off：下架自己的商品 */
    Object takeOff(Req r) {
        State.User u = me(r);
        State.Listing l = s.listing(r.p("id"));
        if (u == null) return fail("请先登录");
        if (l == null || !l.uid.equals(u.id) || !s.listings.contains(l)) return fail("商品不存在");
        if (l.status == 3) return fail("商品已成交");
        if (l.status == -2) return fail("商品已下架");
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

    /** OfficialTrans/submit：按回收价回收小号，回收价（1 元 = 10 平台币）记入平台币 */
    Object recycle(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        State.Account acc = account(u, r);
        if (acc == null || acc.price.isEmpty()) return fail("该小号暂不能回收");
        String busy = busy(acc, null);
        if (busy != null) return fail(busy);
        if (!acc.price.equals(r.p("prices"))) return fail("回收价已变动，请重新选择");
        if (!checkSms(u.phone, r.p("yzm"))) return fail("验证码错误");
        State.Listing l = new State.Listing();
        l.id = s.nextId();
        l.uid = u.id;
        l.gid = acc.gid;
        l.account = acc.id;
        l.title = r.p("title").isEmpty() ? gamename(acc.gid) : r.p("title");
        l.prices = acc.price;
        l.gathering = String.valueOf(Math.round(Double.parseDouble(acc.price) * 10));
        l.time = now();
        l.status = 3;
        s.recycles.add(l);
        u.money += Integer.parseInt(l.gathering);
        return map("a", "1", "b", "回收成功", "c", l.id);
    }

    /** OfficialTrans/trades：我的回收记录 */
    Object recycleRecords(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Listing l : s.recycles) {
            if (!l.uid.equals(u.id)) continue;
            list.add(0, map("id", l.id, "gamename", gamename(l.gid), "pic1", icon(l.gid), "nickname", nickname(l),
                    "title", l.title, "prices", l.prices, "time", l.time, "status", l.status, "status_str", recycleText(l)));
        }
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /** OfficialTrans/redemption：用回收时得到的平台币赎回 */
    Object redeem(Req r) {
        State.User u = me(r);
        State.Listing l = s.listing(r.p("id"));
        if (u == null) return fail("请先登录");
        if (l == null || !l.uid.equals(u.id) || !s.recycles.contains(l)) return fail("记录不存在");
        if (l.status != 3) return fail("该账号不能赎回");
        int cost = Integer.parseInt(l.gathering);
        if (u.money < cost) return fail("平台币余额不足");
        u.money -= cost;
        l.status = 4;
        return map("a", "1", "b", "赎回成功");
    }
}
