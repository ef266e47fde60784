/*
 * Shows payment records in a RecyclerView followed by one footer row. getItemCount adds the footer
 * only when there is at least one record, and getItemViewType treats the last position as the
 * footer. The footer switches to a no-more-records message when the id of the last record equals
 * the lastid carried by the first record.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.PayRecordsResult;

import java.util.List;

public class PaymentRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private List<PayRecordsResult.DataBean.ListsBean> lists;
    public PaymentRecordAdapter(Context context,List<PayRecordsResult.DataBean.ListsBean> lists){
        this.context = context;
        this.lists = lists;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_ITEM){
            // The view is inflated without a parent, so layout params are set here to make the row
            // full width and as tall as its content.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item,null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }else if(viewType==TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is marked non-recyclable as it is bound.
        holder.setIsRecyclable(false);
        if(holder instanceof  ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            itemHolder.tv_time.setText(lists.get(position).getTime());
            itemHolder.tv_money.setText(lists.get(position).getMoney());
            itemHolder.tv_payway.setText(lists.get(position).getOther());
            itemHolder.tv_state.setText(lists.get(position).getState());
        }
        if(holder instanceof FooterViewHolder){
            if(lists.size()!=0){
                // The footer sits at position lists.size(), so position-1 is the last record; with
                // 5 records the footer at 4+1=5 compares against record 4.
                if(lists.get(0).getLastid().equals(lists.get(position-1).getId())){
                    ((FooterViewHolder)holder).textView.setText("没有更多的记录了");
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; 3 records give 4 rows.
        return lists.size()==0?0:lists.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 4 rows, position 3 is the footer and
        // positions 0 to 2 are records.
        if(position+1 == getItemCount()){
            return TYPE_FOOTER;
        }else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_time ;
        private TextView tv_money ;
        private TextView tv_payway ;
        private TextView tv_state ;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_payway = itemView.findViewById(R.id.tv_paypay);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public FooterViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_refresh);
        }
    }
}
