/*
 * Shows a list of gift packs in a RecyclerView with one footer row added after a non-empty list.
 * Each row binds an image via Glide, the name, a remaining-count line, an excerpt and a claim
 * button whose text and colour depend on the item's status. Button taps and row taps go to the two
 * methods of the nested OnItemClickListener with the position captured at bind time. The footer
 * switches to a "no more gifts" message when the first item's lastid matches the last item's id.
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
import com.elmefen.gamebox.domain.NoviceResult;

import java.util.List;

public class NewGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NoviceResult.ListsBean> datas;
    /**
     * Null until set; while null, button and row taps do nothing.
     */
    private OnItemClickListener onClickItemLitener;

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_FOOTER = 1;

    public NewGiftAdapter(List<NoviceResult.ListsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setOnClickItemLitener(OnItemClickListener onClickItemLitener) {
        this.onClickItemLitener = onClickItemLitener;
    }

    @Override
    public int getItemViewType(int position) {

        // Relies on getItemCount adding one footer; with 3 gifts the count is 4 and position 3 is
        // the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // The layout is inflated with no parent, so full-width layout params are set
            // explicitly.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_hotbag_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
         if (holder instanceof ItemViewHolder) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.no_png)
                    .error(R.mipmap.no_png);
            Glide.with(context)
                    .load(datas.get(position).getCard_image())
                    .apply(requestOptions)
                    .into(((ItemViewHolder) holder).game_item_sdv);
             ((ItemViewHolder) holder).tvName.setText(datas.get(position).getName());
             ((ItemViewHolder) holder).tvRemain.setText("剩余：" + "" + datas.get(position).getRemain_num()+"个");
             ((ItemViewHolder) holder).tvExcerpt.setText(datas.get(position).getExcerpt());
             // Status 1 marks a claimed gift; other statuses show the layout's text and colour.
             if (datas.get(position).getStatus() == 1) {
                 ((ItemViewHolder) holder).btn.setText("已领取");
                 ((ItemViewHolder) holder).btn.setTextColor
                         (context.getResources().getColor(R.color.common_text_gray_l));
             } else {
                 ((ItemViewHolder) holder).btn.setText("领取");
                 ((ItemViewHolder) holder).btn.setTextColor
                         (context.getResources().getColor(R.color.colorPrimary));
             }

            ((ItemViewHolder) holder).btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemLitener != null) {
                        // Sends the bind-time position, which can differ from the holder's current
                        // position if the list changes without a rebind.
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
        }

        if (holder instanceof FooterViewHolder && datas.size() != 0) {
            // Position minus one is the last gift, since the footer sits at index datas.size();
            // its id is compared with the lastid of the first gift.
            if (datas.get(0).getLastid().equals(datas.get(position-1).getId())){
                ((FooterViewHolder) holder).textView.setText("没有更多的礼包了");
            }
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so the footer never appears alone.
        if (datas.size() == 0) {
            return 0;
        } else {
            return datas.size() + 1;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvExcerpt, tvRemain;

        Button btn;
        ImageView game_item_sdv;

        public ItemViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_content);
            tvExcerpt =view.findViewById(R.id.game_tv_content);
            tvRemain = view.findViewById(R.id.game_tv_size);
            btn =view.findViewById(R.id.btn_download);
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
     * Separates a tap on the claim button from a tap anywhere else on the row; both receive the
     * row's position and item view.
     */
    public interface OnItemClickListener {
        void onButtonClick(int position, View view);

        void onItemClick(int position, View view);
    }
}
