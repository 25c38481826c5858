/*
 * Shows one message screen with the app icon as its header action. The message text is supplied by
 * the caller at construction.
 */
package jp.co.telririx.oneapp.car_connection;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;

public final class RootScreen extends Screen {

  private final static String TAG = RootScreen.class.getSimpleName();
  private String title = null;

  RootScreen(@NonNull CarContext carContext, String title) {
    super(carContext);
    this.title = title;
  }

  @NonNull
  @Override
  public Template onGetTemplate() {
    LogUtil.logDebug(TAG, "onGetTemplate", "");
    // The stored title becomes the template's message body. It is rebuilt on every template
    // request.
    return new MessageTemplate.Builder(title)
        .setHeaderAction(Action.APP_ICON).build();
  }
}
