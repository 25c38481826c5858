/*
 * Shows the results of a voice-spoken keyword by reusing the keyword search screen. The search
 * starts on creation, a loading template is shown while searching is true, and the parent's result
 * template is shown after that. The on-screen keyboard is never opened by default, and back
 * returns straight to the map screen.
 */
package jp.co.ralmetro.hmi.androidauto.screen.search;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.SearchTemplate;
import androidx.lifecycle.LifecycleOwner;

import jp.co.ralmetro.hmi.util.HmiLog;

public class VoiceSearchResultScreen extends SearchScreen {

  /**
   * One shared callback that does nothing, so typing or submitting during loading starts no
   * search.
   */
  private static final SearchTemplate.SearchCallback EMPTY_CALLBACK = new SearchTemplate.SearchCallback() {
    @Override
    public void onSearchTextChanged(@NonNull String searchText) {
    }

    @Override
    public void onSearchSubmitted(@NonNull String searchText) {
    }
  };

  private final String voiceKeyword;

  public VoiceSearchResultScreen(@NonNull CarContext carContext, @NonNull String keyword) {
    super(carContext);
    this.voiceKeyword = keyword;
  }

  @Override
  protected boolean onBackPressedAction() {
    // マップ画面まで戻ります。
    getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    return true;
  }

  @Override
  protected SearchTemplate.Builder createTemplateBuilder() {
    final SearchTemplate.Builder builder;
    if (searching) {
      builder = new SearchTemplate.Builder(EMPTY_CALLBACK).setHeaderAction(Action.BACK)
          .setLoading(true).setInitialSearchText(voiceKeyword);
    } else {
      // searchKeyword has already stored voiceKeyword, so the parent template shows it as the
      // initial text.
      builder = super.createTemplateBuilder();
    }
    // キーボードは初期表示しません。
    return builder.setShowKeyboardByDefault(false);
  }

  @Override
  protected String getScreenTag() {
    return "VoiceSearchResultScreen";
  }

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
    HmiLog.traceIn();
    super.onCreate(owner);
    // searchKeyword sets searching to true before sending the request, so templates built before
    // the response arrive take the loading branch.
    searchKeyword(voiceKeyword);
    HmiLog.traceOut();
  }
}
