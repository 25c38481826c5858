/*
 * Map screen for when no route is being guided. It builds a navigation template with no routing
 * info. The action strip holds destination, settings and traffic-info buttons, and the map strip
 * comes from the shared base builder. Unlike the base class, it accepts search words and returns
 * true without storing them.
 */
package app.screen;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.core.graphics.drawable.IconCompat;

import app.log.Logger;
import destination.DestinationSettingScreen;


import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

public class IdleMapScreen extends MapScreen2 {

    public IdleMapScreen(MapHost host, CarContext carContext, mapscreen.MapScreen2.MapStateProvider navState){
        super(host, carContext, navState);
        Logger.logInfo();
    }

    /**
     * Buttons appear in insertion order: destination first, then the inherited settings and
     * traffic-info buttons.
     */
    private ActionStrip buildActionStrip(CarContext carContext) {
        Logger.debug("MapScreen#Idle","createActionStrip");
        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();
        Action action = new Action.Builder()
                // 目的地設定
                .setOnClickListener(this::openDestinationSettings)
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_destination_black_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(action);

        // 設定ボタン
        addSettingsAction(actionStripBuilder);

        // VICS表示
        addTrafficInfoAction(actionStripBuilder);

        return actionStripBuilder.build();
    }

    /**
     * The push is guarded by isOtherScreenOnTop, which returns false when the top screen is
     * already named DestinationSettingScreen or has an empty name, so a second tap pushes nothing.
     */
    private void openDestinationSettings() {
        // タップによる画面遷移スタックの重なりを抑制（AndroidAutoScreen#getScreenName）
        if (isOtherScreenOnTop("DestinationSettingScreen")) {
            carContext.getCarService(ScreenManager.class).push(new DestinationSettingScreen(carContext));
        }
    }

    @Override
    public String getScreenId() {
        return "MapScreen#Idle";
    }

    @Override
    public Template createTemplate(CarContext carContext, PanModeListener panModeListener) {
        Logger.logInfo();
        NavigationTemplate.Builder navigationTemplateBuilder = new NavigationTemplate.Builder();
        navigationTemplateBuilder.setActionStrip(buildActionStrip(carContext));
        // The map strip reads navState's pan and follow-car flags at build time, so it only
        // changes when the template is invalidated and rebuilt.
        navigationTemplateBuilder.setMapActionStrip(buildMapActionStrip(carContext));
        navigationTemplateBuilder.setPanModeListener(panModeListener);

        return navigationTemplateBuilder.build();
    }

    @Override
    public boolean acceptSearchWords(ArrayList searchWords) {
        Logger.logInfo();
        // Returns true without keeping the words, so getSearchWords still returns whatever was
        // stored before, which is null if nothing ever was.
        return true;
    }
}
