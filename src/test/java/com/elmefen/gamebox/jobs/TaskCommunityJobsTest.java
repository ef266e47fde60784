/*
 * Robolectric tests drive the task center, trial tasks, sign-in, the daily topic with its
 * comments, invites, news and the transfer page through a scripted Device and a simulated server.
 * Most tests first change the server's State, adding tasks, trials or comments or removing
 * records, and then navigate, so the screens load those rows. login() assigns d itself and returns
 * it, so a test can chain its taps. shows() checks texts in screen order, failThenRetry() pages a
 * list through a failed load, and comment() seeds comments. After each test the device is stopped
 * and the static login is cleared.
 */
package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.ui.SafeActivity;
import com.elmefen.gamebox.ui.ServiceActivity;
import com.elmefen.gamebox.ui.TaskActivity;
import com.elmefen.gamebox.ui.TaskClassifyActivity;
import com.elmefen.gamebox.util.MyApplication;

import cn.jiguang.share.android.api.JShareInterface;
import gamebox.device.Device;
import gamebox.server.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** G：任务中心、试玩任务、签到、每日话题、邀请好友、活动资讯、福利转游 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TaskCommunityJobsTest {
    /**
     * Set by login() or Device.start in each test; end() stops only this device.
     */
    Device d;

    @After
    public void end() {
        d.stop();
        MyApplication.logout();
    }

    /** 以 test 登录（我的 → 点击立即登录），停在“我的” */
    private Device login() {
        // Puts off the update offer and logs in as test from the Me tab; the returned device sits
        // on the screen that follows the login.
        d = Device.start(MainActivity.class);
        return d.tap("以后再说").tap("我的").tap("点击立即登录")
                .type("et_username", "test").type("et_pwd", "123456").tap("btn_login");
    }

    private State.User me() {
        // The tests read this user's gold and sign-ins after logging in as test, so they treat
        // user "1" as that account.
        return d.server().state.user("1");
    }

    /** 屏幕上依次显示这些文字 */
    private void shows(String... parts) {
        // Joining with " | " means a part such as "A | B" passes only when B's text directly
        // follows A's in texts() order; the whole joined screen is the failure message.
        String screen = String.join(" | ", d.texts());
        for (String p : parts) assertTrue(screen, screen.contains(p));
    }

    /** 断网时把这个列表滚到底（下一页加载失败），网络恢复后点重试，再滚到底 */
    private void failThenRetry(String list) {
        // Offline, the scroll's next-page request fails and shows the retry row; back online, the
        // retry and another scroll fetch the page, and callers then check its rows.
        d.server().state.offline = true;
        d.scrollToEnd(list);
        d.server().state.offline = false;
        d.tap("加载失败，点击重试").scrollToEnd(list);
    }

    /** 一条评论（回复）：kind、target、pid 同 State.Comment */
    private void comment(String id, String kind, String target, String pid, String content) {
        // pid "0" makes a top-level comment on target, while a comment's id as pid makes a reply
        // to it; every seeded comment is by user 3.
        State.Comment c = new State.Comment();
        c.id = id;
        c.kind = kind;
        c.target = target;
        c.pid = pid;
        c.uid = "3";
        c.content = content;
        c.time = "2024-06-09 09:00:00";
        d.server().state.comments.add(c);
    }

    /** G1：新手任务领奖，重复领取被拦下；未完成的任务去做；列表滚动后未完成的任务不显示成灰色；成就任务领奖，未完成的首次充值看说明 */
    @Test
    public void claimsANoviceTaskReward() {
        login();
        // Eight junior tasks (ids 91 to 98) make the list longer than one screen, so the scroll
        // below reuses rows.
        for (int i = 1; i <= 8; i++) { // 比一屏多的新手任务
            State.Task t = new State.Task();
            t.id = String.valueOf(90 + i);
            t.tid = t.id;
            t.kind = "junior";
            t.title = "新任务" + i;
            t.rule = "realname";
            d.server().state.tasks.add(t);
        }
        d.tap("btn_task").tap("cl_new").tap("领取奖励");
        assertEquals("领取成功，获得50金币", d.lastToast());
        // The 50-coin reward takes the gold from 500 to 550.
        assertEquals(550, me().gold);
        shows("绑定手机 | +50金币 | 绑定手机号 | 已完成");
        d.tap("已完成");
        assertEquals("请不要重复领取任务奖励", d.lastToast());
        // The duplicate claim leaves the gold at 550.
        assertEquals(550, me().gold);
        d.tap("进行中"); // 实名认证（tid 17）
        assertTrue(d.current() instanceof SafeActivity);
        // After the scroll, every button not showing "done" must use colorPrimary, so reused rows
        // keep no grey from finished tasks.
        d.back().drag("rv_task", -3000);
        RecyclerView rv = (RecyclerView) d.find("rv_task");
        int primary = d.current().getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView button = rv.getChildAt(i).findViewById(R.id.task_btn);
            if (!button.getText().toString().equals("已完成")) assertEquals(primary, button.getCurrentTextColor());
        }
        // With no recharges for user 1 and no orders for test, the first-recharge achievement
        // stays unfinished.
        d.server().state.recharges.removeIf(c -> c.uid.equals("1")); // 没有充值过
        d.server().state.orders.removeIf(o -> o.username.equals("test"));
        d.back().tap("cl_achievement").tap("领取奖励"); // 成就任务：邀请好友
        assertEquals("领取成功，获得100金币", d.lastToast());
        // The achievement's 100 coins take the gold from 550 to 650.
        assertEquals(650, me().gold);
        shows("邀请好友 | +100金币 | 邀请一位好友注册 | 已完成", "评论达人 | +50金币 | 发表一条游戏评论 | 进行中");
        d.tap("进行中"); // 首次充值（tid 16）：说明看完关掉，回到任务中心
        shows("首次充值 | 在任意游戏内充值一次 | 知道了");
        assertTrue(d.current() instanceof TaskClassifyActivity);
        d.tap("知道了");
        assertTrue(d.current() instanceof TaskActivity);
    }

    /** G3 与 G1：签到页签到后，每日任务“每日签到”可领奖；未完成时显示任务说明 */
    @Test
    public void signsInAndClaimsTheDailyTask() {
        login().tap("btn_task").tap("cl_daily").tap("进行中");
        shows("每日签到 | 在签到页面签到即可");
        d.tap("close").back().tap("cl_sign");
        shows("签到成功，已签到 1 天");
        // One sign-in is recorded for user 1.
        assertEquals(1, me().signins.size());
        d.back().tap("cl_daily").tap("领取奖励");
        assertEquals("领取成功，获得10金币", d.lastToast());
        // The daily task's 10 coins give 500 + 10 = 510.
        assertEquals(510, me().gold);
    }

    /** G2：领取试玩任务，玩过后领奖，记录里是已完成 */
    @Test
    public void acceptsATrialAndClaimsItsReward() {
        login().tap("btn_task").tap("cl_game");
        shows("最新任务 | 仙侠奇缘升到30级", "热门任务 | 三国战歌主公20级");
        d.tap("仙侠奇缘升到30级").tap("tv_get");
        assertEquals("领取成功", d.lastToast());
        shows("领取任务后在盒子里下载游戏，用盒子账号登录完成 | 领取奖励");
        // The same button first accepts the trial and, once the game has been played, claims its
        // reward: 500 + 50 = 550.
        d.tap("tv_get");
        assertEquals("领取成功，获得50金币", d.lastToast());
        assertEquals(550, me().gold);
        shows("1人完成", "登录完成 | 已完成");
        d.back().tap("task_record");
        shows("仙侠奇缘升到30级", "+50金币 | 已完成");
    }

    /** G2：人数已满的不能领；没玩过的领取后“进行中”打开游戏 */
    @Test
    public void trialButtonFollowsItsState() {
        login().tap("btn_task").tap("cl_game").tap("剑影江湖H5首日登录");
        shows("限1人 | 人数已满");
        // A full trial must record no new run when tapped.
        int runs = d.server().state.trialRuns.size();
        d.tap("tv_get");
        assertEquals(runs, d.server().state.trialRuns.size());
        d.back().tap("三国战歌主公20级").tap("tv_get");
        shows("登录完成 | 进行中");
        d.tap("tv_get");
        assertTrue(d.current() instanceof GameDetailsLIActivity);
        // Opening the game to play pays nothing, so the gold stays 500.
        assertEquals(500, me().gold);
    }

    /** G2：热门任务和试玩记录的下一页加载失败，点重试取回的是同一页 */
    @Test
    @Config(qualifiers = "w360dp-h560dp")
    public void trialPagesRetryAFailedPage() {
        login();
        for (char n = 'A'; n <= 'J'; n++) { // 再十个热门任务，热门第二页是 I、J；都领过，记录第二页是种子里的两个
            State.Trial t = new State.Trial();
            t.tid = "90" + n;
            t.gameid = "2";
            t.title = "冲级挑战" + n;
            t.box_type = "1";
            t.people = 100;
            t.hot = true;
            d.server().state.trials.add(t);
        }
        // A run in state "0" for every hot trial, the seeded ones included, fills the record list
        // past one page.
        for (State.Trial t : d.server().state.trials) {
            if (!t.hot) continue;
            State.Record x = new State.Record();
            x.id = "run" + t.tid;
            x.uid = "1";
            x.kind = "trial";
            x.target = t.tid;
            x.state = "0";
            d.server().state.trialRuns.add(x);
        }
        d.tap("btn_task").tap("cl_game");
        failThenRetry("rv_task_2");
        shows("冲级挑战J");

        d.tap("task_record");
        failThenRetry("rv_task_record");
        shows("三国战歌主公20级");
    }

    /** G4：点赞（只能一次）、打开评论看回复、回复（不能为空）、写评论 */
    @Test
    public void likesRepliesAndCommentsOnTheTopic() {
        login().tap("首页").tap("专题");
        shows("话题 | 聊聊你的第一款手游", "我的第一款是仙侠奇缘");
        d.tap("iv_like");
        assertEquals("点赞成功", d.lastToast());
        // The like is stored on comment 306 under user 1; the second tap is refused without a
        // second entry.
        assertTrue(d.server().state.comment("306").likes.contains("1"));
        d.tap("iv_like");
        assertEquals("您已经点过赞了", d.lastToast());
        d.tap("我的第一款是仙侠奇缘");
        shows("评论详情 | 老玩家 | 我的第一款是仙侠奇缘", "全部回复 | player3 | 我也是");
        d.tap("cl_comment").tap("btn_submit");
        assertEquals("请输入内容", d.lastToast());
        d.type("et_content", "我也玩过").tap("btn_submit");
        assertEquals("发表成功", d.lastToast());
        State.Comment reply = d.server().state.comments.get(d.server().state.comments.size() - 1);
        // The reply is attached to comment 305, the one whose details are open.
        assertEquals("305 我也玩过", reply.pid + " " + reply.content);
        d.back().tap("cl_comment").type("et_content", "第一款是消消乐").tap("btn_submit");
        State.Comment c = d.server().state.comments.get(d.server().state.comments.size() - 1);
        // A comment written from the topic page targets topic 2 with pid "0", as user 1.
        assertEquals("2 0 1 第一款是消消乐", c.target + " " + c.pid + " " + c.uid + " " + c.content);
    }

    /** G4：分享话题链接，往期话题换到另一个话题；未登录时分享去登录 */
    @Test
    public void sharesTheTopicAndOpensAPastOne() {
        // Started logged out, so sharing first leads to the login screen.
        d = Device.start(MainActivity.class);
        d.tap("以后再说").tap("专题").tap("topic_share");
        assertTrue(d.current() instanceof LoginActivity);
        d.type("et_username", "test").type("et_pwd", "123456").tap("btn_login").tap("topic_share").tap("socialize_imageview_qq");
        assertEquals("分享成功", d.lastToast());
        // The shared link carries the topic id 2.
        assertTrue(JShareInterface.getLastShareParams().getUrl().endsWith("welcome/topic?id=2"));
        d.tap("past_topic").tap("你最喜欢哪个游戏的新手引导？");
        shows("话题 | 你最喜欢哪个游戏的新手引导？", "三国战歌的引导最清楚");
    }

    /** G4：话题评论和评论回复的下一页加载失败，点重试取回的是同一页 */
    @Test
    public void topicPagesRetryAFailedPage() {
        d = Device.start(MainActivity.class);
        for (char n = 'A'; n <= 'J'; n++) {
            comment("80" + n, "topic", "2", "0", "话题评论" + n); // 新的一页在前，种子里的评论到第二页
            comment("81" + n, "topic", "2", "305", "回复" + n);
        }
        d.tap("以后再说").tap("专题");
        failThenRetry("rv_topic");
        d.tap("我的第一款是仙侠奇缘");
        // The newest replies come first, so seeded reply J shows on the first page and the seeded
        // one only on the second.
        shows("评论详情", "回复J");
        failThenRetry("rv_reply");
        shows("player3 | 我也是");
    }

    /** G5：邀请人数和奖励，分享邀请链接；平台没有邀请信息时提示 */
    @Test
    public void invitesFriendsByTheLink() {
        login().tap("首页").tap("邀请好友");
        shows("每邀请一位好友奖励5元 | 2 | 已邀请好友 | 10 | 已获得奖励");
        // Removing the invite title makes the invite button report missing platform info; the
        // title is put back for the real share.
        String title = d.server().state.texts.remove("invite_title");
        d.tap("btn_invate");
        assertEquals("平台未填写邀请信息！", d.lastToast());
        d.server().state.texts.put("invite_title", title);
        // The one-second wait lets the share's result toast arrive.
        d.tap("btn_invate").tap("socialize_imageview_wechat").waitSeconds(1);
        assertEquals("分享成功", d.lastToast());
        assertEquals("邀请好友，一起赚平台币", JShareInterface.getLastShareParams().getTitle());
        assertTrue(JShareInterface.getLastShareParams().getUrl().endsWith("welcome/index?uid=1"));
        d.find("btn_invate").performClick(); // and Back before the answer has come: no share dialog
        d.back();
        assertTrue(d.current() instanceof MainActivity);
        // The latest dialog is the earlier share dialog, already closed, so no new one opened
        // after Back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** G6：新闻和活动两页，打开一篇资讯 */
    @Test
    public void opensANewsArticle() {
        d = Device.start(MainActivity.class);
        d.tap("以后再说").tap("活动");
        shows("仙侠奇缘新版本公告", "游戏盒子六月版本更新");
        d.tap("游戏活动");
        shows("仙侠奇缘端午活动");
        // Switching back to the news tab, the article image opens the details of the first news
        // item.
        d.tap("游戏新闻").tap("event_image");
        shows("资讯详情 | 仙侠奇缘新版本公告 新版本加入跨服竞技。");
    }

    /** G7：我的 → 福利转游，去联系客服 */
    @Test
    public void transferPageLeadsToService() {
        // The transfer page opens from the Me tab where login() leaves the user, and its service
        // button leads to ServiceActivity.
        login().tap("福利转游");
        shows("可以申请转到其它游戏继续使用");
        d.tap("联系客服");
        assertTrue(d.current() instanceof ServiceActivity);
        shows("800000000");
    }
}
