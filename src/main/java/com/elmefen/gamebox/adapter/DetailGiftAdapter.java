/*
 * Lists a game's gift packs and lets a logged-in user claim one. convert fills the name, excerpt,
 * expiry and remaining count. A pack with status "1" is drawn as already claimed; any other pack
 * gets a click listener on its button. The click fetches a gift code through GetDataImpl on a
 * background AsyncTask. Back on the main thread, it either shows a dialog with the code and marks
 * the button claimed, or toasts an error. The dialog's close view copies the code to the clipboard
 * and then dismisses the dialog.
 */
package com.elmefen.gamebox.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.GameDetialGiftBag;
import com.elmefen.gamebox.domain.GiftCode;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.MyApplication;

import java.util.List;

public class DetailGiftAdapter extends BaseQuickAdapter<GameDetialGiftBag.CBean.ListsBean,BaseViewHolder> {
    public DetailGiftAdapter(int layoutResId, @Nullable List<GameDetialGiftBag.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetialGiftBag.CBean.ListsBean item) {

        helper.setText(R.id.game_name,item.getName())
                .setText(R.id.gift_content,item.getExcerpt())
                .setText(R.id.gift_deadline,"有效期："+item.getEnd_time())
                .setText(R.id.gift_num,"剩余："+item.getRemain_num());
        // Status "1" means the pack is already claimed. Such a row gets the gray look, and no
        // listener is attached in this branch.
        if ("1".equals(item.getStatus())){
            //已领取
            helper.setText(R.id.kf_hint_btn,"已领取")
                    .setBackgroundRes(R.id.kf_hint_btn,R.drawable.bc_normal)
                    .setTextColor(R.id.kf_hint_btn,mContext.getResources().getColor(R.color.colorgray));
        }else{
            helper.getView(R.id.kf_hint_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again at click time, and a claimed pack only shows a
                    // toast. A successful claim below restyles the button but does not change the
                    // item's status, so this check sees the value loaded with the list.
                    if (item.getStatus().equals("1")){
                        Toast.makeText(MyApplication.getContext(), "您已领取该礼包", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Login state and the user id come from static fields on MyApplication.
                    if (MyApplication.isLogined) {

                        new AsyncTask<Void,Void, GiftCode>(){
                            @Override
                            protected GiftCode doInBackground(Void... params) {
                                // Runs off the main thread, requesting a code for this pack's id
                                // and the current user id.
                                return GetDataImpl.getInstance(mContext).getCodeUrl(item.getId(), MyApplication.id);
                            }
                            @Override
                            protected void onPostExecute(final GiftCode giftCode) {
                                super.onPostExecute(giftCode);
                                // When getA returns 1 the code dialog path runs; any other value
                                // takes the failure-toast path.
                                if (giftCode.getA() == 1) {
                                    //礼包码对话框
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_code, null);
                                    builder.setView(view);
                                    builder.setCancelable(true);
                                    TextView textCode = view.findViewById(R.id.dialog_code_code);
                                    textCode.setText(giftCode.getC().getCode());
                                    builder.create();
                                    // The shown dialog is kept so the close handler can dismiss it
                                    // after copying.
                                    final AlertDialog customAlert = builder.show();
                                    //领取礼包
                                    helper.setText(R.id.kf_hint_btn,"已领取")
                                            .setBackgroundRes(R.id.kf_hint_btn,R.drawable.bc_normal)
                                            .setTextColor(R.id.kf_hint_btn,mContext.getResources().getColor(R.color.colorgray));
                                    //复制礼包码
                                    view.findViewById(R.id.dialog_gift_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Above Honeycomb, the content ClipboardManager with
                                            // ClipData is used; the older text ClipboardManager
                                            // covers earlier versions. Both branches copy the same
                                            // code, toast, then dismiss the dialog.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData clip = ClipData.newPlainText("simple text", giftCode.getC().getCode());
                                                cmb.setPrimaryClip(clip);
                                                Toast.makeText(mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                                                customAlert.dismiss();
                                            } else {
                                                android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(giftCode.getC().getCode());
                                                Toast.makeText(mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                                                customAlert.dismiss();
                                            }
                                        }
                                    });
                                }else {
                                    // The default failure message (claim failed) is replaced by
                                    // the getB text only when that text is non-null and non-empty.
                                    String error = "领取失败";
                                    if (giftCode.getB()==null||giftCode.getB().equals("")){
                                    }else {
                                        error = giftCode.getB();
                                    }
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }else {
                        // Without a login, only a prompt to log in is shown and no request is
                        // made.
                        Toast.makeText(mContext, "需要登陆后才能领取礼包哦", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
