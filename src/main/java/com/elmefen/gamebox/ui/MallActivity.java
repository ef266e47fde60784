/*
 * Shows the coin mall: it refreshes the cached score, loads the goods list into a two-column grid
 * and opens MallDetailActivity for a tapped item. Four entry rows and the back button share the
 * single onClick. The material and virtual rows open ExchangeActivity with type "2" or "1". The
 * earn-coins row is gated on the login flag. The daily row opens DaliyActivity.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.MallAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.MallResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import okhttp3.Request;

public class MallActivity extends BaseActivity implements View.OnClickListener {

	private TextView navigation_title;
	private GridView mall_gv_content;
	private LinearLayout mall_ll_material, mall_ll_virtual, mall_ll_make, mall_ll_daliy;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		initView();
		initData();
	}

	private void initData() {
		// Refreshes MyApplication.score with the same request MakeScoreActivity uses. The cache
		// changes only when A is "1".
		new AsyncTask<Void, Void, ABCResult>() {

			@Override
			protected ABCResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(MallActivity.this).getScoreUrl(MyApplication.id);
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

	private void initView() {
		navigation_title = findViewById(R.id.navigation_title);
		navigation_title.setText("金币商城");

		mall_gv_content = findViewById(R.id.mall_gv_content);
		mall_gv_content.setNumColumns(2);
		mall_gv_content.setHorizontalSpacing(10);
		mall_gv_content.setVerticalSpacing(10);
		// The grid gets an adapter only when A is "1". A failed request is ignored and leaves the
		// grid empty.
		NetWork.getInstance().getMallUrl(new OkHttpClientManager.ResultCallback<MallResult>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(final MallResult response) {
				if (response.getA().equals("1")) {
					MallAdapter adapter = new MallAdapter(MallActivity.this, response.getC());
					// The click handler indexes response.getC(), the same list given to the
					// adapter, so positions line up.
					adapter.setOnItemClickListener(new MallAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(MallActivity.this, MallDetailActivity.class);
							// The "id" and "name" extras are the keys MallDetailActivity reads.
							intent.putExtra("id", response.getC().get(position).getGid());
							intent.putExtra("name", response.getC().get(position).getName());
							startActivity(intent);
						}
					});
					mall_gv_content.setAdapter(adapter);
				}
			}
		});

		mall_ll_material = findViewById(R.id.mall_ll_material);
		mall_ll_material.setOnClickListener(this);

		mall_ll_virtual = findViewById(R.id.mall_ll_virtual);
		mall_ll_virtual.setOnClickListener(this);

		mall_ll_make = findViewById(R.id.mall_ll_make);
		mall_ll_make.setOnClickListener(this);

		mall_ll_daliy = findViewById(R.id.mall_ll_daliy);
		mall_ll_daliy.setOnClickListener(this);

		imageView = findViewById(R.id.tv_back);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the exchange cases use this intent; the other cases navigate through Util.skip or
		// finish.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.mall_ll_material:
			intent = new Intent(MallActivity.this, ExchangeActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.mall_ll_virtual:
			intent = new Intent(MallActivity.this, ExchangeActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.mall_ll_make:
			// The earn-coins screen needs MyApplication.isLogined. Otherwise the user is sent to
			// login.
			if (MyApplication.isLogined) {
				Util.skip(MallActivity.this, MakeScoreActivity.class);
			} else {
				Util.skip(MallActivity.this, LoginActivity.class);
			}
			break;
		case R.id.mall_ll_daliy:
			Util.skip(MallActivity.this, DaliyActivity.class);
			break;
		}
	}

}
