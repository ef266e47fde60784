/*
 * Runs the app's main screen: a ViewPager of four fragment pages kept in sync with a five-tab
 * TabLayout, where the middle tab toggles the overlay panel ll instead of turning a page. On
 * creation it fills MyApplication.imei with the phone's device ID, or with a persisted random
 * UUID, then builds the views and checks for an update, installing the downloaded APK when a
 * download-complete broadcast arrives. Login state lives in static MyApplication fields that
 * onStart, onResume and show read to refresh the account text, avatar and coin count. The avatar
 * flow goes bottom dialog, camera or album, downsampled decode, portraitFile, upload, stored URL.
 */
package com.elmefen.gamebox.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.db.SaveUserInfoManager;
import com.elmefen.gamebox.domain.CheckPtbResult;
import com.elmefen.gamebox.domain.UpdateResult;
import com.elmefen.gamebox.fragment.DealFragment;
import com.elmefen.gamebox.fragment.TabFragment;
import com.elmefen.gamebox.fragment.UserFragment;
import com.elmefen.gamebox.fragment.WishesServerFragment;
import com.elmefen.gamebox.network.GetDataImpl;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.DownloadManagerUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.StorageApkUtil;
import com.elmefen.gamebox.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * Every clickable view in the layout and in the bottom dialog registers this activity as its
 * listener, so onClick is the single dispatch point keyed by view id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private TextView btn_topic, btn_recycle, btn_invite, btn_task_try, btn_activity, btn_rank;
    private FloatingActionButton btn_main;
    private RelativeLayout ll;
    private ImageView usericon;
    private RelativeLayout meiriqiandao;
    private RelativeLayout rlmeirirenwu,rlshiwanrenwu,rlxinshourenwu,rlyaoqinghaoyou;
    private LinearLayout jinbishiyong,ll_login;
    private Dialog dialogBottom;
    private TextView main_jinbi;
    private Context context;
    private TextView zhanghu,yonghuming;

    /**
     * Only START_CAMERA_REQUEST_CODE and START_ALBUM_REQUEST_CODE are matched in onActivityResult;
     * the two permission codes only tag requestPermissions calls.
     */
    public final int CAMERA_PERMISSION_REQUEST_CODE = 0x10;
    public final int READ_PERMISSION_REQUEST_CODE = 0x11;
    public final int START_CAMERA_REQUEST_CODE = 0x20;
    public final int START_ALBUM_REQUEST_CODE = 0x21;
    /**
     * The camera app writes the full-size photo to this file; startCameraBefore deletes and
     * recreates it empty before each capture.
     */
    private File temporaryCameraFile;
    /**
     * Holds the downsampled JPEG that gets uploaded; it is created lazily and reset by
     * portraitSaveFileCreate.
     */
    private File portraitFile;
    /**
     * Length of temporaryCameraFile right after it is recreated, normally 0; dealCameraData
     * compares against it to tell whether a photo was actually written.
     */
    private long fileLength=0;//拍照返回时临时文件的大小
    private RequestOptions requestOptions;
    private TabLayout mainTab;
    private DealFragment dealFragment;
    private UserFragment userFragment;
    private TabFragment tabFragment;
    private WishesServerFragment serverFragment;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * List order fixes the page indexes: 0 tabFragment, 1 dealFragment, 2 serverFragment, 3
     * userFragment.
     */
    private List<Fragment> mFragments;

    //再按一次退出程序 时间间隔
    private long exitTime = 0;
    /**
     * File name under external storage for the compressed avatar before upload.
     */
    private String portraitFileName = "portrait.jpeg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // White bar with dark icons matches page 0, which is the page shown first.
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        // Kept final so the permission callback can read the device ID later, once the user has
        // answered the dialog.
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without phone-state permission, a HiPermission dialog asks for phone state and storage,
        // and the ID is read only in onFinish; with it, the ID is read at once.
        if (!HiPermission.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
            permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "读取设备信息", R.drawable.permission_ic_phone));
            permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取设备信息", R.drawable.permission_ic_storage));
            HiPermission.create(this).permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onFinish() {
                    // onFinish is reached after the dialog however the user answered, so the grant
                    // is checked again; getDeviceId throws a SecurityException without it.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    MyApplication.imei = tm.getDeviceId();
                }

                @Override
                public void onDeny(String permission, int position) {
                }

                @Override
                public void onGuarantee(String permission, int position) {
                }
            });
        }else {
            MyApplication.imei = tm.getDeviceId();
        }
        //防止设备ID获取不到的备用方案
        if (MyApplication.imei == null || MyApplication.imei.equals("")) {
            //获取UUID，并持久化存储，作为设备ID的备用方案
            String imeil = "";
            // Any error while reading the stored fallback is swallowed, leaving imeil empty so a
            // new UUID is made below.
            try {
                imeil = SaveUserInfoManager.getInstance(this).get("imeil");
            } catch (Exception e) {

            }
            // Empty means no fallback was stored yet, so a random UUID is generated and saved
            // under "imeil", and later launches reuse the same ID.
            if (imeil.isEmpty()) {
                UUID uuid = UUID.randomUUID();
                imeil = uuid.toString();
                SaveUserInfoManager.getInstance(this).save("imeil", imeil);
            }
            MyApplication.imei = imeil;
        }

        // The fragment instances must exist before initData puts them into mFragments for the
        // adapter.
        tabFragment = new TabFragment();
        dealFragment = new DealFragment();
        serverFragment = new WishesServerFragment();
        userFragment = new UserFragment();
        // initView must run first, because initData uses mViewPager and the update dialog and page
        // listener use views set there.
        initView();
        initData();
    }

    private void initView() {
        ll = findViewById(R.id.ll);
        ll.setOnClickListener(this);
        ll_login = findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);

        yonghuming = findViewById(R.id.yonghuming);//用户名
        jinbishiyong = findViewById(R.id.jinbishiyong);
        jinbishiyong.setOnClickListener(this);
        btn_topic = findViewById(R.id.btn_topic);
        btn_topic.setOnClickListener(this);
        btn_recycle = findViewById(R.id.btn_recycle);
        btn_recycle.setOnClickListener(this);
        btn_invite = findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
        btn_task_try = findViewById(R.id.btn_task_try);
        btn_task_try.setOnClickListener(this);
        btn_activity = findViewById(R.id.btn_activity);
        btn_activity.setOnClickListener(this);
        btn_rank = findViewById(R.id.btn_rank);
        btn_rank.setOnClickListener(this);
        mViewPager = findViewById(R.id.vp_content);

        mainTab = findViewById(R.id.main_tab);
        // Tab clicks drive the pager here, and page swipes drive the tab back in onPageSelected.
        mainTab.clearAnimation();
        mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to pages skipping tab 2: tab 3 shows page 2 and tab 4 shows
                // page 3. Tab 2 fires btn_main instead, which toggles the overlay ll. btn_main is
                // assigned a few lines below, before any tab can be tapped.
                switch (tab.getPosition()) {
                    case 0:
                        mViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        btn_main.performClick();
                        break;
                    case 3:
                        mViewPager.setCurrentItem(2);
                        break;
                    case 4:
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        btn_main = findViewById(R.id.btn_main);
        btn_main.setOnClickListener(this);

        usericon = findViewById(R.id.usericon);
        usericon.setOnClickListener(this);
        main_jinbi = findViewById(R.id.main_jinbi);
        zhanghu = findViewById(R.id.zhanghu);
        zhanghu.setOnClickListener(this);

        meiriqiandao = findViewById(R.id.meiriqiandao);

        rlmeirirenwu = findViewById(R.id.rlmeirirenwu);
        rlshiwanrenwu = findViewById(R.id.rlshiwanrenwu);
        rlxinshourenwu = findViewById(R.id.rlxinshourenwu);
        rlyaoqinghaoyou = findViewById(R.id.rlyaoqinghaoyou);
        meiriqiandao.setOnClickListener(this);
        rlmeirirenwu.setOnClickListener(this);
        rlshiwanrenwu.setOnClickListener(this);
        rlxinshourenwu.setOnClickListener(this);
        rlyaoqinghaoyou.setOnClickListener(this);

        // Shared by every avatar load: user_logo appears while loading and on error, cropped to a
        // circle.
        requestOptions = new RequestOptions().placeholder(R.mipmap.user_logo).error(R.mipmap.user_logo).circleCrop();

        // The bottom dialog is built once here and then only shown or cancelled through dialogShow
        // and dialogCancel.
        intiDialogBottom(context);


    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(tabFragment);
        mFragments.add(dealFragment);
        mFragments.add(serverFragment);
        mFragments.add(userFragment);
        // getItem hands back the same stored instances, so a page keeps its fragment and state for
        // the activity's whole life.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment"+position );
                return super.instantiateItem(container, position);

            }

        };
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 covers all three neighbours of any page, so no fragment is destroyed and
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page back to its tab, the reverse of the tab listener: page 2 selects
                // tab 3 and page 3 selects tab 4. Each page also sets the status bar color, with
                // page 3 using user_title.
                switch (position) {
                    case 0:
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.colorWhite)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(0).select();
                        break;
                    case 1:
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.colorWhite)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(1).select();
                        break;
                    case 2:
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.colorWhite)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(3).select();
                        break;
                    case 3:
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.user_title)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(4).select();
                        break;
                    default:
                        break;
                }

                // Any page change closes the overlay panel.
                show(ll,false);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //检查更新
        checkUpdate();
    }

    //检查更新
    private void checkUpdate() {
        // Sends the agent ID and phone type to get update information; onError does nothing, so a
        // failed check stays silent.
        NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(this), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final UpdateResult response) {

                // Only when getA() returns "1" does the version check run; otherwise getB() is
                // just logged.
                if (response.getA().equals("1")) {
                    if (StorageApkUtil.isApkExit("游戏盒子")){
                        // Removes a leftover APK at the same fixed path the download receiver
                        // installs from.
                        StorageApkUtil.deleteFile(new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS+"/游戏盒子.apk"),MainActivity.this);
                    }
                    try {
                        // Integer.valueOf throws on a non-numeric version, which the outer catch
                        // turns into a toast. For example, installed code 5 against "6" opens the
                        // dialog; against "5" it only logs; against "6a" it shows the toast.
                        if (APPUtil.getVersionCode(MainActivity.this) <Integer.valueOf(response.getC().getVersion())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.updateDialog);
                            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

                            builder.setView(view);
                            builder.setCancelable(true);
                            TextView tvMsg = view.findViewById(R.id.dialog_update_content);
                            tvMsg.setText(response.getC().getText());
                            builder.create();
                            // builder.show() creates and displays the dialog and returns the
                            // instance the buttons later dismiss; the result of the create() call
                            // above is not kept.
                            final AlertDialog customAlert = builder.show();

                            view.findViewById(R.id.dialog_update_download).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Any failure starting the download or registering the
                                        // receiver ends in the storage-permission toast, and the
                                        // dialog closes either way.
                                        DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), MainActivity.this);
                                        // The receiver is registered only once a download has
                                        // started, so installation is tied to this button.
                                        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    }catch (Exception e){

                                        Toast.makeText(context,"更新失败，请检查读取存储卡权限是否开启",Toast.LENGTH_LONG).show();
                                    }
                                    customAlert.dismiss();
                                }
                            });
                            view.findViewById(R.id.dialog_update_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlert.dismiss();
                                }
                            });
                        } else {
                            LogUtils.e("你的版本已经是最新的了");
                        }
                    }catch (Exception e){
                        Toast.makeText(context,"更新失败，版本号异常",Toast.LENGTH_LONG).show();
                    }

                } else {

                    LogUtils.e(response.getB());
                }

            }
        });


    }
    //下载apk广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any download-complete broadcast triggers installation from this fixed path; which
            // download finished is not checked.
            File file = new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS+"/游戏盒子.apk");
            APPUtil.installApk(context,file);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is open, any key press only closes it and is consumed.
        if (ll.getVisibility() != View.GONE) {
            ll.setClickable(false);
            show(ll, false);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back twice within 2000 ms exits. For example, a press at t=10000 shows the toast and
            // stores 10000; a press at 11500 (gap 1500) exits, while a press at 12500 (gap 2500)
            // shows the toast again and stores 12500.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish(), the whole process is also ended.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ImmersionBar's state held for this activity.
        ImmersionBar.with(this).destroy();
    }

    private void dialogShow() {
        // Guards against showing the dialog a second time while it is already visible.
        if (dialogBottom != null && !dialogBottom.isShowing()) {
            dialogBottom.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible: refreshes the coin balance when logged in,
        // falls back to the default avatar without a URL, and prefers role over username for the
        // account text.
        if (MyApplication.isLogined) {
            getPtb();
        }
        if (MyApplication.headimgurl == null || MyApplication.headimgurl.equals("")) {
            usericon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
        }
        if (MyApplication.role.equals("")){
            zhanghu.setText(MyApplication.username);
        }else {
            zhanghu.setText(MyApplication.role);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.isLogined) {
            // For a weixin login that has an avatar URL, the account text is the username; any
            // other login shows role when it is non-empty and username otherwise.
            if (MyApplication.loginType.equals("weixin") && MyApplication.headimgurl != null && !MyApplication.headimgurl.equals("")) {
                zhanghu.setText(MyApplication.username);
                Glide.with(context).load(MyApplication.headimgurl).circleCrop().apply(requestOptions).into(usericon);
            } else {
                if (MyApplication.role != null && !MyApplication.role.equals("")) {
                    zhanghu.setText(MyApplication.role);
                } else {
                    zhanghu.setText(MyApplication.username);
                }
                Glide.with(context).load(MyApplication.headimgurl).apply(requestOptions).circleCrop().into(usericon);

            }

            // The username line is shown only while logged in and hidden again on logout.
            yonghuming.setText("用户名:"+MyApplication.username);
            yonghuming.setVisibility(View.VISIBLE);
        } else {
            // Logged out: default avatar, login prompt, and the coin count reset to "0".
            Glide.with(context).load(R.mipmap.user_logo).apply(requestOptions).circleCrop().into(usericon);

            zhanghu.setText("点击立即登录");
            yonghuming.setText("");
            yonghuming.setVisibility(View.INVISIBLE);
            main_jinbi.setText("0");
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_topic:
                startActivity(new Intent(this, TopicActivity.class));
                break;
            case R.id.btn_recycle:
                startActivity(new Intent(this, AccountRecycleActivity.class));
                break;
            case R.id.btn_invite:
                startActivity(new Intent(this, InvateActivity.class));
                break;
            // Logged-out users are sent to LoginActivity instead of the task page.
            case R.id.btn_task_try:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(this, TaskTryActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_activity:
                startActivity(new Intent(this, EventActivity.class));
                break;
            case R.id.btn_rank:
                RankActivity.startSelf(context,1,"");
                break;
            case R.id.btn_main:
                // btn_main toggles the overlay. Opening it sets a gradient status bar; closing it
                // sets a transparent one.
                if (ll.getVisibility() == View.GONE) {
                    ll.setClickable(true);
                    show(ll, true);
                    ImmersionBar.with(this).statusBarColor(R.color.gradual_start_colors)
                            .statusBarDarkFont(true)
                            .init();

                } else {

                    ImmersionBar.with(this).statusBarColor(R.color.transparent)
                            .statusBarDarkFont(true)
                            .init();

                    ll.setClickable(false);
                    show(ll, false);
                }
                break;
            // A logged-in user opens the avatar source dialog; otherwise the click goes to login.
            case R.id.usericon:
                if (MyApplication.isLogined) {
                    dialogShow();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // ll_login and zhanghu share one branch and do nothing once logged in.
            case R.id.ll_login:
            case R.id.zhanghu:
                if (!MyApplication.isLogined) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.meiriqiandao:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(this, QianDaoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rlmeirirenwu:
                Intent intent = new Intent(this, TaskClassifyActivity.class);
                intent.putExtra("taskType",1);
                startActivity(intent);
                break;
            case R.id.rlshiwanrenwu:
                startActivity(new Intent(this, TaskTryActivity.class));
                break;
            case R.id.rlxinshourenwu:
                Intent intent1 = new Intent(this, TaskClassifyActivity.class);
                intent1.putExtra("taskType",2);
                startActivity(intent1);
                break;
            case R.id.rlyaoqinghaoyou:
                startActivity(new Intent(context, InvateActivity.class));
                break;
            case R.id.jinbishiyong:
                startActivity(new Intent(context, CoinExchangeActivity.class));
                break;
            // These three ids belong to the bottom dialog's views, which intiDialogBottom wires to
            // this activity.
            case R.id.shooting:
                startCameraBefore();
                break;
            case R.id.album:
                startAlbum();
                break;
            case R.id.btn_cancel:
                dialogCancel();
                break;
            default:
                break;
        }

    }

    @SuppressLint("RestrictedApi")
    private void show(View view, boolean isVisibility) {
        // Opening the overlay redoes the same account and avatar refresh as onResume, so the panel
        // shows current login data. Closing sets GONE and then attaches anim_hide.
        if (isVisibility) {
            view.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_show);
            view.setAnimation(anim);

            if (MyApplication.isLogined) {

                if (MyApplication.loginType.equals("weixin") && MyApplication.headimgurl != null && !MyApplication.headimgurl.equals("")) {

                    zhanghu.setText(MyApplication.username);
                    Glide.with(context).load(MyApplication.headimgurl).circleCrop().apply(requestOptions).into(usericon);
                } else {
                    if (MyApplication.role != null && !MyApplication.role.equals("")) {
                        zhanghu.setText(MyApplication.role);

                    } else {
                        zhanghu.setText(MyApplication.username);
                    }
                    Glide.with(context).load(MyApplication.headimgurl).apply(requestOptions).circleCrop().into(usericon);
                }

            } else {
                Glide.with(context).load(R.mipmap.user_logo).apply(requestOptions).circleCrop().into(usericon);
                zhanghu.setText("点击立即登录");
                main_jinbi.setText("0");
            }
        } else {
            view.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_hide);
            view.setAnimation(anim);
        }
    }

    private void intiDialogBottom(Context cxt) {
        // Builds a cancelable dialog pinned to the bottom edge, spanning the screen width, at the
        // content's natural height, and slightly translucent.
        dialogBottom = new Dialog(cxt, R.style.DialogBottom);

        dialogBottom.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(cxt);
        LinearLayout dialogContentView = (LinearLayout) inflater.inflate(R.layout.dialog_head_choose, null);
        dialogContentView.findViewById(R.id.shooting).setOnClickListener(this);
        dialogContentView.findViewById(R.id.album).setOnClickListener(this);
        dialogContentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogBottom.setContentView(dialogContentView);
        Window dialogWindow = dialogBottom.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes unspecified specs, so getMeasuredHeight gives the content's own
        // height for lp.height.
        dialogContentView.measure(0, 0);
        lp.height = dialogContentView.getMeasuredHeight();
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);

    }

    private void dialogCancel() {
        if (dialogBottom != null && dialogBottom.isShowing()) {
            dialogBottom.cancel();
        }
    }

    /**
     * Thin wrapper so callers can pass one request code with a varargs list of permissions.
     */
    private void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(MainActivity.this, permissions,
                requestCode);
    }

    /**
     * Closes the dialog and asks for camera and storage read if they are denied, then launches the
     * camera at once without waiting for the answer.
     */
    private void startCameraBefore() {
        dialogCancel();//关闭弹框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermission(READ_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // Deleting and recreating gives an empty file, so fileLength records a baseline of 0 for
        // dealCameraData.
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

    /*
     * 启动相机拍摄
     * */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上通过FileProvider共享文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, APPUtil.getPackageName(context) + ".fileProvider", temporaryCameraFile);
        } else {//老方法 file://格式的uri地址
            uri = Uri.fromFile(temporaryCameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The photo goes to temporaryCameraFile rather than coming back in the result intent, so
        // dealCameraData reads the file.
        startActivityForResult(intent, START_CAMERA_REQUEST_CODE);
    }

    /*
     * 上传头像
     * */
    private void uploadUserPortrait(File headerImgFile) {
        // On success it shows the returned URL, stores it in MyApplication, persists the login
        // with it, and deletes the local files. After an album-only pick, temporaryCameraFile is
        // null; its delete throws inside the try, after portraitFile is already gone.
        GetDataImpl.getInstance(context).uploadPortrait(headerImgFile, new GetDataImpl.headPortraitLoadCallback() {
            @Override
            public void success(String result) {

                Glide.with(context).load(result).apply(requestOptions).into(usericon);
                MyApplication.headimgurl = result;
                Util.saveLogin(context, "" + 1, MyApplication.id, MyApplication.username, MyApplication.role, MyApplication.headimgurl);
                try {
                    portraitFile.delete();
                    temporaryCameraFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(String error) {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 按比例压缩Bitmap
     * */
    private Bitmap compressBitmap(File file,int reqWidth,int reqHeight){
        // Two decodes: the first, bounds-only pass fills outWidth and outHeight without allocating
        // pixels, and the second decodes at the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            return null;
        }
        options.inSampleSize = getSimpleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which is enough for an
        // opaque photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        return bitmap;
    }

    /*
     * 获取适当的压缩比例
     * */
    private int getSimpleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        // Only the longer side is compared with its target. A 4000x3000 photo with a 200x200 view
        // gives 4000/200 = 20. A square image matches neither branch and keeps 1, so it is decoded
        // at full size.
        int simpleSize = 1;
        if (outWidth>outHeight&&outWidth>reqWidth){
            simpleSize = outWidth/reqWidth;
        }else if (outWidth<outHeight&&outHeight>reqHeight){
            simpleSize = outHeight/reqHeight;
        }
        // Keeps the sample size at least 1.
        if (simpleSize<=0) simpleSize = 1;
        return simpleSize;
    }


    /*
     * 处理来自相机的照片：按比例压缩后保存生成jpeg文件，并上传到服务器
     * */
    private void dealCameraData() {
        // The portrait file is reset before the check, so a cancelled capture still leaves an
        // empty portraitFile behind.
        portraitSaveFileCreate();
        try {
            // The camera result arrives even on cancel. The file keeps the baseline length then
            // (for example 0 == 0) and nothing is uploaded; a saved photo makes it larger.
            if (temporaryCameraFile.length() == fileLength) {//判断照片是否拍摄，因为相机可能在中途取消，但temporaryCameraFile文件依然存在。
                return;
            }
            //压缩大小
            Bitmap compressBitmap = compressBitmap(temporaryCameraFile,usericon.getWidth(),usericon.getHeight());
            //保存压缩后的文件
            saveBitmapToFile(compressBitmap,portraitFile);
            //上传文件
            uploadUserPortrait(portraitFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*
     * 保存bitmap到jpeg文件，生成文件指定和上传文件时要用
     */
    private void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // A null target file is logged and skipped, with nothing written.
        if (file == null) {
            Log.i("wishes", "file is null in saveBitmapToFile ");
            return;
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 100 keeps full JPEG quality; the size reduction comes only from the sample
            // size used when decoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e){
        }
        bos.flush();
        bos.close();
    }

    /*
     * 生成保存头像的文件
     * */
    private void portraitSaveFileCreate() {
        // The File object is made once and then reused; each call deletes and recreates the file
        // so every save starts empty.
        if (portraitFile == null) {
            portraitFile = new File(Environment.getExternalStorageDirectory(), portraitFileName);
        }
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        try {
            portraitFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 从相册中选择照片之前的准备。开启权限读取SD卡
     * */
    private void startAlbum() {
        // The picker opens only if storage read is already granted. Otherwise this call just
        // requests the permission and returns without opening it.
        dialogCancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
            } else {
                startActivityAlbum();
            }
        } else {
            startActivityAlbum();
        }
    }

    /*
     * 开启相册
     * */
    private void startActivityAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, START_ALBUM_REQUEST_CODE);
    }

    /*
     * 处理来自相册的数据
     * */
    private void dealAlbumData(Intent data) {
        // A cancelled pick returns no intent, and nothing happens.
        if (null == data) return;
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(context, "data.getData() return null!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            portraitSaveFileCreate();
            // The bounds-only decode consumes the stream, so the URI is opened a second time for
            // the real decode.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options optionsFirst = new BitmapFactory.Options();
            optionsFirst.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, optionsFirst);

            // dealOptions returns a new options object with bounds-only off, so the second decode
            // produces pixels.
            optionsFirst = dealOptions(optionsFirst, usericon.getWidth(), usericon.getHeight());
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, optionsFirst);

            saveBitmapToFile(bitmap, portraitFile);
            uploadUserPortrait(portraitFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /*
     * 得到适当的压缩比例
     * */
    private BitmapFactory.Options dealOptions(BitmapFactory.Options optionsFirst, int reqWidth, int reqHeight) {
        // Uses the same longer-side rule as getSimpleSize and builds a fresh options object
        // instead of changing the first-pass one.
        BitmapFactory.Options optionsSecond = new BitmapFactory.Options();
        int outWidth = optionsFirst.outWidth;
        int outHeight = optionsFirst.outHeight;
        int simpleSize = 1;
        if (outWidth>outHeight&&outWidth>reqWidth){
            simpleSize = outWidth/reqWidth;
        }else if (outWidth<outHeight&&outHeight>reqHeight){
            simpleSize = outHeight/reqHeight;
        }
        if (simpleSize<0) simpleSize = 1;
        optionsSecond.inSampleSize = simpleSize;
        optionsSecond.inJustDecodeBounds = false;
        optionsSecond.inPreferredConfig = Bitmap.Config.RGB_565;
        return optionsSecond;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch ignores resultCode. The camera branch relies on the file-length check, and the
        // album branch relies on the null data check.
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
    /**
     * Fetches the coin data for MyApplication.username off the main thread and sets main_jinbi on
     * the UI thread. A null result, null getC(), or null gold leaves the shown value unchanged.
     */
    public void getPtb() {
        new AsyncTask<Void, Void, CheckPtbResult>() {
            @Override
            protected CheckPtbResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).getptbGold(MyApplication.username);

            }

            @SuppressLint({"SetTextI18n", "AppCompatCustomView"})
            @Override
            protected void onPostExecute(CheckPtbResult result) {
                super.onPostExecute(result);
                if (result == null||result.getC() == null) {
                } else if (result.getC()!=null){
                    if (result.getC().getGold() != null) {
                        main_jinbi.setText(result.getC().getGold());
                    }
                }
            }
        }.execute();
    }

}
