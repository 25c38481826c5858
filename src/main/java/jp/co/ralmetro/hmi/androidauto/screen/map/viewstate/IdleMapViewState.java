/*
 * Builds the Android Auto navigation template shown while the map is idle: a top action strip with
 * destination search, settings and traffic info buttons, plus the shared map action strip from the
 * base class. The destination button pushes a destination-setting screen unless one is already on
 * top. Navigation intents are accepted here instead of raising the base class's toast.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.androidauto.screen.search.DestinationSettingScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

public class IdleMapViewState extends MapViewStateBase {
    public IdleMapViewState(@NonNull MapViewStateBase.ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition mapScreenCondition) {
        super( listener, carContext, mapScreenCondition);
        HmiLog.logInfo();
    }

    private ActionStrip buildActionStrip(CarContext carContext) {
        HmiLog.logDebug( "MapScreen#Idle", "createActionStrip");

        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();

        // The destination action is added first, so it comes before the settings and traffic
        // actions added by the base helpers below.
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener( () -> openDestinationSearch())
                .setIcon(new CarIcon.Builder( IconCompat.createWithResource( carContext, R.drawable.ic_destination_black )).build())
                .build());

        addSettingsAction(actionStripBuilder);
        addTrafficInfoAction(actionStripBuilder);

        return actionStripBuilder.build();
    }

    private void openDestinationSearch()
    {
        // Keeps a second DestinationSettingScreen from being stacked when the button is tapped
        // while that screen is already on top.
        if(this.isOtherScreenOnTop("DestinationSettingScreen")) {
            ScreenManager screenManager = this.carContext.getCarService(ScreenManager.class);
            screenManager.push( new DestinationSettingScreen( this.carContext ));
        }
    }

    @Override
    public Template createTemplate(@NonNull CarContext carContext, @Nullable PanModeListener panModeListener) {
        HmiLog.logInfo();
        NavigationTemplate.Builder navigationTemplateBuilder = new NavigationTemplate.Builder();
        navigationTemplateBuilder.setActionStrip(buildActionStrip(carContext));
        // The map strip reflects the current pan and follow-car state in the shared condition, so
        // each invalidation rebuilds it from scratch.
        navigationTemplateBuilder.setMapActionStrip(buildMapActionStrip(carContext));

        // The listener may be null; it is set only when present.
        if (panModeListener != null) {
            navigationTemplateBuilder.setPanModeListener(panModeListener);
        }
        return navigationTemplateBuilder.build();
    }

    @Override
    public String getLogTag() {
        return "MapScreen#Idle";
    }

    @Override
    public boolean onNavigationIntent(ArrayList locationList) {
        HmiLog.logInfo();
        return true;
    }
}
