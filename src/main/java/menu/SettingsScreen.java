/*
 * Shows a settings grid with two entries, traffic information then map mode. Tapping an entry
 * pushes its settings screen when canPushScreen allows a screen of that name. The screen keeps no
 * state and rebuilds the template from resources on every call.
 */
package menu;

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

import app.automotive.screen.MapModeSettingScreen;
import app.automotive.screen.TrafficInfoSettingScreen;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import jp.co.ralmetro.hmi.R;

public class SettingsScreen extends AndroidAutoScreen {
    public SettingsScreen(@NonNull CarContext ctx) {
        super(ctx);
    }

    private void openMapModeSettings() {
        // Nothing is pushed when canPushScreen refuses the name "MapModeSettingScreen".
        if (canPushScreen("MapModeSettingScreen")) {
            CarContext ctx = getCarContext();
            ctx.getCarService(ScreenManager.class).push(new MapModeSettingScreen(ctx));
        }
    }

    private void openTrafficInfoSettings() {
        // Gated on canPushScreen for "TrafficInfoSettingScreen"; nothing happens when it refuses.
        if (canPushScreen("TrafficInfoSettingScreen")) {
            CarContext ctx = getCarContext();
            ctx.getCarService(ScreenManager.class).push(new TrafficInfoSettingScreen(ctx));
        }
    }

    @Override
    public String getScreenName() {
        return "SettingsScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Items appear in the order they are added, so traffic information comes before map mode.
        ItemList.Builder gridListBuilder = new ItemList.Builder();

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_transportation_information_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_traffic_info_for_sdl))
                .setOnClickListener(this::openTrafficInfoSettings)
                .build());

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_2d_3d_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_map_mode_for_sdl))
                .setOnClickListener(this::openMapModeSettings)
                .build());

        // Action.BACK in the header lets the host pop this screen.
        return new GridTemplate.Builder()
                .setSingleList(gridListBuilder.build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_title_for_sdl))
                .setHeaderAction(Action.BACK)
                .build();
    }
}
