/*
 * Binds rebate entries (game name, amount, date and icon) to rows. Taps on a row's apply button go
 * to the listener passed to setClickListener, along with the holder's current position. A row gets
 * a click handler only if the listener is already set when that row is bound.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.RebateBean;
import com.elmefen.gamebox.myinterface.OnItemClickListenerImp;

import java.util.List;

public class RebateApplyAdapter extends RecyclerView.Adapter<RebateApplyAdapter.RebateViewHolder> {
    private Context mContext;
    private List<RebateBean.CBean> mBeans;
    private OnItemClickListenerImp clickListenerImp;
    public RebateApplyAdapter(Context context, List<RebateBean.CBean> beanList){
        mContext = context;
        mBeans = beanList;
    }
    public void setClickListener(OnItemClickListenerImp listener){
        clickListenerImp = listener;
    }
    @Override
    public RebateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rebate_apply,parent,false);
        return new RebateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RebateViewHolder holder, int position) {
        // A null or empty list or a null entry leaves the row unbound.
        if(mBeans==null||mBeans.isEmpty()){
            return;
        }
        RebateBean.CBean data = mBeans.get(position);
        if(data==null){
            return;
        }
        holder.gameName.setText(data.getGamename());
        holder.money.setText(data.getUser_amount());
        holder.time.setText(data.getDate());
        // Any exception from starting the image load is ignored, so the text fields still show.
        try {
            Glide.with(mContext).load(data.getImage()).into(holder.gameIcon);
        } catch (Exception e) {
        }
        // Rows bound before a listener was set get no button handler until they are bound again.
        if(clickListenerImp!=null){
            holder.btnRebate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // reflects any moves since the row was bound.
                    clickListenerImp.onItemClick(holder.getAdapterPosition());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
    class RebateViewHolder extends RecyclerView.ViewHolder{
        private TextView gameName;
        private TextView money;
        private TextView time;
        private Button btnRebate;
        private ImageView gameIcon;
        public RebateViewHolder(View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.text_rebate_game_name);
            money = itemView.findViewById(R.id.text_rebate_money);
            time = itemView.findViewById(R.id.text_rebate_time);
            btnRebate = itemView.findViewById(R.id.button_rebate_apply);
            gameIcon = itemView.findViewById(R.id.game_icon);
        }
    }
}
