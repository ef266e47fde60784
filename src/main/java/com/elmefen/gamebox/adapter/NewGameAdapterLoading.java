/*
 * Shows a list of games in a RecyclerView, optionally followed by one footer row, and turns each
 * row's button into an open, download or progress control. Binding fills the icon (via Glide),
 * name, discount badge, intro text and up to three labels, then sets the button text from whether
 * the game's package is installed. Tapping the button either launches the installed app or stores
 * the row's id in the shared gid field and requests the game's details, which are posted on the
 * default EventBus. A set of download helpers maps an OkDownload Progress to the button text and
 * to a progress bar scaled 0 to 10000; they read the same gid field, so the last tap or response
 * decides which task they use.
 */
package com.elmefen.gamebox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.view.CircleBarView;

import java.io.File;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class NewGameAdapterLoading extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AllGameResult.ListsBean> datas;
    /**
     * Chooses the footer behaviour: types 0 and 4 get a trailing footer row, and only type 0
     * changes the footer's text.
     */
    private int type;
    private GameDetail mGameDetail;
    /**
     * One field shared by every row: a button tap, the detail response and the download helpers
     * all read or overwrite it, so the most recent write wins.
     */
    private String gid;

    // 2.先定义事件接口
    public interface OnItemClickListener {
         void onItemClick(View view, int position, AllGameResult.ListsBean model);
     }
     // 3.定义监听者
     private NewGameAdapterLoading.OnItemClickListener mOnItemClickListener;
     // 4.将实现了事件接口的对象给监听者
     public void setOnItemClickListener(NewGameAdapterLoading.OnItemClickListener mOnItemClickListener) {
         this.mOnItemClickListener = mOnItemClickListener;
     }

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_FOOTER = 1;

    public NewGameAdapterLoading(Context context, List<AllGameResult.ListsBean> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A footer is added only when there is data; for example type 0 with 5 games gives 6 rows
        // (footer at position 5), while an empty list gives 0 rows rather than a lone footer.
        if (type == 0 || type == 4) {
            if (datas.size() == 0) {
                return 0;
            } else {
                return datas.size() + 1;
            }
        } else {
            return datas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // In footered types the last position is the footer; in other types the last position is
        // an ordinary game row.
        if (position + 1 == getItemCount()) {
            if (type == 0 || type == 4) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == TYPE_ITEM) {
            // The layout is inflated with no parent, so full-width layout params are set by hand.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER && (type == 0 || type == 4)) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    List<String> apkNames=null;
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The holder is kept out of the recycled pool, so views bound for one position are not
        // handed to another position with stale labels or listeners.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.wancms_deal_default)
                    .error(R.mipmap.wancms_deal_default);
            Glide.with(context)
                    .load(datas.get(position).getPic1())
                    .apply(requestOptions)
                    .into(((ItemViewHolder) holder).gameIcon);
            ((ItemViewHolder) holder).textView.setText(datas.get(position).getGamename());
            String box_discount = datas.get(position).getBox_discount();
            // A null or empty discount hides the badge; otherwise it is shown with the discount
            // text.
            if (box_discount==null||"".equals(box_discount)){
                ((ItemViewHolder) holder).rtv_discount.setVisibility(View.GONE);
            }else {
                ((ItemViewHolder) holder).rtv_discount.setText(box_discount);
                ((ItemViewHolder) holder).rtv_discount.setVisibility(View.VISIBLE);
            }

            // The button text set here is compared against "打开" in the click handler below, so the
            // two strings must stay identical.
            if(APPUtil.isAPPInstalled(context, datas.get(position).getApkname())){
               ((ItemViewHolder)holder).game_download_tv.setText("打开");
            }else{
                ((ItemViewHolder)holder).game_download_tv.setText("下载");
            }

            if (datas.get(position).getTypeword()!=null) {
                ((ItemViewHolder) holder).tvtypeWord
                        .setText(datas.get(position).getTypeword());
            } else {
                ((ItemViewHolder) holder).tvtypeWord.setText("");
            }

            if (datas.get(position).getFuli()!=null) {
                // Runs i from 1 to the list size, and the switch maps only the first three entries
                // to the three labels; for a list of 2, label1 and label2 are filled and shown,
                // label3 keeps its layout state, and any entries past the third are ignored.
                for (int i = 1; i <= datas.get(position).getFuli().size() ; i++) {

                    switch (i){
                        case 1:
                            ((ItemViewHolder) holder).rtv_label1
                                    .setText(datas.get(position).getFuli().get(0));
                            ((ItemViewHolder) holder).rtv_label1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((ItemViewHolder) holder).rtv_label2
                                    .setText(datas.get(position).getFuli().get(1));
                            ((ItemViewHolder) holder).rtv_label2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ((ItemViewHolder) holder).rtv_label3
                                    .setText(datas.get(position).getFuli().get(2));
                            ((ItemViewHolder) holder).rtv_label3.setVisibility(View.VISIBLE);
                            break;

                    }
                }
            }

            // The row click is wired only if a listener was set before this row was bound.
            if (mOnItemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the holder's position at click time but the model captured from
                        // the bind-time position.
                        mOnItemClickListener.onItemClick(holder.itemView,holder.getLayoutPosition(),datas.get(position));

                    }
                });
            }

           ((ItemViewHolder)holder).game_download_tv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Chooses the action from the text the button currently shows, not from a fresh
                   // install check.
                   if(((ItemViewHolder)holder).game_download_tv.getText().toString().equals("打开")){
                       try {

                           APPUtil.openOtherApp(context,
                                   datas.get(position).getApkname());
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }else {
                       Toast.makeText(context, "请先下载游戏", Toast.LENGTH_LONG).show();
                       // Requests game details of the tapped row's game through the gid field.
                       gid = datas.get(position).getId();
                       getGameDetail(((ItemViewHolder)holder).game_download_tv,((ItemViewHolder)holder).mProgressDownload );
                   }
               }
           });



        }
        // Position minus one is the last game, because the footer sits at index datas.size(); for
        // 5 games the footer at 5 reads datas[4] and shows the end-of-list text when that game's
        // lastid equals its id.
        if (holder instanceof FooterViewHolder && type == 0 && datas.size() != 0) {
            if (datas.get(position-1).getLastid().equals
                    (datas.get(position-1).getId())){
                ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);

            }
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView gameIcon;
        private TextView textView;
        private TextView game_download_tv,rtv_label1,rtv_label2,rtv_label3,rtv_discount;
        private CircleBarView button;
        private TextView tvtypeWord;
        private ProgressBar mProgressDownload;

        public ItemViewHolder(View view) {
            super(view);
            gameIcon = view.findViewById(R.id.game_item_sdv);
            textView = view.findViewById(R.id.tv_game_name);
            game_download_tv=view.findViewById(R.id.game_download_tv);
            button = view.findViewById(R.id.btn_download);
            tvtypeWord = view.findViewById(R.id.game_intro);
            rtv_label1 = view.findViewById(R.id.game_item_label1);
            rtv_label2 = view.findViewById(R.id.game_item_label2);
            rtv_label3 = view.findViewById(R.id.game_item_label3);
            rtv_discount = view.findViewById(R.id.game_item_discount);
            mProgressDownload= view.findViewById(R.id.progress_download);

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
     * 返回游戏详情信息
     */
        private  void getGameDetail(final TextView gamedownloadTv, final ProgressBar mProgressDownload) {

            // The request is keyed by whatever gid holds at call time, plus the device fields kept
            // in MyApplication.
            NetWork.getInstance().getGameDetailsUrl(gid,
                    MyApplication.imei, MyApplication.phoneType,
                    new OkHttpClientManager.ResultCallback<GameDetail>() {

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public  void onResponse(GameDetail gameDetail) {
                            // On a detail with a non-null c, gid is replaced by that detail's id
                            // before the detail is posted to EventBus subscribers; a null detail
                            // or missing c shows a failure toast instead.
                            if (gameDetail != null && gameDetail.getC() != null) {
                                gid = gameDetail.getC().getId();
                                EventBus.getDefault().post(gameDetail);
                            } else {
                                Toast.makeText(context,
                                        "获取游戏信息失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                    });

        }

    /**
     * Acts only when mGameDetail is set, and looks up the OkDownload task registered under the
     * current gid.
     */
    private void updateUIDownload(TextView gamedownloadTv, ProgressBar mProgressDownload) {


        if (mGameDetail!=null){
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            if (task!=null){
                Progress progress = task.progress;
                updateProgress(progress,gamedownloadTv,mProgressDownload);
                // Only a running download gets a listener, so later progress keeps updating these
                // same views; other states are shown once by updateProgress.
                if (progress.status==Progress.LOADING){
                    task.register(new GameDownloadListener(gid,gamedownloadTv,mProgressDownload));
                }

            }else {
                // 10000 is the top of the bar's 0 to 10000 scale, so a missing task shows a full
                // bar with the download label.
                mProgressDownload.setProgress(10000);
                gamedownloadTv.setText("下载");
            }
        }


    }


    /**
     * The bar is scaled by 10000 and the text by 100; for fraction 0.4567 the bar gets 4567 and a
     * LOADING task shows "已下载45.67%". extra1 is cast to ApkModel to get the package name for the
     * FINISH check.
     */
    private void  updateProgress(Progress progress,TextView gamedownloadTv,ProgressBar mProgressDownload ){
        final ApkModel apkModel = (ApkModel) progress.extra1;
        mProgressDownload.setProgress((int) (progress.fraction * 10000));
        switch (progress.status) {
            case Progress.PAUSE:
                gamedownloadTv.setText("继续下载");
                break;
            case Progress.NONE:
                gamedownloadTv.setText("继续下载");
                break;
            case Progress.ERROR:
                gamedownloadTv.setText("继续下载");
                break;
            case Progress.WAITING:
                gamedownloadTv.setText("等待");
                break;
            case Progress.FINISH:
                // A finished download shows open if the package is installed, install if the APK
                // file still exists, and otherwise removes the gid task so the next download
                // starts anew.
                if (APPUtil.isAPPInstalled(context,apkModel.packagename)){
                    gamedownloadTv.setText("打开");
                }else if (APPUtil.isApkFileExit(progress.filePath)){
                    gamedownloadTv.setText("安装");
                } else {
                    OkDownload.getInstance().removeTask(gid);
                    gamedownloadTv.setText("下载");
                }
                break;
            case Progress.LOADING:
                gamedownloadTv.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;

        }
    }


    /**
     * Holds the button and bar captured when it was registered and sends progress and finish
     * events for its tagged task to updateProgress.
     */
    private  class GameDownloadListener extends DownloadListener {
        TextView down;
        ProgressBar progressBar;
        public  GameDownloadListener (Object tag, TextView down, ProgressBar progressBar) {
            super(tag);
            this.down=down;
            this.progressBar=progressBar;
        }

        @Override
        public  void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {

            updateProgress(progress,down,progressBar);
        }

        @Override
        public void onError(Progress progress) {

            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();

        }

        @Override
        public void onFinish(File file, Progress progress) {

            updateProgress(progress,down,progressBar);

            // Starts installing the downloaded file from the progress's path after the button text
            // is refreshed.
            APPUtil.installApk(context, new File(progress.filePath));


        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

}
