package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.elmefen.gamebox.network.HttpUrl;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.ui.PaymentsRecordActivity;
import com.elmefen.gamebox.ui.PtbActivity;
import com.elmefen.gamebox.util.MyApplication;

import gamebox.device.Device;
import gamebox.server.State;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Area F: platform coins, VIP, payment records, rebates (the phone of the start command). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoneyJobsTest {
    Device d;

    @After
    public void end() {
        d.stop();
        MyApplication.logout();
    }

    /** Logged in as test (100 platform coins), on the Me tab. */
    private Device me() {
        d = Device.start(MainActivity.class);
        return d.tap("以后再说").tap("我的").tap("点击立即登录")
                .type("et_username", "test").type("et_pwd", "123456").tap("btn_login");
    }

    private List<State.Order> orders() {
        return d.server().state.ordersOf("test");
    }

    /** F1: balance; a recharge by Alipay and one by WeChat each leave a real order, unpaid. */
    @Test
    public void rechargesPlatformCoins() {
        me().tap("my_ptb_parent");
        assertTrue(d.texts().contains("100"));
        int before = orders().size();

        d.tap("500平台币").tap("支付宝支付").tap("立即充值");
        assertEquals("支付失败", d.lastToast());
        State.Order o = orders().get(orders().size() - 1);
        assertEquals("ptb", o.kind);
        assertEquals("zfb", o.payway);
        assertEquals(50.0, o.money, 0);
        assertFalse(o.paid);

        // the own amount chosen but left empty: asked for it, nothing ordered
        d.tap("ptb_ll_4").tap("立即充值");
        assertEquals("请输入充值数量", d.lastToast());
        // a harmless mistake: 0 coins orders nothing
        d.type("ptb_et", "0").tap("立即充值");
        assertEquals("下单失败", d.lastToast());
        assertEquals(before + 1, orders().size());

        // WeChat installed: the order is made, the request is not handed on (unpaid) and the screen closes
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        d.type("ptb_et", "250").tap("微信支付").tap("立即充值");
        assertEquals("签名失败!", d.lastToast());
        o = orders().get(orders().size() - 1);
        assertEquals("wx", o.payway);
        assertEquals("250平台币", o.product.replace(".0", ""));
        assertFalse(o.paid);
        assertFalse(d.current() instanceof PtbActivity);
        assertEquals(100, d.server().state.user("1").money);
    }

    /** F2: a VIP plan ordered (unpaid), then the introduction. */
    @Test
    public void buysVipAndReadsIntroduction() {
        me().tap("cv_user").tap("9999元");
        assertTrue(d.texts().contains(RuntimeEnvironment.getApplication().getString(com.elmefen.gamebox.R.string.buyVip_5)));
        d.tap("支付宝支付").tap("立即开通");
        assertEquals("支付失败！", d.lastToast());
        State.Order o = orders().get(orders().size() - 1);
        assertEquals("vip", o.kind);
        assertEquals(9999.0, o.money, 0);
        assertEquals("4", o.product);
        assertFalse(o.paid);

        d.tap("会员说明");
        WebView intro = d.current().findViewById(com.elmefen.gamebox.R.id.wv_vip_intro);
        assertEquals(HttpUrl.vip_intro, shadowOf(intro).getLastLoadedUrl());
    }

    /** F3: coin recharges paged (the first page shows, the end loads the next), then game payments. */
    @Test
    public void listsPaymentRecords() {
        me();
        for (int i = 1; i <= 12; i++) {
            State.Order o = new State.Order();
            o.orderid = "yx" + i;
            o.kind = "ptb";
            o.payway = i % 2 == 0 ? "wx" : "zfb";
            o.username = "test";
            o.product = i + "0平台币";
            o.money = i;
            o.time = String.format("2024-07-%02d 10:00:00", i);
            d.server().state.orders.add(o);
        }
        d.tap("消费记录");
        assertTrue(d.texts().contains("2024-07-12 10:00:00"));
        assertTrue(d.texts().contains("12.00"));
        RecyclerView rv = (RecyclerView) d.find("charge_record_rv");
        assertEquals(11, rv.getAdapter().getItemCount()); // page 1 of 2 and the footer
        // the user pulls the list up at its end
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f, y = rv.getHeight() * 0.8f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
        d.waitSeconds(2);
        assertEquals(14, rv.getAdapter().getItemCount()); // 13 orders with the seeded one
        rv.scrollToPosition(13);
        d.waitSeconds(0.5);
        assertTrue(d.texts().contains("2024-06-01 09:00:00"));
        assertTrue(d.texts().contains("没有更多的记录了"));

        d.tap("游戏充值");
        assertTrue(d.texts().contains("充值游戏"));
        assertTrue(d.texts().contains("三国战歌"));
        assertTrue(d.texts().contains("仙侠奇缘"));
        assertTrue(d.texts().contains("68"));
        // the system recreates the screen (the phone turned): the page still shows game payments
        d.current().recreate();
        d.waitSeconds(0.5);
        assertTrue(d.texts().contains("三国战歌"));
        assertFalse(d.texts().contains("2024-07-12 10:00:00"));

        // without a network the records open empty
        d.back();
        d.server().state.offline = true;
        d.tap("消费记录");
        d.server().state.offline = false;
        assertTrue(d.current() instanceof PaymentsRecordActivity);
        assertFalse(d.texts().contains("12.00"));
    }

    /** F4: eligible recharges, an application (with a missing field first), the records, a re-application. */
    @Test
    public void appliesForRebates() {
        me().tap("申请返利");
        assertTrue(d.texts().contains("148")); // 仙侠奇缘 on 2024-06-05: 100 + 48
        // a refresh that the server answers without a list (the name not found) empties the page
        d.server().state.userByName("test").username = "test0";
        d.drag("rebate_refresh", 600);
        assertFalse(d.texts().contains("148"));
        d.server().state.userByName("test0").username = "test";
        d.drag("rebate_refresh", 600);
        assertTrue(d.texts().contains("148"));
        d.tap("button_rebate_apply"); // 三国战歌 on 2024-06-06
        assertTrue(d.texts().contains("2024-06-06"));
        d.tap("submit_btn");
        assertEquals("区服信息为空", d.lastToast());
        d.type("rebate_info_zone", "S2 长坂").type("rebate_info_role_name", "张飞").tap("submit_btn"); // role id left out: optional
        assertEquals("申请已提交，请等待审核", d.lastToast());
        State.Rebate b = d.server().state.rebates.get(1);
        assertEquals("2", b.gid);
        assertEquals("2024-06-06", b.time);
        assertEquals("张飞", b.rolename);
        assertEquals(30, b.money);
        assertEquals("0", b.state);
        assertFalse(d.texts().contains("2024-06-06")); // applied: no longer offered

        d.tap("返利记录").tap("被驳回,请重新申请");
        assertTrue(d.texts().contains("角色ID不符"));
        d.type("rebate_info_zone", "S1 烽火").type("rebate_info_role_name", "赵云").type("rebate_info_role_id", "10010")
                .tap("submit_btn");
        assertEquals("申请已提交，请等待审核", d.lastToast());
        State.Rebate again = d.server().state.rebates.get(0);
        assertEquals("0", again.state);
        assertEquals("10010", again.roleid);
    }
}
