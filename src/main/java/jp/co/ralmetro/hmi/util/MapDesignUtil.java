/*
 * Installs the bundled map_design asset tree into the app's files directory and reads it back to
 * offer map themes and vehicle-position icons. copyAssetsToSdcard compares map_design/version.txt
 * in the assets with the installed copy. When that file is missing or differs, it deletes the
 * installed tree, sparing external_* directories, and copies every asset over. Theme lookups scan
 * map_design subdirectories for mapCustomize.json, swap in the guide or walk variant when asked,
 * and pair each with a display name. Icon groups come from preset_car_icon folders, and
 * createCurrentIconJson writes position_mark.json from an asset template. Every method is static
 * and shares only the file layout under getMapDesignDir.
 */
package jp.co.ralmetro.hmi.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.IconInfo;
import jp.co.ralmetro.hmi.common.TagHolder;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class MapDesignUtil {

    private static final String TAG = "jp.co.ralmetro.hmi.util.g";

    private static List getExternalCustomizeThemes(Context context, boolean isGuiding, boolean isWalk) {

        List tempThemes = new ArrayList();
        final String themeDirPath = getMapDesignDir(context);

        File externalDirFile = new File(themeDirPath);

        // "external_*" ディレクトリ以外除外
        File[] externalDirs = externalDirFile.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith("external_");
            }
        });

        // listFiles returns null when map_design is missing or unreadable, and the result is then
        // an empty list.
        if (externalDirs != null) {
            // 地図デザインディレクトリを走査
            for (File dir : externalDirs) {
                // ファイルは対象外
                if (!dir.isFile()) {
                    // 外部地図テーマファイル
                    String extraCustomizeThemePath = String.format("%s/%s", dir.getPath(), "mapCustomize.json");
                    // The base mapCustomize.json must exist even when a variant replaces it, so a
                    // directory with only mapCustomizeGuide.json is ignored.
                    File customizeThemeFile = new File(extraCustomizeThemePath);

                    // テーマファイルが存在すれば
                    if (customizeThemeFile.exists()) {

                        // 地図テーマ：誘導
                        if (isGuiding) {
                            // Only a regular file counts as a variant; a directory with that name
                            // keeps the base theme.
                            String extraCustomizeGuideThemePath = String.format("%s/%s", dir.getPath(), "mapCustomizeGuide.json");
                            File GuideCustomizeThemeFile = new File(extraCustomizeGuideThemePath);

                            // 誘導ファイルが存在すれば、地図テーマファイルと差し替え
                            if (GuideCustomizeThemeFile.isFile()) {
                                customizeThemeFile = GuideCustomizeThemeFile;
                            }
                        }

                        // 地図テーマ：ウォーク
                        if (isWalk) {
                            // This is checked after the guide variant, so with both flags set and
                            // both files present the walk file wins.
                            String extraCustomizeWalkThemePath = String.format("%s/%s", dir.getPath(), "mapCustomizeWalk.json");
                            File WalkCustomizeThemeFile = new File(extraCustomizeWalkThemePath);

                            // ウォークファイルが存在すれば、地図テーマファイルと差し替え
                            if (WalkCustomizeThemeFile.isFile()) {
                                customizeThemeFile = WalkCustomizeThemeFile;
                            }
                        }

                        // The display name comes only from this file, so without it the directory
                        // is skipped even when its theme file exists.
                        String userDataFilePath = String.format("%s/%s", dir.getPath(), "userdata.json");

                        File userDataFile = new File(userDataFilePath);

                        // ユーザデータファイルが存在すれば
                        if (userDataFile.exists()) {

                            InputStreamReader isr = null;
                            FileInputStream fis = null;
                            // ファイル読み込み
                            try {
                                // ファイルの読み込み
                                fis = new FileInputStream(userDataFile);
                                isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                                // The buffer is sized in bytes, and UTF-8 never decodes to more
                                // chars than bytes, so the array can hold the whole file.
                                char[] charBuffer = new char[(int) userDataFile.length()];
                                int readLength = isr.read(charBuffer);

                                String buffer = new String(charBuffer, 0, readLength);
                                // A missing "Name" key makes getString throw JSONException, which
                                // the Exception branch logs, so the directory is skipped.
                                JSONObject obj = new JSONObject(buffer);

                                // ユーザ用の表示名
                                String displayValue = obj.getString("Name");

                                // 地図テーマファイルパス
                                String designThemePath = String.format("file://%s", customizeThemeFile.getPath());

                                tempThemes.add(new Pair(displayValue, designThemePath));

                            } catch (RuntimeException e) {
                                HmiLog.logError(TAG, "getExternalCustomizeThemes[RuntimeException]", e);

                            } catch (Exception e) {
                                HmiLog.logError(TAG, "getExternalCustomizeThemes[User Data Read Failed]", e);

                            } finally {
                                // 終了処理
                                try {
                                    // The reader is closed first and the underlying stream after
                                    // it; each close is guarded, so a stream left null by a failed
                                    // open is skipped.
                                    if (isr != null) {
                                        isr.close();
                                    }
                                    if (fis != null) {
                                        fis.close();
                                    }

                                } catch (IOException e) {
                                    HmiLog.logError(TAG, "getExternalCustomizeThemes[Release Input Stream Error]", e);
                                }
                            }
                        }
                    }
                }
            }
        }

        return tempThemes;
    }


    private static List getInternalCustomizeThemes(Context context, boolean isGuiding, boolean isWalk) {

        List designThemePaths = new ArrayList();

        final String themeDirPath = getMapDesignDir(context);

        File themeDir = new File(themeDirPath);

        File[] designDirs = themeDir.listFiles();

        // A missing map_design directory yields an empty list, and getCustomizeThemes then falls
        // back to its placeholder entry.
        if (designDirs == null) {
            return designThemePaths;
        }

        // 地図デザインディレクトリを走査
        for (File dir : designDirs) {
            // ファイルでなく、external_ で始まらないディレクトリ名なら
            if (!dir.isFile() && !dir.getName().startsWith("external_")) {

                // 地図テーマファイル
                String customizeThemePath = String.format("%s/%s", dir.getPath(), "mapCustomize.json");
                // Directories whose names start with external_ are left to
                // getExternalCustomizeThemes, so no theme is listed twice.
                File customizeThemeFile = new File(customizeThemePath);

                // テーマファイルが存在すれば
                if (customizeThemeFile.exists()) {

                    // 地図テーマ：誘導
                    if (isGuiding) {
                        // Same variant rule as the external scan: a regular guide file replaces
                        // the base file.
                        String customizeGuideThemePath = String.format("%s/%s", dir.getPath(), "mapCustomizeGuide.json");
                        File guideCustomizeThemeFile = new File(customizeGuideThemePath);

                        // 誘導ファイルが存在すれば、地図テーマファイルと差し替え
                        if (guideCustomizeThemeFile.isFile()) {
                            customizeThemeFile = guideCustomizeThemeFile;
                        }
                    }

                    // 地図テーマ：ウォーク
                    if (isWalk) {
                        // Checked after the guide variant, so the walk file wins when both flags
                        // are set and both files exist.
                        String customizeWalkThemePath = String.format("%s/%s", dir.getPath(), "mapCustomizeWalk.json");
                        File WalkCustomizeThemeFile = new File(customizeWalkThemePath);

                        // ウォークファイルが存在すれば、地図テーマファイルと差し替え
                        if (WalkCustomizeThemeFile.isFile()) {
                            customizeThemeFile = WalkCustomizeThemeFile;
                        }
                    }

                    // 地図テーマファイルパス
                    String designThemePath = String.format("file://%s", customizeThemeFile.getPath());

                    designThemePaths.add(designThemePath);
                }
            }
        }

        // All URLs share the same prefix up to the directory name, so this puts directories in
        // name order, for example …/00_x/… before …/01_y/….
        Collections.sort(designThemePaths);
        return designThemePaths;
    }

    /** The car screens' name for getCustomizeThemes. */
    public static List getMapThemeStyles(Context context, boolean isGuiding, boolean isWalk) {
        return getCustomizeThemes(context, isGuiding, isWalk);
    }

    /**
     * Internal themes come first, paired by index with the names from the string array, and
     * external themes are appended after them. The returned list is never empty.
     */
    public static List getCustomizeThemes(Context context, boolean isGuiding, boolean isWalk) {

        List pairThemePaths = new ArrayList();

        List designNames = getDesignNames(context);
        List internalThemePaths = getInternalCustomizeThemes(context, isGuiding, isWalk);

        // Extra entries on the longer side are dropped. For example, 3 theme directories and 2
        // names give 2 pairs, and the third directory is not offered.
        int size = Math.min(internalThemePaths.size(), designNames.size());

        for (int i = 0; i < size; i++) {
            pairThemePaths.add(new Pair(designNames.get(i), internalThemePaths.get(i)));
        }

        List externalThemePaths = getExternalCustomizeThemes(context, isGuiding, isWalk);
        if (externalThemePaths.size() != 0) {
            pairThemePaths.addAll(externalThemePaths);
        }

        // A single placeholder pair with path "unknown" is returned when nothing was found, so
        // callers always get at least one entry.
        if (pairThemePaths.isEmpty()) {
            pairThemePaths.add(new Pair("初期テーマ", "unknown"));
        }
        return pairThemePaths;
    }

    /**
     * The names keep the resource array's order, which must match the sorted order of the internal
     * theme directories.
     */
    private static List getDesignNames(Context context) {
        List designNames = new ArrayList();
        String[] stringArray = context.getResources().getStringArray(R.array.nav_hmi_map_design_names);
        Collections.addAll(designNames, stringArray);
        return designNames;
    }

    /**
     * Picks the preset_car_icon groups whose directory name does not end with "default".
     */
    public static Map getCustomIconGroups(Context context) {
        return buildIconGroups(false, context);
    }

    /**
     * Formatting the File with %s gives its path string through toString.
     */
    private static String getFilesDirPath(Context context) {
        return String.format("%s", context.getFilesDir());
    }

    /**
     * Every theme, icon and version path in this class is built under this directory.
     */
    private static String getMapDesignDir(Context context) {
        return String.format("%s/%s", getFilesDirPath(context), "map_design");
    }

    /**
     * Picks only the preset_car_icon groups whose directory name ends with "default".
     */
    public static Map getDefaultIconGroups(Context context) {
        return buildIconGroups(true, context);
    }

    /**
     * Resolves the icon to draw for iconType. The stored setting may be a directory, which is
     * searched for an icon file, or a file path. The preset path is used when the setting is null,
     * nothing matched, or the file is gone. For CAR the preset is null, so the result can be null.
     */
    public static String getIconPath(Context context, AppPreferences.IconType iconType) {
        String iconResPath = AppPreferences.getIconDirectory(context, iconType), resultPath;
        if (iconResPath != null) {
            File iconFilesDir = new File(iconResPath);
            if (iconFilesDir.isDirectory()) {
                // findIconFile returns null when no file matches, which sends the lookup to the
                // preset below.
                iconResPath = findIconFile(iconResPath, iconType);
            }
        }
        if (iconResPath == null) {
            resultPath = getPresetIconPath(context, iconType);
        } else if (!new File(iconResPath).exists()) {
            resultPath = getPresetIconPath(context, iconType);
        } else {
            resultPath = iconResPath;
        }
        return resultPath;
    }

    /**
     * Builds an ordered map from item category to TagHolder of IconInfo, using the launcher
     * service's item and detail bundles. When not running as the navi service, or when the service
     * returns no list, the map is empty. LinkedHashMap keeps categories in first-seen order.
     */
    public static Map getServiceItemGroups() {
        Map tagHolderMap = new LinkedHashMap();
        Object itemList = null;
        if (NaviFragment.isRunningAsNaviService()) {
            itemList = LauncherServiceManager.getInstance().getItemList();
        }

        if (itemList != null) {
            if (itemList instanceof List) {
                List list = (List) itemList;
                for (Object obj : list) {
                    if (obj instanceof Bundle) {
                        Bundle b = (Bundle) obj;
                        String itemCategory = b.getString("itemCategory");

                        // 車アイコンをカテゴリ別に分類
                        if (!tagHolderMap.containsKey(itemCategory)) {
                            TagHolder newHolder = new TagHolder();
                            newHolder.setTag(itemCategory);
                            tagHolderMap.put(itemCategory, newHolder);
                        }

                        // Details are fetched per item through its itemId, under the same service
                        // check as the item list.
                        Object itemDetails = null;
                        if (NaviFragment.isRunningAsNaviService()) {
                            String itemId = b.getString("itemId");
                            itemDetails = LauncherServiceManager.getInstance().getItemDetails(itemId);
                        }

                        // This map is new for each item, so detail rows are merged into one
                        // IconInfo only when they share an itemId within that item's details.
                        Map iconInfoMap = new LinkedHashMap();
                        if (itemDetails != null) {
                            if (itemDetails instanceof List) {
                                List detailList = (List) itemDetails;
                                for (Object detail : detailList) {
                                    if (detail instanceof Bundle) {
                                        Bundle detailBundle = (Bundle) detail;
                                        String itemId = detailBundle.getString("itemId");
                                        String itemUsage = detailBundle.getString("itemUsage");
                                        String content = detailBundle.getString("content");

                                        // 車アイコン情報生成
                                        IconInfo iconInfo;
                                        if (!iconInfoMap.containsKey(itemId)) {
                                            iconInfo = new IconInfo();
                                            iconInfoMap.put(itemId, iconInfo);
                                        } else {
                                            iconInfo = (IconInfo) iconInfoMap.get(itemId);
                                        }

                                        // Only the usages "app", "car" and "car-21" set a path.
                                        // Rows with any other usage still create an IconInfo with
                                        // nothing set.
                                        if ("app".equals(itemUsage) && iconInfo != null) {
                                            iconInfo.setAppIcon(content);
                                        } else if ("car".equals(itemUsage) && iconInfo != null) {
                                            iconInfo.setCarIcon(content);
                                        } else if ("car-21".equals(itemUsage) && iconInfo != null) {
                                            iconInfo.setCar21Icon(content);
                                        }
                                    }
                                }

                                // Each IconInfo collected for this item is appended to its
                                // category's holder, including ones where no usage matched.
                                for (Object o : iconInfoMap.values()) {
                                    IconInfo iconInfo = (IconInfo) o;
                                    TagHolder holder = (TagHolder) tagHolderMap.get(itemCategory);
                                    if (holder != null) {
                                        holder.getItems().add(iconInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return tagHolderMap;
    }

    /**
     * Gives the fixed default icon paths inside the copied preset_car_icon tree: a path for
     * NO_GUIDANCE and GUIDANCE, null for CAR, and "" for any other type. createCurrentIconJson
     * compares against the two paths to decide fixed2D.
     */
    public static String getPresetIconPath(Context context, AppPreferences.IconType iconType) {
        String presetPath = null;
        String mapDesignDir = MapDesignUtil.getMapDesignDir(context);

        switch (iconType) {
            case NO_GUIDANCE:
                presetPath = mapDesignDir + File.separator + "preset_car_icon" + File.separator + "00_group_default" + File.separator + "00_icon_default_normal" + File.separator + "00_icon_default_normal_app.png";
                break;
            case GUIDANCE:
                presetPath = mapDesignDir + File.separator + "preset_car_icon" + File.separator + "00_group_default" + File.separator + "01_icon_default_guiding" + File.separator + "01_icon_default_guiding_app.png";
                break;
            case CAR:
                presetPath = null;
                break;
            default:
                presetPath = "";
                break;
        }
        return presetPath;
    }

    /**
     * Scans preset_car_icon group directories in name order, keeping only default or only
     * non-default groups as isStockIcon asks. In each group, .txt files give a category name, and
     * each subdirectory holding all three PNG kinds becomes an IconInfo in that category.
     */
    public static Map buildIconGroups(boolean isStockIcon, Context context) {
        Map groupMap = new LinkedHashMap();
        String mapDesignAssetDir = MapDesignUtil.getMapDesignDir(context);
        File dir = new File(mapDesignAssetDir + File.separator + "preset_car_icon");

        // A missing preset_car_icon directory, for example before copyAssetsToSdcard has run,
        // yields an empty map.
        File[] files = dir.listFiles();
        if (files == null) {
            return groupMap;
        }
        // Sorting by name gives a stable group order, and with it a stable insertion order in the
        // LinkedHashMap.
        Arrays.sort(files, new Comparator() {
            public int compareByName(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((File) o1,(File) o2);
            }
        });

        for (File dirFile : files) {
            if (!dirFile.isDirectory()) {
                continue;
            }
            boolean isStock = dirFile.getName().endsWith("default");
            // This keeps a group only when its "default" suffix matches isStockIcon; true keeps
            // …default and false keeps the rest.
            if (isStockIcon && !isStock || !isStockIcon && isStock) {
                continue;
            }
            File itemDir = new File(dirFile.getPath());
            File itemFiles[] = itemDir.listFiles();
            if (itemFiles == null) {
                continue;
            }
            Arrays.sort(itemFiles, new Comparator() {
                public int compareByName(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByName((File) o1,(File) o2);
                }
            });
            // Reset for each group, so a group with no readable .txt file looks up the empty name
            // and adds icons only if an empty-named holder already exists.
            String categoryName = "";
            for (File file : itemFiles) {
                if (file.isFile() && file.getName().endsWith(".txt")) {
                    AssetManager as = context.getAssets();
                    // カテゴリ名を読み込む
                    try {
                        // The category text is read from the APK assets at the same relative path,
                        // not from the copied file. With several .txt files the last in sorted
                        // order sets the name, and a failed read keeps the previous value.
                        categoryName = readStreamText(as.open(String.format("%s/%s/%s/%s", "map_design", "preset_car_icon", dirFile.getName(), file.getName())));
                        if (!groupMap.containsKey(categoryName)) {
                            TagHolder holder = new TagHolder();
                            holder.setTag(categoryName);
                            groupMap.put(categoryName, holder);
                        }
                    } catch (IOException e) {
                        HmiLog.logError(TAG, "getPositionMarkGroupList", e);
                    }
                }
            }

            for (File file : itemFiles) {
                if (file.isDirectory()) {
                    String appIconPath = null;
                    String carIconPath = null;
                    String car21IconPath = null;
                    // Each icon subdirectory must hold its image files directly; a null listing
                    // skips it.
                    File[] iconFiles = new File(file.getPath()).listFiles();
                    if (iconFiles == null) {
                        continue;
                    }
                    for (File imgFile : iconFiles) {
                        String fileName = imgFile.getName();

                        // Classified by suffix; any other .png counts as the car icon. When
                        // several files share a kind, the one listed last wins.
                        if (fileName.endsWith(".png")) {
                            if (fileName.endsWith("_app.png")) {
                                appIconPath = imgFile.getPath();
                            } else if (fileName.endsWith("_car21.png")) {
                                car21IconPath = imgFile.getPath();
                            } else {
                                carIconPath = imgFile.getPath();
                            }
                        }
                    }
                    // A subdirectory missing any of the three images is skipped entirely.
                    if (appIconPath != null && carIconPath != null && car21IconPath != null) {
                        IconInfo iconInfo = new IconInfo();
                        iconInfo.setAppIcon(appIconPath);
                        iconInfo.setCarIcon(carIconPath);
                        iconInfo.setCar21Icon(car21IconPath);
                        // Groups whose .txt files give the same text merge into one holder, in
                        // group order.
                        TagHolder holder = (TagHolder) groupMap.get(categoryName);
                        if (holder != null) {
                            holder.getItems().add(iconInfo);
                        }
                    }
                }
            }
        }

        return groupMap;
    }

    /**
     * Refreshes the installed map_design tree only when the version text differs or the installed
     * version.txt is missing. An IOException from the version check or the copy is logged rather
     * than thrown.
     */
    public static void copyAssetsToSdcard(Context context) {
        try {
            if (!isSameVersion(context)) {
                // 新バージョンが優先

                // SDカードクリア：ただし、外部地図デザインは消さない
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard[CALL](Do copy)");
                // Passing false keeps external_* directories and their contents through the wipe.
                deleteSdCard(MapDesignUtil.getMapDesignDir(context), false);
                // mkdirs recreates map_design, which deleteSdCard removes when it holds no
                // external_ directories.
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard[CALL] isMakeDirectory:" + new File(MapDesignUtil.getMapDesignDir(context)).mkdirs());
                // Assets under "map_design" are copied into the files directory at the same
                // relative path. version.txt is copied too, so the next call finds matching
                // versions and skips the copy.
                copyAssetsDir(context.getAssets(), getAssetRootDir(), MapDesignUtil.getFilesDirPath(context));
            } else {
                // バージョンが同じ場合はコピーをしない
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard[CALL](No copy)");
            }
        } catch (IOException e) {
            HmiLog.logError(TAG, "doCopyAssets2Sdcard[CALL]", e);
            // Removing version.txt makes the next call repeat the copy.
            new File(MapDesignUtil.getMapDesignDir(context), "version.txt").delete();
        }
    }

    /**
     * True only for an existing directory whose own name starts with external_; a file or missing
     * path gives false.
     */
    public static boolean isExternalDir(String dirPath) {
        boolean isResult = true;
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            String dirName = file.getName();
            // 簡易判定
            if (!dirName.startsWith("external_")) {
                isResult = false;
            }
        } else {
            // ファイドがなかったりファイルなどの場合はfalseにする
            isResult = false;
        }
        return isResult;
    }

    /**
     * Decodes the image and re-encodes it as PNG, where the quality argument has no effect because
     * PNG is lossless. Returns an empty array when the file is not found.
     */
    public static byte[] getPngByteArray(String path) {
        byte[] data = new byte[0];
        InputStream is = null;
        ByteArrayOutputStream os = null;
        Bitmap bm = null;

        try {
            is = new FileInputStream(path);
            bm = BitmapFactory.decodeStream(is);
            os = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            data = os.toByteArray();

            is.close();
            os.close();
        } catch (FileNotFoundException aE) {
            HmiLog.logError(TAG, "getPngByteArray | ", aE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String createCurrentIconJson(Context context, AppPreferences.IconType iconType) {
        String url = "";
        AssetManager as = context.getAssets();
        InputStream is;
        InputStreamReader isr;
        BufferedReader br;
        File positionMarkFile;
        FileOutputStream fos;
        OutputStreamWriter osw;
        PrintWriter pw;
        JSONObject jsonObject;
        String mapDesignDir = MapDesignUtil.getMapDesignDir(context);
        // Built under the files directory, but used only for its name to open the asset template.
        positionMarkFile = new File(mapDesignDir + File.separator + "preset_car_icon" + File.separator + "template.json");
        try {
            is = as.open("map_design" + File.separator + "preset_car_icon" + File.separator + positionMarkFile.getName());
            try {
                isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                br = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String str = br.readLine();

                while (str != null) {
                    sb.append(str);
                    str = br.readLine();
                }
                String jsonStr = sb.toString();

                jsonObject = new JSONObject(jsonStr);
            } finally {
                // Closing the asset stream releases the reader layers that wrap it.
                is.close();
            }

            String iconPath = MapDesignUtil.getIconPath(context, iconType);
            if (iconPath == null) {
                // iconPath is null only when getIconPath falls through to the CAR preset, and then
                // no file is written.
                return url;
            }
            // The template must hold an "entries" array with at least one object, or JSONException
            // ends the method with "".
            JSONObject delegateArray = jsonObject.getJSONArray("entries").getJSONObject(0);
            delegateArray.put("path", "file://" + iconPath);

            // For example, an icon equal to the NO_GUIDANCE preset path gets fixed2D false; any
            // icon chosen by the user gets true.
            if (iconPath.equals(MapDesignUtil.getPresetIconPath(context, AppPreferences.IconType.NO_GUIDANCE))
                    || iconPath.equals(MapDesignUtil.getPresetIconPath(context, AppPreferences.IconType.GUIDANCE))) {
                delegateArray.put("fixed2D", false);
            } else {
                delegateArray.put("fixed2D", true);
            }

            if (!AppPreferences.getCurrentAppIconRotation(context)) {
                // This fetches the same entries[0] object as delegateArray.
                JSONObject delegateArray2 = jsonObject.getJSONArray("entries").getJSONObject(0);
                delegateArray2.put("rotate", 0);
            }

            File storageDir = new File(mapDesignDir + File.separator + "position_mark_json");

            if (!storageDir.exists()) {
                // mkdir creates only the last level, so map_design must already exist, as it does
                // after copyAssetsToSdcard.
                boolean result = storageDir.mkdir();
                if (result) {
                    HmiLog.logDebug(TAG, "createCurrentIconJson | make json directory success");
                } else {
                    HmiLog.logDebug(TAG, "createCurrentIconJson | make json directory fail");
                }
            } else {
                HmiLog.logDebug(TAG, "createCurrentIconJson | json directory already exists");
            }

            File positionMarkJson = new File(mapDesignDir + File.separator + "position_mark_json" + File.separator + "position_mark.json");
            // Passing false truncates any earlier position_mark.json.
            fos = new FileOutputStream(positionMarkJson, false);
            osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            pw = new PrintWriter(osw);

            pw.append(jsonObject.toString());

            // Closing the PrintWriter flushes its contents into the file; the writer and stream
            // under it are closed after.
            pw.close();
            osw.close();
            fos.close();
            url = String.format("file://%s", positionMarkJson.getPath());
        } catch (IOException | JSONException e) {
            HmiLog.logError(TAG, "createCurrentIconJson", e);
        }
        return url;
    }

    /**
     * Scales to exactly dstWidth by dstHeight without keeping the aspect ratio. The false filter
     * flag gives unfiltered sampling.
     */
    public static Drawable createScaledDrawable(Context context, String srcPath, int dstWidth, int dstHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Deletes path recursively but skips any external_* directory unless isRootExternalDir is
     * true. The external check runs at every level, so external directories anywhere in the tree
     * survive. A missing path counts as done.
     */
    public static void deleteSdCard(String path, boolean isRootExternalDir) {
        File f = new File(path);
        // 存在しない場合削除成功として扱う
        if (!f.exists()) {
            HmiLog.logInfo(TAG, "doDeleteSdCard target is not exists");
            return;
        }

        // 外部地図デザインを削除しない場合は終了
        if (MapDesignUtil.isExternalDir(path) && !isRootExternalDir) {
            HmiLog.logInfo(TAG, "doDeleteSdCard target is external customize");
            return;
        }

        // ディレクトリの場合は再帰的に中身を削除する
        if (f.isDirectory()) {
            HmiLog.logInfo(TAG, "doDeleteSdCard target is directory");
            // list returns null for an unreadable directory, which is only logged before the
            // delete attempt.
            String[] children = f.list();
            if (children != null) {
                for (String child : children) {
                    String absPath = String.format("%s/%s", path, child);
                    // Each child is handled with the same flag, so external_ directories below the
                    // top level are protected too.
                    deleteSdCard(absPath, isRootExternalDir);
                }
            } else {
                HmiLog.logInfo(TAG, "doDeleteSdCard target is empty");
            }
        }

        // 既存ファイルまたはディレクトリを削除する
        if (!f.delete()) {
            HmiLog.logInfo(TAG, "doDeleteSdCard fail delete");
        }
    }

    /**
     * Recursively copies the asset tree under targetDir. srcRoot is the destination root that the
     * asset-relative paths are joined to. Each destination directory is created before its files
     * are written.
     */
    private static void copyAssetsDir(AssetManager assetManager, String targetDir, String srcRoot) throws IOException {
        final String [] assetPaths = assetManager.list(targetDir);
        if (assetPaths == null) return;
        for (String path : assetPaths) {
            final String assetPath = String.format("%s/%s", targetDir, path);

            // An asset path counts as a directory only when listing it returns entries.
            if (isAssetDirectory(assetManager, assetPath)) {
                // ディレクトリなので再起
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard Directory");

                // The destination directory is created before recursing, so FileOutputStream can
                // open files inside it.
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard isMakeDirectory:" + new File(String.format("%s/%s", srcRoot, assetPath)).mkdirs());
                copyAssetsDir(assetManager, assetPath, srcRoot);
            } else {
                // ファイルなのでコピーする
                HmiLog.logInfo(TAG, "doCopyAssets2Sdcard File");
                // dstPath: ファイル操作
                File copyFile = new File(String.format("%s/%s", srcRoot, targetDir), path);
                // Both streams are closed by try-with-resources, even when copyStream throws.
                try (InputStream from = assetManager.open(assetPath);
                        FileOutputStream to = new FileOutputStream(copyFile)) {
                    copyStream(
                            // from: アセット操作
                            from,
                            to
                    );
                }
            }
        }
    }

    /**
     * Listing a file path through AssetManager yields an empty array, which makes this false.
     */
    private static boolean isAssetDirectory(AssetManager assetManager, String targetDir) throws IOException {
        final String [] assetPaths = assetManager.list(targetDir);
        return (assetPaths != null && assetPaths.length > 0);
    }

    /**
     * False when no installed version.txt exists, which forces a full copy. Otherwise compares the
     * two files' text with line breaks removed by readStreamText.
     */
    private static boolean isSameVersion(Context context) throws IOException {
        AssetManager am = context.getAssets();

        // SDカード側の map_design/version.txt
        final File sdcardVersionFile = new File(String.format("%s/%s", MapDesignUtil.getMapDesignDir(context), "version.txt"));
        final boolean isSdcardVersionFileExists = sdcardVersionFile.exists();

        HmiLog.logInfo(TAG, "checkSameVersion sdcardVersionFileExists:" + isSdcardVersionFileExists);
        if (isSdcardVersionFileExists) {

            // バージョン比較
            final InputStream assetsVersionIs = am.open(String.format("%s/%s", "map_design", "version.txt"));

            // 読み込む ストリームからテキストを読む
            String assetVersionString = readStreamText(assetsVersionIs);
            // readStreamText closes this stream, as it does the asset stream above.
            final FileInputStream sdcardVersionFileIS = new FileInputStream(sdcardVersionFile);
            String sdcardVersionString = readStreamText(sdcardVersionFileIS);

            HmiLog.logInfo(TAG, "checkSameVersion assetsVersionString:" + assetVersionString);
            HmiLog.logInfo(TAG, "checkSameVersion sdcardVersionString:" + sdcardVersionString);
            // The check is exact string equality, so any text difference, not just a higher
            // version, triggers a recopy.
            return assetVersionString.equals(sdcardVersionString);
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until end of stream; it closes neither stream, so the caller
     * must.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * Joins all lines with their line breaks dropped, for example "1.2\n" becomes "1.2", and
     * always closes the given stream.
     */
    private static String readStreamText(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br;
        try (InputStream inputStream = is) {
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String inputText = br.readLine();
            while (inputText != null) {
                sb.append(inputText);
                inputText = br.readLine();
            }
        }
        return sb.toString();
    }

    // Assets内のテーマ群のルートディレクトリ名
    private static String getAssetRootDir() {
        return "map_design";
    }

    /**
     * Returns the first match in listing order. Non-CAR types need a name ending in _app.png,
     * while CAR accepts any .png, including _app.png files. Returns null when nothing matches.
     */
    private static String findIconFile(String iconResPath, AppPreferences.IconType iconType) {
        String foundResult = null;
        File iconFilesDir = new File(iconResPath);
        if (iconFilesDir.isDirectory()) {
            File[] iconFiles = iconFilesDir.listFiles();
            if (iconFiles == null) {
                foundResult = null;
            } else {
                for (File file : iconFiles) {
                    if (file.getName().endsWith("_app.png") && iconType != AppPreferences.IconType.CAR
                        || file.getName().endsWith(".png") && iconType == AppPreferences.IconType.CAR) {
                        foundResult = file.getPath();
                        break;
                    }
                }
            }
        }
        return foundResult;
    }

}
