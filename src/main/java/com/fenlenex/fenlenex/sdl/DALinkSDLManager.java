/*
 * Keeps one connection to an SDL head unit and adapts the SDL library to the DALinkManager
 * interface. connect stores the app identity and starts DALinkSDLService through connectImpl, and
 * the manager only counts as connected once onConnected hands it a live SdlManager. The
 * package-private on... callbacks receive connection, presenter, touch, vehicle and streaming
 * events and pass them on through the notify... methods. Requests such as audio navigation,
 * keyboard, dialogs, haptic regions and video presentation are turned into SDL RPCs or
 * stream-manager calls on that SdlManager, and most of them dereference it without a null check,
 * so they need a prior onConnected.
 */
package com.fenlenex.fenlenex.sdl;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlenex.fenlenex.Constant;
import com.fenlenex.fenlenex.DALinkController;
import com.fenlenex.fenlenex.DALinkManager;
import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.SdlManager;
import com.smartdevicelink.managers.screen.SoftButtonObject;
import com.smartdevicelink.managers.screen.SoftButtonState;
import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.Alert;
import com.smartdevicelink.proxy.rpc.HapticRect;
import com.smartdevicelink.proxy.rpc.OnButtonEvent;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.PerformInteraction;
import com.smartdevicelink.proxy.rpc.Rectangle;
import com.smartdevicelink.proxy.rpc.SendHapticData;
import com.smartdevicelink.proxy.rpc.SoftButton;
import com.smartdevicelink.proxy.rpc.TTSChunk;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.InteractionMode;
import com.smartdevicelink.proxy.rpc.enums.LayoutMode;
import com.smartdevicelink.proxy.rpc.enums.SpeechCapabilities;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DALinkSDLManager extends DALinkManager {
    /**
     * Single shared instance, created lazily by getInstance and discarded by init.
     */
    private static DALinkSDLManager sInstance = null;
    SdlManager mSdlManager = null;
    private HMILevel mHmiStatus = null;
    private boolean mInitSquenceCompleted = false;
    private Size mScreenSize = null;
    private String mECode;
    /**
     * Moves from NONE to SEARCHING_FOR_CONNECTION inside connectImpl and to CONNECTED in
     * onConnected. It goes back to NONE in disconnect, in onDisconnected, and at the end of
     * connectImpl when it is not yet CONNECTED.
     */
    public DALinkManager.State mState = DALinkManager.State.NONE;
    /**
     * Set by connect and never cleared in this class; connectImpl does nothing while it is false.
     */
    public boolean isSDLConnected = false;
    public boolean isSDLConnectionResult = false;
    private Display mDisplay;
    /**
     * View handed to startPresentation before a presenter exists, held until onPresenterPrepared
     * installs it.
     */
    private View mViewForPresenter;
    /**
     * Updated by onPresenterPreparingStatusChanged; startPresentation reads it only to log when no
     * presenter is preparing.
     */
    private boolean mPresenterPreparing;

    /**
     * Disconnects and drops the current instance so the next getInstance builds a fresh manager
     * with all state reset.
     */
    public static void init() {
        if(sInstance != null) {
            sInstance.disconnect();
            sInstance = null;
        }
    }

    /**
     * Lazy creation with no locking, so the first call creates the instance and every later call
     * returns that same object until init clears it.
     */
    public static DALinkSDLManager getInstance() {
        if(sInstance == null) {
            sInstance = new DALinkSDLManager();
        }

        return sInstance;
    }

    private DALinkSDLPresenter mPresenter;

    /*
     * SDLライブラリの接続
     * このメソッドの時点では接続を行うだけで、結果がわかるのは非同期になる
     *
     * @param context    アプリケーションコンテキスト
     * @param applicationId アプリケーションID（SDL管理用）
     * @param applicationName アプリケーション名
     * @param applicationIconId アイコンのリソースID
     */
    @Override
    public void connect(Context context, String applicationId, String applicationName, int applicationIconId) {
        Log.d("SDLManager", "connect started. ");
        // The application id, name and icon resource id are written to default shared preferences
        // under fixed keys before the service is started.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DALinkSDLService.extra.APP_ID", applicationId);
        editor.putString("DALinkSDLService.extra.APP_NAME", applicationName);
        editor.putInt("DALinkSDLService.extra.APP_LOGO_RES_ID", applicationIconId);
        editor.apply();

        DALinkSDLReceiver.queryForConnectedService(context);
        // Must be true before connectImpl runs, because connectImpl returns early without it.
        isSDLConnected = true;
        Intent intent = new Intent();
        connectImpl(context, intent);
    }

    /**
     * Starts DALinkSDLService with the given intent, but only from state NONE and after connect
     * has set isSDLConnected. A second call while a search is running is ignored.
     */
    public void connectImpl(Context context, Intent intent) {
        if (mState != DALinkManager.State.NONE) {
            Log.d("DALinkSDLManager", "mState is not NONE. mState: "+mState);
            return;
        }
        if (!isSDLConnected) {
            Log.d("DALinkSDLManager", "isSDLConnected: "+isSDLConnected);
            return;
        }

        mState = DALinkManager.State.SEARCHING_FOR_CONNECTION;
        intent.setClass(context, DALinkSDLService.class);
        // Below API 26 a plain background start is used. From API 26 the service has to be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 a foreground start can be refused with
                // ForegroundServiceStartNotAllowedException. The exception is only logged, and the
                // state is still reset below.
                try {
                    context.startForegroundService(intent);
                    Log.d("DALinkSDLManager", "Start foreground service succeed.");
                } catch (ForegroundServiceStartNotAllowedException e) {
                    Log.e("DALinkSDLManager", "start foreground service failed.", e);
                }
            } else {
                context.startForegroundService(intent);
            }
        }

        /**
         * The connection is not made immediately; onConnected() reports it.
         */
        if (mState != DALinkManager.State.CONNECTED) {
            Log.d("DALinkSDLManager", "mState is not CONNECTED. mState: "+mState);
            // The state drops back to NONE unless onConnected already set CONNECTED, so a later
            // connectImpl call passes the first guard again.
            mState = DALinkManager.State.NONE;
        }
    }

    @Override
    public void disconnect() {
        // Does nothing until onConnected has supplied an SdlManager.
        if (mSdlManager == null) {
            return;
        }

        // Audio and video streams are stopped before dispose. Video listeners receive the stopped
        // notification here because the manager is released right after.
        if (mSdlManager.getAudioStreamManager() != null) {
            mSdlManager.getAudioStreamManager().stopAudioStream(null);
        }
        if (mSdlManager.getVideoStreamManager() != null) {
            mSdlManager.getVideoStreamManager().stopStreaming();
            getInstance().onVideoStreamingStopped();
        }

        mSdlManager.dispose();
        // Clearing the reference makes isSoftwareKeyboardEnabled return false and turns later
        // calls into no-ops where a null check exists.
        mSdlManager = null;
        mState = DALinkManager.State.NONE;
    }

    @Override
    public boolean isConnected() {
        return mState == DALinkManager.State.CONNECTED;
    }


    @Override
    public void startVoiceNavigation(Object data) {
        // Data of any type other than Uri is ignored. mSdlManager must already be set, because it
        // is dereferenced before the stream-manager check.
        if (data instanceof Uri) {
            if (mSdlManager.getAudioStreamManager() != null) {
                pushAudioSource(data);
            }
        }
    }

    @Override
    public void startVoiceNavigation(Object data, boolean bargeIn) {
        if (data instanceof Uri) {
            if (mSdlManager.getAudioStreamManager() != null) {
                pushAudioSource(data, bargeIn);
            }
        }
    }

    /**
     * Queues the Uri on the SDL audio stream. The completion result is only logged and is not
     * passed to any listener.
     */
    private void pushAudioSource(Object data) {
        this.mSdlManager.getAudioStreamManager().pushAudioSource((Uri) data, new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    Log.i("SDLManager", "Audio file played successfully!");
                } else {
                    Log.i("SDLManager", "Audio file failed to play!");
                }
            }
        });
    }

    private void pushAudioSource(Object data, boolean bargeIn) {
        this.mSdlManager.getAudioStreamManager().pushAudioSource((Uri) data, new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    Log.i("SDLManager", "Audio file played successfully!");
                } else {
                    Log.i("SDLManager", "Audio file failed to play!");
                }
            }
        });
    }

    @Override
    public void stopVoiceNavigation() {
        // Stops the audio stream, and the success flag is only logged. Like startVoiceNavigation,
        // this needs a connected SdlManager.
        if(mSdlManager.getAudioStreamManager() != null) {
            Log.d("SDLManager", "Audio stream stop!");
            mSdlManager.getAudioStreamManager().stopAudioStream(new CompletionListener() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        Log.i("SDLManager", "Audio file stopped successfully!");
                    } else {
                        Log.i("SDLManager", "Audio file failed to stop!");
                    }
                }
            });
        }
    }

    @Override
    public boolean isInitSequenceCompleted() {
        return mInitSquenceCompleted;
    }

    @Override
    public void setInitSequenceCompleted(boolean completed) {
        this.mInitSquenceCompleted = completed;
    }

    @Override
    public String getVendorType() {
        // Each link in the chain is null-checked, so without a manager, a registration response or
        // a vehicle type the fallback code is returned. The other code is returned only when the
        // reported make matches the literal exactly, case included.
        if (mSdlManager != null &&
            mSdlManager.getRegisterAppInterfaceResponse() != null &&
            mSdlManager.getRegisterAppInterfaceResponse().getVehicleType() != null &&
            "Daihatsu".equals(mSdlManager.getRegisterAppInterfaceResponse().getVehicleType().getMake())) {
            return "19DAIHATSU";
        }
        return "19TOYOTA";
    }

    @Override
    public void setVendorType(String vendor) {
    }

    @Override
    public Size getScreenSize() {
        return mScreenSize;
    }

    @Override
    public void setScreenSize(Size screenSize) {
        this.mScreenSize = screenSize;
    }

    @Override
    public String getECode() {
        return mECode;
    }

    @Override
    public void setECode(String eCode) {
        this.mECode = eCode;
    }

    @Override
    public boolean isSoftwareKeyboardEnabled() {
        // The keyboard counts as available whenever an SdlManager is held, whatever the connection
        // state.
        return mSdlManager != null;
    }

    @Override
    public void showKeyboard(Context context, EditText editText) {
        // Opens the head unit's own keyboard through a manual-only PerformInteraction with an
        // empty choice-set list and a KEYBOARD layout. The context and EditText arguments are not
        // used, and no response listener is attached here.
        PerformInteraction performInteraction = new PerformInteraction();
        performInteraction.setInitialText("_");
        performInteraction.setInitialPrompt(createSimpleTTSChunks(""));
        performInteraction.setInteractionMode(InteractionMode.MANUAL_ONLY);
        performInteraction.setInteractionChoiceSetIDList(Collections.<Integer>emptyList());
        performInteraction.setInteractionLayout(LayoutMode.KEYBOARD);
        mSdlManager.sendRPC(performInteraction);
    }

    @Override
    public void dismissKeyboard() {
    }

    /**
     * Returns null for null text, otherwise one TEXT chunk. The empty string used by showKeyboard
     * gives a one-chunk prompt with empty text.
     */
    private Vector<TTSChunk> createSimpleTTSChunks(String text) {
        if (text == null) {
            return null;
        }
        Vector<TTSChunk> chunks = new Vector<>();
        TTSChunk chunk = new TTSChunk(text, SpeechCapabilities.TEXT);
        chunks.add(chunk);
        return chunks;
    }

    @Override
    public void startPresentation(final Context context, final Class<? extends Presentation> presentation) {
        // Does nothing without a manager or a video stream manager.
        if (mSdlManager != null && mSdlManager.getVideoStreamManager() != null) {
            // When the class is null or not an SdlRemoteDisplay subclass, the current stream is
            // stopped and listeners are told before the restart below.
            if (presentation == null ||
                    !com.smartdevicelink.streaming.video.SdlRemoteDisplay.class.isAssignableFrom(presentation)) {
                mSdlManager.getVideoStreamManager().stopStreaming();
                notifyOnVideoStreamingStopped();
            }
            // Starting is asynchronous. The remote display stream and the started notification
            // happen only when the stream manager reports success.
            mSdlManager.getVideoStreamManager().start(new CompletionListener() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        mSdlManager.getVideoStreamManager()
                                .startRemoteDisplayStream(context,
                                        (Class<? extends com.smartdevicelink.streaming.video.SdlRemoteDisplay>) presentation,
                                        null, false);
                        notifyOnVideoStreamingStarted();
                    }
                }
            });
        }
    }

    @Override
    public void startPresentation(Context activityContext, View view) {
        if (mSdlManager != null && mSdlManager.getVideoStreamManager() != null) {
            // If no presenter exists yet, the view is parked until onPresenterPrepared installs
            // it. Otherwise the presenter swaps it in at once.
            if (mPresenter == null) {
                mViewForPresenter = view;
                if (!mPresenterPreparing) {
                    Log.d("SDLManager", "SDLPresenter is not Preparing");
                }
            } else{
                mPresenter.changeView(view);
            }
        }
    }

    @Override
    public void setDisplay(Display display) {
        Log.d("SDL", "setDisplay:" + display);
        mDisplay = display;
    }

    @Override
    public Display getDisplay() {
        return mDisplay;
    }

    @Override
    public void updateRTILayoutWithRootView(View rootView, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor) {
        List<View> viewList = new ArrayList<>();
        // Collects every focusable or clickable view in the tree rooted at rootView, then sends
        // their screen rectangles as haptic regions.
        selectInteractiveViews(viewList, rootView);
        updateRTILayoutWithViews(viewList, cd_ratio, cursor);
    }

    @Override
    public void updateRTILayoutWithViews(List<View> viewList, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor) {
        List<Rect> rectList = new ArrayList<>();
        for (View view :viewList) {
            // A null entry becomes an empty rectangle at the origin rather than being skipped.
            rectList.add(convertRectFromView(view));
        }
        updateRTILayoutWithFrames(rectList, cd_ratio, cursor);
    }

    @Override
    public void updateRTILayoutWithFrames(List<Rect> rectList, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor) {
        List<HapticRect> hapticRectList = new ArrayList<>(rectList.size());

        // Haptic region ids start at 1 and follow list order, so the third rect gets id 3.
        int index = 1;
        for (Rect rect: rectList) {
            // SDL Rectangle takes x, y, width and height, so Rect(10, 20, 110, 70) becomes
            // Rectangle(10, 20, 100, 50).
            Rectangle rectangle = new Rectangle(
                    (float) rect.left, (float) rect.top, (float) (rect.right-rect.left), (float) (rect.bottom-rect.top));
            HapticRect hapticRect = new HapticRect(index, rectangle);
            hapticRectList.add(hapticRect);
            index += 1;
        }

        SendHapticData message = new SendHapticData();
        message.setHapticRectData(hapticRectList);

        // The listener is registered before sending so the notification cannot arrive first. It
        // is removed on the first SEND_HAPTIC_DATA notification or when the response arrives.
        final OnRPCNotificationListener listener = new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification notification) {
                removeSendHapticDataNotification(mSdlManager, this);
            }
        };

        message.setOnRPCResponseListener(new OnRPCResponseListener() {
            @Override
            public void onResponse(int correlationId, RPCResponse response) {
                removeSendHapticDataNotification(mSdlManager, listener);
            }
        });

        addSendHapticDataNotification(mSdlManager, listener);
        mSdlManager.sendRPC(message);
    }

    /**
     * Sending an empty rectangle list clears every haptic region. The listener must be non-null,
     * and it is called when the SEND_HAPTIC_DATA response arrives.
     */
    @Override
    public void clearRTILayoutWithCompletion(final DALinkController.RTILayoutListener listener) {
        List<HapticRect> hapticRectList = new ArrayList<>();

        SendHapticData message = new SendHapticData();
        message.setHapticRectData(hapticRectList);

        // Same pattern as updateRTILayoutWithFrames, except that both the notification and the
        // response also call the caller's listener.
        final OnRPCNotificationListener viewListener = new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                removeSendHapticDataNotification(mSdlManager, this);
                listener.onSuccess();
            }
        };

        message.setOnRPCResponseListener(new OnRPCResponseListener() {
            @Override
            public void onResponse(int correlationId, RPCResponse response) {
                removeSendHapticDataNotification(mSdlManager, viewListener);
                listener.onSuccess();
            }
        });

        addSendHapticDataNotification(mSdlManager, viewListener);
        mSdlManager.sendRPC(message);
    }

    @Override
    public void playBeep(Context context) {
    }

    @Override
    public Context getContextForView() {
        return mPresenter != null ? mPresenter.getContext() : null;
    }

    @Override
    public void onPause(Context applicationContext) {
        // Sends local broadcast value 2 on action sdl_action to the application context. It then
        // drops the presenter, so getContextForView returns null and startPresentation parks views
        // until a new presenter is prepared.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext.getApplicationContext());
        Intent intent = new Intent();
        intent.setAction("sdl_action");
        intent.putExtra("local_broadcast_key", 2);

        localBroadcastManager.sendBroadcast(intent);

        mPresenter = null;
    }

    @Override
    public void onRestart(Context applicationContext) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext.getApplicationContext());
        Intent intent = new Intent();
        intent.setAction("sdl_action");
        // Same broadcast channel as onPause, with value 3.
        intent.putExtra("local_broadcast_key", 3);
        localBroadcastManager.sendBroadcast(intent);
    }

    private Rect convertRectFromView(View view) {
        int x, y, w, h;
        // A null view maps to Rect(0, 0, 0, 0). Otherwise screen coordinates are used, so a
        // 200x100 view at screen position (30, 40) gives Rect(30, 40, 230, 140).
        if (view == null) {
            x = 0; y = 0; w = 0; h = 0;
        } else {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);

            x = location[0];
            y = location[1];
            w = view.getWidth();
            h = view.getHeight();
        }

        int left = x;
        int top = y;
        int right = x + w;
        int bottom = y + h;

        return new Rect(left, top, right, bottom);
    }

    /**
     * Depth-first, pre-order walk: a parent is added before its children, and children keep their
     * index order. A null view adds nothing, because null also fails the instanceof test.
     */
    private void selectInteractiveViews(List<View> viewList, View view) {
        if (view != null) {
            if (view.isFocusable() || view.isClickable()) {
                viewList.add(view);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            for (int index = 0; index < rootView.getChildCount(); index++) {
                View childView = rootView.getChildAt(index);
                selectInteractiveViews(viewList, childView);
            }
        }
    }

    /**
     * All haptic listeners are registered and removed under the SEND_HAPTIC_DATA function id, so
     * removal must pass the same listener instance that was added.
     */
    private static void addSendHapticDataNotification(SdlManager sdlManager, OnRPCNotificationListener listener) {
        sdlManager.addOnRPCNotificationListener(FunctionID.SEND_HAPTIC_DATA, listener);
    }

    private static void removeSendHapticDataNotification(SdlManager sdlManager, OnRPCNotificationListener listener) {
        sdlManager.removeOnRPCNotificationListener(FunctionID.SEND_HAPTIC_DATA, listener);
    }

    void onHmiStatusChanged(HMILevel newStatus) {
        mHmiStatus = newStatus;
    }

    /**
     * Entry point for a live connection. It stores the SdlManager that every RPC method uses and
     * marks the state CONNECTED before listeners are notified.
     */
    void onConnected(SdlManager sdlManager) {
        mSdlManager = sdlManager;
        mState = DALinkManager.State.CONNECTED;
        isSDLConnectionResult = true;
        notifyOnConnected();
    }

    void onDisconnected(boolean hasConnected) {
        // The state is reset before notifying, so listeners see isConnected() as false. Nothing is
        // notified when the manager was not CONNECTED.
        boolean wasConnected = isConnected();
        mState = DALinkManager.State.NONE;
        if (!wasConnected) {
            return;
        }
        notifyOnDisconnected(hasConnected);
    }

    void onDestroy() {
        notifyOnDestroy();
    }

    void onKeyboardFinished(boolean success, String content) {
        notifyOnKeyboardFinished(success, content);
    }

    void onTouchReceived(DALinkController.TouchPoint touchPoint, DALinkController.TouchEvent event, int orientation) {
        notifyOnTouchReceived(touchPoint, event, orientation);
    }

    void onVehicleInformationChanged(boolean speedChanged, boolean pulseChanged) {
        notifyOnVehicleInformationChanged(speedChanged, pulseChanged);
    }

    void onSpeedPulseChanged(float speed, float pulse) {
        notifyOnSpeedPulseChanged(0, speed, pulse);
    }

    void onAccumulatedPulseChanged(int accumulatedPulse) {
        notifyOnAccumulatedPulseChanged(accumulatedPulse);
    }

    void onVideoStreamingStarted() {
        notifyOnVideoStreamingStarted();
    }

    void onVideoStreamingStopped() {
        notifyOnVideoStreamingStopped();
    }

    /**
     * Receives the presenter once it has built its view. It installs any view parked by
     * startPresentation, and changeView ignores a null view, then clears the parked reference.
     */
    void onPresenterPrepared(DALinkSDLPresenter presenter) {
        mPresenter = presenter;
        mPresenterPreparing = false;
        mPresenter.changeView(mViewForPresenter);
        mViewForPresenter = null;
    }

    void onPresenterPreparingStatusChanged(boolean isPreparing) {
        mPresenterPreparing = isPreparing;
        Log.d("SDLManager", "mPresenterPreparing = " + mPresenterPreparing);
    }

    @Override
    public void showDialog(final String title, String description, String annotation, int duration, final List<Map<String, Object>> buttons, final DALinkController.DialogButtonListener buttonClickListener) {
        Alert message = new Alert();
        message.setAlertText1(title);
        message.setAlertText2(description);
        message.setAlertText3(annotation);
        message.setDuration(duration);

        // buttons ⇒ SDL SoftButtonObject
        List<SoftButtonObject> softButtonObjList = new ArrayList<>();
        List<SoftButton> softButtonList = new ArrayList<>();
        // One-element holder, because the anonymous listeners can only capture effectively final
        // locals. It stays null if the response arrives without a button press.
        final Integer[] selectedId = new Integer[1];
        SoftButtonObject.OnEventListener onEventListener = new SoftButtonObject.OnEventListener() {
            @Override
            public void onPress(SoftButtonObject softButtonObject, OnButtonPress onButtonPress) {
                String name = softButtonObject.getName();
                // Button names are set to String.valueOf(id) below, so parsing the name gives back
                // the caller's numeric id.
                selectedId[0] = name != null ? Integer.valueOf(Integer.parseInt(name)) : null;
            }

            @Override
            public void onEvent(SoftButtonObject softButtonObject, OnButtonEvent onButtonEvent) {
                //Do nothing
            }
        };

        for (Map<String, Object> buttonDic : buttons) {
            // Each map must hold an Integer under the id key, since it is unboxed to int, and a
            // String under the text key.
            int id = (Integer) buttonDic.get(Constant.DALinkDialogButtonIdName);
            String text = (String) buttonDic.get(Constant.DALinkDialogButtonTextName);
            SoftButtonState state = new SoftButtonState(String.valueOf(id), text, null);
            SoftButtonObject object = new SoftButtonObject(String.valueOf(id), state, onEventListener);
            object.setButtonId(id);
            softButtonObjList.add(object);
            softButtonList.add(state.getSoftButton());
        }
        message.setSoftButtons(softButtonList);
        // The same buttons are registered with the screen manager so that presses reach
        // onEventListener, while the Alert carries their SoftButton forms.
        mSdlManager.getScreenManager().setSoftButtonObjects(softButtonObjList);

        message.setOnRPCResponseListener(new OnRPCResponseListener() {
            @Override
            public void onResponse(int correlationId, RPCResponse response) {
                // Reports the id of the last pressed button, or null, when the Alert response
                // arrives.
                buttonClickListener.onDialogButtonClick(selectedId[0]);
            }
        });
        mSdlManager.sendRPC(message);
    }

}
