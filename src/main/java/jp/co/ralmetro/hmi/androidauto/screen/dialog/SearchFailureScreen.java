/*
 * Shows a message screen for a failed search. The caller supplies the title, while the message and
 * the go-back action come from string resources. The action only finishes the screen and sets no
 * result.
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
 * 検索失敗　案内画面
 */
public class SearchFailureScreen extends AndroidAutoScreen {
    /**
     * Set once in the constructor and read on every onGetTemplate; it is passed straight to
     * setTitle.
     */
    private String title;

    public SearchFailureScreen(@NonNull CarContext screenContext, String title) {
        super(screenContext);
        this.title = title;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "SearchFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged each time the host asks for the template.
        HmiLog.logDebug("SearchFailureScreen", "onGetTemplate");

        // The go-back label differs from the close-dialog label that the other failure dialogs
        // use.
        return new MessageTemplate.Builder(getCarContext().getString(R.string.nav_hmi_gpu002_ons_05_1))
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(this::finish)
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_go_back))
                        .build())
                .build();
    }
}
