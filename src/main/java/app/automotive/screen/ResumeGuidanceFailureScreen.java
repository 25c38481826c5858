/*
 * Tells the driver that resuming guidance failed and offers one close action. Closing sets the
 * result to true before finishing, so whoever pushed this screen for a result receives true when
 * it is popped.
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

/**誘導再開失敗画面 */
public class ResumeGuidanceFailureScreen extends AndroidAutoScreen {

    public ResumeGuidanceFailureScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "ResumeGuidanceFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("ResumeGuidanceFailureScreen", "onGetTemplate");
        return new MessageTemplate.Builder(
                getCarContext().getString(
                        R.string.nav_hmi_android_guide_resume_failure_message_for_sdl))
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_non_screen_title_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(() -> {
                                    // The result is set before finish so that it is already in
                                    // place when the pop delivers it; leaving by back skips this
                                    // and sets no result.
                                    setResult(true);
                                    finish();
                                })
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_close_dialog_for_sdl))
                                .build()
                ).build();
    }
}
