/*
 * Lets the user pick saved memory points from a list and delete them in one request. applyMapState
 * clears the data and calls requestListPoints, keeping the returned request id in
 * pendingPointsRequest. onResultPointsList accepts only the response matching that id, sorts the
 * points with GroupIdComparator and fills the list. Row taps (toggleItemSelection) and the left
 * button change the selection flags and enable or disable the delete button. The right button
 * opens a confirmation dialog whose secondary button calls removeSelectedPoints, and
 * onRemovePointsFinished later reads the fields that call filled, updates the list, shows a toast
 * and reloads the points.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;

public class FavoriteDeleteFragment extends MimMultiPointsFragment {
    private static final String TAG = "FavoriteDeleteFragment";
    /**
     * Chooses the left button label (_g when true, _d when false) and is written only by
     * setSelectAllState; it flips on each left-button press and also becomes true whenever a
     * single row is selected by tap.
     */
    private boolean allSelected = false;
    /**
     * Set to true once an import-mode result has been applied to the list in onResultPointsList.
     */
    protected boolean pointsLoaded = false;
    /**
     * Id holder from the latest requestListPoints() call; onResultPointsList drops any response
     * with a different id, and null means every response is dropped.
     */
    protected IntegerValueHolder pendingPointsRequest;
    /**
     * Points sent with the last removal request, kept until onRemovePointsFinished passes them to
     * switchPoint.removeMemoryPointList on success.
     */
    private ArrayList<MemoryPoint> removingPoints;
    /**
     * Rows collected at removal time and removed from the adapter on success;
     * onRemovePointsFinished sets it back to null, so it is non-null only while a removal is in
     * flight.
     */
    private ArrayList<ListItem> selectedItems;
    /**
     * The confirmation dialog while one is pending; onClickSecondaryBtn deletes only when this is
     * non-null, and both button callbacks clear it.
     */
    private OnsDialog deleteDialog = null;


    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("\u304a\u6c17\u306b\u5165\u308a\u524a\u9664", "delete_favorite", true, false);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // The base class builds the view; a null root skips all setup below.
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root == null) {
            HmiLog.logError(TAG, "fragmentView is null at onCreateView");
            return null;
        }
        EventManager.getInstance().setPendingEnabled(false);
        // Only the two-button bar is used here: the left frame toggles select-all and the right
        // frame deletes.
        root.findViewById(R.id.one_btn).setVisibility(View.GONE);
        View twoBtn = root.findViewById(R.id.two_btn);
        twoBtn.setVisibility(View.VISIBLE);
        root.findViewById(R.id.three_btn).setVisibility(View.GONE);
        // The label is taken from allSelected, so a view rebuilt while the flag is true keeps the
        // matching text.
        if (this.allSelected) {
            ((TextView) root.findViewById(R.id.two_btn_left_txt)).setText(R.string.nav_hmi_irr025_fsm_00_g);
        } else {
            ((TextView) root.findViewById(R.id.two_btn_left_txt)).setText(R.string.nav_hmi_irr025_fsm_00_d);
        }
        ((TextView) root.findViewById(R.id.two_btn_right_txt)).setText(R.string.nav_hmi_irr025_fsm_00_e);
        // Delete starts disabled when no row is selected; the click handlers enable it once a
        // selection exists.
        if (isNothingSelected()) {
            setDeleteButtonEnabled(root, false);
        }

        // With an empty list there is nothing to select, so the select-all frame is disabled.
        if (getAdapter().getCount() <= 0) {
            setSelectAllEnabled(root, false);
        }

        // Flips allSelected and copies the new value to every row, so one press selects all rows
        // when the flag was false and clears all rows when it was true.
        root.findViewById(R.id.two_left_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteDeleteFragment.this.setSelectAllState(root, !FavoriteDeleteFragment.this.allSelected);
                ArrayAdapter<ListItem> adp = getAdapter();
                int count = adp.getCount();
                for (int i = 0; i < count; i++) {
                    ListItem li = adp.getItem(i);
                    if (li != null) {
                        li.setSelected(FavoriteDeleteFragment.this.allSelected);
                    }
                }
                adp.notifyDataSetChanged();
                // After a clear every row is unselected, so delete is disabled; otherwise at least
                // one row is selected and delete is enabled.
                if (FavoriteDeleteFragment.this.isNothingSelected()) {
                    FavoriteDeleteFragment.this.setDeleteButtonEnabled(root, false);
                    return;
                }
                FavoriteDeleteFragment.this.setDeleteButtonEnabled(root, true);
            }
        });

        FragmentManager fm = null;
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached,
        // so the lookup is skipped and the favorite message is used.
        if (isAdded()) {
            fm = getParentFragmentManager();
        }

        int resource;

        // The dialog message is chosen once, at view creation, by whether the parent manager holds
        // a RecentVisitDeleteFragment under that tag.
        if (fm != null && fm.findFragmentByTag("RecentVisitDeleteFragment") instanceof RecentVisitDeleteFragment) {
            resource = R.string.nav_hmi_recent_delete_dialog_message;
        } else {
            resource = R.string.nav_hmi_favorite_delete_dialog_message;
        }
        final int messageResId = resource;

        root.findViewById(R.id.two_right_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteDeleteFragment.this.clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                    @Override
                    public void onSingleClicked() {
                        // The dialog is kept in deleteDialog so the OnsDialog callbacks below can
                        // tell it apart from other dialogs.
                        FavoriteDeleteFragment.this.deleteDialog = new OnsDialog.OnsDialogBuilder(FavoriteDeleteFragment.this).setMessage(messageResId).setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_b)).create();
                        EventManager.getInstance().requestShowResultDialog(FavoriteDeleteFragment.this.deleteDialog, OnsDialog.class.getName(), FavoriteDeleteFragment.this);
                    }
                });
            }
        });
        // The follow-me buttons are hidden while this screen is shown.
        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.hideFollowMeButtons();
        }

        HmiLog.traceOut();
        return root;
    }


    /**
     * Sorts points by group id in descending order; points without a group (-1) come first.
     */
    private static class GroupIdComparator implements Comparator, Serializable {
        @Override
        public int compare(Object obj1, Object obj2) {
            // Elements are cast to MemoryPoint, so sorting a list holding any other type throws
            // ClassCastException.
            return compareByGroupId((MemoryPoint) obj1, (MemoryPoint) obj2);
        }

        /**
         * Example: ids 3 and 7 give 7 - 3 = 4, so 7 sorts before 3; ids -1 and 5 return -1, so the
         * ungrouped point comes first.
         */
        public int compareByGroupId(MemoryPoint mem1, MemoryPoint mem2) {
            int id1 = mem1.getGroupId();
            int id2 = mem2.getGroupId();
            if (id1 == -1 && id2 == -1) {
                return 0;
            }
            if (id2 == -1) {
                return 1;
            }
            if (id1 == -1) {
                return -1;
            }
            return id2 - id1;
        }
    }

    /**
     * A null view leaves the button untouched and is only logged.
     */
    private void setDeleteButtonEnabled(View fragmentView, boolean enabled) {
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.two_right_frame).setEnabled(enabled);
            return;
        }
        HmiLog.logDebug(TAG, "fragmentView is null at changeDeleteButtonState");
    }

    private void setSelectAllEnabled(View fragmentView, boolean enabled) {
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.two_left_frame).setEnabled(enabled);
            return;
        }
        HmiLog.logDebug(TAG, "fragmentView is null at changeEnableAllSelectButton");
    }

    /**
     * Gathers the selected rows in adapter order, skipping a row already collected, and maps each
     * through its proxy origin to its MemoryPoint. Both lists are kept in fields because the
     * outcome arrives later in onRemovePointsFinished. With nothing selected an empty list is
     * still sent, and the finish handler then takes its error branch.
     */
    private void removeSelectedPoints() {
        ArrayList<MemoryPoint> removePoints = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        ArrayAdapter<ListItem> adp = getAdapter();
        int count = adp.getCount();
        for (int i = 0; i < count; i++) {
            ListItem item = adp.getItem(i);
            if (item != null && item.isSelected() && !this.selectedItems.contains(item)) {
                this.selectedItems.add(item);
                removePoints.add(((MemoryPointHolder) item.getProxy().origin()).getMemoryPoint());
            }
        }

        this.removingPoints = removePoints;
        // The progress dialog opened here is released by markProgressReady in
        // onRemovePointsFinished.
        showProgressDialog(getString(R.string.nav_hmi_remove_points_doing), (String) null,
                (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
        EventManager.getInstance().removePoints(removePoints);
    }

    /**
     * With a null view the flag is not changed; the message is only logged.
     */
    private void setSelectAllState(View fragmentView, boolean all) {
        if (fragmentView != null) {
            this.allSelected = all;
            TextView textView = (TextView) fragmentView.findViewById(R.id.two_btn_left_txt);
            if (this.allSelected) {
                textView.setText(R.string.nav_hmi_irr025_fsm_00_g);
                return;
            } else {
                textView.setText(R.string.nav_hmi_irr025_fsm_00_d);
                return;
            }
        }
        HmiLog.logDebug(TAG, "fragmentView is null at changeAllSelectButtonState");
    }

    /**
     * Returns true for an empty adapter, so delete stays disabled when the list is empty.
     */
    private boolean isNothingSelected() {

        ArrayAdapter<ListItem> adp = getAdapter();
        int count = adp.getCount();
        for (int i = 0; i < count; i++) {
            ListItem item = adp.getItem(i);
            if (item != null && item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onChangeInstance(OnsDialog dialog) {
        // When the dialog instance is replaced while a confirmation is pending, the new instance
        // is tracked so the identity check in onClickPrimaryBtn still matches.
        if (this.deleteDialog != null) {
            this.deleteDialog = dialog;
        }
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        // The primary button cancels: it only forgets the dialog when it is the tracked instance,
        // and nothing is deleted.
        if (this.deleteDialog == dialog) {
            this.deleteDialog = null;
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        // Deletes only while a confirmation is pending, and clearing the field makes a repeated
        // callback do nothing.
        if (this.deleteDialog != null) {
            removeSelectedPoints();
            this.deleteDialog = null;
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // Names are hidden only while this screen is resumed; onResume sets the flag and this
        // restores it, each followed by a context change notice.
        FavoritePointManager.setHideNames(false);
        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        FavoritePointManager.setHideNames(true);
        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    @Override
    public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode code) {
        SpotListAdapter adapter = getAdapter();
        markProgressReady();
        ArrayList<ListItem> items = this.selectedItems;
        String message;
        // Success needs a non-empty selection and SUCCESS. Example: an empty selection with
        // SUCCESS takes the else branch, and since SUCCESS matches no case the generic error text
        // is shown.
        if (items != null && items.size() > 0 && code == MemoryPointControllerResultCode.SUCCESS) {
            switchPoint.removeMemoryPointList(this.removingPoints);
            message = getString(R.string.nav_hmi_remove_points_finish);
            adapter.removeItems(this.selectedItems);
        } else {
            HmiLog.logError(TAG, "fail to remove Favorite");
            switch (code) {
                case SYNC_ERROR:
                    message = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    message = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                default:
                    message = getString(R.string.nav_hmi_other_error);
                    break;
            }
        }
        showToast(message);
        // The list is cleared and reloaded on the UI thread whatever the outcome, so it matches
        // the stored points again.
        runOnUiThreadSafe(() -> {
            removeAllPoints();
            switchPoint.initializePoints();
            switchPoint.moveTo();
        });
        // After any outcome the selection state is reset: delete disabled, select-all flag false,
        // and the select-all frame disabled once the list is empty.
        setDeleteButtonEnabled(getView(), false);
        setSelectAllState(getView(), false);
        if (adapter.getCount() <= 0) {
            setSelectAllEnabled(getView(), false);
        }
        // Cleared so a later finish callback cannot reuse this selection.
        this.selectedItems = null;
    }

    @Override
    public void onResultPointsList(int requestId, MemoryPointControllerResultCode code, int numOfPoints, boolean isImportMode, ArrayList arrayList) {
        IntegerValueHolder pendingRequest = this.pendingPointsRequest;
        // Only the response to the latest requestListPoints() call is accepted. pendingPointsRequest is
        // null when no context was available, and then every result is rejected.
        if (pendingRequest == null || requestId != pendingRequest.getValue().intValue()) {
            HmiLog.logError(TAG, "invalid requestCode at onResultPointsList");
            return;
        }
        // A disconnected result still shows the locally held points, followed by a warning toast;
        // results not in import mode cause no change at all.
        if (code == MemoryPointControllerResultCode.SUCCESS || code == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
            if (isImportMode) {
                markProgressReady();
                // The list is filled from FavoritePointManager rather than the arrayList argument,
                // and it is sorted in place before setData.
                ArrayList<MemoryPoint> points = FavoritePointManager.getMemoryPoints();
                if (points != null) {
                    Collections.sort(points, new GroupIdComparator());
                    setData(points.toArray());
                }
                this.pointsLoaded = true;
                refreshList(true);
                if (code == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                    showToast(getString(R.string.nav_hmi_com_disconnected_error));
                }
            }
        } else {
            // Any other result code only releases the progress dialog and shows the generic error.
            markProgressReady();
            showToast(getString(R.string.nav_hmi_other_error));
        }
    }

    @Override
    protected boolean shouldAutoHide() {
        return false;
    }

    @Override
    protected void setupViews(View fragmentView, Bundle savedInstanceState) {
        fragmentView.findViewById(R.id.option_btn).setVisibility(View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_favorite_delete, container, false);
    }

    @Override
    protected JobSwitchPoint createSwitchPoint() {
        return new SimpleSwitchPoint();
    }

    /**
     * Returns null without showing progress when there is no context, and applyMapState stores
     * that null, so every later response is rejected. The sort is by date when the saved favorite
     * sort state says so, otherwise by name.
     */
    protected IntegerValueHolder requestListPoints() {

        IntegerValueHolder requestId = null;
        PointsSortType sort = PointsSortType.NAME;
        Context context = getContext();
        if (context != null) {
            if (AppPreferences.getFavoriteSortState(context).isDateSort) {
                sort = PointsSortType.DATE;
            }
            showProgressDialog(getString(R.string.nav_hmi_request_points_doing), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);

            requestId = EventManager.getInstance().requestPoints(sort, RequestPointsType.MEMORY, 300);
        }
        return requestId;
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr025_fsm_00_1;
    }


    @Override
    protected void toggleItemSelection(ListItem item) {
        // Selecting a row sets allSelected to true, so the left button label switches; a later
        // left-button press then clears every row. Deselecting the last selected row disables
        // delete and resets the flag, while deselecting one of several leaves both unchanged.
        boolean want = !item.isSelected();
        item.setSelected(want);
        getAdapter().notifyDataSetChanged();
        if (want) {
            setSelectAllState(getView(), true);
            setDeleteButtonEnabled(getView(), true);
        }
        else if (isNothingSelected()) {
            setDeleteButtonEnabled(getView(), false);
            setSelectAllState(getView(), false);
        }
    }

    @Override
    protected String getItemIconUri(ListItem item) {
        // The icon URI comes from the proxy's current object, while setItemIcon reads the place
        // type from the proxy origin.
        return item.getProxy().get().getIconUri();
    }

    @Override
    protected void setItemIcon(ListItem item, ImageView icon, TextView iconText) {
        // Place types 2 to 12 each map to their own icon, and type 1 and every other value use the
        // star icon.
        int placeType = ((MemoryPointHolder) item.getProxy().origin()).getMemoryPoint().getPlaceType();

        switch(placeType) {
            case 1:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_star_default);
                break;
            case 2:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default);
                break;
            case 3:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_default);
                break;
            case 4:
                 icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_heart_default);
                break;
            case 5:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_flag_default);
                break;
            case 6:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_home_default);
                break;
            case 7:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default);
                break;
            case 8:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_meal_default);
                break;
            case 9:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default);
                break;
            case 10:
                icon.setBackgroundResource(R.mipmap.nav_search_result_list_index_icon_leisure_default);
                break;
            case 11:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_sports_default);
                break;
            case 12:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_family_default);
                break;
            default:
                icon.setBackgroundResource(R.mipmap.nav_hmi_search_result_list_index_icon_star_default);
                break;
        }
    }

    @Override
    protected View decorateItemView(View v, int position) {
        // The checkbox is shown but not clickable, so it does not consume the tap that toggles the
        // row.
        View checkbox = v.findViewById(R.id.delete_check_box);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setClickable(false);

        // The route change button is hidden because rows here are only for selection.
        v.findViewById(R.id.route_change_btn).setVisibility(View.GONE);
        return v;
    }

    @Override
    protected void applyMapState(boolean keepUiState, boolean tutorialUpdate) {
        // A tutorial update redraws the existing data. Any other update clears it and issues a new
        // request, and replacing pendingPointsRequest causes older responses to be ignored.
        if (tutorialUpdate) {
            refreshList(keepUiState);
        }
        else  {
            resetData();
            this.pendingPointsRequest = requestListPoints();
        }
        // The select-all frame follows the adapter count at this moment: enabled when rows exist,
        // disabled when the list is empty.
        View fragmentView = getView();

        if (getAdapter().getCount() <= 0) {
            setSelectAllEnabled(fragmentView, false);
        }
        else {
            setSelectAllEnabled(fragmentView, true);
        }

    }
}
