/*
 * Tells the driver that the route search failed and offers one close action that finishes the
 * screen. No result is set, unlike the guidance failure screens, so a caller waiting on a result
 * gets the default null.
 */
package app.automotive.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;

import jp.co.ralmetro.hmi.R;

public class RouteSearchFailureScreen extends AndroidAutoScreen {

    public RouteSearchFailureScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "RouteSearchFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("RouteSearchFailureScreen", "onGetTemplate");
        // Title and message both come from fixed resources, so the screen shows the same text on
        // every visit.
        return new MessageTemplate.Builder(
                getCarContext().getString(
                        R.string.nav_hmi_android_auto_route_search_failure_message_for_sdl))
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_non_screen_title_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(this::finish)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_close_dialog_for_sdl))
                                .build()
                ).build();
    }
}
