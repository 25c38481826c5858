/*
 * Shows a message screen reporting that starting route guidance failed, with a single close
 * action. Tapping close sets the screen result to true and then finishes, so the pushing screen
 * receives true through its result listener.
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
 * 誘導開始失敗　案内画面
 */
public class StartGuidanceFailureScreen extends AndroidAutoScreen {
    public StartGuidanceFailureScreen(@NonNull CarContext screenContext) {
        super(screenContext);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "StartGuidanceFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged each time the host asks for the template.
        HmiLog.logDebug("StartGuidanceFailureScreen", "onGetTemplate");

        return new MessageTemplate.Builder(getCarContext().getString(R.string.nav_hmi_android_auto_guide_failure_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title))
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // Must come before finish(), because the caller receives the result
                            // only when the screen is popped.
                            setResult(true);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_close_dialog))
                        .build())
                .build();
    }
}
