/*
 * Callbacks for a reward video's error message, granted reward, and closing.
 */
package com.obrizo.listener;

public interface RewardVideoListener {
  /**
   * 错误回调
   */
  void onError(String message);

  /**
   * 获得奖励
   */
  void onReward();

  /**
   * 广告关闭
   */
  void onClose();
}
