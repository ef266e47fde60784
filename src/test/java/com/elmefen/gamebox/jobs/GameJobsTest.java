package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.GameManageActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.util.MyApplication;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;

import gamebox.device.Device;
import gamebox.server.State;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Area C: the game jobs, from the home screen through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameJobsTest {
    Device d;

    @After
    public void end() {
        for (DownloadTask t : OkDownload.restore(DownloadManager.getInstance().getAll())) t.remove(true);
        d.stop();
        MyApplication.logout();
    }

    /** The home screen, the update offer put off. */
    private Device home() {
        // a new phone: nothing kept of an earlier test's storage
        ReflectionHelpers.setStaticField(OkDownload.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        d = Device.start(MainActivity.class);
        return d.tap("以后再说");
    }

    private Device logIn() {
        return d.tap("我的").tap("点击立即登录").type("et_username", "test").type("et_pwd", "123456").tap("btn_login").tap("首页");
    }

    private View view(String id) {
        return d.current().findViewById(d.current().getResources().getIdentifier(id, "id", "com.elmefen.gamebox"));
    }

    /** The user scrolls a game's details until the view of that id shows (the header folds away first). */
    private Device scrollTo(String id) {
        ((AppBarLayout) view("game_detail_appbar")).setExpanded(false, false);
        View v = view(id);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return d.waitSeconds(0.3);
    }

    /** The user scrolls the list of that id to its end and pulls up once more. */
    private Device pullUp(String list) {
        d.scrollToEnd(list);
        View pull = (View) view(list).getParent();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y / 3, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y / 3, 0));
        return d.waitSeconds(0.5);
    }

    private List<String> texts() {
        return d.texts();
    }

    // C1: by edition and category, a full page followed by the next when the user pulls up at the end
    @Test
    public void allGamesByEditionAndCategoryPaged() {
        home().tap("搜索游戏");
        assertTrue(texts().containsAll(List.of("仙侠奇缘", "三国战歌")));
        assertFalse(texts().contains("剑影江湖"));
        d.server().state.offline = true; // page 2 fails; pulling up again asks for page 2 once more
        pullUp("rv_newserver");
        d.server().state.offline = false;
        pullUp("rv_newserver");
        d.scrollToEnd("rv_newserver");
        assertTrue(texts().contains("魔域迷城")); // the seed's 13th BT game, on page 2
        d.tap("卡牌策略");
        assertEquals(List.of("三国战歌", "星际舰队", "水浒英雄传", "战国风云"), games());
        d.tap("H5版");
        assertEquals(List.of("塔防小镇"), games());
        d.tap("全部");
        assertEquals(List.of("剑影江湖", "塔防小镇"), games());
        d.server().state.offline = true; // the other edition's page 1 fails: no rows of the old list stay
        d.tap("BT版");
        assertEquals(List.of(), games());
    }

    /** The game names the list shows. */
    private List<String> games() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) view("rv_newserver");
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return names;
    }

    // C2
    @Test
    public void searchesAsTheUserTypes() {
        home().tap("搜索游戏").type("edit_gamename", "仙");
        assertEquals(List.of("仙侠奇缘"), games());
        d.server().state.offline = true; // a failed search says so and leaves no old rows
        d.type("edit_gamename", "仙侠");
        assertEquals("网络连接失败，请稍后再试", d.lastToast());
        assertEquals(List.of(), games());
        d.server().state.offline = false;
        d.type("edit_gamename", "").type("edit_gamename", "三国");
        assertEquals(List.of("三国战歌"), games());
        d.type("edit_gamename", "不存在的游戏");
        assertEquals(List.of(), games());
    }

    // C3
    @Test
    public void gameDetailsWithScreenshotsNewsGiftCodesAndOtherGames() {
        home().tap("仙侠奇缘");
        assertTrue(texts().toString(), texts().containsAll(List.of("角色扮演 · 156.3MB", "上线送VIP8", "御剑飞行，仙侠世界等你来战")));
        d.tap("sdv_jianjie");
        assertEquals(3, ((ViewPager) view("image_vp")).getAdapter().getCount());
        d.back();
        scrollTo("jianjie_activity");
        assertTrue(texts().containsAll(List.of("仙侠奇缘新版本公告", "仙侠奇缘端午活动")));
        scrollTo("jianjie_gift").tap("kf_hint_btn");
        assertEquals("需要登陆后才能领取礼包哦", d.lastToast());
        scrollTo("game_detail_game2");
        List<String> others = new ArrayList<>(), bt = new ArrayList<>();
        for (int i = 1; i <= 4; i++) others.add(text("gamename" + i));
        for (State.Game g : d.server().state.games) if (g.edition.equals("0") && !g.id.equals("1")) bt.add(g.gamename);
        assertEquals(others.toString(), 4, new HashSet<>(others).size()); // four of the other BT games
        assertTrue(others.toString(), bt.containsAll(others));
        State.Game second = game(others.get(1));
        d.tap("game_detail_game2");
        assertTrue(texts().contains(second.typeword + " · " + second.gamesize));

        d.back().back();
        logIn().tap("仙侠奇缘");
        scrollTo("jianjie_gift").tap("kf_hint_btn");
        assertEquals("XXQY-A1B2C3", text("dialog_code_code"));
        assertEquals("1", d.server().state.gifts.get(0).taken.get("XXQY-A1B2C3"));
        d.tap("复制礼包码");
        assertEquals("复制成功，请尽快使用", d.lastToast());
        ClipboardManager clip = (ClipboardManager) d.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XXQY-A1B2C3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已领取", text("kf_hint_btn"));
        d.tap("kf_hint_btn");
        assertEquals("您已领取过该礼包", d.lastToast());
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The stand-in's game of that name. */
    private State.Game game(String name) {
        for (State.Game g : d.server().state.games) if (g.gamename.equals(name)) return g;
        throw new AssertionError(name);
    }

    // C4: each tab shows its own game, also after another game's details were opened on top; the deals page to their end
    @Test
    public void detailTabsShowServersDealsAndCommentsOfTheirGame() {
        home();
        for (int i = 1; i <= 10; i++) {
            State.Listing l = new State.Listing();
            l.id = String.valueOf(900 + i);
            l.gid = "1";
            l.uid = "2";
            l.title = "仙侠号" + i;
            l.prices = "10";
            l.time = "2024-05-01 10:00:00";
            l.status = 1;
            d.server().state.listings.add(l);
        }
        for (int i = 1; i <= 8; i++) { // older comments by test, a VIP
            State.Comment c = new State.Comment();
            c.id = String.valueOf(900 + i);
            c.kind = "1";
            c.target = "1";
            c.uid = "1";
            c.content = "评论" + i;
            c.time = "2024-05-01 10:00:00";
            d.server().state.comments.add(0, c);
        }
        logIn().tap("仙侠奇缘");
        scrollTo("game_detail_game1");
        State.Game other = game(text("gamename1"));
        d.tap("game_detail_game1");
        assertTrue(texts().contains(other.typeword + " · " + other.gamesize));
        d.back().tap("开服");
        assertTrue(texts().containsAll(List.of("双线1服", "双线0服", "双线2服")));
        assertFalse(texts().contains("S1 烽火"));
        d.tap("交易");
        assertTrue(texts().contains("90级满V仙侠号"));
        assertFalse(texts().contains("三国高战号"));
        // the next page fails without a network; the footer's retry then brings that page
        d.server().state.offline = true;
        d.scrollToEnd("fragment_deal");
        assertTrue(texts().contains("加载失败，点击重试"));
        d.server().state.offline = false;
        d.tap("加载失败，点击重试");
        d.scrollToEnd("fragment_deal");
        assertTrue(texts().contains("仙侠号10"));
        assertTrue(texts().contains("没有更多数据了"));
        d.tap("评论");
        assertTrue(texts().containsAll(List.of("画面很好，福利也多", "：同感")));
        // scrolled down and back up, 老玩家's row (no VIP) shows no VIP badge
        d.drag("fragment_comments", -3000).drag("fragment_comments", 3000);
        assertNull(((ImageView) row("fragment_comments", "画面很好，福利也多").findViewById(R.id.rv_comments_iv_vip)).getDrawable());
        d.tap("画面很好，福利也多").type("et_reply", "顶").tap("btn_send");
        assertEquals("发表成功", d.lastToast());
        assertTrue(texts().contains("顶"));
        State.Comment reply = d.server().state.comments.get(d.server().state.comments.size() - 1);
        assertEquals(List.of("1", "301", "顶"), List.of(reply.target, reply.pid, reply.content));
    }

    // C5
    @Test
    public void downloadsPausesResumesInstallsAndOpensAGame() throws InterruptedException {
        home();
        d.server().state.apkRate = 100_000;
        d.tap("三国战歌").tap("text_download");
        assertEquals("正为主人准备专属安装包哦~稍后将自动下载~", d.lastToast());
        assertTrue(text("text_download"), text("text_download").startsWith("已下载"));
        d.tap("text_download");
        assertEquals("继续下载", text("text_download"));
        File apk = new File(OkDownload.getInstance().getTask("2").progress.filePath);
        long part = apk.length();
        assertTrue(part > 0 && part < 3_000_000);
        d.server().state.apkRate = 0;
        d.tap("text_download");
        for (int i = 0; i < 10 && !text("text_download").equals("安装"); i++) d.waitSeconds(0.5);
        assertEquals("安装", text("text_download"));
        assertEquals(3_000_000, apk.length());
        assertEquals("application/vnd.android.package-archive", lastLeft().getType());

        // installing other apps not allowed yet: the user is sent to the setting
        shadowOf(d.current().getPackageManager()).setCanRequestPackageInstalls(false);
        d.tap("text_download");
        assertEquals("请授予盒子安装未知来源应用的权限", d.lastToast());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, lastLeft().getAction());
        shadowOf(d.current().getPackageManager()).setCanRequestPackageInstalls(true);
        int left = d.leftApp().size();
        d.tap("text_download");
        assertEquals(left + 1, d.leftApp().size());
        assertEquals("application/vnd.android.package-archive", lastLeft().getType());

        d.back().tap("三国战歌");
        assertEquals("打开", text("text_download"));
        d.tap("text_download");
        assertEquals("com.gamehub.sanguo", lastLeft().getComponent().getPackageName());

        // uninstalled, installing not allowed: the home's hot and new lists and the list of all games send the user to the setting too
        shadowOf(d.current().getPackageManager()).removePackage("com.gamehub.sanguo");
        shadowOf(d.current().getPackageManager()).setCanRequestPackageInstalls(false);
        d.back().drag("game_nsv", 600);
        tapInstall("main_rv_hot", "三国战歌");
        tapInstall("main_rv_new", "三国战歌");
        d.tap("搜索游戏");
        tapInstall("rv_newserver", "三国战歌");
        flick("rv_newserver");
        Map<String, String> others = buttons("rv_newserver");
        others.remove("三国战歌");
        assertEquals(Set.of("下载"), new HashSet<>(others.values()));
        // a download running while the list scrolls on shows on its own game's row alone
        d.server().state.apkRate = 20_000;
        list("rv_newserver").scrollBy(0, -100_000);
        d.waitSeconds(0.5);
        row("rv_newserver", "仙侠奇缘").findViewById(R.id.game_download_tv).performClick();
        d.waitSeconds(0.5);
        list("rv_newserver").scrollBy(0, 100_000);
        d.waitSeconds(1);
        others = buttons("rv_newserver");
        others.remove("仙侠奇缘");
        assertEquals(Set.of("下载"), new HashSet<>(others.values()));
    }

    /** The list of that id: the one that shows, else the first. */
    private RecyclerView list(String id) {
        View shown = d.find(id);
        return (RecyclerView) (shown != null ? shown : view(id));
    }

    /** The row of the list of that id that shows that text. */
    private View row(String list, String text) {
        RecyclerView rv = list(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + list);
    }

    /** Each game's row in the list of that id, with its download button's text. */
    private Map<String, String> buttons(String list) {
        Map<String, String> out = new HashMap<>();
        RecyclerView rv = list(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_game_name), button = rv.getChildAt(i).findViewById(R.id.game_download_tv);
            if (name == null) name = rv.getChildAt(i).findViewById(R.id.text_game_name);
            if (button != null) out.put(name.getText().toString(), button.getText().toString());
        }
        return out;
    }

    /** The user taps 安装 on that game's row of the list of that id, installing not allowed: the setting that allows it opens. */
    private void tapInstall(String list, String game) {
        TextView button = row(list, game).findViewById(R.id.game_download_tv);
        assertEquals("安装", button.getText().toString());
        int left = d.leftApp().size();
        button.performClick();
        d.waitSeconds(0.3);
        assertEquals("请授予盒子安装未知来源应用的权限", d.lastToast());
        assertEquals(left + 1, d.leftApp().size());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, lastLeft().getAction());
    }

    /**
     * The user flicks the list of that id to its end, to its top and at once down again: the
     * details asked for the rows on the way up answer after their views have been reused on the
     * way down, whose own details get no answer (the network is lost meanwhile).
     */
    private void flick(String list) throws InterruptedException {
        RecyclerView rv = list(list);
        rv.scrollBy(0, 100_000);
        d.waitSeconds(0.5);
        rv.scrollBy(0, -100_000);
        Thread.sleep(1000); // the answers arrive; the app takes them in its next turn
        d.server().state.offline = true;
        rv.scrollBy(0, 100_000);
        d.waitSeconds(0.5);
        d.server().state.offline = false;
    }

    private Intent lastLeft() {
        return d.leftApp().get(d.leftApp().size() - 1);
    }

    // C6
    @Test
    public void downloadManagerAndGameManagement() {
        home();
        d.server().state.apkRate = 100_000;
        d.tap("三国战歌").tap("text_download").tap("gamedetail_iv_download");
        assertTrue(texts().contains("三国战歌"));
        d.tap("暂停");
        assertTrue(texts().containsAll(List.of("已暂停", "继续")));
        d.server().state.apkRate = 0;
        d.tap("继续");
        for (int i = 0; i < 10 && !texts().contains("安装"); i++) d.waitSeconds(0.5);
        assertTrue(texts().contains("下载完成"));
        d.tap("安装");
        assertEquals("application/vnd.android.package-archive", lastLeft().getType());
        File apk = new File(OkDownload.getInstance().getTask("2").progress.filePath);
        assertTrue(apk.isFile());

        shadowOf(d.current().getPackageManager()).removePackage("com.gamehub.sanguo"); // installed when handed over; the user uninstalls it
        // game management lists it under 未安装 (its way in, the points tasks' game task, has no entry on the home yet)
        d.current().startActivity(new Intent(d.current(), GameManageActivity.class));
        d.waitSeconds(0.5);
        assertFalse(texts().contains("已下载，未安装"));
        d.tap("未安装");
        assertTrue(texts().containsAll(List.of("三国战歌", "已下载，未安装")));
        int left = d.leftApp().size();
        d.tap("安装");
        assertEquals(left + 1, d.leftApp().size());
        assertEquals("application/vnd.android.package-archive", lastLeft().getType());
        d.back().tap("管理").tap("删除");
        assertTrue(texts().contains("是否删除游戏？"));
        d.tap("是的");
        assertFalse(texts().contains("三国战歌"));
        assertFalse(apk.exists());
        assertTrue(DownloadManager.getInstance().getAll().isEmpty());
    }

    // C7
    @Test
    public void ranksHotAndNewGamesOfBothEditions() {
        home().tap("排行榜");
        assertEquals(List.of("仙侠奇缘", "三国战歌", "萌宠消消乐"), top3());
        d.server().state.offline = true; // the second page fails, and is asked for again on a tap
        d.scrollToEnd("ranklist_rv");
        assertTrue(texts().contains("加载失败，点击重试"));
        d.server().state.offline = false;
        d.tap("加载失败，点击重试");
        d.scrollToEnd("ranklist_rv");
        assertTrue(texts().contains("魔域迷城")); // the seed's least downloaded BT game, on page 2
        d.tap("H5游戏");
        assertEquals(List.of("剑影江湖", "塔防小镇"), List.of(text("first_game_name"), text("second_game_name")));
        d.current().recreate(); // the phone turned: the rebuilt pages keep their edition
        d.waitSeconds(0.5);
        assertEquals(List.of("剑影江湖", "塔防小镇"), List.of(text("first_game_name"), text("second_game_name")));
        d.tap("新游榜").tap("BT游戏");
        assertEquals(List.of("三国战歌", "仙侠奇缘", "萌宠消消乐"), top3());
        List<String> rows = texts();
        d.tap("第1名");
        assertTrue(texts().contains("卡牌策略 · 98.7MB"));
        d.server().state.offline = true;
        d.back(); // the ranking reloads on its return, and fails: it shows no row its list no longer holds
        assertTrue(rows.contains("龙城霸业"));
        assertFalse(texts().contains("龙城霸业"));
    }

    /** The names on the ranking's podium as shown. */
    private List<String> top3() {
        return List.of(text("first_game_name"), text("second_game_name"), text("third_game_name"));
    }

    // C8
    @Test
    public void serverOpeningsTodayYesterdayAndUpcoming() throws InterruptedException {
        home();
        for (int g = 3; g <= 10; g++) { // more openings today than the screen shows
            State.Server s = new State.Server();
            s.id = String.valueOf(900 + g);
            s.gid = String.valueOf(g);
            s.name = "新服" + g;
            d.server().state.servers.add(s);
        }
        d.tap("开服").drag("recycler_service", 600); // today's list pulled down: loaded anew
        assertTrue(texts().containsAll(List.of("双线1服", "S1 烽火")));
        assertFalse(texts().contains("双线0服"));
        d.tap("昨日开服");
        assertTrue(texts().containsAll(List.of("双线0服", "欢乐1区")));
        d.tap("即将开服");
        assertTrue(texts().containsAll(List.of("双线2服", "H5一服")));
        // a row's download button downloads and stays on the list
        d.tap("game_download_tv");
        assertEquals("正为主人准备专属安装包哦~稍后将自动下载~", d.lastToast());
        assertEquals(MainActivity.class, d.current().getClass());
        assertTrue(OkDownload.getInstance().getTask("1") != null);
        for (int i = 0; i < 10 && !texts().contains("安装"); i++) d.waitSeconds(0.5);

        // uninstalled, installing not allowed; today's rows reused before their details answer keep their own game's state
        shadowOf(d.current().getPackageManager()).removePackage("com.gamehub.xianxia");
        shadowOf(d.current().getPackageManager()).setCanRequestPackageInstalls(false);
        d.tap("今日开服");
        flick("recycler_service");
        Map<String, String> others = buttons("recycler_service");
        others.remove("仙侠奇缘");
        assertEquals(Set.of("下载"), new HashSet<>(others.values()));
        list("recycler_service").scrollBy(0, -100_000);
        d.waitSeconds(0.5);
        tapInstall("recycler_service", "仙侠奇缘");

        d.current().recreate(); // the phone turned: each rebuilt page keeps its day
        d.waitSeconds(0.5);
        d.tap("昨日开服");
        assertTrue(texts().containsAll(List.of("双线0服", "欢乐1区")));

        // the table from the home: a page that fails comes at the next drag to the end
        for (int i = 1; i <= 10; i++) {
            State.Server sv = new State.Server();
            sv.id = String.valueOf(100 + i);
            sv.gid = "1";
            sv.name = "新区" + i;
            sv.hour = 20;
            d.server().state.servers.add(sv);
        }
        logIn().tap("开服表");
        d.server().state.offline = true;
        d.drag("recycler_service", -20000);
        assertEquals("网络异常，请稍后再试", d.lastToast());
        d.server().state.offline = false;
        d.drag("recycler_service", -20000);
        ((RecyclerView) view("recycler_service")).scrollToPosition(10);
        d.waitSeconds(0.3);
        assertTrue(texts().contains(d.server().state.servers.stream().filter(sv -> sv.day == 0).skip(10).findFirst().get().name)); // the first of page 2
    }

    // C9
    @Test
    public void commentsWrittenRepliedAndLiked() {
        home().tap("仙侠奇缘").tap("gamedetail_iv_comment");
        assertEquals(LoginActivity.class, d.current().getClass());
        d.back().back();
        logIn().tap("仙侠奇缘").tap("gamedetail_iv_comment").tap("btn_submit");
        assertEquals("请输入内容", d.lastToast());
        d.type("et_content", "值得一玩").tap("btn_submit");
        assertEquals("发表成功", d.lastToast());
        State.Comment mine = d.server().state.comments.get(d.server().state.comments.size() - 1);
        assertEquals(List.of("1", "1", "0", "1", "值得一玩"), List.of(mine.kind, mine.target, mine.pid, mine.uid, mine.content));

        d.tap("评论").tap("画面很好，福利也多");
        assertTrue(texts().containsAll(List.of("老玩家", "同感")));
        d.tap("ll_like");
        assertEquals("点赞成功", d.lastToast());
        assertEquals("2", text("like_num"));
        d.tap("ll_like");
        assertEquals("您已经点过赞了", d.lastToast());
        assertEquals(List.of("3", "1"), d.server().state.comments.get(0).likes);
        d.type("et_reply", "我也觉得").tap("btn_send");
        assertTrue(texts().containsAll(List.of("我也觉得", "同感")));
    }

    // C10
    @Test
    public void questionsAskedOpenedAnsweredAndLiked() {
        home().tap("仙侠奇缘").tap("游戏问答");
        assertTrue(texts().contains("新手怎么快速升级？"));
        d.tap("ask_btn");
        assertEquals("登录之后才能提问", d.lastToast());
        d.back().back().back();
        logIn().tap("仙侠奇缘").tap("游戏问答").tap("ask_btn");
        assertTrue(texts().contains("向12000位玩家提问"));
        d.type("ask_content", "怎么转职？").tap("ask_send");
        assertEquals("提问成功", d.lastToast());
        State.Comment ask = d.server().state.comments.get(d.server().state.comments.size() - 1);
        assertEquals(List.of("2", "1", "0", "怎么转职？"), List.of(ask.kind, ask.target, ask.pid, ask.content));

        d.tap("新手怎么快速升级？");
        assertTrue(texts().contains("做主线和日常副本"));
        d.tap("comment_item_like_parent");
        assertEquals("点赞成功", d.lastToast());
        assertEquals(List.of("1"), d.server().state.comment("304").likes);
        d.tap("ll_bottom").type("ask_content", "去主城找导师").tap("ask_send");
        assertEquals("回答成功", d.lastToast());
        State.Comment answer = d.server().state.comments.get(d.server().state.comments.size() - 1);
        assertEquals(List.of("2", "303", "去主城找导师"), List.of(answer.kind, answer.pid, answer.content));

        // one who has not played the game may not answer
        d.server().state.user("1").played.clear();
        d.back().tap("新手怎么快速升级？");
        assertTrue(texts().contains("这个游戏你还没玩过，暂时无法回答"));
        d.tap("ll_bottom");
        assertEquals("这个游戏你还没玩过，暂时无法回答", d.lastToast());
        assertEquals(1, d.windows().size());
    }

    // C10: a page of answers that failed comes when the user taps to retry
    @Test
    public void answersPageRetriedAfterAFailure() {
        home();
        for (int i = 0; i < 10; i++) { // a full first page of newer answers to question 303
            State.Comment c = new State.Comment();
            c.id = String.valueOf(900 + i);
            c.kind = "2";
            c.target = "1";
            c.pid = "303";
            c.uid = "3";
            c.content = "回答" + i;
            c.time = "2024-06-04 09:00:00";
            d.server().state.comments.add(c);
        }
        d.tap("仙侠奇缘").tap("游戏问答").tap("新手怎么快速升级？");
        d.server().state.offline = true;
        d.scrollToEnd("rv_answer");
        d.server().state.offline = false;
        d.tap("加载失败，点击重试");
        d.scrollToEnd("rv_answer");
        assertTrue(texts().contains("做主线和日常副本"));
    }

    // C11
    @Test
    public void sharesAGame() {
        home().tap("仙侠奇缘").tap("gamedetail_iv_share");
        assertEquals(LoginActivity.class, d.current().getClass());
        d.back().back();
        logIn().tap("仙侠奇缘").tap("gamedetail_iv_share");
        assertTrue(texts().containsAll(List.of("分享到", "微信", "朋友圈")));
        d.tap("socialize_imageview_wechat");
        assertEquals("分享成功", d.lastToast());
        assertEquals(Wechat.Name, JShareInterface.getLastPlatform());
        ShareParams p = JShareInterface.getLastShareParams();
        assertEquals("仙侠奇缘", p.getTitle());
        assertTrue(p.getUrl(), p.getUrl().contains("welcome/jump?gid=1"));
    }
}
