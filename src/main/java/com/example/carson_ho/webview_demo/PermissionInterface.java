package com.example.carson_ho.webview_demo;

/**
 * 权限申请接口
 * <p/>
 * Description：由需要申请权限的页面实现，交给 PermissionHelper 使用
 */
public interface PermissionInterface {

    /**
     * 需要申请的权限
     */
    String[] getPermissions();

    /**
     * 申请权限的请求码
     */
    int getPermissionsRequestCode();

    /**
     * 所有权限都已授予
     */
    void requestPermissionsSuccess();

    /**
     * 有权限没有申请到
     */
    void requestPermissionsFail();
}
