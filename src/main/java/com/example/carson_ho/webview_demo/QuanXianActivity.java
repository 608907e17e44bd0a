/*
 * Gate activity that requests phone-state and external-storage permissions through AndPermission
 * as soon as it is created. Once they are granted it opens FirstActivity and finishes itself. A
 * denial either asks again at once or, when the library reports a permanent denial, shows a dialog
 * leading to the app's settings screen. Returning from that screen starts the request over.
 * RuntimeRationale supplies the explanation dialog the library shows before asking again.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class QuanXianActivity extends Activity   {
    ImageView iv ;
    int[] logos ;

    long[] delays;
    int ind;


    /**
     * Tags the settings-screen launch so onActivityResult can tell its return apart from other
     * results.
     */
    private static final int REQUEST_CODE_SETTING = 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the activity shows only the permission dialogs.
        requestPermission();

    }
    /**
     * Calls itself again from the denial callback, so a user who keeps declining without a
     * permanent denial keeps getting asked. Only a permanent denial moves to the settings dialog.
     */
    private void requestPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.READ_PHONE_STATE,
                        Permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions are allowed.
                        Log.e("ryw","用户授权");
                        Intent intent = new Intent(QuanXianActivity.this, FirstActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // The toast appears on every denial, before the code decides whether to
                        // re-ask or offer settings.
                        Toast.makeText(QuanXianActivity.this,"请在设置页面授予权限",Toast.LENGTH_SHORT).show();
                        if (AndPermission.hasAlwaysDeniedPermission(QuanXianActivity.this, permissions)) {
                            // These permissions are denied permanently, you can open the dialog guide users to authorize them.
                            showSettingDialog(QuanXianActivity.this, permissions);
                        }else{
                            requestPermission();
                        }
                    }
                })
                .start();
    }

    /**
     * Non-cancelable explanation dialog. Continue lets the pending request go ahead through
     * executor.execute, and Cancel calls executor.cancel. Because the dialog cannot be dismissed,
     * one of the two always happens.
     */
    final class RuntimeRationale implements Rationale<List<String>> {

        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("为保证游戏正常运行请授权")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();

                        }
                    }).show();
        }
    }
    /**
     * transformText turns the permission strings into readable names, listed one per line after
     * the prompt. Choosing Cancel does nothing more, so the activity stays open with no further
     * request until it is created again.
     */
    private void showSettingDialog(Context context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请给予以下权限：" + TextUtils.join("\n", permissionNames);
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }



    /**
     * Opens the app's system settings page through the library; the return arrives in
     * onActivityResult under REQUEST_CODE_SETTING.
     */
    private void setPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the resultCode, the request is run again. If the permissions were granted in
        // settings, onGranted then moves on to FirstActivity; otherwise the denial handling
        // repeats.
        if (requestCode == REQUEST_CODE_SETTING){
            requestPermission();
        }
    }


}
