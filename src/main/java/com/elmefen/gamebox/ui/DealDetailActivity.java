/*
 * Shows one trade listing and, for listings still on sale, lets a logged-in user start buying it.
 * Callers open it through startSelf with a listing id and a type code. onCreate sets the buy
 * button's visibility from the type and then requests the detail. A successful response is stored
 * in deal, and showDetail() draws it. buy() reads the same deal to pass its fields on to
 * DealPayActivity, so it does nothing until the detail has loaded.
 */
package com.elmefen.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.DealDetailBean;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.DimensionUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import okhttp3.Request;

/**
 * 交易商品详情；type 10 为出售中的商品，可以购买，20 为已成交的商品
 */
public class DealDetailActivity extends BaseActivity {
    /**
     * Intent extra keys shared by startSelf and onCreate; TYPE_SELLING is the only type that shows
     * the buy button.
     */
    public static final String DEAL_ID = "id";
    public static final String DEAL_TYPE = "type";
    public static final int TYPE_SELLING = 10;

    /**
     * Stays null until a response with code "1" and a payload arrives; buy() checks for this.
     */
    private DealDetailBean.CBean deal;
    private Button btnBuy;

    public static void startSelf(Context context, String id, int type) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra(DEAL_ID, id);
        intent.putExtra(DEAL_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initTitle(R.id.toolbar_title, R.id.toolbar_image_left, "商品详情");
        btnBuy = findViewById(R.id.btn_buy);
        // A missing type extra reads as 0, which is not TYPE_SELLING, so the button is hidden by
        // default.
        btnBuy.setVisibility(getIntent().getIntExtra(DEAL_TYPE, 0) == TYPE_SELLING ? View.VISIBLE : View.GONE);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        getDetail(getIntent().getStringExtra(DEAL_ID));
    }

    private void getDetail(String id) {
        NetWork.getInstance().requestDealDetail(id, new OkHttpClientManager.ResultCallback<DealDetailBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取商品详情失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealDetailBean response) {
                // The detail is shown only for code "1" with a non-null payload; otherwise the
                // server message is toasted and deal stays null.
                if ("1".equals(response.getA()) && response.getC() != null) {
                    deal = response.getC();
                    showDetail();
                } else {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the fixed text views from deal and adds one image view per extra screenshot.
     */
    private void showDetail() {
        Glide.with(this).load(deal.getPic1()).into((ImageView) findViewById(R.id.image_deal));
        ((TextView) findViewById(R.id.text_deal_title)).setText(deal.getTitle());
        ((TextView) findViewById(R.id.text_deal_game_name)).setText(deal.getGamename());
        ((TextView) findViewById(R.id.text_deal_price)).setText("￥" + deal.getPrices());
        ((TextView) findViewById(R.id.text_deal_server)).setText("区服：" + deal.getServer());
        ((TextView) findViewById(R.id.text_deal_xiaohao)).setText("小号：" + deal.getNickname());
        ((TextView) findViewById(R.id.text_deal_time)).setText("上架时间：" + deal.getTime());
        ((TextView) findViewById(R.id.text_deal_describe)).setText(deal.getDescribe());
        LinearLayout llImages = findViewById(R.id.ll_images);
        // Clearing the container first means calling showDetail again does not duplicate the
        // screenshot row.
        llImages.removeAllViews();
        if (deal.getImgs() != null) {
            for (String img : deal.getImgs()) {
                ImageView imageView = new ImageView(this);
                // Each screenshot is a 120×200 dp cell with an 8 dp gap on its right, cropped to
                // fill the cell.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DimensionUtil.dip2px(this, 120), DimensionUtil.dip2px(this, 200));
                params.rightMargin = DimensionUtil.dip2px(this, 8);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                llImages.addView(imageView, params);
                Glide.with(this).load(img).into(imageView);
            }
        }
    }

    private void buy() {
        // Taps made before the detail loads, or after a failed load, are ignored.
        if (deal == null) {
            return;
        }
        // A logged-out user gets a toast and the login screen; this screen stays open beneath it
        // so the user can tap again after logging in.
        if (!MyApplication.isLogined) {
            Toast.makeText(context, "请先登陆!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // 买家须知由 DealPayActivity 打开时弹出
        Intent intent = new Intent(context, DealPayActivity.class);
        // The listing fields already loaded here are passed to DealPayActivity, so that screen
        // does not need to request the detail again.
        intent.putExtra(DealPayActivity.DEAL_ID, deal.getId());
        intent.putExtra(DealPayActivity.DEAL_PIC, deal.getPic1());
        intent.putExtra(DealPayActivity.DEAL_GAMENAME, deal.getGamename());
        intent.putExtra(DealPayActivity.DEAL_TITLE, deal.getTitle());
        intent.putExtra(DealPayActivity.DEAL_PRICE, deal.getPrices());
        intent.putExtra(DealPayActivity.DEAL_DESC, deal.getDescribe());
        startActivity(intent);
    }
}
