/*
 * Lifecycle listener tied to an AbsNaviFragment that restores map point display on the save-state,
 * activity-created and view-state-restored callbacks. Each override calls super first and then
 * reloads the POI categories. While favorite points are not ready, it also detaches the owner's
 * context from NaviEventManager, and in every case it shows the owner's POI layer again.
 */
package app.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.audio.NaviEventManager;
import app.map.FavoritePointManager2;
import app.map.PoiCategories;
import app.navi.fragment.LifecycleDispatcher;
import app.navi.fragment.AbsNaviFragment;

public class MapStateRestorer extends LifecycleDispatcher {
  public MapStateRestorer(AbsNaviFragment element) {
    super(element);
  }

  private void restoreMapState() {

    // The categories are rebuilt from the owner's context and written back on every callback, with
    // no check for changes.
    final PoiCategories poiCategories = PoiCategories.create(getOwner().getContext());
    poiCategories.update();
    // The context is detached only while favorite points are not ready. Once they are ready, this
    // step is skipped.
    if (!FavoritePointManager2.isReady()) {
      NaviEventManager.getInstance().detachContext(getOwner().getContext());
    }

    // ポイントレイヤーを再表示する
    getOwner().setPoiLayerVisible(true);

  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    restoreMapState();
  }

  @Override
  protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    restoreMapState();
  }

  @Override
  protected void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    restoreMapState();
  }
}
