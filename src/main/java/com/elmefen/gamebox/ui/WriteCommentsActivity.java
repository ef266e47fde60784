/*
 * Lets the user write a comment and posts it off the main thread. The "gid" extra alone decides
 * which call is made. With gid, sendCommentUrl gets it; without, sendTopicComment gets topicId.
 * Both also get pid and the trimmed text. The reply's getB() is always toasted, and the screen
 * closes only when getA() equals "1".
 */
package com.elmefen.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.Util;

/**
 * 写评论：extra gid 为游戏评论（Comments/commit）；extra topicId 为话题评论，
 * 再带 pid 时是回复该条话题评论（Topic/addcooonets）。发表成功后关闭
 */
public class WriteCommentsActivity extends BaseActivity {
    private EditText et_content;
    private String gid;
    private String topicId;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comments);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        gid = getIntent().getStringExtra("gid");
        topicId = getIntent().getStringExtra("topicId");
        // A missing "pid" becomes "". That picks the "写评论" title below, and "" is what the submit
        // calls receive when this is not a reply.
        pid = getIntent().getStringExtra("pid") == null ? "" : getIntent().getStringExtra("pid");
        initTitle(R.id.navigation_title, R.id.tv_back, "".equals(pid) ? "写评论" : "回复评论");
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String content = et_content.getText().toString().trim();
        // Trimming first means input of only spaces is stopped here with a toast, and no request
        // is sent.
        if (TextUtils.isEmpty(content)) {
            Util.toast(context, "请输入内容");
            return;
        }
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                if (gid != null) {
                    return GetDataImpl.getInstance(context).sendCommentUrl(gid, pid, content);
                }
                return GetDataImpl.getInstance(context).sendTopicComment(topicId, pid, content);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                Util.toast(context, result.getB());
                if ("1".equals(result.getA())) {
                    finish();
                }
            }
        }.execute();
    }
}
