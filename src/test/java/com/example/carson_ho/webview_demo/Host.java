/*
 * Waiting helpers for tests that run on Robolectric's paused main looper. pass moves virtual time
 * forward and then gives background threads (network, timers) a little real time to post their
 * results; those results run on the next pass. awaitStart and awaitLabel call pass in bounded
 * loops. open builds whatever screen a started Intent names, and restartLabels resets the
 * LabelUtil singleton and reruns the application's onCreate. All helpers are static, and all work
 * on the single RuntimeEnvironment application.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvilia.labutil.LabelUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 宿主的一小部分：推进主线程的时钟，让后台线程（网络、计时线程）有时间回到主线程
 */
final class Host {

    /**
     * 主线程时钟前进 millis 毫秒，并让出一点真实时间给后台线程
     */
    static void pass(long millis) throws InterruptedException {
        // idleFor runs every main-thread task that falls due within millis. The 30 ms of real
        // sleep lets other threads post their results, which the next call then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(30);
    }

    /**
     * 等 app 打开下一个页面（最多约 10 秒），返回它的 Intent；没有打开时返回 null
     */
    static Intent awaitStart() throws InterruptedException {
        Intent intent = null;
        // At most 100 rounds of 100 ms, so about 10 s of looper time. The loop stops at the first
        // started activity.
        for (int i = 0; i < 100 && intent == null; i++) {
            pass(100);
            // getNextStartedActivity removes the Intent from the recorded queue, so each started
            // Intent is returned only once.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * 等到 app 打开下一个页面，返回它的 Intent
     */
    static Intent nextStarted() throws InterruptedException {
        Intent intent = awaitStart();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /**
     * 像系统那样打开 Intent 所指的页面
     */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Requires an explicit component. An Intent without one throws here, and a class that is
        // not an Activity fails in asSubclass.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * 丢掉已取得的标签，让 app 的 MainApplication.onCreate 重新初始化 LabelUtil
     */
    static void restartLabels() throws Exception {
        // Clears the private static instance, so the next getInstance builds a new LabelUtil.
        // onCreate is then called again on the same application object to redo its setup.
        Field instance = LabelUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * 推进时间，直到标签 name 打开（最多约 75 秒）
     */
    static void awaitLabel(String name) throws InterruptedException {
        boolean on = false;
        // At most 150 rounds of 500 ms, so about 75 s of looper time. The loop ends as soon as the
        // label reads true.
        for (int i = 0; i < 150 && !on; i++) {
            pass(500);
            on = LabelUtil.getInstance().labelValue(RuntimeEnvironment.getApplication(), name);
        }
        assertTrue(name + " never came on", on);
    }
}
