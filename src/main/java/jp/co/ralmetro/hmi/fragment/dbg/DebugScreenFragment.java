/*
 * Top-level debug menu that lists two entries and opens the matching debug list screen when one is
 * tapped. onCreateView builds list rows from MENU_TABLE, shows them with a private adapter and
 * routes each tap to navigateTo. navigateTo requests a deferred change to
 * DebugMapCustomizeFragment or DebugIconDisplaySwitchingFragment by name. onStart closes the home
 * menu each time the screen starts. The screen builds its own header and list rather than
 * extending DebugListFragment, with separate item and adapter types of the same shape.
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

/**
 * @fsm DBG001 デバッグ画面
 */
public class DebugScreenFragment extends AbsFragment {
    // 以下にメニューを配列で定義
    private final int[][] MENU_TABLE = {
            {
                1,
                R.string.nav_hmi_dbg001_fsm_00_txt_map_customize,                 // 地図カスタマイズ
                R.string.nav_hmi_dbg001_fsm_00_txt_denug_screen_title    // デバッグ用
            },{
                2,
                R.string.nav_hmi_dbg001_fsm_00_txt_icon_dispswitching,
                R.string.nav_hmi_dbg001_fsm_00_txt_denug_screen_title    // デバッグ用
            }
    };


    @Override
    public String getFragmentName() {
        return "DebugScreenFragment";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // Same header-and-list layout as the debug list screens; attachToRoot is false, so the
        // container attaches it.
        View view = inflater.inflate(R.layout.nav_hmi_fragment_useful_infomation_setting, container, false);

        if (view != null) {

            // 戻るボタン
            View btn = view.findViewById(R.id.back_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });

            // 不要ボタン
            View optionBtn = view.findViewById(R.id.option_btn);
            optionBtn.setVisibility(View.GONE);

            TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(R.string.nav_hmi_dbg001_fsm_00_txt_denug_screen_title);

            // リストデータ構築
            ArrayList itemList = new ArrayList();
            // Each MENU_TABLE row is {actionId, name resource, detail resource}, and both rows
            // reuse the screen title as their detail text. A row with fewer than three entries
            // makes the indexing here throw.
            for (int[] menuData: MENU_TABLE) {
                itemList.add(new DebugScreenItem(menuData[0], menuData[1], menuData[2]));
            }

            // 'R.layout.nav_hmi_spot_list_item'を使って表示する
            ListView listView = view.findViewById(R.id.setting_menu_list);
            DebugScreenListAdapter cirectoryListAdapter = new DebugScreenListAdapter(getContext(), R.layout.nav_hmi_spot_list_item, itemList);
            listView.setAdapter(cirectoryListAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View            view,
                        int             position,
                        long            id) {
                    Adapter listAdapter = parent.getAdapter();
                    // Every element built above is a DebugScreenItem, which this cast relies on.
                    DebugScreenItem spotInfo = (DebugScreenItem)listAdapter.getItem(position);
                    navigateTo(spotInfo);
                }
            });
        }
        HmiLog.traceOut();
        return view;
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();

        // 親クラスのonStartを呼ぶ必要がある
        super.onStart();
        // Runs after super.onStart(), so the base start handling is already done. The home menu
        // this screen was opened from is closed on every start.
        setHomeMenuOpen(false);

        HmiLog.traceOut();
    }

    /**
     * Maps actionId to a target screen name: 1 opens DebugMapCustomizeFragment, 2 opens
     * DebugIconDisplaySwitchingFragment, and other ids do nothing. The names match the values
     * those fragments return from getFragmentName.
     */
    void navigateTo(DebugScreenItem item) {
        switch (item.actionId) {
            case 1 :    // 地図カスタマイズ
                // isAdded is checked first because getParentFragmentManager throws
                // IllegalStateException when the fragment is not attached to a fragment manager.
                if (isAdded()) {
                    requestScreenChangeDeferred(this.getParentFragmentManager(),"DebugMapCustomizeFragment", null);
                }
                break;
            case 2:
                if (isAdded()) {
                    requestScreenChangeDeferred(this.getParentFragmentManager(),"DebugIconDisplaySwitchingFragment", null);
                }
            default:
                break;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Always false; the header back button's goBack call is the path out of this screen.
        return false;
    }


    //
    // 以下、プライベートクラス
    //
    private static class DebugScreenItem {
        final int actionId;
        final int nameRes;      // 表示するリソースID
        final int detailRes;
        /**
         * Immutable row data read by the adapter and by navigateTo.
         */
        DebugScreenItem(int actionId, int nameRes, int detailRes) {
            this.actionId   = actionId;
            this.nameRes    = nameRes;
            this.detailRes  = detailRes;
        }
    }

    /**
     * Draws a row the same way as DebugListFragment's adapter. It reuses convertView when given,
     * sets the two text lines from the item's resources, and hides the checkbox and route-change
     * button on every call so recycled rows stay consistent.
     */
    private static class DebugScreenListAdapter extends ArrayAdapter {
        DebugScreenListAdapter(Context context, int resource, List items) {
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
            DebugScreenItem spotInfo = (DebugScreenItem)getItem(position);
            // A null item leaves whatever text a recycled row already had.
            if (spotInfo != null) {
                // view から Textview の インスタンスを取得
                TextView nameText = (TextView) view.findViewById(R.id.spot_name_txt);
                nameText.setText(spotInfo.nameRes);

                TextView detailText = (TextView) view.findViewById(R.id.spot_address_txt);
                detailText.setText(spotInfo.detailRes);
            }

            // 不要項目非表示
            View checkBox = view.findViewById(R.id.delete_check_box);
            checkBox.setVisibility(View.GONE);

            View routeChangeBtn = view.findViewById(R.id.route_change_btn);
            routeChangeBtn.setVisibility(View.GONE);

            return view;
        }
    }

}
