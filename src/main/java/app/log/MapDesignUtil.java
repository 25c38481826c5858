/*
 * Manages map design themes and vehicle icon files kept in a map_design folder under the app's
 * files directory. copyAssetsToSdcard mirrors the map_design assets there whenever the stored
 * version.txt differs from the asset copy, deleting the old copy first but keeping folders
 * prefixed "external_". getThemeEntries pairs built-in theme folders with display names from a
 * string array and appends external themes named by their userdata.json, picking a guide or walk
 * JSON variant when asked. getCarIconPath and createCurrentIconJson resolve the selected vehicle
 * icon, fall back to preset icons, and write a position_mark.json that embeds the icon's path.
 */
package app.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Pair;

import app.map.SettingsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.hmi.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 地図デザインに関わる処理を集約する共通クラス */
public abstract class MapDesignUtil {

    /** ログタグ */
    private static final String TAG = "w.g";

    /** 地図デザインパスの取得 */
    private static String getMapDesignDir(Context context) {
        // Produces <filesDir>/map_design. Every theme, icon and version lookup in this class is
        // relative to this folder.
        return String.format("%s/%s", MapDesignUtil.getFilesDirPath(context), MapDesignUtil.getAssetDesignDirName());
    }

    /** テーマ名をすべて取得 */
    private static List getThemeNames(Context context) {
        List<String> list = new ArrayList<>();

        Resources res = context.getResources();
        // Names come in array order and are paired by index with the sorted internal theme URIs in
        // getThemeEntries. The array order must therefore follow the sorted order of those URIs.
        String[] names = res.getStringArray(R.array.nav_hmi_map_design_names_for_sdl);
        Collections.addAll(list, names);

        return list;
    }

    /** 外部テーマ取得 */
    private static List listExternalThemes(Context context, final boolean isGuide, final boolean isWalk) {
        // テーマartwork、テーマ名をすべて取得
        List contentList = new ArrayList<>();
        File directory = new File(MapDesignUtil.getMapDesignDir(context));
        // Only entries prefixed "external_" are candidates. A null from listFiles, for a missing
        // or unreadable folder, yields an empty list.
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("external_");
            }
        });
        if (files == null) return contentList;

        final String mapCustomizeFileName = "mapCustomize.json";
        final String mapCustomizeGuideFileName = "mapCustomizeGuide.json";
        final String mapCustomizeWalkFileName = "mapCustomizeWalk.json";
        final String userdataJsonFileName = "userdata.json";
        FileInputStream userdataFileInputStream = null;
        InputStreamReader userdataInputStreamReader = null;
        // A candidate must be a folder holding both mapCustomize.json and userdata.json. Plain
        // files and folders missing either file are skipped without logging.
        for (File file : files) {
            if (file.isFile()) {
                continue;
            }
            String mapCustomizePathName = String.format("%s/%s", file.getPath(), mapCustomizeFileName);
            File mapCustomizeFile = new File(mapCustomizePathName);
            if (!mapCustomizeFile.exists()) {
                continue;
            }

            // When both flags are set, the walk variant is checked last and wins. A variant file
            // that is absent leaves the default mapCustomize.json in use.
            if (isGuide) {
                String mapCustomizeGuidePathName = String.format("%s/%s", file.getPath(), mapCustomizeGuideFileName);
                File mapCustomizeGuideFile = new File(mapCustomizeGuidePathName);
                if (mapCustomizeGuideFile.isFile()) {
                    mapCustomizeFile = mapCustomizeGuideFile;
                }
            }

            if (isWalk) {
                String mapCustomizeWalkPathName = String.format("%s/%s", file.getPath(), mapCustomizeWalkFileName);
                File mapCustomizeWalkFile = new File(mapCustomizeWalkPathName);
                if (mapCustomizeWalkFile.isFile()) {
                    mapCustomizeFile = mapCustomizeWalkFile;
                }
            }

            String userdataJsonPathName = String.format("%s/%s", file.getPath(), userdataJsonFileName);
            File userdataJsonFile = new File(userdataJsonPathName);
            if (!userdataJsonFile.exists()) {
                continue;
            }
            try {
                userdataFileInputStream = new FileInputStream(userdataJsonFile);
                userdataInputStreamReader = new InputStreamReader(userdataFileInputStream, StandardCharsets.UTF_8);

                // The buffer is sized by the file's byte length, which is never smaller than its
                // UTF-8 char count. Only readLength chars become the string.
                char[] readBytes = new char[(int) userdataJsonFile.length()];
                int readLength = userdataInputStreamReader.read(readBytes);
                String readString = new String(readBytes, 0, readLength);
                JSONObject jsonObject = new JSONObject(readString);
                String name = jsonObject.getString("Name");

                String filePath = String.format("file://%s", mapCustomizeFile.getPath());
                contentList.add(new Pair(name, filePath));
            } catch (RuntimeException e) {
                Logger.error(TAG, "getExternalCustomizeThemes[RuntimeException]", e);
            } catch (Exception e) {
                Logger.error(TAG, "getExternalCustomizeThemes[User Data Read Failed]", e);
            } finally {
                // Exceptions are caught per folder, so a bad theme is only logged and the loop
                // goes on. The streams opened for that folder are closed here.
                try {
                    if (userdataInputStreamReader != null) {
                        userdataInputStreamReader.close();
                    }
                    if (userdataFileInputStream != null) {
                        userdataFileInputStream.close();
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "getExternalCustomizeThemes[Release Input Stream Error]", e);
                }
            }

        }
        return contentList;
    }

    /** ルートパスを取得 */
    private static String getFilesDirPath(Context context) {
        return String.format("%s", context.getFilesDir());
    }

    /** 地図デザインのassetsフォルダを取得 */
    private static String getAssetDesignDirName() {
        // The same name serves as the asset folder and as the destination folder under filesDir.
        // That is why getMapDesignDir points at the copied assets.
        return "map_design";
    }

    /** 内蔵テーマ取得 */
    private static List listInternalThemeUris(Context context, boolean isGuide, boolean isWalk) {
        // テーマartworkをすべて取得
        List contentList = new ArrayList<>();
        File directory = new File(MapDesignUtil.getMapDesignDir(context));
        // Every subfolder not prefixed "external_" that holds mapCustomize.json counts as a
        // built-in theme. The guide and walk overrides work as in listExternalThemes.
        File[] files = directory.listFiles();
        if (files == null) return contentList;

        final String mapCustomizeFileName = "mapCustomize.json";
        final String mapCustomizeGuideFileName = "mapCustomizeGuide.json";
        final String mapCustomizeWalkFileName = "mapCustomizeWalk.json";
        for (File file : files) {
            if (file.isFile()) {
                continue;
            }
            if (file.getName().startsWith("external_")) {
                continue;
            }
            String mapCustomizePathName = String.format("%s/%s", file.getPath(),mapCustomizeFileName);
            File mapCustomizeFile = new File(mapCustomizePathName);
            if (!mapCustomizeFile.exists()) {
                continue;
            }
            if (isGuide) {
                String mapCustomizeGuidePathName = String.format("%s/%s", file.getPath(), mapCustomizeGuideFileName);
                File mapCustomizeGuideFile = new File(mapCustomizeGuidePathName);
                if (mapCustomizeGuideFile.isFile()) {
                    mapCustomizeFile = mapCustomizeGuideFile;
                }
            }
            if (isWalk) {
                String mapCustomizeWalkPathName = String.format("%s/%s", file.getPath(),mapCustomizeWalkFileName);
                File mapCustomizeWalkFile = new File(mapCustomizeWalkPathName);
                if (mapCustomizeWalkFile.isFile()) {
                    mapCustomizeFile = mapCustomizeWalkFile;
                }
            }
            contentList.add(String.format("file://%s", mapCustomizeFile.getPath()));
        }
        // Sorting fixes the order, since listFiles promises none. The index pairing with the name
        // array depends on this order.
        Collections.sort(contentList);
        return contentList;
    }

    /** テーマリスト(表示名、値)一覧を取得(テーマが無い場合は、表示名「初期テーマ」、値unknownの情報を返却する) */
    public static List getThemeEntries(Context context, boolean isGuide, boolean isWalk) {
        List themeEntries = new ArrayList<>();

        List<Pair> pairs = new ArrayList<>();
        List<String> names = getThemeNames(context);
        List<String> uris = listInternalThemeUris(context, isGuide, isWalk);
        // Only min(uris, names) pairs are built, so surplus names or folders are dropped. For
        // example, 5 names and 3 folders give 3 entries.
        int length = Math.min(uris.size(), names.size());
        for (int i = 0; i < length; i++) {
            pairs.add(new Pair(names.get(i), uris.get(i)));
        }
        List contentList = listExternalThemes(context, isGuide, isWalk);
        if (0 != contentList.size()) {
            pairs.addAll(contentList);
        }
        // With no built-in or external theme, a single placeholder whose value is "unknown" is
        // returned, so callers never get an empty list.
        if (pairs.isEmpty()) {
            pairs.add(new Pair("初期テーマ", "unknown"));
        }
        themeEntries.addAll(pairs);

        return themeEntries;
    }

    /** 車両アイコン画像パスの取得 */
    public static String getCarIconPath(Context context, SettingsStore.IconType iconType) {
        // Resolution order is the stored path, then a matching icon inside it if it is a folder,
        // then the preset icon for the type. A resolved path that does not exist also falls back
        // to the preset. For CAR the preset is null, so the result can be null.
        String filePath = SettingsStore.loadIconDirectory(context, iconType);
        if (filePath == null) {
            // 共通格納領域に選択できる車両アイコンが無い場合
            filePath = MapDesignUtil.getPresetIconPath(context, iconType);
        } else {
            // A stored folder is replaced by the first matching file in it. A stored file path is
            // kept as is and only checked for existence.
            if (new File(filePath).isDirectory()) {
                filePath = MapDesignUtil.findIconFile(filePath, iconType);
            }
            if (filePath == null) {
                // ディレクトリ配下のアイコンファイルの選定に失敗した場合
                filePath = MapDesignUtil.getPresetIconPath(context, iconType);
            } else if (!new File(filePath).exists()) {
                // ファイルの存在チェックでNGだった場合
                filePath = MapDesignUtil.getPresetIconPath(context, iconType);
            }
        }
        return filePath;
    }

    /**
     * 共通格納領域に識別可能な車両アイコンが存在しない場合に使う、プリセット車両アイコンファイルのフルパスを取得する
     *
     * @param context アプリケーションコンテキスト
     * @param iconType アイコン種別
     * @return プリセット車両アイコン（通常、誘導中）画像パス、アイコン種別でアイコンが区別されない場合(IconType.CAR
     *     指定)は null
     */
    public static String getPresetIconPath(Context context, SettingsStore.IconType iconType) {
        // 共通格納領域に選択できる車両アイコンが無い場合は、プリセット車両アイコン（通常／誘導)
        // を使用する
        String path = MapDesignUtil.getMapDesignDir(context);
        // NO_GUIDANCE and GUIDANCE map to fixed files under preset_car_icon in the map design
        // folder. CAR maps to null and any other type to an empty string.
        switch (iconType) {
            case NO_GUIDANCE:
                path =
                        path
                                + File.separator
                                + "preset_car_icon"
                                + File.separator
                                + "00_group_default/00_icon_default_normal/00_icon_default_normal_app.png";
                break;

            case GUIDANCE:
                path =
                        path
                                + File.separator
                                + "preset_car_icon"
                                + File.separator
                                + "00_group_default/01_icon_default_guiding/01_icon_default_guiding_app.png";
                break;

            case CAR:
                path = null;
                break;

            default:
                path = "";
        }

        return path;
    }

    /** 選択中の車両アイコンのパスをテンプレートファイルに埋め込み、JSONファイルを作成してそのパスを取得する。 */
    public static String createCurrentIconJson(Context context, SettingsStore.IconType iconType) {
        AssetManager assetManager = context.getAssets();
        String file = "template.json";
        // Only this file's name is used. The template is read from the matching assets path, not
        // from the copied file.
        File templateJsonFile =
                new File(
                        getMapDesignDir(context)
                                + File.separator
                                + "preset_car_icon"
                                + File.separator
                                + file);
        String filePath;
        try {
            JSONObject json;
            try (InputStream template =
                            assetManager.open(
                                    "map_design"
                                            + File.separator
                                            + "preset_car_icon"
                                            + File.separator
                                            + templateJsonFile.getName());
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(template, StandardCharsets.UTF_8))) {
                StringBuilder data = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    data.append(line);
                }
                json = new JSONObject(data.toString());
            }

            String applicationIconPath = getCarIconPath(context, iconType);
            if (applicationIconPath == null) {
                Logger.info(TAG, "createCurrentIconJson | icon path not found");
                return "";
            }
            // jsonに車両アイコン(選択中)のファイルパスを埋め込む
            json.getJSONArray("entries")
                    .getJSONObject(0)
                    .put("path", "file://" + applicationIconPath);

            // プリセット車両アイコン以外のときは、アイコン回転設定の状態に関わらず
            // 回転不可にする
            json.getJSONArray("entries")
                    .getJSONObject(0)
                    .put(
                            "fixed2D",
                            !(applicationIconPath.equals(
                                                    MapDesignUtil.getPresetIconPath(
                                                            context, SettingsStore.IconType.NO_GUIDANCE))
                                            || applicationIconPath.equals(
                                                    MapDesignUtil.getPresetIconPath(
                                                            context, SettingsStore.IconType.GUIDANCE)))
                                    ? true
                                    : false);

            // 車両アイコン回転設定の状態を確認し、OFFの場合は回転なしの
            // ステータスを設定する
            if (!SettingsStore.isCurrentAppIconRotationEnabled(context)) {
                // rotate is forced to 0 only when rotation is off. Otherwise the template's own
                // value stays.
                json.getJSONArray("entries").getJSONObject(0).put("rotate", 0);
            }

            File positionMarkDir =
                    new File(getMapDesignDir(context) + File.separator + "position_mark_json");
            if (!positionMarkDir.exists()) {
                // mkdir creates only the last folder level. If it fails and the folder is missing,
                // the FileOutputStream below throws, and the catch makes the method return "".
                if (positionMarkDir.mkdir()) {
                    Logger.debug(TAG, "createCurrentIconJson | make json directory success");
                } else {
                    Logger.debug(TAG, "createCurrentIconJson | make json directory fail");
                }
            } else {
                Logger.debug(TAG, "createCurrentIconJson | json directory already exists");
            }

            File positionMarkJsonFile =
                    new File(
                            getMapDesignDir(context)
                                    + File.separator
                                    + "position_mark_json"
                                    + File.separator
                                    + "position_mark.json");
            FileOutputStream positionMarkFos =
                    new FileOutputStream(positionMarkJsonFile);
            OutputStreamWriter writer =
                    new OutputStreamWriter(positionMarkFos, StandardCharsets.UTF_8);

            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.append(json.toString());

            printWriter.close();
            writer.close();
            positionMarkFos.close();

            filePath = String.format("file://%s", positionMarkJsonFile.getPath());
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "createCurrentIconJson", e);

            filePath = "";
        }
        return filePath;
    }

    /** SDカードに格納されている指定ファイルまたは指定ディレクトリを1個削除する(サブディレクトリも含む) */
    public static void deleteTarget(String filePath, boolean allDeleteExternalCustomize) {
        File target = new File(filePath);
        if (!target.exists()) {
            Logger.info(TAG, "doDeleteSdCard target is not exists");
            return;
        }

        // When an external folder is kept, its parent stays non-empty, so the parent's delete
        // below fails and is only logged.
        if (MapDesignUtil.isExternalCustomize(filePath)
                && !allDeleteExternalCustomize) {
            Logger.info(TAG, "doDeleteSdCard target is external customize");
            return;
        }

        // 対象ディレクトリの場合
        if (target.isDirectory()) {
            Logger.info(TAG, "doDeleteSdCard target is directory");

            // 対象ディレクトリに配下がある場合
            String[] elements = target.list();
            if (elements == null) {
                Logger.info(TAG, "doDeleteSdCard target is empty");
            } else {
                for (String element : elements) {
                    // The flag is passed down, so external folders at any depth are treated the
                    // same way.
                    MapDesignUtil.deleteTarget(String.format("%s/%s", filePath, element), allDeleteExternalCustomize);
                }
            }
        }

        // 対象自身を削除
        if (!target.delete()) {
            Logger.info(TAG, "doDeleteSdCard fail delete");
        }
    }


    /** 外部テーマかどうかの判定 */
    public static boolean isExternalCustomize(String filePath) {
        // Only an existing folder whose own name starts with "external_" counts. A plain file with
        // that prefix, or a missing path, gives false.
        File target = new File(filePath);
        if (!target.exists()) {
            return false;
        }

        if (target.isDirectory()) {
            return target.getName().startsWith("external_");
        } else {
            return false;
        }
    }

    /** assetsディレクトリからSDカードのアプリフォルダにファイルをコピーする。 */
    public static void copyAssetsToSdcard(Context context) {
        try {

            // Assetsとsdcardのバージョン管理文字列を比較し、一致しなければ実行する。
            if (!MapDesignUtil.isSameVersion(context)) {
                Logger.info(TAG, "doCopyAssets2Sdcard[CALL](Do copy)");

                // The old copy is removed first so files dropped from the assets do not linger,
                // while external theme folders stay. mkdirs returns false when the folder survived
                // because it still holds those folders; this is only logged.
                MapDesignUtil.deleteTarget(MapDesignUtil.getMapDesignDir(context), false);
                File mapDesignDirFile = new File(MapDesignUtil.getMapDesignDir(context));
                boolean isMakeDirectory = mapDesignDirFile.mkdirs();
                Logger.info(TAG, "doCopyAssets2Sdcard[CALL] isMakeDirectory:" + isMakeDirectory);

                // The copy starts at the map_design asset folder with filesDir as the destination,
                // so asset paths are reproduced unchanged under filesDir.
                MapDesignUtil.copyAssetDir(
                        context.getAssets(),
                        MapDesignUtil.getAssetDesignDirName(),
                        MapDesignUtil.getFilesDirPath(context));
            } else {
                Logger.info(TAG, "doCopyAssets2Sdcard[CALL](No copy)");
            }

        } catch (IOException e) {
            Logger.error(TAG, "doCopyAssets2Sdcard[CALL]", e);
            // Removing version.txt makes the next call repeat the copy.
            new File(MapDesignUtil.getMapDesignDir(context), "version.txt").delete();
        }
    }

    /**
     * アセットにあるファイルをフォルダごとそのままSDカードにコピーするメソッド。
     *
     * @param am アセットマネージャ
     * @param assetDir コピー元ディレクトリ
     * @param destDir コピー先ディレクトリ。
     * @throws IOException
     */
    private static void copyAssetDir(AssetManager am, String assetDir, String destDir)
            throws IOException {
        // list gives the direct children, and a null result ends this level. Each child that lists
        // entries of its own is recursed into; any other child is copied as a file to
        // destDir/assetDir/name.
        String[] assets = am.list(assetDir);
        if (null == assets) {
            return;
        }
        String assetSubDir;
        for (String asset : assets) {
            assetSubDir = String.format("%s/%s", assetDir, asset);
            // 新しいアセットディレクトリがある場合は再帰を呼ぶ。
            if (isAssetDirectory(am, assetSubDir)) {
                Logger.info(TAG, "doCopyAssets2Sdcard Directory");
                File mapDesignSubDirFile =
                        new File(String.format("%s/%s", destDir, assetSubDir));
                // The destination folder is created before recursing, because FileOutputStream
                // does not create missing parent folders.
                boolean isMakeDirectory = mapDesignSubDirFile.mkdirs();
                Logger.info(
                        TAG, "doCopyAssets2Sdcard isMakeDirectory:" + isMakeDirectory);
                copyAssetDir(am, assetSubDir, destDir);
            } else {
                Logger.info(TAG, "doCopyAssets2Sdcard File");
                File file = new File(String.format("%s/%s", destDir, assetDir), asset);
                // try-with-resources closes both streams even when copying fails. The IOException
                // then propagates up to copyAssetsToSdcard.
                try (FileOutputStream destStream = new FileOutputStream(file);
                        InputStream srcStream = am.open(assetSubDir)) {
                    copyStream(srcStream, destStream);
                }
            }
        }
    }

    /**
     * アセット上の指定パスがディレクトリかを判定する。
     *
     * <p>指定パスに対してアセットマネージャの list メソッドを呼び出し、結果が空でない配列の場合はディレクトリとみなす。
     *
     * @param assetManager アセットマネージャ
     * @param path 確認対象のアセット上のパス
     * @return ディレクトリであれば true、ファイルであれば false
     * @throws IOException 想定しない動作の場合
     */
    private static boolean isAssetDirectory(AssetManager assetManager, String path)
            throws IOException {
        String[] content = assetManager.list(path);
        return null != content && 0 != content.length;
    }

    /**
     * sdcard上のversion.txtと、アセットのversion.txtを比較する。
     *
     * @return 変化がない場合はtrue、変化がある場合はfalse/
     * @throws IOException 入出力エラー
     */
    private static boolean isSameVersion(Context context) throws IOException {
        boolean isSameVersion = false;
        String fileName = "version.txt";
        String assetDirName = MapDesignUtil.getAssetDesignDirName();
        AssetManager assetManager = context.getAssets();

        // versionファイルが存在するか確認
        String sdcardFilePathName = String.format("%s/%s", MapDesignUtil.getMapDesignDir(context), fileName);
        File sdcardFile = new File(sdcardFilePathName);
        boolean sdcardVersionFileExists = sdcardFile.exists();
        Logger.info(TAG, "checkSameVersion sdcardVersionFileExists:" + sdcardVersionFileExists);

        // Without a version.txt in the copy, the result is false and a full copy follows.
        // Otherwise both files are joined without line breaks and compared as strings, so "1.0\n"
        // and "1.0" count as the same.
        if (sdcardVersionFileExists) {
            InputStream assetsVersionStream =
                    assetManager.open(String.format("%s/%s", assetDirName, fileName));
            String assetsVersionString = readStream(assetsVersionStream);
            FileInputStream sdcardVersionStream = new FileInputStream(sdcardFile);
            String sdcardVersionString = readStream(sdcardVersionStream);

            Logger.info(TAG, "checkSameVersion assetsVersionString:" + assetsVersionString);
            Logger.info(TAG, "checkSameVersion sdcardVersionString:" + sdcardVersionString);
            if (assetsVersionString.equals(sdcardVersionString)) {
                isSameVersion = true;
            }
        }

        return isSameVersion;
    }

    /**
     * InputStreamからOutputStreamにバイナリ単位でコピーするメソッド。
     *
     * @param in 入力Stream
     * @param out 出力Stream
     * @throws IOException
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of up to 1024 bytes until read returns -1, writing only the count
        // actually read.
        byte[] buf = new byte[1024];
        for (; ; ) {
            int count = in.read(buf);
            if (count == -1) break;
            out.write(buf, 0, count);
        }
    }

    /**
     * InputStreamから1行ずつ読み込み、改行を除いて連結した文字列に変換するメソッド。
     *
     * @param in 入力Stream
     * @return versionファイルを読み込んだ内容の文字列
     * @throws IOException
     */
    private static String readStream(InputStream in) throws IOException {
        // For example, the lines "1" and "2" become "12".
        StringBuffer s = new StringBuffer();
        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                s.append(line);
            }
        }
        return s.toString();
    }

    /**
     * 車両アイコン格納ディレクトリ直下のアイコンファイルから識別可能な車両アイコン1件を選択する。
     * <p>
     *     ディレクトリ配下に存在する画像標準かつ種別の違うアイコンは選択しない
     * </p>
     */
    private static String findIconFile(String dirName, SettingsStore.IconType iconTypeOfUser) {
        File dir = new File(dirName);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            for (File file : files) {
                // && binds tighter than ||, so a file matches if it ends in "_app.png" for a
                // non-CAR type, or in any ".png" for CAR. The first match in listFiles order is
                // returned.
                if (file.getName().endsWith("_app.png")
                        && iconTypeOfUser != SettingsStore.IconType.CAR
                        || file.getName().endsWith(".png")
                        && iconTypeOfUser == SettingsStore.IconType.CAR) {
                    return file.getPath();
                }
            }
        }

        return null;
    }

}
