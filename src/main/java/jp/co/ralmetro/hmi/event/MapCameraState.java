package jp.co.ralmetro.hmi.event;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;

/**
 * Holds camera settings for the normal map and, separately, for demo mode. While demo mode is on,
 * most setters return early and leave the normal map data and heading modes unchanged.
 */
public class MapCameraState {

	/**
	 * HmiModeの列挙体 <br>
	 * 実際のヘディングアップ、ノースアップ状態遷移はマップデータのヘディングタイプで操作される
	 */
	public enum HmiMode {
	NORTH_UP_HMI,
	HEADING_UP_HMI,
	/**
	 * ヘディングタイプ変更時に自車マーク表示モードを更新しない
	 */
	FREE_UP_HMI
	}

	/**
	 * 排他オブジェクト
	 */
	private final Object lock = new Object();

	private MapData mapData;
	private MapData demoMapData = null;

	/**
	 * 非案内時の自車マーク表示モード
	 */
	private CameraHeadingModeType normalHeadingMode = CameraHeadingModeType.NORTH_UP;

	/**
	 * 案内時の自車マーク表示モード
	 */
	private CameraHeadingModeType guidanceHeadingMode = CameraHeadingModeType.NORTH_UP;

	/**
	 * HMIモード
	 */
	private HmiMode hmiMode = HmiMode.NORTH_UP_HMI;

	/**
	 * 案内時のHMIモード
	 */
	private HmiMode guidanceHmiMode = HmiMode.NORTH_UP_HMI;


	/**
	 * 地図回転可能 true:可 false:不可
	 */
	private boolean enabled = true;

	/**
	 * デモモード
	 */
	private boolean demoMode = false;

	/**
	 * 地図モードロック
	 */
	private boolean locked = false;

	/**
	 * 地図ユーザー操作
	 */
	public boolean userOperating = false;

	/**
	 * コンストラクタ
	 */
	public MapCameraState() {
		mapData = MapData.create();
	}

	/**
	 * デモモード開始時の地図データをクリアする
	 */
	public void clearDemoMapData() {
		demoMapData = null;
	}


	/**
	 * 地図ロックを設定する
	 *
	 * @param locked trueでロック、falseで解除
	 */
	public void setLocked(boolean locked) {
		synchronized (lock) {
			this.locked = locked;
		}
	}

	/**
	 * デモモードかどうかを設定する
	 *
	 * @param demoMode trueでデモモード、falseで解除
	 */
	public void setDemoMode(boolean demoMode) {
		synchronized (lock) {
			this.demoMode = demoMode;
		}
	}

	/**
	 * ユーザ操作状態を設定する
	 *
	 * @param userOperating trueで操作中、falseで解除
	 */
	public void setUserOperating(boolean userOperating) {
		this.userOperating = userOperating;
	}

	/**
	 * 地図回転可能を取得する
	 *
	 * @return trueで可能、falseで不可
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * 傾けているか
	 *
	 * @return true: 傾けている false: 傾けてない
	 */
	public Boolean isTilted() {
		synchronized (lock) {
			if (mapData == null)
				return false;

			// A tilt of exactly 90 counts as flat, and any other angle counts as tilted. This
			// reads the normal map data even in demo mode.
			if (90 == mapData.getTiltAngle())
				return false;
			else
				return true;
		}
	}

	/**
	 * デモモードかどうかを取得する
	 *
	 * @return trueでデモモード、falseで解除
	 */
	public boolean isDemoMode() {
		synchronized (lock) {
			return demoMode;
		}
	}

	/**
	 * 地図データを取得する
	 *
	 * @return MapDataオブジェクト
	 */
	public MapData getMapData() {
		synchronized (lock) {
			if (demoMode) {
				// The demo copy is fetched once and kept until clearDemoMapData or updateMapData
				// replaces it.
				if (demoMapData == null) {
					demoMapData = EventManager.getInstance().requestGetMapData();
				}
				if (demoMapData == null) {
					return null;
				}
				// These four values are forced on every call, so follow mode, heading or tilt set
				// on the returned demo copy last only until the next call.
				demoMapData.setFollowCarMode(false);
				demoMapData.setHeadingType(HeadingType.CONSTANT_ANGLE);
				demoMapData.setCameraHeadingAngle(0);
				demoMapData.setTiltAngle(90);

				return demoMapData;
			} else {
				return this.mapData;
			}
		}
	}

	/**
	 * Writes the stored heading mode of the current guidance state back into the map data, so a
	 * heading that a screen set on the shared map data directly does not outlive that screen.
	 * Does nothing in demo mode.
	 */
	public void restoreCameraState() {
		synchronized (lock) {
			boolean guidance = EventManager.GuidanceMode.GUIDANCE == EventManager.getInstance().getGuidanceMode();
			applyCameraHeadingMode(getHeadingMode(guidance));
		}
	}

	/**
	 * ガイダンス向けのマップデータの更新処理
	 * HeadingMode、HeadingType、HeadingAngleなどパラメータの調整
	 */
	public void prepareMapDataForGuidance() {
		HmiLog.traceIn();
		synchronized (lock) {
			if (mapData == null) {
				HmiLog.traceOut("mapData is null at prepareMapDataForGuidance");
				return;
			}

			mapData.setCameraHeadingAngle(0);

			// ヘディングタイプを設定
			HeadingType headingType = EventManager.getInstance().getViewState().getHeadingType(true);
			// The same heading type is also recorded as the guidance heading mode below, unless demo
			// mode, demo guidance or FREE_UP_HMI stops it.
			mapData.setHeadingType(headingType);

			// ガイダンス中は強制的に自車マークが移動する
			mapData.setFollowCarMode(true);

			// 自車マーク表示設定を更新
			applyHeadingType(headingType, true);
		}

		HmiLog.traceOut();
	}

	/**
	 * MapDataを更新する
	 *
	 * @param mapData 新MapDataオブジェクト
	 */
	public void updateMapData(MapData mapData, Boolean guidance) {
		synchronized (lock) {
			// A null argument is ignored and the current data is kept.
			if (mapData == null)
				return;

			// In demo mode only the demo copy is replaced, and the heading modes stay as they are.
			if (demoMode) {
				demoMapData = mapData;
			} else {
				this.mapData = mapData;
				applyHeadingType(mapData.getHeadingType(), guidance);
			}
		}
	}

	/**
	 * 現在地を取得する
	 *
	 * @return GeoCoordinatesオブジェクトが返す
	 */
	public GeoCoordinates getCurrentCoordinates() {
		synchronized (lock) {
			MapData data = EventManager.getInstance().requestGetMapData();
			if (data != null) {
				// In demo mode setCoordinates returns early, so the result is whatever the normal
				// map data already holds.
				setCoordinates(data.getCoordinates());
			}
			return mapData.getCoordinates();
		}
	}

	/**
	 * 地図追従モードを設定する
	 *
	 * @param enabled trueで追従、falseで非追従
	 */
	public void setFollowCarMode(boolean enabled) {
		synchronized (lock) {
			// The lock flag blocks only follow mode and camera heading angle. Tilt, heading type
			// and scale still change.
			if (locked)
				return;

			this.mapData.setFollowCarMode(enabled);
		}
	}

	/**
	 * 地図回転可能を設定する
	 *
	 * @param enabled trueで可能、falseで不可
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 非案内時の自車マーク表示モードを設定する
	 *
	 * @param normalHeadingMode 非案内時の自車マーク表示モード
	 */
	public void setNormalHeadingMode(CameraHeadingModeType normalHeadingMode) {
		synchronized (lock) {
			if (demoMode)
				return;

			this.normalHeadingMode = normalHeadingMode;
			// The mode is written into the map data at once, whether or not guidance is active.
			applyCameraHeadingMode(normalHeadingMode);
		}
	}

	/**
	 * 案内時の自車マーク表示モードを設定する
	 *
	 * @param camera 案内時の自車マーク表示モード
	 */
	public void setGuidanceHeadingMode(CameraHeadingModeType camera) {
		synchronized (lock) {
			if (demoMode)
				return;

			this.guidanceHeadingMode = camera;
			applyCameraHeadingMode(camera);
		}
	}

	/**
	 * 渋滞・工事・規制アイコン描画を設定する
	 *
	 * @param visible true: 描画 false: 描画なし
	 */
	public void setTrafficIconVisible(boolean visible) {
		synchronized (lock) {
			mapData.setVisibilityTrafficIcon(visible);
		}
	}

	/**
	 * 案内時のHMIモードを取得する
	 *
	 * @return HMIモード
	 */
	public HmiMode getGuidanceHmiMode() {
		synchronized (lock) {
			return this.guidanceHmiMode;
		}
	}

	/**
	 * 非案内時のHMIモードを取得する
	 *
	 * @return HMIモード
	 */
	public HmiMode getHmiMode() {
		synchronized (lock) {
			return this.hmiMode;
		}
	}

	/**
	 * HeadingModeを取得する
	 *
	 * @param guidanceMode 案内中であればtrue
	 * @return CameraHeadingModeType
	 */
	public CameraHeadingModeType getHeadingMode(Boolean guidanceMode) {
		synchronized (lock) {
			if (guidanceMode) {
				return this.guidanceHeadingMode;
			} else {
				return this.normalHeadingMode;
			}
		}
	}

	/**
	 * 案内時のHmiModeを設定する
	 *
	 * @param hmiMode 案内時のHMIモード
	 */
	public void setGuidanceHmiMode(HmiMode hmiMode) {
		synchronized (lock) {
			this.guidanceHmiMode = hmiMode;
		}
	}

	/**
	 * 地図の傾き角を設定する
	 *
	 * @param value 地図の傾き角
	 */
	public void setTiltAngle(int value) {
		synchronized (lock) {
			if (demoMode)
				return;

			mapData.setTiltAngle(value);
		}
	}

	/**
	 * HMIモードを設定する
	 *
	 * @param hmiMode HMIモード
	 */
	public void setHmiMode(HmiMode hmiMode) {
		synchronized (lock) {
			this.hmiMode = hmiMode;
		}
	}

	/**
	 * 地図回転角度を設定する
	 *
	 * @param value 地図回転角度
	 */
	public void setCameraHeadingAngle(int value) {
		synchronized (lock) {
			if (demoMode)
				return;

			if (!locked) {
				mapData.setCameraHeadingAngle(value);
			}
		}
	}

	/**
	 * ヘディングタイプを更新する
	 *
	 * @param headingType 変更後のヘディングタイプ
	 * @param guidanceMode 案内中であればtrue
	 */
	public void updateHeadingType(HeadingType headingType, Boolean guidanceMode) {
		synchronized (lock) {
			if (demoMode) {
				return;
			}

			// Ignored when the type is unchanged or the map is not following the car.
			if ((mapData.getHeadingType() != headingType) && (mapData.getFollowCarMode())) {
				mapData.setHeadingType(headingType);
				applyHeadingType(headingType, guidanceMode);
			}
		}
	}

	/**
	 * 地図縮尺をを設定する
	 *
	 * @param directScale 地図縮尺
	 * @param cause 変更要因
	 */
	public void applyDirectScale(DirectScale directScale, ScaleChangedCause cause) {
		synchronized (lock) {
			// Only non-automatic scale changes are applied. In demo mode they go to the demo copy,
			// whose scale getMapData does not reset.
			if (ScaleChangedCause.AUTOMATIC == cause) {
				return; // 自動変更は適用しない。
			}

			MapData mapData = getMapData();
			mapData.setDirectScale(directScale);
		}
	}

	/**
	 * 地理座標を設定する
	 *
	 * @param coordinates 地理座標
	 */
	public void setCoordinates(GeoCoordinates coordinates) {
		synchronized (lock) {
			if (demoMode)
				return;

			this.mapData.setCoordinates(coordinates);
		}
	}


	/**
	 * 交通流表示設定を適用する
	 *
	 * @param setting 渋滞・規制・工事表示の設定
	 */
	public void setTrafficFlowVisibility(TrafficFlowVisibilitySettings setting) {
		synchronized (lock) {
			this.mapData.setVisibilityTrafficFlows(setting);
		}
	}

	/**
	 * 案内中かどうかを判定してヘディングタイプを取得する
	 *
	 * @param guidanceMode 案内中であればtrue
	 * @return ヘディングタイプ
	 */
	public HeadingType getHeadingType(boolean guidanceMode) {
		synchronized (lock) {
			if (demoMode)
				return HeadingType.CONSTANT_ANGLE;

			CameraHeadingModeType modeType = getHeadingMode(guidanceMode);

			// NORTH_UP and any other mode give CONSTANT_ANGLE. Only HEADING_UP gives TRACK_UP.
			if (CameraHeadingModeType.NORTH_UP == modeType) {
				return HeadingType.CONSTANT_ANGLE;
			} else if (CameraHeadingModeType.HEADING_UP == modeType) {
				return HeadingType.TRACK_UP;
			} else {
				return HeadingType.CONSTANT_ANGLE;
			}
		}
	}

	/**
	 * ヘディングタイプから自車マーク表示モードを更新する
	 *
	 * @param headingType ヘディングタイプ
	 * @param guidanceMode true: 案内中
	 */
	private void applyHeadingType(HeadingType headingType, Boolean guidanceMode) {
		// This is the reverse of applyCameraHeadingMode: it changes only the stored heading mode,
		// never the map data. TRACK_UP becomes HEADING_UP, and every other type becomes NORTH_UP.
		if (demoMode)
			return;

		if (EventManager.GuidanceMode.DEMO_GUIDANCE == EventManager.getInstance().getGuidanceMode())
			return;

		if (hmiMode == HmiMode.FREE_UP_HMI)
			return;

		CameraHeadingModeType modeType = CameraHeadingModeType.NORTH_UP;
		if (HeadingType.TRACK_UP == headingType)
			modeType = CameraHeadingModeType.HEADING_UP;

		if (guidanceMode)
			this.guidanceHeadingMode = modeType;
		else
			this.normalHeadingMode = modeType;
	}



	/**
	 * CameraHeadingModeTypeをマップデータに適用する
	 *
	 * @param modeType HeadingModeのタイプ
	 */
	private void applyCameraHeadingMode(CameraHeadingModeType modeType) {
		if (demoMode)
			return;

		if (mapData != null) {
			HeadingType headingType = HeadingType.CONSTANT_ANGLE;
			// Any mode other than HEADING_UP, null included, ends up CONSTANT_ANGLE.
			if (CameraHeadingModeType.NORTH_UP == modeType)
				headingType = HeadingType.CONSTANT_ANGLE;
			else if (CameraHeadingModeType.HEADING_UP == modeType)
				headingType = HeadingType.TRACK_UP;

			mapData.setHeadingType(headingType);
		}
	}

	// The names below are the ones other screens call; each hands on to the member above it.
	public void setNonGuidanceHeadingMode(CameraHeadingModeType mode) { setNormalHeadingMode(mode); }
	public CameraHeadingModeType getCameraHeadingMode(Boolean guidanceMode) { return getHeadingMode(guidanceMode); }
	public void setMapData(MapData mapData, Boolean guidance) { updateMapData(mapData, guidance); }
	public GeoCoordinates getCurrentPosition() { return getCurrentCoordinates(); }
	public void saveFocusPointCoordinate(GeoCoordinates coordinates) { setCoordinates(coordinates); }
	public void setFollowCarRequested(boolean enabled) { setFollowCarMode(enabled); }
	public GeoCoordinates getCenterCoordinates() { return getCurrentCoordinates(); }
	public GeoCoordinates getMapCoordinates() { return getCurrentCoordinates(); }
	public boolean isTilt3D() { return isTilted(); }
	public boolean hasMapData() { return getMapData() != null; }
}
