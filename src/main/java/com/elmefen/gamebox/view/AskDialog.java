/*
 * Shows a one-box dialog that either asks a new question about the game in AnswerActivity.gid or
 * answers the question in AnswerDetailActivity.id; which one depends on the constructor used.
 * onCreate sets the title and hint from isAnswer and wires the send button. Trimmed blank text
 * stops at a toast; other text goes to send. send posts it through GetDataImpl.sendAskUrl on an
 * AsyncTask and, back on the main thread, dismisses or shows the server's message. Both ids are
 * static fields read when send runs, so those screens must have set them before.
 */
package com.elmefen.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.ui.AnswerActivity;
import com.elmefen.gamebox.ui.AnswerDetailActivity;

/**
 * 游戏问答的输入框：向玩过 AnswerActivity.gid 的玩家提问，或回答 AnswerDetailActivity.id 这个问题。
 * 发送到评论接口（Comments/commit），问答的评论类型为 2。
 */
public class AskDialog extends AlertDialog {

    private Context context;
    /** 评论类型 */
    private String type = "2";
    /** 玩家人数，提问时显示 */
    private int number;
    /**
     * False after the number constructor and true after the type constructor; it picks the title,
     * hint, question id and success toast.
     */
    private boolean isAnswer;

    /** 提问，number 为玩家人数 */
    public AskDialog(Context context, int themeResId, int number) {
        super(context, themeResId);
        this.context = context;
        this.number = number;
    }

    /** 回答 AnswerDetailActivity.id 这个问题，type 为评论类型 */
    public AskDialog(Context context, int themeResId, String type) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        isAnswer = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null);
        setContentView(view);
        TextView title = view.findViewById(R.id.ask_title);
        final EditText content = view.findViewById(R.id.ask_content);
        if (isAnswer) {
            title.setText("回答问题");
            content.setHint("说说你的回答");
        } else {
            // For example, a number of 12000 gives the title 向12000位玩家提问.
            title.setText("向" + number + "位玩家提问");
            content.setHint("说说你的问题");
        }
        view.findViewById(R.id.ask_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                send(text);
            }
        });
    }

    private void send(final String text) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // A new question sends an empty question id; type stays "2" unless the answer
                // constructor passed another value.
                return GetDataImpl.getInstance(context).sendAskUrl(AnswerActivity.gid,
                        isAnswer ? AnswerDetailActivity.id : "", text, type);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                if ("1".equals(result.getA())) {
                    Toast.makeText(context, isAnswer ? "回答成功" : "提问成功", Toast.LENGTH_SHORT).show();
                    // The dialog closes only on "1", so on failure the typed text stays for
                    // another try.
                    dismiss();
                } else {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
