/*
 * Footer with three buttons, of which setButtonVisibility shows one or two depending on the
 * fragment action, styled as primary and secondary. All three buttons share one click listener
 * that dispatches by view id to the listener interface. That listener is held through a weak
 * reference set by setOnClickButtonsListener. Every constructor runs initUi, which inflates the
 * layout, looks up the buttons and attaches the shared listener, so the buttons exist before any
 * other method runs.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

public class MultiModalFooterButtonView extends LinearLayout {
    private Button registerButton;
    private Button updateButton;
    private Button goButton;
    /**
     * Weak, so this view does not keep the fragment alive; once the fragment is collected, clicks
     * are logged and dropped.
     */
    private WeakReference listenerRef;

    public interface onMultiModalButtonEventListener {
        void onRegisterButtonClicked();
        void onUpdateButtonClicked();
        void onGoButtonClicked();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until setOnClickButtonsListener has been called there is no reference, and clicks
            // are only logged.
            if (listenerRef == null) {
                HmiLog.logError("MultiModalFooterButtonView", "mOnClickListener is null at mClickButtonsEvent");
                return;
            }

            // The stored fragment is cast to the interface, so setOnClickButtonsListener expects a
            // fragment that implements it; otherwise the cast throws.
            final MultiModalFooterButtonView.onMultiModalButtonEventListener listener =
                    (MultiModalFooterButtonView.onMultiModalButtonEventListener) listenerRef.get();
            if (listener == null) {
                HmiLog.logError("MultiModalFooterButtonView", "listener is null at mClickButtonsEvent");
                return;
            }

            int clickId = v.getId();
            if (clickId == R.id.reg_outing_plan_btn) {
                HmiLog.logInfo("MultiModalFooterButtonView", "REGISTER OUTING PLAN BTN CLICKED");
                listener.onRegisterButtonClicked();
            }
            if (clickId == R.id.go_btn) {
                HmiLog.logInfo("MultiModalFooterButtonView", "GO BTN CLICKED");
                listener.onGoButtonClicked();
            }
            if (clickId == R.id.update_outing_plan_btn) {
                HmiLog.logInfo("MultiModalFooterButtonView", "UPDATE OUTING PLAN BTN CLICKED");
                listener.onUpdateButtonClicked();
            }
        }
    };

    public MultiModalFooterButtonView(Context context) {
        super(context);
        initUi();
    }

    public void setButtonVisibility(EventManager.FragmentActionType action) {
        HmiLog.traceIn();

        // All three buttons are hidden first, so buttons shown for an earlier action do not stay
        // visible.
        registerButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);

        Button buttonPrimary = null;
        Button buttonSecondary = null;

        // Add shows register; update shows update; load and no action show go; load-update shows
        // go with update as secondary. Any other action shows go with register as secondary.
        switch (action) {
            case ADD_ACTION:
                buttonPrimary = registerButton;
                break;
            case UPDATE_ACTION:
                buttonPrimary = updateButton;
                break;
            case LOAD_ACTION:
            case NOT_ACTION:
                buttonPrimary = goButton;
                break;
            case LOAD_UPDATE_ACTION:
                buttonPrimary = goButton;
                buttonSecondary = updateButton;
                break;
            default:
                buttonPrimary = goButton;
                buttonSecondary = registerButton;
                break;
        }

        Context context = getContext();

        // Without a context nothing is shown, because all buttons were hidden above.
        if (context != null) {
            buttonPrimary.setVisibility(View.VISIBLE);
            buttonPrimary.setTextColor(
                    CompatUtils.getColorCompat(context, R.color.nav_hmi_text_white)
            );
            buttonPrimary.setBackgroundResource(R.drawable.nav_hmi_multi_modal_btn_background);

            if (buttonSecondary != null) {
                buttonSecondary.setVisibility(View.VISIBLE);
                buttonSecondary.setTextColor(
                        CompatUtils.getColorCompat(context, R.color.nav_hmi_text_light)
                );
                buttonSecondary.setBackgroundResource(R.drawable.nav_hmi_radius_sub_btn_background);
            }
        } else {
            HmiLog.logError("MultiModalFooterButtonView", "context is null at setButtonVisibility");
        }

        HmiLog.traceOut();
    }

    public void setOnClickButtonsListener(MultiModalFragment listener) {
        // Each call replaces the previously stored reference.
        listenerRef = new WeakReference<>(listener);
    }

    private void initUi() {
        HmiLog.traceIn();

        Context context = getContext();

        if (context != null) {
            inflate(context, R.layout.nav_hmi_eta_multi_modal_footer_button_frame, this);
        } else {
            HmiLog.logError("MultiModalFooterButtonView", "context is null at initUI");
        }

        // These lookups rely on the inflated layout containing the three button ids.
        registerButton = (Button) findViewById(R.id.reg_outing_plan_btn);
        updateButton = (Button) findViewById(R.id.update_outing_plan_btn);
        goButton = (Button) findViewById(R.id.go_btn);

        registerButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
        goButton.setOnClickListener(clickListener);

        HmiLog.traceOut();
    }

    public MultiModalFooterButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public MultiModalFooterButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }
}
