/*
 * Lets the logged-in user submit a real name and ID card number for identity verification. On
 * start it asks the server whether the account is already verified; if so it shows the stored name
 * and number, makes both fields read-only and disables the confirm button. Otherwise a confirm
 * click validates the number locally, requires a non-blank name, and only then sends both to the
 * server in a background task.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.CheckResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.IDCardValidate;
import com.elmefen.gamebox.util.MyApplication;

import java.text.ParseException;

/**
 * 实名认证界面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_back;
	private TextView tv_title;
	private EditText et_name;
	private EditText et_number;
	private Button btn_confirm;//确定按钮
	private Context context;
	/**
	 * Cleared only when the server reports an existing verification; while true a confirm click
	 * may submit.
	 */
	private boolean isCheck = true;//默认可以提交认证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		context = this;
		initView();
		initData();
		ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		img_back = findViewById(R.id.tv_back);
		img_back.setOnClickListener(this);
		tv_title = findViewById(R.id.navigation_title);
		tv_title.setText("实名认证");
		et_name = findViewById(R.id.authentication_et_name);
		et_number = findViewById(R.id.authentication_et_number);
		btn_confirm = findViewById(R.id.authentication_btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	private void initData() {
		new AsyncTask<Void, Void, CheckResult>() {
			@Override
			protected CheckResult doInBackground(Void... voids) {
				// Looks up the verification record for the current user id held in MyApplication.
				return GetDataImpl.getInstance(context).getAuthentication(MyApplication.id);
			}

			@Override
			protected void onPostExecute(CheckResult checkResult) {
				super.onPostExecute(checkResult);
				// A null result leaves the form editable and isCheck true.
				if (checkResult == null) return;
				if (checkResult.getA().equals("1")) {//已经提交过实名认证
					isCheck = false;
					et_name.setText(checkResult.getC().getRealname());
					// Removing the key listener stops typing while the text stays visible.
					et_name.setKeyListener(null);
					et_number.setText(checkResult.getC().getId_card());
					et_number.setKeyListener(null);
					btn_confirm.setEnabled(false);
				}

			}
		}.execute();
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.authentication_btn_confirm:
				if (isCheck) {
					final String number = et_number.getText().toString().trim();
					final String name = et_name.getText().toString().trim();
					try {
						// The validator returns a message describing the problem, or an empty
						// string when the number passes; it may also throw ParseException, which
						// aborts the click.
						String error = IDCardValidate.IDCardValidate(number);
						if (!error.equals("")) {
							Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show();
							return;
						}
						// A blank name stops here without any message.
						if ("".equals(name)) {
							return;
						}

					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
					/**
					 * 验证成功，联网执行操作
					 */
					new AsyncTask<Void, Void, CheckResult>() {
						@Override
						protected CheckResult doInBackground(Void... voids) {
							// number and name are final so the background task reads the trimmed
							// values captured at click time.
							return GetDataImpl.getInstance(context).setAuthentication(MyApplication.id, number, name);
						}

						@Override
						protected void onPostExecute(CheckResult checkResult) {
							super.onPostExecute(checkResult);
							if (checkResult == null) return;
							// Both outcomes show the server's message; only success locks the
							// fields and disables the button, leaving isCheck unchanged.
							if (checkResult.getA().equals("1")) {
								Toast.makeText(context, checkResult.getB(), Toast.LENGTH_SHORT).show();
								et_name.setKeyListener(null);
								et_number.setKeyListener(null);
								btn_confirm.setEnabled(false);
							} else {
								Toast.makeText(context, checkResult.getB(), Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				}
				break;
		}
	}
}
