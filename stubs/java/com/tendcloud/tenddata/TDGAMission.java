/*
 * TalkingData 统计 SDK 的替身（stubs/）：关卡统计，只写日志。
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

    /**
     * Only writes log lines. The TalkingData SDK reports mission events to its service.
     */
    public static void onBegin(String missionId) {
        Log.d(TalkingDataGA.TAG, "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.d(TalkingDataGA.TAG, "onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.d(TalkingDataGA.TAG, "onFailed " + missionId + " " + cause);
    }
}
