/*
 * A variant of QueuedNaviController that hands over to a DefaultNaviController instead of a
 * ReadyNaviController after the home lookup. While queued, it also serves direction-mode and
 * vibration requests directly through PositionController and GuidanceController, using the
 * ApplicationInfo in NaviEventManager.
 */
package app.guidance.deferred;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.PositionController;

import app.audio.NaviEventManager;
import app.log.Logger;
import navi.base.BaseNaviListener;
import app.session.SessionManager2;

public class SessionNaviController extends QueuedNaviController {

    public static final String TAG = "b";

    public SessionNaviController(FragmentManager foregroundFragmentManager)
    {
        super(foregroundFragmentManager);
    }

    @Override
    protected BaseNaviListener createDefaultNaviController()
    {
        Logger.logInfo();
        // Called by the inherited onMemoryPointStatus in its non-ending branch.
        return new DefaultNaviController();
    }

    @Override
    public int getDirectionCode(DirectionMode directionMode)
    {
        Logger.logInfo();
        PositionController positionController = PositionController.getInstance();

        if (positionController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // Returns the library's code, or -1 below when the controller or ApplicationInfo
                // is missing, the same as DefaultNaviController.
                return positionController.setDirectionMode(applicationInfo, directionMode);
            }
            Logger.error(TAG,"applicationInfo is null at setDirectionMode");
        }
        else
            Logger.error(TAG,"positionController is null at setDirectionMode");

        return -1;
    }

    @Override
    public int setVibrationEnable(boolean vibrate)
    {
        Logger.logInfo();

        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null)
                return guidanceController.setVibrationEnable(applicationInfo, vibrate);
            Logger.error(TAG,"applicationInfo is null at setVibrationEnable");
        }
        else
            Logger.error(TAG,"guidanceController is null at setVibrationEnable");
        return -1;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void setPendingRequest(SessionManager2.CancelableRunnable cancelableRunnable)
    {
        // Logs only: the runnable is neither stored nor run.
        Logger.logInfo();
    }
}
