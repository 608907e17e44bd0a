/*
 * Runs one runtime-permission round for an activity. The PermissionInterface supplies the
 * permission list and the request code, and receives either success or failure. requestPermissions
 * asks only for the permissions PermissionUtil reports as denied, or reports success at once when
 * none are. The activity must pass its onRequestPermissionsResult arguments to
 * requestPermissionsResult, which reports the outcome.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * 封装调用一次申请权限的代码
 * <p/>
 * Description：辅助权限类
 */
public class PermissionHelper {

    private Activity mActivity;

    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * 权限申请调用申请请求
     */
    public void requestPermissions() {
        //获取被拒绝的权限
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());

        // A null or empty result from getDeniedPermissions is treated as nothing missing, so
        // success fires without any system prompt.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            //当存在没有权限的权限，申请所有被拒绝的权限
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        } else {
            //权限都已经有了，那么直接调用权限获取成功的方法
            mPermissionInterface.requestPermissionsSuccess();
        }
    }


    /**
     * 请求权限结果，对应onRequestPermissionsResult()方法。
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     * @return true-拦截
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isInterrupt = false;
        // Results for any other request code are left to the caller, and the method returns false
        // for them.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            boolean isAllGranted = true;
            //判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                //如果所有的权限都授予了, 调用申请权限成功接口
                mPermissionInterface.requestPermissionsSuccess();
            } else {
                //如果有权限没有申请到
                mPermissionInterface.requestPermissionsFail();
            }

            isInterrupt = true;
        }
        return isInterrupt;
    }

}
