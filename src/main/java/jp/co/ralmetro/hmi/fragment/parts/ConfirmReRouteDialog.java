/*
 * Custom view that inflates a re-route confirmation layout into itself and forwards taps on its
 * confirm and cancel buttons to a CallBack set with setCallBack. draw paints a blurred circle
 * behind the children before the normal drawing.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.CompatUtils;

/**
 * 再経路探索確認ダイアログ
 */
public class ConfirmReRouteDialog extends LinearLayout {

    private CallBack callback;

    public interface CallBack {
        void onCancelButtonClicked();

        void onConfirmButtonClicked();
    }

    public ConfirmReRouteDialog(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is centred in the view with a radius of one third of its height; a 300 x 120
        // view gives centre (150, 60) and radius 40.
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;
        float radius = getHeight() / 3.0f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Blur radius comes from a dimension resource. NORMAL blurs both inside and outside the
        // circle's edge.
        BlurMaskFilter blurFilter = new BlurMaskFilter(getResources().getDimension(R.dimen.nav_hmi_view_shadow_radius), BlurMaskFilter.Blur.NORMAL);
        paint.setColor(CompatUtils.getColorCompat(this.getContext(), R.color.nav_hmi_develop_not_visible_parts_color));
        paint.setMaskFilter(blurFilter);
        canvas.drawCircle(x, y, radius, paint);

        paint.setMaskFilter(null);
        // Children are drawn after the circle, so the circle sits beneath them.
        super.draw(canvas);
    }

    public void setCallBack(CallBack callBack) {
        this.callback = callBack;
    }

    private void init(Context context) {

        // The layout is attached as children of this view, so the buttons are found directly on
        // it.
        inflate(context, R.layout.nav_hmi_confirm_reroute_dialog, this);
        TextView confirmButtonView = findViewById(R.id.ons_dialog_confirm_btn);
        // Each button is wired only if the layout contains it; otherwise it gets no listener.
        if (confirmButtonView != null) {
            confirmButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setCallBack do nothing.
                    if (callback != null) {
                        callback.onConfirmButtonClicked();
                    }
                }
            });
        }

        TextView cancelButtonView = findViewById(R.id.ons_dialog_cancel_btn);
        if (cancelButtonView != null) {
            cancelButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel taps go to whatever callback setCallBack stored.
                    callback.onCancelButtonClicked();
                }
            });
        }
    }
}
