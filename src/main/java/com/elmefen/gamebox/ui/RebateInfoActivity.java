/*
 * Collects the server, role name, role id and note for one recharge and sends them as a rebate
 * application. A caller starts the screen through startSelf, which puts the recharge's time, user
 * name, game id, amount and game name, and optionally a note, into the intent. implement binds the
 * views, shows those values and keeps time, userName and gid in fields. Tapping submit runs
 * submitInfo, which checks the required fields and posts the data through NetWork. When a response
 * arrives, it shows the server's message and closes the screen.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.RebateBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;

import okhttp3.Request;

/**
 * Description：申请返利信息
 */

public class RebateInfoActivity extends WishesBaseActivity implements View.OnClickListener {

    private ImageView toolbarImage;
    private Button applyRebate;
    private TextView toolbarMore;
    private TextView toolbarTitle;
    private EditText editZone;
    private EditText editRoleName;
    private EditText editRoleId;
    private EditText editNote;

    private Button recharge;
    private ConstraintLayout searchLayout;

    private TextView tvGameName;
    private TextView tvChageMoney;
    private TextView tvAccount;
    private TextView tvChargeTime;
    private TextView tvExt;

    private String userName;
    private String gid;
    private String time;

    private RebateBean mBean;

    /**
     * Overload used when a prefilled note is available; implement puts the "expt" extra into the
     * note field.
     */
    public static void startSelf(Context context, String userName, String time, String gid, String addition,
            String money, String gameName, String expt) {
        Intent intent = new Intent(context, RebateInfoActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("userName", userName);
        intent.putExtra("gid", gid);
        intent.putExtra("addition", addition);
        intent.putExtra("money", money);
        intent.putExtra("gameName", gameName);
        intent.putExtra("expt", expt);
        context.startActivity(intent);
    }

    /**
     * Same as the seven-argument overload but without "expt", so getStringExtra("expt") returns
     * null in implement.
     */
    public static void startSelf(Context context, String userName, String time, String gid, String addition,
            String money, String gameName) {
        Intent intent = new Intent(context, RebateInfoActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("userName", userName);
        intent.putExtra("gid", gid);
        intent.putExtra("addition", addition);
        intent.putExtra("money", money);
        intent.putExtra("gameName", gameName);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_rebate_submit;
    }

    @Override
    protected void implement() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.rebate_apply);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarImage = (ImageView) findViewByIdSelf(R.id.toolbar_image_left);
        toolbarImage.setImageResource(R.mipmap.back);
        toolbarImage.setOnClickListener(this);
        applyRebate = findViewById(R.id.submit_btn);
        applyRebate.setOnClickListener(this);
        editZone = (EditText) findViewByIdSelf(R.id.rebate_info_zone);
        editRoleName = findViewById(R.id.rebate_info_role_name);
        editRoleId = findViewById(R.id.rebate_info_role_id);
        editNote = findViewById(R.id.game_note_edit);
        tvGameName = findViewById(R.id.game_name_edit);
        tvChageMoney = findViewById(R.id.charge_money_edit);
        tvAccount = findViewById(R.id.account_edit);
        tvChargeTime = findViewById(R.id.charge_time_text);
        // tvExt and editNote are found by the same id, so both refer to one note field. The note
        // submitted is whatever that field holds at submit time, starting from the "expt" extra.
        tvExt = findViewById(R.id.game_note_edit);
        Intent intent = getIntent();
        // time, userName and gid are kept in fields because submitInfo sends them with the
        // request. The amount and game name are only displayed.
        time = intent.getStringExtra("time");
        userName = intent.getStringExtra("userName");
        gid = intent.getStringExtra("gid");
        tvChargeTime.setText(time);
        // The account line shows MyApplication.username, while the request sends the userName
        // extra.
        tvAccount.setText(MyApplication.username);
        tvChageMoney.setText(intent.getStringExtra("money"));
        tvGameName.setText(intent.getStringExtra("gameName"));
        try {
            tvExt.setText(intent.getStringExtra("expt"));
        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitInfo();
                break;
            case R.id.toolbar_image_left:
                finish();
                break;
        }
    }

    /**
     * Reads the inputs and stops with a toast at the first empty required field, checking the
     * server first and then the role name. Otherwise it sends the application. Role id and note
     * may be empty. For example, a filled server with a blank role name shows "角色名为空" (role name
     * empty) and sends nothing.
     */
    private void submitInfo() {
        String zone = editZone.getText().toString();
        String name = editRoleName.getText().toString();
        String id = editRoleId.getText().toString();

        String note = tvExt.getText().toString();
        if (TextUtils.isEmpty(zone)) {
            Toast.makeText(this, "区服信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "角色名为空", Toast.LENGTH_SHORT).show();
            return;
        }
        NetWork.getInstance()
                .submitRebateInfo(userName, gid, time, zone,
                        id, name, note, new OkHttpClientManager.ResultCallback<ABCResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(RebateInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(ABCResult response) {
                                Toast.makeText(RebateInfoActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state held for this activity.
        ImmersionBar.with(this).destroy();
    }

}
