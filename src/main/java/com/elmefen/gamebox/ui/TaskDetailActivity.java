/*
 * Shows one trial task's details and drives a single action button whose label and click effect
 * follow the task's status code. On each resume, getData fetches the task named by the launch
 * intent's "tid" extra, fills the views and stores the game id in gid and the status in flag.
 * onClick reads those two fields to accept the task, open the game's details, or claim the reward.
 * acceptTask and getReward call the server off the main thread, and on success they update flag
 * and refetch through getData. Until the first response arrives, gid and flag stay empty, so
 * neither button does anything.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.TaskDetailResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;

import okhttp3.Request;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvDownload,tvGet;
    private ImageView gameIcon,taskPic;
    private TextView gameName;
    private TextView finishNum,taskTime,benefit1,benefit2,benefit3,taskContent,taskReward,taskRule;
    /**
     * Both ids start empty so the empty checks in onClick block any action before data is known;
     * gid is filled from the fetched task, and tid is re-read from the intent on each tv_get
     * click.
     */
    private String gid = "",tid = "";
    /**
     * Holds the server's status code from getFinished(); while it is still "" it matches no case
     * in onClick, so the action button is inert.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // The Glide loads, intents and toasts in the async callbacks all use context, so it is set
        // before any request can be started.
        context = this;
        InitView();

        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
    }

    private void InitView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvDownload = findViewById(R.id.tv_download);
        tvDownload.setOnClickListener(this);
        tvGet = findViewById(R.id.tv_get);
        tvGet.setOnClickListener(this);
        gameIcon = findViewById(R.id.game_icon);
        gameName = findViewById(R.id.game_name);
        finishNum = findViewById(R.id.finish_num);
        taskTime = findViewById(R.id.task_time);
        benefit1 = findViewById(R.id.benefit_1);
        benefit2 = findViewById(R.id.benefit_2);
        benefit3 = findViewById(R.id.benefit_3);
        taskContent = findViewById(R.id.task_content);
        taskReward = findViewById(R.id.task_reward);
        taskPic = findViewById(R.id.task_pic);
        taskRule = findViewById(R.id.task_rule);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                if (gid.equals(""))
                    return;
                intent = new Intent(context, GameDetailsLIActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
                break;
            case R.id.tv_get:
                // Re-reading the extra on every click means acceptTask and getReward always act on
                // the task this screen was opened for.
                tid = getIntent().getStringExtra("tid");
                if (tid.equals(""))
                    return;
                // "-1" accepts the task, "0" opens the game details like the download button does,
                // and "1" claims the reward; "2", "-2", "-9" and the empty initial value fall to
                // default and do nothing.
                switch (flag){
                    case "-1":
                        acceptTask();
                        break;
                    case "0":
                        if (gid.equals(""))
                            return;
                        intent = new Intent(context, GameDetailsLIActivity.class);
                        intent.putExtra("gid", gid);
                        startActivity(intent);
                        break;
                    case "1":
                        getReward();
                        break;

                    default:
                        break;
                }
                break;

        }

    }

    /**
     * Fetches the task and fills every view, then stores gid and flag for onClick; it is called on
     * resume and again after a successful accept or reward.
     */
    private void getData(){
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png);
        NetWork.getInstance().getTryTaskDetail(getIntent().getStringExtra("tid"), new OkHttpClientManager.ResultCallback<TaskDetailResult>() {
            // A failed request is ignored, so the views and the stored gid and flag keep their
            // previous values.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(TaskDetailResult response) {
                // A missing body or missing task object skips the whole update, again leaving gid
                // and flag unchanged.
                if (response == null || response.getC() == null)
                    return;
                Glide.with(context).load(response.getC().getPic()).apply(options).into(gameIcon);
                // The same picture URL feeds both views: the icon gets the placeholder and error
                // image, while the large picture is only center-cropped.
                Glide.with(context).load(response.getC().getPic()).centerCrop().into(taskPic);
                gameName.setText(response.getC().getGamename());
                // Intentional fall-through: show as many benefit labels as there are entries
                switch (response.getC().getFuli().size()){
                    // For example, a list of size 2 enters at case 2, sets benefit2, then falls
                    // into case 1 and sets benefit1; a size outside 1 to 3 matches no case and
                    // changes no label.
                    case 3:
                        benefit3.setVisibility(View.VISIBLE);
                        benefit3.setText(response.getC().getFuli().get(2));
                    case 2:
                        benefit2.setVisibility(View.VISIBLE);
                        benefit2.setText(response.getC().getFuli().get(1));
                    case 1:
                        benefit1.setVisibility(View.VISIBLE);
                        benefit1.setText(response.getC().getFuli().get(0));
                }

                finishNum.setText(response.getC().getPeople() + "人完成");
                taskTime.setText(response.getC().getTimeString());
                taskContent.setText("任务要求：" + response.getC().getTaskString());
                taskReward.setText("任务奖励：" + response.getC().getScore() + "金币");
                taskRule.setText(response.getC().getRule());

                // gid is refreshed on every response, so the download button always opens the game
                // of the latest fetch.
                gid = response.getC().getGameid();
                String buttonText = "";
                // Each known status maps to a fixed label; an unknown code leaves buttonText
                // empty, which blanks the button.
                flag = response.getC().getFinished();
                switch (flag){
                    case "-1":
                        buttonText = "领取任务";
                        break;
                    case "0":
                        buttonText = "进行中";
                        break;
                    case "1":
                        buttonText = "领取奖励";
                        break;
                    case "2":
                        buttonText = "已完成";
                        break;
                    case "-2":
                        buttonText = "已结束";
                        break;
                    case "-9":
                        buttonText = "人数已满";
                        break;
                }
                tvGet.setText(buttonText);


            }
        });
    }

    /**
     * Sends the accept request in the background and shows the server's message either way.
     */
    private void acceptTask() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).AcceptTask(tid);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if(result == null)
                    return;
                // Only an "a" value of "1" counts as success; any other value changes nothing on
                // screen except the toast.
                if("1".equals(result.getA()))
                {
                    // The label and flag are set at once for immediate feedback, and the getData
                    // call that follows overwrites both with the server's view.
                    tvGet.setText("进行中");
                    flag = "0";
                    getData();
                }
                // The toast shows the server's "b" text whether or not the request succeeded.
                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Works like acceptTask but claims the reward, moving the local state to "2" on success.
     */
    private void getReward() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getReward(tid);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if(result == null)
                    return;
                if("1".equals(result.getA()))
                {
                    tvGet.setText("已完成");
                    flag = "2";
                    getData();
                }
                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the status after the user returns from the game
        // details screen.
        getData();
    }
}
