/*
 * Shows a dialog with four image targets and a cancel text, and passes each tap to a
 * ClickListenerInterface supplied by the caller. The caller builds it with a theme, calls
 * setClicklistener, then shows it. onCreate inflates dialog_invate and registers the dialog itself
 * as the click listener of all five views. onClick maps the tapped view's id to one interface
 * method. The dialog does no sharing and no dismissing of its own.
 */
package com.elmefen.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmefen.gamebox.R;

public class InvateDialog extends AlertDialog implements View.OnClickListener {

    private ImageView socialize_imageview_qq;
    private ImageView socialize_imageview_qqzone;
    private ImageView socialize_imageview_wechat;
    private ImageView socialize_imageview_wechatzone;
    private TextView tv_cancel;
    /**
     * Set only through setClicklistener. onClick calls it without a null check, so it has to be
     * set before the dialog is shown and tapped.
     */
    private ClickListenerInterface clickListenerInterface;
    private Context context;

    public InvateDialog(Context context,int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    /**
     * One callback per tappable view, and each tap invokes exactly one of them. The dialog never
     * dismisses itself, so closing it, even in doCancel, is up to the implementer.
     */
    public interface ClickListenerInterface{
        void doQQShare();
        void doQQZoneShare();
        void doWechatShare();
        void doWechatZonehare();
        void doCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent view; setContentView at the end of onCreate installs it as the
        // dialog's whole content.
        View view = inflater.inflate(R.layout.dialog_invate, null);

        socialize_imageview_qq = view.findViewById(R.id.socialize_imageview_qq);
        socialize_imageview_qqzone = view.findViewById(R.id.socialize_imageview_qqzone);
        socialize_imageview_wechat = view.findViewById(R.id.socialize_imageview_wechat);
        socialize_imageview_wechatzone = view.findViewById(R.id.socialize_imageview_wechatzone);

        socialize_imageview_qq.setOnClickListener(this);
        socialize_imageview_qqzone.setOnClickListener(this);
        socialize_imageview_wechat.setOnClickListener(this);
        socialize_imageview_wechatzone.setOnClickListener(this);

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Ids of views that were not registered in onCreate fall through the switch and are
        // ignored.
        switch (v.getId()){
            case R.id.socialize_imageview_qq:
                clickListenerInterface.doQQShare();
                break;
            case R.id.socialize_imageview_qqzone:
                clickListenerInterface.doQQZoneShare();
                break;
            case R.id.socialize_imageview_wechat:
                clickListenerInterface.doWechatShare();
                break;
            case R.id.socialize_imageview_wechatzone:
                clickListenerInterface.doWechatZonehare();
                break;
            case R.id.tv_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
