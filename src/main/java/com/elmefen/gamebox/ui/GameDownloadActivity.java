/*
 * Lists every download task that OkDownload restores from its stored records and turns taps on
 * each row's action button into task operations chosen by the button's current label. The list in
 * mListTask is shared by the adapter and the click handler, so every removal deletes the task,
 * then drops the list entry, then refreshes the adapter. A header toggle switches the adapter into
 * a mode that shows delete buttons.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.GameDownloadAdapter;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.util.APPUtil;

import java.io.File;
import java.util.List;

/**
 * 类名：GameDownloadActivity
 * 作用：游戏下载管理的界面
 */
public class GameDownloadActivity extends BaseActivity {

    /**
     * Header toggle whose label alternates between "管理" and "取消"; that text is the only record of
     * whether delete mode is on.
     */
    @BindView(R.id.text_manger)
    TextView mTextViewManger;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private GameDownloadAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so removing an entry here removes the row
     * once the adapter is notified.
     */
    private List<DownloadTask> mListTask;

    public static void startself(Context context) {
        Intent intent = new Intent(context, GameDownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_download);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();

        // Rebuilds task objects for every record the download manager has kept, so downloads from
        // earlier sessions appear too.
        mListTask = OkDownload.restore(DownloadManager.getInstance().getAll());
        mAdapter = new GameDownloadAdapter(R.layout.item_game_download, mListTask);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the row's text_button is handled, and the action depends on the label the
                // adapter gave it, so label texts set in the adapter must match the strings tested
                // here.
                switch (view.getId()) {
                    case R.id.text_button:
                        String text = ((TextView) view).getText().toString();
                        if (text.equals("删除")) {
                            new android.app.AlertDialog.Builder(GameDownloadActivity.this).setMessage("是否删除游戏？").setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The task is removed before its list entry; reversing the
                                    // order would make get(position) return the next row's task.
                                    mListTask.get(position).remove(true);
                                    mListTask.remove(position);
                                    mAdapter.notifyDataSetChanged();

                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                        } else if (text.equals("下载") || text.equals("继续")) {
                            // Starts or resumes the task and checks its status at once; if it is
                            // already in the error state, the entry is discarded and the user is
                            // sent to the game's details page, found by the id stored in extra1,
                            // to download again.
                            mListTask.get(position).start();
                            if (mListTask.get(position).progress.status == Progress.ERROR) {
                                Toast.makeText(context, "下载出错，请重新下载游戏", Toast.LENGTH_SHORT).show();
                                // extra1 is read before the task is removed, while the entry is
                                // still in the list.
                                ApkModel apkModel = (ApkModel) mListTask.get(position).progress.extra1;
                                mListTask.get(position).remove(true);
                                mListTask.remove(position);
                                mAdapter.notifyDataSetChanged();
                                GameDetailsLIActivity.startSelf(GameDownloadActivity.this, apkModel.id);
                            }
                        } else if (text.equals("暂停") || text.equals("等待")) {
                            // Tasks labelled as waiting are paused as well, so a queued task can
                            // be held before it begins.
                            mListTask.get(position).pause();
                        } else if (text.equals("安装")) {
                            // Installs from the file path that the task's progress recorded.
                            APPUtil.installApk(GameDownloadActivity.this, new File(mListTask.get(position).progress.filePath));
                        } else if (text.equals("打开")) {
                            // A missing model or an app that cannot be opened only prints a stack
                            // trace instead of crashing the screen.
                            try {
                                ApkModel apkModel = (ApkModel) mListTask.get(position).progress.extra1;
                                APPUtil.openOtherApp(GameDownloadActivity.this, apkModel.packagename);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds all rows on return so their labels reflect whatever changed while this screen
        // was hidden.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_back, R.id.text_manger})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_manger:
                // Flips the label; the new label then decides the mode, with "取消" meaning delete
                // buttons are shown.
                mTextViewManger.setText(mTextViewManger.getText().toString().equals("管理") ? "取消" : "管理");
                mAdapter.setShowDelete(mTextViewManger.getText().toString().equals("取消"));
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
