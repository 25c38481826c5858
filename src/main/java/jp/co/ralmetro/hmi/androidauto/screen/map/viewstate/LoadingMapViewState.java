/*
 * Abstract base for map view states that show a navigation template with routing info in loading
 * mode, plus a one-action strip. Subclasses add their own start, stop and navigation-intent
 * handling on top of this shared template.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.core.graphics.drawable.IconCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 地図画面のBaseClassになるViewStateクラス
 *
 */
public abstract class LoadingMapViewState extends MapViewStateBase {

    public LoadingMapViewState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    @Override
    public Template createTemplate(@NonNull CarContext carContext, @Nullable PanModeListener panModeListener) {
        HmiLog.logInfo();

        // Each call builds a fresh template, and the action strip is built from the carContext
        // field rather than from the parameter.
        return new NavigationTemplate.Builder()
                .setNavigationInfo(new RoutingInfo.Builder().setLoading(true).build())
                .setActionStrip(buildActionStrip(this.carContext))
                .build();
    }

    public ActionStrip buildActionStrip(@NonNull CarContext carContext) {
        HmiLog.logInfo();

        ActionStrip.Builder builder = new ActionStrip.Builder();
        // The strip holds a single action showing the ic_cog_black icon, with an empty click
        // listener.
        Action setting = new Action.Builder()
                .setOnClickListener(() -> {
                })
                .setIcon(new CarIcon.Builder(
                        IconCompat.createWithResource(carContext, R.drawable.ic_cog_black)).build())
                .build();
        builder.addAction(setting);
        return builder.build();
    }

}
