/*
 * Robolectric tests drive the app through a scripted Device that talks to a simulated server,
 * covering the splash, routing from push extras, the main tabs and quick panel, the update offer,
 * the home page, the Me tab and avatar upload. Each test assigns the shared field d, either
 * straight on MainActivity through main() or through the splash. The helpers logIn and on read
 * that field, so they need it set first. Assertions compare what the screen shows (texts, current
 * activity, last toast) with the server's State, and several tests change that State mid-test to
 * steer the next answer.
 */
package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.ui.MallActivity;
import com.elmefen.gamebox.ui.MyGiftActivity;
import com.elmefen.gamebox.ui.RankActivity;
import com.elmefen.gamebox.ui.RebateActivity;
import com.elmefen.gamebox.ui.SettingActivity;
import com.elmefen.gamebox.ui.SplashActivity;
import com.elmefen.gamebox.util.MyApplication;

import gamebox.device.Device;
import gamebox.server.State;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Area A: the splash, push routing, the main screen, the update, the home page, the Me tab, the avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartHomeJobsTest {
    /**
     * Set by every test before any helper runs; end() stops only the device left here, so a test
     * that starts several devices stops the earlier ones itself.
     */
    Device d;

    @After
    public void end() {
        d.stop();
        // The login lives in static MyApplication state (headimgurl is read statically below), so
        // it is cleared here and the next test starts logged out.
        MyApplication.logout();
    }

    /** The main screen with the update offer put off. */
    private void main() {
        // A start without the splash shows the update offer first (see the update test), so it is
        // put off before any other tap.
        d = Device.start(MainActivity.class).tap("以后再说");
    }

    /** Logs in from the Me tab's login line. */
    private void logIn(String user, String password) {
        // Switches to the Me tab first, so it works from any tab of the main screen; d must
        // already be set, normally by main().
        d.tap("我的").tap("点击立即登录").type("et_username", user).type("et_pwd", password).tap("btn_login");
    }

    private boolean on(Class<? extends Activity> screen) {
        // isInstance also accepts subclasses and is false when current() is null, so a closed app
        // never matches any screen.
        return screen.isInstance(d.current());
    }

    // ---- A1 splash ----

    @Test
    public void splashGoesOnAfterFourSecondsOnSkipOrToItsAdsGame() {
        // Waiting 4.5 s passes the four-second splash timer; the first recorded push registration
        // must be of type box and carry a registration id.
        d = Device.start().waitSeconds(4.5);
        assertTrue(on(MainActivity.class));
        Map<String, String> push = d.server().state.pushes.get(0);
        assertEquals("box", push.get("type"));
        assertFalse(push.get("registration_id").isEmpty());
        d.stop();

        // Without a wait the splash is still showing, and skip must reach the main screen at once.
        d = Device.start();
        assertTrue(on(SplashActivity.class));
        d.tap("跳过");
        assertTrue(on(MainActivity.class));
        d.stop();

        // Starting at 1.1 s and polling at most 20 times 0.1 s keeps the tap before 3.1 s, so it
        // comes before the 4 s jump.
        d = Device.start().waitSeconds(1.1);
        for (int i = 0; i < 20 && !d.find("iv_splash").hasOnClickListeners(); i++) {
            d.waitSeconds(0.1); // until the ad (user/getloading, asked after 1 s) has come
        }
        d.tap("iv_splash");
        // The splash ad names a game by gid, and that game's name must appear on the details
        // screen.
        assertTrue(d.texts().contains(d.server().state.game(d.server().state.splash.gid).gamename));
        d.waitSeconds(3); // the jump after 4 s was called off
        assertTrue(on(GameDetailsLIActivity.class));
        d.back();
        assertTrue(on(MainActivity.class));
        d.stop();

        // Back during the splash, then 4 s more, past the timer: a null current screen shows that
        // no late jump reopened the app.
        d = Device.start().back(); // left during the splash: the app stays closed
        d.waitSeconds(4);
        assertNull(d.current());
    }

    // ---- A2 push routing ----

    @Test
    public void pushExtrasOpenTheirScreenOverMain() {
        // Extras are passed as key=value strings; the details screen opens over main, so Back
        // lands on MainActivity.
        d = Device.start("actionId=3", "gid='2'").waitSeconds(4.5);
        assertTrue(on(GameDetailsLIActivity.class));
        assertTrue(d.texts().contains("三国战歌"));
        d.back();
        assertTrue(on(MainActivity.class));
        d.stop();

        // The login made at the end of this step carries into the next device, because nothing
        // logs out between devices within one test.
        d = Device.start("actionId=5").waitSeconds(4.5); // coin recharge needs a login
        assertEquals("只有登录后才能充值平台币", d.lastToast());
        assertTrue(on(LoginActivity.class));
        d.type("et_username", "test").type("et_pwd", "123456").tap("btn_login");
        d.stop();

        d = Device.start("actionId=6").waitSeconds(4.5); // logged in now: rebates open
        assertTrue(on(RebateActivity.class));
        d.stop();

        // This action only toasts and leaves the user on the main screen.
        d = Device.start("actionId=8").waitSeconds(4.5);
        assertEquals("敬请期待", d.lastToast());
        assertTrue(on(MainActivity.class));
    }

    // ---- A3 main ----

    @Test
    public void mainTabsQuickPanelAndBackTwiceToLeave() {
        main();
        d.tap("交易");
        assertTrue(d.texts().contains(d.server().state.listings.get(0).title));
        d.tap("开服");
        // The joined list is searched because the server name may be part of a longer text view
        // rather than a whole entry.
        assertTrue(d.texts().toString().contains(d.server().state.servers.get(0).name));
        d.tap("我的");
        // The gold is set before logging in, so the panel's money request reads 480.
        d.server().state.user("1").gold = 480;
        logIn("test", "123456");
        d.tap("btn_main");
        List<String> panel = d.texts();
        assertTrue(panel.contains("用户名:test"));
        assertTrue(panel.contains("480")); // user/get_money
        d.tap("排行");
        assertTrue(on(RankActivity.class));
        d.back().back(); // back from the ranking, then the panel closes
        assertFalse(d.texts().contains("金币使用"));
        // The first Back only warns with a toast; the second Back closes the app, leaving no
        // current screen.
        d.back();
        assertEquals("再按一次退出程序", d.lastToast());
        assertTrue(on(MainActivity.class));
        d.back();
        assertNull(d.current());
    }

    // ---- A4 update ----

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // Started without main(), so the update offer is still showing with the server's update
        // text.
        d = Device.start(MainActivity.class);
        assertTrue(d.texts().contains(d.server().state.update.text));
        d.tap("立即更新");
        // The download goes to the public Downloads folder under a fixed name; the install intent
        // is the last one that left the app, with the APK MIME type.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk");
        assertTrue(apk.length() > 0);
        Intent install = d.leftApp().get(d.leftApp().size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/Download/游戏盒子.apk"));
    }

    @Test
    public void settingsCheckForUpdateOnDemand() {
        main();
        logIn("test", "123456");
        d.tap("iv_setting").tap("setting_rL_versionupdate");
        assertTrue(d.texts().contains("点击下载安装包"));
        d.tap("确定");
        assertEquals(Intent.ACTION_VIEW, d.leftApp().get(d.leftApp().size() - 1).getAction());
        String newer = d.server().state.update.version;
        // The server's version is lowered to the running one so the check answers "up to date",
        // then restored for the next step.
        d.server().state.update.version = "1"; // the running version
        d.tap("setting_rL_versionupdate");
        assertEquals("你的版本已经是最新的了", d.lastToast());
        d.server().state.update.version = newer;
        d.find("setting_rL_versionupdate").performClick(); // and Back before the answer has come: no update dialog
        d.back(); // the closed settings listen for downloads no more
        assertTrue(on(MainActivity.class));
        // The latest dialog is the earlier update offer, already closed; a new one would be the
        // latest and showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Matching by name prefix also catches inner or anonymous classes of SettingActivity, so
        // no receiver of the closed settings screen may remain registered.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(SettingActivity.class.getName()));
        }
    }

    // ---- A5 home ----

    @Test
    public void homeShowsBannerAndListsPerEdition() {
        main();
        assertTrue(d.texts().containsAll(List.of("仙侠奇缘", "三国战歌", "萌宠消消乐"))); // recommended
        // The banner's ViewPager is the first child of cb_tab; its current item picks the slide
        // whose gid decides the expected outcome.
        int shown = ((ViewPager) ((ViewGroup) d.find("cb_tab")).getChildAt(0)).getCurrentItem();
        String gid = d.server().state.slides.get(shown).gid; // the BT slides come first
        // A drag of 0 acts as a tap on the banner.
        d.drag("cb_tab", 0);
        // A slide with gid "0" has no game bound and only toasts; any other gid opens that game's
        // details.
        if (gid.equals("0")) {
            assertEquals("未绑定游戏！", d.lastToast());
        } else {
            assertTrue(on(GameDetailsLIActivity.class));
            assertTrue(d.texts().contains(d.server().state.game(gid).gamename));
            d.back();
        }
        d.tap("精装H5");
        List<String> h5 = d.texts();
        assertTrue(h5.containsAll(List.of("剑影江湖", "塔防小镇")));
        assertFalse(h5.contains("仙侠奇缘"));
        // recreate() rebuilds the activity as on rotation, and the H5 rows must still be shown
        // without the default edition's games.
        d.current().recreate(); // the phone turned: the pages the system rebuilds keep their edition
        d.waitSeconds(0.5);
        assertTrue(d.texts().containsAll(List.of("剑影江湖", "塔防小镇")));
        assertFalse(d.texts().contains("仙侠奇缘"));
    }

    @Test
    public void homeRefreshReloadsAndHotGamesPageAtTheBottom() {
        main();
        d.server().state.offline = true;
        // After this failed refresh, no rows remain from the earlier load.
        d.drag("game_nsv", 600); // a refresh that fails: the emptied lists keep no rows
        assertFalse(d.texts().contains("仙侠奇缘"));
        d.server().state.offline = false;
        // Edition "0" is the edition shown by default, and the score of 10 puts this game first
        // among the recommended after the next refresh.
        State.Game g = new State.Game();
        g.id = "101";
        g.gamename = "新游1";
        g.edition = "0";
        g.date = "2020-01-01";
        g.score = 10; // the best rated: first among the recommended
        g.downloadnum = 99;
        d.server().state.games.add(g);
        d.drag("game_nsv", 600); // pull down
        assertTrue(d.texts().contains("新游1"));
        d.drag("game_nsv", -20000); // to the end of the hot list: its second page
        d.drag("game_nsv", -20000); // and down to the rows it brought
        assertTrue(d.texts().contains("魔域迷城")); // the seed's least downloaded BT game, on page 2
    }

    @Test
    public void homeShortcutsOpenTheirScreenForThePagesEdition() {
        main();
        d.tap("金币商城");
        assertTrue(on(MallActivity.class));
        assertTrue(d.texts().contains(d.server().state.goods.get(0).name));
        // Back from the mall, the H5 page's ranking shortcut must list only H5 games.
        d.back().tap("精装H5").tap("排行榜");
        assertTrue(on(RankActivity.class));
        assertTrue(d.texts().contains("剑影江湖"));
        assertFalse(d.texts().contains("仙侠奇缘"));
    }

    // ---- A6 Me ----

    @Test
    public void meTabShowsTheAccountAndOpensItsEntries() {
        main();
        // Logged out, the gift entry leads to the login screen.
        d.tap("我的").tap("我的礼包"); // logged out: the login comes first
        assertTrue(on(LoginActivity.class));
        d.back();
        // The money is set before logging in so the Me tab shows 120.
        d.server().state.user("1").money = 120;
        logIn("test", "123456");
        List<String> me = d.texts();
        assertTrue(me.containsAll(List.of("测试玩家", "用户名:test", "120", "500")));
        // The test account has the VIP badge; the plain user in the next test has no such view at
        // all.
        assertTrue(d.find("vip_img") != null);
        d.tap("我的礼包");
        assertTrue(on(MyGiftActivity.class));
    }

    @Test
    public void noVipBadgeForAPlainUser() {
        main();
        logIn("player2", "654321");
        assertTrue(d.texts().contains("老玩家"));
        assertNull(d.find("vip_img"));
    }

    // ---- A7 avatar ----

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndKept() throws Exception {
        main();
        logIn("test", "123456");
        d.tap("btn_main").tap("usericon").tap("从相册选择");
        // A 200×300 PNG is written into the public Pictures folder, creating the folder first, and
        // handed back as the album's choice.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        d.pick(picture);
        assertEquals("成功", d.lastToast());
        // The avatar URL saved for user 1 must key a non-empty upload and equal the URL the app
        // keeps in MyApplication.
        String url = d.server().state.user("1").avatar;
        assertTrue(d.server().state.uploads.get(url).length > 0);
        assertEquals(url, MyApplication.headimgurl);
    }

    @Test
    public void avatarFromTheCameraAsksForStorageAndUploads() throws Exception {
        main();
        logIn("test", "123456");
        // Both permissions start denied, so the camera choice must first request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        d.tap("user_iv_icon");
        d.find("拍照").performClick(); // looked at before the phone answers: only the permission is asked, no camera yet
        // The next started activity is the permission request, not the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
        // After the wait the storage permission reads as granted, before the photo is handed back.
        d.waitSeconds(0.5);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
        // A 300×200 JPEG in a temp file stands for the camera's photo.
        File photo = File.createTempFile("camera", ".jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        d.pick(photo);
        assertEquals("成功", d.lastToast());
        assertFalse(d.server().state.user("1").avatar.isEmpty());

        // the album asks for storage first, then opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage denied again, the album still ends by sending an ACTION_PICK intent once
        // the permission step is done.
        d.tap("user_iv_icon").tap("从相册选择");
        assertEquals(Intent.ACTION_PICK, d.leftApp().get(d.leftApp().size() - 1).getAction());
    }
}
