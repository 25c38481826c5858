/*
 * Empty-state screen for favorites. It shows the caller's message under the favorites title, with
 * one go-back action that finishes the screen without returning a result.
 */
package app.automotive.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;

import jp.co.ralmetro.hmi.R;

/**
 * お気に入り地点なし状態画面。
 * 登録されているお気に入り地点が存在しない場合に表示される空状態メッセージ。
 */
public class FavoriteNothingScreen extends AndroidAutoScreen {
    /**
     * Body text of the template, fixed at construction.
     */
    private final String message;

    public FavoriteNothingScreen(@NonNull CarContext carContext, String message) {
        super(carContext);
        this.message = message;
    }

    @Override
    public String getScreenName() {
        return "FavoriteNothingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug("FavoriteNothingScreen", "onGetTemplate");

        String title = getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title_for_sdl);
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(this::finish)
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_go_back_for_sdl))
                        .build())
                .build();
    }
}
