/*
 * Logs in with account and password and closes on success, returning to the screen that opened it.
 * Saved accounts are loaded once in onCreate into accounts. The map prefills the form, feeds the
 * username drop-down and supplies the matching password when a suggestion is picked. login()
 * checks the fields, runs the login request on a background thread and, on result code "1", saves
 * the account and updates the global login state before finishing. The register screen is opened
 * for a result, and result code 200 from it also closes this screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.db.UserLoginInfoDao;
import com.elmefen.gamebox.domain.RealLoginResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.RegisterDialogUtil;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * 账号密码登录；登录成功后回到打开它的界面。保存过的账号可从用户名下拉中选择
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /** 注册界面注册并登录成功时返回 200 */
    private static final int REQUEST_REGISTER = 1;

    private AutoCompleteTextView et_username;
    private EditText et_pwd;
    /**
     * Saved account names mapped to their passwords; it is read once in onCreate and not reloaded
     * after a login.
     */
    private Map<String, String> accounts;
    /**
     * username and password are kept in fields so the background task and its result handler use
     * the values read when login started.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.navigation_title, R.id.tv_back, "登录");
        et_username = findViewById(R.id.et_username);
        et_pwd = findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);

        // 最近登录的账号先填好，其它保存过的账号在下拉里
        accounts = UserLoginInfoDao.getInstance(context).getUserLoginInfos();
        // The first key of the map fills both fields; with no saved accounts the form stays empty.
        if (!accounts.isEmpty()) {
            String last = accounts.keySet().iterator().next();
            et_username.setText(last);
            et_pwd.setText(accounts.get(last));
        }
        et_username.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(accounts.keySet())));
        // Suggestions appear after one typed character; tapping the field opens the full list
        // without typing.
        et_username.setThreshold(1);
        et_username.setOnClickListener(this);
        et_username.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is used to look up its saved password.
                et_pwd.setText(accounts.get(parent.getItemAtPosition(position).toString()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_username:
                // The drop-down is opened only when there are saved accounts to show.
                if (!accounts.isEmpty()) {
                    et_username.showDropDown();
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forget:
                startActivity(new Intent(context, ForgetPwdActivity.class));
                break;
        }
    }

    private void login() {
        username = et_username.getText().toString().trim();
        // The username is trimmed but the password is sent exactly as typed, spaces included.
        password = et_pwd.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RegisterDialogUtil.showDialog(context, "登录中，请稍后...");
        // The request runs in doInBackground, off the main thread, and the result is handled in
        // onPostExecute on the main thread, where views and toasts can be used.
        new AsyncTask<Void, Void, RealLoginResult>() {
            @Override
            protected RealLoginResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult result) {
                RegisterDialogUtil.dismissDialog();
                if ("1".equals(result.getA())) {
                    UserLoginInfoDao dao = UserLoginInfoDao.getInstance(context);
                    // An existing entry for this name is deleted before saving, so each name is
                    // stored once with its latest password.
                    if (dao.findUserLoginInfoByName(username)) {
                        dao.deleteUserLoginByName(username);
                    }
                    dao.saveUserLoginInfo(username, password);
                    // The global fields are set before saveLogin so it stores the id, name and
                    // role of this login.
                    MyApplication.username = username;
                    MyApplication.id = result.getC().getId();
                    MyApplication.isLogined = true;
                    MyApplication.role = result.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role);
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    // Finishing returns to the caller, which sees the new login state, for example
                    // through its onResume.
                    finish();
                } else {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功时注册界面已登录好
        if (requestCode == REQUEST_REGISTER && resultCode == 200) {
            finish();
        }
    }
}
