package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.POICategoryListFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Nearby spots: the drawer's item lists the engine's POI categories (its genre set's: the
 * categories of the engine's facility search) with a tick box each; a ticked category is ticked
 * again when the list opens again, and all of them ticked stay within the code's limit of ten
 * visible categories, so all are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviNearbySpotsTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theCategoriesAreListedAndTheirTicksKept() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        List<CheckBox> boxes = open(activity, root);
        List<String> names = new ArrayList<>();
        for (CheckBox box : boxes) {
            names.add(box.getText().toString());
        }
        assertEquals(Arrays.asList("コンビニ", "ガソリンスタンド", "水素ステーション", "充電施設", "駐車場", "道の駅"), names);
        assertEquals(Arrays.asList(false, false, false, false, false, false), ticks(boxes));

        boxes.get(1).performClick();
        boxes = open(activity, root);
        assertEquals(Arrays.asList(false, true, false, false, false, false), ticks(boxes));

        for (CheckBox box : boxes) {
            box.setChecked(true);
        }
        assertEquals(Arrays.asList(true, true, true, true, true, true), ticks(open(activity, root)));
    }

    /** Leaves the list if it shows, opens it from the drawer and answers its tick boxes. */
    private static List<CheckBox> open(MainActivity activity, FragmentManager root) throws Exception {
        POICategoryListFragment shown = NaviMap.find(root, POICategoryListFragment.class);
        if (shown != null) {
            shown.requireView().findViewById(R.id.back_btn).performClick();
            assertTrue("list closed", HostApp.runUntil(() -> NaviMap.find(root, POICategoryListFragment.class) == null, 10));
        }
        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_SHOW_POI_LIST);
        POICategoryListFragment list = NaviMap.await(root, POICategoryListFragment.class, 10);
        assertNotNull("nearby spots", list);
        ViewGroup rows = list.requireView().findViewById(R.id.poi_category_list);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof CheckBox) {
                boxes.add((CheckBox) rows.getChildAt(i));
            }
        }
        return boxes;
    }

    private static List<Boolean> ticks(List<CheckBox> boxes) {
        List<Boolean> ticks = new ArrayList<>();
        for (CheckBox box : boxes) {
            ticks.add(box.isChecked());
        }
        return ticks;
    }
}
