/*
 * Collects two text fields for the security screens and passes them to a listener set by the
 * caller, which does the network work. Type 1 sets phone and numeric code inputs with a get-code
 * button; any other type sets two password inputs and hides that button. onClick re-reads both
 * trimmed fields on every tap and routes by view id. Cancel always calls doCancel, get-code needs
 * the first field, and confirm needs both; an empty required field ends at a toast. Call
 * setClicklistener before the dialog is used, because clicks do nothing without a listener.
 */
package com.elmefen.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;

/**
 * 安全中心的输入对话框。type 1：绑定手机，输入手机号和短信验证码；type 2：修改密码，输入原密码和新密码。
 * 取消、获取验证码和确定都交给 ClickListenerInterface，由调用者请求接口。
 */
public class BindDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    /**
     * 1 selects phone binding; every other value falls into the password-change branch.
     */
    private int type;
    private EditText etFirst;
    private EditText etSecond;
    private Button btnGetCode;
    private ClickListenerInterface clickListenerInterface;

    public BindDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    public interface ClickListenerInterface {
        void doCancel();

        /** type 1：手机号、验证码；type 2：原密码、新密码 */
        void doBind(String nick, String yzm);

        void getCode(String phone, Button btn_get_identifycode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind, null);
        setContentView(view);
        TextView title = view.findViewById(R.id.bind_title);
        etFirst = view.findViewById(R.id.bind_et_first);
        etSecond = view.findViewById(R.id.bind_et_second);
        btnGetCode = view.findViewById(R.id.btn_get_identifycode);
        if (type == 1) {
            title.setText("绑定手机");
            etFirst.setHint("请输入手机号");
            etFirst.setInputType(InputType.TYPE_CLASS_PHONE);
            etSecond.setHint("请输入验证码");
            etSecond.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            title.setText("修改密码");
            etFirst.setHint("请输入原密码");
            etFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etSecond.setHint("请输入新密码");
            etSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Hidden in password mode, so no code can be requested there even though the click
            // listener is still attached below.
            btnGetCode.setVisibility(View.GONE);
        }
        btnGetCode.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_determine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This returns before any routing, so without a listener even cancel does nothing and the
        // dialog stays open.
        if (clickListenerInterface == null) {
            return;
        }
        String first = etFirst.getText().toString().trim();
        String second = etSecond.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_cancel:
                clickListenerInterface.doCancel();
                break;
            case R.id.btn_get_identifycode:
                if (first.isEmpty()) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The button itself is handed over so the listener can change it while a code
                    // is pending.
                    clickListenerInterface.getCode(first, btnGetCode);
                }
                break;
            case R.id.dialog_determine:
                if (first.isEmpty() || second.isEmpty()) {
                    // The toast wording follows type, while the check is the same: both fields
                    // must be non-empty.
                    Toast.makeText(context, type == 1 ? "请输入手机号和验证码" : "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
                } else {
                    clickListenerInterface.doBind(first, second);
                }
                break;
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
