/*
 * Runs the account security screen, where the user binds or rebinds a phone number, changes the
 * password, renames the nickname and opens identity verification. isBinding() asks the server for
 * the account's binding status and stores the result in state and phoneNumber. onClick reads state
 * to decide whether tapping the phone row opens the bind dialog or the change-binding dialog. Each
 * network call runs in an AsyncTask or an OkHttp callback and updates views in its completion
 * method. isBinding() runs again after a bind or unbind and on every onStart, so the rows keep
 * matching the server.
 */
package com.elmefen.gamebox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.BindResult;
import com.elmefen.gamebox.domain.CancelBind;
import com.elmefen.gamebox.domain.CheckBindResult;
import com.elmefen.gamebox.domain.YzmResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.CountDownTimerUtils;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.BindDialog;
import com.elmefen.gamebox.view.WancmsDialog;

import okhttp3.Request;

/**
 * Acts as the single click handler for every tappable row and the back arrow, dispatching on the
 * view id.
 */
public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private RelativeLayout rl_bind, rl_changePassword, rl_nickname, rl_identity, rl_changebind;
    private TextView textView, tvNickName, tvIdentity, tvPhone;
    /**
     * Binding status copied from the server; the existing comment marks 0 as unbound. It stays 0
     * until the first status reply arrives, so a tap before then always opens the bind dialog.
     */
    private int state = 0;
    /**
     * Last bound phone number from isBinding(); it is shown in the change-binding dialog and is
     * empty until the status request succeeds.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();

        rl_bind = findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(this);
        rl_changePassword = findViewById(R.id.rl_changepassword);
        rl_changePassword.setOnClickListener(this);
        tvNickName = findViewById(R.id.safe_nickname);
        // Seeds the nickname label from the app-wide role value; a successful rename later writes
        // both this label and that value.
        tvNickName.setText(MyApplication.role);
        textView = findViewById(R.id.navigation_title);
        textView.setText("安全中心");
        rl_nickname = findViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(this);
        rl_identity = findViewById(R.id.rl_identity);
        rl_identity.setOnClickListener(this);
        tvPhone = findViewById(R.id.safe_phonebingding);
        tvIdentity = findViewById(R.id.safe_bingding);
        imageView = findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
        // First status request; onStart() issues another, so a fresh launch sends two.
        isBinding();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bind:
                // state decides the flow: 0 opens the bind dialog, any other value opens the
                // dialog that removes the current binding.
                if (state == 0) {
                    //点击进入绑定手机界面
                    final BindDialog bindDialog = new BindDialog(SafeActivity.this, 1);
                    // Giving the dialog an EditText view is a common way to let the soft keyboard
                    // show for the dialog's own input fields.
                    bindDialog.setView(new EditText(SafeActivity.this));
                    // Outside touches are ignored so that a half-typed phone number and code are
                    // not lost by accident.
                    bindDialog.setCanceledOnTouchOutside(false);
                    bindDialog.show();
                    bindDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            hideKeyboard();
                            bindDialog.dismiss();
                        }

                        @Override
                        public void doBind(String nick, String yzm) {
                            // The bind request blocks, so it runs in doInBackground off the UI
                            // thread, and the result is handled in onPostExecute back on the UI
                            // thread.
                            new AsyncTask<Void, Void, BindResult>() {
                                @Override
                                protected BindResult doInBackground(Void... params) {
                                    return GetDataImpl.getInstance(SafeActivity.this).getBindingUrl(MyApplication.id, nick, yzm);
                                }

                                @Override
                                protected void onPostExecute(BindResult result) {
                                    super.onPostExecute(result);
                                    // This result code is compared as an int, unlike the string
                                    // "1" checks used for the other responses.
                                    if (result.getA() == 1) {
                                        Toast.makeText(SafeActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(SafeActivity.this, result.getB(), Toast.LENGTH_SHORT).show();
                                    }
                                    LogUtils.e(result.getB());
                                    // Refreshing the status moves state away from 0 after a
                                    // successful bind, so the next tap on the row opens the
                                    // change-binding dialog.
                                    isBinding();
                                    bindDialog.dismiss();
                                    hideKeyboard();
                                }
                            }.execute();
                        }

                        @Override
                        public void getCode(String phone, final Button btn_get_identifycode) {
                            // Requests a verification code for the typed phone; the "1" argument
                            // is passed as given.
                            NetWork.getInstance().requestYzmUrl(phone, "1", new OkHttpClientManager.ResultCallback<YzmResult>() {
                                @Override
                                public void onResponse(YzmResult response) {
                                    if (response.getA().equals("1")) {
                                        //获取验证码成功后，开始倒计时
                                        Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                        // The dialog's own button is handed to the countdown
                                        // helper, so the countdown runs on the button that was
                                        // pressed.
                                        new CountDownTimerUtils(SafeActivity.this,
                                                btn_get_identifycode, 60000, 1000).start();
                                    } else {
                                        Toast.makeText(SafeActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Network failures are silently ignored here; the button stays
                                // usable and no countdown starts.
                                @Override
                                public void onError(Request request, Exception e) {

                                }
                            });
                        }
                    });
                }
                //点击进入修改绑定界面
                else {
                    // Change-binding flow: the user requests a code for the phone already bound
                    // and confirms it to remove the binding.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SafeActivity.this);
                    View dialogView = LayoutInflater.from(SafeActivity.this).inflate(R.layout.dialog_changebind, null);
                    //设置对话框布局
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    TextView tvNumber = dialogView.findViewById(R.id.dialog_phonenumber);
                    // phoneNumber comes from the last isBinding() reply and is empty if that reply
                    // has not arrived.
                    tvNumber.setText("当前绑定的手机：" + phoneNumber);
                    final EditText etyzm = dialogView.findViewById(R.id.dialog_yzm);
                    final Button tvSend = dialogView.findViewById(R.id.dialog_send_yzm);
                    builder.create();
                    // show() builds and displays the dialog; the instance it returns is the one
                    // the cancel and confirm handlers dismiss.
                    final AlertDialog customAlert = builder.show();
                    dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlert.dismiss();
                            hideKeyboard();
                        }
                    });
                    dialogView.findViewById(R.id.dialog_send_yzm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No phone number is sent here, unlike the bind flow; only the "7"
                            // argument and the callback are passed.
                            NetWork.getInstance().requestYzmbindUrl("7", new OkHttpClientManager.ResultCallback<YzmResult>() {
                                @Override
                                public void onResponse(YzmResult response) {
                                    if (response.getA().equals("1")) {
                                        Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                        // Counts down on the dialog's send button, the same way
                                        // the bind dialog's button is handled.
                                        new CountDownTimerUtils(SafeActivity.this, tvSend, 60000, 1000).start();
                                    } else {
                                        Toast.makeText(SafeActivity.this, "修改失败：" + response.getB(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {

                                }
                            });
                        }
                    });
                    dialogView.findViewById(R.id.dialog_determine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AsyncTask<Void, Void, CancelBind>() {
                                @Override
                                protected CancelBind doInBackground(Void... params) {
                                    // The code is read and trimmed from the input field when the
                                    // background task runs, not when the task is created.
                                    return GetDataImpl.getInstance(SafeActivity.this).getcancelBindingUrl(etyzm.getText().toString().trim());
                                }

                                @Override
                                protected void onPostExecute(CancelBind bind) {
                                    super.onPostExecute(bind);
                                    // The server's message is shown whether the unbind succeeded
                                    // or failed, then the status is reloaded to update state and
                                    // the phone label.
                                    Toast.makeText(SafeActivity.this, bind.getB(), Toast.LENGTH_SHORT).show();
                                    isBinding();
                                    customAlert.dismiss();
                                    hideKeyboard();
                                }
                            }.execute();
                        }
                    });
                }
                break;
            case R.id.rl_changepassword:
                // Password change reuses BindDialog with mode 2; doBind receives the dialog's two
                // input strings.
                final BindDialog bindDialog = new BindDialog(SafeActivity.this, 2);
                bindDialog.setView(new EditText(SafeActivity.this));
                bindDialog.setCanceledOnTouchOutside(false);
                bindDialog.show();
                bindDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        hideKeyboard();
                        bindDialog.dismiss();
                    }

                    @Override
                    public void doBind(String nick, String yzm) {
                        new AsyncTask<Void, Void, YzmResult>() {
                            @Override
                            protected YzmResult doInBackground(Void... params) {
                                // doBind's two strings are forwarded to setPassUrl in the same
                                // order, followed by the user id.
                                return GetDataImpl.getInstance(SafeActivity.this).setPassUrl(nick, yzm, MyApplication.id);
                            }

                            @Override
                            protected void onPostExecute(YzmResult yzmResult) {
                                super.onPostExecute(yzmResult);
                                // A null result ends the handler without any message to the user.
                                if (yzmResult == null) {
                                    return;
                                }
                                // On success the session is ended, because the old credentials no
                                // longer match and the user has to log in again.
                                if (yzmResult.getA().equals("1")) {
                                    Toast.makeText(SafeActivity.this, yzmResult.getB() + "，请重新登陆", Toast.LENGTH_SHORT).show();
                                    //注销后，退出登陆
                                    MyApplication.logout();
                                }
                                //修改密码失败不做注销处理
                                else
                                    Toast.makeText(SafeActivity.this, yzmResult.getB(), Toast.LENGTH_SHORT).show();
                            }
                        }.execute();
                        // The dialog closes as soon as the request starts, without waiting for the
                        // result.
                        bindDialog.dismiss();
                        hideKeyboard();
                    }

                    @Override
                    public void getCode(String phone, Button btn_get_identifycode) {

                    }
                });
                break;
            case R.id.rl_nickname:
                // Renaming needs a logged-in user; otherwise the tap opens the login screen
                // instead.
                if (MyApplication.isLogined) {
                    final WancmsDialog nicknameDialog = new WancmsDialog(context, null, 2);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the
                    // dialog's text field.
                    nicknameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    nicknameDialog.setView(new EditText(context));
                    nicknameDialog.setCanceledOnTouchOutside(false);
                    nicknameDialog.show();
                    nicknameDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            nicknameDialog.dismiss();
                            nicknameDialog.toggleKeyboard();
                        }

                        @Override
                        public void doBind(final String name) {
                            new AsyncTask<Void, Void, YzmResult>() {
                                @Override
                                protected YzmResult doInBackground(Void... params) {
                                    return GetDataImpl.getInstance(context).getChangeNameUrl(MyApplication.id, name);
                                }

                                @Override
                                protected void onPostExecute(YzmResult yzmResult) {
                                    super.onPostExecute(yzmResult);
                                    // Only on success are the label, the app-wide role and the
                                    // saved nickname all updated to the new name, so the three
                                    // stay consistent.
                                    if (yzmResult.getA().equals("1")) {
                                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                                        tvNickName.setText(name);
                                        MyApplication.role = name;
                                        //保存修改后的昵称
                                        Util.savenichen(context, name);
                                    } else
                                        Toast.makeText(context, yzmResult.getB(), Toast.LENGTH_SHORT).show();
                                }
                            }.execute();
                            // Dismissed right after the task starts; the label updates later, when
                            // the reply comes back.
                            nicknameDialog.dismiss();
                            nicknameDialog.toggleKeyboard();
                        }
                    });
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_identity:
                // Identity verification also requires login; a guest is sent to the login screen.
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, AuthenticationActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_back:
                finish();
            default:
                break;
        }
    }


    /**
     * Fetches binding and verification status in the background and applies it on the UI thread;
     * it also runs after every bind or unbind attempt.
     */
    public void isBinding() {
        new AsyncTask<Void, Void, CheckBindResult>() {
            @Override
            protected CheckBindResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(SafeActivity.this).getcheckBindingUrl();
            }

            @Override
            protected void onPostExecute(CheckBindResult data) {
                super.onPostExecute(data);
                // A null reply leaves state, phoneNumber and both labels unchanged.
                if (data == null) {
                    return;
                }
                // Only a "1" code updates anything; any other code keeps the previous values.
                if (data.getA() != null && data.getA().equals("1")) {
                    //获取是否绑定手机状态码，0-未绑定
                    state = data.getC().getState();
                    //获取已绑定的手机号
                    tvPhone.setText(phoneNumber = data.getC().getPhoneNumber());
                    //是否认证
                    if (data.getC().getCheck() == 0) {
                        // A check value of 0 means not verified; every other value shows the
                        // verified label.
                        tvIdentity.setText("未认证");
                    } else
                        tvIdentity.setText("已认证");
                }
            }
        }.execute();

    }

    /**
     * onStart runs each time the screen returns to the foreground, for example after
     * AuthenticationActivity closes, so the verification label is refreshed then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isBinding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        // toggleSoftInput flips the keyboard's current visibility instead of forcing it hidden, so
        // it assumes the keyboard is open when this is called.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
