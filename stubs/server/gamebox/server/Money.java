/*
 * Part of the web API stand-in (see ApiServer): payment orders for platform coins, VIP and bought
 * accounts (created and kept unpaid: paying stays with the billing stand-ins), the coin balance,
 * payment records, vouchers, gold coins exchanged for vouchers, and rebate applications. Own code.
 */
package gamebox.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates payment orders in s.orders for platform coins, VIP and listed accounts and answers in
 * WeChat or Alipay reply shapes, storing each order without setting paid. It also reports balances
 * and payment records, paging them through records(), and turns gold into vouchers at 10 coins per
 * yuan. Rebate applications are kept per user, game and day; a rejected one (state "-1") can be
 * applied for again and reuses the same Rebate.
 */
class Money extends Api {
    /** 应用里写着的微信应用 id（占位值） */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    Money(State s) {
        super(s);
    }

    /** 记下一个未支付的订单；出错时返回提示，成功时返回 null */
    State.Order order(Req r, String kind, String target, String money, String product) {
        State.User u = s.userByName(r.p("username"));
        if (u == null) return null;
        State.Order o = new State.Order();
        o.orderid = r.p("orderid").isEmpty() ? "yx" + System.currentTimeMillis() + RANDOM.nextInt(10) : r.p("orderid");
        o.kind = kind;
        o.payway = r.p("payway");
        o.username = u.username;
        o.product = product;
        o.target = target;
        o.money = Double.parseDouble(money);
        o.time = now();
        s.orders.add(o);
        return o;
    }

    /** 微信下单的回复：code/msg/data，data 是调起微信支付的参数 */
    static Map<String, Object> wx(State.Order o) {
        if (o == null) return map("code", "0", "msg", "下单失败");
        String nonce = Long.toHexString(RANDOM.nextLong());
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Users.md5(WX_APP_ID + o.orderid + nonce + ts).toUpperCase();
        String data = "{\"appid\":\"" + WX_APP_ID + "\",\"partnerid\":\"1000000000\",\"prepayid\":\"wx" + o.orderid
                + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + ts + "\",\"package\":\"Sign=WXPay\",\"sign\":\""
                + sign + "\"}";
        return map("code", "1", "msg", "下单成功", "data", data);
    }

    /** 支付宝下单的回复：z/b/c，c 是订单串 */
    static Map<String, Object> alipay(State.Order o) {
        if (o == null) return map("z", "0", "b", "下单失败");
        return map("z", "1", "b", "下单成功", "c", "out_trade_no=" + o.orderid + "&total_amount="
                + String.format("%.2f", o.money) + "&subject=" + o.product);
    }

    boolean validMoney(String v) {
        try {
            return Double.parseDouble(v) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Wxpay/wxpay、Alipay/alipay：平台币充值 */
    Object ptbOrder(Req r, boolean wx) {
        State.Order o = validMoney(r.p("money")) ? order(r, "ptb", "", r.p("money"), r.p("productname").isEmpty()
                ? Math.round(Double.parseDouble(r.p("money")) * 10) + "平台币" : r.p("productname")) : null;
        return wx ? wx(o) : alipay(o);
    }

    /** Vippay/wxpay、Vippay/alipay：VIP，appid 要与应用里的一致 */
    Object vipOrder(Req r, boolean wx) {
        State.Order o = Users.APP_ID.equals(r.p("appid")) && validMoney(r.p("money"))
                ? order(r, "vip", "", r.p("money"), r.p("productname")) : null;
        return wx ? wx(o) : alipay(o);
    }

    /** xxpay/alipay、xxpay/wxpay：买交易中的账号，价格要与商品一致 */
    Object dealOrder(Req r, boolean wx) {
        State.Listing l = s.listing(r.p("id"));
        State.User u = s.userByName(r.p("username"));
        State.Order o = null;
        if (l != null && u != null && l.status == 1 && !l.uid.equals(u.id) && validMoney(r.p("prices"))
                && Double.parseDouble(r.p("prices")) == Trade.price(l)) {
            o = order(r, "deal", l.id, r.p("prices"), l.title);
        }
        return wx ? wx(o) : alipay(o);
    }

    /** Pay/index：平台币余额（原样文本），d 为 uid */
    Object ptb(Req r) {
        State.User u = s.user(r.p("d"));
        return u == null ? "0" : String.valueOf(u.money);
    }

    /** Pay/ptbRecord：平台币充值订单 */
    Object ptbRecords(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Order o : s.orders) {
            if (o.kind.equals("ptb") && o.username.equals(r.p("username"))) {
                list.add(0, map("id", o.orderid, "time", o.time, "money", String.format("%.2f", o.money),
                        "other", o.payway.equals("wx") ? "微信" : "支付宝", "state", o.paid ? "已支付" : "未支付"));
            }
        }
        return records(list, r.i("page", 1));
    }

    /** Pay/gameRecord：游戏内充值 */
    Object gameRecords(Req r) {
        State.User u = s.userByName(r.p("username"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Recharge c : s.recharges) {
            if (u != null && c.uid.equals(u.id)) {
                list.add(0, map("id", c.id, "time", c.time, "money", String.valueOf(c.money),
                        "other", gamename(c.gid), "state", "成功"));
            }
        }
        return records(list, r.i("page", 1));
    }

    static Map<String, Object> records(List<Map<String, Object>> list, int page) {
        for (Map<String, Object> m : list) m.put("lastid", list.get(list.size() - 1).get("id"));
        return map("a", "1", "data", page(list, page, PAGE));
    }

    /** Pay/djq_remain：代金券 */
    Object vouchers(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Voucher v : s.vouchers) {
            if (v.uid.equals(u.id)) {
                list.add(0, map("id", v.id, "gid", v.gid, "gamename", gamename(v.gid), "pic1", icon(v.gid),
                        "amount", String.valueOf(v.amount), "remain", String.valueOf(v.remain), "create_time", v.time,
                        "end_time", v.end));
            }
        }
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /*------------------------------ 金币 ------------------------------*/

    /** GoldCoin/getcoin */
    Object coins(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        return ok("", map("money", String.valueOf(u.money), "gold", String.valueOf(u.gold)));
    }

    /** GoldCoin/gamelist：可兑换代金券的游戏 */
    Object coinGames(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Game g : s.games) list.add(map("id", g.id, "gamename", g.gamename));
        return ok("", list);
    }

    /** GoldCoin/exchangedjq：10 金币换 1 元代金券 */
    Object coinExchange(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        int amount = r.i("amount", 0), coin = r.i("coin", 0);
        if (amount <= 0) return fail("请输入兑换数量");
        if (coin != amount * 10) return fail("兑换比例不正确");
        if (s.game(r.p("gid")) == null) return fail("请选择游戏");
        if (u.gold < coin) return fail("你的金币不足，请确定兑换数量");
        u.gold -= coin;
        State.Voucher v = new State.Voucher();
        v.id = s.nextId();
        v.uid = u.id;
        v.gid = r.p("gid");
        v.amount = v.remain = amount;
        v.time = now();
        v.end = day(30);
        s.vouchers.add(v);
        Mall.record(s, u, "coin", v.gid, gamename(v.gid) + "代金券" + amount + "元", coin);
        return map("a", "1", "b", "兑换成功");
    }

    /*------------------------------ 返利 ------------------------------*/

    /** 某用户某游戏某天的充值合计 */
    int rechargeOn(String uid, String gid, String date) {
        int sum = 0;
        for (State.Recharge c : s.recharges) if (c.uid.equals(uid) && c.gid.equals(gid) && c.time.startsWith(date)) sum += c.money;
        return sum;
    }

    State.Rebate rebate(String uid, String gid, String date) {
        for (State.Rebate b : s.rebates) if (b.uid.equals(uid) && b.gid.equals(gid) && b.time.equals(date)) return b;
        return null;
    }

    /** gm/checkFanli：还没申请（或被驳回）的充值，按游戏和日期合计 */
    Object rebateable(Req r) {
        State.User u = s.userByName(r.p("username"));
        if (u == null) return fail("用户不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (State.Recharge c : s.recharges) {
            String date = c.time.substring(0, 10);
            State.Game g = s.game(c.gid);
            if (!c.uid.equals(u.id) || seen.contains(c.gid + date) || rebate(u.id, c.gid, date) != null) continue;
            seen.add(c.gid + date);
            list.add(0, map("gid", c.gid, "gamename", g.gamename, "image", g.pic1, "date", date,
                    "user_amount", String.valueOf(rechargeOn(u.id, c.gid, date)), "addition", g.fanli));
        }
        return ok("", list);
    }

    /** gm/applyFanli：新申请，或被驳回后重新申请 */
    Object applyRebate(Req r) {
        State.User u = s.userByName(r.p("username"));
        if (u == null) return fail("用户不存在");
        int money = rechargeOn(u.id, r.p("gid"), r.p("time"));
        if (money <= 0 || r.p("time").length() != 10) return fail("没有可申请返利的充值");
        if (r.p("server").isEmpty() || r.p("rolename").isEmpty()) return fail("请填写完整的区服和角色信息"); // 角色ID选填
        State.Rebate b = rebate(u.id, r.p("gid"), r.p("time"));
        if (b != null && !b.state.equals("-1")) return fail("该充值已申请过返利");
        if (b == null) {
            b = new State.Rebate();
            b.id = s.nextId();
            s.rebates.add(b);
        }
        b.uid = u.id;
        b.gid = r.p("gid");
        b.time = r.p("time");
        b.server = r.p("server");
        b.roleid = r.p("roleid");
        b.rolename = r.p("rolename");
        b.note = r.p("note");
        b.money = money;
        b.addition = s.game(b.gid).fanli;
        b.ext_pt = "";
        b.state = "0";
        b.uptime = now();
        return map("a", "1", "b", "申请已提交，请等待审核");
    }

    /** gm/listFanli */
    Object rebateRecords(Req r) {
        State.User u = s.userByName(r.p("username"));
        if (u == null) return fail("用户不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Rebate b : s.rebates) {
            if (!b.uid.equals(u.id)) continue;
            list.add(0, map("id", b.id, "gid", b.gid, "gamename", gamename(b.gid), "image", icon(b.gid), "time", b.time,
                    "uptime", b.uptime, "money", String.valueOf(b.money), "addition", b.addition, "ext_pt", b.ext_pt,
                    "state", b.state));
        }
        return ok("", list);
    }
}
