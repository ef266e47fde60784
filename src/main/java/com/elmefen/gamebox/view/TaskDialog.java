/*
 * Shows a dialog with a title and an excerpt that are passed at construction, plus a close view
 * that dismisses it.
 */
package com.elmefen.gamebox.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmefen.gamebox.R;

public class TaskDialog extends AlertDialog {
    private TextView task_title;
    private TextView task_excerpt;
    private TextView close;
    private String title;
    private String excerpt;
    private Context mContext;

    public TaskDialog(Context context,String title,String excerpt) {
        super(context);
        mContext = context;
        // Kept until onCreate, because the text views exist only after the layout has been set as
        // the dialog's content.
        this.title = title;
        this.excerpt = excerpt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_task,null));
        // Looked up on the dialog itself, which only finds them after setContentView above has
        // installed the layout.
        task_title = findViewById(R.id.task_title);
        task_excerpt = findViewById(R.id.task_excerpt);
        close = findViewById(R.id.close);
        task_title.setText(title);
        task_excerpt.setText(excerpt);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
