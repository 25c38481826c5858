/*
 * A car screen that shows a single message template holding the caution text, with the app icon as
 * the header action.
 */
package jp.co.telririx.oneapp.car_connection;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;

public final class CautionScreen extends Screen {

  private static final String logTag = CautionScreen.class.getSimpleName();

  CautionScreen(
      @NonNull CarContext carContext) {
    super(carContext);
  }

  @NonNull
  @Override
  public Template onGetTemplate() {
    LogUtil.logDebug(logTag, "onGetTemplate", "");
    // The template is built anew on each call, with the text looked up through the CarContext.
    return new MessageTemplate.Builder(getCarContext().getString(R.string.ccn_androidauto_caution_screen_text))
        .setHeaderAction(Action.APP_ICON).build();
  }
}
