/*
 * Robolectric tests for the gift centre, my gifts, the points mall and the gold-coin vouchers.
 * Each test drives the app through a Device that taps labels or view ids, types, drags and waits,
 * and it reads or changes the server's State directly to set up cases and check results. Every
 * test begins with home(). end() stops the device and logs out afterwards. logIn() fills the login
 * form, and test() reads user "1", whose score and gold the exchange checks compare.
 */
package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.util.MyApplication;

import gamebox.device.Device;
import gamebox.server.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Area D: gift centre, my gifts, the points mall, its records and daily page, earning points, gold coins, vouchers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftMallJobsTest {
    /**
     * Set only by home(); end() calls d.stop() on it, so a test that never called home() would
     * fail there with a NullPointerException.
     */
    Device d;

    @After
    public void end() {
        d.stop();
        // The logged-out steps at the start of D1, D2 and D4 depend on no login being left over
        // from an earlier test.
        MyApplication.logout();
    }

    private Device home() {
        d = Device.start(MainActivity.class);
        // Dismisses the startup prompt, so every chain of taps continues from the main screen.
        return d.tap("以后再说");
    }

    private Device logIn() {
        // Expects the login screen to be showing; after this login, the changes the tests check
        // are made to user "1".
        return d.type("et_username", "test").type("et_pwd", "123456").tap("btn_login");
    }

    private State.User test() {
        // Read live from server state, so a check made after an action reflects the server's
        // bookkeeping, not what the screen shows.
        return d.server().state.user("1");
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a copy has just happened; with an empty clipboard getPrimaryClip() would be
        // null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Scrolls a list to its end; the screen's scroll listener asks for the next page. */
    private void scrollToEnd(String id) {
        RecyclerView rv = (RecyclerView) d.find(id);
        // The last position is the footer row of the paged lists; the wait gives the load-more
        // request and its answer time to arrive.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        d.waitSeconds(1.5);
    }

    /** The app's requests on their way (NetWork's okhttp calls). */
    private static long asking() {
        // Counts the live threads whose stack holds an okhttp async call frame, which are the
        // requests now executing; idle pool threads have no such frame.
        return Thread.getAllStackTraces().values().stream()
                .filter(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().equals("okhttp3.RealCall$AsyncCall"))).count();
    }

    // D1; logged out, already claimed and a pool that ran out hand out no code
    @Test
    public void giftCentreClaimsACode() {
        home().tap("礼包中心").tap("领取");
        // Logged out, the claim is refused with a prompt to log in.
        assertEquals("需要登陆后才能领取礼包哦", d.lastToast());
        d.back().tap("我的").tap("点击立即登录");
        logIn().tap("首页").tap("礼包中心").tap("已领取");
        assertEquals("您已领取该礼包", d.lastToast());
        d.tap("领取");
        // The claim succeeds, and the server records the code for user "1" under gift "1".
        assertEquals("XXQY-A1B2C3", d.server().state.giftCodesOf("1").get("1"));
        assertTrue(d.texts().contains("XXQY-A1B2C3"));
        d.tap("复制礼包码");
        assertEquals("XXQY-A1B2C3", clip());
        d.tap("高级礼包");
        assertTrue(d.texts().contains("仙侠奇缘至尊礼包"));
        d.tap("独家礼包");
        assertTrue(d.texts().contains("三国战歌独家礼包"));
        // Filling gift 4's taken map for user "2" makes the next claim of that gift fail as used
        // up.
        d.server().state.gift("4").taken.put("MCXX-000001", "2");
        d.tap("新手礼包").tap("领取");
        assertEquals("礼包已领完", d.lastToast());
        // Both refused claims added nothing to user "1"'s codes.
        assertEquals(14, d.server().state.giftCodesOf("1").size());

        // more hot gifts than the screen shows: the rows reused further down show the unclaimed ones as such
        for (int i = 1; i <= 6; i++) {
            // Six hot gifts for game "1", ids 91 to 96, none of them claimed.
            State.Gift g = new State.Gift();
            g.id = String.valueOf(90 + i);
            g.gid = "1";
            g.kind = "hot";
            g.name = "新礼包" + i;
            d.server().state.gifts.add(g);
        }
        // A 3000-pixel drag up scrolls far enough that RecyclerView reuses rows that earlier
        // showed other gifts.
        d.back().tap("礼包中心").drag("rv_list", -3000);
        RecyclerView rv = (RecyclerView) d.find("rv_list");
        int fresh = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_content), button = rv.getChildAt(i).findViewById(R.id.btn_download);
            // Skips rows for other gifts and rows without tv_content.
            if (name == null || !name.getText().toString().startsWith("新礼包")) continue;
            // A reused row must show the unclaimed label, not one left over from its previous
            // gift.
            assertEquals("领取", button.getText().toString());
            fresh++;
        }
        // Makes sure the loop checked at least one new row rather than passing with none on
        // screen.
        assertTrue(fresh > 0);
    }

    // D2
    @Test
    public void myGiftsPagedAndCopied() {
        home().tap("我的").tap("我的礼包");
        // Logged out, My gifts opens the login screen.
        assertTrue(d.current() instanceof LoginActivity);
        logIn().tap("我的礼包");
        RecyclerView rv = (RecyclerView) d.find("mygift_rv");
        // One page with its footer; the first scroll to the end loads more, and the second only
        // shows the no-more message.
        assertEquals(11, rv.getAdapter().getItemCount());
        scrollToEnd("mygift_rv");
        assertEquals(14, rv.getAdapter().getItemCount());
        scrollToEnd("mygift_rv");
        assertTrue(d.texts().contains("没有更多的礼包了"));
        rv.scrollToPosition(0);
        // The wait lets the scroll settle, so the tap finds the copy button of a visible row.
        d.waitSeconds(0.5).tap("复制");
        assertTrue(d.texts().contains("JYJH-0001"));
        // Confirming the dialog copies the code, which the toast and the clipboard both show.
        d.tap("dialog_btn_nolonger");
        assertEquals("复制成功，请尽快使用", d.lastToast());
        assertEquals("JYJH-0001", clip());
    }

    // D3; sold out and too few points move nothing
    @Test
    public void mallItemExchangedForPoints() {
        home().tap("我的").tap("点击立即登录");
        logIn().tap("首页").tap("金币商城").tap("10元代金券");
        assertTrue(d.texts().contains("库存50"));
        d.tap("立即兑换");
        assertEquals("兑换成功", d.lastToast());
        // The exchange takes 100 points, 300 to 200.
        assertEquals(200, test().score);
        d.back().tap("虚拟兑换");
        assertTrue(d.texts().contains("200"));
        d.tap("兑换");
        assertEquals("兑换成功", d.lastToast());
        assertEquals(100, test().score);
        // Both exchanges took one unit of the first good, 50 to 48, and the score went 300, 200,
        // 100.
        assertEquals(48, d.server().state.goods.get(0).quantity);
        assertTrue(d.texts().contains("100"));
        d.tap("5元话费").tap("立即兑换");
        assertEquals("商品已兑完", d.lastToast());
        d.back().back().tap("实物兑换").tap("兑换");
        // Too few points is refused, and the next two checks show that neither the score nor the
        // second good's stock moved.
        assertEquals("积分不足", d.lastToast());
        assertEquals(100, test().score);
        assertEquals(5, d.server().state.goods.get(1).quantity);
    }

    // D4
    @Test
    public void dailySignInAndExchangeRecords() {
        home().tap("金币商城").tap("每日任务").tap("签到");
        assertTrue(d.current() instanceof LoginActivity);
        logIn();
        assertTrue(d.texts().contains("已连续签到 0 天"));
        d.tap("签到");
        assertEquals("签到成功，获得5积分", d.lastToast());
        // Signing in adds 5 points to the seeded 300, giving 305.
        assertEquals(305, test().score);
        assertTrue(d.texts().contains("已连续签到 1 天"));
        // After signing in, the button is disabled.
        assertFalse(d.find("今日已签到").isEnabled());
        // One exchange of 100 points, so the records hold both the spend and the sign-in reward.
        d.back().tap("虚拟兑换").tap("兑换").tap("兑换记录");
        assertTrue(d.texts().contains("-100积分"));
        assertTrue(d.texts().contains("10元代金券"));
        assertTrue(d.texts().contains("+5积分"));
    }

    // D5
    @Test
    public void pointsTaskClaimedOnce() {
        home().tap("我的").tap("点击立即登录");
        logIn().tap("首页").tap("金币商城").tap("赚取金币");
        assertTrue(d.texts().contains("注册账号"));
        d.tap("领取奖励");
        assertEquals("领取成功，获得20积分", d.lastToast());
        // The task reward adds 20 points: 300 + 20 = 320.
        assertEquals(320, test().score);
        d.tap("领取奖励");
        // A second claim is refused, and the score stays at 320.
        assertEquals("请不要重复领取任务奖励", d.lastToast());
        assertEquals(320, test().score);
        d.back().tap("赚取金币");
        assertTrue(d.texts().contains("已领取"));
    }

    // D6
    @Test
    public void goldCoinsToAGameVoucher() {
        home().tap("我的").tap("点击立即登录");
        logIn();
        List<State.Game> games = d.server().state.games;
        // With no games on the server, the exchange is refused. The list is restored before
        // reopening, so the spinner has games.
        d.server().state.games = new ArrayList<>(); // no game to choose: nothing is exchanged
        d.tap("my_jb_parent").tap("立即兑换");
        assertEquals("请选择游戏", d.lastToast());
        d.server().state.games = games;
        d.back().tap("my_jb_parent");
        assertTrue(d.texts().contains("500"));
        d.type("rl_goldcoin_et_ptb", "100").tap("立即兑换");
        // 100 costs more gold than the 500 held; 3 shows 30, so the rate is ten gold per unit.
        assertEquals("你的金币不足，请确定兑换数量", d.lastToast());
        d.type("rl_goldcoin_et_ptb", "");
        assertTrue(d.texts().contains("10"));
        d.type("rl_goldcoin_et_ptb", "3");
        assertTrue(d.texts().contains("30"));
        d.tap("exchange_spinner").tap("三国战歌").tap("立即兑换");
        assertEquals("兑换成功", d.lastToast());
        // 500 − 3 × 10 = 470 gold left.
        assertEquals(470, test().gold);
        assertTrue(d.texts().contains("470"));
        State.Voucher v = d.server().state.vouchers.get(d.server().state.vouchers.size() - 1);
        assertEquals("2", v.gid);
        assertEquals(3, v.amount);
    }

    // D7
    @Test
    public void vouchersListed() throws InterruptedException {
        home().tap("我的").tap("点击立即登录");
        State.Voucher v = new State.Voucher();
        v.id = "900";
        v.uid = "1";
        v.gid = "3";
        // A voucher worth 5 for game "3", added before logging in, so the records list it.
        v.amount = v.remain = 5;
        v.time = "2024-06-05 09:00:00";
        v.end = "2030-01-01";
        d.server().state.vouchers.add(v);
        logIn().tap("my_jb_parent").tap("兑换记录");
        assertTrue(d.texts().contains("萌宠消消乐"));
        assertTrue(d.texts().contains("¥5"));
        assertTrue(d.texts().contains("仙侠奇缘"));
        assertTrue(d.texts().contains("¥10"));

        // a second page: it fails, then comes on a retry, asked for once while its answer is on its way
        d.back();
        // Ten more vouchers for game "2", dated 1 to 10 July, push the list onto a second page.
        for (int i = 1; i <= 10; i++) {
            State.Voucher w = new State.Voucher();
            w.id = String.valueOf(900 + i);
            w.uid = "1";
            w.gid = "2";
            w.amount = w.remain = i;
            w.time = String.format("2024-07-%02d 09:00:00", i);
            w.end = "2030-01-01";
            d.server().state.vouchers.add(w);
        }
        d.tap("兑换记录");
        // Offline, the load-more request fails, and the footer offers a retry.
        d.server().state.offline = true;
        scrollToEnd("rv_vouchers");
        assertEquals("网络连接失败，请稍后再试", d.lastToast());
        d.server().state.offline = false;
        // While this thread holds the state's monitor, the server's answers wait, so the retried
        // request stays in flight. Idling the looper and sleeping give any duplicate request time
        // to start, and exactly one okhttp call must be live.
        synchronized (d.server().state) { // the stand-in holds its answers meanwhile
            d.find("加载失败，点击重试").performClick();
            for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(300);
            assertEquals(1, asking());
        }
        // Leaving the block releases the answer, and the wait lets it reach the list.
        d.waitSeconds(1);
        scrollToEnd("rv_vouchers");
        assertTrue(d.texts().contains("2024-06-01 10:00:00")); // the seed's, last on page 2
        assertTrue(d.texts().contains("没有更多数据了"));
    }

    // D3: the mall list's pages after a failed page and after a refresh; a failed refresh stops
    @Test
    public void mallListPagesAgainAfterAFailureAndARefresh() {
        home();
        // Nine goods at 10 points with one unit each push the mall list past one page.
        for (int i = 1; i <= 9; i++) {
            State.Good g = new State.Good();
            g.gid = String.valueOf(100 + i);
            g.name = "代金券" + i;
            g.type = "1";
            g.price = 10;
            g.quantity = 1;
            d.server().state.goods.add(g);
        }
        d.tap("金币商城").tap("虚拟兑换");
        RecyclerView rv = (RecyclerView) d.find("mall_exchage_rv");
        assertEquals(11, rv.getAdapter().getItemCount()); // page 1 of 2 and the footer
        d.server().state.offline = true;
        scrollToEnd("mall_exchage_rv");
        assertEquals("网络连接失败，请稍后再试", d.lastToast());
        d.server().state.offline = false;
        rv.scrollToPosition(0);
        d.waitSeconds(0.5);
        scrollToEnd("mall_exchage_rv");
        // The page that failed is requested again rather than skipped, adding one row.
        assertEquals(12, rv.getAdapter().getItemCount()); // the failed page, asked again
        rv.scrollToPosition(0);
        // A 600-pixel pull down refreshes back to page 1, and scrolling to the end loads page 2
        // again.
        d.waitSeconds(0.5).drag("mall_exchage_rv", 600); // pulled down: page 1, then page 2 at the end again
        assertEquals(11, rv.getAdapter().getItemCount());
        scrollToEnd("mall_exchage_rv");
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        d.server().state.offline = true;
        d.waitSeconds(0.5).drag("mall_exchage_rv", 600); // a refresh that fails
        // A failed refresh must stop the spinner.
        assertFalse(((SwipeRefreshLayout) d.find("mall_exchage_srl")).isRefreshing());
        d.drag("mall_exchage_rv", -300);
        // After the failed refresh the list is empty, with no footer row either.
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
