/*
 * TalkingData 统计 SDK 的替身（stubs/）：账户，只写日志。
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.d(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount();
    }

    public void setAccountType(AccountType type) {
        Log.d(TalkingDataGA.TAG, "setAccountType " + type);
    }

    public void setGameServer(String gameServer) {
        Log.d(TalkingDataGA.TAG, "setGameServer " + gameServer);
    }
}
