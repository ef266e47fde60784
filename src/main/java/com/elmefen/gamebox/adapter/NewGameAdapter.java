/*
 * Binds game entries into a RecyclerView and turns each row's action label into a small state
 * machine for opening, downloading, pausing, resuming and installing an APK. Types 0 and 4 also
 * get a footer row at the end. On bind, each item row requests the game's detail over the network.
 * The response is appended to the shared detailList, posted on EventBus, and used to look up an
 * OkDownload task keyed by the game id, so the label and progress bar show its state. A tap reads
 * the label text back to pick an action, finds the matching detail by package name, and goes
 * through onClickDownload, which checks storage permission before doNeedPermissionAction
 * downloads, resumes or installs. Progress comes back through GameDownloadListener into
 * updateProgress, which rewrites the label that the next tap reads.
 */
package com.elmefen.gamebox.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.NewDownloadBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;
import com.elmefen.gamebox.view.CircleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * The download label's text is the only record of a row's state. Taps compare it against the exact
 * strings written by updateProgress and updateUIDownload, so a label changed in one place must be
 * changed everywhere it is compared.
 */
public class NewGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType. The footer type is produced only when type is 0 or
     * 4.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Used for image loading, toasts, app checks and starting activities, and also as the lock
     * around the detail search in the download tap.
     */
    private Context context;
    /**
     * Held by reference from the constructor, so later changes by the caller show up on the next
     * bind.
     */
    private List<AllGameResult.ListsBean> datas;
    /**
     * Values 0 and 4 add a footer row. Only 0 also sets footer text in onBindViewHolder.
     */
    private int type;
    List<String> apkNames = null;
    /**
     * Gains one entry per successful detail response in getGameDetail, including repeats when a
     * row is bound again. Tap handlers deduplicate it with removeDuplicate and then match entries
     * by package name.
     */
    private List<GameDetail> detailList = new ArrayList<>();

    public NewGameAdapter(Context context, List<AllGameResult.ListsBean> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    /**
     * Receives the row view, its layout position and the bound game entry.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllGameResult.ListsBean gameInfo);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // For type 0 or 4 with 5 entries the count is 6: five items plus the footer. With no
        // entries the count is 0, so a footer never shows alone. Other types return exactly
        // datas.size().
        return (type == 0 || type ==4) ? datas.size() == 0 ? 0 : datas.size() + 1 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only for types 0 and 4. With a count of 6,
        // position 5 gets TYPE_FOOTER and positions 0 to 4 get TYPE_ITEM.
        return ((position + 1) == getItemCount() && (type == 0||type ==4)) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == TYPE_ITEM) {
            // The view is inflated without a parent, so its root layout params are not applied.
            // The explicit params make the row span the full width.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER && (type == 0||type ==4)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Bound holders are never reused, so the views captured by the detail request and the
        // download listeners stay tied to this row's game and are not rebound to another item.
        holder.setIsRecyclable(false);

        if (holder instanceof ItemViewHolder) {//加载网络图片

            // The same default image is used while loading and when the load fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.wancms_deal_default)
                    .error(R.mipmap.wancms_deal_default);
            Glide.with(context)
                    .load(datas.get(position).getPic1())
                    .apply(options)
                    .into(((ItemViewHolder) holder).gameIcon);

            ((ItemViewHolder) holder).textView.setText(datas.get(position)
                    .getGamename());

            final ItemViewHolder myholder = (ItemViewHolder) holder;
            //判断数据tag， 为空不显示，不为空则显示相对应的内容
            String discountTaggingStr = datas.get(position).getBox_discount();
            // A null or empty discount hides the badge completely, so it takes no space.
            if (discountTaggingStr != null && !"".equals(discountTaggingStr)){
                myholder.rtv_discount.setText(discountTaggingStr);
                myholder.rtv_discount.setVisibility(View.VISIBLE);
            } else myholder.rtv_discount.setVisibility(View.GONE);

            /*
             * 判断，如果APP安装，则显示打开游戏，否则显示下载
             */
            if (APPUtil.isAPPInstalled(context,datas.get(position).getApkname())){
                myholder.game_download_tv.setText("打开");
            }else
                myholder.game_download_tv.setText("下载");
            //设置游戏标签
            if(datas.get(position).getTypeword()!=null) {//游戏标签
                myholder.tvtypeWord.setText(datas.get(position).getTypeword());

            }else{
                myholder.tvtypeWord.setText("");
            }

            // Shows at most three fuli labels, in order. For a list of size 2, count runs 1 and 2,
            // filling label1 and label2. Label3 keeps the visibility it has from the layout, and
            // entries past the third are ignored.
            if(datas.get(position).getFuli()!=null){
                int count = 1;//循环变量
                while(count<=datas.get(position).getFuli().size()){
                    switch (count)
                    {
                        case 1:
                            myholder.rtv_label1.setText(datas.get(position).getFuli().get(0));
                            myholder.rtv_label1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            myholder.rtv_label2.setText(datas.get(position).getFuli().get(1));
                            myholder.rtv_label2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            myholder.rtv_label3.setText(datas.get(position).getFuli().get(2));
                            myholder.rtv_label3.setVisibility(View.VISIBLE);
                            break;
                    }
                    count++;
                }
            }

            // The click listener is attached only if one was set before this bind.
            if (mOnItemClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the holder's current layout position, but passes the entry from
                        // the position captured at bind time.
                        mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), datas.get(position));
                    }
                });
            }

            Log.e("onClick: ", datas.get(position).getApkname()+"/*/"+datas.get(position).getGamename());


            // A detail request is fired on every bind. Its callback updates this row's label and
            // progress bar once the task state is known.
            getGameDetail(datas.get(position).getId(),myholder.game_download_tv,myholder.mProgressDownload);


            ((ItemViewHolder) holder).game_download_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是下载 还是 打开
                    String buttonText = ((ItemViewHolder) holder).game_download_tv.getText().toString();
                    // An installed game is launched directly. Any failure to launch is only
                    // printed.
                    if (buttonText.equals("打开")){
                        try {
                            APPUtil.openOtherApp(context,datas.get(position).getApkname());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((((ItemViewHolder) holder).game_download_tv.getText().toString().equals("下载"))||(((ItemViewHolder) holder).game_download_tv.getText().toString().equals("继续"))){


                        // The context's monitor is held while detailList is deduplicated in place
                        // and searched.
                        synchronized (context) {
                            List<GameDetail> gameDetails=removeDuplicate(detailList);
                            for (int i=0;i<gameDetails.size();i++){
                                if (gameDetails.get(i).getC().getApkname().equals(datas.get(position).getApkname())){
                                    onClickDownload(gameDetails.get(i),
                                            ((ItemViewHolder) holder).game_download_tv, ((ItemViewHolder) holder).mProgressDownload,gameDetails.get(i).getC().getId());
                                    break;
                                }

                            }
                        }

                    }else if ((((ItemViewHolder) holder).game_download_tv.getText().toString().contains("%"))){

                        List<GameDetail> gameDetails=removeDuplicate(detailList);
                        for (int i=0;i<gameDetails.size();i++){
                            if (gameDetails.get(i).getC().getApkname().equals(datas.get(position).getApkname())){
                                DownloadTask task = OkDownload.getInstance().getTask(gameDetails.get(i).getC().getId());
                                task.pause();
                                break;
                            }
                        }
                    }else if ((((ItemViewHolder) holder).game_download_tv.getText().toString().equals("安装"))){
                        List<GameDetail> gameDetails=removeDuplicate(detailList);
                        for (int i=0;i<gameDetails.size();i++){
                            if (gameDetails.get(i).getC().getApkname().equals(datas.get(position).getApkname())){
                                onClickDownload(gameDetails.get(i),
                                        ((ItemViewHolder) holder).game_download_tv, ((ItemViewHolder) holder).mProgressDownload,gameDetails.get(i).getC().getId());
                                break;
                            }
                        }

                    } else {
                        // Any other label, such as the wait label, opens the game's detail page
                        // and asks the user to download first.
                        GameDetailsLIActivity.startSelf(context,datas.get(position).getId());
                        Toast.makeText(context, "请先下载游戏", Toast.LENGTH_LONG).show();
                    }

                }
            });




        }

        if ((holder instanceof FooterViewHolder)) {
            // Only type 0 changes the footer text. Type 4 keeps the layout's default.
            if (type == 0) {//底部刷新条，仅首页有用
                if (datas.size() == 0)
                    return;
                // The footer sits at index datas.size(), so position - 1 is the last game entry.
                // The end-of-list text is shown when that entry's lastid equals its own id.
                if (datas.get(position - 1).getLastid().equals(datas.get(position - 1).getId())) {
                    ((FooterViewHolder) holder).textView.setText(R.string.footer_nav);
                }
            }
        }
    }
        @Override
        public void onViewRecycled (RecyclerView.ViewHolder holder){
        super.onViewRecycled(holder);

    }
        //原地去重，保持原有顺序
        public static List<GameDetail> removeDuplicate(List<GameDetail> list) {
            Set set = new LinkedHashSet<GameDetail>();
            set.addAll(list);
            list.clear();
            list.addAll(set);
            return list;
        }

        /**
         * Requests the game's detail with the device identifiers held in MyApplication. A failed
         * request is ignored, so the label keeps the value set during bind.
         */
        private void getGameDetail (String gid, final TextView down,final ProgressBar progressBar){
            NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType,
                    new OkHttpClientManager.ResultCallback<GameDetail>() {
                        @Override
                        public void onError (Request request, Exception e){
                        }

                        @Override
                        public void onResponse (GameDetail mGameDetail){
                            // A response without a c section counts as a failure and only shows a
                            // toast.
                            if (mGameDetail != null && mGameDetail.getC() != null) {
                                detailList.add(mGameDetail);
                                // Other components subscribed on EventBus receive every detail
                                // that loads.
                                EventBus.getDefault().post(mGameDetail);
                                // The id from the c section is the key for the OkDownload task
                                // used throughout this adapter.
                                updateUIDownload(mGameDetail,down,progressBar,mGameDetail.getC().getId());

                            } else {
                                Toast.makeText(context, "获取游戏信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }


        /**
         * Holds the views of one game row, looked up once when the holder is created.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private CircleBarView button;

            private ImageView gameIcon;
            private final TextView textView;
            private final TextView game_download_tv;
            private final TextView tvtypeWord;
            private final ProgressBar mProgressDownload;
            //领取礼物、折扣、满减标签
            private TextView rtv_label1;
            private TextView rtv_label2;
            private TextView rtv_label3;
            private TextView rtv_discount;

            public ItemViewHolder(View itemView) {
                super(itemView);
                gameIcon = itemView
                        .findViewById(R.id.game_item_sdv);


                textView = itemView.findViewById(R.id.tv_game_name);
                game_download_tv = itemView.findViewById(R.id.game_download_tv);

                button = itemView.findViewById(R.id.btn_download);
                tvtypeWord = itemView.findViewById(R.id.game_intro);
                rtv_label1 = itemView.findViewById(R.id.game_item_label1);
                rtv_label2 = itemView.findViewById(R.id.game_item_label2);
                rtv_label3 = itemView.findViewById(R.id.game_item_label3);
                rtv_discount = itemView.findViewById(R.id.game_item_discount);
                //传入进度条，获取游戏时使用
                mProgressDownload = itemView.findViewById(R.id.progress_download);
            }
        }

        /**
         * Holds the footer's refresh text view, whose text is changed only for type 0.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_refresh);
            }
        }
        /**
         * 更新对应下载任务的内容
         **/
        private void updateUIDownload (final GameDetail mGameDetail, final TextView down, final ProgressBar progressBar, String gid){
            // An existing task drives the label and bar at once. A listener is registered only
            // while the task is LOADING, so paused or finished tasks just show a static state.
            // With no task, the bar is set to 10000, the same scale updateProgress uses for a
            // fraction of 1.0, and the label returns to download.
            DownloadTask task;
            if (mGameDetail != null) {
                task = OkDownload.getInstance().getTask(gid);
                if (task != null) {
                    updateProgress(task.progress, down, progressBar,gid);
                    if (task.progress.status == Progress.LOADING) {
                        // The game id is both the listener's tag and its task key.
                        task.register(new GameDownloadListener(gid, down, progressBar,gid));
                    }
                } else {
                    progressBar.setProgress(10000);
                    down.setText("下载");
                }
            }
        }

        /**
         * Forwards download events to the row views captured when it was created. The tag passed
         * to super identifies this listener on the task.
         */
        private class GameDownloadListener extends DownloadListener {

            TextView down;
            ProgressBar progressBar;
            String gid;

            public GameDownloadListener (Object tag, TextView down, ProgressBar progressBar, String gid){
                super(tag);
                this.down = down;
                this.progressBar = progressBar;
                this.gid = gid;
            }

            @Override
            public void onStart (Progress progress){
            }

            @Override
            public void onProgress (Progress progress){
                //更新下载进度
                updateProgress(progress, down, progressBar,gid);
            }

            @Override
            public void onError (Progress progress){
                // Only the stack trace is printed. The label keeps whatever the last progress
                // update set.
                Throwable throwable = progress.exception;
                if (throwable != null)
                    throwable.printStackTrace();
            }

            @Override
            public void onFinish (File file, Progress progress){
                // The label is refreshed first (open, install or download), then the installer is
                // launched on the finished file's path.
                updateProgress(progress, down, progressBar, gid);
                APPUtil.installApk(context, new File(progress.filePath));
            }

            @Override
            public void onRemove (Progress progress){

            }
        }


        private void updateProgress (Progress progress, TextView tv, ProgressBar progressBar, String gid){
            // extra1 holds the ApkModel that startDownload attached to the request. Its name and
            // package name feed the log and the installed-app check.
            ApkModel apk = (ApkModel) progress.extra1;
            // The fraction runs from 0 to 1 and is scaled to 0 to 10000, so 0.4255 sets the bar to
            // 4255.
            progressBar.setProgress((int) (progress.fraction * 10000));
            Log.e("updateProgress: ", apk.name + "/**" + apk.packagename+"/*"+progress.status);
            switch (progress.status) {
                // Paused, new and failed tasks all show the continue label, which
                // doNeedPermissionAction turns back into a start on the existing task.
                case Progress.PAUSE://游戏继续
                case Progress.NONE:
                case Progress.ERROR://游戏继续

                    tv.setBackground(context.getDrawable(R.drawable.storkes));
                    // The gradient is sized from the text present before setText below, so its
                    // width follows the previous label's length.
                    setTextViewStyles(tv);
                    tv.setText("继续");
                    break;
                case Progress.WAITING:
                    tv.setTextSize(15);
                    tv.setText("等待");
                    break;
                case Progress.LOADING://正在下载
                    tv.setTextSize(13);
                    tv.setBackground(context.getDrawable(R.drawable.storkes));
                    setTextViewStyles(tv);
                    // Two decimals and a literal percent sign: a fraction of 0.4255 shows
                    // "42.55%". The % is what the tap handler checks to decide on pausing.
                    tv.setText(String.format("%.2f%%", progress.fraction * 100));
                    break;
                case Progress.FINISH://下载完成
                    // A finished download becomes open if the package is installed, or install if
                    // the APK file still exists. Otherwise the task is removed and the label
                    // returns to download, so the next tap starts a fresh download.
                    if (APPUtil.isAPPInstalled(context, apk.packagename)) {
                        tv.setTextSize(15);
                        tv.setText("打开");
                    } else if (APPUtil.isApkFileExit(progress.filePath)) {
                        tv.setTextSize(15);
                        tv.setText("安装");
                    } else {
                        OkDownload.getInstance().removeTask(gid);
                        tv.setText("下载");
                    }
                    break;
            }
        }


    /**
     * Runs after a tap has been matched to a GameDetail. It reads the label once and carries it,
     * unchanged, through the permission check into doNeedPermissionAction.
     */
    private void onClickDownload (final GameDetail mGameDetail, final TextView down, final ProgressBar progressBar,String gid){
            String status;
            DownloadTask task;
            if (mGameDetail != null) {
                status = down.getText().toString();
                // Pauses on a downloaded-style label or on wait. The flow then still reaches the
                // permission step, but doNeedPermissionAction has no branch for these labels, so
                // nothing more happens.
                if (status.contains("已下载") || status.equals("等待")) {
                    task = OkDownload.getInstance().getTask(gid);
                    task.pause();
                } else if (status.equals("打开")) {
                    try {
                        APPUtil.openOtherApp(context,mGameDetail.getC().getApkname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only write access is checked, but both read and write are requested together in
                // one dialog.
                if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //需要申请相关权限的时候，有关权限的上下文，是为了在权限列表点击时候进入对应的权限申请
                    List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                    permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
                    permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
                    //动态申请权限
                    HiPermission.create(context.getApplicationContext())
                            .permissions(permissionItems)
                            .checkMutiPermission(new PermissionCallback() {
                                @Override
                                public void onClose() {
                                    //用户关闭权限申请
                                    Util.toast(context, "用户关闭权限申请");
                                }

                                // The chosen action runs only once every requested permission has
                                // been handled. Closing the dialog just shows a toast, so the tap
                                // is dropped.
                                @Override
                                public void onFinish() {
                                    //所有权限申请完成
                                    doNeedPermissionAction(status, down, progressBar, mGameDetail,gid);
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    //某个权限拒绝
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    //某个权限通过
                                }
                            });
                } else doNeedPermissionAction(status, down, progressBar, mGameDetail,gid);
            }
        }

    /**
     * Carries out the action for the label read at tap time: start a new download, resume the
     * existing task, or install the downloaded file.
     */
    private void doNeedPermissionAction(String status, TextView down, ProgressBar progressBar, GameDetail mGameDetail,String gid) {
        if (status.equals("下载")) {
            startDownload(mGameDetail, down, progressBar,gid);
        } else if (status.equals("继续")) {
            // Resumes the task stored under the game id, with a new listener bound to this row's
            // views.
            OkDownload.getInstance().getTask(mGameDetail.getC().getId())
                    .register(new GameDownloadListener(mGameDetail.getC().getId(), down, progressBar,gid)).start();
        } else if (status.equals("安装")) {
            boolean canInstall = true;
            // From Android O onward the app must be allowed to install unknown apps. Older
            // versions need no such check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canInstall = context.getPackageManager().canRequestPackageInstalls();
            }else canInstall = true;
            if (!canInstall){
                Toast.makeText(context, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                // Sends the user to the unknown-sources setting for this app. The install itself
                // waits for a later tap.
                context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.elmefen.gamebox")));
            }else {
                // Installs from the file path recorded on the task's progress.
                DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
                APPUtil.installApk(context, new File(task.progress.filePath));
            }
        }
    }

    /**
     * Asks the server for a download URL tied to the agent id, then creates, saves and starts an
     * OkDownload task keyed by the game id.
     */
    private void startDownload (final GameDetail mGameDetail, final TextView down,final ProgressBar progressBar,final String gid){
            if (mGameDetail != null) {
                Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                toast.setText("正为主人准备专属安装包哦~稍后将自动下载~");
                toast.show();
                // The row is made unclickable until the URL request returns, so repeated taps
                // cannot queue duplicate requests. Both callbacks re-enable it.
                progressBar.setClickable(false);
                down.setClickable(false);
                NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("---------------DownLoadError-----------------");
                        Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        progressBar.setClickable(true);
                        down.setClickable(true);
                    }

                    @Override
                    public void onResponse(NewDownloadBean downloadBean) {

                        progressBar.setClickable(true);
                        down.setClickable(true);
                        if (downloadBean == null) {
                            return;
                        }
                        // A negative code in a marks a server-side refusal, and b carries the
                        // message shown to the user.
                        if (Integer.parseInt(downloadBean.getA()) < 0) {
                            Toast.makeText(context, downloadBean.getB(), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                String url = downloadBean.getC();
                                // Only URLs beginning with http start a download. Anything else is
                                // reported as a network problem.
                                if (null != downloadBean.getC() && url.startsWith("http")) {
                                    GetRequest<File> request = null;
                                    if (url != null) {
                                        ApkModel model = new ApkModel();
                                        model.id = mGameDetail.getC().getId();
                                        model.name = mGameDetail.getC().getGamename();
                                        model.packagename =  mGameDetail.getC().getApkname();
                                        model.iconUrl =  mGameDetail.getC().getPic1();
                                        model.url = url;
                                        request = OkGo.get(model.url);
                                        // The task is keyed by the game id, which is what getTask
                                        // later uses. The ApkModel rides along in extra1 for
                                        // updateProgress. save() keeps the task so later
                                        // getTask(gid) lookups, such as in updateUIDownload after
                                        // a rebind, find it.
                                        OkDownload.request(gid, request)
                                                .priority(model.priority)
                                                .extra1(model)
                                                .save()
                                                .register(new GameDownloadListener(gid, down, progressBar,gid))
                                                .start();
                                    }
                                } else {
                                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                });
            }
        }


        /**
         * Both gradient ends are the same color, so this paints the text solid white over a width
         * of text size times character count.
         */
        private void setTextViewWhite (TextView tv){
            LinearGradient mLinearGradient = new LinearGradient(0, 0, tv.getPaint().getTextSize()
                    * tv.getText().length(), 0, Color.parseColor("#FFffffff"),
                    Color.parseColor("#FFffffff"), Shader.TileMode.CLAMP);
            tv.getPaint().setShader(mLinearGradient);
            tv.invalidate();
        }

        /**
         * Paints the text with a horizontal two-color gradient. Its span is estimated as text size
         * times character count: 39px text with 3 characters spans 117px. Past that span the end
         * color is clamped.
         */
        private void setTextViewStyles (TextView tv){
            LinearGradient mLinearGradient = new LinearGradient(0, 0, tv.getPaint().getTextSize()
                    * tv.getText().length(), 0, Color.parseColor("#FF5ac8fb"),
                    Color.parseColor("#FF52edc7"), Shader.TileMode.CLAMP);
            tv.getPaint().setShader(mLinearGradient);
            tv.invalidate();
        }
    }
