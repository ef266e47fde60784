/*
 * Shows one mall item and lets the user exchange coins for it. The item's gid and title come from
 * the "id" and "name" intent extras. initData fetches the details and fills the views from the
 * first result. The exchange button posts gid with the user id. On success it refreshes
 * MyApplication.score, and it always shows the server message.
 */
package com.elmefen.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.MallDetialResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import okhttp3.Request;

public class MallDetailActivity extends BaseActivity {

	private ImageView malldetail_sdv;
	private TextView malldetail_tv_name, malldetail_tv_inventory, malldetail_tv_score, malldetail_tv_content;
	private Button malldetail_btn_exchage;
	/**
	 * Set in onCreate before initData runs, and read again whenever the exchange button is
	 * clicked.
	 */
	private String gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_detail);
		initView();
		// The title text comes from the "name" extra supplied by MallActivity.
		initTitle(R.id.navigation_title, R.id.tv_back, getIntent().getStringExtra("name"));
		gid = getIntent().getStringExtra("id");
		initData(gid);
	}

	private void initView() {
		malldetail_sdv = findViewById(R.id.malldetail_sdv);
		malldetail_tv_name = findViewById(R.id.malldetail_tv_name);
		malldetail_tv_inventory = findViewById(R.id.malldetail_tv_inventory);
		malldetail_tv_score = findViewById(R.id.malldetail_tv_score);
		malldetail_tv_content = findViewById(R.id.malldetail_tv_content);
		malldetail_btn_exchage = findViewById(R.id.malldetail_btn_exchage);
		malldetail_btn_exchage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, ABCResult>() {
					@Override
					protected ABCResult doInBackground(Void... params) {
						// Sends the item gid and the current user id from the background thread.
						return GetDataImpl.getInstance(context).getExchageGiftUrl(gid, MyApplication.id);
					}

					@Override
					protected void onPostExecute(ABCResult result) {
						super.onPostExecute(result);
						// Only a successful exchange triggers a score refresh. Field B is shown as
						// a toast in either case.
						if (result.getA().equals("1")) {
							getMallScore();
						}
						Util.toast(context, result.getB());
					}
				}.execute();
			}
		});

	}

	private void getMallScore() {
		new AsyncTask<Void, Void, ABCResult>() {
			@Override
			protected ABCResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(MallDetailActivity.this).getScoreUrl(MyApplication.id);
			}

			@Override
			protected void onPostExecute(ABCResult result) {
				super.onPostExecute(result);
				if (result.getA().equals("1")) {
					MyApplication.score = result.getC();
				}
			}
		}.execute();
	}

	private void initData(String id) {
		NetWork.getInstance().getMallDetailUrl(id, new OkHttpClientManager.ResultCallback<MallDetialResult>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MallDetialResult result) {
				// A null response is ignored, so the views keep their layout defaults.
				if (result == null) {
					return;
				}
				if (result.getA().equals("1")) {
					// Only the first element of C is shown.
					Glide.with(MallDetailActivity.this).load(result.getC().get(0).getImage()).into(malldetail_sdv);
					malldetail_tv_name.setText(result.getC().get(0).getName());
					// Stock and price get fixed text added before and after the numbers.
					malldetail_tv_inventory.setText("库存" + result.getC().get(0).getQuantity());
					malldetail_tv_score.setText(result.getC().get(0).getPrice() + "金币");
					malldetail_tv_content.setText(result.getC().get(0).getDetails());
				}
			}
		});
	}
}
