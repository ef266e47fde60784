/*
 * Drives the user-centre screen: it binds the menu views, fills in nickname, avatar, balances and
 * VIP badge from the shared login state in MyApplication, and routes taps to other screens. Every
 * tap is first checked against MyApplication.isLogined, and logged-out users are sent to
 * LoginActivity. Tapping the avatar opens a bottom dialog whose camera and album choices pass
 * through runtime permission checks and then startActivityForResult. onActivityResult decodes the
 * returned image down to about the avatar view's size, writes it as JPEG to a portrait file on
 * external storage and uploads it; a successful upload shows the returned URL and saves it as the
 * new head image. Balance and VIP checks run on AsyncTask background threads and update the views
 * in onPostExecute.
 */
package com.elmefen.gamebox.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.CheckPtbResult;
import com.elmefen.gamebox.domain.VIPResult;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.ui.Activity_flzy;
import com.elmefen.gamebox.ui.CoinExchangeActivity;
import com.elmefen.gamebox.ui.EventActivity;
import com.elmefen.gamebox.ui.GameDownloadActivity;
import com.elmefen.gamebox.ui.LoginActivity;
import com.elmefen.gamebox.ui.MyGiftActivity;
import com.elmefen.gamebox.ui.PaymentsRecordActivity;
import com.elmefen.gamebox.ui.PtbActivity;
import com.elmefen.gamebox.ui.RebateActivity;
import com.elmefen.gamebox.ui.SafeActivity;
import com.elmefen.gamebox.ui.ServiceActivity;
import com.elmefen.gamebox.ui.SettingActivity;
import com.elmefen.gamebox.ui.TaskActivity;
import com.elmefen.gamebox.ui.TopicActivity;
import com.elmefen.gamebox.ui.VIPActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves as the click listener for every menu view and for the three dialog buttons, so one
 * onClick handles all of them by view id.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_login, btnTransfer, btn_changjainwenti, btnTask, btnGift, btnRebate, btnDownload,
            btnBills, btnSafety, btnService, btnVip, btnActivity, ll_ptb, ll_Coin;
    private ConstraintLayout cv_user;
    private TextView tv_username, tvPtb, tvCoin, tvNickName;
    private ImageView iv_setting;
    private ImageView vip_img;
    private ImageView user_iv_icon;

    /**
     * Used for both the CAMERA and the READ_EXTERNAL_STORAGE request in startCameraBefore, so a
     * grant of either sends control back to that method, which re-checks both.
     */
    public final int CAMERA_PERMISSION_REQUEST_CODE = 16;
    public final int READ_PERMISSION_REQUEST_CODE = 17;
    public final int START_CAMERA_REQUEST_CODE = 32;
    public final int START_ALBUM_REQUEST_CODE = 33;

    /**
     * File the camera app writes the full-size photo into; it is created empty in
     * startCameraBefore and read back in dealCameraData.
     */
    private File temporaryCameraFile;
    /**
     * Length of the freshly created, empty camera file, kept as a baseline: if the file still has
     * this length after capture, nothing was written.
     */
    private long fileLength = 0;
    /**
     * Holds the downsampled JPEG that is uploaded; the path is kept across picks, but the file is
     * deleted and recreated each time.
     */
    private File portraitFile;
    private String portraitFileName = "portrait.jpeg";
    private Dialog dialogBottom;
    private RequestOptions requestOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_users, container, false);
        btnActivity = fragment_view.findViewById(R.id.btn_activity);
        btnActivity.setOnClickListener(this);
        cv_user = fragment_view.findViewById(R.id.cv_user);
        cv_user.setOnClickListener(this);
        iv_setting = fragment_view.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        vip_img = fragment_view.findViewById(R.id.vip_img);

        ll_ptb = fragment_view.findViewById(R.id.my_ptb_parent);
        ll_ptb.setOnClickListener(this);

        ll_Coin = fragment_view.findViewById(R.id.my_jb_parent);
        ll_Coin.setOnClickListener(this);

        tv_username = fragment_view.findViewById(R.id.user_name_text);
        tvPtb = fragment_view.findViewById(R.id.ptb_text);
        tvCoin = fragment_view.findViewById(R.id.jb_text);
        user_iv_icon = fragment_view.findViewById(R.id.user_iv_icon);
        user_iv_icon.setOnClickListener(this);
        tvNickName = fragment_view.findViewById(R.id.nick_name_text);
        initView();
        // The dialog is built once per view creation and only shown or cancelled later, so its
        // buttons keep this fragment as listener.
        intiDialogBottom(context);
        // user_logo is shown while a head image loads and whenever loading fails, in every Glide
        // call that applies these options.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.user_logo)
                .error(R.mipmap.user_logo)
                .circleCrop();
        return fragment_view;
    }

    private void initView() {
        ll_login = fragment_view.findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        btn_changjainwenti = fragment_view.findViewById(R.id.btn_changjainwenti);
        btn_changjainwenti.setOnClickListener(this);
        btnTask = fragment_view.findViewById(R.id.btn_task);
        btnTask.setOnClickListener(this);
        btnGift = fragment_view.findViewById(R.id.btn_gift);
        btnGift.setOnClickListener(this);
        btnRebate = fragment_view.findViewById(R.id.btn_rebate);
        btnRebate.setOnClickListener(this);
        btnDownload = fragment_view.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        btnBills = fragment_view.findViewById(R.id.btn_bills);
        btnBills.setOnClickListener(this);
        btnSafety = fragment_view.findViewById(R.id.btn_safety);
        btnSafety.setOnClickListener(this);
        btnService = fragment_view.findViewById(R.id.btn_service);
        btnService.setOnClickListener(this);
        btnVip = fragment_view.findViewById(R.id.btn_vip);
        btnVip.setOnClickListener(this);
        btnTransfer = fragment_view.findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Balances are fetched only for a logged-in user; the logged-out reset to "0" is done in
        // onResume.
        if (MyApplication.isLogined) {
            getPtb();
        }
        if (MyApplication.headimgurl == null || MyApplication.headimgurl.equals("")) {
            user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
        }
        // A non-empty role is shown in place of the username.
        if (MyApplication.role.equals("")) {
            tvNickName.setText(MyApplication.username);
        } else {
            tvNickName.setText(MyApplication.role);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();

        // Runs after onStart on every return to the screen, so the nickname set here overrides the
        // one set in onStart.
        if (MyApplication.isLogined) {
            // Accounts with loginType "weixin" and a head URL always show the username, even when
            // a role is set.
            if (MyApplication.loginType.equals("weixin") && MyApplication.headimgurl != null && !MyApplication.headimgurl.equals("")) {
                tvNickName.setText(MyApplication.username);
                Glide.with(context).load(MyApplication.headimgurl).circleCrop().apply(requestOptions).into(user_iv_icon);
            } else {
                if (MyApplication.role == null || MyApplication.role.equals("")) {
                    tvNickName.setText(MyApplication.username);
                } else {
                    tvNickName.setText(MyApplication.role);
                }
                Glide.with(context).load(MyApplication.headimgurl).apply(requestOptions).circleCrop().into(user_iv_icon);
            }
            tv_username.setText("用户名:" + MyApplication.username);
            tv_username.setVisibility(View.VISIBLE);
            isVip();

        } else {
            // Clears the avatar, balances and VIP badge so that values from an earlier session do
            // not stay on screen after logout.
            Glide.with(context).load(R.mipmap.user_logo).apply(requestOptions).circleCrop().into(user_iv_icon);
            tvNickName.setText("点击立即登录");
            tv_username.setText("");
            tv_username.setVisibility(View.INVISIBLE);
            tvCoin.setText("0");
            tvPtb.setText("0");
            vip_img.setVisibility(View.GONE);

        }
    }

    /**
     * Sets up a bottom sheet that spans the screen width, with its height taken from the content,
     * holding the shooting, album and cancel buttons.
     */
    private void intiDialogBottom(Context context) {
        dialogBottom = new Dialog(context, R.style.DialogBottom);
        dialogBottom.setCancelable(true);
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_head_choose, null);
        ll.findViewById(R.id.shooting).setOnClickListener(this);
        ll.findViewById(R.id.album).setOnClickListener(this);
        ll.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogBottom.setContentView(ll);
        Window window = dialogBottom.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the measured height is
        // the layout's natural height, which then sizes the window.
        ll.measure(0, 0);
        wl.height = ll.getMeasuredHeight();
        // 0.9 makes the whole dialog window slightly see-through.
        wl.alpha = 0.9f;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Any tap, including a dialog button, opens the login screen instead while no user is
        // logged in.
        if (!MyApplication.isLogined) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.btn_vip:
                    startActivity(new Intent(context, TopicActivity.class));
                    break;
                case R.id.btn_service:
                    startActivity(new Intent(context, ServiceActivity.class));
                    break;
                case R.id.btn_safety:
                    startActivity(new Intent(context, SafeActivity.class));
                    break;
                case R.id.btn_bills:
                    startActivity(new Intent(context, PaymentsRecordActivity.class));
                    break;
                case R.id.btn_download:
                    GameDownloadActivity.startself(context);

                    break;
                case R.id.btn_rebate:
                    startActivity(new Intent(context, RebateActivity.class));
                    break;
                case R.id.btn_gift:
                    startActivity(new Intent(context, MyGiftActivity.class));

                    break;
                case R.id.btn_task:
                    startActivity(new Intent(context, TaskActivity.class));
                    break;
                // Leads to the same screen as btn_service.
                case R.id.btn_changjainwenti:
                    startActivity(new Intent(context, ServiceActivity.class));
                    break;
                case R.id.iv_setting:
                    startActivity(new Intent(context, SettingActivity.class));
                    break;
                case R.id.cv_user:
                    startActivity(new Intent(context, VIPActivity.class));
                    break;
                case R.id.my_jb_parent:
                    startActivity(new Intent(context, CoinExchangeActivity.class));
                    break;
                case R.id.my_ptb_parent:
                    startActivity(new Intent(context, PtbActivity.class));
                    break;
                case R.id.btn_activity:
                    startActivity(new Intent(getActivity(), EventActivity.class));
                    break;
                case R.id.btn_transfer:
                    startActivity(new Intent(context, Activity_flzy.class));
                    break;
                case R.id.user_iv_icon:
                    // The avatar opens the picker dialog; shooting and album close it again before
                    // they go on.
                    dialogShow();
                    break;
                case R.id.btn_cancel:
                    dialogCancel();
                    break;
                case R.id.shooting:
                    startCameraBefore();
                    break;
                case R.id.album:
                    startAlbum();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here; a cancelled capture is caught by the file length test in
        // dealCameraData, and a cancelled pick by the null checks in dealAlbumData.
        switch (requestCode) {
            case START_CAMERA_REQUEST_CODE:
                dealCameraData();
                break;
            case START_ALBUM_REQUEST_CODE:
                dealAlbumData(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Opens the album, or goes on to the camera, only when the first requested permission
        // was granted. An empty grantResults, as on a cancelled request, does nothing.
        if (requestCode == READ_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityAlbum();
            }
        }
        // Re-entering startCameraBefore re-checks both permissions, so after the camera grant the
        // storage permission is asked for next with the same code.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraBefore();
            }
        }
    }

    /**
     * Asks the server whether the current user is a VIP on a background thread, then shows or
     * hides vip_img on the main thread.
     */
    public void isVip() {
        new AsyncTask<Void, Void, VIPResult>() {
            @Override
            protected VIPResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id, MyApplication.username);
            }

            @Override
            protected void onPostExecute(VIPResult checkVIPResult) {
                super.onPostExecute(checkVIPResult);
                if (checkVIPResult.getA() != null) {
                    // Only an A value of "1" shows the badge; any other value, or a null A, hides
                    // it.
                    if (checkVIPResult.getA().equals("1")) {
                        vip_img.setVisibility(View.VISIBLE);
                        String vip_level = checkVIPResult.getC().getSupermemberlevel();
                        // Level "0" to "5" map to wan_vip_1 to wan_vip_6, one image number above
                        // the level; any other level leaves the badge visible with its current
                        // image.
                        switch (vip_level) {
                            case "0":
                                vip_img.setImageResource(R.mipmap.wan_vip_1);
                                break;
                            case "1":
                                vip_img.setImageResource(R.mipmap.wan_vip_2);
                                break;
                            case "2":
                                vip_img.setImageResource(R.mipmap.wan_vip_3);
                                break;
                            case "3":
                                vip_img.setImageResource(R.mipmap.wan_vip_4);
                                break;
                            case "4":
                                vip_img.setImageResource(R.mipmap.wan_vip_5);
                                break;
                            case "5":
                                vip_img.setImageResource(R.mipmap.wan_vip_6);
                                break;
                        }
                    } else {
                        vip_img.setVisibility(View.GONE);
                    }
                } else {
                    vip_img.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Loads the two balances for the current username in the background; a null result or a null C
     * leaves both text views unchanged.
     */
    public void getPtb() {
        new AsyncTask<Void, Void, CheckPtbResult>() {
            @Override
            protected CheckPtbResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getptbGold(MyApplication.username);
            }

            @Override
            protected void onPostExecute(CheckPtbResult checkPtbResult) {
                super.onPostExecute(checkPtbResult);
                if (checkPtbResult == null) {
                    return;
                }
                if (checkPtbResult.getC() != null) {
                    if (checkPtbResult.getC().getMoney() != null) {
                        // Values of four characters or fewer set the text size to 14 sp, e.g.
                        // "1234"; longer ones such as "12345" keep the current size. Nothing
                        // resets the size, so after one short value later long values also show at
                        // 14.
                        if (checkPtbResult.getC().getMoney().length() > 4) {
                            tvPtb.setText(checkPtbResult.getC().getMoney());
                        } else {
                            tvPtb.setTextSize(14);
                            tvPtb.setText(checkPtbResult.getC().getMoney());
                        }
                    }
                    if (checkPtbResult.getC().getGold() != null) {
                        if (checkPtbResult.getC().getGold().length() > 4) {
                            tvCoin.setText(checkPtbResult.getC().getGold());
                        } else {
                            tvCoin.setTextSize(14);
                            tvCoin.setText(checkPtbResult.getC().getGold());
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Handles the camera result: it checks whether a photo was written, then decodes it to about
     * the avatar size, saves it as JPEG and uploads it.
     */
    private void dealCameraData() {
        // The portrait file is reset first, so a previous portrait never gets uploaded again.
        portraitSaveFileCreate();
        try {
            // An unchanged length, normally 0, means the camera app wrote nothing, for example
            // when the capture was cancelled.
            if (temporaryCameraFile.length() == fileLength) {
                return;
            }
            // Decoding at the ImageView's current pixel size keeps the bitmap small;
            // compressBitmap returns null if decoding fails.
            Bitmap bitmap = compressBitmap(temporaryCameraFile, user_iv_icon.getWidth(), user_iv_icon.getHeight());
            saveBitmapToFile(bitmap, portraitFile);
            uploadUserPortrait(portraitFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dealAlbumData(Intent intent) {
        // A cancelled pick returns no Intent, and the method then does nothing.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            Toast.makeText(context, "data.getData() return null!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            portraitSaveFileCreate();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into options.outWidth and outHeight and
            // returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            BitmapFactory.Options decodeOptions = dealOptions(options, user_iv_icon.getWidth(), user_iv_icon.getHeight());
            // A new stream is opened because the first decode has already read the previous one.
            Bitmap portraitBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, decodeOptions);
            saveBitmapToFile(portraitBitmap, portraitFile);
            uploadUserPortrait(portraitFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved portrait to the server; the callbacks come back through the custom interface
     * of GetDataImpl.
     */
    private void uploadUserPortrait(File portraitFile) {
        GetDataImpl.getInstance(context).uploadPortrait(portraitFile, new GetDataImpl.headPortraitLoadCallback() {
            @Override
            public void success(String data) {
                // The string passed to success is used as the new head image URL, both for display
                // and for the stored login.
                Glide.with(context).load(data).apply(requestOptions).into(user_iv_icon);
                MyApplication.headimgurl = data;

                // Persists the login with the new headimgurl so the avatar survives a restart,
                // reusing the current id, username and role.
                Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role, MyApplication.headimgurl);

                // Both local copies are deleted once uploaded; any exception there is caught, so
                // the success toast still shows.
                try {
                    portraitFile.delete();
                    temporaryCameraFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(String data) {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //拍照或相册选中图片后，来到的文件地址
    private void portraitSaveFileCreate() {
        // The path is set once, in the root of external storage under portraitFileName, and is
        // then reused.
        if (portraitFile == null) {
            portraitFile = new File(Environment.getExternalStorageDirectory(), portraitFileName);
        }
        // Deleting and recreating the file leaves an empty file for saveBitmapToFile each time; a
        // failed createNewFile is only printed.
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        try {
            portraitFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against showing an already visible dialog or cancelling a hidden one, so both can be
     * called freely.
     */
    private void dialogShow() {
        if (dialogBottom != null && !dialogBottom.isShowing()) {
            dialogBottom.show();
        }
    }

    private void dialogCancel() {
        if (dialogBottom != null && dialogBottom.isShowing()) {
            dialogBottom.cancel();
        }
    }

    private void startAlbum() {
        dialogCancel();
        // Only on API 21 and above is READ_EXTERNAL_STORAGE checked; a missing grant is requested
        // with READ_PERMISSION_REQUEST_CODE, and the picker is then opened from
        // onRequestPermissionsResult instead of here.
        if (Build.VERSION.SDK_INT >= 21) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        startActivityAlbum();
    }

    private void startActivityAlbum() {
        // ACTION_PICK limited to image types; the chosen image comes back as a content Uri in
        // onActivityResult under START_ALBUM_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, START_ALBUM_REQUEST_CODE);
    }

    private void startCameraBefore() {
        dialogCancel();
        // A missing permission is asked for first, one at a time; once it is granted,
        // onRequestPermissionsResult comes back here and the camera starts.
        if (Build.VERSION.SDK_INT >= 21) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA);
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
                return;
            }
        }

        // The file is recreated empty before each capture so its length, saved next, can show
        // later whether the camera wrote a photo.
        temporaryCameraFile = new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg");
        try {
            if (temporaryCameraFile.exists()) {
                temporaryCameraFile.delete();
            }
            temporaryCameraFile.createNewFile();
            fileLength = temporaryCameraFile.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startCamera();
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, APPUtil.getPackageName(context) + ".fileProvider", temporaryCameraFile);
        } else {
            uri = Uri.fromFile(temporaryCameraFile);
        }
        // With EXTRA_OUTPUT the camera writes the full image to this Uri, which is why
        // dealCameraData reads the file and ignores the returned Intent.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, START_CAMERA_REQUEST_CODE);
    }

    /**
     * Builds decode options for the second pass of an album image, using the bounds read by the
     * first pass in boundsOptions. The ratio rule matches getSampleSize. Example: 1080x1920 into
     * a 120x120 view gives 1920/120 = 16. A square image, or an image no larger than the view,
     * gets 1.
     */
    private BitmapFactory.Options dealOptions(BitmapFactory.Options boundsOptions, int imageViewWidth, int imageViewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        int originWidth = boundsOptions.outWidth;
        int originHeight = boundsOptions.outHeight;
        int result;
        if (originWidth > originHeight && originWidth > imageViewWidth) {
            result = originWidth / imageViewWidth;
        } else if (originWidth < originHeight && originHeight > imageViewHeight) {
            result = originHeight / imageViewHeight;
        } else {
            result = 1;
        }
        // Keeps inSampleSize at 1 or more.
        if (result < 0) {
            result = 1;
        }
        options.inSampleSize = result;
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, which a JPEG
        // avatar does not need.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    private void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // With no target file the method only logs and returns, and the caller goes on to upload.
        if (file == null) {
            Log.i("wishes", "file is null in saveBitmapToFile ");
            return;
        }
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 100 keeps the most detail; any exception from compress, including a null
            // bitmap from compressBitmap, is ignored, and the file may then stay empty.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , bufferedOutputStream);
        } catch (Exception e) {

        }

        // The stream is flushed and closed even when compress failed.
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
    }

    /*压缩照片方法*/
    private Bitmap compressBitmap(File portraitFile, int outWidth, int outHeight) {
        // Decodes a file in two passes: first only the bounds, then the pixels with a sample size
        // from getSampleSize, returning null if the first pass throws.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(portraitFile.getPath(), options);
        } catch (Exception e) {
            return null;
        }
        // Example: a 3000x4000 photo into a 200x200 view gives 4000/200 = 20; BitmapFactory rounds
        // this down to the power of two 16, giving about 187x250.
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, outWidth, outHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(portraitFile.getPath(), options);
    }

    /**
     * Divides the longer source side by the matching target side, so 1920x1080 into a 150-wide
     * view gives 1920/150 = 12; a square source, or one no larger than the target, gives 1.
     */
    private int getSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int result;
        if (srcWidth > srcHeight && srcWidth > dstWidth) {
            result = srcWidth / dstWidth;
        } else if (srcWidth < srcHeight && srcHeight > dstHeight) {
            result = srcHeight / dstHeight;
        } else {
            result = 1;
        }
        // Keeps the result at 1 or more, so a zero or negative ratio never reaches inSampleSize.
        if (result <= 0) {
            result = 1;
        }
        return result;
    }


    /**
     * Wraps Fragment.requestPermissions with the code first, so the result comes back to this
     * fragment's onRequestPermissionsResult.
     */
    private void requestPermission(int request_code, String... permissions) {
        requestPermissions(permissions, request_code);
    }

    /**
     * Opens an external app through a deep-link Uri with key appended as is; it returns true if
     * the Intent started and false after showing a toast.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws ActivityNotFoundException when no installed app handles the Uri;
        // that and any other exception end up in the catch.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "暂时无法加入该群", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
