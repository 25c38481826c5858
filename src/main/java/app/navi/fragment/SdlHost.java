/*
 * Contract for a host that reports SDL enablement, supplies a context and a remote view group, and
 * is told when navigation starts.
 */
package app.navi.fragment;

import android.content.Context;
import android.view.ViewGroup;

public interface SdlHost {

    boolean enableSdl();

    void onNaviStart(boolean enable);

    Context getSdlContext();

    ViewGroup getSdlRemoteView();
}
