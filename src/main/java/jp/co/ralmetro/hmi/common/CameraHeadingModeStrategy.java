/*
 * Callbacks through which the map's heading mode is driven. One is called when the mode changes,
 * one when the compass is clicked, and one resets the mode to a default. The change and reset
 * calls also pass the icon menu fragment, and the reset call passes a view rotation.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.navi.CameraHeadingModeType;

/**
 * 地図モード制御インターフェース
 *
 */
public interface CameraHeadingModeStrategy {

  /**
   * 地図モードが変更されたとき
   *
   * @param cameraHeadingModeType 地図モード種別
   */
  public void onCameraHeadingModeChanged(CameraHeadingModeType cameraHeadingModeType, IconMenuFragment iconMenuFragment);

  /**
   * コンパスをクリックしたとき
   *
   * @param cameraHeadingModeType 地図モード種別
   */
  public void onClickCompass(CameraHeadingModeType cameraHeadingModeType);

  public void setCameraHeadingModeTypeToDefault(CameraHeadingModeType defaultMode, int viewRotation, IconMenuFragment iconMenuFragment);
}
