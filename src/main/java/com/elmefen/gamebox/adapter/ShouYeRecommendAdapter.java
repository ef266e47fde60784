/*
 * A plain RecyclerView adapter that lists recommended games. Each row shows the game name, its
 * picture and the first entry of its fuli list as a label. The list given at construction or
 * through setData backs both getItemCount and binding. Clicks and long clicks go to an optional
 * listener, together with the row's layout position. Binding attaches these handlers only when a
 * listener is already set, so it must be set before rows are bound.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.RecommendResult;

import java.util.List;

/**
 * Adapter for the recommend game page.
 */

public class ShouYeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs getItemCount and every bind, so it must be non-null before the RecyclerView asks for
     * the count.
     */
    private List<RecommendResult> mInterfaceGameData;
    private Context context;

    public ShouYeRecommendAdapter(List<RecommendResult> mInterfaceGameData, Context context) {
        this.context = context;
        this.mInterfaceGameData = mInterfaceGameData;
    }

    List<String> apkNames = null;

    /**
     * Only swaps the reference. The caller has to notify the adapter before the new data is drawn.
     */
    public void setData(List<RecommendResult> mInterfaceGameData) {
        this.mInterfaceGameData = mInterfaceGameData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shoye_recomand_game_item, parent, false);


        return new ItemViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Keeps the holder out of the recycle pool. A later row therefore never inherits this
        // row's hidden label or its listeners; nothing here resets the label to visible.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {

            List<RecommendResult> list = mInterfaceGameData;
            ((ItemViewHolder) holder).tv.setText(list.get(position).getGamename());

            ImageView game_item_sdv = ((ItemViewHolder) holder).game_item_sdv;
            String url = list.get(position).getPic1();
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.wancms_deal_default)
                    .error(R.mipmap.wancms_deal_default);
            Glide.with(context).load(url)
                    .apply(options)
                    .into(game_item_sdv);


            // The label is set only when fuli holds at least one entry. With a null or empty list
            // it keeps its layout text, and a null first entry hides it.
            if (mInterfaceGameData.get(position).getFuli() != null
                    && mInterfaceGameData.get(position).getFuli().size() > 0) {

                String label = mInterfaceGameData.get(position).getFuli().get(0);
                if (label != null) {
                    ((ItemViewHolder) holder).rtv_label1.setText(label);
                } else {
                    ((ItemViewHolder) holder).rtv_label1.setVisibility(View.GONE);
                }
            }

            if (onItemClickListener != null) {
                // The position is read from the holder when the tap happens, not at bind time, so
                // it follows the row's current place after inserts or moves.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();

                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        int pos = holder.getLayoutPosition();

                        onItemClickListener.onItemLongClick(holder.itemView, pos);

                        // Returning false leaves the long press unconsumed, so the click listener
                        // also fires on release and the listener gets both callbacks.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mInterfaceGameData.size();
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Looks up the name, picture and label views once, when the row is created.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView game_item_sdv;
        private TextView rtv_label1;

        public ItemViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_game_name);
            game_item_sdv = view.findViewById(R.id.game_item_sdv);
            rtv_label1 = view.findViewById(R.id.game_item_label1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives row taps and long presses together with the holder's layout position at the moment
     * of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
