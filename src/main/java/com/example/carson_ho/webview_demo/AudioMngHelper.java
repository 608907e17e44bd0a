/*
 * Reads and sets the media stream volume as a 0–100 percentage, converting between percent and the
 * device's volume steps through the stream's maximum index.
 */
package com.example.carson_ho.webview_demo;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量工具类
 * <p/>
 * Description：以百分比读写媒体音量，每次调节一格
 */
public class AudioMngHelper {

    private AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 音量加一格
     *
     * @return 调节后的音量百分比（0~100）
     */
    public int addVoice100() {
        // Computes the percent for one step above the current index; e.g. index 7 of max 15 gives
        // round(8 * 100 / 15) = 53.
        return toPercent(getIndex() + 1);
    }

    /**
     * 音量减一格
     *
     * @return 调节后的音量百分比（0~100）
     */
    public int subVoice100() {
        return toPercent(getIndex() - 1);
    }

    /**
     * 设置媒体音量
     *
     * @param percent 音量百分比（0~100）
     */
    public void setVoice100(int percent) {
        // percent * getMax() is int math before dividing by 100f; e.g. 50% of max 15 gives
        // round(7.5) = 8.
        int index = Math.round(percent * getMax() / 100f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private int getIndex() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int getMax() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int toPercent(int index) {
        int percent = Math.round(index * 100f / getMax());
        // Clamping keeps out-of-range steps in 0..100; e.g. index -1 of 15 gives round(-6.67) =
        // -7, returned as 0.
        return Math.max(0, Math.min(100, percent));
    }
}
