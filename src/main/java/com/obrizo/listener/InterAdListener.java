/*
 * Callbacks for an ad's display, click, user dismissal, and error code with message.
 */
package com.obrizo.listener;

public interface InterAdListener {

  /**
   * 展示广告时回调
   */
  void onAdShow();

  /**
   * 广告被点击时回调
   */
  void onAdClicked();

  /**
   * 广告被用户关闭时回调
   */
  void onAdDismiss();

  /**
   * 广告错误时回调
   */
  void onError(int code, String message);
}
