/*
 * 广告 SDK 封装 TTAdUtil 的替身（stubs/）：广告服务不在这里重建，
 * 只写被调用的成员。横幅是页面底部的一块橙色占位视图；激励视频不播放，直接报告奖励与关闭。
 */
package com.obrizo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrizo.listener.BannerAdListener;
import com.obrizo.listener.RewardVideoListener;

public class TTAdUtil {

    private static final String TAG = "TTAdUtil";

    private static TTAdUtil instance;

    private View banner;

    public static TTAdUtil getInstance() {
        if (instance == null) {
            instance = new TTAdUtil();
        }
        return instance;
    }

    public void onApplication(Application application) {
        Log.d(TAG, "onApplication");
    }

    public void onActivity(Activity activity) {
        Log.d(TAG, "onActivity " + activity);
    }

    /**
     * 激励视频：不播放，报告奖励，然后关闭
     */
    public void showRewardVideoAd(Activity activity, String codeId, int orientation, RewardVideoListener listener) {
        Log.d(TAG, "showRewardVideoAd " + codeId);
        listener.onReward();
        listener.onClose();
    }

    /**
     * 原生横幅：在页面底部加一块橙色的占位视图
     */
    public void showNativeBanner(Activity activity, String codeId, int count, BannerAdListener listener) {
        Log.d(TAG, "showNativeBanner " + codeId);
        closebanner();
        banner = new View(activity);
        banner.setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
        banner.setContentDescription("banner");
        activity.addContentView(banner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
        listener.onShow();
    }

    public void closebanner() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
