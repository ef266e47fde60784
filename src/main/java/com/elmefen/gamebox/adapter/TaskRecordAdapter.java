/*
 * Binds task log entries to rows. It loads the task picture, turns the finished code into button
 * text, and fills in the title, coin reward and finish time. Unlike TaskAdapter it neither
 * restyles the button nor registers a click on it.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.TaskRecordResult;

import java.util.List;

public class TaskRecordAdapter extends BaseQuickAdapter<TaskRecordResult.CBean.LogInfoBean, BaseViewHolder> {
    public TaskRecordAdapter(int layoutResId, @Nullable List<TaskRecordResult.CBean.LogInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskRecordResult.CBean.LogInfoBean item) {
        //加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png);
        // The placeholder and the error image are the same, so a reused row never shows the
        // previous entry's picture.
        Glide.with(mContext).load(item.getPic()).apply(options)
                .into((ImageView) helper.getView(R.id.game_icon));

        String taskText = "";
        // "0" means in progress, "-1" take task, "-2" ended, "1" claim reward, "2" done and "-9"
        // full. Unknown codes give empty text, which still overwrites a reused row's old text.
        switch (item.getFinished()) {
            case "0":
                taskText = "进行中";
                break;
            case "-1":
                taskText = "领取任务";
                break;
            case "-2":
                taskText = "已结束";
                break;
            case "1":
                taskText = "领取奖励";
                break;
            case "2":
                taskText = "已完成";
                break;
            case "-9":
                taskText = "人数已满";
                break;
            default:
                break;
        }
        // The description is the finish time followed by "完成". The reward shows score "30" as
        // "+30金币".
        helper.setText(R.id.task_name, item.getTitle())
                .setText(R.id.task_reward, "+" + item.getScore() + "金币")
                .setText(R.id.task_describe, item.getFinish_time() + "完成")
                .setText(R.id.task_btn, taskText);
    }
}
