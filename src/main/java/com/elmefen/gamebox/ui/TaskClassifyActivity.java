/*
 * Lists the tasks of one category and lets the user act on each one. taskType comes from the
 * launching intent and selects the background, title, status bar colour and the list request, and
 * getTasks fills the datas list that the adapter displays. A tap on a row's child view branches on
 * the task's finished value: "-1" opens the place where the task is done or shows its description,
 * "0" claims the reward through achieve, and "1" warns against claiming twice. A successful claim
 * fetches the same list again so the states shown are updated.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.TaskAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.TaskResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.view.TaskDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TaskClassifyActivity extends BaseActivity {
    private Context context;
    private ImageView iv_back;
    private RecyclerView rv_task;
    private TaskAdapter adapter;
    /**
    1 每日任务
     2 新手任务
     3 成就任务
     */
    private int taskType ;

    /**
     * The same list instance is given to TaskAdapter, so getTasks clears and refills it in place
     * instead of replacing it.
     */
    private List<TaskResult.CBean> datas  =  new ArrayList<>();

    private ImageView background;
    private TextView task_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_classify);
        context = this;
        // A missing extra means 1, the daily tasks.
        taskType = getIntent().getIntExtra("taskType",1);
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        background = findViewById(R.id.background);
        task_title = findViewById(R.id.navigation_title);
        // A taskType outside 1–3 sets no background or title and sends no request, so the list
        // stays empty.
        switch (taskType){
            case 1:
                background.setImageResource(R.mipmap.task_bg_daily);
                task_title.setText("每日任务");
                ImmersionBar.with(this).statusBarColor(R.color.task_daily_color).statusBarDarkFont(false).init();
                // The request is sent before initRV assigns adapter; onResponse notifies that
                // adapter when the data arrives.
                getTasks(taskType);
                break;
            case 2:
                background.setImageResource(R.mipmap.task_bg_novice);
                task_title.setText("新手任务");
                getTasks(taskType);
                ImmersionBar.with(this).statusBarColor(R.color.task_novice_color).statusBarDarkFont(false).init();
                break;
            case 3:
                background.setImageResource(R.mipmap.task_bg_achievement);
                task_title.setText("成就任务");
                getTasks(taskType);
                ImmersionBar.with(this).statusBarColor(R.color.task_achievement_color).statusBarDarkFont(false).init();
                break;

        }
        initRV();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRV() {
        rv_task = findViewById(R.id.rv_task);
        adapter = new TaskAdapter(datas);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task.setLayoutManager(manager);
        rv_task.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 按任务类型跳转到对应页面或显示任务说明
                if (datas.get(position).getFinished().equals("-1")){
                    switch (datas.get(position).getTid()){
                        case "16":
                            // The activity finishes once the user closes the dialog, not while it
                            // shows.
                            showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                            break;
                        // Tasks 15, 17 and 18 all open SafeActivity.
                        case "15":
                        case "17":
                        case "18":
                            Intent intent = new Intent(context,SafeActivity.class);
                            startActivity(intent);
                            break;
                        case "21": //有游戏ID时跳转游戏详情，否则显示任务说明
                            // For example, gameid "123" opens that game's details, while null or
                            // "0" shows the task description instead.
                            if(datas.get(position).getGameid()!=null){
                                String gameId = datas.get(position).getGameid();
                                if(!gameId.equals("0")){
                                    GameDetailsLIActivity.startSelf(context,gameId);
                                }else {
                                    showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                                }
                            }else {
                                showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                            }
                            break;
                        case "22": //邀请好友
                            intent = new Intent(context,InvateActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                            break;

                    }
                //任务完成未领取的
                }else if (datas.get(position).getFinished().equals("0")){
                    // achieve runs asynchronously, so this redraws the unchanged list; the updated
                    // states arrive when achieve succeeds and calls getTasks.
                    achieve(datas.get(position).getTid(),datas.get(position).getId());
                    adapter.notifyDataSetChanged();
                }else if (datas.get(position).getFinished().equals("1")){
                    Toast.makeText(context,"请不要重复领取任务奖励",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 网络请求任务列表
     * @param type
     */
    private void getTasks(int type) {
        NetWork.getInstance().requestNoviceTaskList(type, new OkHttpClientManager.ResultCallback<TaskResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(TaskResult taskResult) {
                // A null result, a code A other than "1" or a null task list keeps the current
                // rows; errors are ignored.
                if(taskResult == null){
                     return;
                }
                if (taskResult.getA().equals("1")){
                    if (taskResult.getC() != null){
                        datas.clear();
                        datas.addAll(taskResult.getC());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 任务描述
     * @param title
     * @param excerpt
     */
    private TaskDialog showDetail(String title, String excerpt) {
        TaskDialog dialog = new TaskDialog(context,title,excerpt);
        // The dialog is shown first, and its window size is then set to wrap content. The dialog
        // is returned so a caller can attach a dismiss listener, as task 16 does.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * 领取任务
     * @param tid
     * @param id
     */
    private void achieve(String tid, String id) {
        new AsyncTask<Void,Void,ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                // The claim request runs on the AsyncTask background thread; onPostExecute then
                // handles the result on the main thread.
                return GetDataImpl.getInstance(context).AchieveTask(tid,id);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                if(abcResult == null){
                     return;
                }
                // The server message B is shown whether or not the claim succeeded; if B is null,
                // the concatenation displays "null".
                Toast.makeText(context,""+abcResult.getB(),Toast.LENGTH_SHORT).show();
                if (abcResult.getA().equals("1")){
                    // Only a successful claim (A equals "1") fetches the list again for the same
                    // taskType.
                    getTasks(taskType);
                }

            }
        }.execute();


    }
}
