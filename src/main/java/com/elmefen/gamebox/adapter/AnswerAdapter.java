/*
 * Binds question items into item_question_list rows, showing the question text and time, plus the
 * first reply or, if there are none, the nobody view.
 */
package com.elmefen.gamebox.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.CommentsResult;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {
    public AnswerAdapter(List<CommentsResult.CBean.ListsBean> data) {
        super(R.layout.item_question_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        helper.setText(R.id.tv_question,item.getContent())
                .setText(R.id.answer_date,item.getCreatetime());
        // A null or empty reply list hides the answer block. Otherwise only element 0 is shown, so
        // a question with three replies shows just the first.
        if (item.getListscomments() == null || item.getListscomments().size() == 0){
            helper.getView(R.id.cl_content).setVisibility(View.GONE);
            helper.getView(R.id.nobody).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.cl_content).setVisibility(View.VISIBLE);
            helper.getView(R.id.nobody).setVisibility(View.GONE);
            helper.setText(R.id.tv_answer,item.getListscomments().get(0).getContent());
        }
    }
}
