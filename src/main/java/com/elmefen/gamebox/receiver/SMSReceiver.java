/*
 * Joins the parts of an incoming SMS and passes the first standalone run of 4 to 6 digits to the
 * listener; it reports nothing when no listener is set or no such run exists.
 */
package com.elmefen.gamebox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的验证码（4 到 6 位数字）交给监听者，填入验证码输入框
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * The lookarounds reject runs that have digits next to them: in "code 123456, valid 10 min"
     * the match is 123456, while text containing only 1234567 gives no match at all.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private SMSReceiverListener listener;

    public interface SMSReceiverListener {
        void onReceived(String code);
    }

    public void setOnReceiveSMSListener(SMSReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long message arrives in several parts, so the parts are joined before matching.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher m = CODE.matcher(body);
        if (m.find() && listener != null) {
            listener.onReceived(m.group(1));
        }
    }
}
