/*
 * Fragment base that uses the host context while the device is ready and SDL is not disabled for
 * it. In that mode it inflates views with the host context and moves its root view into a matching
 * container of the host view. onCreateView records the framework container. onViewCreated finds
 * the container with the same id under the host view, or under the SDL container's counterpart,
 * and re-parents the view there. onDestroyView drops these references. The class also manages a
 * dimmed overlay layer in the host's fourth-layer container and sends lock-screen start and stop
 * requests through ServiceBridge.
 */
package jp.co.ralmetro.hmi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 * Build a layout which is able to apply SDL layout effectively.
 */
public class SdlAwareFragment extends Fragment {

    /**
     * Created anew in each onCreateView and cleared in onDestroyView, so it is null outside the
     * view's lifetime.
     */
    public SingleClickDetector clickDetector;
    /**
     * Set by onViewCreated only in SDL mode. Because it is protected, a value a subclass sets
     * before then is also used as the target.
     */
    protected ViewGroup parentContainer = null;
    protected PointOfInterest pointOfInterest;

    /**
     * Per-fragment opt-out read by shouldUseSdl. False by default.
     */
    private boolean sdlDisabled = false;
    /**
     * Only its id is used, to pick which host container narrows the lookup.
     */
    private ViewGroup sdlContainer = null;
    private ViewGroup contentContainer = null;

    /**
     * Created on demand and shared by every view this fragment adds to the overlay. It is null
     * whenever it holds no views.
     */
    private ViewGroup overlayLayer = null;


    /**
     * GET host context.
     */
    private Context getHostContext() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * GET host view.
     */
    public View getHostView() {
        return ContextHolder.getInstance().getViewGroup();
    }


    /**
     * Calls unlock lock screen service.
     */
    public void sendStopLockScreen(){
        Bundle bundle = new Bundle();
        bundle.putString("category", "GLOBAL_NAVI");
        bundle.putString("type", "stop_lockscreen");
        // The adapter only traces, so the outcome of the request is not acted on.
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new ServiceCallbackAdapter());
    }

    /**
     * Calls lock screen service.
     */
    public void sendStartLockScreen(){
        Bundle bundle = new Bundle();
        bundle.putString("category", "GLOBAL_NAVI");
        bundle.putString("type", "start_lockscreen");
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new ServiceCallbackAdapter());
    }



    @Override
    public Context getContext() {
        // In SDL mode callers get the host context, so resources and themes come from the host.
        // This also covers addToOverlay.
        return shouldUseSdl() ? getHostContext() : super.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HmiLog.traceIn();

        // In SDL mode the fragment must be added with a container, because onViewCreated reads
        // this container's id.
        contentContainer = container;
        clickDetector = new SingleClickDetector();
        HmiLog.traceOut();
        // Returns whatever the base class creates. Subclasses supply the layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        HmiLog.traceIn();
        super.onDestroyView();
        if (clickDetector != null) {
            clickDetector = null;
        }

        if (parentContainer != null) {
            // Takes the view out of the host container it was moved into.
            parentContainer.removeView(getView());
        }

        parentContainer = null;
        sdlContainer = null;
        contentContainer = null;

        HmiLog.traceOut();
    }

    /**
     * <p>
     * Build a layout to decide where view can be created
     * </p>
     */

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        HmiLog.traceIn();

        super.onViewCreated(view, bundle);

        if (shouldUseSdl()) {
            ViewGroup hostContainer = sdlContainer != null
                    ? (ViewGroup) getHostView().findViewById(sdlContainer.getId())
                    : (ViewGroup) getHostView();
            // If no view with that id exists, parentContainer stays null and the view is left
            // where it is.
            parentContainer = hostContainer.findViewById(contentContainer.getId());
        }

        if (parentContainer != null) {
            // A view can have only one parent, and addView throws otherwise. Only this view is
            // taken out of the old parent.
            if (((ViewGroup) view.getParent()) != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // The view now lives in the host layout, which is why onDestroyView removes it from
            // parentContainer.
            parentContainer.addView(view);
        }

        HmiLog.traceOut();

    }

    /**
     * Setup SDL disable state.
     *
     * @param sdlDisabled SDL disabled state
     */
    public void setSdlDisabled(boolean sdlDisabled) {
        this.sdlDisabled = sdlDisabled;
    }


    /**
     * Check whether should use SDL.
     *
     */
    public boolean shouldUseSdl() {
        // Evaluated on every call, so the result follows the current device readiness and flag
        // rather than the value at inflation.
        return EventManager.getInstance().isDeviceReady() && !sdlDisabled;
    }

    /**
     * Remove view from overlay layer.
     */
    public void removeFromOverlay(final View view) {

        // Looked up again on each call, not cached.
        ViewGroup overlayContainer = getHostView().findViewById(R.id.container_fourth_layer_for_sdl);

        // addToOverlay must have been called first, because overlayLayer is null otherwise.
        overlayLayer.removeView(view);

        // Removing the last view takes the dim layer down and resets it, so the next addToOverlay
        // builds a new one.
        if (overlayLayer.getChildCount() == 0) {
            overlayContainer.removeView(overlayLayer);
            overlayLayer = null;
        }

    }

    /**
     * Setup SDL container.
     */
    public void setSdlContainer(final ViewGroup view) {
        this.sdlContainer = view;
    }

    /**
     * Obtain Inflater object.
     */
    public LayoutInflater obtainInflater(final LayoutInflater inflater) {
        // In SDL mode the inflater is built from the host context, so inflated views use host
        // resources.
        return shouldUseSdl() ? LayoutInflater.from(getHostContext()) : inflater;
    }

    /**
     * Inflate the view.
     */
    /** The callers' other names for shouldUseSdl and inflateView. */
    public boolean isSdlDisplay() {
        return shouldUseSdl();
    }

    public View inflateLayout(final LayoutInflater inflater, final int resId,
                              final ViewGroup root, final boolean attachToRoot) {
        // Same as inflateView.
        return inflateView(inflater, resId, root, attachToRoot);
    }

    public View inflateView(final LayoutInflater inflater, final int resId,
                            final ViewGroup root, final boolean attachToRoot) {

        LayoutInflater obtainedInflater = obtainInflater(inflater);

        return obtainedInflater.inflate(resId, root, attachToRoot);
    }

    /**
     * Add view to the overlay layer.
     *
     * @param view view to be applied
     */
    public void addToOverlay(final View view) {

        ViewGroup overlayContainer = getHostView().findViewById(R.id.container_fourth_layer_for_sdl);

        if (overlayLayer == null) {
            // Uses getContext, which is the host context in SDL mode.
            overlayLayer = new FrameLayout(getContext());
            overlayLayer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Context context = getContext();
            // With no context the colour step is skipped and the layer has no background.
            if (null != context) {
                int overlayColor = context.getResources().getColor(
                        R.color.nav_hmi_sdl_dialog_background_overlay, context.getTheme());
                overlayLayer.setBackgroundColor(overlayColor);
            }

            // An empty click listener makes the layer clickable, so touches on the dimmed area are
            // consumed and do not reach views below.
            overlayLayer.setOnClickListener(v -> {});
            overlayLayer.addView(view);

            overlayContainer.addView(overlayLayer);

        } else {
            // Later views stack above earlier ones in the same layer.
            overlayLayer.addView(view);
        }
    }

    /**
     * Return full screen mode.
     */
    public boolean isFullscreenOnly() {
        // The base class answers false. Subclasses can override it.
        return false;
    }

    /**
     * Service callback adapter.
     * @see ScreenServiceListener
     */
    private static class ServiceCallbackAdapter extends ScreenServiceListener {
        /**
         * Every callback in this adapter only traces, and results are discarded.
         */
        @Override
        public void onCompleted(Object result) {
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object result) {
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object result) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener callback) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String name, Bundle args) {

        }
    }
}
