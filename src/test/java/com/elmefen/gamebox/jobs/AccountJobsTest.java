package com.elmefen.gamebox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.network.HttpUrl;
import com.elmefen.gamebox.ui.MainActivity;
import com.elmefen.gamebox.util.MyApplication;

import gamebox.device.Device;
import gamebox.server.State;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs B1 to B10: the account screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest {
    Device d;

    @After
    public void end() {
        d.stop();
        MyApplication.logout();
    }

    private State state() {
        return d.server().state;
    }

    /** From the launcher's main screen to the login screen of 我的. */
    private Device toLogin() {
        d = Device.start(MainActivity.class);
        return d.tap("以后再说").tap("我的").tap("点击立即登录");
    }

    private Device login(String user, String password) {
        return d.type("et_username", user).type("et_pwd", password).tap("btn_login");
    }

    private String text(String id) {
        return ((EditText) d.find(id)).getText().toString();
    }

    /** B1: a wrong password is refused; saved accounts are offered and one picked logs in. */
    @Test
    public void logsInWithSavedAccounts() {
        toLogin();
        login("test", "000000");
        assertEquals("用户名或密码错误", d.lastToast());
        login("test", "123456");
        assertEquals("登录成功", d.lastToast());
        d.tap("iv_setting").tap("退出登录").tap("点击立即登录");
        login("player2", "654321");
        d.tap("iv_setting").tap("退出登录").tap("点击立即登录");
        assertEquals("player2", text("et_username"));
        assertEquals("654321", text("et_pwd"));
        d.tap("et_username").tap("test");
        assertEquals("123456", text("et_pwd"));
        d.tap("btn_login");
        assertTrue(d.texts().contains("用户名:test"));
        assertEquals("1", MyApplication.id);
    }

    /** B2: a taken name is refused by the server; a new one is registered and logged in. */
    @Test
    public void registersByUserName() {
        toLogin().tap("注册账号").tap("用户名注册");
        d.type("et_username", "player2").type("et_yzm", "abc123").type("et_pwd", "abc123").tap("btn_register");
        assertEquals("该账号已存在", d.lastToast());
        d.type("et_username", "newbie01").tap("btn_register");
        assertEquals("注册成功", d.lastToast());
        assertEquals("abc123", state().userByName("newbie01").password);
        assertTrue(d.texts().contains("用户名:newbie01"));
        // the screenshot of the form, password shown, is kept in the app's own storage only
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "test.png").exists());
    }

    /** B2, B3: the phone turns while the new account logs in: it is logged in all the same. */
    @Test
    public void registersWhileThePhoneTurns() throws Exception {
        toLogin().tap("注册账号").tap("用户名注册");
        d.type("et_username", "newbie02").type("et_yzm", "abc123").type("et_pwd", "abc123");
        registerTurning("newbie02");
        d.tap("手机注册").type("et_username", "13900002222").tap("获取验证码");
        d.type("et_pwd", "pass123").type("et_yzm", state().smsCode("13900002222"));
        registerTurning("13900002222");
    }

    /** Registers; once registered, the phone turns before the stand-in answers the login. */
    private void registerTurning(String name) throws InterruptedException {
        d.find("btn_register").performClick();
        for (int i = 0; i < 100 && state().userByName(name) == null; i++) Thread.sleep(50);
        Thread.sleep(500); // the answer to the registration waits on the phone's main thread
        synchronized (state()) { // the stand-in answers the login only after this block
            shadowOf(Looper.getMainLooper()).idle(); // registered: the login is sent
            d.current().recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        d.waitSeconds(1);
        assertEquals("注册成功", d.lastToast());
        assertEquals(name, MyApplication.username);
    }

    /** B3: a code for a new phone; a wrong code is refused, the right one registers and logs in. */
    @Test
    public void registersByPhoneWithCode() {
        toLogin().tap("注册账号");
        d.type("et_username", "13800138000").tap("获取验证码");
        assertEquals("该手机号已注册", d.lastToast());
        d.type("et_username", "13900001111").tap("获取验证码");
        assertEquals("验证码已经发送", d.lastToast());
        d.type("et_pwd", "pass123").type("et_yzm", "000000").tap("btn_register");
        assertEquals("验证码错误", d.lastToast());
        assertNull(state().userByName("13900001111"));
        d.type("et_yzm", state().smsCode("13900001111")).tap("btn_register");
        assertEquals("注册成功", d.lastToast());
        assertEquals("13900001111", state().userByName("13900001111").phone);
        assertTrue(d.texts().contains("用户名:13900001111"));
    }

    /** B2, B3: the forms check their fields on the phone before anything is sent. */
    @Test
    public void registrationFormsCheckFieldsFirst() {
        toLogin().tap("注册账号");
        d.type("et_username", "13900001111").type("et_pwd", "pass123").type("et_yzm", "12345").tap("btn_register");
        assertEquals("验证码格式错误", d.lastToast());
        d.type("et_yzm", "123456").type("et_pwd", "密码123456").tap("btn_register");
        assertEquals("密码只能由6到12位英文或数字组成", d.lastToast());
        d.tap("用户名注册").type("et_username", "新用户abc").type("et_yzm", "abc123").type("et_pwd", "abc123").tap("btn_register");
        assertEquals("账号只能由6到12位英文或数字组成", d.lastToast());
        d.type("et_username", "newbie01").type("et_pwd", "abc124").tap("btn_register");
        assertEquals("请保证前后输入的密码一致", d.lastToast());
        assertNull(state().userByName("13900001111"));
        assertNull(state().userByName("newbie01"));
    }

    /** B4: the code goes to the account's phone; the new password then logs in. */
    @Test
    public void resetsForgottenPassword() {
        toLogin().tap("忘记密码");
        d.type("et_username", "13911112222").tap("获取验证码");
        assertEquals("该账号不存在", d.lastToast());
        d.type("et_username", "13800138000").tap("获取验证码");
        d.type("et_pwd", "newpass1").type("et_pwd2", "newpass1").type("et_yzm", "000000").tap("确认修改");
        assertEquals("验证码错误", d.lastToast());
        d.type("et_yzm", state().smsCode("test")).tap("确认修改");
        assertEquals("密码重置成功", d.lastToast());
        assertEquals("newpass1", state().userByName("test").password);
        login("test", "newpass1");
        assertTrue(d.texts().contains("用户名:test"));
    }

    /** B5: the bound phone is shown, unbound with a code sent to it, then a new one bound. */
    @Test
    public void unbindsAndBindsPhone() {
        toLogin();
        login("test", "123456").tap("账号安全");
        assertTrue(d.texts().contains("13800138000"));
        d.tap("手机绑定");
        assertTrue(d.texts().contains("当前绑定的手机：13800138000"));
        d.tap("获取验证码").type("dialog_yzm", "000000").tap("确定");
        assertEquals("验证码错误", d.lastToast());
        d.tap("手机绑定").tap("获取验证码").type("dialog_yzm", state().smsCode("13800138000")).tap("确定");
        assertEquals("解绑成功", d.lastToast());
        assertEquals("", state().userByName("test").phone);
        assertTrue(d.texts().contains("未绑定"));
        d.tap("手机绑定").type("bind_et_first", "13700001234").tap("获取验证码");
        d.type("bind_et_second", state().smsCode("13700001234")).tap("确定");
        assertEquals("绑定成功", d.lastToast());
        assertEquals("13700001234", state().userByName("test").phone);
        assertTrue(d.texts().contains("13700001234"));
    }

    /** B6: a new nickname is kept; a wrong old password is refused, the right one changes it and logs out. */
    @Test
    public void changesNicknameAndPassword() {
        toLogin();
        login("test", "123456").tap("账号安全").tap("rl_nickname").type("dialog_et", "新的昵称").tap("修改");
        assertEquals("新的昵称", state().userByName("test").nickname);
        assertTrue(d.texts().contains("新的昵称"));
        assertEquals("新的昵称", MyApplication.role);
        d.tap("修改密码").type("bind_et_first", "wrongpw").type("bind_et_second", "abc789").tap("确定");
        assertEquals("原密码错误", d.lastToast());
        d.tap("修改密码").type("bind_et_first", "123456").type("bind_et_second", "abc789").tap("确定");
        assertEquals("修改成功，请重新登陆", d.lastToast());
        assertEquals("abc789", state().userByName("test").password);
        assertFalse(MyApplication.isLogined);
    }

    /** B7: a number with a wrong check digit is refused on the phone; a valid one is verified and then locked. */
    @Test
    public void verifiesRealName() {
        toLogin();
        login("test", "123456").tap("账号安全").tap("实名认证");
        d.type("authentication_et_name", "张三").type("authentication_et_number", "110105194912310021").tap("提交认证");
        assertEquals("身份证无效，不是合法的身份证号码", d.lastToast());
        assertEquals("", state().userByName("test").realname);
        d.type("authentication_et_number", "11010519491231002X").tap("提交认证");
        assertEquals("实名认证成功", d.lastToast());
        assertEquals("11010519491231002X", state().userByName("test").idCard);
        d.back();
        assertTrue(d.texts().contains("已认证"));
        d.tap("实名认证");
        assertEquals("张三", text("authentication_et_name"));
        assertFalse(d.find("authentication_btn_confirm").isEnabled());
    }

    /** B8: logging out in the settings clears the user and the saved login. */
    @Test
    public void logsOut() {
        toLogin();
        login("test", "123456").tap("iv_setting").tap("退出登录");
        assertFalse(MyApplication.isLogined);
        assertEquals("", MyApplication.username);
        assertTrue(d.texts().contains("点击立即登录"));
        assertFalse(d.texts().contains("用户名:test"));
    }

    /** B9: the agreement from the registration screen loads the agreement page. */
    @Test
    public void showsUserAgreement() {
        toLogin().tap("注册账号").tap("注册即同意《用户协议》");
        assertTrue(d.texts().contains("用户协议"));
        assertEquals(HttpUrl.agreement_url, shadowOf((WebView) d.current().findViewById(R.id.wv_useragreement_navigation)).getLastLoadedUrl());
    }

    /** B10: customer service shows the contacts and common questions of the stand-in. */
    @Test
    public void showsCustomerService() {
        toLogin();
        state().service.put("qq", "12345678");
        login("test", "123456").tap("联系客服");
        assertTrue(d.texts().contains("12345678"));
        assertTrue(d.texts().contains("忘记密码怎么办？"));
    }
}
