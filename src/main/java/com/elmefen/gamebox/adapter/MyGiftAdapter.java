/*
 * Shows the user's gift codes in a RecyclerView, followed by one footer row that appears only when
 * the list holds at least one gift. The last position is always the footer: getItemCount adds one
 * to a non-empty list and getItemViewType marks position count minus one. Gift rows therefore use
 * positions 0 to size minus one and index datas directly. The footer text depends on the public
 * flag, which is read only when the footer binds. Taps on the copy button and on the rest of the
 * row go to separate listener methods with the row's position and view.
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
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.MyGift;

import java.util.List;

/**
 * 我的礼包：礼包名、内容、“礼包码：”加礼包码，按钮复制礼包码；非空列表后有一行页脚，
 * flag 为 true（已到最后一页）时页脚显示没有更多。
 */
public class MyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyGift.CBean.ListsBean> datas;
    private OnItemClickListener onClickItemLitener;
    /**
     * Read only when the footer is bound. After changing it, the adapter must be notified for the
     * footer text to update.
     */
    public boolean flag = false;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public MyGiftAdapter(List<MyGift.CBean.ListsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setOnClickItemLitener(OnItemClickListener onClickItemLitener) {
        this.onClickItemLitener = onClickItemLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 gifts the count is 4, so position 3 is the footer and positions 0 to 2 are gifts.
        // With no gifts the count is 0 and no position is ever asked for.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gift_hotbag_item, viewGroup, false));
        }
        return new FooterViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.game_item_foot, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // position is below datas.size() here, because only the last position is a footer.
            MyGift.CBean.ListsBean item = datas.get(position);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.no_png)
                    .error(R.mipmap.no_png);
            Glide.with(context).load(item.getCard_image()).apply(requestOptions).into(itemHolder.game_item_sdv);
            itemHolder.tv.setText(item.getName());
            itemHolder.tv2.setText(item.getExcerpt());
            // MyGiftActivity 去掉前 4 个字“礼包码：”取出礼包码
            itemHolder.tv3.setText("礼包码：" + (item.getCode() == null ? "" : item.getCode()));
            itemHolder.btn.setText("复制");
            itemHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemLitener != null) {
                        // Both callbacks get the position captured at this bind and the whole row
                        // view, not the button itself.
                        onClickItemLitener.onButtonClick(position, holder.itemView);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemLitener != null) {
                        onClickItemLitener.onItemClick(position, holder.itemView);
                    }
                }
            });
        } else {
            ((FooterViewHolder) holder).textView.setText(flag ? "没有更多的礼包了" : "正在加载...");
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, not even the footer. Otherwise one extra row is
        // added for the footer, e.g. 10 gifts give 11 rows.
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }

    /**
     * Looks up a gift row's views once per holder, so binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv, tv2, tv3;
        Button btn;
        ImageView game_item_sdv;

        public ItemViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_content);
            tv2 = view.findViewById(R.id.game_tv_content);
            tv3 = view.findViewById(R.id.game_tv_size);
            btn = view.findViewById(R.id.btn_download);
            game_item_sdv = view.findViewById(R.id.game_item_sdv);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FooterViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_refresh);
        }
    }

    /**
     * Separate callbacks for the copy button and for a tap on the rest of a gift row.
     */
    public interface OnItemClickListener {
        void onButtonClick(int position, View view);

        void onItemClick(int position, View view);
    }
}
