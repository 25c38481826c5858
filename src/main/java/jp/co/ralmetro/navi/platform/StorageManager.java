/*
 * Sets up the app's private storage for a native navigation library and hands out paths inside it.
 * checkStorage is the entry point. It creates the data, temp, memory-log and per-area debug-log
 * folders under the app files directory. It unpacks the bundled map and design archives from
 * assets only when their MD5 text differs from the value saved in default shared preferences. It
 * then passes the resulting paths to the native methods. The getters read the path fields that
 * checkStorage fills, return null until then, and re-create a folder that has disappeared. The
 * area suffix comes from a native call, so the native library must be loaded before checkStorage
 * runs.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.ralmetro.navi.R;

class StorageManager {
    /**
     * Created eagerly when the class loads; the constructor is private, so every caller shares
     * this one instance and its path fields.
     */
    private static final StorageManager sInstance = new StorageManager();

    private static final String TAG = "StorageManager";
    private static final String DB_TOP_NAME = "maps";
    private static final String NAVIDATA_TOP_NAME = "navi_data";
    public static final String DEBUGLOG_TOP_NAME = "navi_debug";
    private static final String TMP_TOP_NAME = "navi_tmp";
    private final static String BATTERY_LOG_WRITE_START  = "Battery_";
    private final static String BATTERY_LOG_WRITE_END  = ".csv";
    private final static String LOCATION_LOG_WRITE_START  = "Location_";
    private final static String LOCATION_LOG_WRITE_END  = ".csv";
    /**
     * A file with this fixed name takes precedence over the dated Location_ files in
     * getLocationLogPath.
     */
    private static final String LOCATION_LOG_NAME = "LocationLog.csv";

    /**
     * Joined to the internal data folder in checkStorage to form mPlatformDbgSettingPathName.
     */
    private static final String PLATFORM_DEBUG_SETTINGS_NAME = "PlatformDebugSettings.json";

    /**
     * ログ出力準備クラス
     */
    private AbstractPlatformBase mLogManager;

    /**
     * Set by checkStorage to the debug-log top folder plus the area suffix, for example
     * files/navi_debug/JP. It stays null if checkStorage has not run or stopped on an unknown
     * area, and the log-path getters then return null.
     */
    private String  mDebugLogDirPath = null;
    /**
     * Set by checkStorage to files/navi_data after that folder and its BACKUPS subfolder are
     * created.
     */
    private String  mInternalDirPath = null;
    /**
     * Assigned in createDirectoryIfTmpDir before the folder is cleared and re-created.
     */
    private String  mTmpDirPath = null;
    /**
     * Debug-log top folder without the area suffix, assigned in createDirectoryIfMemDir.
     */
    private String  mMemLogDirPath = null;
    private String  mPlatformDbgSettingPathName = null;
    /**
     * Reset at the start of each extract_assets_zip run and set on any I/O failure. Callers check
     * it right after the call and skip saving the new MD5 when it is set, so a failed unpack is
     * tried again on the next checkStorage.
     */
    private boolean mExtractFailed = false;

    /**
     * コンストラクタ
     */
    private StorageManager() {
        super();
    }

    /**
     * GetInstance
     *
     * @return StorageManager処理オブジェクト
     */
    public static StorageManager getInstance() {
        return sInstance;
    }

    public static native int getNativeCntType();
    public static native void jb1(String p0);
    public static native void jb2(String p0);
    public static native void jb3(String p0);
    public static native void jb4(String p0);
    public static native void setLogDispFlg(boolean p0);


    /**
     * 地域種別を取得する
     *
     * @return 地域種別文字列 (/JP等)、該当しない場合はnull
     */
    private String getAreaType(){

        /*
         * NAの場合(4):NA
         * SEAの場合(2):SEA
         * MEの場合(8):ME
         * JPの場合(1):JP
         */
        String area = null;

        // Read from native code on every call; any value outside the four mapped cases leaves area
        // null, which makes checkStorage return false.
        int cntType = getNativeCntType();
        switch (cntType) {
        case 4:
            area = "/NA";
            break;
        case 2:
            area = "/SEA";
            break;
        case 8:
            area = "/ME";
            break;
        case 1:
            area = "/JP";
            break;
        default:
            break;
        }
        return area;
    }

    /**
     * Internalのパスを取得する
     *
     * @return 内部格納パス
     */
    public String getInternalPath() {

        // Null until checkStorage has assigned the field.
        if (mInternalDirPath == null) {
            return null;
        }

        File file = new File(mInternalDirPath);
        // If the folder was removed after setup, mkdirs re-creates it along with any missing
        // parents; null is returned only if that fails.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return mInternalDirPath;
    }

    /**
     * PlatformDebugSettings.jsonのパスを取得する
     *
     * @return json_Path
     */
    public String getPlatformDbgSettingPathName(){ return mPlatformDbgSettingPathName; }

    /**
     * 一時ファイルのパスを取得する
     *
     * @return 一時パス
     */
    public String getTmpPath() {
        // Same pattern as getInternalPath: null before setup, re-created on demand, null if
        // re-creation fails.
        if (mTmpDirPath == null) {
            return null;
        }

        File file = new File(mTmpDirPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return mTmpDirPath;
    }

    /**
     * Assetsフォルダ内のZipファイルを解凍する
     *
     * @param extract_master_name 保存ディレクトリ
     * @param zip_name            アセット内のzipファイル名
     * @param context             コンテキスト
     */
    private void extract_assets_zip(String extract_master_name, String zip_name, Context context) {

        ZipInputStream zis = null;
        OutputStream os = null;
        // Cleared here so the flag reflects only this extraction, not an earlier one.
        mExtractFailed = false;

        try {
            final String ASSETS_FOLDER = zip_name;
            // The name is opened relative to the assets root, for example maps_JP.zip or
            // sdk_design.zip.
            zis = new ZipInputStream(context.getAssets().open(ASSETS_FOLDER));
            for (ZipEntry zipEntry = null; (zipEntry = zis.getNextEntry()) != null; ) {
                String fileName = zipEntry.getName();
                // The entry name is split into parent and file name and rejoined under
                // extract_master_name, so entry JP/a.db with master files/maps becomes
                // files/maps/JP/a.db.
                final File entry = new File(fileName);
                String file_name = null;
                if (entry.getParentFile() != null) {
                    file_name = extract_master_name + "/" + entry.getParentFile().toString() + "/" + entry.getName();
                } else {
                    file_name = extract_master_name + "/" + entry.getName();
                }
                File file = new File(file_name);

                // Directory entries create only their last level with mkdir. File entries create
                // any missing parents with mkdirs, so archives without directory entries still
                // extract.
                if (zipEntry.isDirectory()) {
                    //ディレクトリの場合は作成
                    file.mkdir();

                } else {
                    //ファイルの抽出
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // FileOutputStream truncates an existing file, so files already on disk are
                    // overwritten in place.
                    os = new BufferedOutputStream(new FileOutputStream(file_name));
                    final byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks; ZipInputStream.read returns -1 at the end of the
                    // current entry, not at the end of the archive.
                    for (; ; ) {
                        final int len = zis.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        os.write(buffer, 0, len);
                    }
                    zis.closeEntry();
                    os.close();
                    if (file.exists()) {
                        String data = file.toString();
                    } else {
                        String data = file.toString();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // 解凍を中断する
            mExtractFailed = true;
        } catch (IOException e) {
            // 解凍を中断する
            mExtractFailed = true;
        } finally {
            // Reached on success and on failure; if an I/O error hit mid-entry, this closes the
            // half-written output and the archive stream. Files already written by this run stay
            // on disk.
            if(os != null) {
                try {
                    os.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(zis != null){
                try {
                    zis.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Assetsフォルダ内の地図ZIPファイルを解凍する
     *
     * @param extract_path    保存パス
     * @param area_name       地域種別
     * @param context         コンテキスト
     */
    private void extract_map_main(String extract_path, String area_name, Context context) {
        SharedPreferences preferences = null;

        String zip_name = null;
        String md5_name = null;
        String _md5 = "";
        InputStream isMD5 = null;
        BufferedReader readerMD5 = null;

        try {
            // The area suffix becomes part of the asset names: /JP with each slash replaced by an
            // underscore gives maps_JP.zip and maps_JP.md5.
            zip_name = DB_TOP_NAME + area_name.replaceAll("/","_") + ".zip";
            md5_name = DB_TOP_NAME + area_name.replaceAll("/","_") + ".md5";
            try {
                isMD5 = context.getAssets().open(md5_name);
                readerMD5 = new BufferedReader(new InputStreamReader(isMD5, StandardCharsets.UTF_8));
                // Only the last line read is kept as the hash; an empty .md5 asset leaves it as
                // the empty string.
                for (String line = ""; (line = readerMD5.readLine()) != null; ) {
                    _md5 = line;
                }
            } finally {
                if(isMD5 != null) {
                    isMD5.close();
                }
                if(readerMD5 != null) {
                    readerMD5.close();
                }
            }
        } catch (RuntimeException e) {
            // Runtime exceptions propagate to checkStorage. Any checked exception, such as a
            // missing .md5 asset, is handled by the next catch, which resets the hash to empty so
            // that no extraction is attempted.
            throw e;
        } catch (Exception e) {
            _md5 = "";
        }

        try {
            // An empty hash means the .md5 asset was missing, unreadable or empty, and the archive
            // is left unpacked.
            if (!_md5.isEmpty()) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Compares with the hash saved after the last successful unpack; on a first run
                // the stored default is empty, so any non-empty hash differs. The map archive is
                // unpacked over the existing files without deleting them first.
                if (!_md5.equals(preferences.getString(context.getString(R.string.pref_key_maps_md5),""))) {
                    extract_assets_zip(extract_path, zip_name, context);
                    // Returning before the hash is saved keeps the stored value different, so the
                    // next call tries the whole archive again.
                    if (mExtractFailed) return;
                    SharedPreferences.Editor editor = preferences.edit();
                    preferences.getString(context.getString(R.string.pref_key_maps_md5),"");
                    editor.putString(context.getString(R.string.pref_key_maps_md5), _md5);
                    // apply writes the preference asynchronously; the in-memory value updates at
                    // once.
                    editor.apply();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
        } finally {
            if(isMD5 != null) {
                try {
                    isMD5.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(readerMD5 != null) {
                try {
                    readerMD5.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }


    /**
     * Assetsフォルダ内のデザインZIPファイルを解凍する
     *
     * @param data_path 保存パス
     * @param context   コンテキスト
     */
    private void extract_design_main(String data_path, Context context) {
        SharedPreferences preferences = null;

        String zip_name = null;
        String md5_name = null;
        String _md5 = "";
        InputStream isMD5 = null;
        BufferedReader readerMD5 = null;

        try {
            // Fixed asset names that do not depend on the area, unlike the map archive.
            zip_name = "sdk_design" + ".zip";
            md5_name = "sdk_design" + ".md5";
            try {
                isMD5 = context.getAssets().open(md5_name);
                readerMD5 = new BufferedReader(new InputStreamReader(isMD5, StandardCharsets.UTF_8));
                for (String line = ""; (line = readerMD5.readLine()) != null; ) {
                    _md5 = line;
                }
            } finally {
                if(isMD5 != null) {
                    isMD5.close();
                }
                if(readerMD5 != null) {
                    readerMD5.close();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            _md5 = "";
        }

        try {
            if (!_md5.isEmpty()) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Re-extracts when the hash changed, and also when data_path/sdk_design is missing
                // even though the hash matches. If the archive does not produce that folder, the
                // check stays true and the archive is unpacked on every call.
                if ( (!_md5.equals(preferences.getString(context.getString(R.string.pref_key_sdk_design_md5),""))) ||
                      (!(new File(data_path + "/sdk_design").exists())) ) {
                    try {
                        // The old tree is removed first so files dropped from a newer archive do
                        // not linger; any deletion error is ignored and extraction still proceeds.
                        recursiveDeleteFile(data_path + "/sdk_design");
                    } catch (Exception e) {
                        // 削除失敗は無視して解凍を続ける
                    }
                    extract_assets_zip(data_path, zip_name, context);
                    // As with the map archive, the hash is saved only after a complete unpack.
                    if (mExtractFailed) return;
                    SharedPreferences.Editor editor = preferences.edit();
                    preferences.getString(context.getString(R.string.pref_key_sdk_design_md5),"");
                    editor.putString(context.getString(R.string.pref_key_sdk_design_md5), _md5);
                    editor.apply();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
        } finally {
            if(isMD5 != null) {
                try {
                    isMD5.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(readerMD5 != null) {
                try {
                    readerMD5.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * 地域毎のDB格納用のパスを作成する
     *
     * @param context コンテキスト
     * @return DBパス
     */
    private String createDBpath(Context context) {
        String dbPath = "";
        // Paths are built from the app's private files directory, so no storage permission is
        // involved.
        String path = context.getFilesDir().getPath();

        // 地域に関係なくDBフォルダを作成
        String topPath = path + "/" + DB_TOP_NAME;
        // Creates files/maps with a single-level mkdir; the parent files directory is the app's
        // own. Null is returned if creation fails, which makes checkStorage return false.
        File folder = new File(topPath);
        if(!folder.exists()) {
            if(!folder.mkdir()) {
                return null;
            }
        }

        // 地域DBパスを作成
        dbPath = path + "/" + DB_TOP_NAME + getAreaType();

        // The returned path ends with the area suffix, for example files/maps/JP, but that area
        // folder is not created here.
        return dbPath;
    }

    /**
     * 内部データ格納用のパスを作成する
     *
     * @param filepath 内部データ格納パス
     * @param context コンテキスト
     */
    private void createDirectoryIfNeeded(String filepath, Context context) {
        // Only the last path level is created, and a failed mkdir is not reported; the BACKUPS
        // subfolder is then created under it.
        File file = new File(filepath);
        if(!file.exists()) {
            file.mkdir();
        }

        createDirectoryIfBackupDir(filepath);

        return;
    }

    /**
     * Spallog用のディレクトリを作成する
     *
     * @param filepath 作成するパス
     */
    private void createDirectoryIfSpallogDir(String filepath) {
        // Creates only the last level; a failure is not reported.
        File file = new File(filepath);
        if(!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Public, so other callers can add a BACKUPS folder under any path; mkdir creates nothing if
     * filepath itself does not exist.
     */
    public void createDirectoryIfBackupDir(String filepath){

        // アーカイブフォルダを作成
        String backupPath = filepath + "/BACKUPS";
        File backupfolder = new File(backupPath);

        if(!backupfolder.exists()) {
            backupfolder.mkdir();
        }

        return;
    }

    /**
     * 一時ファイル格納用のパスを作成する
     *
     * @param filepath 一時ファイル格納パス
     */
    private void createDirectoryIfTmpDir(String filepath) {

        // Stored before the cleanup, so getTmpPath can still re-create the folder later even if
        // creation below fails.
        mTmpDirPath = filepath;

        File file = new File(filepath);

        try{
            // Removes the whole temp tree with a shell rm -R, and waitFor blocks until it
            // finishes, so each checkStorage starts with an empty temp folder. Errors are only
            // printed and setup continues.
            Runtime.getRuntime().exec("rm -R "+filepath).waitFor();
        } catch (Exception e){
            // 未処理
           e.printStackTrace();
        }

        if(!file.exists()) {
            file.mkdir();
        }

        return;
    }

    /**
     * Mem保存のデバックログ用パスを作成する
     *
     * @param filepath デバッグログ格納パス
     */
    private void createDirectoryIfMemDir(String filepath) {

        // This is the debug-log top folder without any area suffix; mDebugLogDirPath later points
        // to an area subfolder beneath it.
        mMemLogDirPath = filepath;

        File file = new File(filepath);

        if(!file.exists()) {
            file.mkdir();
        }

        return;
    }

    /**
     * DB格納用のパスを作成する
     *
     * @param context コンテキスト
     * @return DBパス
     */
    public String getDBpath(Context context) {
        return createDBpath(context);
    }

    /**
     * デバックログ取得用パスを取得する
     *
     * @return デバッグログパス
     */
    public String getDebugLogPath() {
        File folder = null;
        String path = null;

        // Null before checkStorage sets the field, and also if checkStorage stopped on an unknown
        // area.
        if(mDebugLogDirPath != null) {

            folder = new File(mDebugLogDirPath);
            if(!folder.exists()) {
                if(!folder.mkdirs()) {
                    return null;
                } else {
                    path = mDebugLogDirPath;
                }
            } else {
                path = mDebugLogDirPath;
            }
        }

        return path;
    }

    /**
     * メモリログ書き込み用パスを取得する
     *
     * @return メモリログパス
     */
    public String getMemLogPathForWriting() {

        File folder = null;
        String path = null;

        // Unlike the debug-log path, this is set before the area check, so it is available even
        // when checkStorage returns false.
        if(mMemLogDirPath != null) {
            folder = new File(mMemLogDirPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return null;
                }
            }
            path = mMemLogDirPath;
        }
        return path;
    }

    /**
     * バッテリーログ書き込み用パスを作成する
     *
     * @return バッテリーログパス
     */
    public String getBatteryLogPathForWriting() {
        String dataSdf;
        String path = null;
        String fileName = null;
        String filePath = null;
        File folder = null;

        if(mDebugLogDirPath != null) {

            folder = new File(mDebugLogDirPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return null;
                }
            }

            SimpleDateFormat sdf;
            // Locale.Category exists only from API 24, so older devices fall back to the single
            // default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault(Locale.Category.FORMAT));
            } else {
                sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            }
            // The name carries a timestamp to the second in device time, so two calls within the
            // same second return the same path. Only the name is built here; the file is not
            // created.
            dataSdf = sdf.format(new Date(System.currentTimeMillis()));
            fileName = BATTERY_LOG_WRITE_START + dataSdf + BATTERY_LOG_WRITE_END;
            filePath = mDebugLogDirPath + "/" + fileName;

            path = filePath;
        }

        return path;
    }

    /**
     * 実行ログ書き込み用パスを作成する
     *
     * @return 実行ログパス
     */
    public String getLocationLogPathForWriting() {
        Calendar cal;
        String toDay;
        String path = null;
        String fileName = null;
        String filePath = null;
        File folder = null;

        if(mDebugLogDirPath != null) {

            folder = new File(mDebugLogDirPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return null;
                }
            }

            // Uses the Tokyo time zone whatever the device setting, so the file changes at Tokyo
            // midnight. That gives one file per Tokyo calendar day.
            cal = Calendar.getInstance(Locale.JAPAN);
            cal.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            // Calendar.MONTH counts from zero, hence the plus one; zero padding turns month index
            // 2 into 03 and day 5 into 05, keeping the date a fixed eight digits.
            toDay = String.valueOf(cal.get(Calendar.YEAR)) +
                    String.format(Locale.US, "%1$02d", cal.get(Calendar.MONTH) + 1) +
                    String.format(Locale.US, "%1$02d", cal.get(Calendar.DATE));

            fileName = LOCATION_LOG_WRITE_START + toDay + LOCATION_LOG_WRITE_END;
            filePath = mDebugLogDirPath + "/" + fileName;

            path = filePath;
        }

        return path;
    }


    /**
     * 実行ログのパスを取得する
     *
     * @return 実行ログパス
     */
    public String getLocationLogPath() {
        File folder = null;
        String pathname_ = null;

        if(mDebugLogDirPath != null) {

            folder = new File(mDebugLogDirPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return null;
                }
            }

            // LocationLog.csvがあればそのファイルを直接返す。無ければ最新の日付のファイルを返す。
            if (new File(mDebugLogDirPath + "/" + LOCATION_LOG_NAME).exists()) {
                pathname_ = mDebugLogDirPath + "/" + LOCATION_LOG_NAME;
            } else {
                ArrayList<String> files = new ArrayList<String>();
                String fname;
                File dir = new File(mDebugLogDirPath);
                File[] dirFiles = dir.listFiles();
                if (dirFiles != null) {
                    for (File file : dirFiles) {
                        if (file.isFile()) {
                            fname = file.getName();
                            if (fname.startsWith(LOCATION_LOG_WRITE_START) && file.isFile()) {
                                if (fname.endsWith(LOCATION_LOG_WRITE_END)) {
                                    files.add(fname);
                                }
                            }
                        }
                    }
                }
                // Returns null when the folder holds neither the fixed-name file nor any matching
                // dated file.
                if (files.size() > 0) {
                    // The date part is fixed-width yyyyMMdd, so sorting names as strings orders
                    // them by day, and the last element is the newest.
                    Collections.sort(files);
                    fname = files.get(files.size() - 1);
                    pathname_ = mDebugLogDirPath + "/" + fname;
                }
            }
        }
        return pathname_;
    }

    /**
     * デバッグログコピー元パスを作成する
     *
     * @return Internal配下パス
     */
    public String getDebugLogCopyFromPath(Context context) {
        String path = "";
        String filePath = "";

        // Builds the source path only; unlike checkStorage, it does not create the folder or check
        // that it exists.
        path = context.getFilesDir().getPath();

        filePath = path + "/" + DEBUGLOG_TOP_NAME;

        return filePath;
    }

    /**
     * デバッグログコピー先パスを作成する
     *
     * @return 外部ファイルディレクトリのパス
     */
    public String getDebugLogCopyToPath(Context context) {
        String path = "";

        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed to the caller.
        File dir = context.getExternalFilesDir(null);
        path = (dir != null) ? dir.toString() : null;

        return path;
    }

    public boolean checkStorage(Context context) {
        String logFileToplevelPath = "";
        String internalTmpInfoPath = "";
        String logFilePath = "";
        String dbPath = "";

        // Every folder checkStorage prepares sits directly under the app's private files
        // directory.
        logFileToplevelPath = context.getFilesDir().getPath() + "/" + NAVIDATA_TOP_NAME;
        String DbToplevelPath = context.getFilesDir().getPath();

        // ログ格納場所
        internalTmpInfoPath = context.getFilesDir().getPath() + "/" + TMP_TOP_NAME;
        logFilePath = context.getFilesDir().getPath() + "/" + DEBUGLOG_TOP_NAME;

        // 内部データ格納ディレクトリの存在確認・作成
        createDirectoryIfNeeded(logFileToplevelPath, context);

        // 内部格納パスを有する
        mInternalDirPath = logFileToplevelPath;

        // Tmpファイル格納パスを作成する
        createDirectoryIfTmpDir(internalTmpInfoPath);

        // ログ出力パスを有する
        createDirectoryIfMemDir(logFilePath);

        // 地図データ格納ディレクトリ指定
        // DBフォルダ内に地域フォルダ作成する為、末尾にフォルダ追加する
        String areaType = getAreaType();
        String toplevelPath = "";
        if(null == areaType){
            // Returning here leaves the data, temp and memory-log folders created, but the
            // debug-log path and DB setup are not done and no native method receives a path.
            return false;
        }

        // If this check fails, dbPath keeps its empty-string initial value rather than null, so
        // the branch below still runs.
        if (new File(DbToplevelPath).exists()) {
            toplevelPath = DbToplevelPath + "/" + DB_TOP_NAME;
            // A null result, meaning files/maps could not be created, sends the method to return
            // false below.
            dbPath = createDBpath(context);

            // デバックログ出力ディレクトリ指定
            mDebugLogDirPath = logFilePath + areaType;
            File folder = new File(mDebugLogDirPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    // Failing to create the per-area debug folder returns false before any archive
                    // is unpacked.
                    return false;
                }
            }
            // Nativeにデバッグログ出力パスを通知
            jb3(mDebugLogDirPath);
        }
        // Both archives are unpacked before any native method receives the DB path, so the map
        // files are in place first.
        if (dbPath != null) {
            // ZIP解凍してDB展開する
            extract_map_main(toplevelPath, areaType, context);
            extract_design_main(logFileToplevelPath, context);

            // NativeにDBパスを通知
            jb1(dbPath);

            // Nativeに内部格納用パスを通知
            jb2(logFileToplevelPath);

            // Nativeに一時ファイル用パスを通知
            jb4(internalTmpInfoPath);

            // Assigned only on this successful path, so getPlatformDbgSettingPathName returns null
            // after a failed or skipped setup.
            mPlatformDbgSettingPathName = logFileToplevelPath + "/" + PLATFORM_DEBUG_SETTINGS_NAME;

            // 複数ファイル削除可能フラグを参照する
            boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;

            // Nativeにデバッグログ出力フラグを通知
            setLogDispFlg(false);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes depth-first: children go before their parent because File.delete cannot remove a
     * non-empty directory. Results are ignored, so a child that cannot be deleted leaves its
     * parents in place. A null or non-existent path does nothing.
     */
    private void recursiveDeleteFile(String filePath) {

        if(null == filePath) return;

        final File targetFile = new File(filePath);

        if(targetFile.exists()) {

            if( targetFile.isDirectory() ) {
                File[] childFiles = targetFile.listFiles();
                if (childFiles != null) {
                    for( File childFile : childFiles ) {
                        recursiveDeleteFile( childFile.getPath() );
                    }
                }
            }

            targetFile.delete();
        }
    }
}
