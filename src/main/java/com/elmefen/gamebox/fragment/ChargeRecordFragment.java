/*
 * Shows a user's payment records as a paged list in a RecyclerView. Each page is fetched by an
 * AsyncTask and appended to one list that also backs the adapter. The type passed to getInstance,
 * and read back from the arguments in onCreateView, selects one of two server queries for both the
 * first page and every later page. When scrolling stops with the last item visible, the next page
 * is requested. onCreateView inflates and initialises only once and hands back the same view on
 * later calls.
 */
package com.elmefen.gamebox.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.PaymentRecordAdapter;
import com.elmefen.gamebox.domain.PayRecordsResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

//充值订单和充币记录fragment
public class ChargeRecordFragment extends BaseFragment {

    private PaymentRecordAdapter paymentRecordAdapter;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and both loaders; each page's items are appended after the earlier
     * ones and the list is never cleared.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists = new ArrayList<>();
    /**
     * Next page to request, starting at 1; the scroll listener raises it before each further load.
     */
    private int pageCode = 1;
    //type = 0表示是充币交易，type = 1表示游戏充值
    private int type = 0;
    /**
     * The type is stored on the instance and in its arguments before it is returned, so initView
     * picks the request through it, also after the system recreates the fragment.
     */
    public static ChargeRecordFragment getInstance(int type){
        ChargeRecordFragment chargeRecordFragment = new ChargeRecordFragment();
        chargeRecordFragment.settype(type);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        chargeRecordFragment.setArguments(bundle);
        return chargeRecordFragment;
    }

    public void settype(int type){
        this.type = type;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Because the view is kept, a second view creation returns it unchanged and starts no new
        // request.
        if(fragment_view==null){
            fragment_view = inflater.inflate(R.layout.fragment_chargerecord,null);
            context = getActivity();
            // This has to run before initView, which uses type to choose the first request.
            type = getArguments().getInt("type");
            initView();
        }
        return fragment_view;
    }

    /**
     * Refreshed on every scroll event and compared with the item count once scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * Set only by getData when the page just loaded is the last one; once it is true,
     * scroll-triggered loads stop for either type.
     */
    private boolean isDataOver = false;
    private void initView() {
        recyclerView = fragment_view.findViewById(R.id.charge_record_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        paymentRecordAdapter = new PaymentRecordAdapter(context,lists);
        recyclerView.setAdapter(paymentRecordAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
            //当RecyclerView滑动停止时调用，一次滑动只调用一次方法,但是当滑动过了头再回到之前的滑动位置也会调用一次方法
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end counts as reached when the last visible position is the final index,
                // e.g. position 19 with 20 items gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == paymentRecordAdapter.getItemCount()) {
                    //开始执行刷新数据的操作
                    pageCode++;
                    if(isDataOver){
                        return;
                    }
                    if(type == 0){
                        getData(pageCode);
                    }else{
                        getpayrecord(pageCode);
                    }
                }
            }
        });
        // Page 1 is requested after the adapter is attached, so its rows can be shown as soon as
        // they arrive.
        if(type == 0){
            getData(pageCode);
        }else{
            getpayrecord(pageCode);
        }
    }
    private void getData(int pagecode){
        new AsyncTask<Void,Void,PayRecordsResult>(){

            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                // Runs off the main thread; the user is identified by MyApplication.id and
                // username, and pagecode is the page captured when the task was created.
                return GetDataImpl.getInstance(context).searchPtbOrder(MyApplication.id,MyApplication.username,pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                // If the result, its data or its list is null, nothing is added and the adapter is
                // not notified.
                if(payRecordsResult!=null&&payRecordsResult.getData()!=null&&payRecordsResult.getData().getLists()!=null){
                    // The last page (total page equals the current page) ends the paging.
                    if(payRecordsResult.getData().getTotal_page() == payRecordsResult.getData().getNow_page()){
                        isDataOver = true;
                    }
                    for(int i = 0;i<payRecordsResult.getData().getLists().size();i++){
                        lists.add(payRecordsResult.getData().getLists().get(i));
                    }
                    // A full refresh is used, which matches the item animator being turned off in
                    // initView.
                    paymentRecordAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
    private void getpayrecord(int pagecode){
        new AsyncTask<Void,Void,PayRecordsResult>(){

            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                // Follows the same flow as getData but queries game payments, and it does not
                // compare page counts, so isDataOver stays false for this type.
                return GetDataImpl.getInstance(context).getGamePayRecords(MyApplication.id,MyApplication.username,pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                if(payRecordsResult != null && payRecordsResult.getData()!= null && payRecordsResult.getData().getLists() != null){
                    for (int i = 0; i<payRecordsResult.getData().getLists().size();i++){
                        lists.add(payRecordsResult.getData().getLists().get(i));
                    }
                    paymentRecordAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
