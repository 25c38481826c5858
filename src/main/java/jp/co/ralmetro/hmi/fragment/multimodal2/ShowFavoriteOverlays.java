/*
 * Lifecycle helper that restores map overlays for its fragment at create, at view creation and at
 * state save, the same points where HideFavoriteOverlays hides them.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;

public class ShowFavoriteOverlays extends LifecycleDispatcher {
    public ShowFavoriteOverlays(AbsFragment fragment) {
        super(fragment);
    }

    private void showFavoritePoints() {
        // No category visibility is changed here; only a requestUpdate is sent. The context-change
        // notification goes out only when the favorite markers are not already visible. Driving
        // advices are turned back on every time.
        PoiCategoryManager.create(getFragment().getContext()).requestUpdate();
        if (!FavoritePointManager.isMarkersVisible()) {
            EventManager.getInstance().onContextChanged(getFragment().getContext());
        }
        getFragment().setVisibilityDrivingAdvices(true);
    }

    @Override
    protected void dispatchCreate(@Nullable Bundle savedInstanceState) {
        super.dispatchCreate(savedInstanceState);

        showFavoritePoints();
    }

    @Override
    protected void dispatchViewCreated(@Nullable Bundle savedInstanceState) {
        super.dispatchViewCreated(savedInstanceState);

        showFavoritePoints();
    }

    @Override
    protected void dispatchSaveState(@NonNull Bundle outState) {
        super.dispatchSaveState(outState);

        showFavoritePoints();
    }
}
