/*
 * Callbacks for a banner ad being shown, closed with a message, or failing.
 */
package com.obrizo.listener;

public interface BannerAdListener {
  /** 展示 */
  void onShow();

  /**
   * 关闭回调
   */
  void onClose(String msg);

  /**
   * 错误信息
   */
  void onError(int code, String message);
}
