/*
 * Shows a paged, server-backed game list that the user can switch between the normal edition ("0")
 * and the H5 edition ("2"), filter by category tab, refresh, extend by load-more, or replace with
 * search results. getTypeData fills CategoryDatas and builds the tabs. Tab selection, the edition
 * buttons, pull-to-refresh and load-more all call getAllGameData with the shared pagecode,
 * gameTypeId and edition. Each reply writes into mAllSearchResultData, the list the GameAdapter
 * displays. Typing runs doSearch, which uses the mInSearch flag so that only one search request is
 * in flight at a time.
 */
package com.elmefen.gamebox.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.CategoryAdapter;
import com.elmefen.gamebox.adapter.GameAdapter;
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.GameTypeResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AllGameActivity extends BaseActivity implements View.OnClickListener {

	private int listSize;
	private LinearLayoutManager mLayoutManager;
	public int positionItem;

	private TextView tab, distab, h5tab;
	private RecyclerView categoryRecyclerView;
	private CategoryAdapter categoryAdapter;
	private RecyclerView recyclerView;
	private GameAdapter gameAdapter;
	private EasyRefreshLayout refreshLayout;
	/**
	 * Browsing and search both write into this list, and it is the list the adapter was built
	 * with. Every clear or addAll therefore needs a notifyDataSetChanged to reach the screen.
	 */
	private List<AllGameResult.ListsBean> mAllSearchResultData = new ArrayList<>();
	/**
	 * Index i matches tab i because getTypeData adds the tabs in list order. onTabSelected relies
	 * on this when it looks up entries by tab.getPosition().
	 */
	private List<GameTypeResult.CBean> CategoryDatas = new ArrayList<>();
	private TabLayout tabLayout;
	private RelativeLayout allgame_relativelayout;
	/**
	 * The page of the latest list request, starting at 1. It resets to 1 on a tab change, an
	 * edition change or a refresh, rises by one on load-more, and drops back by one when a request
	 * fails.
	 */
	private int pagecode = 1;
	/**
	 * Stays empty until the category reply arrives. An edition click made before that reply
	 * requests the list with this empty id.
	 */
	private String gameTypeId = "";
	/**
	 * Set when a page returns fewer than 8 rows; onLoadMore then switches load-more off.
	 */
	private boolean isDataOver = false;
	private ImageView imgBack, imgSearch;//返回和搜索
	private EditText et_search;//搜索栏
	private RelativeLayout searchGame;

	private String edition = "0";//列表版本参数，0正常，2h5
	public static String gid = "";
	private boolean mInSearch = false;
	/**
	 * The text sent by the most recent search. searchEndFromNet compares it with the field to see
	 * whether the user typed more while the request was running.
	 */
	private String  mLastSearchName="";

	@SuppressLint({"WrongConstant", "CutPasteId"})
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_allgeme_layout);
		initView();
		pagecode = 1;

		getTypeData();

		//更改版本，初始化的设置
		int version = getIntent().getIntExtra("edition", 0);
		// The intent extra defaults to 0 when absent. Value 0 clicks the normal button and 1 the
		// H5 button, and either click loads page 1 through onClick. Any other value loads no list
		// here.
		switch (version) {
			case 0://0显示正常版
				tab.performClick();
				break;

			case 1://显示h5
				h5tab.performClick();
				break;

			default:
				break;
		}
		ImmersionBar.with(this)//设置状态栏的颜色
				.statusBarColor(R.color.colorWhite)
				.statusBarDarkFont(true)
				.init();
	}


	private void initView() {
		recyclerView = findViewById(R.id.rv_newserver);
		refreshLayout = findViewById(R.id.refresh_layout);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(null);//防止闪烁

		tab = findViewById(R.id.bt_tab);
		distab = findViewById(R.id.dis_tab);
		h5tab = findViewById(R.id.h5_tab);
		imgBack = findViewById(R.id.search_back);
		imgBack.setOnClickListener(this);
		imgSearch = findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);
		et_search = findViewById(R.id.edit_gamename);
		et_search.addTextChangedListener(mSearchWatch);

		searchGame = findViewById(R.id.home_search_edit);


		searchGame.setOnClickListener(this);
		tab.setOnClickListener(this);//版本更替控制
		h5tab.setOnClickListener(this);
		distab.setOnClickListener(this);

		mLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		gameAdapter = new GameAdapter(R.layout.game_item, mAllSearchResultData);
		recyclerView.setAdapter(gameAdapter);
		gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				hideKeyboard();
				// position indexes the shared list directly, since the adapter shows that same
				// list.
				GameDetailsLIActivity.startSelf(context, mAllSearchResultData.get(position).getId());
			}
		});
		tabLayout = findViewById(R.id.recycler_tab_layout);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				hideKeyboard();
				isDataOver = false;
				pagecode = 1;
				refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				// The request receives the id directly. gameTypeId is then stored so that later
				// load-more and refresh calls stay in this category.
				getAllGameData(pagecode, CategoryDatas.get(tab.getPosition()).getId());

				gameTypeId = CategoryDatas.get(tab.getPosition()).getId();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		//上拉下拉刷新数据
		refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
			@Override
			public void onLoadMore() {
				// The counter moves up before the request. The isDataOver check below reads the
				// flag as set by replies already handled, not by this page's reply.
				pagecode++;
				getAllGameData(pagecode, gameTypeId);

				if (isDataOver) {
					refreshLayout.loadMoreComplete();//关闭加载更多状态
					// Load-more stays disabled until a tab change, an edition click or a refresh
					// sets COMMON_MODEL again.
					refreshLayout.setLoadMoreModel(LoadModel.NONE);//禁用加载更多
				} else {
					refreshLayout.loadMoreComplete();//关闭加载更多状态
				}
			}

			@Override
			public void onRefreshing() {
				pagecode = 1;
				isDataOver = false;
				refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				// After a 1000 ms delay, page 1 is requested and the refresh indicator closes
				// straight away, without waiting for the reply.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getAllGameData(pagecode, gameTypeId);
						refreshLayout.refreshComplete();//关闭刷新状态
					}
				}, 1000);
			}
		});
	}

	/**
	 * Page 1 replaces the whole list. The list is cleared both before the request and again in the
	 * response, so a late page-1 reply still shows only its own rows.
	 */
	private void getAllGameData(final int page, String typeId) {

		if (page == 1 && mAllSearchResultData != null) {//第一页先清空旧数据
			mAllSearchResultData.clear();
			gameAdapter.notifyDataSetChanged();
		}
		NetWork.getInstance().requestAllGameMessage(edition, page, MyApplication.imei, typeId, new OkHttpClientManager.ResultCallback<AllGameResult>() {
			@Override
			public void onResponse(AllGameResult allGameResult) {

				// A null reply changes nothing: rows, pagecode and the load-more state all stay as
				// they were.
				if (allGameResult == null) {
					return;
				}

				listSize = allGameResult.getLists().size();

				// A short page marks the end of the data. For example, 8 rows on page 3 keep
				// load-more on; if page 4 then returns 0 rows, 0 < 8 sets the flag.
				if (allGameResult.getLists().size() < 8) {
					isDataOver = true;
				}
				if (page == 1) {
					mAllSearchResultData.clear();
				}

				mAllSearchResultData.addAll(allGameResult.getLists());//添加数据
				gameAdapter.notifyDataSetChanged();//适配器更新

				if (refreshLayout != null) {
					refreshLayout.loadMoreComplete();//关闭加载更多
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// Rolls the counter back so the next load-more asks for the same page again. For
				// example, a failed page 3 sets pagecode to 2, and the next onLoadMore raises it
				// back to 3.
				pagecode = page - 1;//再上拉时重新请求这一页
			}
		});
	}


	/**
	 * 获取游戏分类并生成tab
	 */
	private void getTypeData() {

		NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
			@Override
			public void onResponse(GameTypeResult gameTypeResult) {

				if (gameTypeResult == null) {
					return;
				}
				// 1 means success. Any other code shows the server's message from getB() as a
				// toast.
				if (gameTypeResult.getA() == 1) {//状态码——成功返回
					CategoryDatas.clear();
					// The first category becomes the default filter; this assumes the server
					// returned at least one category.
					gameTypeId = gameTypeResult.getC().get(0).getId();
					pagecode = 1;
					// CategoryDatas is filled before any tab is added because TabLayout selects
					// the first tab as it is added. That selection runs onTabSelected, which looks
					// up CategoryDatas by position and loads that category's page 1.
					CategoryDatas.addAll(gameTypeResult.getC());//分类List添加数据
					for (int i = 0; i < CategoryDatas.size(); i++) {//tab栏循环加载
						tabLayout.addTab(tabLayout.newTab().setText(CategoryDatas.get(i).getName()));
					}

					tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//TAB的模式
					tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);//居中
					tabLayout.setTabTextColors(AllGameActivity.this.getResources().getColor(R.color.tab_white), AllGameActivity.this.getResources().getColor(R.color.button_white));//tab文字选择前后的颜色
					tabLayout.setSelectedTabIndicatorColor(AllGameActivity.this.getResources().getColor(R.color.transparent));//下划线设为透明以隐藏

				} else {
					Util.toast(context, gameTypeResult.getB());
				}

			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}

	private TextWatcher mSearchWatch = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Every edit, including deleting text, tries a search; empty text is ignored in
			// doSearch.
			doSearch();
		}
	};
	/**
	 * While a search is running (mInSearch), edits return early; searchEndFromNet picks up the
	 * last text when the reply comes.
	 */
	private void doSearch() {
		if (mInSearch) {
			return;
		}
		mLastSearchName = et_search.getText().toString();
		// Empty text starts no search and leaves the current rows untouched.
		if (mLastSearchName.length() >0) {
			mInSearch=true;
			SearchGame();
		}
	}
	private void searchEndFromNet() {
		mInSearch=false;
		// Catches up with typing done during the request. For example, if "a" was sent and the
		// field now reads "ab", a new search runs for "ab". If the field was cleared, doSearch
		// does nothing.
		if (!mLastSearchName.equals(et_search.getText().toString())) {
			doSearch();
		}
	}

	/**
	 * 主页搜索
	 */
	public void SearchGame() {

		// Clears the list at once and tells the adapter, so a failed or empty search leaves no stale
		// rows behind.
		mAllSearchResultData.clear();
		gameAdapter.notifyDataSetChanged();
		// Sends the field's current text rather than mLastSearchName.
		NetWork.getInstance().requestSearchUrl(et_search.getText().toString(), new OkHttpClientManager.ResultCallback<List<AllGameResult.ListsBean>>() {
			@Override
			public void onResponse(List<AllGameResult.ListsBean> listsBeans) {

				// Search results come in a single unpaged reply, so load-more is turned off. A tab
				// change, an edition click or a refresh turns it back on.
				refreshLayout.loadMoreComplete();//关闭加载更多状态
				refreshLayout.setLoadMoreModel(LoadModel.NONE);//禁用加载更多

				if (listsBeans == null) {
					searchEndFromNet();
					return;
				}
				mAllSearchResultData.addAll(listsBeans);
				gameAdapter.notifyDataSetChanged();
				searchEndFromNet();
			}

			@Override
			public void onError(Request request, Exception e) {
				Util.toast(context, "网络连接失败，请稍后再试");
				searchEndFromNet();
			}
		});
	}


	/**
	 * setBackground needs API 16. Every click hides the keyboard first.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch (v.getId()) {

			case R.id.bt_tab://新游
				tab.setBackground(getResources().getDrawable(R.drawable.xinyoushape));
				h5tab.setBackground(getResources().getDrawable(R.drawable.allgameshaperight));
				tab.setTextColor(Color.parseColor("#ffffff"));
				h5tab.setTextColor(Color.parseColor("#619de9"));

				// Switching edition keeps the current category and reloads its first page in the
				// new edition.
				edition = "0";
				isDataOver = false;
				pagecode = 1;
				refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				getAllGameData(pagecode, gameTypeId);
				break;

			case R.id.h5_tab://h5
				tab.setBackground(getResources().getDrawable(R.drawable.allgameyouh5left));
				h5tab.setBackground(getResources().getDrawable(R.drawable.xinyouh5));
				tab.setTextColor(Color.parseColor("#619de9"));
				h5tab.setTextColor(Color.parseColor("#ffffff"));

				edition = "2";
				isDataOver = false;
				pagecode = 1;
				refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				getAllGameData(pagecode, gameTypeId);
				break;

			case R.id.img_search://搜索
				SearchGame();
				break;

			case R.id.search_back://返回

				finish();
				break;

			default:
				break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			// Any view attached to this window supplies a valid token; tab is used here.
			im.hideSoftInputFromWindow(tab.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the rows on return to this screen, for example after coming back from the game
		// details.
		if (gameAdapter != null) {
			gameAdapter.notifyDataSetChanged();
		}
	}
}
