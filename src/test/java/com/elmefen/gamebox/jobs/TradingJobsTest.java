package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.AccountRecycleActivity;
import com.elmefen.gamebox.ui.DealDetailActivity;
import com.elmefen.gamebox.ui.DealNoticeActivity;
import com.elmefen.gamebox.ui.DealPayActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.util.MyApplication;

import gamebox.device.Device;
import gamebox.server.State;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Area E: account trading (jobs E1 to E7). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TradingJobsTest {
    Device d;

    @After
    public void end() {
        d.stop();
        MyApplication.logout();
    }

    /** MainActivity, the update offer declined, logged in, on the trading tab. */
    private void tradeAs(String user, String pwd) {
        d = Device.start(MainActivity.class);
        d.tap("以后再说");
        if (user != null) {
            d.tap("我的").tap("点击立即登录").type("et_username", user).type("et_pwd", pwd).tap("btn_login");
        }
        d.tap("交易");
    }

    private State state() {
        return d.server().state;
    }

    private State.User user(String name) {
        for (State.User u : state().users) if (u.username.equals(name)) return u;
        throw new AssertionError(name);
    }

    private State.Listing listing(String id) {
        for (State.Listing l : state().listings) if (l.id.equals(id)) return l;
        throw new AssertionError(id);
    }

    private List<State.Order> dealOrders() {
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : state().orders) if (o.kind.equals("deal")) out.add(o);
        return out;
    }

    private String code() {
        return state().smsCode("test");
    }

    private String wrongCode() {
        return code().equals("000000") ? "111111" : "000000";
    }

    /** Types into a field of a form, scrolling the form up until the field shows. */
    private void typeBelow(String id, String text) {
        for (int i = 0; i < 5 && d.find(id) == null; i++) d.drag(null, -150);
        d.type(id, text);
    }

    private String field(int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Without a network the user asks for a code and cancels the dialog before the failure comes back. */
    private void sendThenCancelOffline() {
        state().offline = true;
        d.find("btn_send").performClick();
        d.find("btn_cancel").performClick();
        d.waitSeconds(1);
        state().offline = false;
        assertEquals("验证码发送失败", d.lastToast());
        assertNull(d.find("edit_yzm"));
    }

    private static void inOrder(List<String> texts, String... items) {
        for (int i = 1; i < items.length; i++) {
            assertTrue(texts.toString(), texts.indexOf(items[i - 1]) >= 0 && texts.indexOf(items[i - 1]) < texts.indexOf(items[i]));
        }
    }

    /** E1: listings on sale newest first, refreshed by a pull, paged at the end, sorted by price; the sold ones. */
    @Test
    public void listingsOnSaleAndSoldSortedPagedRefreshed() {
        d = Device.start(MainActivity.class);
        d.tap("以后再说");
        for (int i = 1; i <= 11; i++) {
            State.Listing l = new State.Listing();
            l.id = String.valueOf(900 + i);
            l.gid = "3";
            l.uid = "3";
            l.account = "31";
            l.title = "萌宠号" + i;
            l.prices = String.valueOf(i);
            l.time = String.format("2024-07-%02d 10:00:00", i);
            l.status = 1;
            state().listings.add(l);
        }
        d.tap("交易");
        assertFalse(d.texts().contains("萌宠号11"));
        d.drag("deal_recycler", 300);
        inOrder(d.texts(), "萌宠号11", "萌宠号10");
        for (int i = 0; i < 6 && !d.texts().contains("没有更多数据了"); i++) d.drag("deal_recycler", -700);
        inOrder(d.texts(), "魔域迷城幻兽号", "开心农场物语20级号", "没有更多数据了");

        d.tap("rank_price");
        inOrder(d.texts(), "价格", "90级满V仙侠号", "三国高战号", "H5剑影江湖号");
        d.tap("rank_price");
        inOrder(d.texts(), "萌宠号1", "萌宠号2", "萌宠号3");
        // the sort changed twice before the first answer is handled: the list is of the last sort
        View sort = d.find("rank_price");
        sort.performClick(); // 时间
        pause(1000);
        sort.performClick(); // 价格, highest first
        d.waitSeconds(1);
        inOrder(d.texts(), "90级满V仙侠号", "三国高战号", "H5剑影江湖号");

        d.tap("filtrate_status").tap("最新成交");
        List<String> t = d.texts();
        assertTrue(t.toString(), t.contains("仙侠平民号") && t.contains("成交时间 : 2024-05-20 12:00:00"));
        assertFalse(t.contains("萌宠号1"));
    }

    /** E2: the game filter searches the games on sale, the list shows the chosen game's; a status brings back all. */
    @Test
    public void filtersListingsByGame() {
        tradeAs(null, null);
        d.tap("filtrate_game").type("edit_search", "三国").tap("text_search");
        assertTrue(d.texts().contains("三国战歌"));
        assertFalse(d.texts().contains("仙侠奇缘"));
        d.tap("三国战歌");
        List<String> t = d.texts();
        assertTrue(t.toString(), t.contains("三国高战号") && !t.contains("90级满V仙侠号") && !t.contains("H5剑影江湖号"));
        d.tap("filtrate_status").tap("最新出售");
        assertTrue(d.texts().containsAll(List.of("全部", "90级满V仙侠号", "H5剑影江湖号")));
    }

    /**
     * E3: a listing's detail; the buyer's notice must be agreed, cancelling it leaves; an order paid by
     * Alipay or WeChat: the billing stand-ins leave it unpaid and the listing on sale.
     */
    @Test
    public void buysListingByAlipayAndWechatUnpaid() {
        tradeAs("test", "123456");
        d.tap("三国高战号");
        assertTrue(d.texts().containsAll(List.of("￥150", "区服：S1 烽火", "小号：关云长", "五星名将六个")));
        d.tap("btn_buy").tap("btn_sure");
        assertEquals("请同意买家须知", d.lastToast());
        d.tap("btn_cancel");
        assertTrue(d.current() instanceof DealDetailActivity);
        d.tap("btn_buy").tap("check_know").tap("btn_sure").tap("btn_pay");
        assertEquals("支付失败！", d.lastToast());
        d.tap("image_wx_check").tap("btn_pay");
        assertEquals("请安装微信后在进行授权登录", d.lastToast());
        List<State.Order> orders = dealOrders();
        assertEquals(2, orders.size());
        for (State.Order o : orders) {
            assertEquals("deal/102/test/150.0/false", o.kind + "/" + o.target + "/" + o.username + "/" + o.money + "/" + o.paid);
        }
        assertEquals("zfb", orders.get(0).payway);
        assertEquals("wx", orders.get(1).payway);
        assertEquals(1, listing("102").status);
        assertTrue(d.current() instanceof DealPayActivity);
    }

    /**
     * E4: sell a sub-account: the form's checks in order, the seller's notice, an empty and a wrong code;
     * then with a screenshot and the right code it waits for review; modify it from my trades.
     */
    @Test
    public void sellsAccountThenModifiesIt() {
        tradeAs("test", "123456");
        d.tap("image_sell").tap("仙侠奇缘").tap("btn_submit");
        assertEquals("请选择小号", d.lastToast());
        d.tap("仙侠小号一");
        typeBelow("edit_server", "双线2服");
        typeBelow("edit_price", "0");
        d.tap("btn_submit");
        assertEquals("请输入售价(1-999999元)", d.lastToast());
        d.type("edit_price", "200");
        typeBelow("edit_title", "68级仙侠号");
        typeBelow("edit_describe", "全套神装");
        typeBelow("edit_secondary", "5678");
        // the gallery answers with one picture
        for (int i = 0; i < 5 && d.find("image_photo") == null; i++) d.drag(null, -150);
        d.tap("image_photo");
        Intent pick = d.leftApp().get(d.leftApp().size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(d.current().getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(d.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        d.tap("btn_submit");
        assertTrue(d.texts().contains("本次出售可得2000平台币"));
        d.tap("btn_sure");
        assertEquals("请输入售价(1-999999元)", d.lastToast()); // the notice not agreed: confirm takes no tap
        sendThenCancelOffline();
        d.tap("btn_submit");
        d.tap("check_know").tap("btn_send").type("edit_yzm", wrongCode()).tap("btn_sure");
        assertEquals("验证码错误", d.lastToast());
        assertEquals(15, state().listings.size());
        d.type("edit_yzm", code()).tap("btn_sure");
        assertEquals("提交成功，等待审核", d.lastToast());
        assertTrue(d.current() instanceof MainActivity);
        State.Listing l = state().listings.get(15);
        assertEquals("1/11/双线2服/200/2000/68级仙侠号/全套神装/5678/0",
                l.uid + "/" + l.account + "/" + l.server + "/" + l.prices + "/" + l.gathering + "/" + l.title + "/"
                        + l.describe + "/" + l.secondary_code + "/" + l.status);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, state().uploads.get(l.pics.get(0)));

        d.tap("image_deal_record");
        assertTrue(d.texts().contains("68级仙侠号"));
        d.tap("修改");
        assertTrue(d.texts().contains("修改商品"));
        assertEquals("已选游戏：仙侠奇缘/200/68级仙侠号", field(R.id.text_game_choose) + "/" + field(R.id.edit_price) + "/" + field(R.id.edit_title));
        typeBelow("edit_price", "250");
        d.tap("btn_submit").tap("btn_send").type("edit_yzm", code()).tap("check_know").tap("btn_sure");
        assertEquals("提交成功，等待审核", d.lastToast());
        assertEquals(16, state().listings.size());
        assertEquals("250", l.prices);
    }

    /** E5: my trades by tab: all, bought (how to use it), selling (take one off), sold. */
    @Test
    public void myTradesByTabAndTakeOff() {
        tradeAs("player2", "654321");
        d.tap("image_deal_record");
        inOrder(d.texts(), "仙侠平民号", "三国高战号", "90级满V仙侠号");
        d.tap("已购买");
        assertTrue(d.texts().contains("仙侠平民号"));
        assertFalse(d.texts().contains("三国高战号"));
        d.tap("使用方法");
        assertTrue(String.join("", d.texts()).contains("二级密码：8888"));
        d.tap("知道了").tap("出售中");
        inOrder(d.texts(), "三国高战号", "90级满V仙侠号");
        d.tap("下架");
        assertEquals("下架成功", d.lastToast());
        assertEquals(-2, listing("102").status);
        assertEquals(1, listing("101").status);
        inOrder(d.texts(), "已下架", "三国高战号", "修改", "90级满V仙侠号", "下架");
        d.tap("已出售");
        assertTrue(d.texts().contains("暂无记录"));
    }

    /** E6: the trading notice opens from the trading tab and closes. */
    @Test
    public void showsTradingNotice() {
        tradeAs(null, null);
        d.tap("交易须知");
        assertTrue(d.current() instanceof DealNoticeActivity);
        assertTrue(String.join("", d.texts()).contains("账号一经售出，不支持退换"));
        d.tap("image_finish");
        assertTrue(d.current() instanceof MainActivity);
    }

    /**
     * E7: recycle a sub-account: it must be chosen, the notice agreed, the code right (a stalled server
     * fails the request after 10 s); the recycle price comes in as platform coins, the record shows it
     * and redeeming pays them back, if there are enough.
     */
    @Test
    public void recyclesAccountAndRedeemsIt() {
        tradeAs("test", "123456");
        d.tap("image_notice").tap("btn_recycle");
        assertEquals("请选择要回收的小号", d.lastToast());
        d.tap("仙侠奇缘").tap("仙侠小号一");
        assertTrue(d.texts().contains("仙侠奇缘  仙侠小号一  回收价45元"));
        d.tap("btn_recycle");
        assertTrue(d.texts().contains("本次出售可得450平台币"));
        d.tap("btn_sure");
        assertEquals("请同意卖家须知", d.lastToast());
        sendThenCancelOffline();
        d.tap("btn_recycle");
        d.tap("check_know").tap("btn_send").type("edit_yzm", wrongCode());
        synchronized (state()) { // the server stalls: the request gives up after its 10 s
            d.tap("btn_sure");
        }
        assertEquals("回收失败", d.lastToast());
        d.tap("btn_sure");
        assertEquals("验证码错误", d.lastToast());
        assertEquals(100, user("test").money);
        d.type("edit_yzm", code()).tap("btn_sure");
        assertEquals("回收成功", d.lastToast());
        assertEquals(550, user("test").money);
        State.Listing r = state().recycles.get(1);
        assertEquals("11/3", r.account + "/" + r.status);
        inOrder(d.texts(), "已回收", "仙侠小号一", "赎回", "三国小号");
        d.tap("赎回");
        assertEquals("赎回成功", d.lastToast());
        assertEquals(100, user("test").money);
        assertEquals(4, r.status);
        inOrder(d.texts(), "已赎回", "仙侠小号一", "三国小号", "赎回");

        user("test").money = 10;
        d.tap("赎回");
        assertEquals("平台币余额不足", d.lastToast());
        assertEquals(3, state().recycles.get(0).status);
    }

    /** E7: player3's many games, scrolled: each row shows its own game's benefits alone. */
    @Test
    public void recycleGamesShowTheirOwnBenefits() {
        tradeAs("player3", "111111");
        d.tap("image_notice").drag("recycler_recycle_game", -2000);
        RecyclerView rv = (RecyclerView) d.find("recycler_recycle_game");
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.game_name)).getText().toString();
            int shown = 0;
            for (int id : new int[]{R.id.benefit_1, R.id.benefit_2, R.id.benefit_3}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) shown++;
            }
            for (State.Game g : state().games) if (g.gamename.equals(name)) assertEquals(name, g.fuli.size(), shown);
        }
    }

    /** Buying, selling, my trades and the recycle records send a logged-out user to log in. */
    @Test
    public void loggedOutUserIsSentToLogin() {
        tradeAs(null, null);
        d.tap("三国高战号").tap("btn_buy");
        assertTrue(d.current() instanceof LoginActivity);
        d.back().back().tap("image_sell");
        assertTrue(d.current() instanceof LoginActivity);
        d.back().tap("image_deal_record");
        assertTrue(d.current() instanceof LoginActivity);
        d.back().tap("image_notice").tap("text_tab_record");
        assertTrue(d.current() instanceof LoginActivity);
        assertTrue(dealOrders().isEmpty());
        // logged in there, the recycle screen shows the user's games
        d.type("et_username", "test").type("et_pwd", "123456").tap("btn_login");
        assertTrue(d.current() instanceof AccountRecycleActivity);
        assertTrue(d.texts().containsAll(List.of("仙侠奇缘", "三国战歌")));
    }
}
