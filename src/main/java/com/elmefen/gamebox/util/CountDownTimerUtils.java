/*
 * Runs a countdown on a verification-code button. Each tick disables the button and shows the
 * whole seconds left, and onFinish restores the text and re-enables it. Seconds are truncated, so
 * 4500 ms remaining shows as 4.
 */
package com.elmefen.gamebox.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时期间按钮不可点，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Context context;
    private final Button button;

    public CountDownTimerUtils(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        button.setClickable(true);
        button.setEnabled(true);
    }
}
