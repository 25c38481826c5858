/*
 * Shows a message supplied by the caller under the recent destinations title. Its single go-back
 * action finishes the screen and sets no result.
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

public class RecentNothingScreen extends AndroidAutoScreen {
    /**
     * Fixed at construction, so showing a different message needs a new screen.
     */
    private final String message;

    public RecentNothingScreen(@NonNull CarContext carContext, String message) {
        super(carContext);

        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "RecentNothingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("RecentNothingScreen", "onGetTemplate");
        // The text is used exactly as the constructor received it, with no fallback supplied here.
        return new MessageTemplate.Builder(this.message)
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_menu_recent_destination_title_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(this::finish)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_go_back_for_sdl))
                                .build()
                ).build();
    }
}
