/*
 * Binds a strategy's title and icon to the first button of the upper two-button frame and routes
 * that button's clicks to the strategy. bindView must run before bindClickListener, because it
 * sets the buttonView that the listener is attached to.
 */
package jp.co.ralmetro.hmi.fragment.parts.generate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

public class FirstServiceButtonBinder extends ServiceButtonBinder {
    private View buttonView;
    private final ServiceButtonStrategyInterface strategy;

    public FirstServiceButtonBinder(ServiceButtonStrategyInterface strategy) {
        this.strategy = strategy;
    }

    @Override
    public void bindView(View view) {
        View frame = view.findViewById(R.id.service_upper_2btn_frame);
        // Without the frame, buttonView keeps whatever an earlier bind left in it.
        if (frame == null) {
            return;
        }

        TextView textView = view.findViewById(R.id.service_btn_txt_1);
        ImageView imageView = view.findViewById(R.id.service_btn_img_1);
        if (textView == null || imageView == null) {
            this.buttonView = null;
            return;
        }

        frame.setVisibility(View.VISIBLE);
        textView.setText(strategy.getTitleTextId());
        imageView.setImageResource(strategy.getImageResourceId());

        this.buttonView = view.findViewById(R.id.service_btn_1);
    }

    @Override
    public void bindClickListener(WeakReference weakFragment) {
        if (this.buttonView == null) {
            return;
        }

        // The listener holds only the weak reference and passes it to the strategy when clicked.
        this.buttonView.setOnClickListener(v -> strategy.setFunctionExecutedOnClick(weakFragment));
    }
}
