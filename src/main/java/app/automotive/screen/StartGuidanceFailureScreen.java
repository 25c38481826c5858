/*
 * Tells the driver that starting guidance failed and offers one close action. The action sets the
 * result to true and then finishes, so a caller that pushed this screen for a result receives true
 * when it is popped.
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

public class StartGuidanceFailureScreen extends AndroidAutoScreen  {

    public StartGuidanceFailureScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "StartGuidanceFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("StartGuidanceFailureScreen", "onGetTemplate");
        return new MessageTemplate.Builder(
                getCarContext().getString(
                        R.string.nav_hmi_android_auto_guide_failure_message_for_sdl))
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_non_screen_title_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(
                                        () -> {
                                            // The result is always true here. Leaving by any path
                                            // other than this action, such as back, does not run
                                            // this line, so no result is set in that case.
                                            setResult(true);
                                            finish();
                                        }
                                )
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_close_dialog_for_sdl))
                                .build()
                ).build();
    }
}
