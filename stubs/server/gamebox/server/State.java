/*
 * Part of the web API stand-in (see ApiServer): its whole state in memory, loaded at start from
 * seed.json beside this class and changed by the requests. Tests read and set the public fields
 * and call the small methods below to check a job's result. Own code.
 */
package gamebox.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public List<User> users = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Game> games = new ArrayList<>();
    public List<Slide> slides = new ArrayList<>();
    /** 开服表 */
    public List<Server> servers = new ArrayList<>();
    /** 资讯、活动、攻略 ...（gid 为 "0" 的是平台的） */
    public List<News> news = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    /** 交易中的账号（出售） */
    public List<Listing> listings = new ArrayList<>();
    /** 官方回收的账号 */
    public List<Listing> recycles = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    /** 游戏评论、问答、话题评论和它们的回复 */
    public List<Comment> comments = new ArrayList<>();
    /** 每日、新手、成就任务 */
    public List<Task> tasks = new ArrayList<>();
    /** 试玩任务 */
    public List<Trial> trials = new ArrayList<>();
    /** 积分商城商品 */
    public List<Good> goods = new ArrayList<>();
    /** 商城里赚积分的任务 */
    public List<Task> shopTasks = new ArrayList<>();
    /** 游戏内充值（消费记录、返利） */
    public List<Recharge> recharges = new ArrayList<>();
    public List<Rebate> rebates = new ArrayList<>();
    public List<Voucher> vouchers = new ArrayList<>();
    /** 支付订单（平台币、VIP、买账号）：支付留给支付替身，订单一直未支付 */
    public List<Order> orders = new ArrayList<>();
    /** 积分兑换、金币兑换、任务领取的记录 */
    public List<Record> records = new ArrayList<>();
    /** 试玩任务的领取与完成 */
    public List<Record> trialRuns = new ArrayList<>();
    /** 推送注册上报 */
    public List<Map<String, String>> pushes = new ArrayList<>();
    public Splash splash = new Splash();
    public Update update = new Update();
    /** 客服：qq、phone、time、question（title、content 的列表） */
    public Map<String, Object> service = new HashMap<>();
    /** 各页面的说明文字：invite_title、invite_excerpt、invite_img、invite_bigword、invite_reward、agreement、vip */
    public Map<String, String> texts = new HashMap<>();
    /** 手机号 → 最近一次发出的验证码 */
    public Map<String, String> sms = new HashMap<>();
    /** 安装包的下载速度（字节每秒），0 为一次发完 */
    public int apkRate = 1 << 20;
    /** 断网：为 true 时请求得不到回答（连接不答就关闭），测试用它让请求失败 */
    public boolean offline;
    /** 上传的图片：地址 → 内容 */
    public Map<String, byte[]> uploads = new LinkedHashMap<>();
    int seq = 1000;

    public static class User {
        public String id, username, password, nickname = "", phone = "", realname = "", idCard = "", avatar = "";
        /** 平台币、金币、积分 */
        public int money, gold, score;
        /** VIP 等级 0..5，-1 为不是 VIP */
        public int vip = -1;
        /** 邀请人的 uid */
        public String inviter = "";
        /** 玩过的游戏 id */
        public List<String> played = new ArrayList<>();
        /** 游戏里的小号（出售、回收用） */
        public List<Account> accounts = new ArrayList<>();
        /** 签到的日期 yyyy-MM-dd */
        public List<String> signins = new ArrayList<>();
        /** 已领奖的任务："task:tid"、"shop:tid" */
        public List<String> claimed = new ArrayList<>();
    }

    public static class Account {
        /** price：官方回收价（元），空为不能回收 */
        public String id, gid, nickname, hint = "", price = "";
    }

    public static class Category {
        public String id, name;
    }

    public static class Game {
        /** edition："0" BT 版，"2" H5 版；type 为分类 id */
        public String id, gamename, edition, type, typeword, gamesize, pic1, apkname, excerpt, content, notice,
                welfare, box_discount, fanli, vip, date;
        public int downloadnum, score, apkSize = 200000;
        public List<String> photos = new ArrayList<>(), fuli = new ArrayList<>();
    }

    public static class Slide {
        public String edition, gid, pic;
    }

    public static class Server {
        public String id, gid, name;
        /** 开服日：相对今天的天数；hour 为钟点 */
        public int day, hour;
    }

    public static class News {
        /** kind：news、activitys、raiders、beauty、fanlihuodong、xinfuyugao */
        public String id, gid, kind, post_title, post_date, pic1, content;
    }

    public static class Gift {
        /** kind：hot、senior、exclusive、novice */
        public String id, gid, kind, name, excerpt, content, end_time;
        public List<String> codes = new ArrayList<>();
        /** 已领的码 → uid */
        public Map<String, String> taken = new LinkedHashMap<>();
        /** 已领的码 → 领取时间 */
        public Map<String, String> takenAt = new LinkedHashMap<>();
    }

    public static class Listing {
        /**
         * 出售：status 0 待审核，-1 审核失败，1 出售中，-2 已下架，3 已成交；
         * 回收：0 审核中，-1 已驳回，2 已售出，3 已回收（可赎回），4 已赎回
         */
        public String id, gid, uid, account, title, describe, prices, server, gathering, secondary_code,
                deviceType, time, remark = "", buyer = "", sold = "";
        public int status;
        public List<String> pics = new ArrayList<>();
    }

    public static class Topic {
        public String id, post_title, post_excerpt, post_date, pic1, author;
    }

    public static class Comment {
        /** kind："1" 游戏评论，"2" 提问，"topic" 话题评论；target 为 gid 或话题 id；pid 为 "0" 时是一楼 */
        public String id, kind, target, pid = "0", uid, content, score = "0", time;
        public List<String> likes = new ArrayList<>();
    }

    public static class Task {
        /**
         * kind：daily、junior、medal（奖励金币）或 shop（奖励积分）；
         * rule 为完成条件：phone、realname、nickname、signin、invite、comment、recharge、played、login
         */
        public String id, tid, kind, title, content, excerpt, gameid = "0", rule, image, task_label = "";
        public int score, vip;
    }

    public static class Trial {
        public String tid, gameid, title, pic, box_type, timeString, taskString, rule;
        public int score, people;
        public boolean hot;
    }

    public static class Good {
        /** type："1" 虚拟，"2" 实物 */
        public String gid, name, image, details, type;
        public int price, quantity;
    }

    public static class Recharge {
        public String id, uid, gid, time, other = "";
        public int money;
    }

    public static class Rebate {
        /** state："0" 审核中，"1" 申请成功，"2" 处理中，"-1" 被驳回 */
        public String id, uid, gid, time, uptime, server, roleid, rolename, note, addition, ext_pt = "", state;
        public int money;
    }

    public static class Voucher {
        public String id, uid, gid, time, end;
        public int amount, remain;
    }

    public static class Order {
        /** kind：ptb、vip、deal；payway：wx、zfb */
        public String orderid, kind, payway, username, product, target = "", time;
        public double money;
        public boolean paid;
    }

    public static class Record {
        /** 兑换与任务记录：kind mall、coin、task、shop、trial ... */
        public String id, uid, kind, target, name, time, state = "";
        public int amount;
    }

    public static class Splash {
        public String pic, gid;
    }

    public static class Update {
        public String version, text, download_url;
    }

    /** 由类路径上的 gamebox/server/seed.json 载入 */
    public static State load() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, State.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /*------------------------------ 测试读状态用 ------------------------------*/

    public User user(String uid) {
        for (User u : users) if (u.id.equals(uid)) return u;
        return null;
    }

    /** 按用户名或绑定的手机号找用户 */
    public User userByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (User u : users) if (name.equals(u.username)) return u;
        for (User u : users) if (name.equals(u.phone)) return u;
        return null;
    }

    /** 最近发往这个手机号（或这个用户名、uid 的用户绑定的手机）的验证码，没有时为 null */
    public String smsCode(String phoneOrUser) {
        if (sms.containsKey(phoneOrUser)) return sms.get(phoneOrUser);
        User u = user(phoneOrUser);
        if (u == null) u = userByName(phoneOrUser);
        return u == null ? null : sms.get(u.phone);
    }

    public Game game(String gid) {
        for (Game g : games) if (g.id.equals(gid)) return g;
        return null;
    }

    public Gift gift(String id) {
        for (Gift g : gifts) if (g.id.equals(id)) return g;
        return null;
    }

    /** 这个用户领到的礼包码（礼包 id → 码） */
    public Map<String, String> giftCodesOf(String uid) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Gift g : gifts) for (Map.Entry<String, String> e : g.taken.entrySet()) if (e.getValue().equals(uid)) out.put(g.id, e.getKey());
        return out;
    }

    public Listing listing(String id) {
        for (Listing l : listings) if (l.id.equals(id)) return l;
        for (Listing l : recycles) if (l.id.equals(id)) return l;
        return null;
    }

    public Comment comment(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        return null;
    }

    public List<Order> ordersOf(String username) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) if (o.username.equals(username)) out.add(o);
        return out;
    }

    public List<Record> recordsOf(String uid, String kind) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) if (r.uid.equals(uid) && (kind == null || r.kind.equals(kind))) out.add(r);
        return out;
    }
}
