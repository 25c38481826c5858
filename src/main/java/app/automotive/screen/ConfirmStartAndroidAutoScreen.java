/*
 * Shows a message supplied by the caller with a single OK action. OK returns a Bundle with
 * "confirm_result" true and the searchWords list under "search_words", then finishes. Back is
 * caught by a callback registered in onCreate that only writes a log, so back does not close this
 * screen. searchWords is set through showLocationQueryResult before the user taps OK.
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
 * Android Auto開始確認画面。
 * 渡されたメッセージを表示し、「OK」押下で確認結果と検索ワードを呼び出し元へ返す。
 * 戻る操作はログ出力のみ行う。
 */
public class ConfirmStartAndroidAutoScreen extends AndroidAutoScreen {
    /**
     * Body text of the template, fixed at construction.
     */
    private final String message;
    /**
     * Null until showLocationQueryResult is called; if it is never called, the OK result carries a
     * null list.
     */
    private ArrayList searchWords;

    public ConfirmStartAndroidAutoScreen(@NonNull CarContext carContext, String message) {
        super(carContext);

        // Observing its own lifecycle makes onCreate(LifecycleOwner) run, which installs the back
        // callback.
        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(this);

        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "ConfirmStartAndroidAutoScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Logger.traceIn();
        super.onCreate(owner);

        // back callback
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Logger.debug("ConfirmStartAndroidAutoScreen", "onCreate#handleOnBackPressed");
                logBackPressed();
            }
        };

        OnBackPressedDispatcher dispatcher = getCarContext().getOnBackPressedDispatcher();
        // The callback is bound to this screen's lifecycle and is removed when the screen is
        // destroyed.
        dispatcher.addCallback(this, onBackPressedCallback);

        Logger.traceOut();
    }

    @Override
    public @NonNull Template onGetTemplate() {
        String title = getCarContext().getString( R.string.nav_hmi_android_auto_non_screen_title_for_sdl);
        // The constructor's message becomes the body text, so it must not be null here.
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // OK → trueを返す
                            Bundle result = new Bundle();
                            result.putBoolean("confirm_result", true);
                            result.putStringArrayList("search_words", this.searchWords);
                            // setResult precedes finish so the caller receives the Bundle when
                            // this screen is popped.
                            setResult(result);
                            finish();
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_ok_btn_for_sdl))
                        .build())
                .build();
    }

    /**
     * Logs backward navigation event.
     */
    private void logBackPressed() {
        Logger.debug("ConfirmStartAndroidAutoScreen", "onBackPressed");
    }

    /**
     * Stores the search words returned with the result.
     *
     * @param searchWords Search words
     */
    @Override
    public void showLocationQueryResult(ArrayList searchWords) {
        // Replaces any earlier list; the list is read only when OK is tapped.
        this.searchWords = searchWords;
    }
}
