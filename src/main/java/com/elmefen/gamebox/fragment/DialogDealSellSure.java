/*
 * Shows a sale confirmation dialog that states the amount earned, passed in through its arguments.
 * It lets the user request a code through getYZM and hands the text typed into editYzm to an
 * OnSellListener when confirm is pressed. Pressing send fires the network request and starts a
 * 60-second BtnSendTimer that locks the send button until the timer finishes. The checkbox
 * switches the confirm button's background and clickability. Create it through showDialog or
 * generateInstance so onCreate can read TAG_EARNING, and call setListener before the user can
 * confirm.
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

public class DialogDealSellSure extends DialogFragment implements View.OnClickListener{
    /**
     * Argument key that onCreate reads with getInt, so a bundle without this key gives 0.
     */
    public static final String TAG_EARNING = "EARNING";
    private int earning = 0;

    private TextView textEarning;
    private EditText editYzm;
    private Button btnSend;
    /**
     * Built once in onCreate with a 60,000 ms span and a 1,000 ms interval, and reused for every
     * press of send.
     */
    private BtnSendTimer mBtnSendTimer;
    private CheckBox checkKnow;
    private Button btnCancel;
    private Button btnSure;

    /**
     * Must be set through setListener before confirm is pressed, because onClick calls it with no
     * null check.
     */
    private OnSellListener listener;

    /**
     * Empty public constructor that the fragment framework needs to recreate the dialog; data
     * travels through setArguments instead.
     */
    public DialogDealSellSure() {
    }

    /**
     * Shows the dialog with the class name as its tag and returns it, so the caller can still
     * attach a listener.
     */
    public static DialogDealSellSure showDialog(FragmentTransaction ft,Bundle bundle){
        DialogDealSellSure dialog = generateInstance(bundle);
        dialog.show(ft,DialogDealSellSure.class.getName());
        return dialog;
    }

    /**
     * Only attaches the bundle and does not show anything; the earning value is read later, in
     * onCreate.
     */
    public static DialogDealSellSure generateInstance(Bundle bundle){
        DialogDealSellSure dialogDealSellSure = new DialogDealSellSure();
        dialogDealSellSure.setArguments(bundle);
        return dialogDealSellSure;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            earning = bundle.getInt(TAG_EARNING);
        }
        mBtnSendTimer = new BtnSendTimer(60*1000,1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_dealsell_sure, container, false);
        // Removes the title bar; this is done here because a window feature has to be requested
        // before the dialog's content view is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the full screen width in pixels and keeps the window's current
        // height; this is done in onStart because the dialog window exists by then.
        getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
        textEarning = view.findViewById(R.id.text_earning);
        // The earning value fills the %d, so an earning of 30 prints 30 inside the sentence about
        // platform coins.
        textEarning.setText(String.format("本次出售可得%d平台币",earning));
        btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnSure = view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        editYzm = view.findViewById(R.id.edit_yzm);
        checkKnow = view.findViewById(R.id.check_know);
        // 须知未勾选时确认不可点，勾选后才可点
        btnSure.setClickable(false);
        checkKnow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives the active background and makes confirm clickable; unchecked
                // reverses both.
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
                // The countdown starts as soon as the request is sent, not when it answers, so the
                // button stays locked even if sending fails.
                mBtnSendTimer.start();
                break;
            case R.id.btn_sure:
                // Passes the raw text, which may be empty, and leaves the dialog open; the
                // listener decides what happens next.
                listener.onSell(editYzm.getText().toString());
                break;
        }
    }

    /**
     * Sends MyApplication.id with the request. A transport error shows a failure toast, and a
     * response whose A field equals "error" shows its B field as the message. Any other response
     * gives no feedback.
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
    class BtnSendTimer extends CountDownTimer{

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
            // Applied on every tick so the button stays locked; integer division shows whole
            // seconds, for example 42,500 ms left displays 42秒.
            btnSend.setClickable(false);
            btnSend.setBackgroundResource(R.drawable.bt_bc_inactive);
            btnSend.setText(String.format("%d秒",millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            // When the 60 seconds end, the send button becomes clickable again, turns active and
            // gets its original label back.
            btnSend.setClickable(true);
            btnSend.setBackgroundResource(R.drawable.bt_bc_active);
            btnSend.setText("发送验证码");
        }
    }

    /**
     * Implemented by the host to receive the entered text when the user confirms.
     */
    public interface OnSellListener{
        void onSell(String yzm);
    }
}
