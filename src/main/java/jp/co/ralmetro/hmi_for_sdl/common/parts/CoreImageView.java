/*
 * An image view that rebuilds its drawable whenever the day/night mode changes. setCoreImageUri
 * stores the image URI and registers the view with the DayNightModeManager singleton. On each mode
 * change, DrawableConverter builds a drawable from that URI, the new mode and the current ARGB
 * string. The tint starts as the theme's brand white and can be replaced with setCoreImageArgb,
 * which takes effect at the next mode change.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.map.DrawableConverter;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.DayNightMode;

import app.audio.DayNightModeManager;
import jp.co.ralmetro.hmi.event.EventManager;

public class CoreImageView extends AppCompatImageView implements EventManager.DayNightModeListener {
    private String imageUri;
    private String argbColor = "";

    public CoreImageView(Context context) {
        super(context);
        // The mask keeps only the RGB bits and the format forces alpha to FF, so a color of
        // 0x80123456 becomes "#FF123456".
        argbColor = String.format("#FF%06X", 0xFFFFFF & context.getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme()));
    }

    public CoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        argbColor = String.format("#FF%06X", 0xFFFFFF & context.getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme()));
    }

    public CoreImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        argbColor = String.format("#FF%06X", 0xFFFFFF & context.getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme()));
    }

    @Override
    public void onDayNightModeChanged(DayNightMode value) {
        Drawable drawable = DrawableConverter.getDrawable(getContext(), imageUri, value, argbColor);

        setImageDrawable(drawable);
    }

    public void setCoreImageArgb(String color) {
        argbColor = color;
    }

    public void setCoreImageUri(final String name) {
        this.imageUri = name;
        DayNightModeManager.getInstance().addListener(this);
    }
}
