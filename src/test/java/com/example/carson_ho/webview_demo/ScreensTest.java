/*
 * Tests the way into the game and the permission flow. With both permissions granted,
 * QuanXianActivity starts FirstActivity, which then starts MainActivityWebkit and loads the
 * bundled page. With permissions denied, the tests expect a rationale dialog, a toast, a button
 * leading to the app's settings page, and a fresh request on return. The last test swaps
 * FirstActivity's PermissionHelper for a recording subclass to check which request codes it
 * accepts. Host.nextStarted and Host.open follow each Intent the way the system would.
 */
package com.example.carson_ho.webview_demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The order matters: deny answers with grant results in this same order.
     */
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsLeadThroughSplashToGameScreen() throws Exception {
        shadowOf(app).grantPermissions(permissions);
        Robolectric.buildActivity(QuanXianActivity.class).setup();
        // QuanXianActivity is expected to move straight on to FirstActivity.
        Intent splash = Host.nextStarted();
        assertEquals(FirstActivity.class.getName(), splash.getComponent().getClassName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, splash).setup().get();
        // With everything granted, FirstActivity must not make a permission request. The system UI
        // flags must include the one that hides the navigation bar.
        assertNull("nothing is asked when all is granted", shadowOf(first).getLastRequestedPermission());
        int ui = first.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue("navigation bar hidden", (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // 900 ms of looper time plus 300 ms of real time open no screen, so the splash must stay
        // longer than that. nextStarted then waits up to about 10 s more for the game screen.
        Host.pass(900);
        Thread.sleep(300);
        assertNull("the logo is still shown", shadowOf(app).getNextStartedActivity());
        Intent game = Host.nextStarted();
        assertEquals(MainActivityWebkit.class.getName(), game.getComponent().getClassName());

        MainActivityWebkit screen = Robolectric.buildActivity(MainActivityWebkit.class, game).setup().get();
        // The game screen loads the bundled page from the app's assets.
        assertEquals("file:///android_asset/web/index.html", shadowOf(screen.mWebview).getLastLoadedUrl());
    }

    /**
     * 在权限申请页上拒绝，返回申请后的 Toast 文字
     */
    private String deny() throws Exception {
        // Opens whatever screen was started last and replays its last permission request, with
        // every permission denied. If that screen made no request, the next line throws.
        Activity bridge = Host.open(Host.nextStarted());
        int requestCode = shadowOf(bridge).getLastRequestedPermission().requestCode;
        bridge.onRequestPermissionsResult(requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Polls for a toast for up to 50 steps of 100 ms, so 5 s of looper time. The result is
        // null if none appears.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Host.pass(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deniedPermissionsShowToastAndAskAgain() throws Exception {
        for (String permission : permissions) {
            // With the rationale flag set, a dialog is expected first. Its positive button leads
            // to the screen that makes the request.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Robolectric.buildActivity(QuanXianActivity.class).setup();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("请在设置页面授予权限", deny());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // After the denial a new dialog must be showing, not the first one again.
        assertNotSame(rationale, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void alwaysDeniedPermissionsLeadToSettingsAndAskAgainOnReturn() throws Exception {
        // Without the rationale flag no dialog comes first. The denial leads to a dialog whose
        // positive button reads 去设置.
        Activity activity = Robolectric.buildActivity(QuanXianActivity.class).setup().get();
        assertEquals("请在设置页面授予权限", deny());
        Button toSettings = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("去设置", toSettings.getText().toString());
        toSettings.performClick();

        Intent page = Host.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // Delivers a cancelled result from the settings page to the activity, as a return would.
        // ShadowToast.reset clears the earlier toast so that deny only sees the new one.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        assertEquals("asked again on return", "请在设置页面授予权限", deny());
    }

    @Test
    public void splashAsksForMissingPermissionsAndHandsTheAnswerToItsHelper() throws Exception {
        // With nothing granted, FirstActivity requests exactly its getPermissions() list, using
        // request code 10000.
        final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertEquals(Arrays.asList(first.getPermissions()), Arrays.asList(request.requestedPermissions));

        final List<Boolean> taken = new ArrayList<Boolean>();
        // Swaps the private helper for a subclass that records each return value. Code 10000 is
        // expected to give true and 10001 false, so only the helper's own request code is taken as
        // handled.
        Field helper = FirstActivity.class.getDeclaredField("mPermissionHelper");
        helper.setAccessible(true);
        helper.set(first, new PermissionHelper(first, first) {
            @Override
            public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                taken.add(super.requestPermissionsResult(requestCode, permissions, grantResults));
                return taken.get(taken.size() - 1);
            }
        });
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        first.onRequestPermissionsResult(10000, request.requestedPermissions, granted);
        first.onRequestPermissionsResult(10001, request.requestedPermissions, granted);
        assertEquals(Arrays.asList(true, false), taken);
    }
}
