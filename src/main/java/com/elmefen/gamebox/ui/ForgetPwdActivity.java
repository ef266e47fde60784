/*
 * Resets a password using a verification code sent for the entered account. The code button
 * validates the account and calls requestYzmUrl; when that succeeds, it starts a 60-second
 * countdown on the button. The submit button validates all four fields in a fixed order, shows a
 * progress dialog, runs requestForgetPwdUrl in an AsyncTask, and closes the screen on success.
 * Every click first hides the soft keyboard, and the eye icon switches both password fields
 * between masked and visible.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.YzmResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.CountDownTimerUtils;
import com.elmefen.gamebox.util.RegisterDialogUtil;

import java.util.regex.Pattern;

import okhttp3.Request;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_username;
    private EditText et_password;
    private EditText et_pwd2;
    private EditText et_yzm;
    private Button btn_register;
    private TextView tv_title;
    private ImageView iv_back;
    private String username;
    private String password;
    private String password2;
    private String yzm;
    private Context context;
    /**
     * find() fails validation if even one character in the U+4E00–U+9FA5 range appears anywhere in
     * the text.
     */
    private Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");//用于判断是否含有汉字
    private ImageView visi;
    /**
     * Tracks whether the passwords are currently visible; it starts false to match the masked
     * fields.
     */
    private boolean isvisi = false;
    private Button btn_get_identifycode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Stored so the anonymous callbacks below can use the activity for toasts, dialogs and
        // network calls.
        context = this;
        initView();
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
    }

    private void initView() {
        tv_title = findViewById(R.id.navigation_title);
        tv_title.setText("忘记密码");
        visi = findViewById(R.id.iv_pwdishow);
        visi.setOnClickListener(this);
        iv_back = findViewById(R.id.tv_back);
        iv_back.setOnClickListener(this);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_pwd);
        et_yzm = findViewById(R.id.et_yzm);
        et_pwd2 = findViewById(R.id.et_pwd2);
        et_pwd2.setOnClickListener(this);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_get_identifycode = findViewById(R.id.btn_get_identifycode);
        btn_get_identifycode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before the switch, so this happens for every clicked view.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_register:
                // Copied into fields so the background task reads the values as they were when the
                // button was tapped.
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                password2 = et_pwd2.getText().toString();
                yzm = et_yzm.getText().toString();
                // The checks run in order, and the first failure shows its toast and stops. Empty
                // checks come before format checks; e.g. "abc12" is not empty but fails the
                // 6-to-12 length rule.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入绑定的手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(yzm)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password2.length() < 6 || password2.length() > 12 || pat.matcher(password2).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!password.equals(password2)) {
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                } else if (yzm.length() != 6) {
                    Toast.makeText(context, "验证码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown before the task starts and dismissed first thing in
                // onPostExecute.
                RegisterDialogUtil.showDialog(context, "重置密码中，请稍后...");
                new AsyncTask<Void, Void, YzmResult>() {

                    @Override
                    protected YzmResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(context).requestForgetPwdUrl(username, yzm, password, password2, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(YzmResult registerResult) {
                        super.onPostExecute(registerResult);
                        // Dismissal is wrapped so that an exception there does not stop the result
                        // handling below.
                        try {
                            RegisterDialogUtil.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result returns quietly; the dialog is already dismissed and the
                        // screen stays open.
                        if (registerResult == null) {
                            return;
                        }
                        // "1" in A means the reset succeeded; anything else toasts the server's B
                        // message.
                        if (registerResult.getA().equals("1")) {
                            Toast.makeText(context, "密码重置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, registerResult.getB(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }.execute();
                break;
            case R.id.iv_pwdishow:
                // Switching from visible back to masked restores the text class combined with the
                // password variation on both fields.
                if (isvisi) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visi.setImageResource(R.mipmap.wancms_eye_close);
                    isvisi = false;
                } else {
                    isvisi = true;
                    visi.setImageResource(R.mipmap.wancms_eye_open);
                    // Visible mode sets only the visible-password variation flag on both fields.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_get_identifycode:
                username = et_username.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the account is validated before requesting a code; "5" is passed through
                // unchanged as the second argument.
                NetWork.getInstance().requestYzmUrl(username, "5", new OkHttpClientManager.ResultCallback<YzmResult>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(YzmResult result) {

                        if (result.getA().equals("1")) {
                            // The countdown runs for 60000 ms in 1000 ms ticks on the code button,
                            // and it starts only after a successful response.
                            new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000).start();
                            Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

        }
    }

}
