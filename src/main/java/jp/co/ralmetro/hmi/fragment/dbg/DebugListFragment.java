/*
 * Shared base for the debug list screens: it inflates a header-and-list layout, shows the
 * subclass's title, fills the list with the subclass's items and hands each tapped item back to
 * the subclass. onCreateView calls getTitleRes and then getItems while building the view;
 * onItemSelected is called only later, once per tap. Rows are drawn by a private adapter that
 * reads the two string resources of each DebugMenuItem.
 */
package jp.co.ralmetro.hmi.fragment.dbg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.HmiLog;

public abstract class DebugListFragment extends AbsFragment {
    /**
     * Default screen name; the subclasses shown here override getFragmentName with their own
     * names.
     */
    static final String  SCREEN_NAME = "jp.co.ralmetro.hmi.fragment.dbg.a";

    @Override
    public String getFragmentName() { return SCREEN_NAME; }

    /**
     * One list row: actionId is what a subclass's onItemSelected switches on, and nameRes and
     * detailRes are string resource ids for the row's two text lines.
     */
    protected static class DebugMenuItem {
        final int actionId;
        final int nameRes;
        final int detailRes;
        DebugMenuItem(int actionId, int nameRes, int detailRes) {
            this.actionId   = actionId;
            this.nameRes    = nameRes;
            this.detailRes  = detailRes;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // attachToRoot is false, so the returned view is not added to container here.
        View view = inflater.inflate(R.layout.nav_hmi_fragment_useful_infomation_setting, container, false);

        if (view != null) {

            View btn = view.findViewById(R.id.back_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });

            View optionBtn = view.findViewById(R.id.option_btn);
            // The shared layout has an option button these screens do not use.
            optionBtn.setVisibility(View.GONE);

            TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(getTitleRes());

            ListView listView = view.findViewById(R.id.setting_menu_list);
            // Every element must be a DebugMenuItem, because both getView and the click listener
            // cast items to that type.
            final ArrayList itemList = getItems();

            // 'R.layout.nav_hmi_spot_list_item'を使って表示する
            SpotListAdapter cirectoryListAdapter = new SpotListAdapter(getContext(), R.layout.nav_hmi_spot_list_item, itemList);
            listView.setAdapter(cirectoryListAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View            view,
                        int             position,
                        long            id) {
                    Adapter listAdapter = parent.getAdapter();
                    DebugMenuItem spotInfo = (DebugMenuItem)listAdapter.getItem(position);
                    onItemSelected(spotInfo);
                }
            });
        }
        HmiLog.traceOut();
        return view;
    }

    @Override
    public boolean handleBackPressed() {
        // Always false; leaving the screen goes through the header back button's goBack call
        // instead.
        return false;
    }


    /**
     * リストの表示項目を設定する
     */
    private static class SpotListAdapter extends ArrayAdapter {
        SpotListAdapter(Context context, int resource, List items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (null == view) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.nav_hmi_spot_list_item,null);
            }
            // position から 何番目の要素か取得
            DebugMenuItem spotInfo = (DebugMenuItem)getItem(position);
            if (spotInfo != null) {
                // view から Textview の インスタンスを取得
                TextView nameText = (TextView) view.findViewById(R.id.spot_name_txt);
                nameText.setText(spotInfo.nameRes);

                TextView detailText = (TextView) view.findViewById(R.id.spot_address_txt);
                detailText.setText(spotInfo.detailRes);
            }

            // 不要項目非表示
            View checkBox = view.findViewById(R.id.delete_check_box);
            // Hidden on every call, for new and recycled rows alike, so each row shows only its
            // two text lines.
            checkBox.setVisibility(View.GONE);

            View routeChangeBtn = view.findViewById(R.id.route_change_btn);
            routeChangeBtn.setVisibility(View.GONE);

            return view;
        }
    }

    // 派生クラス実装メソッド
    protected abstract void onItemSelected(DebugMenuItem itemInfo);
    protected abstract ArrayList getItems();
    protected abstract int getTitleRes();
}
