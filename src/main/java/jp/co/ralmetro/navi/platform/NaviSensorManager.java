/*
 * Forwards Android sensor readings to native code, translating interface sensor ids 7–14 to
 * Android sensor types through sensorList. Native code calls onSensorCallbackRegistration to start
 * or stop a sensor. Each started id is kept in mUseSensorHash, so pause can stop a listener while
 * keeping its id and resume can restart it. onSensorChanged dispatches on sensor type to one of
 * four native notify methods, adding the display rotation for magnetic and accelerometer data.
 * setContext must be called before any sensor is started, since start reads the sensor service
 * from the context.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Surface;

import java.util.HashSet;
import java.util.Set;

class NaviSensorManager implements SensorEventListener {

	private static final NaviSensorManager sInstance = new NaviSensorManager();

	private static final String TAG = "NaviSensorManager";
	private Context mContext;
	private SensorManager mSensorManager = null;
	private Sensor mSignificantMotion = null;
	private boolean bStarted = false;

	/**
	 * Ids whose listeners are active or paused. Pausing stops the listener but keeps the id so
	 * resume can restart it.
	 */
	private Set<Integer> mUseSensorHash = new HashSet<>();

	/**
	 * Id minus 7 indexes sensorList, so these ids must stay consecutive and in the array's order.
	 */
	private static final int SPAL_IF_SENSOR_A_ACCELER = 7; /* 加速度
														 * : ACCELEROMETER */
	private static final int SPAL_IF_SENSOR_A_GAME_ROTATION = 8; /*
																 * ゲーム回転
																 * : GAME_ROTATION_VECTOR
																 */
	private static final int SPAL_IF_SENSOR_A_GRAVITY = 9; /* 重力 : GRAVITY */
	private static final int SPAL_IF_SENSOR_A_GYROSCOPE = 10; /* ジャイロ
															 * : GYROSCOPE */
	private static final int SPAL_IF_SENSOR_A_LINEAR_ACCELERATION = 11; /*
																		 * 線形加速度
																		 * :
																		 * LINEAR
																		 * _ACCELERATION
																		 */
	private static final int SPAL_IF_SENSOR_A_MAGNETIC_FIELD = 12; /*
																 * 地磁気 :
																 * MAGNETIC_FIELD
																 */
	private static final int SPAL_IF_SENSOR_A_ROTATION_VEC = 13; /* 回転 :
																 * ROTATION_VECTOR
																 */
	private static final int SPAL_IF_SENSOR_A_PRESSURE = 14; /* 気圧 :
														 * PRESSURE */

	private static final int SPAL_IF_SENSOR_UNKNOW = 0;

	// SPAL_IF_SENSOR_A_ACCELER からの順に対応するAndroidのセンサー種別
	private final int[] sensorList = { Sensor.TYPE_ACCELEROMETER,
			Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_GRAVITY,
			Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LINEAR_ACCELERATION,
			Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR,
			Sensor.TYPE_PRESSURE

	};


	private NaviSensorManager() {
		super();
		this.activateSNSObject();
	}

	private static final int ORIENTATION_TYPE_PORTRAIT = 0;
	private static final int ORIENTATION_TYPE_PORTRAIT_UPSIDEDOWN = 1;
	private static final int ORIENTATION_TYPE_LANDSCAPE_LEFT = 2;
	private static final int ORIENTATION_TYPE_LANDSCAPE_RIGHT = 3;

	public static NaviSensorManager getInstance() {
		return sInstance;
	}

	/**
	 * Maps display rotation to native orientation codes: 90 degrees gives landscape right (3), 270
	 * gives landscape left (2), and any other value gives portrait.
	 */
	private int getRotation(Context myContext) {
		DisplayManager displayManager = (DisplayManager) myContext
				.getSystemService(Context.DISPLAY_SERVICE);

		Display d = displayManager.getDisplay(Display.DEFAULT_DISPLAY);

		int rotation = d.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return ORIENTATION_TYPE_PORTRAIT;

		case Surface.ROTATION_90:
			return ORIENTATION_TYPE_LANDSCAPE_RIGHT;

		case Surface.ROTATION_180:
			return ORIENTATION_TYPE_PORTRAIT_UPSIDEDOWN;

		case Surface.ROTATION_270:
			return ORIENTATION_TYPE_LANDSCAPE_LEFT;
		}

		return ORIENTATION_TYPE_PORTRAIT;
	}

	private void updateSensorNotify(SensorEvent event) {

		event.sensor.getType();

		switch (event.sensor.getType()) {

		case Sensor.TYPE_MAGNETIC_FIELD: {

			this.notify3DOrientSensorData(SPAL_IF_SENSOR_A_MAGNETIC_FIELD,
					event.accuracy, event.values[0], event.values[1],
					event.values[2], getRotation(mContext), event.timestamp);

		}
			break;

		case Sensor.TYPE_ACCELEROMETER: {

			this.notify3DOrientSensorData(
					SPAL_IF_SENSOR_A_ACCELER,
					event.accuracy,
					event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					getRotation(mContext), event.timestamp);

		}

			break;

		case Sensor.TYPE_GYROSCOPE:
			this.notify3DSensorData(SPAL_IF_SENSOR_A_GYROSCOPE, event.accuracy,
					event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					event.timestamp);

			break;

		case Sensor.TYPE_LINEAR_ACCELERATION:
			this.notify3DSensorData(
					SPAL_IF_SENSOR_A_LINEAR_ACCELERATION, event.accuracy,
					event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					event.timestamp);

			break;

		case Sensor.TYPE_ROTATION_VECTOR:
			// Passes five rotation-vector components. The game rotation case below passes four and
			// -1.0 in the fifth place.
			this.notifyRotationVectorSensorData(SPAL_IF_SENSOR_A_ROTATION_VEC,
					event.accuracy,
					event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					event.values[3],
					event.values[4],
					event.timestamp);

			break;

		case Sensor.TYPE_GAME_ROTATION_VECTOR:
			this.notifyRotationVectorSensorData(SPAL_IF_SENSOR_A_GAME_ROTATION,
					event.accuracy, event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					event.values[3], -1.0, event.timestamp);

			break;

		case Sensor.TYPE_GRAVITY:
			this.notify3DSensorData(SPAL_IF_SENSOR_A_GRAVITY, event.accuracy,
					event.values[0],// x
					event.values[1],// y
					event.values[2],// z
					event.timestamp);

			break;

		case Sensor.TYPE_PRESSURE:
			this.notifyPressureSensorData(SPAL_IF_SENSOR_A_PRESSURE,
					event.accuracy,
					event.values[0],
					event.timestamp);

			break;

		default:
			break;

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {


	}

	public void onSensorCallbackRegistration(int sensorType, boolean regFlag) {
		if (regFlag)
			startSensorListener(sensorType);
		else
			stopSensorListener(sensorType);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		this.updateSensorNotify(event);

	}

	public void pauseAllSensorListener() {
		// Iterates over a copy because pausing removes and re-adds each id in the live set.
		Set<Integer> sensorSet = new HashSet<>(this.mUseSensorHash);
		for (int sensorId : sensorSet) {
			this.pauseSensorListener(sensorId);

		}
	}

	/**
	 * Ids below 7, including 0, are ignored. The id is re-added because stopSensorListener removed
	 * it.
	 */
	public void pauseSensorListener(int sensorType) {
		if (mContext == null || sensorType < SPAL_IF_SENSOR_A_ACCELER)
			return;
		this.stopSensorListener(sensorType);
		this.mUseSensorHash.add(sensorType);

	}

	public void resumeAllSensorListener() {
		// Iterates the live set directly. startSensorListener only re-adds ids already present, so
		// the set's contents do not change during the loop.
		for (Integer sensorId : this.mUseSensorHash) {
			this.resumeSensorListener(sensorId);

		}

	}

	public void resumeSensorListener(int sensorType) {
		if (mContext == null || sensorType < SPAL_IF_SENSOR_A_ACCELER)
			return;
		this.startSensorListener(sensorType);

	}

	public synchronized void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Looks up the SensorManager on each call and stores it; stopSensorListener does nothing until
	 * a start has stored one. The id is recorded even when the device has no such sensor. For
	 * example, id 10 maps to sensorList[3], the gyroscope.
	 */
	public void startSensorListener(int sensorType) {
		if (sensorType == SPAL_IF_SENSOR_UNKNOW)
			return;
		this.mSensorManager = (SensorManager) this.mContext
				.getSystemService(Context.SENSOR_SERVICE);

		if (this.mSensorManager == null) {
			return;
		}

		Sensor sensorObj = this.mSensorManager.getDefaultSensor(this.sensorList[sensorType
				- SPAL_IF_SENSOR_A_ACCELER]);

		/* 100ms */

		if (sensorObj != null) {



			// 100000 microseconds is a 100 ms sampling period.
			this.mSensorManager.registerListener(NaviSensorManager.this,
					sensorObj, 100000);

		}

		this.mUseSensorHash.add(sensorType);

	}

	public void stopSensorListener(int sensorType) {
		if (this.mSensorManager == null)
			return;

		// Id 0 unregisters every listed sensor type and clears all recorded ids.
		if (sensorType == SPAL_IF_SENSOR_UNKNOW) {
			for (int i = 0; i < this.sensorList.length; i++) {

				this.mSensorManager.unregisterListener(NaviSensorManager.this,
						this.mSensorManager.getDefaultSensor(this.sensorList[i]));
			}
			this.mUseSensorHash.clear();
		} else {

			this.mSensorManager.unregisterListener(NaviSensorManager.this,
					this.mSensorManager.getDefaultSensor(this.sensorList[sensorType
							- SPAL_IF_SENSOR_A_ACCELER]));

		}

		this.mUseSensorHash.remove(sensorType);
	}

	private native void activateSNSObject();

	public native void notify3DOrientSensorData(int sensorID, int accuracy,
			double oritentx, double orientxy, double orientyz,
			int orientation_type, long timeStamp);

	public native void notify3DSensorData(int sensorID, int accuracy, double x,
			double y, double z, long timeStamp);

	public native void notifyPressureSensorData(int sensorID, int accuracy,
			double pressure, long timeStamp);

	public native void notifyRotationVectorSensorData(int sensorID,
			int accuracy, double param1, double param2, double param3,
			double param4, double param5, long timeStamp);

}
