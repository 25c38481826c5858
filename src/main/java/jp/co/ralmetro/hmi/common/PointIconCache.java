/*
 * Turns map-pin drawables into PNG files in the app's cache directory and hands back their paths,
 * so other code can refer to icons by file path or file URL. Fixed icons go through
 * loadImageToTemp, which looks up a PointType in the static iconSpecs table and either reuses an
 * existing cache file or decodes the drawable and writes it once through createCacheFile. Numbered
 * pins go through createIndexedIconFile, which draws the index as text onto a base icon and caches
 * the result under a name built from a base name and that index. createAdvertisementPin instead
 * rebuilds one fixed file on every call by pasting a scaled image into a bubble. Apart from the
 * static tables, the cache directory is the only shared state, and clearDeprecatedImageFromCache
 * deletes chosen files so the next lookup writes them again.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * Holds only static members, so callers use it through the class name; the abstract modifier stops
 * direct instantiation with new.
 */
public abstract class PointIconCache {
    /**
     * Log tag passed to every HmiLog call in this class.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.common.m";
    /**
     * Maps each fixed-icon PointType to its cache name and drawable. The static block below fills
     * it, and loadImageToTemp and createCacheFile read it. A type with no entry, such as
     * SELECTED_POINT_ANIMATION, makes loadImageToTemp log and return null.
     */
    private static Map<PointType, IconSpec> iconSpecs = new HashMap<>();

    /**
     * Keys for the icon tables. The numbered groups run 1 to 50 for search results and 1 to 30 for
     * recent visits, matching the two index arrays further down.
     */
    public enum PointType {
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
        /**
         * Has no IconSpec; getSelectedPointIcon resolves it through animationUrls rather than
         * through a cache file.
         */
        SELECTED_POINT_ANIMATION,
    }

    static {
        // Each entry pairs a name with a drawable. The name becomes the stem of the cache file
        // name, and the drawable is decoded when that file is missing. loadImageToTemp appends
        // .png or _sdl.png to the name, so an entry whose name already ends in .png yields a file
        // such as nav_hmi_base_icon_on_map_top.png.png.
        iconSpecs.put(PointType.SELECTED_POINT, new IconSpec("nav_hmi_base_icon_on_map_top.png",
                R.mipmap.nav_hmi_base_icon_on_map_top));

        // Search-result entries 1 to 50 follow one pattern: the two-digit suffix of both the name
        // and the drawable equals the enum number, so SEARCH_RESULT_POINT_7 uses the _07 name and
        // the _07 drawable.
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_1, new IconSpec("nav_hmi_search_result_icon_on_map_01.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_01));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_2, new IconSpec("nav_hmi_search_result_icon_on_map_02.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_02));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_3, new IconSpec("nav_hmi_search_result_icon_on_map_03.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_03));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_4, new IconSpec("nav_hmi_search_result_icon_on_map_04.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_04));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_5, new IconSpec("nav_hmi_search_result_icon_on_map_05.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_05));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_6, new IconSpec("nav_hmi_search_result_icon_on_map_06.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_06));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_7, new IconSpec("nav_hmi_search_result_icon_on_map_07.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_07));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_8, new IconSpec("nav_hmi_search_result_icon_on_map_08.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_08));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_9, new IconSpec("nav_hmi_search_result_icon_on_map_09.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_09));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_10, new IconSpec("nav_hmi_search_result_icon_on_map_10.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_10));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_11, new IconSpec("nav_hmi_search_result_icon_on_map_11.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_11));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_12, new IconSpec("nav_hmi_search_result_icon_on_map_12.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_12));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_13, new IconSpec("nav_hmi_search_result_icon_on_map_13.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_13));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_14, new IconSpec("nav_hmi_search_result_icon_on_map_14.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_14));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_15, new IconSpec("nav_hmi_search_result_icon_on_map_15.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_15));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_16, new IconSpec("nav_hmi_search_result_icon_on_map_16.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_16));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_17, new IconSpec("nav_hmi_search_result_icon_on_map_17.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_17));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_18, new IconSpec("nav_hmi_search_result_icon_on_map_18.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_18));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_19, new IconSpec("nav_hmi_search_result_icon_on_map_19.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_19));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_20, new IconSpec("nav_hmi_search_result_icon_on_map_20.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_20));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_21, new IconSpec("nav_hmi_search_result_icon_on_map_21.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_21));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_22, new IconSpec("nav_hmi_search_result_icon_on_map_22.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_22));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_23, new IconSpec("nav_hmi_search_result_icon_on_map_23.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_23));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_24, new IconSpec("nav_hmi_search_result_icon_on_map_24.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_24));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_25, new IconSpec("nav_hmi_search_result_icon_on_map_25.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_25));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_26, new IconSpec("nav_hmi_search_result_icon_on_map_26.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_26));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_27, new IconSpec("nav_hmi_search_result_icon_on_map_27.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_27));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_28, new IconSpec("nav_hmi_search_result_icon_on_map_28.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_28));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_29, new IconSpec("nav_hmi_search_result_icon_on_map_29.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_29));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_30, new IconSpec("nav_hmi_search_result_icon_on_map_30.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_30));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_31, new IconSpec("nav_hmi_search_result_icon_on_map_31.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_31));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_32, new IconSpec("nav_hmi_search_result_icon_on_map_32.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_32));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_33, new IconSpec("nav_hmi_search_result_icon_on_map_33.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_33));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_34, new IconSpec("nav_hmi_search_result_icon_on_map_34.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_34));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_35, new IconSpec("nav_hmi_search_result_icon_on_map_35.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_35));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_36, new IconSpec("nav_hmi_search_result_icon_on_map_36.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_36));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_37, new IconSpec("nav_hmi_search_result_icon_on_map_37.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_37));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_38, new IconSpec("nav_hmi_search_result_icon_on_map_38.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_38));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_39, new IconSpec("nav_hmi_search_result_icon_on_map_39.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_39));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_40, new IconSpec("nav_hmi_search_result_icon_on_map_40.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_40));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_41, new IconSpec("nav_hmi_search_result_icon_on_map_41.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_41));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_42, new IconSpec("nav_hmi_search_result_icon_on_map_42.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_42));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_43, new IconSpec("nav_hmi_search_result_icon_on_map_43.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_43));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_44, new IconSpec("nav_hmi_search_result_icon_on_map_44.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_44));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_45, new IconSpec("nav_hmi_search_result_icon_on_map_45.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_45));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_46, new IconSpec("nav_hmi_search_result_icon_on_map_46.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_46));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_47, new IconSpec("nav_hmi_search_result_icon_on_map_47.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_47));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_48, new IconSpec("nav_hmi_search_result_icon_on_map_48.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_48));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_49, new IconSpec("nav_hmi_search_result_icon_on_map_49.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_49));
        iconSpecs.put(PointType.SEARCH_RESULT_POINT_50, new IconSpec("nav_hmi_search_result_icon_on_map_50.png",
                R.mipmap.nav_hmi_search_result_icon_on_map_50));

        // Recent-visit entries 1 to 30 follow the same pattern as the search results:
        // RECENT_VISIT_POINT_n uses the name and drawable ending in the two-digit form of n.
        iconSpecs.put(PointType.RECENT_VISIT_POINT_1, new IconSpec("nav_hmi_recent_visit_icon_on_map_01.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_01));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_2, new IconSpec("nav_hmi_recent_visit_icon_on_map_02.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_02));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_3, new IconSpec("nav_hmi_recent_visit_icon_on_map_03.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_03));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_4, new IconSpec("nav_hmi_recent_visit_icon_on_map_04.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_04));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_5, new IconSpec("nav_hmi_recent_visit_icon_on_map_05.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_05));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_6, new IconSpec("nav_hmi_recent_visit_icon_on_map_06.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_06));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_7, new IconSpec("nav_hmi_recent_visit_icon_on_map_07.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_07));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_8, new IconSpec("nav_hmi_recent_visit_icon_on_map_08.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_08));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_9, new IconSpec("nav_hmi_recent_visit_icon_on_map_09.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_09));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_10, new IconSpec("nav_hmi_recent_visit_icon_on_map_10.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_10));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_11, new IconSpec("nav_hmi_recent_visit_icon_on_map_11.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_11));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_12, new IconSpec("nav_hmi_recent_visit_icon_on_map_12.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_12));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_13, new IconSpec("nav_hmi_recent_visit_icon_on_map_13.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_13));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_14, new IconSpec("nav_hmi_recent_visit_icon_on_map_14.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_14));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_15, new IconSpec("nav_hmi_recent_visit_icon_on_map_15.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_15));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_16, new IconSpec("nav_hmi_recent_visit_icon_on_map_16.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_16));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_17, new IconSpec("nav_hmi_recent_visit_icon_on_map_17.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_17));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_18, new IconSpec("nav_hmi_recent_visit_icon_on_map_18.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_18));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_19, new IconSpec("nav_hmi_recent_visit_icon_on_map_19.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_19));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_20, new IconSpec("nav_hmi_recent_visit_icon_on_map_20.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_20));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_21, new IconSpec("nav_hmi_recent_visit_icon_on_map_21.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_21));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_22, new IconSpec("nav_hmi_recent_visit_icon_on_map_22.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_22));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_23, new IconSpec("nav_hmi_recent_visit_icon_on_map_23.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_23));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_24, new IconSpec("nav_hmi_recent_visit_icon_on_map_24.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_24));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_25, new IconSpec("nav_hmi_recent_visit_icon_on_map_25.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_25));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_26, new IconSpec("nav_hmi_recent_visit_icon_on_map_26.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_26));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_27, new IconSpec("nav_hmi_recent_visit_icon_on_map_27.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_27));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_28, new IconSpec("nav_hmi_recent_visit_icon_on_map_28.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_28));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_29, new IconSpec("nav_hmi_recent_visit_icon_on_map_29.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_29));
        iconSpecs.put(PointType.RECENT_VISIT_POINT_30, new IconSpec("nav_hmi_recent_visit_icon_on_map_30.png",
                R.mipmap.nav_hmi_recent_visit_icon_on_map_30));

        // Memory-point names have no .png suffix, so their cache files come out as, for example,
        // nav_hmi_memory_point_star.png. These twelve names, plus the parking and two route icons,
        // are repeated in clearDeprecatedImageFromCache and must match this table for that
        // deletion to hit the right files.
        iconSpecs.put(PointType.MEMORY_POINT_STAR, new IconSpec("nav_hmi_memory_point_star",
                R.mipmap.nav_hmi_memory_point_icon_star));
        iconSpecs.put(PointType.MEMORY_POINT_EXCLAMATION, new IconSpec("nav_hmi_memory_point_exclamation",
                R.mipmap.nav_hmi_memory_point_icon_exclamation));
        iconSpecs.put(PointType.MEMORY_POINT_BUILDING, new IconSpec("nav_hmi_memory_point_building",
                R.mipmap.nav_hmi_memory_point_icon_building));
        iconSpecs.put(PointType.MEMORY_POINT_HEART, new IconSpec("nav_hmi_memory_point_heart",
                R.mipmap.nav_hmi_memory_point_icon_heart));
        iconSpecs.put(PointType.MEMORY_POINT_FLAG, new IconSpec("nav_hmi_memory_point_flag",
                R.mipmap.nav_hmi_memory_point_icon_flag));
        // The HOME type uses the house drawable, so the cache name and the drawable name differ in
        // this entry.
        iconSpecs.put(PointType.MEMORY_POINT_HOME, new IconSpec("nav_hmi_memory_point_home",
                R.mipmap.nav_hmi_memory_point_icon_house));

        iconSpecs.put(PointType.MEMORY_POINT_BUILDING_B, new IconSpec("nav_hmi_memory_point_icon_building_b",
                R.mipmap.nav_hmi_memory_point_icon_building_b));
        iconSpecs.put(PointType.MEMORY_POINT_MEAL, new IconSpec("nav_hmi_memory_point_icon_meal",
                R.mipmap.nav_hmi_memory_point_icon_meal));
        iconSpecs.put(PointType.MEMORY_POINT_SHOPPING, new IconSpec("nav_hmi_memory_point_icon_shopping",
                R.mipmap.nav_hmi_memory_point_icon_shopping));
        iconSpecs.put(PointType.MEMORY_LEISURE, new IconSpec("nav_hmi_memory_point_icon_leisure",
                R.mipmap.nav_hmi_memory_point_icon_leisure));
        iconSpecs.put(PointType.MEMORY_POINT_SPORT, new IconSpec("nav_hmi_memory_point_icon_sports",
                R.mipmap.nav_hmi_memory_point_icon_sports));
        iconSpecs.put(PointType.MEMORY_POINT_FAMILY, new IconSpec("nav_hmi_memory_point_icon_family",
                R.mipmap.nav_hmi_memory_point_icon_family));

        // Shares the memory-point naming style but is reached through getParkingPointIcon.
        iconSpecs.put(PointType.PARKING_POINT, new IconSpec("nav_hmi_memory_point_icon_parking_point",
                R.mipmap.nav_hmi_memory_point_icon_parking_point));

        // The two route icons use separate drawables and separate names, so each gets its own
        // cache file.
        iconSpecs.put(PointType.ROUTE_POINT_HIGHWAY, new IconSpec("nav_hmi_multi_modal_route_highway_icon",
                R.mipmap.nav_hmi_multi_modal_route_highway_icon));
        iconSpecs.put(PointType.ROUTE_POINT_HIGHWAY_SDL, new IconSpec("nav_hmi_multi_modal_route_highway_icon_sdl",
                R.mipmap.nav_hmi_multi_modal_route_highway_icon_sdl));

        // Like the selected point and the numbered pins, the four intersection pins are not listed
        // in clearDeprecatedImageFromCache, so their cache files survive that call.
        iconSpecs.put(PointType.INTERSECTION_GREEN, new IconSpec("nav_hmi_lane_list_pin_green",
                R.mipmap.nav_hmi_lane_list_pin_green));
        iconSpecs.put(PointType.INTERSECTION_RED, new IconSpec("nav_hmi_lane_list_pin_red",
                R.mipmap.nav_hmi_lane_list_pin_red));
        iconSpecs.put(PointType.INTERSECTION_YELLOW, new IconSpec("nav_hmi_lane_list_pin_yellow",
                R.mipmap.nav_hmi_lane_list_pin_yellow));
        iconSpecs.put(PointType.INTERSECTION_PURPLE, new IconSpec("nav_hmi_lane_list_pin_purple",
                R.mipmap.nav_hmi_lane_list_pin_purple));
    }

    /**
     * Index table for getSearchResultIconPath: slot i - 1 holds SEARCH_RESULT_POINT_i, so a
     * 1-based result number in 1..50 maps to its enum. Indexing with 0 or 51 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final PointType[] searchResultPoints = {
            PointType.SEARCH_RESULT_POINT_1,
            PointType.SEARCH_RESULT_POINT_2,
            PointType.SEARCH_RESULT_POINT_3,
            PointType.SEARCH_RESULT_POINT_4,
            PointType.SEARCH_RESULT_POINT_5,
            PointType.SEARCH_RESULT_POINT_6,
            PointType.SEARCH_RESULT_POINT_7,
            PointType.SEARCH_RESULT_POINT_8,
            PointType.SEARCH_RESULT_POINT_9,
            PointType.SEARCH_RESULT_POINT_10,
            PointType.SEARCH_RESULT_POINT_11,
            PointType.SEARCH_RESULT_POINT_12,
            PointType.SEARCH_RESULT_POINT_13,
            PointType.SEARCH_RESULT_POINT_14,
            PointType.SEARCH_RESULT_POINT_15,
            PointType.SEARCH_RESULT_POINT_16,
            PointType.SEARCH_RESULT_POINT_17,
            PointType.SEARCH_RESULT_POINT_18,
            PointType.SEARCH_RESULT_POINT_19,
            PointType.SEARCH_RESULT_POINT_20,
            PointType.SEARCH_RESULT_POINT_21,
            PointType.SEARCH_RESULT_POINT_22,
            PointType.SEARCH_RESULT_POINT_23,
            PointType.SEARCH_RESULT_POINT_24,
            PointType.SEARCH_RESULT_POINT_25,
            PointType.SEARCH_RESULT_POINT_26,
            PointType.SEARCH_RESULT_POINT_27,
            PointType.SEARCH_RESULT_POINT_28,
            PointType.SEARCH_RESULT_POINT_29,
            PointType.SEARCH_RESULT_POINT_30,
            PointType.SEARCH_RESULT_POINT_31,
            PointType.SEARCH_RESULT_POINT_32,
            PointType.SEARCH_RESULT_POINT_33,
            PointType.SEARCH_RESULT_POINT_34,
            PointType.SEARCH_RESULT_POINT_35,
            PointType.SEARCH_RESULT_POINT_36,
            PointType.SEARCH_RESULT_POINT_37,
            PointType.SEARCH_RESULT_POINT_38,
            PointType.SEARCH_RESULT_POINT_39,
            PointType.SEARCH_RESULT_POINT_40,
            PointType.SEARCH_RESULT_POINT_41,
            PointType.SEARCH_RESULT_POINT_42,
            PointType.SEARCH_RESULT_POINT_43,
            PointType.SEARCH_RESULT_POINT_44,
            PointType.SEARCH_RESULT_POINT_45,
            PointType.SEARCH_RESULT_POINT_46,
            PointType.SEARCH_RESULT_POINT_47,
            PointType.SEARCH_RESULT_POINT_48,
            PointType.SEARCH_RESULT_POINT_49,
            PointType.SEARCH_RESULT_POINT_50,
    };

    /**
     * Same 1-based layout as searchResultPoints: slot i - 1 holds RECENT_VISIT_POINT_i for i from
     * 1 to 30.
     */
    private static final PointType[] recentVisitPoints = {
            PointType.RECENT_VISIT_POINT_1,
            PointType.RECENT_VISIT_POINT_2,
            PointType.RECENT_VISIT_POINT_3,
            PointType.RECENT_VISIT_POINT_4,
            PointType.RECENT_VISIT_POINT_5,
            PointType.RECENT_VISIT_POINT_6,
            PointType.RECENT_VISIT_POINT_7,
            PointType.RECENT_VISIT_POINT_8,
            PointType.RECENT_VISIT_POINT_9,
            PointType.RECENT_VISIT_POINT_10,
            PointType.RECENT_VISIT_POINT_11,
            PointType.RECENT_VISIT_POINT_12,
            PointType.RECENT_VISIT_POINT_13,
            PointType.RECENT_VISIT_POINT_14,
            PointType.RECENT_VISIT_POINT_15,
            PointType.RECENT_VISIT_POINT_16,
            PointType.RECENT_VISIT_POINT_17,
            PointType.RECENT_VISIT_POINT_18,
            PointType.RECENT_VISIT_POINT_19,
            PointType.RECENT_VISIT_POINT_20,
            PointType.RECENT_VISIT_POINT_21,
            PointType.RECENT_VISIT_POINT_22,
            PointType.RECENT_VISIT_POINT_23,
            PointType.RECENT_VISIT_POINT_24,
            PointType.RECENT_VISIT_POINT_25,
            PointType.RECENT_VISIT_POINT_26,
            PointType.RECENT_VISIT_POINT_27,
            PointType.RECENT_VISIT_POINT_28,
            PointType.RECENT_VISIT_POINT_29,
            PointType.RECENT_VISIT_POINT_30,
    };

    /**
     * Value pair stored in iconSpecs and in the local map of clearDeprecatedImageFromCache. Its
     * fields are package-visible and are set once by the constructor.
     */
    private static class IconSpec {
        /**
         * Stem of the cache file name, without any directory; loadImageToTemp adds the directory
         * and the suffix.
         */
        String name;
        /**
         * Drawable resource id that createCacheFile decodes when the cache file is absent.
         */
        int iconRes;

        private IconSpec(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    /**
     * Upper bound of the loop in createSdlPointImages. It equals the length of searchResultPoints,
     * so the pre-created numbered files cover every search-result index.
     */
    private static final int searchResultCount = 50;

    /**
     * Holds icons that are given as a URL string instead of a cache file; only
     * SELECTED_POINT_ANIMATION is put here.
     */
    private static final Map<PointType, String> animationUrls = new HashMap<>();
    
    static {
        // getSelectedPointIcon returns this string unchanged, and no file is written for it.
        animationUrls.put(PointType.SELECTED_POINT_ANIMATION, "customize://icon.marker0");
    }

    public static String getSelectedPointIconPath(Context context, int zoom, boolean forSdl, boolean isFullResource) {
        final int poiIconResource;
        String resultPath;

        if(isFullResource) {
            poiIconResource = R.mipmap.nav_hmi_base_icon_on_map_top;
            // The two branches differ only in drawable, cache base name and text colour. The text
            // size 13 is scaled by screen density inside createIndexedIconFile.
            int poiIconTextColor = context.getResources().getColor(R.color.nav_hmi_brand_red, context.getTheme());
            resultPath = createIndexedIconFile(context, poiIconResource, zoom, "nav_hmi_base_icon_on_map_top", poiIconTextColor, 13, isFullResource);
        } else {
            poiIconResource = R.mipmap.nav_hmi_base_icon_on_map;
            int poiIconTextColor = context.getResources().getColor(R.color.nav_hmi_text_white, context.getTheme());
            resultPath = createIndexedIconFile(context, poiIconResource, zoom, "nav_hmi_base_icon_on_map_base", poiIconTextColor, 13, isFullResource);
        }

        // createIndexedIconFile returns a bare path, so the scheme is added here only for callers
        // that need a URL.
        if(forSdl) {
            resultPath = "file://" + resultPath;
        }

        return resultPath;
    }

    /**
     * Fixed shortcut for the URL form of the full selected-point pin with the zoom drawn on it.
     */
    public static String getPointIconUrl(Context context, int zoom) {
        final boolean forSdl = true;
        final boolean isFullResource = true;
        return getSelectedPointIconPath(context, zoom, forSdl, isFullResource);
    }

    /**
     * Writes all 50 numbered pins ahead of time, under the same names getSearchResultIconPath uses
     * for full resources, for example nav_hmi_base_icon_on_map_top_for_sdl_7_F.png, so later
     * lookups find existing files. Files already present are kept rather than redrawn, because
     * createIndexedIconFile returns early when the file exists.
     */
    public static void createSdlPointImages(Context context) {
        int poiIconTextColor = context.getResources().getColor(R.color.nav_hmi_brand_red, context.getTheme());
        for (int i = 1; i <= searchResultCount; ++i) {
            createIndexedIconFile(context, R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl, i, "nav_hmi_base_icon_on_map_top_for_sdl", poiIconTextColor, 6, true);
        }
    }

    public static String getParkingPointIcon(Context context) {
        return loadImageToTemp(context, PointType.PARKING_POINT);
    }

    public static String getSearchResultIconPath(Context context, int i, boolean forSdl, boolean forFullResource) {
        String resultPath;
        if(forFullResource) {
            int poiIconTextColor = context.getResources().getColor(R.color.nav_hmi_brand_red, context.getTheme());
            // Uses the same arguments as createSdlPointImages, so it returns the file that method
            // pre-created for index i instead of drawing again.
            resultPath = createIndexedIconFile(context, R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl, i, "nav_hmi_base_icon_on_map_top_for_sdl", poiIconTextColor, 6, true);
            if(forSdl) {
                resultPath = "file://" + resultPath;
            }
        } else {
            resultPath = loadImageToTemp(context, searchResultPoints[i - 1]);
        }

        // Strips the scheme that loadImageToTemp adds; the null check covers a failed
        // loadImageToTemp.
        if(!forSdl && resultPath != null) {
            resultPath = resultPath.replace("file://", "");
        }

        return resultPath;
    }

    /**
     * Draws id onto the caller's base drawable in dark pin text at size 14 and returns the bare
     * path. The file name depends only on id, as in nav_hmi_base_icon_via_3.png. Once a file
     * exists for an id, it is returned for that id whatever noneIconResource is passed later.
     */
    public static String getViaIconPath(Context context, int id, int noneIconResource) {
        return createIndexedIconFile(context, noneIconResource, id, "nav_hmi_base_icon_via", context.getResources().getColor(R.color.nav_hmi_text_pin_dark, context.getTheme()), 14, false);
    }


    /**
     * When ContextHolder reports enabled, returns the cached SELECTED_POINT file URL; otherwise
     * returns the fixed animation URL, which is not a file.
     */
    public static String getSelectedPointIcon(Context context) {
        String resultPath;
        if(ContextHolder.getInstance().isEnabled()) {
            resultPath = loadImageToTemp(context, PointType.SELECTED_POINT);
        } else {
            //the animated selected icon is given as a url instead of a cache file
            resultPath = animationUrls.get(PointType.SELECTED_POINT_ANIMATION);
        }
        return resultPath;
    }

    public static String getAdvertisementPinPath(Context context, String imagePath, boolean forSdl) {
        String resultPath = createAdvertisementPin(context, imagePath);
        if(forSdl && resultPath != null) {
            resultPath = "file://" + resultPath;
        }
        return resultPath;
    }

    /**
     * Maps the stored memory-point id to an icon: ids 1 to 12 pick the types listed below in
     * order, and any other id, such as 0 or 13, falls back to the star.
     */
    public static String getMemoryPointIconPath(Context context, int id) {
        PointType pointType;

        switch (id) {
            case 1:
                pointType = PointType.MEMORY_POINT_STAR;
                break;
            case 2:
                pointType = PointType.MEMORY_POINT_EXCLAMATION;
                break;
            case 3:
                pointType = PointType.MEMORY_POINT_BUILDING;
                break;
            case 4:
                pointType = PointType.MEMORY_POINT_HEART;
                break;
            case 5:
                pointType = PointType.MEMORY_POINT_FLAG;
                break;
            case 6:
                pointType = PointType.MEMORY_POINT_HOME;
                break;
            case 7:
                pointType = PointType.MEMORY_POINT_BUILDING_B;
                break;
            case 8:
                pointType = PointType.MEMORY_POINT_MEAL;
                break;
            case 9:
                pointType = PointType.MEMORY_POINT_SHOPPING;
                break;
            case 10:
                pointType = PointType.MEMORY_LEISURE;
                break;
            case 11:
                pointType = PointType.MEMORY_POINT_SPORT;
                break;
            case 12:
                pointType = PointType.MEMORY_POINT_FAMILY;
                break;
            default:
                pointType = PointType.MEMORY_POINT_STAR;
        }

        return loadImageToTemp(context, pointType);
    }
    
    /** The callers' names for loadImageToTemp: the file path of the point type's icon. */
    public static String getPointIconPath(final Context context, PointType pointType) {
        return loadImageToTemp(context, pointType);
    }

    public static String getIconUri(final Context context, PointType pointType) {
        return loadImageToTemp(context, pointType);
    }

    public static String getPointTypeIconPath(final Context context, PointType pointType) {
        return loadImageToTemp(context, pointType);
    }

    public static String loadImageToTemp(final Context context, PointType pointType) {
        if (context == null) {
            HmiLog.logError(TAG, "context is null at loadImageToTemp");
            return null;
        }

        File cacheDir = context.getCacheDir();

        if (cacheDir == null) {
            HmiLog.logError(TAG, "cacheDir is null at loadImageToTemp");
            return null;
        }

        String resultPath;
        IconSpec supportedImageResource = iconSpecs.get(pointType);

        if (supportedImageResource != null) {
            File cacheFile;

            // Each icon has two cache names: with ContextHolder enabled the file ends in _sdl.png,
            // otherwise in .png. createCacheFile writes both from the same drawable and only the
            // name differs, so the two states never share a file.
            if(ContextHolder.getInstance().isEnabled()) {
                cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + supportedImageResource.name + "_sdl.png");
            } else {
                cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + supportedImageResource.name + ".png");
            }

            // A cache hit only checks that a regular file exists at the path; its contents are not
            // checked.
            if (cacheFile.exists() && cacheFile.isFile()) {
                resultPath = "file://" + cacheFile.getAbsolutePath();
            } else {
                resultPath = createCacheFile(context, cacheFile, pointType);

                if (resultPath != null) {
                    resultPath = "file://" + resultPath;
                }

            }
        } else {
            // A type without an IconSpec, such as SELECTED_POINT_ANIMATION, ends up here.
            HmiLog.logError(TAG, "supportedImageResource is null at loadImageToTemp");
            return null;
        }

        return resultPath;
    }

    /**
     * Deletes both the .png and the _sdl.png cache files for the 15 icons listed below, so the
     * next loadImageToTemp for each one decodes the drawable and writes a fresh file. Missing
     * files are skipped with a debug log.
     */
    public static void clearDeprecatedImageFromCache(Context context) {
        // This local map shadows the static iconSpecs inside the method. It is an anonymous
        // HashMap subclass whose instance initializer makes the puts. Only the name fields matter
        // here, since nothing is decoded.
        final Map<PointType, IconSpec> iconSpecs = new HashMap<PointType, IconSpec>() { //icons whose cache files are deleted
            {
                put(PointType.MEMORY_POINT_STAR, new IconSpec("nav_hmi_memory_point_star",
                        R.mipmap.nav_hmi_memory_point_icon_star));
                put(PointType.MEMORY_POINT_EXCLAMATION, new IconSpec("nav_hmi_memory_point_exclamation",
                        R.mipmap.nav_hmi_memory_point_icon_exclamation));
                put(PointType.MEMORY_POINT_BUILDING, new IconSpec("nav_hmi_memory_point_building",
                        R.mipmap.nav_hmi_memory_point_icon_building));
                put(PointType.MEMORY_POINT_HEART, new IconSpec("nav_hmi_memory_point_heart",
                        R.mipmap.nav_hmi_memory_point_icon_heart));
                put(PointType.MEMORY_POINT_FLAG, new IconSpec("nav_hmi_memory_point_flag",
                        R.mipmap.nav_hmi_memory_point_icon_flag));
                put(PointType.MEMORY_POINT_HOME, new IconSpec("nav_hmi_memory_point_home",
                        R.mipmap.nav_hmi_memory_point_icon_house));

                put(PointType.MEMORY_POINT_BUILDING_B, new IconSpec("nav_hmi_memory_point_icon_building_b",
                        R.mipmap.nav_hmi_memory_point_icon_building_b));
                put(PointType.MEMORY_POINT_MEAL, new IconSpec("nav_hmi_memory_point_icon_meal",
                        R.mipmap.nav_hmi_memory_point_icon_meal));
                put(PointType.MEMORY_POINT_SHOPPING, new IconSpec("nav_hmi_memory_point_icon_shopping",
                        R.mipmap.nav_hmi_memory_point_icon_shopping));
                put(PointType.MEMORY_LEISURE, new IconSpec("nav_hmi_memory_point_icon_leisure",
                        R.mipmap.nav_hmi_memory_point_icon_leisure));
                put(PointType.MEMORY_POINT_SPORT, new IconSpec("nav_hmi_memory_point_icon_sports",
                        R.mipmap.nav_hmi_memory_point_icon_sports));
                put(PointType.MEMORY_POINT_FAMILY, new IconSpec("nav_hmi_memory_point_icon_family",
                        R.mipmap.nav_hmi_memory_point_icon_family));

                put(PointType.PARKING_POINT, new IconSpec("nav_hmi_memory_point_icon_parking_point",
                        R.mipmap.nav_hmi_memory_point_icon_parking_point));

                put(PointType.ROUTE_POINT_HIGHWAY, new IconSpec("nav_hmi_multi_modal_route_highway_icon",
                        R.mipmap.nav_hmi_multi_modal_route_highway_icon));
                put(PointType.ROUTE_POINT_HIGHWAY_SDL, new IconSpec("nav_hmi_multi_modal_route_highway_icon_sdl",
                        R.mipmap.nav_hmi_multi_modal_route_highway_icon_sdl));
            }
        };

        // Without a cache directory nothing is deleted and the call only logs.
        File cacheDir = context.getCacheDir();
        if(cacheDir != null) {
            for(Map.Entry<PointType, IconSpec> iconSpec: iconSpecs.entrySet()) {
                IconSpec supportedImageResource = iconSpec.getValue();
                if(supportedImageResource != null) {
                    // The path is built exactly as in loadImageToTemp (directory, separator, name,
                    // suffix); any difference would make the delete miss the cached file.
                    File deleteCacheFile = new File(cacheDir.getAbsolutePath() + File.separator + supportedImageResource.name + ".png");
                    deleteCacheFile(deleteCacheFile);

                    // The _sdl variant is deleted too, since loadImageToTemp writes whichever name
                    // matches the ContextHolder state at the time of the call.
                    deleteCacheFile = new File(cacheDir.getAbsolutePath() + File.separator + supportedImageResource.name + "_sdl.png");
                    deleteCacheFile(deleteCacheFile);
                } else {
                    HmiLog.logError(TAG, "supportedImageResource is null at clearDeprecatedImageFromCache");
                }
            }
        } else {
            HmiLog.logError(TAG, "cacheDir is null at clearDeprecatedImageFromCache");
        }
    }

    /**
     * Returns true only when a regular file was present and File.delete succeeded; a directory at
     * that path is left in place.
     */
    private static boolean deleteCacheFile(File cacheFile) {
        boolean result = false;

        if (cacheFile.exists() && cacheFile.isFile()) {
            result = cacheFile.delete();
        } else {
            HmiLog.logDebug(TAG, "cacheFile not exist at clearCacheFile");
        }

        return result;
    }

    /**
     * Draws the decimal index centred on a copy of poiIconResource and caches it as
     * baseName_index.png, or baseName_index_F.png when forSdl is set. Returns the bare absolute
     * path, or null on failure. An existing file is returned at once without redrawing, so color,
     * textSize and the drawable take effect only the first time a name is written.
     */
    private static String createIndexedIconFile(Context context, int poiIconResource, int index, String baseName, int color, float textSize, boolean forSdl) {
        String resultPath;

        // For baseName nav_hmi_base_icon_via and index 3 this gives nav_hmi_base_icon_via_3.
        String cacheFileName = String.format("%s_%s", baseName, index);

        if (forSdl) {
            cacheFileName = cacheFileName + "_F";
        }

        // With no cache directory nothing is drawn and the method returns null.
        File cacheDir = context.getCacheDir();
        if(cacheDir != null) {
            File cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + cacheFileName + ".png");

            // Set before drawing so the success path at the end can return it; the early return
            // below handles an existing file.
            resultPath = cacheFile.getAbsolutePath();

            if (cacheFile.exists() && cacheFile.isFile()) {
                return cacheFile.getAbsolutePath();
            }

            // decodeResource scales the drawable for the screen density, so the output bitmap and
            // the text size below are both in device pixels.
            Bitmap base_bitmap = BitmapFactory.decodeResource(context.getResources(), poiIconResource);
            // A fresh ARGB_8888 bitmap is mutable, unlike a decoded resource, so the canvas can
            // draw on it. It takes the base size, so the icon drawn at 0,0 is copied one to one.
            Bitmap bmp = Bitmap.createBitmap(base_bitmap.getWidth(), base_bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas_indexed = new Canvas(bmp);
            Paint paint_indexed = new Paint();
            // textSize is in density-independent units; for size 13 on a screen of density 2.0 the
            // paint uses 26 px.
            paint_indexed.setTextSize(textSize * context.getResources().getDisplayMetrics().density);
            paint_indexed.setColor(color);
            paint_indexed.setStyle(Paint.Style.FILL);

            //Merge Image to Text
            canvas_indexed.drawBitmap(base_bitmap, 0, 0, null);

            float baseX;
            float baseY;

            Rect rect = new Rect();
            String label = String.valueOf(index);
            // getTextBounds gives the tight height of the glyphs, used for vertical placement,
            // while measureText gives the advance width, used to centre horizontally.
            paint_indexed.getTextBounds(label, 0, label.length(), rect);
            float textLength = paint_indexed.measureText(label);
            float textHeight = rect.height();
            // With the paint's default left alignment, drawText starts at baseX, so this centres
            // the label. A 48 px wide icon and a 14 px label give baseX 17.
            baseX = (base_bitmap.getWidth() - textLength) / 2;

            // For these three drawables the label is centred in the top height minus 20 pixels;
            // for all others, in the top height minus 14. baseY is the text baseline. With height
            // 60 and text height 20, this gives 20 + (60 - 20 - 20) / 2 = 30 for these three and
            // 20 + (60 - 14 - 20) / 2 = 33 otherwise.
            if (poiIconResource == R.mipmap.nav_hmi_base_icon_on_map_top
                    || poiIconResource == R.mipmap.nav_hmi_base_icon_via_empty
                    || poiIconResource == R.mipmap.nav_hmi_base_icon_on_map_top_for_sdl) {
                baseY = textHeight + (base_bitmap.getHeight() - 20 - textHeight) / 2;
            } else {
                baseY = textHeight + (base_bitmap.getHeight() - 14 - textHeight) / 2;
            }

            // The label is painted over the base icon already drawn on the same canvas, so both
            // end up in bmp.
            canvas_indexed.drawText(label, baseX, baseY, paint_indexed);

            FileOutputStream out = null;
            try {
                File savedImageFile = new File(cacheFile.getAbsolutePath());
                // createNewFile returns false when a file already exists at the path, and that
                // case returns null instead of overwriting.
                if (savedImageFile.createNewFile()) {
                    out = new FileOutputStream(savedImageFile);
                    // A false result from compress is turned into an exception, so it takes the
                    // same delete-and-return-null path as an I/O error. PNG is lossless, so the
                    // quality value 100 has no effect.
                    if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("compress is failed at loadOutIndexImageToTemp");
                    }
                } else {
                    HmiLog.logError(TAG, "createNewFile is failed at loadOutIndexImageToTemp");
                    return null;
                }
            } catch (Exception e) {
                HmiLog.logError(TAG, e.getMessage());
                cacheFile.delete();
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    HmiLog.logError(TAG, e.getMessage());
                }
                if(base_bitmap != null && !base_bitmap.isRecycled()) {
                    base_bitmap.recycle();
                }
                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

        } else {
            HmiLog.logError(TAG, "context or cacheFile is null at loadOutIndexImageToTemp");
            return null;
        }

        return resultPath;
    }

    /**
     * Composes an advertisement image onto the bubble drawable and writes it to the single file
     * advertisement_icon.png, so each call replaces the previous pin. Returns the bare path of
     * that file. Returns null when the image at scaledBitmapPath cannot be decoded, or when the
     * file cannot be created or written.
     */
    private static String createAdvertisementPin(Context context, String scaledBitmapPath) {
        String result;

        File cacheDir = context.getCacheDir();
        if(cacheDir != null) {
            File cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + "advertisement_icon.png");

            result = cacheFile.getAbsolutePath();

            boolean result_delete = true;
            // The old file is deleted first because createNewFile below fails on an existing file;
            // if this delete fails, that later step logs and returns null.
            if (cacheFile.exists() && cacheFile.isFile()) {
                result_delete = cacheFile.delete();
                if (!result_delete) {
                    HmiLog.logInfo(TAG, "loadAdvertisementPinToTemp fail delete cacheFile");
                }
            }

            // inScaled false keeps the bubble at its stored pixel size instead of a density-scaled
            // size, so the fixed pixel rectangle below lines up with the bubble artwork on every
            // screen.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            // base_bitmap means nav_hmi_icon_bubble
            Bitmap base_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.nav_hmi_icon_bubble, options);
            if (base_bitmap == null) {
                return result;
            }

            Bitmap bmp = Bitmap.createBitmap(base_bitmap.getWidth(), base_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (bmp == null) {
                if (base_bitmap != null && !base_bitmap.isRecycled()) {
                    base_bitmap.recycle();
                }
                return result;
            }
            // preScaled_bitmap means advertisement image
            Bitmap preScaled_bitmap = BitmapFactory.decodeFile(scaledBitmapPath, options);
            // When the image path cannot be decoded, the two bitmaps already made are freed before
            // returning null.
            if(preScaled_bitmap == null ) {
                if (base_bitmap != null && !base_bitmap.isRecycled()) {
                    base_bitmap.recycle();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                return null;
            }
            // scaled_bitmap means scaled advertisement image
            Bitmap scaled_bitmap = Bitmap.createScaledBitmap(preScaled_bitmap, 165, 165, true);
            if(scaled_bitmap == null) {
                if (base_bitmap != null && !base_bitmap.isRecycled()) {
                    base_bitmap.recycle();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                if(preScaled_bitmap != null && !preScaled_bitmap.isRecycled()) {
                    preScaled_bitmap.recycle();
                }
                return result;
            }

            Canvas canvas_ad = new Canvas(bmp);

            //Merge base pin image to ad image
            Rect base_pin_rect = new Rect(0, 0, base_bitmap.getWidth(), base_bitmap.getHeight());
            // Drawn first so the advertisement image sits on top of the bubble; a null source
            // rectangle means the whole bitmap.
            canvas_ad.drawBitmap(base_bitmap, null, base_pin_rect, null);

            //Merge ad image to base pin image
            Rect ad_image_rect = new Rect(21, 18, 186, 183);
            // Places the image with its top-left corner at 21, 18 inside the bubble.
            canvas_ad.drawBitmap(scaled_bitmap, null, ad_image_rect, null);

            //Save ad image to file
            FileOutputStream out = null;
            try {
                File savedImageFile = new File(cacheFile.getAbsolutePath());
                // Creation happens only after the delete above, so a leftover file makes this fail
                // and return null.
                if (savedImageFile.createNewFile()) {
                    out = new FileOutputStream(savedImageFile);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                } else {
                    HmiLog.logError(TAG, "createNewFile is failed at loadAdvertisementPinToTemp");
                    return null;
                }
            } catch (Exception e) {
                HmiLog.logError(TAG, e.getMessage());
                cacheFile.delete();
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    HmiLog.logError(TAG, e.getMessage());
                }
                if (base_bitmap != null && !base_bitmap.isRecycled()) {
                    base_bitmap.recycle();
                }
                if (preScaled_bitmap != null && !preScaled_bitmap.isRecycled()) {
                    preScaled_bitmap.recycle();
                }
                if (scaled_bitmap != null && !scaled_bitmap.isRecycled()) {
                    scaled_bitmap.recycle();
                }

                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } else {
            HmiLog.logError(TAG, "context or cacheFile is null at loadAdvertisementPinToTemp");
            return "";
        }

        return result;
    }

    /**
     * Decodes the drawable of pointType and writes it to cacheFile as PNG, returning its absolute
     * path. Returns null when an input is null, the type has no IconSpec, decoding fails, the file
     * already exists or writing fails. loadImageToTemp calls it only after finding no file at that
     * path.
     */
    private static String createCacheFile(Context context, File cacheFile, PointType pointType) {
        String result = null;

        if (context == null || cacheFile == null) {
            HmiLog.logError(TAG, "context or cacheFile is null at createCacheFile");
            return result;
        }

        IconSpec supportedImageResource = iconSpecs.get(pointType);
        if (supportedImageResource != null) {
            // No options are passed, so unlike the advertisement bubble this drawable is decoded
            // at the density-scaled size.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), supportedImageResource.iconRes);

            if (bitmap != null) {
                FileOutputStream out = null;
                try {
                    // If a file has appeared at the path since loadImageToTemp checked,
                    // createNewFile returns false and the method returns null instead of
                    // overwriting.
                    if (cacheFile.createNewFile()) {
                        out = new FileOutputStream(cacheFile);
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            throw new IOException("compress is failed at createCacheFile");
                        }
                        // Set only after compress succeeds, so any earlier failure leaves result
                        // null.
                        result = cacheFile.getAbsolutePath();
                    } else {
                        HmiLog.logError(TAG, "createNewFile is failed at createCacheFile");
                    }
                } catch (IOException e) {
                    HmiLog.logError(TAG, e.getMessage());
                    // The partial file is removed so that loadImageToTemp does not treat it as a
                    // valid cache entry next time.
                    cacheFile.delete();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            HmiLog.logError(TAG, e.getMessage());
                        }
                    }
                }
            } else {
                HmiLog.logError(TAG, "bitmap is null at createCacheFile");
            }
        } else {
            HmiLog.logError(TAG, "supportedImageResource is null at createCacheFile");
        }

        return result;
    }
}
