/*
 * Shows the question list for one game and lets a logged-in user ask a new question. The game id
 * comes from the intent. The game's details arrive as a sticky EventBus GameDetail, whose
 * subscriber binds the views, starts loading page 1 and fills the header. Further pages load
 * through the adapter's load-more, each call using pagecode++. Tapping a question posts it as a
 * sticky event and opens AnswerDetailActivity with the same gid.
 */
package com.elmefen.gamebox.ui;

import android.content.Intent;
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
import com.elmefen.gamebox.adapter.AnswerAdapter;
import com.elmefen.gamebox.domain.CommentsResult;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.view.AskDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerActivity extends BaseActivity  implements View.OnClickListener{

    private ImageView tv_back,game_details_iv;
    private AnswerAdapter adapter;
    private RecyclerView rv_answer;
    private TextView ask_btn,answer_game_name,answer_number_player,answer_number;

    /**
     * Set only by the sticky subscriber. The ask button reads its download count, so it depends on
     * that event having arrived.
     */
    private GameDetail mInfo;

    private List<CommentsResult.CBean.ListsBean> list=new ArrayList<>();

    /**
     * The next page to request. The post-increment in each call sends 1 first, then 2, and so on.
     */
    private int pagecode=1;

    /**
     * Read from the intent, used for every list request and forwarded to the detail screen.
     */
    public static String gid="";

    private boolean isEnd=false;
    private LinearLayout nobody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        context=this;
        gid=getIntent().getStringExtra("gid");
        ImmersionBar.with(this)//设置状态栏的颜色
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        initTitle(R.id.navigation_title, R.id.tv_back, "游戏问答");
        // Registration comes after setContentView because a GameDetail that was already posted as
        // sticky is delivered during this call, and its handler looks up views.
        EventBus.getDefault().register(this);//注册eventBus
    }

    private void initView() {
        tv_back= findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        rv_answer= findViewById(R.id.rv_answer);
        nobody= findViewById(R.id.nobody);
        ask_btn= findViewById(R.id.ask_btn);
        ask_btn.setOnClickListener(this);
        game_details_iv= findViewById(R.id.game_details_iv);
        answer_game_name= findViewById(R.id.answer_game_name);
        answer_number_player= findViewById(R.id.answer_number_player);
        answer_number= findViewById(R.id.answer_number);
        initRV();
    }

    private void initRV() {
        // Requests page 1 and leaves pagecode at 2 for the first load-more.
        getData(pagecode++);
        adapter=new AnswerAdapter(list);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_answer.setLayoutManager(manager);
        rv_answer.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posted sticky so that a subscriber registering after the new activity starts
                // still receives the tapped question.
                EventBus.getDefault().postSticky(list.get(position));
                Intent intent=new Intent(AnswerActivity.this,AnswerDetailActivity.class);
                intent.putExtra("gid",gid);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Waits 1000 ms before asking for the next page.
                rv_answer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(pagecode++);
                    }
                },1000);

            }
        }, rv_answer);

    }

    private void setData(GameDetail mInfo) {
        // If the image fails to load, the error is swallowed and the name and player count below
        // are still set.
        try {
            Glide.with(context).load(mInfo.getC().getPic1()).into(game_details_iv);
        } catch (Exception e) {
        }
        answer_game_name.setText(mInfo.getC().getGamename());
        // The download count is formatted into the player_number string resource and then rendered
        // as HTML.
        answer_number_player.setText(Html.fromHtml(getResources().getString(R.string.player_number,mInfo.getC().getDownloadnum()+"")));
    }




    private void getData(final int page){
        NetWork.getInstance().requestAskList(gid, page, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onResponse(CommentsResult commentsResult) {
                if(commentsResult!=null){
                    if(commentsResult.getA()!=null){
                        if(commentsResult.getA().equals("1")){
                            // Only the first page decides between the empty view and the list.
                            // Later pages just append.
                            if(page==1){
                                if(commentsResult.getC().getLists().size()==0){
                                    rv_answer.setVisibility(View.GONE);
                                    nobody.setVisibility(View.VISIBLE);
                                }else{
                                    rv_answer.setVisibility(View.VISIBLE);
                                    nobody.setVisibility(View.GONE);
                                }
                            }
                            list.addAll(commentsResult.getC().getLists());
                            adapter.notifyDataSetChanged();
                            // Stops load-more once the current page reaches the last one. For
                            // example, page 2 of 2 ends it, while page 1 of 3 allows another
                            // request.
                            if(commentsResult.getC().getNow_page()>=commentsResult.getC().getTotal_page()){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }else{
                            // A code other than "1" marks load-more as failed. A null code falls
                            // through with no adapter call at all.
                            adapter.loadMoreFail();
                        }
                    }

                }else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ask_btn:
                if(MyApplication.isLogined){
                    // The download count string is parsed as an int and passed to the dialog.
                    AskDialog askDialog=new AskDialog(context,R.style.style_dialog,Integer.parseInt(mInfo.getC().getDownloadnum()));
                    askDialog.show();

                    // Turns the dialog into a bottom sheet: docked at the bottom, full width,
                    // wrap-content height, no padding, with the slide animation.
                    Window window = askDialog.getWindow();
                    window.setGravity( Gravity.BOTTOM);  //此处可以设置dialog显示的位置
                    window.setWindowAnimations(R.style.BottomDialog_Animation);  //添加动画
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields raise the soft
                    // keyboard.
                    askDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }else{
                    Toast.makeText(context,"登录之后才能提问",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context,LoginActivity.class));

                }
                break;
        }
    }

    /**
     * Overloads getData(int) and receives the sticky GameDetail on the posting thread. Each
     * delivery runs initView, which binds views and requests the next page, and then fills the
     * header from the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING,           //定义接收函数所执行的线程
            sticky = true   //是否接收粘性事件
    )
    public void getData(GameDetail info){
        initView();
        mInfo=info;
        setData(mInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus no longer delivers events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
