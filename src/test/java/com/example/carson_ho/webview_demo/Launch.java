/*
 * Runs the app in Robolectric the way a launcher and a user would, and prints where it goes. The
 * label server starts once, both runtime permissions are granted, and the package's launch Intent
 * opens the first screen. Each loop opens the current Intent through Host.open and then waits
 * through Host.awaitStart for the next screen. It prints the screen and its view tree, and stops
 * when about 10 s of looper time pass with no new screen. The run is meant to be read, not
 * checked, so it has no assertions.
 */
package com.example.carson_ho.webview_demo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import labelserver.LabelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动：在 Robolectric 中做宿主的事——启动本机标签服务器，像用户那样授予两个权限，
 * 像桌面那样打开启动页 QuanXianActivity，随时间推进主线程，跟随每个被打开的页面，
 * 打印到达的页面和它显示的内容；app 自己的日志打印在标准输出上。
 * 运行：mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static HttpServer server;

    @BeforeClass
    public static void startHost() throws Exception {
        // Sends android.util.Log output, including the stubs' log lines, to standard output.
        System.setProperty("robolectric.logging", "stdout");
        server = LabelServer.start(new File("stubs/label-server"));
    }

    @AfterClass
    public static void stopHost() {
        server.stop(0);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the screens do not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends when awaitStart returns null, which happens after about 10 s of looper
        // time with no new activity.
        while (intent != null) {
            Activity activity = Host.open(intent);
            // Printing happens after the wait, so the tree shows the screen as it was after the
            // next screen opened or the wait ran out. isFinishing marks a screen that closed
            // itself.
            intent = Host.awaitStart();
            System.out.println("== 页面 " + activity.getClass().getSimpleName() + (activity.isFinishing() ? "（已关闭）" : ""));
            // android.R.id.content is the root that the screen's own layout was added to.
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "   ");
        }
    }

    /**
     * Depth-first dump with three more spaces of indent per level. A WebView shows the last URL it
     * loaded and its children are not walked. Any TextView, Button included, shows its text in
     * quotes.
     */
    private static void print(View view, String indent) {
        String shows = view.getClass().getSimpleName();
        if (view instanceof WebView) {
            shows += " " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof TextView) {
            shows += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + shows);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "   ");
            }
        }
    }
}
