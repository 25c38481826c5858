/*
 * Shows a caller-supplied failure message under the home menu title, with one Go back action that
 * finishes the screen. No result is returned and nothing else is changed.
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
 * 目的地設定失敗時のメッセージ画面
 */
public class DestinationSettingFailureScreen extends AndroidAutoScreen {

    /*
        message
    */
    private String message;

    /*
        constructor
    */
    public DestinationSettingFailureScreen(CarContext carContext, String message) {
        super(carContext);
        // The caller formats the text, and this screen shows it unchanged as the template message.
        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "DestinationSettingFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged on each template build, which can happen more than once while the screen is
        // shown.
        HmiLog.logDebug("DestinationSettingFailureScreen", "onGetTemplate");

        return new MessageTemplate
                .Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_title))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            // finish pops only this screen, returning to whichever screen pushed
                            // it.
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_go_back))
                        .build() )
                .build();
    }
}
