/*
 * Shows the signed-in user's gift packs in a paged vertical list and lets the user copy a pack's
 * code. onCreate builds the views, and initView requests page 1. A scroll listener then requests
 * further pages until the server reports the last page. Each response appends to datas and
 * refreshes the adapter. Tapping an item's button reads the code from its row, confirms it in a
 * dialog, and pasteGift puts it on the clipboard.
 */
package com.elmefen.gamebox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.MyGiftAdapter;
import com.elmefen.gamebox.domain.MyGift;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.view.WancmsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyGiftActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyGiftAdapter adapter;
    /**
     * Page last requested. It starts at 1 to match the initial getData(1) call in initView and is
     * incremented before each further request.
     */
    private int pagecode = 1;
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the bottom-most visible row. onScrolled refreshes it on every scroll so
     * the idle check can tell whether the end of the list is on screen.
     */
    private int lastVisibleItem = 0;
    /**
     * Cleared once a response reports now_page equal to total_page; after that, reaching the
     * bottom no longer triggers a request.
     */
    private boolean hasData = true;
    /**
     * Backing list handed to MyGiftAdapter; pages are appended here in the order they arrive.
     */
    private List<MyGift.CBean.ListsBean> datas;
    private TextView tv_title;
    private ImageView tv_back;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        context = this;
        datas = new ArrayList<>();
        initView();
        //显示状态栏并设置状态栏文字颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
    }

    private void initView() {
        tv_title = findViewById(R.id.navigation_title);
        tv_title.setText("我的礼包");
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.mygift_rv);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the last row is visible: with 10
                // rows, lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    pagecode++;
                    if (hasData) {
                        getData(pagecode);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setHasFixedSize(true);
        // The scroll listener above reads mLayoutManager, so it has to be assigned here before any
        // scrolling can take place.
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyGiftAdapter(datas, context);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemLitener(new MyGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }

            @Override
            public void onButtonClick(int position, View view) {
                TextView textView = view.findViewById(R.id.game_tv_size);
                // Drops the first four characters of the row's text so only the code remains. If
                // the row holds just those four characters, the result is empty and the toast
                // below is shown instead of the dialog.
                final String text = textView.getText().toString().substring(4);
                if (!text.equals("")) {
                    // Dialog mode 1 shows the code. Its bind action copies the code and closes the
                    // dialog; cancel only closes it.
                    final WancmsDialog giftDialog = new WancmsDialog(context, text, 1);
                    //点击外部无法取消
                    giftDialog.setCanceledOnTouchOutside(false);
                    giftDialog.show();
                    giftDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            giftDialog.dismiss();
                        }

                        @Override
                        public void doBind(String message) {
                            pasteGift(text);
                            giftDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(context, "礼包码不存在", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Initial load of page 1; later pages come from the scroll listener.
        getData(1);
    }

    /**
     * Requests one page of the user's gifts for MyApplication.id. onError does nothing, so a
     * failed page leaves the list as it was.
     */
    private void getData(int pageCode) {
        NetWork.getInstance().getMygiftUrl(MyApplication.id, pageCode, new OkHttpClientManager.ResultCallback<MyGift>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyGift response) {
                // A is the status field: "1" means success, and anything else shows the message in
                // B.
                if (response.getA().equals("1")) {
                    if (response == null) {
                        return;
                    } else {
                        // Last page reached, for example now_page 3 of total_page 3. This stops
                        // further paging and sets the adapter's flag.
                        if (response.getC().getNow_page() == response.getC().getTotal_page()) {
                            hasData = false;
                            adapter.flag = true;
                        }
                        // Appends rather than replaces, so earlier pages stay above the new ones.
                        for (int i = 0; i < response.getC().getLists().size(); i++) {
                            datas.add(response.getC().getLists().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the code to the system clipboard using the API that matches the SDK level. Above
     * Honeycomb it uses the content ClipboardManager with a plain-text ClipData; older devices use
     * android.text.ClipboardManager. Both branches show the same toast.
     */
    public void pasteGift(String content) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE); // 获取剪贴板管理器
            ClipData clipData = ClipData.newPlainText("simple text", content);
            clip.setPrimaryClip(clipData); // 设置内容到剪贴板的 ClipData 对象
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(content); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }


    }
}
