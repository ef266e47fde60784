/*
 * Builds and submits a listing that sells an in-box game account, or edits an existing one when
 * opened with a listing id. The user picks a game from a grid, which loads that game's alt
 * accounts (小号) for a second choice. The user then fills in server, price, title and description
 * and adds up to MAX_PHOTO screenshots. submit() validates the form and opens a confirmation
 * dialog that shows the earning. The dialog hands back a verification code to sell(), which reads
 * the screenshots into multipart parts and calls the new or modify endpoint. The activity closes
 * only on result code "1".
 */
package com.elmefen.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.DealSellGameAdapter;
import com.elmefen.gamebox.adapter.DealsellPhotoAdapter;
import com.elmefen.gamebox.adapter.DealsellXiaohaoAdapter;
import com.elmefen.gamebox.domain.ABCResult;
import com.elmefen.gamebox.domain.DealDetailBean;
import com.elmefen.gamebox.domain.DealsellGame;
import com.elmefen.gamebox.domain.DealsellPhotoBean;
import com.elmefen.gamebox.domain.DealsellXiaohao;
import com.elmefen.gamebox.fragment.DialogDealSellSure;
import com.elmefen.gamebox.network.API;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 出售账号：选游戏和小号，填区服、售价、标题、描述和截图，验证码确认后提交；带商品 id 打开时为修改该商品
 */
public class DealSellActivity extends BaseActivity {
    /**
     * Extra key set by startSelfModify; its presence switches the screen to edit mode.
     */
    public static final String DEAL_ID = "id";
    /**
     * REQUEST_PHOTO tags the image-picker request; MAX_PHOTO caps how many screenshots can be
     * attached.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int MAX_PHOTO = 9;
    /** 出售的是盒子内游戏的账号，交易列表按 box_type 1 显示 */
    private static final String TYPE_SELL = "1";

    /**
     * Null for a new listing; otherwise the id of the listing being edited, sent to the modify
     * endpoint.
     */
    private String dealId;
    /**
     * gid and xiaohaoId start empty so submit() rejects a form where no game or alt account has
     * been chosen yet.
     */
    private String gid = "";
    private String xiaohaoId = "";
    private TextView textGameChoose;
    private EditText editServer;
    private EditText editPrice;
    private EditText editTitle;
    private EditText editDescribe;
    private EditText editSecondary;
    /**
     * These lists are shared with their adapters, so each change is made in place and then
     * followed by notifyDataSetChanged.
     */
    private List<DealsellGame.ListsBean> games = new ArrayList<>();
    private List<DealsellXiaohao.ListsBean> xiaohaos = new ArrayList<>();
    /**
     * Screenshots in the order they were picked; while fewer than MAX_PHOTO are chosen, the last
     * entry is a FLAG_NEW placeholder cell that opens the picker.
     */
    private List<DealsellPhotoBean> photos = new ArrayList<>();
    private DealSellGameAdapter gameAdapter;
    private DealsellXiaohaoAdapter xiaohaoAdapter;
    private DealsellPhotoAdapter photoAdapter;
    private DialogDealSellSure dialog;

    public static void startSelfNew(Context context) {
        context.startActivity(new Intent(context, DealSellActivity.class));
    }

    public static void startSelfModify(Context context, String id) {
        Intent intent = new Intent(context, DealSellActivity.class);
        intent.putExtra(DEAL_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_sell);
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        dealId = getIntent().getStringExtra(DEAL_ID);
        // The title depends on whether a listing id was passed in.
        initTitle(R.id.toolbar_title, R.id.toolbar_image_left, dealId == null ? "出售账号" : "修改商品");
        textGameChoose = findViewById(R.id.text_game_choose);
        editServer = findViewById(R.id.edit_server);
        editPrice = findViewById(R.id.edit_price);
        editTitle = findViewById(R.id.edit_title);
        editDescribe = findViewById(R.id.edit_describe);
        editSecondary = findViewById(R.id.edit_secondary);
        initLists();
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getGames();
        // The game list and the listing detail load in parallel; getDetail selects its game
        // through chooseGame and does not wait for the grid.
        if (dealId != null) {
            getDetail();
        }
    }

    private void initLists() {
        RecyclerView recyclerGame = findViewById(R.id.recycler_game);
        recyclerGame.setLayoutManager(new GridLayoutManager(this, 4));
        gameAdapter = new DealSellGameAdapter(R.layout.item_dealsell_game, games);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a game passes an empty alt id, which clears any alt picked for the
                // previously chosen game.
                chooseGame(games.get(position).getGid(), games.get(position).getGamename(), "");
            }
        });
        recyclerGame.setAdapter(gameAdapter);

        RecyclerView recyclerXiaohao = findViewById(R.id.recycler_xiaohao);
        recyclerXiaohao.setLayoutManager(new LinearLayoutManager(this));
        xiaohaoAdapter = new DealsellXiaohaoAdapter(R.layout.item_dealsell_xiaohao, xiaohaos);
        xiaohaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The checked alt is recorded in both the field used by submit() and the adapter
                // that draws the check mark.
                xiaohaoId = xiaohaos.get(position).getXiaohao_id();
                xiaohaoAdapter.setCheckXiaohao(xiaohaoId);
                xiaohaoAdapter.notifyDataSetChanged();
            }
        });
        recyclerXiaohao.setAdapter(xiaohaoAdapter);

        RecyclerView recyclerPhoto = findViewById(R.id.recycler_photo);
        recyclerPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        // The list starts with only the add placeholder, so the grid opens showing a single add
        // cell.
        photos.add(new DealsellPhotoBean(DealsellPhotoBean.FLAG_NEW, null));
        photoAdapter = new DealsellPhotoAdapter(R.layout.item_dealsell_photo, photos);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.image_delete) {
                    photos.remove(position);
                    // After a delete the placeholder is restored when it is missing; for example,
                    // deleting one of 9 screenshots leaves 8 and brings the add cell back.
                    if (photos.get(photos.size() - 1).getFlag() != DealsellPhotoBean.FLAG_NEW) {
                        photos.add(new DealsellPhotoBean(DealsellPhotoBean.FLAG_NEW, null));
                    }
                    photoAdapter.notifyDataSetChanged();
                } else if (photos.get(position).getFlag() == DealsellPhotoBean.FLAG_NEW) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        });
        recyclerPhoto.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // 新图片插在添加按钮前；满 MAX_PHOTO 张时去掉添加按钮
            photos.add(photos.size() - 1, new DealsellPhotoBean(DealsellPhotoBean.FLAG_NORMAL, data.getData().toString()));
            // The picked image goes just before the placeholder. With 8 screenshots plus the
            // placeholder, a new pick makes 10 entries, so the trailing placeholder is removed and
            // 9 screenshots remain.
            if (photos.size() > MAX_PHOTO) {
                photos.remove(photos.size() - 1);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void getGames() {
        NetWork.getInstance().requestDealsellGame(new OkHttpClientManager.ResultCallback<DealsellGame>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取游戏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealsellGame response) {
                // The grid is replaced with the server list; a missing list leaves it empty.
                games.clear();
                if (response.getLists() != null) {
                    games.addAll(response.getLists());
                }
                gameAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 选定游戏后取它的小号；checkXiaohao 为要勾选的小号（修改时为原小号）
     */
    private void chooseGame(String gid, String gameName, String checkXiaohao) {
        // gid, the alt id and the label are set before the alt request returns, so submit() sees
        // the new game at once.
        this.gid = gid;
        xiaohaoId = checkXiaohao;
        textGameChoose.setText("已选游戏：" + gameName);
        NetWork.getInstance().requestDealsellXiaohao(gid, new OkHttpClientManager.ResultCallback<DealsellXiaohao>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                Toast.makeText(context, "获取小号失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealsellXiaohao response) {
                xiaohaos.clear();
                if (response.getLists() != null) {
                    xiaohaos.addAll(response.getLists());
                }
                // The check mark is applied after the list arrives, so in edit mode the original
                // alt shows as selected when it is in the returned list.
                xiaohaoAdapter.setCheckXiaohao(xiaohaoId);
                xiaohaoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 修改：用原商品填好表单，截图需重新选择
     */
    private void getDetail() {
        NetWork.getInstance().requestDealDetail(dealId, new OkHttpClientManager.ResultCallback<DealDetailBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "获取商品失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealDetailBean response) {
                DealDetailBean.CBean deal = response.getC();
                if (!"1".equals(response.getA()) || deal == null) {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing the original alt id lets chooseGame keep it selected once that game's
                // alt list has loaded.
                chooseGame(deal.getGid(), deal.getGamename(), deal.getXiaohao_id());
                editServer.setText(deal.getServer());
                editPrice.setText(deal.getPrices());
                editTitle.setText(deal.getTitle());
                editDescribe.setText(deal.getDescribe());
            }
        });
    }

    private void submit() {
        // Checks run in order (game, alt, price, title), and only the first failure is reported.
        String prices = editPrice.getText().toString().trim();
        if (TextUtils.isEmpty(gid)) {
            Toast.makeText(context, "请选择游戏", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(xiaohaoId)) {
            Toast.makeText(context, "请选择小号", Toast.LENGTH_SHORT).show();
        } else if (!prices.matches("[1-9][0-9]{0,5}")) {
            Toast.makeText(context, "请输入售价(1-999999元)", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
            Toast.makeText(context, "请输入标题", Toast.LENGTH_SHORT).show();
        } else {
            // 1元 = 10平台币
            final int earning = Integer.parseInt(prices) * 10;
            // The earning passed to the dialog is the price times 10; a price of 50 gives 500.
            Bundle bundle = new Bundle();
            bundle.putInt(DialogDealSellSure.TAG_EARNING, earning);
            // The dialog is kept in a field so sell() can close it after a successful submit.
            dialog = DialogDealSellSure.showDialog(getSupportFragmentManager().beginTransaction(), bundle);
            dialog.setListener(new DialogDealSellSure.OnSellListener() {
                @Override
                public void onSell(String yzm) {
                    // The dialog returns the verification code typed by the user; the earning
                    // computed here is reused rather than recalculated.
                    sell(yzm, earning);
                }
            });
        }
    }

    private void sell(String yzm, int earning) {
        // An empty code keeps the dialog open so the user can type it and confirm again.
        if (TextUtils.isEmpty(yzm)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        MultipartBody.Part[] images;
        try {
            // Screenshots are read before the request is built; one unreadable image cancels the
            // whole submit.
            images = imageParts();
        } catch (IOException e) {
            Toast.makeText(context, "读取截图失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Form fields are read again at submit time, so edits made while the dialog is open are
        // sent.
        String prices = editPrice.getText().toString().trim();
        String server = editServer.getText().toString().trim();
        String title = editTitle.getText().toString().trim();
        String describe = editDescribe.getText().toString().trim();
        String secondary = editSecondary.getText().toString().trim();
        // The modify endpoint takes the same fields as the new-listing endpoint plus dealId.
        Call<String> call = dealId == null
                ? API.Retrofit().dealSell(gid, xiaohaoId, MyApplication.id, MyApplication.phoneType, prices,
                String.valueOf(earning), title, describe, secondary, server, TYPE_SELL, yzm, images)
                : API.Retrofit().dealSellModify(gid, xiaohaoId, MyApplication.id, MyApplication.phoneType, prices,
                String.valueOf(earning), title, describe, secondary, server, TYPE_SELL, yzm, dealId, images);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ABCResult result = null;
                try {
                    // The body is parsed as JSON with the shared Gson; a parse failure leaves
                    // result null and is reported as a plain failure.
                    result = OkHttpClientManager.getInstance().getGson().fromJson(response.body(), ABCResult.class);
                } catch (Exception e) {
                    LogUtils.e("提交出售返回数据错误 " + e);
                }
                // Only code "1" closes the dialog and the screen; other codes show the server
                // message and keep the form for another try.
                if (result != null && "1".equals(result.getA())) {
                    Toast.makeText(context, "提交成功，等待审核", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();
                } else {
                    Toast.makeText(context, result == null ? "提交失败" : result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.e(t.toString());
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 选中的截图，每张一个名为 images[] 的文件
     */
    private MultipartBody.Part[] imageParts() throws IOException {
        // Returns one multipart part per chosen screenshot, in list order.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (DealsellPhotoBean photo : photos) {
            // The add placeholder has no path and is skipped.
            if (photo.getFlag() == DealsellPhotoBean.FLAG_NEW) {
                continue;
            }
            // Paths are the content URIs stored by onActivityResult, opened through the content
            // resolver.
            InputStream in = getContentResolver().openInputStream(Uri.parse(photo.getPath()));
            // A null stream is turned into an IOException carrying the path, so sell() shows a
            // single read-failure message.
            if (in == null) {
                throw new IOException(photo.getPath());
            }
            BufferedSource source = Okio.buffer(Okio.source(in));
            // Each image is read fully into memory before being wrapped in a request body.
            byte[] bytes = source.readByteArray();
            source.close();
            // File names are numbered from the count of parts added so far, so they run
            // image0.jpg, image1.jpg and onward; the skipped placeholder does not use up a number.
            parts.add(MultipartBody.Part.createFormData("images[]", "image" + parts.size() + ".jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes)));
        }
        return parts.toArray(new MultipartBody.Part[0]);
    }
}
