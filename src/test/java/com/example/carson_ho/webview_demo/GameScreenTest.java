/*
 * Robolectric tests for the game screen MainActivityWebkit. Before each test, a new activity is
 * built and taken through setup(). Each test then drives the page's JavaScript bridge, registered
 * under the name "android", through reflection. It checks the effects: the last JavaScript the
 * activity evaluated, the views on screen, the key handling, and the log lines written by the
 * analytics stub. A label server starts once for the whole class and serves files from
 * stubs/label-server. Host moves the main looper's clock forward so that delayed work and replies
 * from background threads can land before each assertion.
 */
package com.example.carson_ho.webview_demo;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import labelserver.LabelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Shared by every test in the class. It is created once in startLabelServer and stopped once
     * in stopLabelServer.
     */
    private static HttpServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivityWebkit> controller;
    private MainActivityWebkit game;

    @BeforeClass
    public static void startLabelServer() throws Exception {
        // LabelServer takes its port from the system property labelutil.serverBaseUrl, so the
        // app's label requests reach this local server.
        server = LabelServer.start(new File("stubs/label-server"));
    }

    @AfterClass
    public static void stopLabelServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Before
    public void openGameScreen() {
        // setup() runs the activity through create, start and resume. Every test therefore starts
        // from a freshly shown screen with its own WebView.
        controller = Robolectric.buildActivity(MainActivityWebkit.class).setup();
        game = controller.get();
    }

    /**
     * The bridge method is matched by name only, and the first public method with that name wins.
     * Overloads are not told apart, and arguments that do not fit the parameter types make invoke
     * throw. Primitive results come back boxed, which is why callers cast to Boolean.
     */
    private Object call(String name, Object... args) throws Exception {
        Object bridge = shadowOf(game.mWebview).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Only the most recent evaluateJavascript string is kept. An assertion therefore sees just the
     * last message sent to the page, and earlier ones are overwritten.
     */
    private String sent() {
        return shadowOf(game.mWebview).getLastEvaluatedJavascript();
    }

    /**
     * Finds views whose content description matches "banner". The ad stub puts exactly that
     * description on its placeholder view.
     */
    private boolean bannerShown() {
        ArrayList<View> found = new ArrayList<View>();
        game.getWindow().getDecorView().findViewsWithText(found, "banner", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return !found.isEmpty();
    }

    /**
     * The loading overlay starts visible without the bad-network text. After 30000 ms of
     * main-looper time, the text is expected to be there.
     */
    @Test
    public void loadingOverlayTellsOfBadNetworkAfterThirtySeconds() throws Exception {
        assertTrue(game.vg.isShown());
        assertNotEquals("网络不给力，请检查网络后重试", game.tishi.getText().toString());
        Host.pass(30000);
        assertEquals("网络不给力，请检查网络后重试", game.tishi.getText().toString());
    }

    @Test
    public void bridgeAnswersRewardPayAndGameStartOnce() throws Exception {
        // The LoginFinish message checked further down is expected to carry this value.
        Settings.System.putString(app.getContentResolver(), "android_id", "a1b2c3");
        call("videoAD", 1);
        // The 300 ms advance lets the activity's posted work run before the reward message is
        // checked.
        Host.pass(300);
        assertEquals("SDK.AdSuccess();", sent());

        call("pay", 3);
        assertEquals("SDK.PaySuccess(3);", sent());

        // The first GameStart detaches the overlay vg and sends LoginFinish. After pay(4), a
        // second GameStart must leave PaySuccess(4) as the last message, which shows that login is
        // reported only once.
        call("GameStart");
        assertNull(game.vg.getParent());
        assertEquals("SDK.LoginFinish(\"a1b2c3\");", sent());
        call("pay", 4);
        call("GameStart");
        assertEquals("SDK.PaySuccess(4);", sent());
    }

    @Test
    public void bridgeShowsButtonsAndBannerByLabel() throws Exception {
        // Drops any labels already fetched, so every label starts off. Without labels,
        // showGGBtn(14) is false and showBanner shows nothing.
        Host.restartLabels();
        assertFalse((Boolean) call("showGGBtn", 14));
        call("showBanner", 1);
        assertFalse(bannerShown());

        // Waits up to about 75 s of looper time for gg14k. Once it is on, button 14 and the banner
        // are expected to show, while button 5 stays hidden.
        Host.awaitLabel("gg14k");
        assertTrue((Boolean) call("showGGBtn", 14));
        assertFalse((Boolean) call("showGGBtn", 5));
        call("showBanner", 1);
        assertTrue(bannerShown());
        call("closebanner");
        assertFalse(bannerShown());
    }

    @Test
    public void bridgeReportsEventsAndMissionsToAnalytics() throws Exception {
        call("tongji", "20001");
        call("GameStart");
        call("onBegin", "m1");
        call("onCompleted", "m1");
        call("onFailed", "m2", "timeout");
        ArrayList<String> events = new ArrayList<String>();
        // Reads the log lines that the TalkingData stubs write under their tag. containsAll
        // ignores both order and any extra lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            events.add(item.msg);
        }
        // "onEvent 10002真loading" is expected to be sent by GameStart, not by the direct tongji
        // call.
        assertTrue(events.containsAll(Arrays.asList("onEvent 20001", "onEvent 10002真loading",
                "onBegin m1", "onCompleted m1", "onFailed m2 timeout")));
    }

    /**
     * Calls onKeyDown directly, skipping the normal key dispatch. Each press is a single
     * ACTION_DOWN.
     */
    private void press(int keyCode) {
        game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void keysGoBackAndMoveMusicVolumeOneStepWithinBounds() {
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("SDK.quitWindow();", sent());

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Worked bounds: starting at max-2, one up gives max-1, and two more stay at max. Starting
        // at 1, two downs stop at 0 and never go negative.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 2, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_VOLUME_UP);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void networkIsAvailableOnlyWhileConnected() {
        // Robolectric starts with a connected active network. Clearing it to null must make the
        // check report no network.
        assertTrue(MainActivityWebkit.isNetworkAvailable(app));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(MainActivityWebkit.isNetworkAvailable(app));
    }

    @Test
    public void lifeCycleTellsThePageAndTearsTheWebViewDown() {
        // Pause and resume are each expected to send their own screen message to the page.
        // Destroying the activity must clear mWebview.
        controller.pause();
        assertEquals("platfromsdk.screenOff();", sent());
        controller.resume();
        assertEquals("platfromsdk.screenOn();", sent());
        controller.pause().stop().destroy();
        assertNull(game.mWebview);
    }
}
