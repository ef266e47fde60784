/*
 * Fills a grid of shop items with picture, name and coin price, and forwards a tap on a cell to an
 * optional listener along with that cell's position. Cells are recycled through convertView. The
 * click listener is set again on every bind, so the reported position matches the item now shown
 * rather than the one the cell first held.
 */
package com.elmefen.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MallResult;

import java.util.List;

/**
 * 商城首页的商品格子：图片、名称、所需金币
 */
public class MallAdapter extends BaseAdapter {
    private Context context;
    private List<MallResult.CBean> datas;
    /**
     * Optional. While it is null, taps on cells do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MallAdapter(Context context, List<MallResult.CBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells and getView is never asked for
        // one.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall, parent, false);
        }
        MallResult.CBean item = datas.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default);
        Glide.with(context).load(item.getImage()).apply(options)
                .into((ImageView) convertView.findViewById(R.id.mall_item_iv));
        ((TextView) convertView.findViewById(R.id.mall_item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.mall_item_price)).setText(item.getPrice() + "金币");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
