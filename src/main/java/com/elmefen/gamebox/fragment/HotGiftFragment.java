/*
 * Shows one gift-list tab chosen by type, paged through requestGiftList, and lets a logged-in user
 * claim a gift code. Scrolling to the bottom fetches page + 1, but only while no request is in
 * flight and isOver is false; a successful reply sets page and appends its rows. Claiming runs
 * getCodeUrl in a background AsyncTask, marks the row as claimed and shows the code in a dialog.
 * The dialog's close button copies the code to the clipboard. The fetch methods share datas, page
 * and loading.
 */
package com.elmefen.gamebox.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.NewGiftAdapter;
import com.elmefen.gamebox.domain.GiftCode;
import com.elmefen.gamebox.domain.NoviceResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 礼包中心的一页：type 1 热门（gift/hotgift），2 高级（gift/senior），3 独家（gift/exclusive），
 * 0 新手（gift/novice，见 NewGiftFragment）。滑到底加载下一页，直到最后一个礼包的 id 等于 lastid；
 * 领取按钮请求礼包码（gift/getCode）并在对话框中显示、复制。
 */
public class HotGiftFragment extends BaseFragment {
    private int type;
    private int page = 1;
    /**
     * Set before each request and cleared in both callbacks, so the scroll listener cannot start a
     * second request while one is pending.
     */
    private boolean loading = false;
    /**
     * The same list instance backs the adapter.
     */
    private List<NoviceResult.ListsBean> datas = new ArrayList<>();
    private NewGiftAdapter adapter;
    private TextView empty;

    public static HotGiftFragment getInstance(int type) {
        HotGiftFragment fragment = new HotGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        empty = fragment_view.findViewById(R.id.tv_empty);
        empty.setText("暂无礼包");
        RecyclerView recyclerView = fragment_view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fragment instance, and this list, can outlive its view. Clearing before getData(1)
        // keeps a recreated view from showing old rows twice.
        datas.clear();
        adapter = new NewGiftAdapter(datas, context);
        adapter.setOnClickItemLitener(new NewGiftAdapter.OnItemClickListener() {
            @Override
            public void onButtonClick(int position, View view) {
                // position is used directly as the index into datas.
                getCode(datas.get(position), position);
            }

            @Override
            public void onItemClick(int position, View view) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false when the list cannot scroll further down, that
                // is, at its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && !loading && !isOver()) {
                    getData(page + 1);
                }
            }
        });
        getData(1);
        return fragment_view;
    }

    /** 最后一个礼包的 id 等于 lastid 时没有下一页 */
    private boolean isOver() {
        // There is no next page when the list is empty, when the first row's lastid is null, or
        // when lastid equals the last row's id. Example: lastid "90" with the last row's id "90"
        // ends paging. An empty first page therefore stops paging as well.
        return datas.isEmpty() || datas.get(0).getLastid() == null
                || datas.get(0).getLastid().equals(datas.get(datas.size() - 1).getId());
    }

    private void getData(final int pageCode) {
        loading = true;
        NetWork.getInstance().requestGiftList(type, pageCode, new OkHttpClientManager.ResultCallback<NoviceResult>() {
            @Override
            public void onError(Request request, Exception e) {
                loading = false;
            }

            @Override
            public void onResponse(NoviceResult response) {
                loading = false;
                // A null reply or null lists leaves page unchanged, so the next scroll asks for
                // the same page again.
                if (response != null && response.getLists() != null) {
                    page = pageCode;
                    datas.addAll(response.getLists());
                    adapter.notifyDataSetChanged();
                }
                empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void getCode(final NoviceResult.ListsBean item, final int position) {
        // Status 1 marks a claimed gift, so it is checked before login and no request is sent.
        if (item.getStatus() == 1) {
            Toast.makeText(context, "您已领取该礼包", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MyApplication.isLogined) {
            Toast.makeText(context, "需要登陆后才能领取礼包哦", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask<Void, Void, GiftCode>() {
            @Override
            protected GiftCode doInBackground(Void... voids) {
                // Runs off the main thread because getCodeUrl returns its result directly rather
                // than through a callback.
                return GetDataImpl.getInstance(context).getCodeUrl(item.getId(), MyApplication.id);
            }

            @Override
            protected void onPostExecute(final GiftCode giftCode) {
                // Any a other than 1 is a failure. The server text b is shown, or a fixed message
                // when b is null or empty.
                if (giftCode.getA() != 1) {
                    String error = giftCode.getB() == null || giftCode.getB().equals("") ? "领取失败" : giftCode.getB();
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks the row as claimed locally and redraws only that row. A second tap then
                // gets the already-claimed toast without a new request.
                item.setStatus(1);
                adapter.notifyItemChanged(position);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_code, null);
                ((TextView) view.findViewById(R.id.dialog_code_code)).setText(giftCode.getC().getCode());
                final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(true).show();
                // Copying happens only through this button. Closing the dialog by the back key or
                // an outside tap skips the copy.
                view.findViewById(R.id.dialog_gift_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", giftCode.getC().getCode()));
                        Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
            }
        }.execute();
    }
}
