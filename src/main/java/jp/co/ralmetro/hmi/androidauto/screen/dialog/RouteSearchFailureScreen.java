/*
 * Shows a message screen reporting that a route search failed, with one close action that simply
 * finishes the screen. Unlike the guidance-failure dialogs, it never calls setResult, so a caller
 * that listens for a result gets null.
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
 * ルート検索失敗　案内画面
 */
public class RouteSearchFailureScreen extends AndroidAutoScreen {
    public RouteSearchFailureScreen(@NonNull CarContext screenContext) {
        super(screenContext);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "RouteSearchFailureScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Logged each time the host asks for the template.
        HmiLog.logDebug("RouteSearchFailureScreen", "onGetTemplate");

        // The title and the close label are the same string resources the other failure dialogs
        // use; only the message differs.
        return new MessageTemplate.Builder(getCarContext().getString(R.string.nav_hmi_android_auto_route_search_failure_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title))
                .addAction(new Action.Builder()
                        .setOnClickListener(this::finish)
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_close_dialog))
                        .build())
                .build();
    }
}
