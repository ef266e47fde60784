/*
 * Binds game rows in a list. Slide rows show only an image block with an excerpt. Game rows show
 * name, intro, icon, discount, up to three labels and a download button. Binding each game row
 * fetches that game's detail, stores it in detailList and restores the button from any OkDownload
 * task kept under the game id. The button's own text acts as its state: clicks branch on it, and
 * updateProgress writes it from download status. A download first checks storage permission, then
 * asks the server for a URL, then creates an OkDownload task whose listener keeps the same row's
 * views updated.
 */
package com.elmefen.gamebox.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.NewDownloadBean;
import com.elmefen.gamebox.domain.SyGameResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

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

public class AdvListAdapter extends BaseQuickAdapter<SyGameResult.ListsBean,BaseViewHolder>{


    /**
     * Gets one entry per successful detail response. Each bind fetches again, so the same game can
     * be added more than once; click handlers de-duplicate the list before searching it by apk
     * name.
     */
    private List<GameDetail> detailList = new ArrayList<>();
    /**
     * Holds the button, bar and game id of one row, so progress and finish events are drawn on the
     * views that started or resumed the task.
     */
    private class GameDownloadListener extends DownloadListener {
        TextView down;
        ProgressBar progressBar;
        String gid;

        public GameDownloadListener(Object tag,TextView down,ProgressBar progressBar,String gid) {
            super(tag);
            this.down = down;
            this.progressBar = progressBar;
            this.gid=gid;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            updateProgress(progress,down,progressBar,gid);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            updateProgress(progress,down,progressBar,gid);
            Log.e("onFinish: ",progress+"/*/");
            // Installs straight from the path stored in the progress record as soon as the
            // download ends.
            APPUtil.installApk(mContext,new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
    public AdvListAdapter(int layoutResId, @Nullable List<SyGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SyGameResult.ListsBean item) {

        final RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.wancms_deal_default)
                .error(R.mipmap.wancms_deal_default)
                .centerCrop();

        final TextView game_download_tv = helper.getView(R.id.game_download_tv);
        final ProgressBar progress_download = helper.getView(R.id.progress_download);
        RelativeLayout rv_item=helper.getView(R.id.game_rv_item);
        RelativeLayout ll_item=helper.getView(R.id.game_item_img);
        // Keeps this holder bound to its own item, so the views held by download listeners and the
        // detail callback are not reused for another row.
        helper.setIsRecyclable(false);

        // Slide rows show only the image block, or nothing when gid is empty. A null gid throws
        // inside the try and is swallowed, which leaves both blocks' visibility unchanged.
        if (item.getSlide_pic()!=null){
            try {

                if (item.getGid().equals("") ) {
                    rv_item.setVisibility(View.GONE);
                    ll_item.setVisibility(View.GONE);
                }else {
                    rv_item.setVisibility(View.GONE);
                    ll_item.setVisibility(View.VISIBLE);
                    helper.setText(R.id.game_item_img_excerpt,item.getExcerpt());
                }

            }catch (Exception e){}
        }else {
            // Only an empty name hides the row; a null name still shows it, with a blank name from
            // the next check.
            if ("".equals(item.getGamename())){
                ll_item.setVisibility(View.GONE);
                rv_item.setVisibility(View.GONE);
            }else {
                ll_item.setVisibility(View.GONE);
                rv_item.setVisibility(View.VISIBLE);
            }

            if (item.getGamename()!=null){
                helper.setText(R.id.tv_game_name,item.getGamename());
            }else {
                helper.setText(R.id.tv_game_name,"");
            }

            if (item.getTypeword()!=null){
                helper.setText(R.id.game_intro, item.getTypeword());
            }else {
                helper.setText(R.id.game_intro, "");
            }


            ImageView sdvGameIcon = helper.getView(R.id.game_item_sdv);
            Glide.with(mContext).load(item.getPic1())
                    .apply(requestOptions).into(sdvGameIcon);

            if (item.getBox_discount()!=null) {
                if (!"".equals(item.getBox_discount())){
                    helper.setText(R.id.game_item_discount, item.getBox_discount());
                    helper.setVisible(R.id.game_item_discount,true);
                }
                else {
                    helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
                }

            }else {
                helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
            }
            // Starts a network request on every bind; its answer sets the button text that the
            // click handler below relies on.
            getGameDetail(item.getId(),game_download_tv,progress_download);
            game_download_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on the current label. "继续" or "下载" starts or resumes the download,
                    // a label containing "%" pauses it, "安装" installs, and anything else, such as
                    // "等待", opens the detail page.
                    if (game_download_tv.getText().toString().equals("打开")){//已安装，打开app
                        try {
                            APPUtil.openOtherApp(mContext, item.getApkname());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (game_download_tv.getText().toString().equals("继续")
                                ||game_download_tv.getText().toString().equals("下载")) {
                            synchronized (mContext) {
                                // removeDuplicate changes detailList in place, so later lookups
                                // see the de-duplicated list too.
                                List<GameDetail> gameDetails = removeDuplicate(detailList);
                                for (int i = 0; i < gameDetails.size(); i++) {
                                    // Games are matched by apk name, not by id; the first match
                                    // wins.
                                    if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                                        onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                                        break;
                                    }
                                }
                            }
                        } else if (game_download_tv.getText().toString().contains("%")) {//下载百分比，暂停下载
                            List<GameDetail> gameDetails = removeDuplicate(detailList);
                            for (int i = 0; i < gameDetails.size(); i++) {
                                if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                                    DownloadTask task = OkDownload.getInstance().getTask(gameDetails.get(i).getC().getId());
                                    task.pause();
                                    break;
                                }
                            }
                        } else if (game_download_tv.getText().toString().equals("安装")) {
                            List<GameDetail> gameDetails = removeDuplicate(detailList);
                            for (int i = 0; i < gameDetails.size(); i++) {
                                if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                                    onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                                    break;
                                }
                            }
                        } else {
                            // Also reached before the detail request answers, while the button has
                            // no label from updateProgress or updateUIDownload yet.
                            GameDetailsLIActivity.startSelf(mContext, item.getId());
                            Toast.makeText(mContext,"请先下载游戏",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            if (item.getFuli()!=null){
                // The cases fall through on purpose: size 3 sets labels 3, 2 and 1, and size 2
                // sets labels 2 and 1. A list of 4 or more hits default, so no label is shown.
                switch (item.getFuli().size()){
                    case 3:
                        helper.setText(R.id.game_item_label3,item.getFuli().get(2));
                        helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                    case 2:
                        helper.setText(R.id.game_item_label2,item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                    case 1:
                        helper.setText(R.id.game_item_label1,item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        }

    }

    /**
     * Calls onResponse only for a detail with a non-null body; network errors are ignored, which
     * leaves the button as it was.
     */
    private void getGameDetail(final String gid,final TextView down,final ProgressBar progressBar){
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {

            @Override
            public void onResponse(GameDetail response) {
                if (response!=null && response.getC()!=null){
                    detailList.add(response);
                    // Also posts the detail on the default EventBus for any subscribers.
                    EventBus.getDefault().post(response);
                    updateUIDownload(response,down,progressBar,response.getC().getId());
                }else {
                    Toast.makeText(mContext,"获取游戏信息失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 设置下载进度
     *
     * @param mGameDetail
     * @param down
     */
    public void updateUIDownload(GameDetail mGameDetail,TextView down,ProgressBar progressBar,String gid) {
        if (mGameDetail != null) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            if(task!=null){
                updateProgress(task.progress,down,progressBar,gid);

                if(task.progress.status == Progress.LOADING){
                    task.register(new GameDownloadListener(gid,down,progressBar,gid));
                }
            }
            else {
                // The bar runs from 0 to 10000 in this class (see updateProgress), so 10000 shows
                // it full when no task exists.
                progressBar.setProgress(10000);
                down.setText("下载");
            }
        }
    }
    /**
     * extra1 holds the ApkModel that startDownload attached. Example: fraction 0.4567 sets the bar
     * to 4567 and the label to "45.67%"; the "%" is what the click handler checks for to pause.
     */
    private void updateProgress(Progress progress,TextView down,ProgressBar progressBar,String gid) {
        ApkModel apkModel = (ApkModel) progress.extra1;
        progressBar.setProgress((int) (progress.fraction * 10000));
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                // setTextViewStyles runs before setText here, so its gradient width comes from the
                // previous label's length.
                down.setBackground(mContext.getDrawable(R.drawable.storkes));
                setTextViewStyles(down);
                down.setText("继续");
                break;
            case Progress.LOADING:
                down.setTextSize(13);
                down.setBackground(mContext.getDrawable(R.drawable.storkes));
                setTextViewStyles(down);
                down.setText(String.format("%.2f%%", progress.fraction * 100));
                break;
            case Progress.WAITING:
                down.setTextSize(15);
                down.setText("等待");
                break;
            case Progress.FINISH:
                // A finished task shows "打开" if the package is installed, or "安装" if the file
                // still exists. Otherwise the task is removed so the next click downloads again.
                if (APPUtil.isAPPInstalled(mContext,apkModel.packagename)) {
                    down.setTextSize(15);
                    down.setText("打开");
                }else if(APPUtil.isApkFileExit(progress.filePath)) {
                    down.setTextSize(15);
                    down.setText("安装");
                }else {
                    OkDownload.getInstance().removeTask(gid);
                    down.setText("下载");
                }
                break;
        }
    }

    /**
     * Both gradient stops are the same white, so the text is drawn plain white.
     */
    private void setTextViewWhite(TextView down) {
        float width = down.getPaint().getTextSize()*down.getText().length();
        Shader shader=new
                android.graphics.LinearGradient(0, 0, width, 0,
                Color.parseColor("#FFffffff"), Color.parseColor("#FFffffff"),
                Shader.TileMode.CLAMP);

        down.getPaint().setShader(shader);
        down.invalidate();
    }
    private void setTextViewStyles(TextView down) {
        // The gradient width is text size times character count: at size 40, the 3-character label
        // "继续" plus padding is not involved, so two characters give 80 pixels, and CLAMP repeats
        // the end color past that.
        float width = down.getPaint().getTextSize()*down.getText().length();
        Shader shader=new
                android.graphics.LinearGradient(0, 0, width, 0,
                Color.parseColor("#FF5ac8fb"), Color.parseColor("#FF52edc7"),
                Shader.TileMode.CLAMP);

        down.getPaint().setShader(shader);
        down.invalidate();
    }

    /**
     * 点击下载方法
     *
     * @param mGameDetail
     */
    private void onClickDownload(GameDetail mGameDetail,final TextView down,final ProgressBar progressBar) {

        if (mGameDetail != null) {
            final String status = down.getText().toString();
            if (status.contains("已下载") || status.equals("等待")) {//暂停
                DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
                task.pause();
            } else if (status.equals("打开")) {//提示打开app
                try {
                    APPUtil.openOtherApp(mContext, mGameDetail.getC().getApkname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 申请读写权限
             */
            if (!HiPermission.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                permissionItems.add(new PermissionItem("android.permission.READ_EXTERNAL_STORAGE", "读取存储卡", R.drawable.permission_ic_storage));
                permissionItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "写存储卡", R.drawable.permission_ic_storage));
                HiPermission.create(mContext.getApplicationContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                Util.toast(mContext, "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {
                                doNeedPermissionAction(status, down, progressBar, mGameDetail,mGameDetail.getC().getId());
                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        });
            } else {
                doNeedPermissionAction(status, down, progressBar, mGameDetail,mGameDetail.getC().getId());
            }

        }
    }

    /**
     * Branches on the label captured before the permission step, so the action matches what the
     * user clicked even if the label has changed since.
     */
    private void doNeedPermissionAction(String status, TextView down, ProgressBar progressBar, GameDetail mGameDetail, String gameIDs) {
        if (status.equals("下载")) {//下载
            startDownload(mGameDetail, down, progressBar);
        } else if (status.equals("继续")) {//继续下载
            // Gives the existing task a listener for this row before resuming it, so progress
            // reaches these views.
            OkDownload.getInstance().getTask(mGameDetail.getC().getId()).register(new GameDownloadListener(mGameDetail.getC().getId(),down,progressBar,mGameDetail.getC().getId())).start();
        } else if (status.equals("安装")) {

            boolean canInstall = true;
            // Below API 26 there is no per-app install permission, so installing goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canInstall = mContext.getPackageManager().canRequestPackageInstalls();
            }
            if (canInstall) {
                DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
                APPUtil.installApk(mContext,new File(task.progress.filePath));
            } else {
                Toast.makeText(mContext, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                Uri packageURI = Uri.parse("package:" + "com.elmefen.gamebox");
                // Opens the unknown-sources settings page for this package instead of installing.
                // The user must tap install again afterwards.
                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI));
            }
        }
    }

    /**
     * Turns off clicks on the button and bar while the download URL request is pending, so a
     * second tap cannot send another request. Both callbacks turn clicks back on.
     */
    private void startDownload(GameDetail mGameDetail, TextView down, ProgressBar progressBar) {
        if (mGameDetail != null) {
            Toast make = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            make.setText("正为主人准备专属安装包哦~稍后将自动下载~");
            make.show();
            progressBar.setClickable(false);
            down.setClickable(false);
            NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(mContext), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.e("---------------DownLoadError-----------------");
                    Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    progressBar.setClickable(true);
                    down.setClickable(true);
                }

                @Override
                public void onResponse(NewDownloadBean mNewDownloadBean) {
                    progressBar.setClickable(true);
                    down.setClickable(true);
                    if (mNewDownloadBean != null) {
                        // Field A, read as an int, marks success when it is zero or more.
                        // Otherwise field B holds the message shown to the user.
                        if (Integer.parseInt(mNewDownloadBean.getA()) >= 0) {
                            String uri = null;
                            try {
                                uri = mNewDownloadBean.getC();
                                // Only a URL beginning with "http" is downloaded; null or other
                                // values give the network error toast.
                                if (mNewDownloadBean.getC() == null || !uri.startsWith("http")) {
                                    Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (uri != null) {
                                        ApkModel model = new ApkModel();
                                        model.id = mGameDetail.getC().getId();
                                        model.name = mGameDetail.getC().getGamename();
                                        model.packagename = mGameDetail.getC().getApkname();
                                        model.iconUrl = mGameDetail.getC().getPic1();
                                        model.url = uri;
                                        GetRequest<File> request = OkGo.get(model.url);
                                        //创建一个新的下载任务，一般这个只会获取一次，这样，所有的业务逻辑控制都可一起步进行
                                        OkDownload.request(mGameDetail.getC().getId(), request)
                                                .priority(model.priority)
                                                .extra1(model)
                                                .save()
                                                .register(new GameDownloadListener(mGameDetail.getC().getId(),down,progressBar,mGameDetail.getC().getId()))
                                                .start();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Exception: ", "Exception" + e);
                            }
                        } else {
                            Toast.makeText(mContext, mNewDownloadBean.getB(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }
    }

    /**
     * Keeps the first copy of each entry, by GameDetail's equals and hashCode, in its original
     * order. It clears and refills the passed list and returns that same list.
     */
    public static List<GameDetail> removeDuplicate(List<GameDetail> list) {
        Set set = new LinkedHashSet<GameDetail>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
