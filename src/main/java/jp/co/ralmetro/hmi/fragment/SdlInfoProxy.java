package jp.co.ralmetro.hmi.fragment;

import android.content.Context;
import android.view.ViewGroup;

/**
 * SDL information interface.
 */
public interface SdlInfoProxy {
    /**
     * GET & SET SDL Remote View.
     */
    ViewGroup getSdlRemoteView();
    /**
     * final on an interface parameter binds no implementation, and implementers may declare the
     * parameter without it.
     */
    void setSdlRemoteView(final ViewGroup value);

    /**
     * GET & SET SDL context.
     */
    Context getSdlContext();
    void setSdlContext(final Context value);

    /**
     * Boolean value of enabling / disabling SDL context.
     */
    boolean enableSdl();

    /**
     * Called when navigation starts.
     */
    void onNaviStart(boolean notify);

    /**
     * Activate / Deactivate method at the time of connecting SDL.
     *
     * @param active Activate / Deactivate
     */
    void onSdlConnect(final boolean active);
}
