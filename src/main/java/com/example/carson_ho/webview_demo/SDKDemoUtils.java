/*
 * Hides the navigation and status bars of one activity by setting immersive-sticky flags on its
 * window's decor view.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.view.View;

/**
 * 界面工具类
 */
public class SDKDemoUtils {

    /**
     * 隐藏底部导航栏（全屏沉浸），可在任意线程调用，实际在 UI 线程执行
     *
     * @param activity 页面
     */
    public static void hideBottomUIMenu(final Activity activity) {
        // Runs at once when already on the UI thread, otherwise queued there, since views may only
        // be changed on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }
}
