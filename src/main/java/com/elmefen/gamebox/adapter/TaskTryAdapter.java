/*
 * Binds trial tasks to rows with picture, title, time text, coin reward and status text. It uses
 * the same code-to-text table as TaskRecordAdapter, and like that adapter it adds no click
 * listener to the button. Any tap handling therefore rests on the base adapter's item-level
 * listeners.
 */
package com.elmefen.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.TaskTryResult;

import java.util.List;

public class TaskTryAdapter extends BaseQuickAdapter<TaskTryResult.CBean.AaBean, BaseViewHolder> {
    public TaskTryAdapter(List<TaskTryResult.CBean.AaBean> list) {
        super(R.layout.item_task_try, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskTryResult.CBean.AaBean item) {
        String taskText = "";
        // "0" means in progress, "-1" take task, "-2" ended, "1" claim reward, "2" done and "-9"
        // full. Unknown codes set empty text, so a reused row does not keep the previous status.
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
        //加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png);
        Glide.with(mContext).load(item.getPic()).apply(options)
                .into((ImageView) helper.getView(R.id.game_icon));
        // The time text comes ready-made from the item. The reward shows score "20" as "+20金币".
        helper.setText(R.id.task_name, item.getTitle())
                .setText(R.id.task_describe, item.getTimeString())
                .setText(R.id.task_reward, "+" + item.getScore() + "金币")
                .setText(R.id.task_btn, taskText);
    }
}
