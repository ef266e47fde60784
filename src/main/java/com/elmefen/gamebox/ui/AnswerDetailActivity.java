/*
 * Shows one question's detail with a paged list of answers to it, and opens the answer dialog for
 * users who may reply. The question arrives as a sticky EventBus event: registering in onCreate
 * delivers it at once on the posting thread, which sets mData, binds the header views and fills
 * them before initRV starts the first page request that needs mData's id. Each page is fetched in
 * an AsyncTask and appended to datas, which the adapter shares, and the adapter's load-more
 * listener asks for the next page. The isgame flag from any page decides whether the bottom bar
 * lets the user answer.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.SecondCommentAdapter;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.view.AskDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView user_icon,vip_logo;
	private TextView username,answer_numbers,ask_question,ask_time,detail_page_do_comment;
	private RecyclerView rv_answer;
	private SecondCommentAdapter adapter;
	/**
	 * Backing list shared with the adapter; pages are only appended, never cleared, so it holds
	 * every answer loaded so far.
	 */
	private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
	private CommentsResult.CBean.ListsBean mData;
	private String gid,SUCCED = "1";
	private LinearLayout ll_bottom,nobody;
	private boolean isEnd = false;//是否完全加载完所有评论
	/**
	 * Set once any page reports isgame 1 and never reset here; it gates the answer dialog in
	 * onClick.
	 */
	private boolean isPlayed = false;
	public static String id;
	/**
	 * Next page number to request; callers pass page++ so the request uses the current value and
	 * the field moves ahead, e.g. the first call sends 1 and leaves 2.
	 */
	private int page = 1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_detail);
		context = this;
		gid = getIntent().getStringExtra("gid");
		// Must come before initRV: registering delivers the sticky question, and getData reads its
		// id.
		EventBus.getDefault().register(this);
		ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
		initTitle(R.id.navigation_title, R.id.tv_back, "问答详情");
		initRV();
	}

	private void initView() {
		user_icon = findViewById(R.id.user_icon);
		username = findViewById(R.id.username);
		vip_logo = findViewById(R.id.vip_logo);
		ask_question = findViewById(R.id.ask_question);
		ask_time = findViewById(R.id.ask_time);
		answer_numbers = findViewById(R.id.answer_number);
		ll_bottom = findViewById(R.id.ll_bottom);
		ll_bottom.setOnClickListener(this);
		nobody = findViewById(R.id.nobody);
		detail_page_do_comment = findViewById(R.id.detail_page_do_comment);
		setData();
	}

	private void initRV()
	{
		rv_answer = findViewById(R.id.rv_answer);
		// Starts the first request before the adapter is built; onPostExecute runs on the main
		// thread only after onCreate returns, by which time adapter is assigned.
		getData(page++);
		adapter = new SecondCommentAdapter(datas,gid);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_answer.setLayoutManager(manager);
		rv_answer.setAdapter(adapter);
		/**
		 * 上拉加载
		 */
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {


				getData(page++);
			}
		},rv_answer);
		// Shown while datas is empty.
		adapter.setEmptyView(R.layout.empty_view);

	}

	private void setData() {
		answer_numbers.setText(Html.fromHtml(getResources().getString(R.string.answer_number,""+mData.getNumber_reply())));
		username.setText(mData.getFull_name());
		ask_question.setText(mData.getContent());
		ask_time.setText(mData.getCreatetime());
		Glide.with(context).load(mData.getAvatar()).into(user_icon);
	}

	private void getData(final int pagecode){
		new AsyncTask<Void,Void,CommentsResult>(){
			@Override
			protected CommentsResult doInBackground(Void... voids) {
				// Runs off the main thread; the page, game id and question id select which answers
				// come back.
				return GetDataImpl.getInstance(context).getAnswerList(pagecode, gid,mData.getId());
			}

			@Override
			protected void onPostExecute(CommentsResult commentsResult) {
				super.onPostExecute(commentsResult);
				// A null result, such as a failed request, shows the "nobody" placeholder and
				// marks the load-more as failed.
				if(commentsResult==null){
					nobody.setVisibility(View.VISIBLE);
					adapter.loadMoreFail();
					return;
				}else if(commentsResult.getA().equals(SUCCED)){
					if(commentsResult.getC().getLists()!=null){
						datas.addAll(commentsResult.getC().getLists());
					}
					if(commentsResult.getC().getIsgame()==1){
						isPlayed = true;
					}

					// Once the hint text is replaced, nothing here switches it back.
					if(!isPlayed){
						detail_page_do_comment.setText("这个游戏你还没玩过，暂时无法回答");
					}

					adapter.notifyDataSetChanged();
					// When the server's current page reaches the total, e.g. now_page 3 of
					// total_page 3, load-more is ended so no further requests go out; otherwise
					// the adapter may ask for the next page.
					if(commentsResult.getC().getNow_page()>=commentsResult.getC().getTotal_page()){
						adapter.loadMoreEnd();
					}else{
						adapter.loadMoreComplete();
					}
				}else{
					page = pagecode;//重试时再请求这一页
					adapter.loadMoreFail();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.ll_bottom:
				// Answering needs a login first, then a played game; without a login it opens
				// LoginActivity.
				if (MyApplication.isLogined){
					if(isPlayed){
						AskDialog askDialog=new AskDialog(context,R.style.style_dialog,"2");
						askDialog.show();
						// Window changes are applied after show(), anchoring the dialog to the
						// bottom at full width with no decor padding.
						Window window = askDialog.getWindow();
						//设置弹出位置
						window.setGravity(Gravity.BOTTOM);
						//设置弹出动画
						window.setWindowAnimations(R.style.BottomDialog_Animation);
						//设置对话框大小
						window.getDecorView().setPadding(0, 0, 0, 0);
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						window.setAttributes(lp);
						// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields bring up
						// the soft keyboard.
						askDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					}else {
						Toast.makeText(context, "这个游戏你还没玩过，暂时无法回答", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "登录之后才能回答", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context, LoginActivity.class));
				}

				break;
		}
	}


	@Subscribe(threadMode = ThreadMode.POSTING,sticky = true)
	public void onEventComments(CommentsResult.CBean.ListsBean question){
		this.mData=question;
		id=mData.getId();
		initView();
		setData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
}
