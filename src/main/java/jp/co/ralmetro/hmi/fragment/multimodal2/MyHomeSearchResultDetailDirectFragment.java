/*
 * Variant of the home search-result detail screen that builds on the parent's view and then forces
 * the title text and the spot-type icon to be visible. When no search query is set, it also turns
 * off pending handling in EventManager. Its title, dialog message and icon resources return the
 * same values as the parent's.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

public class MyHomeSearchResultDetailDirectFragment extends MyHomeSearchResultDetailFragment {

    @Override
    public String getFragmentName() {
        return "MyHomeSearchResultDetailDirectScreenChangedFragment";
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        HmiLog.enter();

        final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // A null or empty query turns pending handling off; a non-empty query leaves the
        // EventManager setting as it was. This check runs before the null-view check, so it
        // applies even when the view could not be built.
        if (searchQuery == null || searchQuery.equals("")) {
            EventManager.getInstance().setPendingEnabled(false);
        }

        if (fragmentView == null) {
            HmiLog.warn("MyHomeSearchResultDetailDirectScreenChangedFragment", "fragmentView is null at onCreateView");
            HmiLog.exit();
            return null;
        }
        // The parent's updateDetailViews already sets this title, but it returns early when the
        // context is missing. Setting the title again here keeps it shown in that case.
        if (getTitleResId() != -1) {
            final TextView txtSpotName = fragmentView.findViewById(R.id.spot_name_txt);
            txtSpotName.setVisibility(View.VISIBLE);
            txtSpotName.setText(getTitleResId());
        }
        fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.VISIBLE);
        ((ImageView)fragmentView.findViewById(R.id.spot_type_name_img_icon)).setImageResource(getSpotIconResId());
        HmiLog.exit();

        return fragmentView;
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr016_mim_00_1;
    }

    @Override
    int getDialogTitleResId() {
        return R.string.nav_hmi_my_hone_delete_dialog_message;
    }

    @Override
    public int getSpotIconResId() {
        return R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
    }
}
