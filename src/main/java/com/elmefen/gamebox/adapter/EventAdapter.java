/*
 * Shows event news cards through a plain RecyclerView adapter instead of the quick-adapter base.
 * The list and click callback arrive in the constructor, and setData swaps the list. Binding loads
 * a rounded, centre-cropped picture and forwards clicks to OnItemClickListener with the item's
 * open url and id. It also writes the title and a publish-time label.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MessageNewsResult;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {
    /**
     * Taken from the first parent passed to onCreateViewHolder, then reused for inflation and for
     * Glide.
     */
    private Context mContext;
    private List<MessageNewsResult.ListsBean> mBeans;
    private OnItemClickListener mListener;
    public EventAdapter(List<MessageNewsResult.ListsBean> infos, OnItemClickListener listener) {
        this.mBeans = infos;
        this.mListener = listener;
    }

    /**
     * Replaces only the list reference; no notify call is made, so the caller must trigger a
     * refresh.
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // A null or empty list, or a null item, skips binding and leaves whatever the recycled
        // holder showed.
        if (mBeans == null || mBeans.isEmpty()) {
            return;
        }
        final MessageNewsResult.ListsBean bean = mBeans.get(position);
        if (bean == null) {
            return;
        }
        // Placeholder and error share one image. The rounded corners with radius 10 are applied
        // after the centre crop.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default)
                .centerCrop()
                .transform(new RoundedCorners(10));
        // Image and click are set only when an open url exists; otherwise both are cleared.
        if (bean.getOpenurl() != null) {
            ImageView imageView = holder.image;
            // FIT_XY is set on the view, while cropping and rounding are done by the request
            // options.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(bean.getPic1()).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(bean.getOpenurl(),bean.getId());
                }
            });
        } else {
            // Clearing cancels a load started for an earlier item bound to this recycled view, and
            // removing the listener stops a stale click.
            Glide.with(mContext).clear(holder.image);
            holder.image.setOnClickListener(null);
        }

        // Time and title are set only when a title exists; an item without a title keeps the
        // recycled holder's old text.
        if (bean.getPost_title() != null) {
            holder.time.setText("发布时间："+bean.getPost_date());
            holder.title.setText(bean.getPost_title());
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Holder that looks up the image, title and time views once per inflated row.
     */
    class EventHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        public EventHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.event_image);
            title = itemView.findViewById(R.id.event_title);
            time = itemView.findViewById(R.id.event_time);
        }
    }

    /**
     * Callback that receives the clicked item's open url and id.
     */
    public interface OnItemClickListener {
        void onClick(String url, String id);
    }
}
