package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 * <p/>
 * Description：查询与申请运行时权限
 */
public class PermissionUtil {

    /**
     * 获取被拒绝的权限
     *
     * @param activity    页面
     * @param permissions 要查询的权限
     * @return 尚未授予的权限，6.0 以下为空数组
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 申请权限，结果回到页面的 onRequestPermissionsResult()
     *
     * @param activity    页面
     * @param permissions 要申请的权限
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
