/*
 * Base for list-style setting screens. items is the shared backing list that SettingListAdapter
 * renders, and each SettingItem chooses its own row layout and binds its own data and listeners.
 * The fragment's adapter field is handed on to every item as it is bound.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SettingItem;

public abstract class BaseSettingFragment extends AbsFragment {
    // リスト
    protected final ArrayList items = new ArrayList();

    protected SettingListAdapter adapter = null;

    /*
     * カスタムアダプタ。
     */
    public class SettingListAdapter extends ArrayAdapter {
        public SettingListAdapter(Context context)  {
            super(context, R.layout.nav_hmi_setting_list_item_1_line_menu, items);
        }

        public void refresh() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItem item = (SettingItem) items.get(position);

            // A recycled view is reused only when its tag equals this position, so each row keeps
            // the view first inflated for it. This stops a row from receiving another item's
            // layout, since items may use different layouts.
            if (convertView == null
                    || convertView.getTag() == null
                    || ((Integer) convertView.getTag()).intValue() != position) {
                convertView = getLayoutInflater().inflate(item.getLayoutResId(), null);
                convertView.setTag(Integer.valueOf(position));
            }

            item.bindView(convertView);
            // adapter is the outer fragment's field, which stays null unless a subclass assigns
            // it.
            item.bindListener(convertView, adapter);

            return convertView;
        }
    }

    public enum CheckState {
        CHECKED,
        UNCHECKED,
        UNKNOWN,

        ;
    }
}
