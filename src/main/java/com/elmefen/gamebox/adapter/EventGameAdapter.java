/*
 * Shows game event entries through a plain RecyclerView adapter that mirrors EventAdapter but uses
 * the eventgame row layout. The constructor takes the list and a click callback, and setData swaps
 * the list without notifying. Binding loads a centre-cropped picture with a shared placeholder and
 * makes the whole row clickable with the item's open url and id. It sets the title and the date
 * each only when present.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MessageNewsResult;

import java.util.List;

public class EventGameAdapter extends RecyclerView.Adapter<EventGameAdapter.EventHolder> {
    /**
     * Captured from the first parent in onCreateViewHolder, then reused for inflation and for
     * Glide.
     */
    private Context mContext;
    private List<MessageNewsResult.ListsBean> mBeans;
    private OnItemClickListener mListener;
    public EventGameAdapter(List<MessageNewsResult.ListsBean> infos, OnItemClickListener listener) {
        this.mBeans = infos;
        this.mListener = listener;
    }

    /**
     * Replaces only the list reference; the caller has to notify the adapter to redraw.
     */
    public void setData(List<MessageNewsResult.ListsBean> beans) {
        this.mBeans = beans;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_eventgame, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // A null or empty list, or a null item, returns early without touching the holder.
        if (mBeans == null || mBeans.isEmpty()) {
            return;
        }
        final MessageNewsResult.ListsBean banner = mBeans.get(position);
        if (banner == null) {
            return;
        }
        // There is no rounding here, unlike EventAdapter. The centre crop is requested on the
        // request builder before these options are applied.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default);
        // Without an open url, the image and the click are cleared.
        if (banner.getOpenurl() != null) {
            ImageView imageView = holder.image;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(banner.getPic1()).centerCrop().apply(options).into(imageView);
            // The click goes on the whole row, not only the image, and forwards the open url and
            // id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(banner.getOpenurl(),banner.getId());
                }
            });
        } else {
            // Clearing stops a load started for an earlier item bound to this recycled holder.
            Glide.with(mContext).clear(holder.image);
            holder.itemView.setOnClickListener(null);
        }

        // Title and date are checked separately; a missing one leaves the holder's previous text
        // in that view.
        if (banner.getPost_title() != null) {
            holder.title.setText(banner.getPost_title());
        }

        if (banner.getPost_date() != null) {
            holder.time.setText(banner.getPost_date());
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Holder that resolves the image, title and time views once per inflated row.
     */
    class EventHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        public EventHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.game_item_sdv);
            title = itemView.findViewById(R.id.event_game_title);
            time = itemView.findViewById(R.id.event_times);
        }
    }

    /**
     * Callback that receives the clicked row's open url and id.
     */
    public interface OnItemClickListener {
        void onClick(String url, String id);
    }
}
