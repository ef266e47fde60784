/*
 * Shows the current user's coin-earning tasks in three grids and lets the user act on each one.
 * getData fetches the task list and splits it by the vip field into three lists. It adds them to
 * datass in a fixed order: common, VIP, daily. Each grid gets a GridViewAdapter whose group number
 * indexes into datass. Each cell's button depends on the task's st value. Claiming a reward runs a
 * background request, shows the server message, then getMallScore refreshes MyApplication.score.
 */
package com.elmefen.gamebox.ui;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.MallTaskResult;
import com.elmefen.gamebox.domain.MallTaskResult.CBean;
import com.elmefen.gamebox.domain.ResultCode;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MakeScoreActivity extends BaseActivity {

	private TextView navigation_title;
	private ImageView imageView;

	private GridView makescore_item_gv1, makescore_item_gv2, makescore_item_gv3;
	private TextView makescore_tv_group1, makescore_tv_group2, makescore_tv_group3;
	private LayoutInflater mInflater = null;
	/**
	 * The outer index is the group: 0 common, 1 VIP, 2 daily. It is filled only in getData's
	 * success callback, and the adapters read it by that index.
	 */
	private List<List<CBean>> datass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_score);

		navigation_title = findViewById(R.id.navigation_title);
		navigation_title.setText("赚取金币");

		imageView = findViewById(R.id.tv_back);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One inflater is shared by every adapter cell.
		mInflater = LayoutInflater.from(MakeScoreActivity.this);
		datass = new ArrayList<List<CBean>>();

		// initView must run before getData because the response callback uses the grid fields
		// found there.
		initView();
		getData();
	}

	private void initView() {
		makescore_tv_group1 = findViewById(R.id.makescore_tv_group1);
		makescore_tv_group2 = findViewById(R.id.makescore_tv_group2);
		makescore_tv_group3 = findViewById(R.id.makescore_tv_group3);
		makescore_tv_group1.setText("普通任务");
		makescore_tv_group2.setText("VIP任务");
		makescore_tv_group3.setText("每日任务");
		makescore_item_gv1 = findViewById(R.id.makescore_item_gv1);
		makescore_item_gv2 = findViewById(R.id.makescore_item_gv2);
		makescore_item_gv3 = findViewById(R.id.makescore_item_gv3);
	}

	private void getData() {

		// The request is keyed by MyApplication.id. onError is empty, so a failed request leaves
		// all three grids without adapters.
		NetWork.getInstance().getMallMakeScoreUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<MallTaskResult>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MallTaskResult result) {
				// The list is split and shown only when field A is "1"; any other value leaves the
				// screen empty.
				if (result.getA().equals("1")) {
					// vip: 0 = common task, 1 = VIP task, -1 = daily task
					List<CBean> commonlist = new ArrayList<CBean>();
					List<CBean> viplist = new ArrayList<CBean>();
					List<CBean> daylist = new ArrayList<CBean>();

					// The vip values are exclusive, so each task lands in at most one list, and
					// values other than 0, 1 or -1 are dropped. Example: vip values [0, -1, 1, 0]
					// give common 2, VIP 1, daily 1.
					for (int i = 0; i < result.getC().size(); i++) {
						if (result.getC().get(i).getVip() == 0) {
							commonlist.add(result.getC().get(i));
						}
						if (result.getC().get(i).getVip() == 1) {
							viplist.add(result.getC().get(i));
						}
						if (result.getC().get(i).getVip() == -1) {
							daylist.add(result.getC().get(i));
						}
					}
					// The order of these adds fixes the group indices 0, 1 and 2 passed to the
					// adapters below.
					datass.add(commonlist);
					datass.add(viplist);
					datass.add(daylist);

					makescore_item_gv1.setNumColumns(2);
					makescore_item_gv2.setNumColumns(2);
					makescore_item_gv3.setNumColumns(2);
					// Each adapter's argument selects the datass entry for its grid.
					makescore_item_gv1.setAdapter(new GridViewAdapter(0));
					makescore_item_gv2.setAdapter(new GridViewAdapter(1));
					makescore_item_gv3.setAdapter(new GridViewAdapter(2));
				}
			}
		});

	}

	private class GridViewAdapter extends BaseAdapter {

		/**
		 * Index into datass for the group this grid shows.
		 */
		private int groupItem;

		public GridViewAdapter(int groupItem) {
			this.groupItem = groupItem;
		}

		@Override
		public int getCount() {
			// The row count is the size of this group's list.
			return datass.get(groupItem).size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values. getView reads datass directly by
			// groupItem and position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; the recycled convertView is not reused.
			View view = mInflater.inflate(R.layout.makescore_gv_content, null);
			ImageView sd_image = view.findViewById(R.id.mall_item_sdv);
			RequestOptions options = new RequestOptions().placeholder(R.mipmap.no_png);
			Glide.with(context).load(datass.get(groupItem).get(position).getImage()).apply(options).into(sd_image);

			TextView name = view.findViewById(R.id.mall_item_tv_name);
			name.setText(datass.get(groupItem).get(position).getName());

			TextView score = view.findViewById(R.id.mall_item_tv_score);
			score.setText(datass.get(groupItem).get(position).getPrice());

			TextView content = view.findViewById(R.id.mall_item_tv_content);
			content.setText(datass.get(groupItem).get(position).getContent());

			Button btn = view.findViewById(R.id.mall_item_btn);
			// st picks the button's behaviour. 0 opens login, 1 only relabels the button, 2 claims
			// the reward and 3 routes to the task's screen. Any other value leaves the button as
			// the layout defines it.
			switch (datass.get(groupItem).get(position).getSt()) {
			case 0:
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.skip(MakeScoreActivity.this, LoginActivity.class);
					}
				});
				break;
			case 1:
				btn.setText("已领取");
				break;
			case 2:
				btn.setText("领取奖励");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... params) {
								// The task's tid is sent from the background thread. The position
								// is captured as final, so each button claims its own task.
								return GetDataImpl.getInstance(MakeScoreActivity.this).mallgetTaskUrl(datass.get(groupItem).get(position).getTid());
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								// Both outcomes show the server's msg.
								if (result.code.equals("1")) {
									Util.toast(MakeScoreActivity.this, result.msg);
								} else {
									Util.toast(MakeScoreActivity.this, result.msg);
								}
								// The cached score is refreshed after every claim attempt, whether
								// it succeeded or not.
								getMallScore();
							}
						}.execute();
					}
				});
				break;
			case 3:
				btn.setText("去做任务");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// These are independent ifs, so a task that matches several checks starts
						// each matching screen in turn. VIP tasks and the dailytask or fisttask
						// labels go to PtbActivity.
						if (datass.get(groupItem).get(position).getVip() == 1 || datass.get(groupItem).get(position).getTask_label().equals("dailytask") || datass.get(groupItem).get(position).getTask_label().equals("fisttask")) {
							Util.skip(MakeScoreActivity.this, PtbActivity.class);
						}
						if (datass.get(groupItem).get(position).getTask_label().equals("phonetask")) {
							Util.skip(MakeScoreActivity.this, SafeActivity.class);
						}
						if (datass.get(groupItem).get(position).getTask_label().equals("regtask")) {
							Util.toast(MakeScoreActivity.this, "已获得奖励");
						}
						if (datass.get(groupItem).get(position).getTask_label().equals("gametask")) {
							Util.skip(MakeScoreActivity.this, GameManageActivity.class);
						}
					}
				});
				break;
			}

			return view;
		}
	}

	/**
	 * Fetches the user's score in the background and stores field C in the shared
	 * MyApplication.score, but only when A is "1".
	 */
	private void getMallScore() {
		new AsyncTask<Void, Void, ABCResult>() {
			@Override
			protected ABCResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(MakeScoreActivity.this).getScoreUrl(MyApplication.id);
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

}
