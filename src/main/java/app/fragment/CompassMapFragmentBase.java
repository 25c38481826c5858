/*
 * Abstract navigation-fragment base that, when its views are bound, works out the map save area
 * from the layout, and gives subclasses a way to switch the camera to north-up.
 * requestNorthUpHeading reads the primary HMI mode and the guidance kind from the NaviEventManager
 * singleton. It stores north-up in the heading-mode slot that matches the guidance kind, enables
 * heading, and then applies a CameraHeadingController built for north-up.
 */
package app.fragment;

import android.view.View;

import app.audio.CameraHeadingController;
import app.audio.MapCameraController;
import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CameraHeadingModeType;

public abstract class CompassMapFragmentBase extends AbsNaviFragment {
  public static final String TAG;

  static {
    TAG = "q.h";
  }

  @Override
  public boolean isMapInteractive() {
    return super.isMapInteractive();
  }

  @Override
  protected void bindMapViews(View fragmentView) {
    // The surface view is searched from the window root, while the save area is searched only
    // inside this fragment's own view. If the layout has no save area, no save area is set at all.
    View mapSurfaceViews = fragmentView.getRootView().findViewById(R.id.map_surface_view);
    View saveArea = fragmentView.findViewById(R.id.save_area);
    if (saveArea != null) {
      setMapSaveArea(MapGeometry.calcMapSaveArea(mapSurfaceViews, saveArea));
    }
  }

  protected void requestNorthUpHeading() {
    final MapCameraController.HmiMode mode = NaviEventManager.getInstance().getGuidanceEventState().getPrimaryHmiMode();
    // Only the free-up and heading-up HMI modes are acted on. In any other mode the call does
    // nothing and logs nothing.
    if(MapCameraController.HmiMode.FREE_UP_HMI == mode ||
      MapCameraController.HmiMode.HEADING_UP_HMI == mode) {
      if (getContext() != null) {
        final NaviEventManager.GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
        // The guidance kind picks where north-up is recorded: the guidance heading mode while
        // guiding, and the free heading mode when not guiding. Any other kind records nothing, but
        // heading is still enabled and applied below.
        if (guidanceKind == NaviEventManager.GuidanceKind.GUIDANCE) {
          // 誘導中の場合
          NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
        } else if (guidanceKind == NaviEventManager.GuidanceKind.NON_GUIDANCE) {
          // 非誘導中の場合
          NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(CameraHeadingModeType.NORTH_UP);
        }
        NaviEventManager.getInstance().setHeadingEnabled(Boolean.TRUE);
        // The change is tagged as a screen change, and the third constructor argument is passed as
        // null.
        final CameraHeadingController cameraHeadingController = new CameraHeadingController(
          CameraHeadingModeType.NORTH_UP, CameraHeadingController.HeadingChangeCause.SCREEN_CHANGE, null);
        NaviEventManager.getInstance().applyCameraHeading(cameraHeadingController);
      } else {
        Logger.error(TAG, "context is null at requestCameraHeadingForClickCompassWithoutHU");
      }
    }
  }
}
