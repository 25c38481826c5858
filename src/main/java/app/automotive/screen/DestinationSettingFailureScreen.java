/*
 * Error screen that shows a message from the caller under a fixed title, with one go-back action
 * that finishes the screen without returning a result.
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

/**
 * 目的地設定失敗画面。
 * 目的地設定に失敗した際に、渡されたメッセージを表示するエラー画面。
 */
public class DestinationSettingFailureScreen extends AndroidAutoScreen {
    /**
     * Set once in the constructor and used as the body text; it is not reassigned anywhere in this
     * class.
     */
    private String message;

    public DestinationSettingFailureScreen(@NonNull CarContext carContext, String message) {
        super(carContext);
        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "DestinationSettingFailureScreen";
    }

    @Override
    public @NonNull Template onGetTemplate() {
        Logger.debug("DestinationSettingFailureScreen", "onGetTemplate");

        String title = getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_title_for_sdl);
        // The title comes from a fixed resource and does not change with the failure; only the
        // body varies with the message passed in.
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(this::finish)
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_go_back_for_sdl))
                        .build())
                .build();
    }
}
