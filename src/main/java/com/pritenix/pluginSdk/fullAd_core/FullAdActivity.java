/*
 * Shows a full-screen promotional page: a background button on top, a tiled star strip, and a grid
 * of up to four option buttons whose arrangement depends on the prompt config's ad_type. onCreate
 * reads stored JSON ad data and bundled text configs, chooses the image directory, and builds the
 * view tree. When a network is up, it also starts the loader and notice threads plus a 3-second
 * timeout. onResume then binds each option button, either to a bundled item from the prompt config
 * (first launch or no parsed list) or to an entry of the parsed list. closeAd is the exit path,
 * reached from Back. Analytics events go through UmengHelper, and sessions through MobclickAgent
 * when enabled.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritenix.pluginSdk.fullAd_core.manager.AdManager;
import com.pritenix.pluginSdk.utils.ActivityUtils;
import com.pritenix.pluginSdk.utils.LogUtils;
import com.pritenix.pluginSdk.utils.Util_PostLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullAdActivity extends Activity {
    private LinearLayout rootLayout;
    // =========================================================================
    boolean imagesDownloaded = false;
    /**
     * Parsed from the jsonData preference. It stays null if parsing throws, and that null makes
     * onResume fall back to bundled items. When non-null, onResume reads indexes 0 to 3.
     */
    List adList;
    HashMap extras = null;

    ConfigLoader configLoader;
    SharedPreferences preferences; // JSON数据，广告图片资源
    /**
     * Read with a default of true and cleared in onResume after the first binding. It is not
     * written back to preferences here.
     */
    boolean firstLoad; // 是否第一次启动
    /**
     * Keys read here are umeng_appid, open_game, enter_game and exit_game.
     */
    public Map umengConfig;
    ImageLoader imageLoader = new ImageLoader();
    private int screenWidth,screenHeight;
    /**
     * Stays 0 when ad_type is missing or not numeric, and 0 selects the full 2×2 layout.
     */
    private int adType;
    private Map promptConfig;
    private ImageButton backgroundButton;
    ImageButton optionButton1, optionButton2, optionButton3, optionButton4;
    private int launchCount;
    /**
     * Set by the Back key so closeAd skips its enter_game or exit_game event.
     */
    private boolean backPressed =  false;
    private Handler uiHandler = new Handler();
    AdManager adManager;
    public static AdState sharedInstance= null;
    Handler handler;
    /**
     * Each task gets this activity. loadTask and noticeTask run on new threads, and timeoutTask
     * runs on uiHandler after 3000 ms.
     */
    private Runnable timeoutTask = new TimeoutTask(this);
    private Runnable loadTask = new LoadTask(this);
    private Runnable noticeTask = new NoticeTask(this);

    /**
     * Makes the button animation run only on the first onResume of this instance.
     */
    private boolean initialized = false;
    /**
     * Two exits. With launchCount positive, it starts an ExitTask when extras is non-null, logs
     * exit_game unless Back caused the close, and finishes. Otherwise it logs enter_game unless
     * Back caused the close, starts the activity class named by the prompt config's package value,
     * and finishes. A failure in the second branch is only printed, and the activity stays open.
     */
    final void closeAd() {
        if(launchCount>0){

                if(extras!=null){
                    new ExitTask(this).start();
                }
                if(!backPressed)
                    UmengHelper.getInstance(FullAdActivity.this).trackEvent((String)umengConfig.get("exit_game"));

                this.finish();

        }else{
            try {
                if(!backPressed)
                    UmengHelper.getInstance(FullAdActivity.this).trackEvent((String)umengConfig.get("enter_game"));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setClassName with this context resolves the class inside this app's own package.
                intent.setClassName(FullAdActivity.this,String.valueOf(promptConfig.get("package")));

                FullAdActivity.this.startActivity(intent);
                FullAdActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true only when an active network exists and reports itself available. Any exception
     * counts as offline.
     */
    private boolean isNetworkAvailable(){
        try{
            ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni=cm.getActiveNetworkInfo();
            if(ni!=null&&ni.isAvailable())
                return true;
            else{
                return false;
            }
        }catch(Exception e){
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.init(this, "someSwitch");
        LogUtils.debug("-------fullAD_VERSION:2 -------");
        // One try covers all setup. An exception anywhere skips the rest of it and is only
        // printed, while the stats post after the try still runs.
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The pixel size is used later for the strip height, screenHeight*8/240. For example,
            // 1920 px gives a 64 px strip.
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight =displayMetrics.heightPixels;
            Log.d(FullAdActivity.class.getSimpleName(),"h:"+screenHeight);
            Log.d(FullAdActivity.class.getSimpleName(),"w:"+screenWidth);
            //-----------------------------------------------
            configLoader = new ConfigLoader(this);
            preferences = getSharedPreferences("prefer", MODE_PRIVATE);
            adManager = AdManager.getInstance();

            firstLoad = preferences.getBoolean("firstLoad", true);

            // JSON数据解析
            try {
                // The default is an empty string when nothing is stored. A parse failure leaves
                // adList null.
                adList = configLoader.parseAdList(preferences.getString("jsonData", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The prompt config is read from assets only if not already set. Its ad_type,
                // drawable, package, openNotify and button1 to button4 entries are used below.
                if(promptConfig==null){
                    promptConfig = configLoader
                            .readPromptConfig("ltconfig/ltpromt.txt");
                }
                // // 广告类型
                adType = Integer.parseInt((String) promptConfig.get("ad_type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(umengConfig==null){
                    umengConfig = configLoader
                            .readUmengConfig("ltconfig/umeng.txt");
                }
                // An app id already held in AppConfig wins. The config's umeng_appid is copied
                // only when AppConfig's value is empty.
                if("".equals(AppConfig.umengAppId)&&umengConfig.containsKey("umeng_appid")){
                    AppConfig.umengAppId =(String) umengConfig.get("umeng_appid");
                }


                // Analytics is enabled exactly when an app id is present. Any error while reading
                // the config disables it.
                if("".equals(AppConfig.umengAppId)){
                    AppConfig.umengEnabled=false;
                }else{

                    AppConfig.umengEnabled=true;
                }
            } catch (Exception e) {
                AppConfig.umengEnabled=false;
            }

            String storagePath;
            // 检测SD卡是否存在
            boolean existSDCard = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            // Picks the picture directory. When external storage is mounted it uses download/Pic
            // there; otherwise it builds the app's private files/Pic path by hand. The result is
            // stored globally in AppConfig.picDirectory.
            if (existSDCard) {
                storagePath = Environment.getExternalStorageDirectory().getPath()
                        + "/download/Pic/" + AppConfig.picName;
            } else {
                // android系统提供的机制，getDataDirectory()目录下创建属于自己的目录，存放数据，而且不需要获取任何权限
                storagePath = Environment.getDataDirectory()
                        + "/data/"
                        + getApplicationContext().getPackageName()
                        + "/files/Pic/" + AppConfig.picName;
            }
            AppConfig.picDirectory = storagePath;

            // =========================================================================
            // // 填充布局
            rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // 生成背景
            BitmapDrawable backgroundTexture = configLoader
                    .loadDrawable("ltconfig/background_texture.png");
            // The texture repeats on both axes to fill the whole background.
            backgroundTexture.setTileModeXY(Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            backgroundTexture.setDither(true);
            rootLayout.setBackgroundDrawable(backgroundTexture);

            // // 装饰子布局
            // // 装饰布局
            LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, screenHeight*8/240);
            // 装饰布局
            LinearLayout starLayout = new LinearLayout(this);
            starLayout.setLayoutParams(starLayoutParams);
            starLayout.setGravity(Gravity.CENTER);
            // ImageView
            BitmapDrawable star = configLoader.loadDrawable("ltconfig/star.png");
            // The star image repeats only horizontally, across the strip's width.
            star.setTileModeX(Shader.TileMode.REPEAT);
            star.setDither(true);
            LinearLayout.LayoutParams starViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            ImageView starView = new ImageView(this);
            starView.setLayoutParams(starViewLayoutParams);
            starView.setBackgroundDrawable(star);
            starLayout.addView(starView);
            // // 正文子布局
            // // 正文布局
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // 正文布局初始化
            mainLayoutParams.weight = 1;
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setLayoutParams(mainLayoutParams);
            // 正文子布局
            LinearLayout mainLinearLayout = new LinearLayout(this);
            mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
            // mainLinearLayout reuses mainLayoutParams. So it and mainLayout each get weight 1 and
            // split equally the height left over after the star strip.
            mainLinearLayout.setLayoutParams(mainLayoutParams);
            // 正文创建
            LinearLayout.LayoutParams textLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            // Both rows get weight 1 and split the grid's height equally. Inside a row, the cells
            // with weight 1 split the width equally.
            textLinearLayoutParams.weight = 1;
            LinearLayout textLinearLayout1 = new LinearLayout(this);
            textLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            textLinearLayout1.setLayoutParams(textLinearLayoutParams);
            LinearLayout textLinearLayout2 = new LinearLayout(this);
            textLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            textLinearLayout2.setLayoutParams(textLinearLayoutParams);
            // 正文子布局创建
            LinearLayout.LayoutParams textLinearLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            textLinearLayoutParams1.weight = 1;
            LinearLayout textLinearLayout1_1 = new LinearLayout(this);
            textLinearLayout1_1.setLayoutParams(textLinearLayoutParams1);
            LinearLayout textLinearLayout1_2 = new LinearLayout(this);
            textLinearLayout1_2.setLayoutParams(textLinearLayoutParams1);
            LinearLayout textLinearLayout2_1 = new LinearLayout(this);
            textLinearLayout2_1.setLayoutParams(textLinearLayoutParams1);
            LinearLayout textLinearLayout2_2 = new LinearLayout(this);
            textLinearLayout2_2.setLayoutParams(textLinearLayoutParams1);

            // //--------------正文布局初始化完毕
            // 背景button
            WindowManager.LayoutParams buttonLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            backgroundButton = new ImageButton(this);
            backgroundButton.setLayoutParams(buttonLayoutParams);
            // The background image path comes from the prompt config's drawable value.
            backgroundButton.setBackgroundDrawable(configLoader
                    .loadDrawable(String
                            .valueOf(promptConfig.get("drawable"))));

            // 选择按钮
            LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The 1 px margins leave thin gaps between adjacent buttons.
            optionLayoutParams.setMargins(1, 1, 1, 1);
            optionButton1 = new ImageButton(this);
            optionButton1.setLayoutParams(optionLayoutParams);
            optionButton2 = new ImageButton(this);
            optionButton2.setLayoutParams(optionLayoutParams);
            optionButton3 = new ImageButton(this);
            optionButton3.setLayoutParams(optionLayoutParams);
            optionButton4 = new ImageButton(this);
            optionButton4.setLayoutParams(optionLayoutParams);
            // ==========================================================================
            // // 添加子控件
            // 背景按钮添加到正文布局
            mainLayout.addView(backgroundButton);

            // 添加按钮到正文布局相应位置
            textLinearLayout1_1.addView(optionButton1);
            textLinearLayout1.addView(textLinearLayout1_1);
            mainLinearLayout.addView(textLinearLayout1);

            // Case 0 gives a 2×2 grid. Case 2 puts button 2 in a second row below button 1. Case 3
            // puts buttons 1 and 2 side by side in one row. Case 4 puts button 1 on top with
            // buttons 2 and 3 below. Case 5 puts buttons 1 and 2 on top with button 3 below. Any
            // other value shows only button 1. Buttons left out are still bound in onResume.
            switch (adType) {
                case 0:
                    // 选择按钮和子布局
                    textLinearLayout1_2.addView(optionButton2);
                    textLinearLayout2_1.addView(optionButton3);
                    textLinearLayout2_2.addView(optionButton4);
                    // 添加子布局到正文布局
                    textLinearLayout1.addView(textLinearLayout1_2);
                    textLinearLayout2.addView(textLinearLayout2_1);
                    textLinearLayout2.addView(textLinearLayout2_2);
                    mainLinearLayout.addView(textLinearLayout2);
                    break;
                case 2:
                    // 选择按钮和子布局
                    textLinearLayout2_1.addView(optionButton2);
                    textLinearLayout2.addView(textLinearLayout2_1);
                    mainLinearLayout.addView(textLinearLayout2);
                    break;
                case 3:
                    // 选择按钮和子布局
                    textLinearLayout1_2.addView(optionButton2);
                    textLinearLayout1.addView(textLinearLayout1_2);
                    break;
                case 4:
                    // 选择按钮和子布局
                    textLinearLayout2_1.addView(optionButton2);
                    textLinearLayout2_2.addView(optionButton3);
                    textLinearLayout2.addView(textLinearLayout2_1);
                    textLinearLayout2.addView(textLinearLayout2_2);
                    mainLinearLayout.addView(textLinearLayout2);
                    break;
                case 5:
                    // 选择按钮和子布局
                    textLinearLayout1_2.addView(optionButton2);
                    textLinearLayout2_1.addView(optionButton3);
                    textLinearLayout1.addView(textLinearLayout1_2);
                    textLinearLayout2.addView(textLinearLayout2_1);
                    mainLinearLayout.addView(textLinearLayout2);
                    break;
                default:
                    break;
            }
            // ==========================================================================
            // // 添加布局
            // 添加子布局到根布局
            rootLayout.addView(mainLayout);
            rootLayout.addView(starLayout);
            rootLayout.addView(mainLinearLayout);
            // 显示布局
            setContentView(rootLayout);

            ActivityUtils.onActivityCreate();
            // Sends an app-level event with a fixed label when launchCount is 0.
            if (launchCount == 0) {

                UmengHelper.getInstance(this).trackAppEvent(AppConfig.umengAppId,
                        "\u7248\u672c2\uff1a\u52a8\u6001");
            }
            UmengHelper.getInstance(this).trackEvent((String)umengConfig.get("open_game"));

            // Only with a network are the timeout posted and the loader and notice threads
            // started. Offline, none of the three runs.
            if(isNetworkAvailable()){
                uiHandler.postDelayed(timeoutTask, 3000);
                new Thread(loadTask).start();
                new Thread(noticeTask).start();
            }

            // openNotify is compared case-insensitively. If the key is missing, toString throws,
            // and the outer catch ends setup.
            if((promptConfig.get("openNotify").toString()).equalsIgnoreCase("true")){
                SharedPreferences sp = getSharedPreferences("ltad_notice_receiver", MODE_PRIVATE);
                String pushChoice = sp.getString("accept_notification", "");
                // An empty stored choice means the user has not been asked yet. The dialog's
                // listeners store the answer into sp.
                if("".equals(pushChoice)){
                    PackageManager pm = getPackageManager();
                    String name = (String) pm.getApplicationLabel(getApplicationInfo());
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(android.R.drawable.btn_star_big_on)
                            .setTitle("\""+name+"\" Would Like to Send You Push Notifications")
                            .setMessage("Notifications may include alerts, sounds and icon badges. These can be configured in Settings.")
                            .setNegativeButton("Don't Allow", new DenyListener(sp, this))
                            .setPositiveButton("OK", new AllowListener(sp, this))
                            .create()
                            .show();

                }
                // If notifications were accepted earlier, the current time is stored as
                // last_boot_time. On the launch that shows the dialog, pushChoice is still empty,
                // so the stamp waits for a later launch.
                if("true".equals(pushChoice)){
                    sp.edit().putLong("last_boot_time", System.currentTimeMillis()).commit();
                    LogUtils.info("\u66f4\u65b0fullAd\u542f\u52a8\u65f6\u95f4");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so it runs even when setup failed.
        Util_PostLog.postBaseLog(FullAdActivity.this, "http://adconfig.example/stats/start_stats", "fullAd");
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so it cannot fire after the activity is destroyed.
        uiHandler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the flag before closeAd so the close skips its analytics event. The key is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed =  true;
            closeAd();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityUtils.onActivityPause();

    }
    @Override
    protected void onResume() {

        Log.d("FullAdActivity", "DownLoad images: " + imagesDownloaded);
        super.onResume();
        ActivityUtils.onActivityResume(this);
        //umeng统计
        if(AppConfig.umengEnabled){
            MobclickAgent.onResume(this);
            Log.i("UMeng", "onResume()");
        }

        // // 背景button点击监听
        backgroundButton.setOnClickListener(new HomeClickListener(this));

        // // 选择按钮点击监听
        if (firstLoad || adList == null) {
            AdItem ad = (AdItem) promptConfig.get("button1");
            BitmapDrawable localDrawable = configLoader.loadDrawable(ad.getImagePath());
            optionButton1.setBackgroundDrawable(localDrawable);
            OptionClickListener optionClickListener = new OptionClickListener(FullAdActivity.this,
                    optionButton1, ad, "");
            optionButton1.setOnClickListener(optionClickListener);
        } else {
            AdItem ad = (AdItem) adList.get(0);
            imageLoader.displayImage(ad.getImagePath(), optionButton1);
            OptionClickListener optionClickListener = new OptionClickListener(
                    FullAdActivity.this, optionButton1, ad, "");
            optionButton1.setOnClickListener(optionClickListener);
        }
        if (firstLoad || adList == null) {
            AdItem ad = (AdItem) promptConfig.get("button2");
            BitmapDrawable localDrawable = configLoader.loadDrawable(ad.getImagePath());
            optionButton2.setBackgroundDrawable(localDrawable);
            OptionClickListener optionClickListener = new OptionClickListener(FullAdActivity.this,
                    optionButton2, ad, "");
            optionButton2.setOnClickListener(optionClickListener);
        } else {
            AdItem ad = (AdItem) adList.get(1);
            imageLoader.displayImage(ad.getImagePath(), optionButton2);
            OptionClickListener optionClickListener = new OptionClickListener(
                    FullAdActivity.this, optionButton2, ad, "");
            optionButton2.setOnClickListener(optionClickListener);
        }
        if (firstLoad || adList == null) {
            AdItem ad = (AdItem) promptConfig.get("button3");
            BitmapDrawable localDrawable = configLoader.loadDrawable(ad.getImagePath());
            optionButton3.setBackgroundDrawable(localDrawable);
            OptionClickListener optionClickListener = new OptionClickListener(FullAdActivity.this,
                    optionButton3, ad, "");
            optionButton3.setOnClickListener(optionClickListener);
        } else {
            AdItem ad = (AdItem) adList.get(2);
            imageLoader.displayImage(ad.getImagePath(), optionButton3);
            OptionClickListener optionClickListener = new OptionClickListener(
                    FullAdActivity.this, optionButton3, ad, "");
            optionButton3.setOnClickListener(optionClickListener);
        }
        if (firstLoad || adList == null) {
            AdItem ad = (AdItem) promptConfig.get("button4");
            BitmapDrawable localDrawable = configLoader.loadDrawable(ad.getImagePath());
            optionButton4.setBackgroundDrawable(localDrawable);
            OptionClickListener optionClickListener = new OptionClickListener(FullAdActivity.this,
                    optionButton4, ad, "");
            optionButton4.setOnClickListener(optionClickListener);
        } else {
            AdItem ad = (AdItem) adList.get(3);
            imageLoader.displayImage(ad.getImagePath(), optionButton4);
            OptionClickListener optionClickListener = new OptionClickListener(
                    FullAdActivity.this, optionButton4, ad, "");
            optionButton4.setOnClickListener(optionClickListener);
        }
        // Later resumes bind from adList whenever it is non-null.
        firstLoad = false;

        // Animates the four buttons once, and only on Honeycomb or newer.
        if (!initialized) {
            initialized = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActivityUtils.animateButtons(optionButton1, optionButton2, optionButton3, optionButton4);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with MobclickAgent.onResume in onResume, so the analytics session ends when the
        // activity stops.
        if(AppConfig.umengEnabled){
            MobclickAgent.onPause(this);
            Log.i("UMeng", "onStop()");
        }
    }

}
