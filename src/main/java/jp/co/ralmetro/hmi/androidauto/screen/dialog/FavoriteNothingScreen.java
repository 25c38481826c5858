/*
 * Shows a caller-supplied message under the favorites menu title when no favorites exist, with a
 * single Go back action that finishes the screen and returns no result.
 */
package jp.co.ralmetro.hmi.androidauto.screen.dialog;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * お気に入りなし時のメッセージ画面
 */
public class FavoriteNothingScreen extends AndroidAutoScreen {

    /*
        message
    */
    private final String message;

    /*
        constructor
    */
    public FavoriteNothingScreen(CarContext carContext, String message) {
        super(carContext);
        // Stored once and used unchanged as the body of every template build.
        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "FavoriteNothingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged on each template build, not just the first.
        HmiLog.logDebug("FavoriteNothingScreen", "onGetTemplate");

        return new MessageTemplate
                .Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            // Pops just this screen, with no result for the caller.
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_go_back))
                        .build() )
                .build();
    }
}
