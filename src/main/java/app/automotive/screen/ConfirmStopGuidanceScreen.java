/*
 * Asks whether to stop guidance. Yes sets Boolean.TRUE as the screen result and finishes. No
 * finishes without calling setResult, so no true is delivered to the caller on that path.
 */
package app.automotive.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import jp.co.ralmetro.hmi.R;

/**
 * 案内停止の確認画面。
 * 案内停止の確認メッセージを表示し、「はい」選択時はtrueを結果として返す。
 */
public class ConfirmStopGuidanceScreen extends AndroidAutoScreen {
    public ConfirmStopGuidanceScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "ConfirmStopGuidanceScreen";
    }

    @Override
    public @NonNull Template onGetTemplate() {
        String title = getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_for_sdl);
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_stop_guidance_message_for_sdl);
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // The result is set before finish so it is passed to the caller when
                            // the screen is popped.
                            setResult(Boolean.TRUE);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                        .build())
                .addAction(new Action.Builder()
                        .setOnClickListener(this::finish)
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                        .build())
                .build();
    }
}
