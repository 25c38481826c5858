package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ContextHolder;

/**
 * Abstract and built only from static members, so callers use it as a set of helper functions and
 * never create an instance.
 */
public abstract class IconResolver {
    /**
     * Keys for the resources table. Every constant except SELECTED_POINT_ANIMATION has an entry
     * there. SELECTED_POINT_ANIMATION is a key in animationUrls only, so passing it to
     * getMarkerIconUrl logs an error and returns null.
     */
    public static enum MarkerType {
        SELECTED_POINT,
        SEARCH_RESULT_POINT_1,
        SEARCH_RESULT_POINT_2,
        SEARCH_RESULT_POINT_3,
        SEARCH_RESULT_POINT_4,
        SEARCH_RESULT_POINT_5,
        SEARCH_RESULT_POINT_6,
        SEARCH_RESULT_POINT_7,
        SEARCH_RESULT_POINT_8,
        SEARCH_RESULT_POINT_9,
        SEARCH_RESULT_POINT_10,
        SEARCH_RESULT_POINT_11,
        SEARCH_RESULT_POINT_12,
        SEARCH_RESULT_POINT_13,
        SEARCH_RESULT_POINT_14,
        SEARCH_RESULT_POINT_15,
        SEARCH_RESULT_POINT_16,
        SEARCH_RESULT_POINT_17,
        SEARCH_RESULT_POINT_18,
        SEARCH_RESULT_POINT_19,
        SEARCH_RESULT_POINT_20,
        SEARCH_RESULT_POINT_21,
        SEARCH_RESULT_POINT_22,
        SEARCH_RESULT_POINT_23,
        SEARCH_RESULT_POINT_24,
        SEARCH_RESULT_POINT_25,
        SEARCH_RESULT_POINT_26,
        SEARCH_RESULT_POINT_27,
        SEARCH_RESULT_POINT_28,
        SEARCH_RESULT_POINT_29,
        SEARCH_RESULT_POINT_30,
        SEARCH_RESULT_POINT_31,
        SEARCH_RESULT_POINT_32,
        SEARCH_RESULT_POINT_33,
        SEARCH_RESULT_POINT_34,
        SEARCH_RESULT_POINT_35,
        SEARCH_RESULT_POINT_36,
        SEARCH_RESULT_POINT_37,
        SEARCH_RESULT_POINT_38,
        SEARCH_RESULT_POINT_39,
        SEARCH_RESULT_POINT_40,
        SEARCH_RESULT_POINT_41,
        SEARCH_RESULT_POINT_42,
        SEARCH_RESULT_POINT_43,
        SEARCH_RESULT_POINT_44,
        SEARCH_RESULT_POINT_45,
        SEARCH_RESULT_POINT_46,
        SEARCH_RESULT_POINT_47,
        SEARCH_RESULT_POINT_48,
        SEARCH_RESULT_POINT_49,
        SEARCH_RESULT_POINT_50,
        RECENT_VISIT_POINT_1,
        RECENT_VISIT_POINT_2,
        RECENT_VISIT_POINT_3,
        RECENT_VISIT_POINT_4,
        RECENT_VISIT_POINT_5,
        RECENT_VISIT_POINT_6,
        RECENT_VISIT_POINT_7,
        RECENT_VISIT_POINT_8,
        RECENT_VISIT_POINT_9,
        RECENT_VISIT_POINT_10,
        RECENT_VISIT_POINT_11,
        RECENT_VISIT_POINT_12,
        RECENT_VISIT_POINT_13,
        RECENT_VISIT_POINT_14,
        RECENT_VISIT_POINT_15,
        RECENT_VISIT_POINT_16,
        RECENT_VISIT_POINT_17,
        RECENT_VISIT_POINT_18,
        RECENT_VISIT_POINT_19,
        RECENT_VISIT_POINT_20,
        RECENT_VISIT_POINT_21,
        RECENT_VISIT_POINT_22,
        RECENT_VISIT_POINT_23,
        RECENT_VISIT_POINT_24,
        RECENT_VISIT_POINT_25,
        RECENT_VISIT_POINT_26,
        RECENT_VISIT_POINT_27,
        RECENT_VISIT_POINT_28,
        RECENT_VISIT_POINT_29,
        RECENT_VISIT_POINT_30,
        MEMORY_POINT_STAR,
        MEMORY_POINT_EXCLAMATION,
        MEMORY_POINT_BUILDING,
        MEMORY_POINT_HEART,
        MEMORY_POINT_FLAG,
        MEMORY_POINT_HOME,
        MEMORY_POINT_BUILDING_B,
        MEMORY_POINT_MEAL,
        MEMORY_POINT_SHOPPING,
        MEMORY_LEISURE,
        MEMORY_POINT_SPORT,
        MEMORY_POINT_FAMILY,
        PARKING_POINT,
        ROUTE_POINT_HIGHWAY,
        ROUTE_POINT_HIGHWAY_SDL,
        INTERSECTION_GREEN,
        INTERSECTION_RED,
        INTERSECTION_YELLOW,
        INTERSECTION_PURPLE,
        SELECTED_POINT_ANIMATION
    }
    /**
     * Lists the 50 search-result types in number order, so element n-1 is SEARCH_RESULT_POINT_n.
     * getSearchResultIconPath reads it with index - 1, which requires index to be from 1 to 50.
     * Any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final MarkerType searchResultTypes[] = {
            MarkerType.SEARCH_RESULT_POINT_1,
            MarkerType.SEARCH_RESULT_POINT_2,
            MarkerType.SEARCH_RESULT_POINT_3,
            MarkerType.SEARCH_RESULT_POINT_4,
            MarkerType.SEARCH_RESULT_POINT_5,

            MarkerType.SEARCH_RESULT_POINT_6,
            MarkerType.SEARCH_RESULT_POINT_7,
            MarkerType.SEARCH_RESULT_POINT_8,
            MarkerType.SEARCH_RESULT_POINT_9,
            MarkerType.SEARCH_RESULT_POINT_10,

            MarkerType.SEARCH_RESULT_POINT_11,
            MarkerType.SEARCH_RESULT_POINT_12,
            MarkerType.SEARCH_RESULT_POINT_13,
            MarkerType.SEARCH_RESULT_POINT_14,
            MarkerType.SEARCH_RESULT_POINT_15,

            MarkerType.SEARCH_RESULT_POINT_16,
            MarkerType.SEARCH_RESULT_POINT_17,
            MarkerType.SEARCH_RESULT_POINT_18,
            MarkerType.SEARCH_RESULT_POINT_19,
            MarkerType.SEARCH_RESULT_POINT_20,

            MarkerType.SEARCH_RESULT_POINT_21,
            MarkerType.SEARCH_RESULT_POINT_22,
            MarkerType.SEARCH_RESULT_POINT_23,
            MarkerType.SEARCH_RESULT_POINT_24,
            MarkerType.SEARCH_RESULT_POINT_25,

            MarkerType.SEARCH_RESULT_POINT_26,
            MarkerType.SEARCH_RESULT_POINT_27,
            MarkerType.SEARCH_RESULT_POINT_28,
            MarkerType.SEARCH_RESULT_POINT_29,
            MarkerType.SEARCH_RESULT_POINT_30,

            MarkerType.SEARCH_RESULT_POINT_31,
            MarkerType.SEARCH_RESULT_POINT_32,
            MarkerType.SEARCH_RESULT_POINT_33,
            MarkerType.SEARCH_RESULT_POINT_34,
            MarkerType.SEARCH_RESULT_POINT_35,

            MarkerType.SEARCH_RESULT_POINT_36,
            MarkerType.SEARCH_RESULT_POINT_37,
            MarkerType.SEARCH_RESULT_POINT_38,
            MarkerType.SEARCH_RESULT_POINT_39,
            MarkerType.SEARCH_RESULT_POINT_40,

            MarkerType.SEARCH_RESULT_POINT_41,
            MarkerType.SEARCH_RESULT_POINT_42,
            MarkerType.SEARCH_RESULT_POINT_43,
            MarkerType.SEARCH_RESULT_POINT_44,
            MarkerType.SEARCH_RESULT_POINT_45,

            MarkerType.SEARCH_RESULT_POINT_46,
            MarkerType.SEARCH_RESULT_POINT_47,
            MarkerType.SEARCH_RESULT_POINT_48,
            MarkerType.SEARCH_RESULT_POINT_49,
            MarkerType.SEARCH_RESULT_POINT_50
    };
    /**
     * Lists the 30 recent-visit types in number order, so element n-1 is RECENT_VISIT_POINT_n, the
     * same layout as searchResultTypes.
     */
    private static final MarkerType recentVisitTypes[] = {
            MarkerType.RECENT_VISIT_POINT_1,
            MarkerType.RECENT_VISIT_POINT_2,
            MarkerType.RECENT_VISIT_POINT_3,
            MarkerType.RECENT_VISIT_POINT_4,
            MarkerType.RECENT_VISIT_POINT_5,

            MarkerType.RECENT_VISIT_POINT_6,
            MarkerType.RECENT_VISIT_POINT_7,
            MarkerType.RECENT_VISIT_POINT_8,
            MarkerType.RECENT_VISIT_POINT_9,
            MarkerType.RECENT_VISIT_POINT_10,

            MarkerType.RECENT_VISIT_POINT_11,
            MarkerType.RECENT_VISIT_POINT_12,
            MarkerType.RECENT_VISIT_POINT_13,
            MarkerType.RECENT_VISIT_POINT_14,
            MarkerType.RECENT_VISIT_POINT_15,

            MarkerType.RECENT_VISIT_POINT_16,
            MarkerType.RECENT_VISIT_POINT_17,
            MarkerType.RECENT_VISIT_POINT_18,
            MarkerType.RECENT_VISIT_POINT_19,
            MarkerType.RECENT_VISIT_POINT_20,

            MarkerType.RECENT_VISIT_POINT_21,
            MarkerType.RECENT_VISIT_POINT_22,
            MarkerType.RECENT_VISIT_POINT_23,
            MarkerType.RECENT_VISIT_POINT_24,
            MarkerType.RECENT_VISIT_POINT_25,

            MarkerType.RECENT_VISIT_POINT_26,
            MarkerType.RECENT_VISIT_POINT_27,
            MarkerType.RECENT_VISIT_POINT_28,
            MarkerType.RECENT_VISIT_POINT_29,
            MarkerType.RECENT_VISIT_POINT_30
    };

    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "j.p";
    /**
     * Upper bound of the loop in preloadSearchResultIcons. It equals the length of
     * searchResultTypes and the number of SEARCH_RESULT_POINT constants.
     */
    private static final int searchResultCount = 50;
    /**
     * A raw Map, so each read casts its value back to MarkerResource. fileName becomes the base of
     * the cache file name, and resourceId is the mipmap that gets decoded. Once the static block
     * below has run, the map is only read.
     */
    private static Map resources = new HashMap<MarkerType, MarkerResource>();
    static {
        // getMarkerIconUrl appends ".png" or "_sdl.png" to fileName. Because this name already
        // ends in ".png", its cache file is "nav_hmi_base_icon_on_map_top.png.png" or
        // "nav_hmi_base_icon_on_map_top.png_sdl.png".
        resources.put(MarkerType.SELECTED_POINT, new MarkerResource("nav_hmi_base_icon_on_map_top.png", R.mipmap.nav_hmi_base_icon_on_map_top));
        resources.put(MarkerType.SEARCH_RESULT_POINT_1, new MarkerResource("nav_hmi_search_result_icon_on_map_01_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_01_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_2, new MarkerResource("nav_hmi_search_result_icon_on_map_02_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_02_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_3, new MarkerResource("nav_hmi_search_result_icon_on_map_03_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_03_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_4, new MarkerResource("nav_hmi_search_result_icon_on_map_04_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_04_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_5, new MarkerResource("nav_hmi_search_result_icon_on_map_05_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_05_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_6, new MarkerResource("nav_hmi_search_result_icon_on_map_06_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_06_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_7, new MarkerResource("nav_hmi_search_result_icon_on_map_07_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_07_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_8, new MarkerResource("nav_hmi_search_result_icon_on_map_08_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_08_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_9, new MarkerResource("nav_hmi_search_result_icon_on_map_09_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_09_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_10, new MarkerResource("nav_hmi_search_result_icon_on_map_10_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_10_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_11, new MarkerResource("nav_hmi_search_result_icon_on_map_11_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_11_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_12, new MarkerResource("nav_hmi_search_result_icon_on_map_12_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_12_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_13, new MarkerResource("nav_hmi_search_result_icon_on_map_13_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_13_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_14, new MarkerResource("nav_hmi_search_result_icon_on_map_14_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_14_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_15, new MarkerResource("nav_hmi_search_result_icon_on_map_15_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_15_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_16, new MarkerResource("nav_hmi_search_result_icon_on_map_16_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_16_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_17, new MarkerResource("nav_hmi_search_result_icon_on_map_17_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_17_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_18, new MarkerResource("nav_hmi_search_result_icon_on_map_18_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_18_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_19, new MarkerResource("nav_hmi_search_result_icon_on_map_19_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_19_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_20, new MarkerResource("nav_hmi_search_result_icon_on_map_20_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_20_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_21, new MarkerResource("nav_hmi_search_result_icon_on_map_21_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_21_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_22, new MarkerResource("nav_hmi_search_result_icon_on_map_22_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_22_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_23, new MarkerResource("nav_hmi_search_result_icon_on_map_23_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_23_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_24, new MarkerResource("nav_hmi_search_result_icon_on_map_24_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_24_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_25, new MarkerResource("nav_hmi_search_result_icon_on_map_25_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_25_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_26, new MarkerResource("nav_hmi_search_result_icon_on_map_26_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_26_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_27, new MarkerResource("nav_hmi_search_result_icon_on_map_27_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_27_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_28, new MarkerResource("nav_hmi_search_result_icon_on_map_28_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_28_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_29, new MarkerResource("nav_hmi_search_result_icon_on_map_29_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_29_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_30, new MarkerResource("nav_hmi_search_result_icon_on_map_30_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_30_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_31, new MarkerResource("nav_hmi_search_result_icon_on_map_31_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_31_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_32, new MarkerResource("nav_hmi_search_result_icon_on_map_32_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_32_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_33, new MarkerResource("nav_hmi_search_result_icon_on_map_33_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_33_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_34, new MarkerResource("nav_hmi_search_result_icon_on_map_34_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_34_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_35, new MarkerResource("nav_hmi_search_result_icon_on_map_35_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_35_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_36, new MarkerResource("nav_hmi_search_result_icon_on_map_36_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_36_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_37, new MarkerResource("nav_hmi_search_result_icon_on_map_37_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_37_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_38, new MarkerResource("nav_hmi_search_result_icon_on_map_38_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_38_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_39, new MarkerResource("nav_hmi_search_result_icon_on_map_39_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_39_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_40, new MarkerResource("nav_hmi_search_result_icon_on_map_40_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_40_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_41, new MarkerResource("nav_hmi_search_result_icon_on_map_41_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_41_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_42, new MarkerResource("nav_hmi_search_result_icon_on_map_42_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_42_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_43, new MarkerResource("nav_hmi_search_result_icon_on_map_43_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_43_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_44, new MarkerResource("nav_hmi_search_result_icon_on_map_44_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_44_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_45, new MarkerResource("nav_hmi_search_result_icon_on_map_45_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_45_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_46, new MarkerResource("nav_hmi_search_result_icon_on_map_46_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_46_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_47, new MarkerResource("nav_hmi_search_result_icon_on_map_47_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_47_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_48, new MarkerResource("nav_hmi_search_result_icon_on_map_48_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_48_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_49, new MarkerResource("nav_hmi_search_result_icon_on_map_49_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_49_for_sdl));
        resources.put(MarkerType.SEARCH_RESULT_POINT_50, new MarkerResource("nav_hmi_search_result_icon_on_map_50_for_sdl.png", R.mipmap.nav_hmi_search_result_icon_on_map_50_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_1, new MarkerResource("nav_hmi_recent_visit_icon_on_map_01_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_01_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_2, new MarkerResource("nav_hmi_recent_visit_icon_on_map_02_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_02_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_3, new MarkerResource("nav_hmi_recent_visit_icon_on_map_03_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_03_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_4, new MarkerResource("nav_hmi_recent_visit_icon_on_map_04_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_04_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_5, new MarkerResource("nav_hmi_recent_visit_icon_on_map_05_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_05_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_6, new MarkerResource("nav_hmi_recent_visit_icon_on_map_06_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_06_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_7, new MarkerResource("nav_hmi_recent_visit_icon_on_map_07_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_07_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_8, new MarkerResource("nav_hmi_recent_visit_icon_on_map_08_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_08_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_9, new MarkerResource("nav_hmi_recent_visit_icon_on_map_09_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_09_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_10, new MarkerResource("nav_hmi_recent_visit_icon_on_map_10_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_10_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_11, new MarkerResource("nav_hmi_recent_visit_icon_on_map_11_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_11_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_12, new MarkerResource("nav_hmi_recent_visit_icon_on_map_12_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_12_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_13, new MarkerResource("nav_hmi_recent_visit_icon_on_map_13_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_13_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_14, new MarkerResource("nav_hmi_recent_visit_icon_on_map_14_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_14_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_15, new MarkerResource("nav_hmi_recent_visit_icon_on_map_15_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_15_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_16, new MarkerResource("nav_hmi_recent_visit_icon_on_map_16_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_16_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_17, new MarkerResource("nav_hmi_recent_visit_icon_on_map_17_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_17_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_18, new MarkerResource("nav_hmi_recent_visit_icon_on_map_18_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_18_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_19, new MarkerResource("nav_hmi_recent_visit_icon_on_map_19_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_19_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_20, new MarkerResource("nav_hmi_recent_visit_icon_on_map_20_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_20_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_21, new MarkerResource("nav_hmi_recent_visit_icon_on_map_21_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_21_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_22, new MarkerResource("nav_hmi_recent_visit_icon_on_map_22_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_22_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_23, new MarkerResource("nav_hmi_recent_visit_icon_on_map_23_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_23_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_24, new MarkerResource("nav_hmi_recent_visit_icon_on_map_24_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_24_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_25, new MarkerResource("nav_hmi_recent_visit_icon_on_map_25_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_25_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_26, new MarkerResource("nav_hmi_recent_visit_icon_on_map_26_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_26_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_27, new MarkerResource("nav_hmi_recent_visit_icon_on_map_27_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_27_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_28, new MarkerResource("nav_hmi_recent_visit_icon_on_map_28_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_28_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_29, new MarkerResource("nav_hmi_recent_visit_icon_on_map_29_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_29_for_sdl));
        resources.put(MarkerType.RECENT_VISIT_POINT_30, new MarkerResource("nav_hmi_recent_visit_icon_on_map_30_for_sdl.png", R.mipmap.nav_hmi_recent_visit_icon_on_map_30_for_sdl));
        // The six entries from star to home use a cache name that differs from their mipmap name.
        // The later entries reuse the mipmap name. clearDeprecatedIcons repeats these fileNames
        // from memory point through highway route, so their cached copies can be deleted and
        // rebuilt.
        resources.put(MarkerType.MEMORY_POINT_STAR, new MarkerResource("nav_hmi_memory_point_star", R.mipmap.nav_hmi_memory_point_icon_star_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_EXCLAMATION, new MarkerResource("nav_hmi_memory_point_exclamation", R.mipmap.nav_hmi_memory_point_icon_exclamation_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_BUILDING, new MarkerResource("nav_hmi_memory_point_building", R.mipmap.nav_hmi_memory_point_icon_building_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_HEART, new MarkerResource("nav_hmi_memory_point_heart", R.mipmap.nav_hmi_memory_point_icon_heart_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_FLAG, new MarkerResource("nav_hmi_memory_point_flag", R.mipmap.nav_hmi_memory_point_icon_flag_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_HOME, new MarkerResource("nav_hmi_memory_point_home", R.mipmap.nav_hmi_memory_point_icon_house_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_BUILDING_B, new MarkerResource("nav_hmi_memory_point_icon_building_b_for_sdl", R.mipmap.nav_hmi_memory_point_icon_building_b_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_MEAL, new MarkerResource("nav_hmi_memory_point_icon_meal_for_sdl", R.mipmap.nav_hmi_memory_point_icon_meal_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_SHOPPING, new MarkerResource("nav_hmi_memory_point_icon_shopping_for_sdl", R.mipmap.nav_hmi_memory_point_icon_shopping_for_sdl));
        resources.put(MarkerType.MEMORY_LEISURE, new MarkerResource("nav_hmi_memory_point_icon_leisure_for_sdl", R.mipmap.nav_hmi_memory_point_icon_leisure_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_SPORT, new MarkerResource("nav_hmi_memory_point_icon_sports_for_sdl", R.mipmap.nav_hmi_memory_point_icon_sports_for_sdl));
        resources.put(MarkerType.MEMORY_POINT_FAMILY, new MarkerResource("nav_hmi_memory_point_icon_family_for_sdl", R.mipmap.nav_hmi_memory_point_icon_family_for_sdl));
        resources.put(MarkerType.PARKING_POINT, new MarkerResource("nav_hmi_memory_point_icon_parking_point_for_sdl", R.mipmap.nav_hmi_memory_point_icon_parking_point_for_sdl));
        resources.put(MarkerType.ROUTE_POINT_HIGHWAY, new MarkerResource("nav_hmi_multi_modal_route_highway_icon_for_sdl", R.mipmap.nav_hmi_multi_modal_route_highway_icon_for_sdl));
        resources.put(MarkerType.ROUTE_POINT_HIGHWAY_SDL, new MarkerResource("nav_hmi_multi_modal_route_highway_icon_sdl_for_sdl", R.mipmap.nav_hmi_multi_modal_route_highway_icon_sdl_for_sdl));
        resources.put(MarkerType.INTERSECTION_GREEN, new MarkerResource("nav_hmi_lane_list_pin_green_for_sdl", R.mipmap.nav_hmi_lane_list_pin_green_for_sdl));
        resources.put(MarkerType.INTERSECTION_RED, new MarkerResource("nav_hmi_lane_list_pin_red_for_sdl", R.mipmap.nav_hmi_lane_list_pin_red_for_sdl));
        resources.put(MarkerType.INTERSECTION_YELLOW, new MarkerResource("nav_hmi_lane_list_pin_yellow_for_sdl", R.mipmap.nav_hmi_lane_list_pin_yellow_for_sdl));
        resources.put(MarkerType.INTERSECTION_PURPLE, new MarkerResource("nav_hmi_lane_list_pin_purple_for_sdl", R.mipmap.nav_hmi_lane_list_pin_purple_for_sdl));
    }
    /**
     * Holds a single entry. getSelectedPointIconUrl returns this string unchanged, with no file
     * created, whenever ContextHolder is not enabled.
     */
    private static final Map animationUrls = new HashMap<MarkerType, String>();
    static {
        animationUrls.put(MarkerType.SELECTED_POINT_ANIMATION, "customize://icon.marker0");
    }

    public static String getBaseIconUrl(Context context, int index, boolean isAbsoluteUrl, boolean isShowFlag) {
        String path = "";
        if (isShowFlag) {
            // The color is resolved against the context theme each time, but it is baked into the
            // cached PNG. The cache name holds only the image name, the number and the flag, so an
            // existing file keeps its old color until it is deleted.
            int color = context.getResources().getColor(R.color.nav_hmi_brand_red_for_sdl, context.getTheme());
            path = createNumberedIcon(context, R.mipmap.nav_hmi_base_icon_on_map_top, index, "nav_hmi_base_icon_on_map_top", color, 13, isShowFlag);
        } else {
            int color = context.getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme());
            path = createNumberedIcon(context, R.mipmap.nav_hmi_base_icon_on_map_for_sdl, index, "nav_hmi_base_icon_on_map_base", color, 13, isShowFlag);
        }
        // createNumberedIcon returns a plain absolute path, so the URL form is made here by adding
        // the scheme.
        if (isAbsoluteUrl) {
            path = "file://" + path;
        }
        return path;
    }

    /**
     * Shorthand for the flagged base icon as a file URL, the same as getBaseIconUrl(context,
     * index, true, true).
     */
    public static String getBaseIconFileUrl(Context context, int index) {
        return getBaseIconUrl(context, index, true, true);
    }


    /**
     * Warms the cache for numbers 1 to 50. The arguments match the flagged branch of
     * getSearchResultIconPath exactly: resource, image name, red, size 6 and flag true. Those
     * later calls therefore build the same file names and hit the cache. Return values are
     * discarded, so a failed number is only logged and is retried on demand.
     */
    public static void preloadSearchResultIcons(Context context) {
        int color = context.getResources().getColor(R.color.nav_hmi_brand_red_for_sdl, context.getTheme());
        for (int i = 1; i <= searchResultCount; i++) {
            createNumberedIcon(context, R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl, i, "nav_hmi_base_icon_on_map_top_for_sdl", color, 6, true);
        }
    }
    public static String getMemoryIconUrl(Context context, int iconNumber) {
        MarkerType type = MarkerType.MEMORY_POINT_STAR;
        switch (iconNumber) {
            case 1:
                type = MarkerType.MEMORY_POINT_STAR;
                break;
            case 2:
                type = MarkerType.MEMORY_POINT_EXCLAMATION;
                break;
            case 3:
                type = MarkerType.MEMORY_POINT_BUILDING;
                break;
            case 4:
                type = MarkerType.MEMORY_POINT_HEART;
                break;
            case 5:
                type = MarkerType.MEMORY_POINT_FLAG;
                break;
            case 6:
                type = MarkerType.MEMORY_POINT_HOME;
                break;
            case 7:
                type = MarkerType.MEMORY_POINT_BUILDING_B;
                break;
            case 8:
                type = MarkerType.MEMORY_POINT_MEAL;
                break;
            case 9:
                type = MarkerType.MEMORY_POINT_SHOPPING;
                break;
            case 10:
                type = MarkerType.MEMORY_LEISURE;
                break;
            case 11:
                type = MarkerType.MEMORY_POINT_SPORT;
                break;
            case 12:
                type = MarkerType.MEMORY_POINT_FAMILY;
                break;
        }
        return getMarkerIconUrl(context, type);
    }

    public static String getParkingIconUrl(Context context) {
        return getMarkerIconUrl(context, MarkerType.PARKING_POINT);
    }

    /**
     * With isShowFlag, draws index in red at size 6 on nav_hmi_base_icon_on_map_top_for_sdl. Index
     * 7 is cached as "nav_hmi_base_icon_on_map_top_for_sdl_7_F.png". Without the flag, it uses the
     * prebuilt numbered image for search result index. Both branches return a bare path unless
     * isAbsoluteUrl is set.
     */
    public static String getSearchResultIconPath(Context context, int index, boolean isAbsoluteUrl, boolean isShowFlag) {
        String path = "";
        if (isShowFlag) {
            int color = context.getResources().getColor(R.color.nav_hmi_brand_red_for_sdl, context.getTheme());
            path = createNumberedIcon(context, R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl, index, "nav_hmi_base_icon_on_map_top_for_sdl", color, 6, isShowFlag);
            if (isAbsoluteUrl) {
                path = "file://" + path;
            }
        } else {
            path = getMarkerIconUrl(context, searchResultTypes[index - 1]);
        }
        // On the flagged branch with isAbsoluteUrl false there is no prefix to remove, so the
        // replace changes nothing. The null check is needed because both helpers return null on
        // failure.
        if (!isAbsoluteUrl && path != null) {
            return path.replace("file://", "");
        }
        return path;
    }

    public static String getAdvertisementIconUrl(Context context, String imagePath, boolean isAbsolutePath) {
        String path = createAdvertisementPin(context, imagePath);
        if (isAbsolutePath && path != null) {
            path = "file://" + path;
        }
        return path;
    }
    
    /**
     * When ContextHolder reports enabled, returns the cached SELECTED_POINT image, which is
     * written under the "_sdl.png" name in that state. Otherwise it returns the fixed string from
     * animationUrls without touching the cache.
     */
    public static String getSelectedPointIconUrl(Context context) {
        if (ContextHolder.getInstance().isEnabled()) {
            return getMarkerIconUrl(context, MarkerType.SELECTED_POINT);
        } else {
            return (String)animationUrls.get(MarkerType.SELECTED_POINT_ANIMATION);
        }
    }

    public static String getMarkerIconUrl(Context context, MarkerType type) {
        if (context == null) {
            Logger.error(TAG, "context is null at loadImageToTemp");
            return null;
        }

        File cacheFile;
        MarkerResource markerResource;

        // cache path
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            Logger.error(TAG, "cacheDir is null at loadImageToTemp");
            return null;
        }

        // look up resource
        markerResource = (MarkerResource)resources.get(type);
        if (markerResource == null) {
            Logger.error(TAG, "supportedImageResource is null at loadImageToTemp");
            return null;
        }

        // check cash temp
        if (ContextHolder.getInstance().isEnabled()) {
            cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + markerResource.fileName + "_sdl.png");
        } else {
            cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + markerResource.fileName + ".png");
        }
        // Only existence is checked, so a file already in the cache is returned even if the
        // resource image has changed since. Replacing an image takes deleting its cached files, as
        // clearDeprecatedIcons does, or giving it a new fileName.
        if (cacheFile.exists() && cacheFile.isFile()) {
            return "file://" + cacheFile.getAbsolutePath();
        }

        // no cash
        String imageFilePath = createCacheFile(context, cacheFile, type);
        // createCacheFile returns an absolute path without a scheme, or null, so the prefix is
        // added here only for a real path.
        if (imageFilePath != null) {
            return ("file://" + imageFilePath);
        } else {
            return null;
        }
    }

    /**
     * Deletes the cached files of the memory point, parking and highway route types so that the
     * next getMarkerIconUrl call decodes them again. For each entry it removes both the ".png" and
     * the "_sdl.png" name, since either may have been written depending on the ContextHolder
     * state. Search, recent visit, selected point and intersection files are left in place.
     */
    public static void clearDeprecatedIcons(Context context) {
        // Double-brace initialization creates an anonymous HashMap subclass. Its entries repeat
        // the fileNames in resources for these types, and only fileName is read below.
        Map<MarkerType, MarkerResource> deprecatedSupportedImageResource = new HashMap<MarkerType, MarkerResource>() {{
            put(MarkerType.MEMORY_POINT_STAR, new MarkerResource("nav_hmi_memory_point_star", R.mipmap.nav_hmi_memory_point_icon_star_for_sdl));
            put(MarkerType.MEMORY_POINT_EXCLAMATION, new MarkerResource("nav_hmi_memory_point_exclamation", R.mipmap.nav_hmi_memory_point_icon_exclamation_for_sdl));
            put(MarkerType.MEMORY_POINT_BUILDING, new MarkerResource("nav_hmi_memory_point_building", R.mipmap.nav_hmi_memory_point_icon_building_for_sdl));
            put(MarkerType.MEMORY_POINT_HEART, new MarkerResource("nav_hmi_memory_point_heart", R.mipmap.nav_hmi_memory_point_icon_heart_for_sdl));
            put(MarkerType.MEMORY_POINT_FLAG, new MarkerResource("nav_hmi_memory_point_flag", R.mipmap.nav_hmi_memory_point_icon_flag_for_sdl));
            put(MarkerType.MEMORY_POINT_HOME, new MarkerResource("nav_hmi_memory_point_home", R.mipmap.nav_hmi_memory_point_icon_house_for_sdl));
            put(MarkerType.MEMORY_POINT_BUILDING_B, new MarkerResource("nav_hmi_memory_point_icon_building_b_for_sdl", R.mipmap.nav_hmi_memory_point_icon_building_b_for_sdl));
            put(MarkerType.MEMORY_POINT_MEAL, new MarkerResource("nav_hmi_memory_point_icon_meal_for_sdl", R.mipmap.nav_hmi_memory_point_icon_meal_for_sdl));
            put(MarkerType.MEMORY_POINT_SHOPPING, new MarkerResource("nav_hmi_memory_point_icon_shopping_for_sdl", R.mipmap.nav_hmi_memory_point_icon_shopping_for_sdl));
            put(MarkerType.MEMORY_LEISURE, new MarkerResource("nav_hmi_memory_point_icon_leisure_for_sdl", R.mipmap.nav_hmi_memory_point_icon_leisure_for_sdl));
            put(MarkerType.MEMORY_POINT_SPORT, new MarkerResource("nav_hmi_memory_point_icon_sports_for_sdl", R.mipmap.nav_hmi_memory_point_icon_sports_for_sdl));
            put(MarkerType.MEMORY_POINT_FAMILY, new MarkerResource("nav_hmi_memory_point_icon_family_for_sdl", R.mipmap.nav_hmi_memory_point_icon_family_for_sdl));
            put(MarkerType.PARKING_POINT, new MarkerResource("nav_hmi_memory_point_icon_parking_point_for_sdl", R.mipmap.nav_hmi_memory_point_icon_parking_point_for_sdl));
            put(MarkerType.ROUTE_POINT_HIGHWAY, new MarkerResource("nav_hmi_multi_modal_route_highway_icon_for_sdl", R.mipmap.nav_hmi_multi_modal_route_highway_icon_for_sdl));
            put(MarkerType.ROUTE_POINT_HIGHWAY_SDL, new MarkerResource("nav_hmi_multi_modal_route_highway_icon_sdl_for_sdl", R.mipmap.nav_hmi_multi_modal_route_highway_icon_sdl_for_sdl));
        }};

        // cache path
        File cacheDir = context.getCacheDir();
        // Without a cache directory there is nothing to delete, so the method stops after logging.
        if (cacheDir == null) {
            Logger.error(TAG, "cacheDir is null at clearDeprecatedImageFromCache");
            return;
        }

        // clear cash temp
        for (Map.Entry<MarkerType, MarkerResource> entry : deprecatedSupportedImageResource.entrySet()) {
            MarkerResource object = entry.getValue();
            if (object == null) {
                Logger.error(TAG, "supportedImageResource is null at clearDeprecatedImageFromCache");
            } else {
                // Both deletes run whether or not the files exist. A missing file is only logged
                // at debug level by deleteCacheFile.
                File memoryCacheFile = new File(cacheDir.getAbsolutePath() + File.separator + object.fileName + ".png");
                deleteCacheFile(memoryCacheFile);
                File baseCacheFile = new File(cacheDir.getAbsolutePath() + File.separator + object.fileName + "_sdl.png");
                deleteCacheFile(baseCacheFile);
            }
        }
    }

    /**
     * Returns true only when file existed as a regular file and was deleted. A missing file or a
     * directory gives false with a debug log. The callers in this class ignore the result.
     */
    private static boolean deleteCacheFile(File file) {
        boolean isSuccess;

        if (file.exists() && file.isFile()) {
            isSuccess = file.delete();
        } else {
            isSuccess = false;
            Logger.debug(TAG, "cacheFile not exist at clearCacheFile");
        }

        return isSuccess;
    }

    /**
     * Returns the absolute path of a PNG that has number drawn on the image resourceId, or null
     * after logging on failure. The file is found in the cache first. Otherwise it is drawn,
     * written and then reused on later calls. The cache name depends only on imageName, number and
     * isShowFlag, not on resourceId, textColor or textSize. Callers must keep each imageName tied
     * to one resource and style, or they will receive whichever variant was written first.
     */
    private static String createNumberedIcon(Context context, int resourceId, int number, String imageName, int textColor, float textSize, boolean isShowFlag) {
        // numbering icon
        String iconName = String.format("%s_%s", imageName, number);
        if (isShowFlag) {
            iconName += "_F";
        }

        // cash path
        File cacheFile;
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            Logger.error(TAG, "context or cacheFile is null at loadOutIndexImageToTemp");
            return null;
        }
        cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + iconName + ".png");
        // Computed before drawing because this is also the value returned after a successful
        // write.
        String iconPath = cacheFile.getAbsolutePath();

        // check cash temp
        if (cacheFile.exists() && cacheFile.isFile()) {
            // A cache hit returns before any bitmap is allocated, so this exit has nothing to
            // recycle.
            return cacheFile.getAbsolutePath();
        }

        // decode numbering icon
        Bitmap bitmap = null;
        Bitmap copyBitmap = null;
        Canvas canvas = null;
        Paint paint = null;
        Rect rect = null;
        FileOutputStream fileOutputStream = null;

        float diff = 0;
        float textHeight = 0;
        float textWidth = 0;
        float textRectHeight = 0;

        // The same digits are measured and drawn. Multi-digit numbers such as 50 are centered as
        // one string.
        String indexText = String.valueOf(number);

        // decode
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        // create bitmap for copy
        copyBitmap = Bitmap.createBitmap((int)(bitmap.getWidth()), (int)(bitmap.getHeight()), Bitmap.Config.ARGB_8888);

        // creating canvas
        canvas = new Canvas(copyBitmap);

        // creating paint
        paint = new Paint();
        // Get a DisplayMetrices object
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // textSize is scaled by the screen density, the way the decoded resource is scaled. For
        // example, 13 at density 2.0 becomes 26 px, so the number keeps its size relative to the
        // icon.
        paint.setTextSize(textSize * displayMetrics.density);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        // draw base bitmap to canvas
        canvas.drawBitmap(bitmap, 0, 0, null);

        // get text size
        rect = new Rect();
        // getTextBounds gives the tight glyph height used for vertical centering. measureText
        // gives the advance width used for horizontal centering.
        paint.getTextBounds(indexText, 0, indexText.length(), rect);
        textRectHeight = rect.height();
        textWidth = paint.measureText(indexText);

        // draw text
        if (resourceId == R.mipmap.nav_hmi_base_icon_on_map_top || resourceId == R.mipmap.nav_hmi_base_icon_via_empty_for_sdl || resourceId == R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl) {
            // diff is the height of the band the number is centered in. The three listed resources
            // leave the bottom 20 pixels out of the band, and the others leave the bottom 14
            // pixels out.
            diff = (int)(bitmap.getHeight() - 20);
        } else {
            diff = (int)(bitmap.getHeight() - 14);
        }
        // x = (width - textWidth) / 2, and the baseline is textRectHeight + (diff -
        // textRectHeight) / 2. For a 60x80 top icon, diff is 60. With text 14 wide and 20 tall, x
        // = 23 and the baseline is 20 + 20 = 40. The glyphs then span y 20 to 40, centered in the
        // 0 to 60 band.
        canvas.drawText(indexText, (((int)bitmap.getWidth() - textWidth) / 2), (textRectHeight + ((diff - textRectHeight) / 2)), paint);

        // If createNewFile returns false, the file appeared after the existence check. The method
        // then returns null rather than overwriting it. A failed compress is turned into an
        // IOException so it takes the same cleanup path as other exceptions.
        try {
            // create cach file
            if (cacheFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(cacheFile);
                if (!copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    throw new IOException("compress is failed at loadOutIndexImageToTemp");
                }
            } else {
                Logger.error(TAG, "createNewFile is failed at loadOutIndexImageToTemp");
                return null;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            // Removes a partly written file. Otherwise the next call would find it and return it
            // as a valid cached icon.
            cacheFile.delete();
            return null;
        } finally {
            // close stream
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
            // Runs on success and on every failure after decoding, including the createNewFile
            // early return. The pixels now live in the PNG file, so both bitmaps can be freed.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            if (copyBitmap != null) {
                if (!copyBitmap.isRecycled()) {
                    copyBitmap.recycle();
                }
            }
        }

        return iconPath;
    }

    /**
     * Draws the image at filepath, scaled to 165x165, onto the bubble background at offset 20,17
     * and writes the result to "advertisement_icon.png". All advertisements share that one name,
     * so any existing file is deleted first and the last call wins. A path handed out earlier then
     * points at the newest pin. An empty string is returned when there is no cache directory.
     */
    private static String createAdvertisementPin(Context context, String filepath) {
        String iconPath = "";

        File cacheFile;
        Bitmap bgBitmap = null;
        Bitmap frontBitmap = null;
        Bitmap advertisementBitmap = null;
        Bitmap scaledAdvertisementBitmap = null;
        Canvas canvas = null;
        FileOutputStream fileOutputStream = null;

        String iconName = "advertisement_icon";

        // cache path
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            Logger.error(TAG, "context or cacheFile is null at loadAdvertisementPinToTemp");
            return iconPath;
        } else {
            cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + iconName + ".png");
            iconPath = cacheFile.getAbsolutePath();
        }

        // check cash temp
        if (cacheFile.exists() && cacheFile.isFile()) {
            // A failed delete is only logged. createNewFile below then returns false for the
            // existing file, and the method returns null.
            if (!cacheFile.delete()) {
                Logger.info(TAG, "loadAdvertisementPinToTemp fail delete cacheFile");
            }
        }

        // setting options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, both the bubble and the advertisement keep their raw pixel sizes. This
        // keeps the fixed 165-pixel size and the 20,17 offset in the same units at every screen
        // density.
        options.inScaled = false;

        // decode back ground
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.nav_hmi_icon_bubble_for_sdl, options);
        if (bgBitmap == null) {
            return iconPath;
        }
        // create bitmap for copy
        frontBitmap = Bitmap.createBitmap((int)bgBitmap.getWidth(), (int)bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (frontBitmap == null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            return iconPath;
        }
        // decode advertisement bitmap
        advertisementBitmap = BitmapFactory.decodeFile(filepath, options);
        // Each failure check recycles exactly the bitmaps created before it. This one returns
        // null, as no file is written; the others return iconPath, already set to the cache path.
        if (advertisementBitmap == null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            if (!frontBitmap.isRecycled()) {
                frontBitmap.recycle();
            }
            return null;
        }
        // Stretched to exactly 165x165 with filtering, without keeping the aspect ratio. A 300x200
        // image becomes 165x165.
        scaledAdvertisementBitmap = Bitmap.createScaledBitmap(advertisementBitmap, 165, 165, true);
        if (scaledAdvertisementBitmap == null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            if (!frontBitmap.isRecycled()) {
                frontBitmap.recycle();
            }
            if (!advertisementBitmap.isRecycled()) {
                advertisementBitmap.recycle();
            }
            return iconPath;
        }
        // creating canvas
        canvas = new Canvas(frontBitmap);

        // draw base bitmap to canvas
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // draw advertisement to canvas
        canvas.drawBitmap(scaledAdvertisementBitmap, 20, 17, null);

        // From here on, every exit, including the createNewFile failure return, passes through the
        // finally block. That block closes the stream and recycles all four bitmaps.
        try {
            // create cach file
            if (cacheFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(cacheFile);
                frontBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                Logger.error(TAG, "createNewFile is failed at loadAdvertisementPinToTemp");
                return null;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            // Deletes the partial file so a later caller can't pick up a half-written pin.
            cacheFile.delete();
            return null;
        } finally {
            // close stream
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
            if (bgBitmap != null) {
                if (!bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                }
            }
            if (advertisementBitmap != null) {
                if (!advertisementBitmap.isRecycled()) {
                    advertisementBitmap.recycle();
                }
            }
            if (scaledAdvertisementBitmap != null) {
                if (!scaledAdvertisementBitmap.isRecycled()) {
                    scaledAdvertisementBitmap.recycle();
                }
            }
            if (frontBitmap != null) {
                if (!frontBitmap.isRecycled()) {
                    frontBitmap.recycle();
                }
            }
        }

        return iconPath;
    }

    /**
     * Decodes the table resource for type and writes it to cacheFile as a PNG. It returns the
     * absolute path without a scheme, or null after logging. createNewFile returning false means
     * the file already exists. The method then returns null and does not reuse it, so the
     * existence check in getMarkerIconUrl must come first. The quality value 100 has no effect on
     * the PNG output, because PNG is lossless.
     */
    private static String createCacheFile(Context context, File cacheFile, MarkerType type) {
        String cacheFilePath = null;
        Bitmap bitmap = null;
        MarkerResource markerResource = null;
        FileOutputStream fileOutputStream = null;

        // Repeats the caller's checks so this helper stands alone if it is called from elsewhere.
        if (context == null || cacheFile == null) {
            Logger.error(TAG, "context or cacheFile is null at createCacheFile");
            return cacheFilePath;
        }

        markerResource = (MarkerResource)resources.get(type);
        if (markerResource == null) {
            Logger.error(TAG, "supportedImageResource is null at createCacheFile");
            return cacheFilePath;
        }

        try {
            // Decoded with default options, so the bitmap is scaled to the screen density and the
            // cached file holds the density-scaled image.
            bitmap = BitmapFactory.decodeResource(context.getResources(), markerResource.resourceId);
            if (bitmap == null) {
                Logger.error(TAG, "bitmap is null at createCacheFile");
                return cacheFilePath;
            }

            if (cacheFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(cacheFile);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    throw new IOException("compress is failed at createCacheFile");
                }
                cacheFilePath = cacheFile.getAbsolutePath();
            } else {
                Logger.error(TAG, "createNewFile is failed at createCacheFile");
                return cacheFilePath;
            }

        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            // cacheFilePath is still null when the exception is thrown, so the method returns null
            // after the partial file is removed.
            cacheFile.delete();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ie) {
                    Logger.error(TAG, ie.getMessage());
                }
            }
        }

        return cacheFilePath;
    }

    /**
     * Pairs a cache base name with the mipmap id decoded for it. The constructor and fields are
     * private, but the enclosing class can still create instances and read the fields directly.
     */
    private static class MarkerResource {
        private String fileName;
        private int resourceId;

        private MarkerResource(String fileName, int resourceId) {
            this.fileName = fileName;
            this.resourceId = resourceId;
        }
    }
}
