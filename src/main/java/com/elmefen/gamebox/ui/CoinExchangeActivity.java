/*
 * Exchanges the user's gold coins for another balance tied to a chosen game, at ten coins per
 * unit. initView looks up views, wires the amount watcher and starts two requests: one for the
 * current balances, one for the games that fill the spinner. The spinner's adapter is created in
 * initData right after initView, and the game callback depends on it existing. A confirm click
 * compares the displayed gold with the computed cost, sends the exchange for the selected game,
 * then refetches the balances.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.ExchangeGameResult;
import com.elmefen.gamebox.domain.GoldCoinResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 金币兑换界面
 */
public class CoinExchangeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private TextView tvCountContent, tvDjq, tvGoldCoin, tvNeedGoldCoin,text_gold_record,tvGameName;
	private String SUCCEED = "1";
	private Button btnChage;
	private EditText etDjq;
	private Spinner gameSpinner;
	/**
	 * Replaced by the server's list; its positions match gameName, so the spinner position picks
	 * the game.
	 */
	private List<ExchangeGameResult.CBean> gameList;
	/**
	 * Backing list of the spinner adapter; names are appended in the same order as gameList.
	 */
	private List<String> gameName = new ArrayList<>();
	private ArrayAdapter adapter;
	/**
	 * Spinner position of the chosen game, 0 until a selection event arrives.
	 */
	private int index = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		gameList = new ArrayList<>();

		initView();
		initData();
		ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
		initTitle(R.id.navigation_title, R.id.tv_back, "金币兑换");
	}

	private void initView() {
		tvCountContent = findViewById(R.id.tv_count_content);
		tvCountContent.setText(MyApplication.username);
		text_gold_record = findViewById(R.id.text_gold_record);
		// The record link opens VouchersActivity.
		text_gold_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(CoinExchangeActivity.this,VouchersActivity.class);
				startActivity(it);
			}
		});
		tvDjq = findViewById(R.id.tv_ptb_content);
		tvGoldCoin = findViewById(R.id.tv_goldcoin_content);
		tvNeedGoldCoin = findViewById(R.id.rl_goldcoin_tv_needgoldcoin);
		etDjq = findViewById(R.id.rl_goldcoin_et_ptb);
		btnChage = findViewById(R.id.ptb_btn_charge);
		btnChage.setOnClickListener(this);
		gameSpinner = findViewById(R.id.exchange_spinner);
		etDjq.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clearing the field writes "1" back, which re-enters this method and sets the
				// cost to 10, so the amount never stays empty.
				if (s.toString().isEmpty()) {
					etDjq.setText("1");
					tvNeedGoldCoin.setText("10");
					return;
				}
				// Cost is ten coins per unit, e.g. typing 5 shows 50.
				tvNeedGoldCoin.setText(Integer.parseInt(s.toString()) * 10 + "");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		getCoin();
		getGame();
	}

	private void initData() {
		adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, gameName);
		gameSpinner.setAdapter(adapter);
		gameSpinner.setOnItemSelectedListener(this);//设置监听
	}

	/**
	 * 获取用户信息
	 */
	private void getCoin() {
		new AsyncTask<Void, Void, GoldCoinResult>() {

			@Override
			protected GoldCoinResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(
						CoinExchangeActivity.this).getCoinUrl();
			}

			@Override
			protected void onPostExecute(GoldCoinResult result) {
				super.onPostExecute(result);
				// Missing data leaves the previous balances on screen.
				if (result == null || result.getC() == null) {
					return;
				}
				if (result.getA().equals(SUCCEED)) {
					tvDjq.setText(result.getC().getMoney());
					tvGoldCoin.setText(result.getC().getGold());
				}

			}

		}.execute();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.ptb_btn_charge) {
			// Both values are read from the screen: the balance last fetched by getCoin and the
			// cost from the watcher, e.g. 40 gold against a cost of 50 shows the shortage toast
			// and sends nothing.
			if (Integer.parseInt(tvGoldCoin.getText().toString()) < Integer
					.parseInt(tvNeedGoldCoin.getText().toString())) {
				Toast.makeText(this, "你的金币不足，请确定兑换数量", Toast.LENGTH_SHORT).show();
			} else if (gameList.isEmpty()) {
				// 游戏列表未加载或加载失败时没有可兑换的游戏
				Toast.makeText(this, "请选择游戏", Toast.LENGTH_SHORT).show();
			} else {
				new AsyncTask<Void, Void, ABCResult>() {

					@Override
					protected ABCResult doInBackground(Void... params) {
						// Sends the cost, the typed amount and the id of the game at the spinner's
						// selected index.
						return GetDataImpl.getInstance(
								CoinExchangeActivity.this).getexchangeCoinUrl(
								tvNeedGoldCoin.getText().toString(), etDjq.getText().toString(),gameList.get(index).getId());
					}

					@Override
					protected void onPostExecute(ABCResult result) {
						super.onPostExecute(result);
						Util.toast(CoinExchangeActivity.this,result.getB());
						// Refetches balances so the shown gold reflects the exchange.
						getCoin();

					}

				}.execute();

			}

		}

	}

	/**
	 * 获取游戏列表
	 */
	public void getGame(){
		NetWork.getInstance().getexchangeGameUrl(new OkHttpClientManager.ResultCallback<ExchangeGameResult>() {
			@Override
			public void onResponse(ExchangeGameResult response) {
				// gameName is appended to, not cleared; getGame runs once, from initView.
				if(response.getA().equals(SUCCEED)){
					gameList = response.getC();
					for (int i = 0; i < gameList.size(); i++) {
						gameName.add(gameList.get(i).getGamename());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Stores the position that the exchange request in onClick uses to pick the game.
		index = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
