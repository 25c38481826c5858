/*
 * Asks whether to resume guidance and hands the answer to the screen that pushed it as a result.
 * Search words delivered through onLocationQuery are held until the user answers and go back only
 * with No. Back returns a Boolean false, while the buttons return a Bundle with "confirm_result",
 * so the caller has to handle both result types.
 */
package jp.co.ralmetro.hmi.androidauto.screen.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 案内を再開するか確認画面
 */
public class ConfirmResumeGuidanceScreen extends AndroidAutoScreen {

    /*
        searchWords
    */
    private ArrayList searchWords;

    /*
        constructor
     */
    public ConfirmResumeGuidanceScreen(CarContext carContext) {
        super(carContext);
        // Registers the base class's lifecycle callbacks, which only trace.
        getLifecycle().addObserver(this);
    }

    @Override
    public void onLocationQuery(ArrayList searchWords) {
        // Replaces the base toast. A later query overwrites an earlier one, and the field stays
        // null until a query arrives.
        this.searchWords = searchWords;
    }

    @Override
    public String getScreenName() {
        return "ConfirmResumeGuidanceScreen";
    }

    @Override
    protected boolean onBackPressedAction() {
        // The result is set before finish so it is in place when the screen is popped. Returning
        // false keeps the back callback registered.
        setResult(false);
        finish();
        return false;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        HmiLog.logDebug("ConfirmResumeGuidanceScreen", "onGetTemplate");

        return new MessageTemplate
                .Builder(getCarContext().getString(R.string.nav_hmi_android_auto_guidance_resume_question_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            // Yes returns only confirm_result true, and any held search words are
                            // dropped.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("confirm_result", true);
                            setResult(bundle);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build() )
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("confirm_result", false);
                            // The raw list is passed on as held, or null if no location query
                            // arrived, so the receiver should check it before reading.
                            bundle.putStringArrayList("search_words", searchWords);
                            setResult(bundle);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build() )
                .build();
    }
}
