/*
 * Asks whether to stop guidance. Yes sets Boolean.TRUE as the screen result and closes, while No
 * and the base back handling close without any result. The screen that pushed it can therefore
 * treat a TRUE result as the one signal to stop.
 */
package jp.co.ralmetro.hmi.androidauto.screen.dialog;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

/**
 * 案内停止画面
 */
public class ConfirmStopGuidanceScreen extends AndroidAutoScreen {

    /*
        Constructor
     */
    public ConfirmStopGuidanceScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "ConfirmStopGuidanceScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        return new MessageTemplate
                .Builder(getCarContext().getString(R.string.nav_hmi_android_auto_confirm_stop_guidance_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            // setResult comes first because finish pops the screen, and the result
                            // is read from it then.
                            setResult(Boolean.TRUE);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build() )
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            // Closing without setResult leaves the caller's result unset, which is
                            // distinct from TRUE.
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build() )
                .build();
    }
}
