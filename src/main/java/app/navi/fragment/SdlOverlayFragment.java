/*
 * Fragment base that can render either in its normal place or inside a remote view group held by
 * ContextHolder. When isSdlAvailable is true (destination transfer ready and not suppressed),
 * getContext and the inflater switch to the application context. onViewCreated then moves the
 * created view into the remote container whose id matches the container the fragment was inflated
 * into, narrowed first by setSdlContainer when one is given. Overlay views share one full-size
 * layer inside container_fourth_layer_for_sdl, created with the first overlay and removed with the
 * last. Lockscreen start and stop requests go out through ServiceBridge with a callback that only
 * traces.
 */
package app.navi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.SingleClickDetector;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

public class SdlOverlayFragment extends Fragment {

    private boolean sdlSuppressed = false; // SDL遠隔描画を抑止する場合はtrue
    /**
     * Created in onCreateView and nulled in onDestroyView, so it is non-null only while a view
     * exists.
     */
    protected SingleClickDetector sdlHelper;
    private ViewGroup sdlContainer = null;
    /**
     * Remote container that holds the view; onDestroyView uses it to take the view back out.
     */
    protected ViewGroup containerView = null;
    /**
     * Container passed to onCreateView; its id is the key for finding the matching remote
     * container.
     */
    private ViewGroup rootContainer = null;
    protected PointOfInterest poi;
    /**
     * Shared overlay layer; null while no overlay views are present.
     */
    private ViewGroup overlayLayer = null;

    private Context getAppContext() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * Always false here; subclasses can override it.
     */
    public boolean isSdlEnabled() {
        return false;
    }

    public void setSdlSuppressed(boolean suppressed) {
        this.sdlSuppressed = suppressed;
    }

    /**
     * Evaluated afresh on every call, so the result can differ between onCreateView, onViewCreated
     * and later getContext calls.
     */
    public boolean isSdlAvailable() {
        return NaviEventManager.getInstance().isDestinationTransferReady() && !sdlSuppressed;
    }

    public View getRemoteView() {
        return ContextHolder.getInstance().getViewGroup();
    }

    /**
     * The request is not followed up: EmptyCallback only traces, so no result or failure reaches
     * this fragment.
     */
    public void sendStopLockscreen() {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("category", "GLOBAL_NAVI");
        fragmentArgs.putString("type", "stop_lockscreen");
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", fragmentArgs, new EmptyCallback());
    }

    /**
     * Same request shape as sendStopLockscreen; only the type value differs.
     */
    public void sendStartLockscreen() {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("category", "GLOBAL_NAVI");
        fragmentArgs.putString("type", "start_lockscreen");
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", fragmentArgs, new EmptyCallback());
    }

    @Override
    public Context getContext() {
        // Every getContext call in this class, including the one that builds the overlay layer,
        // follows this switch.
        return isSdlAvailable() ? getAppContext() : super.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();

        // Kept so that onViewCreated can find the remote container with the same id; nulled in
        // onDestroyView.
        rootContainer = container;
        this.sdlHelper = new SingleClickDetector();

        Logger.traceOut();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger.traceIn();

        super.onDestroyView();

        if (this.sdlHelper != null) {
            this.sdlHelper = null;
        }
        // Takes the view out of the remote container so that a destroyed view is not left attached
        // there.
        if (this.containerView != null) {
            this.containerView.removeView(getView());
            this.containerView = null;
        }
        sdlContainer = null;
        rootContainer = null;

        Logger.traceOut();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.traceIn();
        super.onViewCreated(view, savedInstanceState);

        if (isSdlAvailable()) {
            ViewGroup sdl;
            if (sdlContainer != null) {
                // If setSdlContainer was called, the search is first limited to the remote child
                // with that container's id, and rootContainer's id is then looked up inside it.
                sdl = (ViewGroup) getRemoteView().findViewById(sdlContainer.getId());
            } else {
                sdl = (ViewGroup) getRemoteView();
            }
            // Null when the remote tree has no view with that id. When SDL is unavailable nothing
            // is assigned here, and the view stays where the framework placed it unless an earlier
            // move left containerView set.
            this.containerView = (ViewGroup) sdl.findViewById(rootContainer.getId());
        }
        if (this.containerView != null) {
            // addView throws if the view still has a parent. Only this view is taken out of that
            // parent.
            if ((ViewGroup) view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.containerView.addView(view);
        }

        Logger.traceOut();
    }

    /**
     * Takes effect only if it is set before onViewCreated runs.
     */
    public void setSdlContainer(ViewGroup view) {
        sdlContainer = view;
    }

    /**
     * Needs an earlier addOverlayView so that overlayLayer is non-null. Removing the last child
     * also detaches and drops the layer, so the next add builds a new one.
     */
    public void removeOverlayView(View view) {
        ViewGroup sdl = (ViewGroup) getRemoteView().findViewById(R.id.container_fourth_layer_for_sdl);

        this.overlayLayer.removeView(view);
        if (this.overlayLayer.getChildCount() == 0) {
            sdl.removeView(this.overlayLayer);
            this.overlayLayer = null;
        }
    }

    public LayoutInflater getSdlInflater(LayoutInflater inflater) {
        // When SDL is unavailable, the given inflater is returned unchanged.
        return isSdlAvailable() ? LayoutInflater.from(getAppContext()) : inflater;
    }

    public View inflateLayout(LayoutInflater inflater, int id, ViewGroup root, boolean attachToRoot) {
        return getSdlInflater(inflater).inflate(id, root, attachToRoot);
    }

    public void addOverlayView(View view) {
        ViewGroup sdl = (ViewGroup) getRemoteView().findViewById(R.id.container_fourth_layer_for_sdl);

        if (this.overlayLayer == null) {
            // 外部タッチイベントを消費するため、overlayLayerを作成する
            this.overlayLayer = new FrameLayout(getContext());
            this.overlayLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Context context = getContext();
            if (context != null) {
                // When getContext returns null, no background colour is set and the layer keeps
                // the FrameLayout default.
                int bgColor = context.getResources().getColor(R.color.nav_hmi_sdl_dialog_background_overlay_for_sdl, context.getTheme());
                this.overlayLayer.setBackgroundColor(bgColor);
            }
            // 外部タッチイベント消費
            this.overlayLayer.setOnClickListener(v -> {
            });
            // overlayLayerにビューを子として追加
            this.overlayLayer.addView(view);

            // The layer is added to the remote container once; later overlays go into the layer
            // that already exists.
            sdl.addView(this.overlayLayer);
        } else {
            this.overlayLayer.addView(view);
        }
    }

    /**
     * トレースのみを行うサービスコールバック
     */
    private static class EmptyCallback extends ScreenServiceListener {

        @Override
        public void onStart(Fragment fragment) {
            Logger.traceIn();
            Logger.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object returnValue) {
            Logger.traceIn();
            Logger.traceOut();
        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener screenEventListener) {
            Logger.traceIn();
            Logger.traceOut();
        }

        @Override
        public void onCompleted(Object replaceData) {
            Logger.traceIn(replaceData);
            Logger.traceOut();
        }

        @Override
        public void onReceived(Object data) {
            Logger.traceIn(data);
            Logger.traceOut();
        }

        /**
         * Unlike the other callbacks, onReplace does not even trace.
         */
        @Override
        public void onReplace(Fragment fragment, String routingHistoryWithReplaceOrigin, Bundle replaceData) {

        }
    }
}
