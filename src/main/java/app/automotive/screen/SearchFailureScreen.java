/*
 * Shows a fixed search-failure message under a title chosen by the caller. Its go-back action
 * finishes the screen without setting a result.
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

public class SearchFailureScreen extends AndroidAutoScreen {

    /**
     * Set only by the constructor and used as the template title.
     */
    private String title;

    public SearchFailureScreen(CarContext carContext, String title) {
        super(carContext);
        this.title = title;
    }

    @Override
    public String getScreenName() {
        return "SearchFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("SearchFailureScreen", "onGetTemplate");

        // Only the title varies between uses; the message text is the same resource every time.
        return new MessageTemplate.Builder(
                getCarContext().getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl))
                .setTitle(title)
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(this::finish)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_go_back_for_sdl))
                                .build()
                ).build();
    }
}
