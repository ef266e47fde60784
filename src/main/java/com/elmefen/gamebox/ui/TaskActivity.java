/*
 * Shows the task centre menu and routes each of its five entries: daily, novice and achievement
 * open TaskClassifyActivity with taskType 1, 2 or 3, while the sign-in and game-trial entries open
 * their own screens.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;

public class TaskActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView iv_back;
    private RelativeLayout cl_daily;
    private RelativeLayout cl_new;
    private RelativeLayout cl_sign;
    private RelativeLayout cl_game;
    private RelativeLayout cl_achievement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initView();
        // The status bar colour is applied after the layout and views are set up.
        ImmersionBar.with(this).statusBarColor(R.color.gradual_end_color).init();
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        // The back icon has its own listener, so the onClick switch below never sees its id.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cl_daily = findViewById(R.id.cl_daily);
        cl_daily.setOnClickListener(this);
        cl_new = findViewById(R.id.cl_new);
        cl_new.setOnClickListener(this);
        cl_sign = findViewById(R.id.cl_sign);
        cl_sign.setOnClickListener(this);
        cl_game = findViewById(R.id.cl_game);
        cl_game.setOnClickListener(this);
        cl_achievement = findViewById(R.id.cl_achievement);
        cl_achievement.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The intent built here is reused for the three taskType entries; the game and sign
        // entries replace it with a different target. A view id that matches no case starts
        // nothing.
        Intent intent = new Intent(this,TaskClassifyActivity.class);
        switch (view.getId()){
            case R.id.cl_daily:
                // taskType 1, 2 and 3 must match the cases handled in TaskClassifyActivity.
                intent.putExtra("taskType",1);
                startActivity(intent);
                break;
            case R.id.cl_game:
                intent = new Intent(this,TaskTryActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_new:
                intent.putExtra("taskType",2);
                startActivity(intent);
                break;
            case R.id.cl_achievement:
                intent.putExtra("taskType",3);
                startActivity(intent);
                break;
            case R.id.cl_sign:
                intent = new Intent(this,QianDaoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
