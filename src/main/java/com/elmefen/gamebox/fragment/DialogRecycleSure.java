/*
 * Shows a recycle confirmation dialog that states an earning amount taken from its arguments. It
 * lets the user request a code through getYZM and gives the editYzm text to an OnSellListener on
 * confirm. Confirm goes through only while the checkbox is ticked; otherwise a toast asks the user
 * to agree to the seller notice. Sending also starts a 60-second BtnSendTimer that keeps the send
 * button locked. Build it with showDialog or generateInstance so the TAG_EARNING bundle reaches
 * onCreate, and call setListener before confirm can be pressed.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;

import okhttp3.Request;

public class DialogRecycleSure extends DialogFragment implements View.OnClickListener{
    /**
     * Key for the int argument; if it is absent, getInt returns 0 and the label shows zero.
     */
    public static final String TAG_EARNING = "EARNING";
    private int earning = 0;

    private TextView textEarning;
    private EditText editYzm;
    private Button btnSend;
    /**
     * Created in onCreate with a 60,000 ms total and 1,000 ms steps; one instance serves every
     * send press.
     */
    private BtnSendTimer mBtnSendTimer;
    private CheckBox checkKnow;
    private Button btnCancel;
    private Button btnSure;

    /**
     * Filled only through setListener, and onClick calls it without a null check, so it must be
     * set before the user confirms.
     */
    private OnSellListener listener;

    /**
     * The framework recreates fragments through this no-argument constructor, so values go in the
     * arguments bundle, not in constructor parameters.
     */
    public DialogRecycleSure() {
    }

    /**
     * Shows the dialog under the class name as its tag and returns the instance so a listener can
     * be attached.
     */
    public static DialogRecycleSure showDialog(FragmentTransaction ft,Bundle bundle){
        DialogRecycleSure dialog = generateInstance(bundle);
        dialog.show(ft, DialogRecycleSure.class.getName());
        return dialog;
    }

    /**
     * Only stores the bundle as arguments; onCreate reads the earning from it later.
     */
    public static DialogRecycleSure generateInstance(Bundle bundle){
        DialogRecycleSure dialogRecycleSure = new DialogRecycleSure();
        dialogRecycleSure.setArguments(bundle);
        return dialogRecycleSure;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            earning = bundle.getInt(TAG_EARNING);
        }
        // 60*1000 ms total with ticks every 1000 ms gives roughly one onTick per second for a
        // minute.
        mBtnSendTimer = new BtnSendTimer(60*1000,1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_recycle_sure, container, false);
        // The title feature has to be requested before the dialog's content is set, which is why
        // this is done while creating the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the display width in pixels and keeps the height the window already has, so the
        // dialog spans the screen horizontally.
        getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
        textEarning = view.findViewById(R.id.text_earning);
        // For example, an earning of 15 puts 15 where the %d placeholder stands.
        textEarning.setText(String.format("本次出售可得%d平台币",earning));
        btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnSure = view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        editYzm = view.findViewById(R.id.edit_yzm);
        checkKnow = view.findViewById(R.id.check_know);
        // Only changes the confirm button's look and clickability; onClick checks the box state
        // again on its own.
        checkKnow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    btnSure.setBackgroundResource(R.drawable.bt_bc_active);
                    btnSure.setClickable(true);
                } else {
                    btnSure.setBackgroundResource(R.drawable.bt_bc_inactive);
                    btnSure.setClickable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_send:
                getYZM();
                // The timer starts at once, whatever the request's outcome, so a failed send still
                // locks the button for a minute.
                mBtnSendTimer.start();
                break;
            case R.id.btn_sure:
                // Checks the box at click time, so confirm is refused whenever the box is not
                // ticked, whatever the button's clickable state.
                if (checkKnow.isChecked()) {
                    listener.onSell(editYzm.getText().toString());
                } else {
                    Toast.makeText(getContext(), "请同意卖家须知", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts MyApplication.id. onError shows a fixed failure toast; onResponse shows B only when A
     * equals "error" and stays silent in every other case.
     */
    private void getYZM() {
        NetWork.getInstance().requestDealsellYZM(MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyApplication.getContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response.getA().equals("error")) {
                    Toast.makeText(MyApplication.getContext(), response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setListener(OnSellListener listener) {
        this.listener = listener;
    }

    /**
     * 定时器
     */
    class BtnSendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public BtnSendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs each second; 30,900 ms left divides down to 30, shown as 30秒, and the button
            // stays unclickable.
            btnSend.setClickable(false);
            btnSend.setBackgroundResource(R.drawable.bt_bc_inactive);
            btnSend.setText(String.format("%d秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // After the countdown, the button is enabled again with its active background and the
            // original send label.
            btnSend.setClickable(true);
            btnSend.setBackgroundResource(R.drawable.bt_bc_active);
            btnSend.setText("发送验证码");
        }
    }

    /**
     * Callback through which the host receives the text typed into editYzm.
     */
    public interface OnSellListener{
        void onSell(String yzm);
    }
}
