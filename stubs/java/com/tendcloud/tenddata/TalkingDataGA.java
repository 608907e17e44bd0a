/*
 * TalkingData 统计 SDK 的替身（stubs/）：统计服务不在可用的仓库中，
 * 这里只写被调用的成员，每个事件写一行日志（tag "TalkingData"），不上报。
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class TalkingDataGA {

    static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init " + appId + " " + channelId);
    }

    /**
     * 设备 id：替身使用 android id
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only logs here. The TalkingData SDK sends each event to its service.
     */
    public static void onEvent(String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
