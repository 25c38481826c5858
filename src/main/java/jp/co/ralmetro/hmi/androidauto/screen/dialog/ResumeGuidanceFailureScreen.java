/*
 * Shows a message screen reporting that resuming route guidance failed, with a single close
 * action. Tapping close sets the screen result to true and then finishes, so the screen that
 * pushed it receives true through its result listener when this one is popped.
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
 * 経路復帰失敗　案内画面
 */
public class ResumeGuidanceFailureScreen extends AndroidAutoScreen {
    public ResumeGuidanceFailureScreen(@NonNull CarContext screenContext) {
        super(screenContext);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "ResumeGuidanceFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged each time the host asks for the template, which can happen more than once for one
        // screen.
        HmiLog.logDebug("ResumeGuidanceFailureScreen", "onGetTemplate");

        return new MessageTemplate.Builder(getCarContext().getString(R.string.nav_hmi_android_guide_resume_failure_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title))
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // Must come before finish(), because the result is delivered to the
                            // caller only when the screen is popped.
                            setResult(true);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_close_dialog))
                        .build())
                .build();
    }
}
