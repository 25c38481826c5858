/*
 * Shows a caller-supplied message with a single OK action. OK returns a Bundle holding
 * confirm_result true and any search words collected through onLocationQuery. Back only logs, so
 * in this class OK is the only action that closes the screen.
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

public class ConfirmStartAndroidAutoScreen extends AndroidAutoScreen {

    /*
        searchWords
     */
    private ArrayList searchWords;
    /*
        message
     */
    private final String message;

    /*
        constructor
     */
    public ConfirmStartAndroidAutoScreen(CarContext carContext, String message) {
        super(carContext);
        // Registers the base lifecycle callbacks for trace logging.
        getLifecycle().addObserver(this);
        this.message = message;
    }

    @Override
    public void onLocationQuery(ArrayList searchWords) {
        // Stored instead of toasting, so a location query that arrives while the message is
        // showing is handed back with OK.
        this.searchWords = searchWords;
    }

    @Override
    public String getScreenName() {
        return "ConfirmStartAndroidAutoScreen";
    }

    @Override
    protected boolean onBackPressedAction() {
        HmiLog.logDebug("ConfirmStartAndroidAutoScreen", "onBackPressed");
        // There is no finish here, and false leaves the back callback in place, so each back press
        // is logged and the dialog stays up.
        return false;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        return new MessageTemplate
                .Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("confirm_result", true);
                            // Null when no location query arrived before OK was pressed.
                            bundle.putStringArrayList("search_words", searchWords);
                            setResult(bundle);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_ok_btn))
                        .build() )
                .build();
    }
}
