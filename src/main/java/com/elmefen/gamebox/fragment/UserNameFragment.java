/*
 * Runs a username registration screen: initView wires the eye icon, register button and agreement
 * link to onClick, which validates the text fields and sends a register request off the main
 * thread with AsyncTask. If the server reports success, the form's root view is written to a PNG
 * file and doLogin sends a login request. That request reuses the username and password that
 * onClick stored in fields, so doLogin must only run after that validation. A successful login
 * stores the credentials through UserLoginInfoDao, fills the static session fields on
 * MyApplication, saves them with Util.saveLogin and closes the host activity with result 200.
 * RegisterDialogUtil shows a progress dialog around each request.
 */
package com.elmefen.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.db.UserLoginInfoDao;
import com.elmefen.gamebox.domain.RealLoginResult;
import com.elmefen.gamebox.domain.RegisterResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.ui.UerAgreementActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.RegisterDialogUtil;
import com.elmefen.gamebox.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * 用户名注册
 */
public class UserNameFragment extends BaseFragment implements View.OnClickListener {


    private EditText et_username;

    private EditText et_yzm;

    private EditText et_password;

    private Button btn_register;

    /**
     * Set in onClick before the register request and read again by doLogin.
     */
    private String username;

    private String password;

    private String password2;

    private TextView tv_ageement;

    private RelativeLayout root;

    //是否显示密码
    private boolean is_pwdshow = false;

    /**
     * Eye icon; each click flips is_pwdshow and the input type of both password fields.
     */
    private ImageView iv_pwdishow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the inherited fragment_view and keeps the host activity in the inherited
        // context, which the toasts, dialog and requests below use. initView must come after the
        // inflate because it looks up views in fragment_view.
        fragment_view = inflater.inflate(R.layout.fragment_user_name, container, false);
        context = getActivity();
        initView();
        return fragment_view;
    }

    private void initView() {
        root = fragment_view.findViewById(R.id.root);
        iv_pwdishow = fragment_view.findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);
        btn_register = fragment_view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        et_username = fragment_view.findViewById(R.id.et_username);
        et_password = fragment_view.findViewById(R.id.et_pwd);
        et_yzm = fragment_view.findViewById(R.id.et_yzm);
        tv_ageement = fragment_view.findViewById(R.id.tv_agreement);
        tv_ageement.setOnClickListener(this);
    }


    /**
     * Every click first hides the soft keyboard, then branches on the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        /// 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (view.getId()) {
            case R.id.iv_pwdishow:
                if (iv_pwdishow != null) {
                    // is_pwdshow holds the current state, so each click switches et_password and
                    // et_yzm together to the opposite mode and swaps the icon to match.
                    if (is_pwdshow) {///隐藏密码
                        is_pwdshow = false;
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                        //输入框显示的是密码
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable passwordText = et_password.getText();
                        //将光标移动到文字最后（因为默认光标在最前面）
                        Selection.setSelection(passwordText, passwordText.length());


                        //输入框显示的是密码
                        et_yzm.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable yzmText = et_yzm.getText();
                        //将光标移动到文字最后（因为默认光标在最前面）
                        Selection.setSelection(yzmText, yzmText.length());

                    } else {///显示密码
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                        is_pwdshow = true;
                        ///输入框显示的是文字
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable passwordText = et_password.getText();
                        //将光标移动到文字最后（因为默认光标在最前面）
                        Selection.setSelection(passwordText, passwordText.length());

                        ///输入框显示的是文字
                        et_yzm.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable yzmText = et_yzm.getText();
                        //将光标移动到文字最后（因为默认光标在最前面）
                        Selection.setSelection(yzmText, yzmText.length());

                    }
                }
                break;
            case R.id.btn_register:
                // The two password fields are read crosswise: the text of et_yzm becomes password
                // and is what gets sent and stored, while et_password's text only serves as the
                // confirmation it must equal.
                username = et_username.getText().toString();
                password2 = et_password.getText().toString();
                password = et_yzm.getText().toString();
                // Matches any single character in the range U+4E00 to U+9FA5, and find() below
                // rejects input containing one anywhere. No other characters are checked, so
                // "abc_12" (6 characters, none in range) passes.
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");

                // Emptiness is checked first, so the toast names the missing field before any
                // length or character rule runs.
                if (TextUtils.isEmpty(username)) {

                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (TextUtils.isEmpty(password)) {

                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password2)) {

                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length must be 6 to 12 inclusive: "abcde" (5) is rejected, while "abcdef123456"
                // (12) passes.
                if (username.length() < 6 || username.length() > 12 || pattern.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 || pattern.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compared only after both values have passed the length and character rules.
                if (!password.equals(password2)) {

                    Toast.makeText(context, "请保证前后输入的密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress dialog stays up while the register request runs and is dismissed in
                // onPostExecute.
                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                new AsyncTask<Void, Void, RegisterResult>() {


                    @Override
                    protected RegisterResult doInBackground(Void... voids) {
                        // Runs on a background thread and sends the agent id from APPUtil along
                        // with the credentials.
                        return GetDataImpl.getInstance(context).requestNormalRegisterUrl(username, password, APPUtil.getAgentId(context));
                    }


                    @Override
                    protected void onPostExecute(RegisterResult registerResult) {
                        super.onPostExecute(registerResult);
                        // Dismissal errors are printed and ignored, so the result is still
                        // handled.
                        if (RegisterDialogUtil.isShowing()) {///如果登录dialog正在显示着，则立即消失
                            try {
                                RegisterDialogUtil.dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An integer 1 in getA() means the account was created; any other value
                        // shows the server message from getB().
                        if (registerResult.getA() == 1) {
                            //弹出登录中的线程（界面已销毁时不弹，如注册中转屏）
                            if (!context.isDestroyed()) {
                                // This dialog is dismissed by doLogin's onPostExecute once the
                                // login response arrives.
                                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                            }
                            //先将EditText中的文字显示出来，然后再取出它的画图缓存
                            //注：在不显示EditText内容的情况下，得到的缓存将会是一片空白
                            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            // While the password field is switched to visible text, the root
                            // layout's drawing cache is written to test.png. The field is then set
                            // back to a password type before logging in.
                            saveBitmap(createBMP(root));
                            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            //登录
                            doLogin();
                        } else {
                            Toast.makeText(context, registerResult.getB(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }.execute();
                break;

            case R.id.tv_agreement:
                // Opens the user agreement screen; no result is expected back.
                startActivity(new Intent(context, UerAgreementActivity.class));

                break;


        }
    }

    /**
     * 登录请求
     */
    private void doLogin() {


        // Logs in with the username and password fields that onClick set before registration
        // succeeded.
        new AsyncTask<Void, Void, RealLoginResult>() {


            @Override
            protected RealLoginResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult realLoginResult) {
                super.onPostExecute(realLoginResult);
                if (RegisterDialogUtil.isShowing()) {///如果登录dialog正在显示着，则立即消失
                    try {
                        RegisterDialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Here success is the string "1", unlike the integer check on the register result.
                if (realLoginResult.getA().equals("1")) {


                    // The lookup uses the name returned by the server, while delete and save use
                    // the local username. Either branch ends with one saved entry holding the
                    // current password.
                    if (!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(realLoginResult.getC().getUsername())) {
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    } else {
                        UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    }
                    // Static fields on MyApplication hold the logged-in session; Util.saveLogin
                    // stores the same id, name and role with the flag "1".
                    MyApplication.username = username;
                    MyApplication.id = realLoginResult.getC().getId();
                    MyApplication.isLogined = true;
                    MyApplication.role = realLoginResult.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role);

                    Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                    // Result code 200 goes to the activity that started the host, and then the
                    // host activity finishes.
                    context.setResult(200);
                    context.finish();
                    context.finish();
                } else {
                    Toast.makeText(context, realLoginResult.getB(), Toast.LENGTH_SHORT).show();
                }

            }

        }.execute();
    }


    /**
     * Builds the view's drawing cache and returns that cached bitmap as the view is drawn at this
     * moment.
     */
    private Bitmap createBMP(View v) {
        v.buildDrawingCache();
        return v.getDrawingCache();
    }


    private void saveBitmap(Bitmap bm) {
        try {
            // Each call overwrites test.png in the app's private files directory.
            File f = new File(context.getFilesDir(), "test.png");

            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Write failures are printed and otherwise ignored, so the login still proceeds.
            e.printStackTrace();
        }
    }
}
