/*
 * Buyer notice that holds a purchase screen until the user agrees. showDialog makes it
 * non-cancelable, so the back key and outside taps do not close it, and the only exits are its two
 * buttons. Cancel dismisses it and finishes the host activity. Confirm dismisses it only when the
 * checkbox is ticked; otherwise a toast asks the user to agree. onStart stretches the window to
 * the full screen width.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import com.elmefen.gamebox.R;

/**
 * 买家须知：购买前显示，勾选同意后才能继续支付；取消则关闭所在的购买界面
 */
public class DialogDealBuyNotice extends DialogFragment implements View.OnClickListener {
    private CheckBox checkKnow;

    public static DialogDealBuyNotice showDialog(FragmentManager fm) {
        DialogDealBuyNotice dialog = new DialogDealBuyNotice();
        // Without this, the back key could close the notice and leave the purchase screen open
        // without agreement.
        dialog.setCancelable(false);
        dialog.show(fm, DialogDealBuyNotice.class.getName());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_deal_buy_notice, container, false);
        // Drops the title bar. This runs in onCreateView, before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkKnow = view.findViewById(R.id.check_know);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the display metrics; height keeps the window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                // Finishing the host activity, not just the dialog, abandons the purchase.
                getActivity().finish();
                break;
            case R.id.btn_sure:
                if (checkKnow.isChecked()) {
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "请同意买家须知", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
