/*
 * Hosts an HTML game from the app's assets in a full-screen WebView and bridges it to native ad,
 * analytics and page-callback code. onCreate sets up the WebView, registers a JavaScript object
 * named "android", and lays a loading overlay over the page. The page's GameStart call removes
 * that overlay, sets isLoadGame and runs loginCallBack, which sends a device identifier back to
 * the page once per instance. Native-to-page calls go through evaluateJavascript on SDK.* and
 * platfromsdk.* functions, which the page must define. The lifecycle methods pause and resume the
 * WebView, tell the page when the screen goes off or on, and onDestroy tears the WebView down.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrizo.TTAdUtil;
import com.obrizo.listener.BannerAdListener;
import com.obrizo.listener.RewardVideoListener;
import com.lemuellabs.h5box.H5BoxWebkit;
import com.qiangshen.juji.tap.R;
import com.elvilia.labutil.LabelUtil;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivityWebkit extends Activity {

    private static FrameLayout view_root_banner;

    WebView mWebview;
    WebSettings mWebSettings;


    /**
     * Static handle to the latest instance, set first in onCreate; ad calls, most bridge methods
     * and loginCallBack reach the activity through it, so a newer instance replaces it for all of
     * them.
     */
    public static Activity activity;

    /**
     * Loading overlay inflated in onCreate. GameStart detaches and hides it but leaves the field
     * non-null, so this instance never inflates it again.
     */
    ViewGroup vg;

    /**
     * Volume helper driven by the hardware volume keys in onKeyDown.
     */
    AudioMngHelper audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else because the analytics, ad and bridge code below all take
        // this static reference.
        activity=this;

        TalkingDataGA.init(activity,"YOUR_TALKINGDATA_APP_ID","枪神狙击手_tap");
        // Registers an anonymous analytics account keyed by the analytics device ID, with "1.21"
        // as its game-server label.
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        account.setGameServer("1.21");
        mWebview  = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
                         mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
                                 mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.setFocusableInTouchMode(true);
        mWebview.setFocusable(true);
        String appCacheDirectory = this.getApplication().getCacheDir()
                .getAbsolutePath();
        this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebview.getSettings().setAppCachePath(appCacheDirectory);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.loadUrl("file:///android_asset/web/index.html");
        setContentView(mWebview);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        // Binds the ad helper to this activity before any bridge call can ask it for a video or a
        // banner.
        TTAdUtil.getInstance().onActivity(activity);
        // Exposed to page scripts as window.android; only the @JavascriptInterface methods can be
        // called. They run on a WebView worker thread, not the main thread, so the methods that
        // touch ads, views or the WebView post their work to the UI thread first.
        mWebview.addJavascriptInterface(new Object(){

            public String[] postid = { "","", ""
                    ,"","","","","","","","926940212","926940077","926940094","926940063","926940731","926940708","926940950","926940654","926940620","926940325"};
            public int[] paycount =new int[]{        0,100, 600, 3000, 6800, 12800, 32800,100,1000};


            @JavascriptInterface
            public void exitGame(){
                System.out.println("JS调Java退出");
            }
            @JavascriptInterface
            public void videoAD(int id ){

                System.out.println("JS调Java视频广告"+id);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TTAdUtil.getInstance().showRewardVideoAd(activity, "928102161", 1, new RewardVideoListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onReward() {
                                // Posts to the main-thread handler with a 300 ms delay instead of
                                // calling the page from the ad callback; that handler then runs
                                // SDK.AdSuccess().
                                handlerAdSuccess.sendEmptyMessageDelayed(1, 300);
                            }

                            @Override
                            public void onError(String msg) {
                                Log.d("qygad", "onError" + msg);
                            }
                        });
                    }
                });

            }
            @JavascriptInterface
            public void showAD(int id){
                System.out.println("JS调Java插屏广告"+id);

            }


            @JavascriptInterface
            public void quitgame() {
                activity.finish();
                System.exit(0);
            }
            @JavascriptInterface
            public void showBanner(final int id ){


                System.out.println("JS调Java的Banner广告"+id);
                 final boolean kai = LabelUtil.getInstance().labelValue(activity, "gg14k");


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (kai) {
                            TTAdUtil.getInstance().showNativeBanner(activity, "928102563", 1,
                                    new BannerAdListener() {
                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Log.d("qygad", "bannernError"+code);
                                        }

                                        @Override
                                        public void onClose(String msg) {

                                        }
                                    });
                        }
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });


            }
            @JavascriptInterface
            public void closebanner(){
                Log.d("qygad","关闭");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TTAdUtil.getInstance().closebanner();
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });
            }
            @JavascriptInterface
            public boolean showGGBtn(int a) {
                System.out.println("JS调Java按钮判断了");
                boolean kai = LabelUtil.getInstance().labelValue(activity, "gg" + a + "k");
                boolean gun = LabelUtil.getInstance().labelValue(activity, "gg" + a + "g");

                Log.d("qygad", "gg" + a + "k   " + kai);
                Log.d("qygad", "gg" + a + "g   " + gun);
                if (kai) {
                    return true;

                }
                return false;

            }
            @JavascriptInterface
            public void tongji(String id) {

                System.out.println("JS调Java的统计=====>"+id);
                TalkingDataGA.onEvent(id);
            }

            @JavascriptInterface
            public void pay(final int id) {
                System.out.println("JS调Java支付"+id);

                Log.d("qygad","支付id"+id);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebview.evaluateJavascript("SDK.PaySuccess(" + id + ");", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                        SDKDemoUtils.hideBottomUIMenu(activity);
                    }
                });

            }

            @JavascriptInterface
            public void GameStart() {
                Log.d("qygad","进入游戏");
                Log.i("qygad","vg:"+vg);
                TalkingDataGA.onEvent("10002真loading");
                MainActivityWebkit.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (vg != null) {
                            ViewGroup p = (ViewGroup)vg.getParent();
                            Log.i("qygad","p:"+p);
                            if (p != null) {
                                p.removeView(vg);
                            }
                            vg.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // loginCallBack refuses to report a login until this is true, so GameStart is the
                // only path that can trigger LoginFinish.
                isLoadGame = true;
                loginCallBack();
            }

            @JavascriptInterface
            public void onBegin(String missionId){
                Log.d("qygad","onBegin"+missionId);
                TDGAMission.onBegin(missionId);

            }
            @JavascriptInterface
            public void onCompleted(String missionId){
                Log.d("qygad","onCompleted"+missionId);
                TDGAMission.onCompleted(missionId);

            }
            @JavascriptInterface
            public void onFailed(String missionId,String cause){
                Log.d("qygad","onFailed"+missionId+"cause"+cause);
                TDGAMission.onFailed(missionId,cause);
            }

        }, "android");// java与js交互
        //webview设置
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                    Log.i("qygad","" + vg);
                }


            }
        });

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("结束加载了");
            }
        });
       new H5BoxWebkit(activity,mWebview);
      audio=  new AudioMngHelper(this);

// vg is null on a fresh instance. The block records the fake-loading event, builds the overlay,
// starts its progress animation and schedules the slow-network hint.
if(vg==null){
    TalkingDataGA.onEvent("10001假loading");
    vg = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.loading, null);
    final ImageView view = vg.findViewById(R.id.imageView3);
    //获取句柄
     tishi= vg.findViewById(R.id.textView2);


     // After 30 000 ms handlertishi sets the hint text to a network warning. The message is queued
     // regardless of how fast the page loads.
     handlertishi.sendEmptyMessageDelayed(1,30000);//等待30秒钟


    // Scales x from 0 to full width with the pivot at the left edge, and keeps y at 1, so the
    // image fills from left to right like a progress bar.
    final   ScaleAnimation scaleAnimation = new ScaleAnimation(
            0, 1,  //x的开始和结束大小（从左往右放大）
            1, 1,  //y的开始和结束大小
            Animation.RELATIVE_TO_SELF, 0, //x轴缩放的中心点为左边缘
            Animation.RELATIVE_TO_SELF, 0.5f//y轴缩放的中心点为中心点
    );



    scaleAnimation.setRepeatCount(Animation.INFINITE);
    scaleAnimation.setDuration(1000);
    view. startAnimation(scaleAnimation);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );

    // Both the WebView and the overlay end up in the content frame, and the overlay is added
    // later, so it covers the page until GameStart removes it.
    addContentView(vg,params);



}


    }

/**
 * Sends SDK.LoginFinish("<id>") to the page at most once. Each call re-reads the ID, then returns
 * early if the game has not started, the ID is empty, or the callback was already sent. Example:
 * the first GameStart sets isLoadGame, the ID is read, isCallback is false, so it becomes true and
 * the script is posted. Any later call stops at the isCallback check.
 */
public void loginCallBack() {
loginUID=getIMEI(activity);
        Log.d("qygad","loadgame"+isLoadGame+"   loginuid = "+loginUID+"   isCallback =="+isCallback);
        if(!isLoadGame) {
            return;
        }
        if(loginUID == "") {
            return;
        }
        if(isCallback) {
            return;
        }
        // Set before the UI-thread post, so a second call that arrives before the script runs is
        // already turned away.
        isCallback = true;

        Log.d("qygad","callback js login == "+ loginUID);
        Log.d("qygad","SDK.LoginFinish("+loginUID+");" );
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ID is wrapped in double quotes, so the page receives it as a JavaScript
                // string.
                mWebview.evaluateJavascript("SDK.LoginFinish(\""+loginUID+"\");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

    }


    /**
     * Guards loginCallBack so the page hears LoginFinish only once per activity instance.
     */
    public boolean isCallback = false;
    public String loginUID = "";
    /**
     * Set only by the bridge's GameStart.
     */
    public boolean isLoadGame = false;


    /**
     * Hint text view inside the loading overlay; it is looked up in onCreate before handlertishi
     * can fire.
     */
    TextView tishi;

    /**
     * Created during construction on the main thread, so it runs on the main looper. Any message
     * it receives, whatever its what value, tells the page SDK.AdSuccess().
     */
    public Handler handlerAdSuccess =  new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mWebview.evaluateJavascript("SDK.AdSuccess();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    };
    /**
     * Replaces the overlay hint with the network warning when the 30-second message queued in
     * onCreate arrives.
     */
    Handler handlertishi =  new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tishi.setText("网络不给力，请检查网络后重试");
        }
    };
    public Handler handlerinit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写onKeyDown方法
        System.out.println("-------------onKeyDown--------keyCode" +keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK){ // 修改keyCode匹配返回键  BACK
            mWebview.goBack();//返回上一页面
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.evaluateJavascript("SDK.quitWindow();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {


                        }
                    });

                }
            });
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            audio.setVoice100(audio.subVoice100());

        }
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            audio.setVoice100(audio.addVoice100());

        }
        // Returns false for every key, so the event is reported as not handled even when it was
        // acted on above.
        return false;
    }


    @Override
    protected void onPause() {
        mWebview.onPause();
        super.onPause();
        SDKDemoUtils.hideBottomUIMenu(activity);
        mWebview.evaluateJavascript("platfromsdk.screenOff();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    @Override
    protected void onResume() {
        mWebview.onResume();
        mWebview.resumeTimers();
        super.onResume();
        SDKDemoUtils.hideBottomUIMenu(activity);
        mWebview.evaluateJavascript("platfromsdk.screenOn();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    /**
     * True only when an active network exists, reports itself connected and is in the CONNECTED
     * state; without a connectivity service it returns false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager mgrConn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgrConn != null) {
            NetworkInfo info = mgrConn.getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Ping www.baidu.com
     * @return 是否ping通
     */
    public static final boolean ping() {
        // result only feeds the log line in the finally block. The method returns true only on
        // exit status 0, and false for a non-zero exit, an IOException or an interruption.
        String result = null;
        try {
            //ping 3次，-w 100 为总超时时间
            String ip = "www.baidu.com";
            // ping's -w is a deadline in seconds, so this call can block for up to 100 s and must
            // not run on the main thread.
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);//ping3次
            //ping的输出
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("------ping-----result content : "+ stringBuffer.toString());
            //ping的状态
            int status = p.waitFor();
            // For ping, exit status 0 means at least one reply came back.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            System.out.println("------result-----result =  "+ result);

        }
        return false;
    }
    /**
     * Reads the "android_id" setting through Settings.System. loginCallBack uses the result as the
     * login ID it sends to the page; the lookup returns null if the setting is absent.
     */
    public static String getIMEI(Context context) {

                    return Settings.System.getString(context.getContentResolver(), "android_id");


    }


    public void tanchuan(){

    }
}
