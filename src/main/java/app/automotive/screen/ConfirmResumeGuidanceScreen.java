/*
 * Asks whether to resume guidance and returns the answer to the screen that pushed it, calling
 * setResult and then finish. Yes returns a Bundle with "confirm_result" true. No returns a Bundle
 * with "confirm_result" false and the searchWords list under "search_words". Back returns a bare
 * Boolean.FALSE instead of a Bundle, so the type of the result depends on how the screen was left.
 * searchWords is filled by showLocationQueryResult and is read only on the no path.
 */
package app.automotive.screen;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

/**
 * 誘導再開の確認画面。
 * 誘導を再開するか確認する。
 * 検索ワードリストを保持でき、非再開時にResultとして呼び出し元へ返す。
 */
public class ConfirmResumeGuidanceScreen extends AndroidAutoScreen {
    /**
     * Raw list kept from showLocationQueryResult; it stays null until that method is called, and
     * then the no action puts a null list into the result.
     */
    private ArrayList searchWords;

    public ConfirmResumeGuidanceScreen(@NonNull CarContext carContext) {
        super(carContext);

        // Observing its own lifecycle lets onCreate(LifecycleOwner) below run, and that method is
        // where the back callback is registered.
        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    public String getScreenName() {
        return "ConfirmResumeGuidanceScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Logger.traceIn();
        super.onCreate(owner);

        // back callback
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Logger.debug("ConfirmResumeGuidanceScreen", "onCreate#handleOnBackPressed");
                declineAndFinish();
            }
        };

        OnBackPressedDispatcher dispatcher = getCarContext().getOnBackPressedDispatcher();
        // Passing this screen as the LifecycleOwner binds the callback to the screen's lifecycle:
        // it is active only while the screen is started and is removed when the screen is
        // destroyed.
        dispatcher.addCallback(this, onBackPressedCallback);

        Logger.traceOut();
    }

    @Override
    public @NonNull Template onGetTemplate() {
        Logger.debug("ConfirmResumeGuidanceScreen", "onGetTemplate");

        String title = getCarContext().getString( R.string.nav_hmi_android_auto_non_screen_title_for_sdl);
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_guidance_resume_question_message_for_sdl);
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // 再開あり → Trueを返す
                            Bundle result = new Bundle();
                            result.putBoolean("confirm_result", true);
                            // setResult comes before finish so the Bundle is handed to the caller
                            // when this screen is popped.
                            setResult(result);
                            finish();
                        })
                        .setTitle(getCarContext().getString( R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                        .build())
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // 再開なし → Falseを返す
                            Bundle result = new Bundle();
                            result.putBoolean("confirm_result", false);
                            // Only the no path carries the search words; the yes result holds the
                            // flag alone.
                            result.putStringArrayList("search_words", this.searchWords);
                            setResult(result);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                        .build())
                .build();
    }

    /**
     * Sets a false result and closes the current screen.
     */
    private void declineAndFinish() {
        // 誘導再開しない → falseを返す
        setResult(Boolean.FALSE);
        // Back gives the same negative answer as the no button, but as a Boolean with no search
        // words.
        finish();
    }

    /**
     * Stores the search words returned with the result.
     *
     * @param searchWords Search words
     */
    @Override
    public void showLocationQueryResult(ArrayList searchWords) {
        // Replaces any earlier list; the reference is kept as given and is read only when no is
        // tapped.
        this.searchWords = searchWords;
    }
}
