/*
 * Registers an account from a username, a password and an SMS code, then logs the new account
 * straight in. onCreateView wires the clicks and registers an SMSReceiver whose code fills the
 * code field; onDestroy unregisters it. onClick checks the input and either requests a code,
 * starting a 60-second countdown when the request succeeds, or runs the registration in an
 * AsyncTask. When the registration succeeds, doLogin logs in with the same username and password,
 * saves them through UserLoginInfoDao, sets the login fields of MyApplication, stores the login
 * with Util.saveLogin and finishes the host activity with result 200. The fields username,
 * password and yzm carry the input from onClick into the background tasks.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.db.UserLoginInfoDao;
import com.elmefen.gamebox.domain.RealLoginResult;
import com.elmefen.gamebox.domain.YzmResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.receiver.SMSReceiver;
import com.elmefen.gamebox.ui.UerAgreementActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.CountDownTimerUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.RegisterDialogUtil;
import com.elmefen.gamebox.util.Util;

import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 手机注册
 */

public class PhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_username; //用户名
    private EditText et_password;   //密码
    private EditText et_yzm;      //验证码
    private Button btn_register;  //注册按钮
    private Button btn_get_identifycode;    //获取验证码
    /**
     * Matches one character in the range U+4E00 to U+9FA5; find() therefore rejects any input that
     * contains such a character anywhere.
     */
    private Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
    private TextView tv_ageement;
    private String username;    //用户名
    private String password;    //密码
    private String yzm;         //验证码
    /**
     * Kept so onDestroy can unregister the same instance that onCreateView registered.
     */
    private SMSReceiver smsReceiver;
    private ImageView iv_pwdishow; //密码显示
    /**
     * Whether the password is shown in plain text; the eye icon flips it.
     */
    private boolean is_pwdshow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_phone, container, false);
        // context must be the host activity, since later code calls setResult, finish and
        // isDestroyed on it.
        context = getActivity();
        initView();
        smsReceiver = new SMSReceiver();
        smsReceiver.setOnReceiveSMSListener(new SMSReceiver.SMSReceiverListener() {
            @Override
            public void onReceived(String code) {
                et_yzm.setText(code);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // SMS_RECEIVED is an ordered broadcast, so priority 1000 puts this receiver ahead of
        // receivers with lower priority.
        intentFilter.setPriority(1000);
        // Registered on the activity rather than the fragment, so it must be unregistered in
        // onDestroy or it outlives the page.
        context.registerReceiver(smsReceiver, intentFilter);
        return fragment_view;
    }

    private void initView() {

        iv_pwdishow = fragment_view.findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);

        et_username = fragment_view.findViewById(R.id.et_username);

        et_password = fragment_view.findViewById(R.id.et_pwd);

        et_yzm = fragment_view.findViewById(R.id.et_yzm);

        btn_register = fragment_view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        btn_get_identifycode = fragment_view.findViewById(R.id.btn_get_identifycode);
        btn_get_identifycode.setOnClickListener(this);

        tv_ageement = fragment_view.findViewById(R.id.tv_agement);
        tv_ageement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every click, before the switch picks the action.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            case R.id.iv_pwdishow:   //显示密码
                if (iv_pwdishow != null) {
                    if (is_pwdshow) {
                        is_pwdshow = false;
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                        // Text class plus the password variation masks the characters again.
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable text = et_password.getText();
                        // Puts the caret back at the end of the text after the input type changes.
                        Selection.setSelection(text, text.length());
                    } else {
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                        is_pwdshow = true;
                        et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable text = et_password.getText();
                        Selection.setSelection(text, text.length());
                    }
                }

                break;
            case R.id.btn_get_identifycode:
                username = et_username.getText().toString();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length must be 6 to 12 inclusive: "abc12" (5) fails, "abcdef" (6) passes.
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // onError is empty, so a failed request shows no message and starts no countdown.
                NetWork.getInstance().requestYzmUrl(username, "4", new OkHttpClientManager.ResultCallback<YzmResult>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(YzmResult response) {
                        if (response.getA().equals("1")) {  //验证码发送成功
                            Toast.makeText(context, "验证码已经发送", Toast.LENGTH_SHORT).show();
                            // Counts down 60000 ms in 1000 ms steps on the code button.
                            new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000).start();
                        } else {
                            // B carries the server's message when A is not "1".
                            Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case R.id.btn_register:

                username = et_username.getText().toString();

                password = et_password.getText().toString();

                yzm = et_yzm.getText().toString();


                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(yzm)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Empty fields are reported before format errors, in the order account, password,
                // code.
                if (username.length() < 6 || username.length() > 12
                        || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code is checked only for length, exactly 6 characters of any kind.
                if (yzm.length() != 6) {
                    Toast.makeText(context, "验证码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shown before the task starts; onPostExecute closes it whatever the result.
                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                //注册的网络请求
                new AsyncTask<Void, Void, YzmResult>() {

                    @Override
                    protected YzmResult doInBackground(Void... params) {
                        // Runs off the main thread and reads the username, yzm and password fields
                        // set just above.
                        return GetDataImpl.getInstance(context).requestPhoneResgisterUrl(
                                username, yzm, password, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(YzmResult registerResult) {
                        super.onPostExecute(registerResult);
                        if (RegisterDialogUtil.isShowing()) {
                            try {
                                RegisterDialogUtil.dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A null result ends quietly; a result with A not "1" shows B. Either way
                        // the user stays on the form.
                        if (registerResult == null || !registerResult.getA().equals("1")) {
                            if (registerResult != null) {
                                Toast.makeText(context, registerResult.getB(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // The dialog is shown again because doLogin closes it when it finishes;
                        // not on an activity already destroyed (turned while registering).
                        if (!context.isDestroyed()) {
                            RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                        }
                        //注册成功之后的直接登录
                        doLogin();

                    }
                }.execute();

                break;
            case R.id.tv_agement:

                startActivity(new Intent(context, UerAgreementActivity.class));

                break;
        }
    }

    /**
     * Logs in with the username and password fields from the registration, then closes the dialog
     * that onPostExecute showed again.
     */
    private void doLogin() {

        new AsyncTask<Void, Void, RealLoginResult>() {
            @Override
            protected RealLoginResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context)
                        .requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult realLoginResult) {
                super.onPostExecute(realLoginResult);

                if (RegisterDialogUtil.isShowing()) {
                    try {
                        RegisterDialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (realLoginResult.getA().equals("1")) {
                    // If the returned username is already stored, the entry for username is
                    // deleted and saved again, so the saved password is the one just used.
                    if (!UserLoginInfoDao.getInstance(context).
                            findUserLoginInfoByName(realLoginResult.getC().getUsername())) {
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    } else {
                        UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    }
                    // Session state goes into static fields of MyApplication first, and
                    // Util.saveLogin then stores it from those fields.
                    MyApplication.username = username;
                    MyApplication.id = realLoginResult.getC().getId();
                    MyApplication.isLogined = true;

                    MyApplication.role = realLoginResult.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id,
                            MyApplication.username, MyApplication.role);

                    //注册成功
                    Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                    // Result code 200 is what the activity that started this one receives.
                    context.setResult(200);

                    context.finish();
                    // A second finish call on the same activity.
                    context.finish();
                } else {
                    Toast.makeText(context, realLoginResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        context.unregisterReceiver(smsReceiver);
    }
}
