/*
 * Shows a two-button dialog that either displays a text (type 1) or offers an input field (type
 * 2), and reports the button taps to a ClickListenerInterface. The constructor stores the text and
 * the type, and onCreate inflates gift_dialog and picks the visible views by type. Keyboard
 * control is separate: toggleKeyboard stores an InputMethodManager in a static field and toggles
 * the soft keyboard, and the static closeKeyboard reuses that stored manager.
 */
package com.elmefen.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmefen.gamebox.R;

public class WancmsDialog extends AlertDialog {

    private Context context;
    private String giftMa;
    private String pwd;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Static field, so it holds the manager from the last dialog that called toggleKeyboard, and
     * closeKeyboard works on that one.
     */
    private static InputMethodManager inputMethodManager;
    private EditText editText;
    /**
     * With 1 the input is hidden and the text is shown, with 2 it is the other way round. Any
     * other value keeps the layout's own visibility and button labels.
     */
    private int type;

    public WancmsDialog(Context context, String giftMa,int type) {
        super(context);
        this.context = context;
        this.giftMa = giftMa;
        this.type = type;
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(){
        // Does nothing until some dialog has called toggleKeyboard. It toggles rather than hides,
        // so what it does depends on the keyboard's current state.
        if(inputMethodManager != null && inputMethodManager.isActive()){
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface ClickListenerInterface{
        void doBind(String pwd);
        void doCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this has to come before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gift_dialog, null);
        setContentView(view);
        TextView textView = view.findViewById(R.id.dialog_tv_text);
        textView.setText(giftMa);
        editText = view.findViewById(R.id.dialog_et);
        Button dialog_btn_ignore = view.findViewById(R.id.dialog_btn_ignore);
        Button dialog_btn_nolonger = view.findViewById(R.id.dialog_btn_nolonger);
        dialog_btn_ignore.setOnClickListener(new clickListener());
        dialog_btn_nolonger.setOnClickListener(new clickListener());
        switch (type){
            case 1:
                editText.setVisibility(View.GONE);
                dialog_btn_nolonger.setText("复制");
                textView.setVisibility(View.VISIBLE);
                break;
            case 2:
                dialog_btn_nolonger.setText("修改");
                textView.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * A separate instance is attached to each button, and both dispatch on the tapped view's id.
     * clickListenerInterface must be set before either button is tapped.
     */
    private class clickListener implements View.OnClickListener{
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.dialog_btn_ignore){
                clickListenerInterface.doCancel();
            }
            if(id == R.id.dialog_btn_nolonger){
                // Sends the input's current text even in type 1, where the field is hidden.
                clickListenerInterface.doBind(editText.getText().toString());
            }

        }

    }
    //显示键盘
    public void toggleKeyboard() {
        //得到InputMethodManager的实例
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle, so calling it while the keyboard is showing hides the keyboard again.
        inputMethodManager.toggleSoftInput(0,
        InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;

    }
}
