/*
 * Base for transitional map screens that show only a loading indicator. createTemplate returns a
 * navigation template with loading routing info and a single placeholder button. It ignores the
 * pan listener and uses the carContext field instead of the argument.
 */
package app.screen;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.core.graphics.drawable.IconCompat;

import app.log.Logger;


import jp.co.ralmetro.hmi.R;

public abstract class NavigationScreen extends MapScreen2 {

    public NavigationScreen(MapHost host, CarContext carContext, mapscreen.MapScreen2.MapStateProvider navState) {
        super(host, carContext, navState);
        Logger.logInfo();
    }

    @Override
    public Template createTemplate(CarContext carContext, PanModeListener panModeListener) {
        Logger.logInfo();
        return new NavigationTemplate.Builder()
                .setNavigationInfo(new RoutingInfo.Builder().setLoading(true).build())
                .setActionStrip(buildPlaceholderActionStrip(this.carContext))
                .build();
    }

    public ActionStrip buildPlaceholderActionStrip(CarContext carContext) {
        Logger.logInfo();
        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();
        // The cog button has an empty click handler, so taps do nothing while the screen is
        // transitional. It is the strip's only action.
        Action action = new Action.Builder()
                .setOnClickListener(() -> {
                    // dummy process, disable tap by dumming
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_cog_black_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(action);

        return actionStripBuilder.build();
    }
}
