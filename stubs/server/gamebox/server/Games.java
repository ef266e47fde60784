/*
 * Part of the web API stand-in (see ApiServer): games (lists by edition, category, rank, search,
 * details, other games, downloads), server openings, news, gift packs and codes, the splash entry,
 * the update entry and the push report. Own code.
 */
package gamebox.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves the game catalogue, server openings, news, gift codes, splash, update and push endpoints
 * from the shared State, answering with maps and lists. Listing endpoints take a fresh per-edition
 * list from edition(), sort it in place with HOT (download count) or NEW (date), and hand it to
 * gameItems and then page or slice. Gift codes are taken from each gift's code pool by recording
 * code to user id in taken, and download() increments the game's download count, so these changes
 * persist across later requests.
 */
class Games extends Api {
    Games(State s) {
        super(s);
    }

    /** 某版本（"0" BT、"2" H5；空为全部）的游戏 */
    List<State.Game> edition(String edition) {
        List<State.Game> out = new ArrayList<>();
        for (State.Game g : s.games) if (edition.isEmpty() || g.edition.equals(edition)) out.add(g);
        return out;
    }

    private static List<State.Game> sorted(List<State.Game> list, Comparator<State.Game> c) {
        list.sort(c);
        return list;
    }

    static final Comparator<State.Game> HOT = (a, b) -> b.downloadnum - a.downloadnum;
    static final Comparator<State.Game> NEW = (a, b) -> b.date.compareTo(a.date);

    /** game/gameSlide：轮播图（数组） */
    Object slides(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Slide sl : s.slides) {
            if (!sl.edition.equals(r.p("edition"))) continue;
            State.Game g = s.game(sl.gid);
            Map<String, Object> item = g == null ? map("gid", "0") : gameItem(g, g.id);
            item.put("slide_pic", sl.pic);
            out.add(item);
        }
        return out;
    }

    /** game/index：推荐（数组，评分高的在前） */
    Object recommend(Req r) {
        return slice(gameItems(sorted(edition(r.p("edition")), (a, b) -> b.score - a.score)), r.i("page", 1));
    }

    /** game/newgame：新游 */
    Object newGames(Req r) {
        return page(gameItems(sorted(edition(r.p("edition")), NEW)), r.i("page", 1), PAGE);
    }

    /** game/homegamelists：热门 */
    Object hotGames(Req r) {
        return page(gameItems(sorted(edition(r.p("edition")), HOT)), r.i("page", 1), PAGE);
    }

    /** game/allGame：按分类（type 为空或 "0" 时全部） */
    Object allGames(Req r) {
        List<State.Game> list = new ArrayList<>();
        for (State.Game g : edition(r.p("edition"))) {
            if (r.p("type").isEmpty() || r.p("type").equals("0") || g.type.equals(r.p("type"))) list.add(g);
        }
        return page(gameItems(list), r.i("page", 1), PAGE);
    }

    /** game/gamestypes */
    Object types(Req r) {
        return map("a", 1, "b", "成功", "c", s.categories);
    }

    /** game/toSearch：名字含 keyword 的游戏（数组） */
    Object search(Req r) {
        List<State.Game> list = new ArrayList<>();
        for (State.Game g : s.games) if (!r.p("keyword").isEmpty() && g.gamename.contains(r.p("keyword"))) list.add(g);
        return gameItems(list);
    }

    /** game/gamepk：排行，pktype hot 按下载量、new 按上线日期 */
    Object rank(Req r) {
        return page(gameItems(sorted(edition(r.p("edition")), r.p("pktype").equals("new") ? NEW : HOT)),
                r.i("page", 1), PAGE);
    }

    /** game/getserver：type 3 今日、2 昨日、4 即将开服 */
    Object servers(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int type = r.i("type", 3);
        for (State.Server sv : s.servers) {
            if (type == 3 ? sv.day == 0 : type == 2 ? sv.day == -1 : sv.day > 0) list.add(server(sv));
        }
        Map<String, Object> p = page(list, r.i("page", 1), PAGE);
        return map("total_page", p.get("total_page"), "server", p.get("lists"));
    }

    Map<String, Object> server(State.Server sv) {
        State.Game g = s.game(sv.gid);
        return map("sid", sv.id, "gid", g.id, "gamename", g.gamename, "gametype", g.typeword, "gamesize", g.gamesize,
                "android_url", apkUrl(g), "apkname", g.apkname, "pic", g.pic1, "welfare", g.welfare,
                "servestop", "0", "start_time", day(sv.day) + String.format(" %02d:00", sv.hour),
                "content", g.excerpt, "servername", sv.name);
    }

    /** game/detailserver：一个游戏的开服（数组） */
    Object gameServers(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Server sv : s.servers) if (sv.gid.equals(r.p("gid"))) list.add(server(sv));
        return list;
    }

    /** game/gameDetails */
    Object details(Req r) {
        State.Game g = s.game(r.p("gid"));
        if (g == null) return fail("游戏不存在");
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String p : g.photos) photos.add(map("url", p));
        int deals = 0, comments = 0;
        for (State.Listing l : s.listings) if (l.gid.equals(g.id) && l.status == 1) deals++;
        for (State.Comment c : s.comments) if (c.kind.equals("1") && c.target.equals(g.id) && c.pid.equals("0")) comments++;
        return ok("", map("id", g.id, "gamename", g.gamename, "apkname", g.apkname, "pic1", g.pic1,
                "gamesize", g.gamesize, "typeword", g.typeword, "gamenotice", g.notice,
                "downloadnum", String.valueOf(g.downloadnum), "dealnum", deals, "commentsnum", comments,
                "fuli", g.fuli, "excerpt", g.excerpt, "box_content", g.content, "fanli", g.fanli, "vip", g.vip,
                "photo", photos));
    }

    /** game/gamechange：同版本的其它游戏（数组），每次换一批 */
    Object otherGames(Req r) {
        State.Game g = s.game(r.p("gid"));
        List<State.Game> list = edition(g == null ? "" : g.edition);
        list.remove(g);
        java.util.Collections.shuffle(list, RANDOM);
        return gameItems(list.subList(0, Math.min(4, list.size())));
    }

    /** channel/one/game：安装包地址 */
    Object download(Req r) {
        State.Game g = s.game(r.p("gid"));
        if (g == null) return map("a", "-1", "b", "游戏不存在");
        g.downloadnum++;
        return map("a", "1", "b", "", "c", apkUrl(g));
    }

    /** game/getInfomation：游戏的资讯 */
    Object gameNews(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.News n : s.news) if (n.gid.equals(r.p("gid"))) list.add(newsItem(n));
        return map("a", "1", "lists", list);
    }

    Map<String, Object> newsItem(State.News n) {
        return map("id", n.id, "post_title", n.post_title, "post_date", n.post_date, "pic1", n.pic1,
                "openurl", WWW + "files/news/" + n.id + ".html", "gid", n.gid, "gamename", gamename(n.gid));
    }

    /** Information/*：平台资讯，按 kind 分页 */
    Route newsOf(String kind) {
        return r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.News n : s.news) if (n.kind.equals(kind)) list.add(newsItem(n));
            Map<String, Object> p = page(list, r.i("page", 1), PAGE);
            p.put("a", "1");
            return p;
        };
    }

    /*------------------------------ 礼包 ------------------------------*/

    /** game/gameGift：游戏的礼包，status "1" 为这个用户已领 */
    Object gameGifts(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Gift g : s.gifts) if (g.gid.equals(r.p("gid"))) list.add(giftItem(g, r.p("uid"), g.id));
        return ok("", map("lists", list));
    }

    Map<String, Object> giftItem(State.Gift g, String uid, String lastid) {
        boolean mine = g.taken.containsValue(uid);
        return map("id", g.id, "gid", g.gid, "gamename", gamename(g.gid), "name", g.name, "card_image", icon(g.gid),
                "pic1", icon(g.gid), "excerpt", g.excerpt, "card_context", g.content, "end_time", g.end_time,
                "remain_num", String.valueOf(g.codes.size() - g.taken.size()), "status", mine ? "1" : "0",
                "lastid", lastid);
    }

    /** gift/hotgift、senior、exclusive、novice：按种类分页 */
    Route giftsOf(String kind) {
        return r -> {
            List<State.Gift> all = new ArrayList<>();
            for (State.Gift g : s.gifts) if (g.kind.equals(kind)) all.add(g);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Gift g : all) list.add(giftItem(g, r.p("uid"), all.get(all.size() - 1).id));
            Map<String, Object> p = page(list, r.i("page", 1), PAGE);
            p.put("a", "1");
            return p;
        };
    }

    /** gift/getCode：从码池里领一个，每人每个礼包一个 */
    Object takeCode(Req r) {
        State.User u = me(r);
        State.Gift g = s.gift(r.p("id"));
        if (u == null) return fail("请先登录");
        if (g == null) return fail("礼包不存在");
        if (g.taken.containsValue(u.id)) return fail("您已领取过该礼包");
        for (String code : g.codes) {
            if (!g.taken.containsKey(code)) {
                g.taken.put(code, u.id);
                g.takenAt.put(code, now());
                return map("a", 1, "b", "领取成功", "c", map("code", code));
            }
        }
        return fail("礼包已领完");
    }

    /** user/mygift：我领到的礼包码 */
    Object myGifts(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Gift g : s.gifts) {
            for (Map.Entry<String, String> e : g.taken.entrySet()) {
                if (!e.getValue().equals(u.id)) continue;
                Map<String, Object> item = giftItem(g, u.id, "");
                item.put("code", e.getKey());
                item.put("time", g.takenAt.get(e.getKey()));
                list.add(item);
            }
        }
        for (Map<String, Object> item : list) item.put("lastid", list.get(list.size() - 1).get("id"));
        return ok("", page(list, r.i("page", 1), PAGE));
    }

    /*------------------------------ 启动、更新、推送 ------------------------------*/

    /** user/getloading：启动页广告，b 为图片，c 为游戏 id */
    Object splash(Req r) {
        if (s.splash.pic == null) return fail("没有启动图");
        return map("a", "1", "b", s.splash.pic, "c", s.splash.gid);
    }

    /** Update/versionCode */
    Object update(Req r) {
        return ok("成功", s.update);
    }

    /** Apicloud/Getjpush/start：记下推送注册 */
    Object push(Req r) {
        s.pushes.add(new java.util.HashMap<>(r.params));
        return "{\"a\":\"1\",\"b\":\"成功\"}";
    }
}
