/*
 * Builds a custom content view for a Material Snackbar. Every constructor chains down to the
 * three-argument form, which inflates the snack bar layout into this ConstraintLayout and caches
 * its message TextView. setMessage fills that view. The two ContentViewCallback methods fade only
 * the message text in or out, using the delay and duration the Snackbar hands them.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.ContentViewCallback;

import jp.co.ralmetro.hmi.R;

/**
 * Snack bar
 * <p>
 * \brief Snack bar
 * </p><p>
 */
public class CustomSnackbarView extends ConstraintLayout implements ContentViewCallback {

    /**
     * テキストビュー
     */
    private TextView messageView;

    /**
     * Alpha is reset to 0 before animating to 1, so the fade always starts from invisible even if
     * an earlier fade-out left the text partly shown.
     */
    @Override
    public void animateContentIn(int delay, int duration) {
        messageView.setAlpha(0);
        messageView.animate().alpha(1).setDuration(duration).setStartDelay(delay).start();
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        messageView.setAlpha(1);
        messageView.animate().alpha(0).setDuration(duration).setStartDelay(delay).start();
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public CustomSnackbarView(@NonNull Context context) {
        this(context, null);
    }

    public CustomSnackbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here. The layout is attached to this view (attachToRoot true)
     * before findViewById runs, and this is the only place messageView is assigned.
     */
    public CustomSnackbarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //
        // レイアウトを適用
        //
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.nav_hmi_on_screen_display_snack_bar, this, true);

        //
        // ビューを取得
        //
        messageView = findViewById(R.id.ons_txt);

    }

}
