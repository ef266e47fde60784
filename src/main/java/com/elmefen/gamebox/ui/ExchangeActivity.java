/*
 * Shows a paged list of mall items of one kind, chosen by the "type" intent extra, and lets the
 * user redeem an item or open its detail screen. getData fetches one page and appends it to the
 * lists field, which the adapter reads directly, so every change is followed by
 * notifyDataSetChanged. Reaching the footer while the list is idle advances currentPage and loads
 * the next page. Pulling down resets to page 1, and getData clears the list before refilling it. A
 * successful redemption calls getMallScore, which updates the score held in MyApplication and shown.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.MallExchangeResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ExchangeActivity extends BaseActivity {
    /**
     * Row kinds returned by getItemViewType: TYPE_ITEM for each entry, and TYPE_FOOTER for the
     * single extra row after the last entry.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Page number sent to getMallListUrl, starting at 1; while it is 1, getData empties the list
     * before adding results.
     */
    private int currentPage = 1;
    /**
     * Adapter position of the last visible row, refreshed in onScrolled and compared with
     * getItemCount to tell when the footer is on screen.
     */
    private int lastVisibleItem = 0;
    /**
     * Becomes true once the server reports that the current page is the last one; scroll-triggered
     * loads stop after that until a pull-down refresh.
     */
    private boolean isDataOver = false;
    private String type;
    /**
     * The same instance is handed to the adapter, so adding or clearing entries here changes what
     * the adapter shows.
     */
    private List<MallExchangeResult.CBean.ListsBean> lists;
    private RecyclerView mall_exchage_rv;
    private LinearLayoutManager mLayoutManager;
    private ExchageAdapter exchageAdapter;
    private TextView exchage_tv_score;
    private Button exchage_btn_record;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage);
        type = getIntent().getStringExtra("type");
        // The value "2" selects the first title; any other value selects the second.
        if (type.equals("2")) {
            initTitle(R.id.navigation_title, R.id.tv_back, "实物兑换");
        } else {
            initTitle(R.id.navigation_title, R.id.tv_back, "虚拟兑换");
        }
        exchage_tv_score = findViewById(R.id.exchage_tv_score);
        exchage_tv_score.setText(MyApplication.score);

        type = getIntent().getStringExtra("type");
        lists = new ArrayList<>();
        mall_exchage_rv = findViewById(R.id.mall_exchage_rv);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 竖直方向的线性布局
        mall_exchage_rv.setLayoutManager(mLayoutManager);
        // The adapter keeps this list reference instead of a copy, so getData's appends become
        // visible after notifyDataSetChanged.
        exchageAdapter = new ExchageAdapter(lists);
        exchageAdapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Redemption runs off the main thread; position is the row index captured when the
                // row was bound.
                new AsyncTask<Void, Void, ABCResult>() {

                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(context).getExchageGiftUrl(lists.get(position).getGid(), MyApplication.id);
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        super.onPostExecute(result);
                        // "1" in A marks success and triggers a score refresh; the B message is
                        // toasted whether or not the call succeeded.
                        if (result.getA().equals("1")) {
                            getMallScore();
                        }
                        Util.toast(context, result.getB());

                    }
                }.execute();
            }

            @Override
            public void onGroupItemClick(View view, int position) {
                Intent intent = new Intent(ExchangeActivity.this, MallDetailActivity.class);
                intent.putExtra("id", lists.get(position).getGid());
                intent.putExtra("name", lists.get(position).getName());
                startActivity(intent);

            }
        });
        mall_exchage_rv.setAdapter(exchageAdapter);
        mall_exchage_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops on the footer row. Example: 10 items give
                // getItemCount 11 with the footer at position 10, so lastVisibleItem 10 gives 10 +
                // 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == exchageAdapter.getItemCount()) {
                    // The page number is advanced before the isDataOver check, so it still grows
                    // after the last page has loaded.
                    currentPage++;
                    swipeRefreshLayout.setRefreshing(false);
                    LogUtils.e("onScrollStateChanged刷新");
                    if (isDataOver) {

                        return;
                    }
                    getData();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll event, so onScrollStateChanged compares against the
                // latest position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        getData();

        exchage_btn_record = findViewById(R.id.exchage_btn_record);
        exchage_btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen opens only for a logged-in user; otherwise the login screen
                // opens.
                if (MyApplication.isLogined) {
                    Util.skip(ExchangeActivity.this, ExchageRecordActivity.class);
                } else {
                    Util.skip(ExchangeActivity.this, LoginActivity.class);
                }

            }
        });

        swipeRefreshLayout = findViewById(R.id.mall_exchage_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
//                更新数据
                LogUtils.e("swipeRefreshLayout刷新");
                // Setting the page back to 1 makes getData clear the list before the first page
                // comes back; the later pages are loaded again as the user scrolls.
                currentPage = 1;
                isDataOver = false;
                getData();
            }
        });
    }

    /**
     * Fetches the user's score off the main thread and stores C in MyApplication.score when A is
     * "1", and shows it.
     */
    private void getMallScore() {

        new AsyncTask<Void, Void, ABCResult>() {

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(ExchangeActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult pointsInsideResult) {
                super.onPostExecute(pointsInsideResult);
                if (pointsInsideResult.getA().equals("1")) {
                    MyApplication.score = pointsInsideResult.getC();
                    exchage_tv_score.setText(MyApplication.score);
                }

            }
        }.execute();
    }

    /**
     * Clears the list only for page 1, then appends the requested page when the response arrives;
     * onError stops the spinner, steps the page back so the next scroll asks for it again, and
     * tells the user.
     */
    private void getData() {
        if (currentPage == 1) {
            lists.clear();
            exchageAdapter.notifyDataSetChanged();
        }
        NetWork.getInstance().getMallListUrl(type, currentPage, new OkHttpClientManager.ResultCallback<MallExchangeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                if (currentPage > 1) {
                    currentPage--;
                }
                Util.toast(context, "网络连接失败，请稍后再试");
            }

            @Override
            public void onResponse(MallExchangeResult result) {
                if (result.getA().equals("1")) {
                    // The last page is detected by equality, e.g. now_page 3 with total_page 3.
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        isDataOver = true;
                    }
                    for (int i = 0; i < result.getC().getLists().size(); i++) {
                        lists.add(result.getC().getLists().get(i));
                    }
                    exchageAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner once the new rows are applied.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Util.toast(context, result.getB());
                }
            }
        });
    }

    /**
     * Separates a tap on a row's exchange button (onItemClick) from a tap anywhere else on the row
     * (onGroupItemClick).
     */
    private interface OnItemButtonClickListener {
        void onItemClick(View view, int postion);

        void onGroupItemClick(View view, int postion);
    }

    /**
     * Shows lists.size() item rows plus one footer, or no rows at all when the list is empty.
     */
    private class ExchageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MallExchangeResult.CBean.ListsBean> lists;
        private OnItemButtonClickListener mOnItemButtonClickListener;

        public ExchageAdapter(List<MallExchangeResult.CBean.ListsBean> lists) {
            this.lists = lists;

        }

        public void setOnItemButtonClickListener(OnItemButtonClickListener mOnItemButtonClickListener) {
            this.mOnItemButtonClickListener = mOnItemButtonClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.exchage_item, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                // Inflated without a parent, so explicit RecyclerView layout params are set on the
                // next line.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterViewHolder(view);
            }
            // getItemViewType only returns the two handled types, so this return is not reached
            // through it.
            return null;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
            // position.
            holder.setIsRecyclable(false);
            if (holder instanceof ItemViewHolder) {
                Glide.with(context)
                        .load(lists.get(position).getImage())
                        .into(((ItemViewHolder) holder).iv_pic);
                ((ItemViewHolder) holder).tv_name.setText(lists.get(position).getName());
                ((ItemViewHolder) holder).tv_price.setText(lists.get(position).getPrice() + "金币");
                ((ItemViewHolder) holder).tv_quatity.setText("还剩" + lists.get(position).getQuantity() + "件");

                // Listeners are attached only if one was set before binding, and each click
                // reports the position captured at bind time.
                if (mOnItemButtonClickListener != null) {
                    ((ItemViewHolder) holder).exchange_btn_exchange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemButtonClickListener.onItemClick(holder.itemView, position);
                        }
                    });
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemButtonClickListener.onGroupItemClick(holder.itemView, position);
                        }
                    });
                }
            }
            if (holder instanceof FooterViewHolder) {
                // The footer sits at position lists.size(), so position - 1 is the last entry. If
                // its gid equals the first entry's lastid, the footer text becomes footer_nav;
                // e.g. with 10 items this compares lists.get(9).
                if (lists.get(position - 1).getGid().equals(lists.get(0).getLastid())) {
                    ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields 0 rows and no footer; 5 items yield 6 rows.
            return lists.size() == 0 ? 0 : lists.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            // Only the final position is the footer; every other position is an item.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }

        }

        /**
         * Caches the row's views once per holder, so binding does not search the view tree again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_pic;
            private Button exchange_btn_exchange;
            private TextView tv_name, tv_price, tv_quatity;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iv_pic = itemView.findViewById(R.id.exchage_item_sdv);
                exchange_btn_exchange = itemView.findViewById(R.id.exchage_btn_exchage);
                tv_name = itemView.findViewById(R.id.exchage_tv_name);
                tv_price = itemView.findViewById(R.id.exchage_tv_price);
                tv_quatity = itemView.findViewById(R.id.exchage_tv_quatity);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public FooterViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.tv_refresh);
            }

        }
    }
}
