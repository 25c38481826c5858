/*
 * Shows the "set destination" menu as a grid of four entries: keyword search, favourites, recent
 * destinations and home. Creating the screen starts an asynchronous pull of the home entry through
 * the POI search service, and an inner callback records whether that pull finished and its result.
 * A tap on the home entry reads that recorded state to choose between a route list for the home
 * and one of two failure dialogs. Every tap goes through clickDetector, and every push is guarded
 * by canPushScreen with the target screen's name.
 */
package jp.co.ralmetro.hmi.androidauto.screen.search;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.LifecycleOwner;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMyHomeCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MyHome;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.DestinationSettingFailureScreen;
import jp.co.ralmetro.hmi.androidauto.screen.route.RouteListScreen;
import jp.co.ralmetro.hmi.androidauto.screen.settings.FavoriteListScreen;
import jp.co.ralmetro.hmi.androidauto.screen.settings.RecentListScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

public class DestinationSettingScreen extends AndroidAutoScreen
{
  private MyHomePullCallback homeCallback;

  public DestinationSettingScreen(@NonNull final CarContext carContext)
  {
    super(carContext);

    // Registering itself as an observer is what makes the onCreate and onDestroy overrides below
    // run with the screen's lifecycle.
    getLifecycle().addObserver(this);
  }

  @NonNull
  @Override
  public String getScreenName()
  {
    return "DestinationSettingScreen";
  }

  @Override
  public void onCreate(@NonNull final LifecycleOwner owner)
  {
    HmiLog.traceIn();
    // If the POI search service is unavailable, no pull starts and homeCallback stays null, so a
    // later home tap always shows the "pull failed" dialog.
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    if (poiSearch != null)
    {
      // 自宅情報をプルします。
      homeCallback = new MyHomePullCallback();
      poiSearch.pullMyHome(homeCallback);
    }
    HmiLog.traceOut();
  }

  @Override
  public void onDestroy(@NonNull final LifecycleOwner owner)
  {
    HmiLog.traceIn();
    // Clearing the field tells a callback that arrives after destruction not to store its result,
    // because onMyHomePulled checks it.
    homeCallback = null;
    HmiLog.traceOut();
  }

  @NonNull
  @Override
  public Template onGetTemplate()
  {
    // Items are added in a fixed order, and that order is the order of the grid. Each listener
    // does nothing when clickDetector is null. Otherwise the action is handed to clickDetector
    // instead of being run directly.
    final ItemList.Builder builder = new ItemList.Builder();

    builder.addItem(new GridItem.Builder()
      .setImage(
        new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.ic_android_auto_keyword_search)).build())
      .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_keyword_search_title))
      .setOnClickListener(() ->
      {
        if (clickDetector != null)
        {
          clickDetector.perform(this::openSearch);
        }
      })
      .build());

    builder.addItem(new GridItem.Builder()
      .setImage(
        new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.ic_android_auto_bookmark)).build())
      .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title))
      .setOnClickListener(() ->
      {
        if (clickDetector != null)
        {
          clickDetector.perform(this::openFavorites);
        }
      })
      .build());

    builder.addItem(new GridItem.Builder()
      .setImage(new CarIcon.Builder(
          IconCompat.createWithResource(getCarContext(), R.drawable.ic_android_auto_history)).build())
      .setTitle(
        getCarContext().getString(R.string.nav_hmi_android_auto_menu_recent_destination_title))
      .setOnClickListener(() ->
      {
        if (clickDetector != null)
        {
          clickDetector.perform(this::openRecent);
        }
      })
      .build());

    builder.addItem(new GridItem.Builder()
      .setImage(
        new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.ic_android_auto_home)).build())
      .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_title))
      .setOnClickListener(() ->
      {
        if (clickDetector != null)
        {
          clickDetector.perform(this::openMyHome);
        }
      })
      .build());

    return new GridTemplate.Builder().setSingleList(builder.build())
      .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_set_destination))
      .setHeaderAction(Action.BACK).build();
  }

  private void openSearch()
  {
    if (canPushScreen("SearchScreen"))
    {
      getCarContext().getCarService(ScreenManager.class).push(new SearchScreen(getCarContext()));
    }
  }

  private void openFavorites()
  {
    if (canPushScreen("FavoriteListScreen"))
    {
      getCarContext().getCarService(ScreenManager.class).push(new FavoriteListScreen(getCarContext()));
    }
  }

  private void openRecent()
  {
    if (canPushScreen("RecentListScreen"))
    {
      getCarContext().getCarService(ScreenManager.class).push(new RecentListScreen(getCarContext()));
    }
  }

  /**
   * Picks one of three outcomes. A pull that finished with SUCCESS and a non-null home pushes the
   * route list. A pull that finished with EMPTY, or with a null home, shows "unregistered". Every
   * other case shows "pull failed": no callback, pull not finished, no service, or any other
   * result with a home present. For example, SUCCESS with getMyHome() returning null gives
   * "unregistered".
   */
  private void openMyHome()
  {
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    // The field is copied once so the null and pulled checks test a single object.
    final MyHomePullCallback callback = homeCallback;
    // 自宅情報のプルが完了している場合のみ結果を判定します。
    if (callback != null && callback.pulled && poiSearch != null)
    {
      final MyHome myHome = poiSearch.getMyHome();
      if (homeCallback.result == HmiOBSResult.SUCCESS && myHome != null)
      {
        HmiLog.logDebug("DestinationSettingScreen", "getMyHome");
        if (canPushScreen("RouteListScreen"))
        {
          getCarContext().getCarService(ScreenManager.class)
            .push(new RouteListScreen(getCarContext(), myHome));
        }
        return;
      }
      // getMyHome() is read again here. That is how a SUCCESS result without a home still reaches
      // the "unregistered" branch.
      if (homeCallback.result == HmiOBSResult.EMPTY || poiSearch.getMyHome() == null)
      {
        HmiLog.logDebug("DestinationSettingScreen", "my home unregistered");
        if (canPushScreen("DestinationSettingFailureScreen"))
        {
          getCarContext().getCarService(ScreenManager.class).push(new DestinationSettingFailureScreen(getCarContext(),
            getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_unregistered)));
        }
        return;
      }
    }
    // Reached both when no finished pull exists and when a finished pull reported an error result
    // other than EMPTY.
    HmiLog.logDebug("DestinationSettingScreen", "pull failed");
    if (canPushScreen("DestinationSettingFailureScreen"))
    {
      getCarContext().getCarService(ScreenManager.class).push(new DestinationSettingFailureScreen(getCarContext(),
        getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_pull_failed)));
    }
  }

  /**
   * Being a non-static inner class lets it read the enclosing screen's homeCallback to detect that
   * the screen has been destroyed.
   */
  private class MyHomePullCallback extends HmiOBSMyHomeCallback
  {
    private HmiOBSResult result;
    private boolean pulled = false;

    @Override
    public void onMyHomePulled(@NonNull final HmiOBSResult result)
    {
      // pulled is set even when the result is dropped, so afterwards pulled can be true while
      // result is still null.
      pulled = true;
      if (homeCallback != null)
      {
        this.result = result;
      }
    }
  }
}
