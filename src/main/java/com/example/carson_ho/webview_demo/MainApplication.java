/*
 * Initialises the ad helper and the label lookup once per process, and tracks in the static x5Load
 * flag whether the X5 web engine counts as loaded. On API 23 and above the flag is set straight
 * away without starting the engine. Below that, loadX5(false) starts QbSdk.initX5Environment, and
 * its onViewInitFinished callback feeds the result back into loadX5.
 */
package com.example.carson_ho.webview_demo;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.obrizo.TTAdUtil;
import com.elvilia.labutil.LabelUtil;
import com.tencent.smtt.sdk.QbSdk;

public class MainApplication extends Application {
    public static boolean x5Load;
    public static Application application;
    QbSdk.PreInitCallback cb;

    @Override
    public void onCreate() {
        super.onCreate();


        application = this;
        TTAdUtil.getInstance().onApplication(this);
        LabelUtil.getInstance().init(this,"qsjjs_qsjjs_121_bd_apk_20190815");
        cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
                System.out.println("+++++++++++ load");
                loadX5(b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        if (Build.VERSION.SDK_INT >= 23) {

            x5Load = true;


        } else {
            loadX5(false);
        }
    }

    /**
     * With true it only sets x5Load. With false it calls initX5Environment again with the same
     * callback, so each false report from onViewInitFinished starts another initialisation.
     */
    public void loadX5(boolean b) {
        if (b) {
            x5Load = true;
            System.out.println("+++++++++++ load true");

        } else {
            System.out.println("+++++++++++ load false");
            QbSdk.initX5Environment(this.getApplicationContext(), cb);
        }
    }
}
