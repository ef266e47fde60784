/*
 * Binds each task to a row with its title, description, coin reward and an action button whose
 * text comes from the finished code. The button is registered for child clicks, so the hosting
 * screen handles it by view id.
 */
package com.elmefen.gamebox.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.TaskResult;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<TaskResult.CBean, BaseViewHolder>{


    public TaskAdapter(List<TaskResult.CBean> list) {
        super(R.layout.item_task, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskResult.CBean item) {
        String taskText = "";
        // The default style is applied first on every bind, so a reused row that last showed a
        // finished task gets its normal style back.
        helper.setTextColor(R.id.task_btn, mContext.getResources().getColor(R.color.colorPrimary))
                .setBackgroundRes(R.id.task_btn, R.drawable.storkes);
        // "0" means claim reward, "-1" in progress and "1" done. Any other code leaves the button
        // text empty.
        switch (item.getFinished()) {
            case "0":
                taskText = "领取奖励";
                break;
            case "-1":
                taskText = "进行中";
                break;
            case "1":
                taskText = "已完成";
                // Only the done state restyles the button; the other states keep the style set above.
                helper.setTextColor(R.id.task_btn, mContext.getResources().getColor(R.color.common_gray_1))
                        .setBackgroundRes(R.id.task_btn, R.drawable.task_finish_bg);
                break;
        }
        // The reward text shows score "50" as "+50金币".
        helper.setText(R.id.task_name, item.getTitle())
                .setText(R.id.task_describe, item.getContent())
                .setText(R.id.task_reward, "+" + item.getScore() + "金币")
                .setText(R.id.task_btn, taskText)
                .addOnClickListener(R.id.task_btn);
    }
}
