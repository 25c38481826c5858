package jp.co.ralmetro.navi.platform;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.RotateAndZoomOperationType;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ZoomKind;

/**
 * The interface of Touch support class for Android.<br>
 */
public class TouchControllerForAndroid {
  private static final String CATEGORY = "TouchControllerForAndroid";

  public static final String TAG = "jp.co.ralmetro.navi.platform.TouchControllerForAndroid";

  /**
   * Lazily created singleton. getInstance keeps it only if the constructor could register with
   * ApplicationController.
   */
  static TouchControllerForAndroid sInstance;
  /**
   * Set by the constructor once registration succeeds, and cleared by
   * destroyTouchControllerForAndroid.
   */
  private static boolean hasInstance = false;

  /**
   * While false, notifyMapTouchEvent consumes every event without touching the gesture state. Only
   * setIsNaviSdkActive changes it.
   */
  private static boolean isNaviSdkActive = false;

  /**
   * Guards the gesture state read and written in actionDown, actionMove and actionUp.
   */
  final Object mLock = new Object();

  /**
   * The default constructor.
   */
  private TouchControllerForAndroid() {
    // With no ApplicationController, nothing is registered and hasInstance is not set, so
    // getInstance discards this object.
    ApplicationController controller = ApplicationController.getInstance();
    if (null != controller) {
      controller.addListener(mApplicationEventListener);
      setHasInstance(true);
    }
  }


  private static synchronized void setHasInstance(Boolean registered) {
    hasInstance = registered;
  }

  static synchronized void setIsNaviSdkActive(Boolean active) {
    isNaviSdkActive = active;
  }

  /**
   * Obtain the instance of TouchController.
   * 
   * @return The instance of TouchController.
   */
  public static synchronized TouchControllerForAndroid getInstance() {
    // A null result means ApplicationController was unavailable; the next call tries again.
    if (null == sInstance) {
      sInstance = new TouchControllerForAndroid();
      if (!hasInstance) {
        sInstance = null;
      }
    }

    return sInstance;
  }

  /**
   * The interface of MapTouchEventListener class.<br>
   */
  public static abstract class MapTouchEventListener {

    /**
     * The notification of single-tapping the point of map.<br>
     * 
     * @param mapInfo : The touched map.
     * @param coord : The GeoCoordinate of tapped point.
     */
    public void onTouchedPointSelected(MapInfo mapInfo, final GeoCoordinates coord) {
    }

    /**
     * The notification of select the map elements.<br>
     * 
     * @param mapInfo : The touched map.
     * @param results : The selected map element.
     */
    public void onSelectElementsOnMap(MapInfo mapInfo, final SelectedMapElement results) {
    }

    /**
     * The notification of select the map elements.<br>
     * 
     * @param mapInfo : The touched map.
     * @param results : The list of selected map elements.
     */
    public void onSelectElementListOnMap(MapInfo mapInfo, final ArrayList<SelectedMapElement> results) {
    }

    /**
     * The notification of scroll event.<br>
     * 
     * @param mapInfo : The touched map.
     * @param e1 : The previous scroll event.
     * @param e2 : The current move event.
     * @param disX : X direction moving amount.
     * @param disY : Y direction moving amount.
     */
    public void onScroll(MapInfo mapInfo, MotionEvent e1, MotionEvent e2, float disX, float disY) {
    }

  }

  /**
   * Resets all gesture state and cancels every pending delayed runnable so none fires after
   * teardown. sInstance is not cleared, so getInstance keeps returning this object.
   */
  final void destroyTouchControllerForAndroid() {
    setIsNaviSdkActive(false);
    setHasInstance(false);
    mListeners.clear();
    mDownPointList.clear();
    mPrevScrollEvent = null;
    mTouchState = GestureState.IDLE;
    mLongPressHandler.removeCallbacks(mLongPressRunnable);
    mSingleTapHandler.removeCallbacks(mSingleTapRunnable);
    mAfterPinchTiltTwistHandler.removeCallbacks(mAfterPinchTiltTwistRunnable);
  }

  private ApplicationEventListener mApplicationEventListener = new TouchControllerNaviListener(this);

  /** The list of MapTouchListener. */
  List<MapTouchEventListener> mListeners = new ArrayList<MapTouchEventListener>();

  /**
   * Pointer id to position at the last down, or after a pointer lifted. Reference for the tap-area
   * and move-threshold checks.
   */
  HashMap<Integer, PixelCoordinates> mDownPointList = new HashMap<Integer, PixelCoordinates>();
  GestureState mTouchState = GestureState.IDLE;

  /**
   * Largest per-axis pixel distance between the first and second tap that still counts as a double
   * tap.
   */
  private static final int DOUBLE_TAP_AREA = 300;
  /**
   * Delay in ms before PinchEndRunnable leaves AFTER_PINCH_TILT_TWIST.
   */
  private static final int SCROLL_SKIP_TIME = 100;

  /**
   * Per-axis pixel movement that must be exceeded before a down becomes a scroll, pinch or
   * one-finger zoom. A move of exactly 10 px does not count; 11 px does.
   */
  private static final int MOVE_IGNORE_THRESHOLD = 10;

  private Runnable mLongPressRunnable;
  private final Handler mLongPressHandler = new Handler(Looper.getMainLooper());
  
  private Runnable mSingleTapRunnable;
  private final Handler mSingleTapHandler = new Handler(Looper.getMainLooper());

  private MotionEvent mPrevScrollEvent;
  /**
   * Half the map center's Y pixel. It bounds how far the one-finger zoom points move. Example:
   * center Y 400 gives 200, so the points start at Y 200 and 600.
   */
  private float mBaseYCoordinate;
  
  private PixelCoordinates mCenterPixel;
  private PixelCoordinates mDoubleTapCoords;


  private Runnable mAfterPinchTiltTwistRunnable;
  private final Handler mAfterPinchTiltTwistHandler = new Handler(Looper.getMainLooper());


  /**
   * Returns one point per pointer, ordered by pointer id, so rotateAndZoom sees fingers in a
   * stable order even when indices shift. Example: id 3 at index 0 and id 1 at index 1 put index
   * 1's point first.
   */
  private ArrayList<PixelCoordinates> extractCoodinates(MotionEvent event) {
    final TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();

    // Sort pointer indices by pointer id
    for (int i = 0, c = event.getPointerCount(); i < c; i++) {
      map.put(event.getPointerId(i), i);
    }

    final ArrayList<PixelCoordinates> coordinates = new ArrayList<PixelCoordinates>();
    for (final Integer i : map.values()) {
      coordinates.add(new PixelCoordinates(event.getX(i), event.getY(i)));
    }
    return coordinates;
  }

  /**
   * Ends the one-finger zoom with two points mirrored about the map center. Half the vertical drag
   * since the second tap moves them together or apart.
   */
  private void endDoubleLongPress(MapInfo info, PixelCoordinates nowCoords) {
    final float difY = mDoubleTapCoords.getY() - nowCoords.getY();
    final ArrayList<PixelCoordinates> coordinates = new ArrayList<PixelCoordinates>();
    // Example: center Y 400, base 200, drag up 100 (difY 100) gives points at Y 250 and 550.
    if((-mBaseYCoordinate <= difY/2) && (difY/2 <= mBaseYCoordinate)) {
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() - mBaseYCoordinate + difY/2));
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() + mBaseYCoordinate - difY/2));
    } else if (-mBaseYCoordinate > difY/2) {
      // Dragged down past the range: the points clamp to Y 0 and twice the center Y.
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), 0));
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY()*2));
    } else if (mBaseYCoordinate < difY/2) {
      // Dragged up past the range: both points collapse onto the center.
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY()));
      coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY()));
    }
    MapController mapController = MapController.getInstance();
    if (null != mapController) {
      mapController.rotateAndZoom(info, coordinates, RotateAndZoomOperationType.END);
    }
  }

  /**
   * Handles ACTION_DOWN and ACTION_POINTER_DOWN. Only one- and two-pointer events change state; a
   * third finger is ignored.
   */
  private void actionDown(MapInfo info, MotionEvent event) {
    final int action = event.getAction();
    final String state_s = mTouchState.toString();
    final int pointerCount = event.getPointerCount();
    synchronized (mLock) {
      final MapController mapController = MapController.getInstance();
      if (null == mapController) {
        return;
      }
      if (1 == event.getPointerCount()) { // SINGLE_DOWN
        switch (mTouchState) {
        case IDLE: {
          // The map gets an immediate down/up pair at the touch point, before any gesture is
          // known.
          mapController.onTouch(info, MotionEvent.ACTION_DOWN, (int) event.getX(), (int) event.getY());
          mapController.onTouch(info, MotionEvent.ACTION_UP, (int) event.getX(), (int) event.getY());
          idleDown(info, event);
          break;
        }
        case WAITING_SINGLE_TAP_JUDGEMENT: {
          mapController.onTouch(info, MotionEvent.ACTION_DOWN, (int) event.getX(), (int) event.getY());
          mapController.onTouch(info, MotionEvent.ACTION_UP, (int) event.getX(), (int) event.getY());

          // remove the judgement wait for SingleTap/DoubleTap judgement
          mSingleTapHandler.removeCallbacks(mSingleTapRunnable);
          // A second tap close to the first one starts a double tap
          if (isDoubleTapArea(event)) {
            mTouchState = GestureState.DOUBLE_DOWN;
            mDoubleTapCoords = new PixelCoordinates(event.getX(), event.getY());
            // Must follow isDoubleTapArea, which compares against the first tap still stored.
            saveDownPoints(info, event);
          } else {
            // Too far from the first tap: the pending single-tap judgement is dropped and this
            // starts a new single down.
            idleDown(info, event);
          }
          break;
        }
        // A finger left over after a pinch or a two-finger tap does not start a new gesture.
        case AFTER_PINCH_TILT_TWIST:
        case SINGLE_DOWN_AFTER_MULTI_DOWN:
          break;
        default: {
          break;
        }
        }

      } else if (2 == event.getPointerCount()) { // MULTI_DOWN
        // A second finger always leads to MULTI_DOWN; each case first cancels whatever its
        // previous state had pending.
        switch (mTouchState) {
        case IDLE:
        case DOUBLE_DOWN:
        case SINGLE_LONG_PRESS:
        case SINGLE_DOWN_AFTER_MULTI_DOWN: {
          saveDownPoints(info, event);
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        case SINGLE_DOWN: {
          mLongPressHandler.removeCallbacks(mLongPressRunnable);
          saveDownPoints(info, event);
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        case WAITING_SINGLE_TAP_JUDGEMENT: {
          mSingleTapHandler.removeCallbacks(mSingleTapRunnable);

          saveDownPoints(info, event);
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        case SCROLL: {
          // Ends the map scroll begun with ACTION_DOWN before switching to two fingers.
          mapController.onTouch(info, MotionEvent.ACTION_UP, (int) event.getX(), (int) event.getY());

          saveDownPoints(info, event);
          mPrevScrollEvent = null;
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        case DOUBLE_LONG_PRESS: {
          // Ends the one-finger zoom with the stored point of the first pointer found, before
          // pinch takes over.
          for (int i = 0, c = event.getPointerCount(); i < c; i++) {
            final int id = event.getPointerId(i);
            final PixelCoordinates coord = mDownPointList.get(id);
            if (null != coord) {
              endDoubleLongPress(info, coord);
              break;
            }
          }
          saveDownPoints(info, event);
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        case AFTER_PINCH_TILT_TWIST: {
          mAfterPinchTiltTwistHandler.removeCallbacks(mAfterPinchTiltTwistRunnable);
          saveDownPoints(info, event);
          mTouchState = GestureState.MULTI_DOWN;
          break;
        }
        default:
          break;
        }
      }
    }
  }
  
  /**
   * Handles ACTION_MOVE. Nothing changes until a tracked pointer moves past MOVE_IGNORE_THRESHOLD
   * from its down point.
   */
  private void actionMove(MapInfo info, MotionEvent event) {
    final int action = event.getAction();
    final String state_s = mTouchState.toString();
    final int pointerCount = event.getPointerCount();
    synchronized (mLock) {
      final MapController mapController = MapController.getInstance();
      if (null == mapController) {
        return;
      }
      switch (mTouchState) {
      case DOUBLE_DOWN: {
        if (isMoveMoreThanThreshold(event)) {
          // Starts a one-finger zoom with two points above and below the map center, each half the
          // center Y away.
          mCenterPixel = mapController.getCenterPixelCoords(info);
          mBaseYCoordinate = mCenterPixel.getY()/2;
          final ArrayList<PixelCoordinates> coordinates = new ArrayList<PixelCoordinates>();
          coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() - mBaseYCoordinate));
          coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() + mBaseYCoordinate));

          mapController.rotateAndZoom(info, coordinates, RotateAndZoomOperationType.BEGIN);

          mTouchState = GestureState.DOUBLE_LONG_PRESS;
        }
        break;
      }
      case SINGLE_DOWN: {
        if (isMoveMoreThanThreshold(event)) {
          // remove a long press
          mLongPressHandler.removeCallbacks(mLongPressRunnable);
          mTouchState = GestureState.SCROLL;
          // onTouch SCROLL_START
          mapController.onTouch(info, MotionEvent.ACTION_DOWN, (int) event.getX(), (int) event.getY());

          // Calls API method for each of HotPointTouchListener(s)
          for (final MapTouchEventListener listener : mListeners) {
            // Here mPrevScrollEvent is the down event saved by idleDown, so the first deltas are
            // measured from the touch-down.
            listener.onScroll(info, mPrevScrollEvent, event, event.getX() - mPrevScrollEvent.getX(),
                event.getY() - mPrevScrollEvent.getY());
          }
          mPrevScrollEvent = event;
        }
        break;
      }
      case SINGLE_LONG_PRESS:
      // mPrevScrollEvent must be non-null here. After a multi-down it is the pointer-up event
      // stored by actionUp.
      case SINGLE_DOWN_AFTER_MULTI_DOWN: {
        if (isMoveMoreThanThreshold(event)) {
          mTouchState = GestureState.SCROLL;

          // onTouch SCROLL_START
          mapController.onTouch(info, MotionEvent.ACTION_DOWN, (int) event.getX(), (int) event.getY());
          // Calls API method for each of HotPointTouchListener(s)
          for (final MapTouchEventListener listener : mListeners) {
            listener.onScroll(info, mPrevScrollEvent, event, event.getX() - mPrevScrollEvent.getX(),
                event.getY() - mPrevScrollEvent.getY());
          }
          mPrevScrollEvent = event;
        }
        break;
      }
      case MULTI_DOWN: {
        if (isMoveMoreThanThreshold(event)) {
          mTouchState = GestureState.PINCH_TILT_TWIST;
          // The pinch begins from the current pointer positions, not the down positions.
          mapController.rotateAndZoom(info, extractCoodinates(event), RotateAndZoomOperationType.BEGIN);
        }
        break;
      }
      case SCROLL: {
        // Scrolling follows the first pointer only.
        mapController.onTouch(info, MotionEvent.ACTION_MOVE, (int) event.getX(), (int) event.getY());
        // Calls API method for each of HotPointTouchListener(s)
        for (final MapTouchEventListener listener : mListeners) {
          listener.onScroll(info, mPrevScrollEvent, event, event.getX() - mPrevScrollEvent.getX(),
              event.getY() - mPrevScrollEvent.getY());
        }
        // In SCROLL the previous event is always an earlier move copy that nothing else holds.
        mPrevScrollEvent.recycle();
        mPrevScrollEvent = event;
        break;
      }
      case DOUBLE_LONG_PRESS: {
        // Zoom by the vertical distance moved since the double tap
        final float difY = mDoubleTapCoords.getY() - event.getY();
        final ArrayList<PixelCoordinates> coordinates = new ArrayList<PixelCoordinates>();
        // Updates only while half the drag stays within mBaseYCoordinate; beyond that the zoom
        // holds until release.
        if ((-mBaseYCoordinate <= difY/2) && (difY/2 <= mBaseYCoordinate)) {
          coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() - mBaseYCoordinate + difY/2));
          coordinates.add(new PixelCoordinates(mCenterPixel.getX(), mCenterPixel.getY() + mBaseYCoordinate - difY/2));
          mapController.rotateAndZoom(info, coordinates, RotateAndZoomOperationType.UPDATE);
        }
        break;
      }
      case PINCH_TILT_TWIST: {
        mapController.rotateAndZoom(info, extractCoodinates(event), RotateAndZoomOperationType.UPDATE);
        break;
      }
      default:
        break;
      };
    }
  }
  
  /**
   * Handles ACTION_UP and ACTION_POINTER_UP. The pointer count still includes the lifting finger,
   * so 1 means the last finger is up.
   */
  private void actionUp(MapInfo info, MotionEvent event) {
    final int action = event.getAction();
    final String state_s = mTouchState.toString();
    final int pointerCount = event.getPointerCount();
    synchronized (mLock) {
      final MapController mapController = MapController.getInstance();
      if (null == mapController) {
        return;
      }
      if (1 == event.getPointerCount()) { // The number of Pointers is 1.
        switch (mTouchState) {
        case SCROLL: {
          // onTouch SCROLL_END
          mapController.onTouch(info, MotionEvent.ACTION_UP, (int) event.getX(), (int) event.getY());
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        case SINGLE_DOWN: {
          // A lone tap is not reported yet. MapElementSelectRunnable runs after the double-tap
          // timeout unless a second down in actionDown cancels it.
          mTouchState = GestureState.WAITING_SINGLE_TAP_JUDGEMENT;
          mPrevScrollEvent = null;
          // remove the long press handler
          mLongPressHandler.removeCallbacks(mLongPressRunnable);
          // SingleTap should be judged after passing DoubleTapTimeout
          mSingleTapRunnable = new MapElementSelectRunnable(this, event, mapController, info);
          mSingleTapHandler.postDelayed(mSingleTapRunnable, ViewConfiguration.getDoubleTapTimeout());
          break;
        }

        case SINGLE_LONG_PRESS: {
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        // The runnable posted by the earlier tap still decides.
        case WAITING_SINGLE_TAP_JUDGEMENT:
          break;
        case MULTI_DOWN: {
          // Two-finger tap zooms out
          mapController.zoomMap(info, ZoomKind.ZOOM_OUT);
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        case DOUBLE_LONG_PRESS: {
          // Ends at the lift position so the final zoom matches the last drag.
          endDoubleLongPress(info, new PixelCoordinates(event.getX(), event.getY()));
          mTouchState = GestureState.IDLE;
          break;
        }
        case DOUBLE_DOWN: {
          // Double tap zooms in
          mapController.zoomMap(info, ZoomKind.ZOOM_IN);
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        case AFTER_PINCH_TILT_TWIST: {
          // Remove a runnable which changes a state for 100ms after pinch end
          mAfterPinchTiltTwistHandler.removeCallbacks(mAfterPinchTiltTwistRunnable);

          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        case SINGLE_DOWN_AFTER_MULTI_DOWN:{
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        case PINCH_TILT_TWIST: {
          mapController.rotateAndZoom(info, extractCoodinates(event), RotateAndZoomOperationType.END);
          mTouchState = GestureState.IDLE;
          mPrevScrollEvent = null;
          break;
        }
        default: {
          break;
        }
        };
      } else if (2 == event.getPointerCount()) { // The number of Pointers is 2.
        switch (mTouchState) {
        case PINCH_TILT_TWIST: {
          // One pinch finger lifted. Moves are ignored in AFTER_PINCH_TILT_TWIST, so the remaining
          // finger cannot start a scroll for SCROLL_SKIP_TIME ms.
          mapController.rotateAndZoom(info, extractCoodinates(event), RotateAndZoomOperationType.END);

          // Change state to AFTER_PINCH_TILT_TWIST after time of SCROLL_SKIP_TIME(ms)
          mTouchState = GestureState.AFTER_PINCH_TILT_TWIST;
          mAfterPinchTiltTwistRunnable = new PinchEndRunnable(this);
          mAfterPinchTiltTwistHandler.postDelayed(mAfterPinchTiltTwistRunnable, SCROLL_SKIP_TIME);

          saveDownPoints(info, event);
          // Keeps only the finger still down as the reference, by dropping the lifting pointer's
          // id.
          mDownPointList.remove(event.getPointerId(event.getActionIndex()));
          mPrevScrollEvent = event;
          break;
        }
        case MULTI_DOWN: {
          // A two-finger tap zooms out as soon as one finger lifts; the remaining finger may then
          // scroll from SINGLE_DOWN_AFTER_MULTI_DOWN.
          mapController.zoomMap(info, ZoomKind.ZOOM_OUT);
          mTouchState = GestureState.SINGLE_DOWN_AFTER_MULTI_DOWN;

          saveDownPoints(info, event);
          int index = event.getActionIndex();
          int id = event.getPointerId(index);
          mDownPointList.remove(id);
          mPrevScrollEvent = event;
          break;
        }
        default:
          break;
        }
      }
    }
  }

  /**
   * Starts a single-finger gesture. SingleDownRunnable fires after the system long-press timeout
   * unless a move, lift or second finger cancels it.
   */
  private void idleDown(MapInfo info, MotionEvent event) {
    saveDownPoints(info, event);
    mTouchState = GestureState.SINGLE_DOWN;
    mPrevScrollEvent = event;

    mLongPressRunnable = new SingleDownRunnable(this, info, event);
    mLongPressHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
  }

  /**
   * Add the listener of map touched event.<br>
   * 
   * @param listener : The listener of map touch event to be added.
   */
  public void addListener(MapTouchEventListener listener) {
    // Skips duplicates, so each listener is notified once per event.
    if ((null != mListeners) && (mListeners.indexOf(listener) < 0)) {
      mListeners.add(listener);
    }
  }

  /**
   * Remove the listener of map touched event.<br>
   * 
   * @param listener : The listener of map touch event to be removed.
   */
  public void removeListener(MapTouchEventListener listener) {
    if (null != mListeners) {
      if (-1 != mListeners.indexOf(listener)) {
        mListeners.remove(listener);
      }
    }
  }

  /**
   * This method supports to notify touch event.
   * 
   * @param info : Target map.
   * @param event : The event of touch.
   * 
   * @return <code>true</code> when a caller should return true.
   */
  public boolean notifyMapTouchEvent(MapInfo info, MotionEvent event) {
    final int action = event.getActionMasked();
    // Returns true in every path, so the caller always consumes the event.
    if (!isNaviSdkActive) { // checking if NaviSDK ready to handle touch
      return true;
    }
    // Handlers work on a copy because mPrevScrollEvent keeps references beyond this call.
    final MotionEvent mutableEvent = MotionEvent.obtain(event);
    switch (mutableEvent.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      actionDown(info, mutableEvent);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
      actionUp(info, mutableEvent);
      break;
    case MotionEvent.ACTION_MOVE:
      actionMove(info, mutableEvent);
      if (mutableEvent != mPrevScrollEvent) {
        mutableEvent.recycle();
      }
      break;
    default:
      break;
    }
    return true;
  }

  /**
   * Both of the distance from selected point and it of past point should be
   * less than the value of DOUBLE_TAP_AREA in case of DOUBLE_DOWN.<br>
   * 
   * @return <code>TRUE</code> in case that it is in Double tap area <code>FALSE</code> otherwise.
   */
  private boolean isDoubleTapArea(MotionEvent e) {
    // Each axis is checked separately, so the area is a square. A per-axis offset of 300 passes;
    // 301 fails.
    for (final PixelCoordinates coord : mDownPointList.values()) {
      if ((e.getX() - coord.getX() > DOUBLE_TAP_AREA) || (coord.getX() - e.getX() > DOUBLE_TAP_AREA) || (e.getY() - coord.getY() > DOUBLE_TAP_AREA)
          || (coord.getY() - e.getY() > DOUBLE_TAP_AREA)) {
        return false;
      }
    }
    return true;
  }

  /**
   * If the difference of distance from selected point and it of past point exceeds a MOVE_IGNORE_THRESHOLD.<br>
   * 
   * @param e : Selected motion event.
   * 
   * @return <code>true</code> when a caller, there is large differences with the currently selected
            <code>PixelCoordinates</code> in the selected motion event.
   */
  private boolean isMoveMoreThanThreshold(MotionEvent e) {
    // Pointers with no stored down point are skipped. With none tracked the result is false.
    for (int i = 0, c = e.getPointerCount(); i < c; i++) {
      int id = e.getPointerId(i);
      PixelCoordinates coord = mDownPointList.get(id);
      if (null != coord) {
        if ((e.getX(i) - coord.getX() > MOVE_IGNORE_THRESHOLD) || (coord.getX() - e.getX(i) > MOVE_IGNORE_THRESHOLD)
            || (e.getY(i) - coord.getY() > MOVE_IGNORE_THRESHOLD) || (coord.getY() - e.getY(i) > MOVE_IGNORE_THRESHOLD)) {
          return true;
        }
      }
    }
    return false;
  }

  private void saveDownPoints(MapInfo info, MotionEvent event) {
    int cnt = event.getPointerCount();
    // Replaces every stored point, so ids no longer present are dropped.
    mDownPointList.clear();
    for (int i = 0; i < cnt; i++) {
      int down_id = event.getPointerId(i);
      mDownPointList.put(down_id, new PixelCoordinates(event.getX(i), event.getY(i)));
    }
  }

}
