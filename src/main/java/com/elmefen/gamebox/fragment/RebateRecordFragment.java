/*
 * Shows the user's rebate application records in a list. The data is loaded once, when the view is
 * set up, for the username held in MyApplication; the adapter shows an empty layout while the list
 * has no rows. A tap opens RebateInfoActivity only for records whose state is "-1", passing that
 * record's fields.
 */
package com.elmefen.gamebox.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.ApplyRecordBrvah;
import com.elmefen.gamebox.domain.RebateRecord;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.RebateInfoActivity;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RebateRecordFragment extends WishesBaseFragment {
    private List<RebateRecord.CBean> mBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private ApplyRecordBrvah brvah;

    @Override
    protected void dealView(View view) {
        recyclerView = findViewById(R.id.recycler_rebate_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        brvah = new ApplyRecordBrvah(R.layout.item_rebate_record, mBeans);
        brvah.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(brvah);
        // needClear is false, so this single load appends to whatever mBeans already holds.
        getData(false, MyApplication.username);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records in any other state do nothing on tap. getState() must not be null, or
                // this throws.
                if (mBeans.get(position).getState().equals("-1")) {
                    RebateInfoActivity.startSelf(mContext, MyApplication.username, mBeans.get(position).getTime(),
                            mBeans.get(position).getGid(), mBeans.get(position).getAddition(),
                            mBeans.get(position).getMoney(), mBeans.get(position).getGamename()
                            , mBeans.get(position).getExt_pt());
                }
            }
        });

    }

    private void getData(boolean needClear, String username) {
        NetWork.getInstance().requestRebateRecord(new OkHttpClientManager.ResultCallback<RebateRecord>() {
            // Failures are ignored, so the list keeps its earlier contents and the empty view
            // stays up when nothing has loaded.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(RebateRecord response) {
                if (response==null){
                    return;
                }
                if (needClear) {
                    mBeans.clear();
                }
                // A status of "-1" adds nothing and does not refresh the adapter; any other status
                // appends the record list from getC().
                if (!response.getA().equals("-1")) {
                    mBeans.addAll(response.getC());
                    brvah.notifyDataSetChanged();
                }

            }
        }, username);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_record;
    }
}
