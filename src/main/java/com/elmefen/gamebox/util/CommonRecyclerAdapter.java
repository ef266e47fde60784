/*
 * Base RecyclerView adapter for lists that use one item layout. The constructor copies the given
 * items into its own list, and onCreateViewHolder inflates mLayoutId for every row.
 * onBindViewHolder passes each item to the subclass's bindData and wires a row click to
 * onItemViewClick with the same item. Subclasses turn clicks into a string for mListener.
 * CommonHolder caches child views by id, so repeated binds skip findViewById.
 */
package com.elmefen.gamebox.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：子类绑定数据并处理条目点击，点击结果经 mListener 交给界面
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder> {
    /**
     * A null collection given to the constructor leaves this empty, so getItemCount returns 0.
     */
    protected final List<T> mData = new ArrayList<>();
    protected final int mLayoutId;
    protected OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onClick(String value);
    }

    public CommonRecyclerAdapter(Collection<T> data, int layoutId) {
        if (data != null) {
            mData.addAll(data);
        }
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    protected abstract void onItemViewClick(View v, T itemData);

    protected abstract void bindData(CommonHolder holder, T itemData);

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // The click handler captures the item bound at this moment. Each rebind of a recycled row
        // replaces the old listener with one for the new item.
        final T item = mData.get(position);
        bindData(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class CommonHolder extends RecyclerView.ViewHolder {
        /**
         * Maps view id to child view. An id missing from the row is stored as null, and because
         * null counts as a miss, it is searched for again on every call.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public CommonHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            // Unchecked cast: the caller's target type must match the real view class, or a
            // ClassCastException is thrown at the assignment.
            return (V) v;
        }

        public CommonHolder setText(int id, String text) {
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }

        public CommonHolder setImage(int id, String url) {
            ImageView iv = getView(id);
            Glide.with(itemView.getContext()).load(url).into(iv);
            return this;
        }
    }
}
