/*
 * Non-interactive section header row whose text resource is fixed at construction and which
 * installs no listener.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.view.View;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;

public class SegmentDisplayItem extends SettingItem {
    private final int textId;

    public SegmentDisplayItem(int textId) {
        // Zero and negative ids throw, so unlike the detail ids elsewhere 0 cannot mean "no text"
        // here.
        if (textId <= 0) {
            throw new IllegalStateException();
        }
        this.textId = textId;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.nav_hmi_navi_setting_segment_frame;
    }

    @Override
    public void bindView(View convertView) {
        // The text is set through two nested posts, so it appears only after the queued messages
        // run, not during bindView itself.
        convertView.post(() -> {
            TextView textView = convertView.findViewById(R.id.settingTextView);
            textView.post(() -> textView.setText(textId));
        });
    }

    @Override
    public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter) {}
}
