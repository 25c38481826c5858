/*
 * Decides at app start whether cached indexes and stored data should be reset, and records the
 * current module version once boot completes. A single instance is created when the class loads
 * and registers itself with native code once, and native code supplies the version string.
 * GetInitParam_dataResetMode compares that version with the first line of a version file in the
 * internal storage path without writing to it. notifyBootComplete runs the same check with writing
 * turned on, so a mismatch reported at start is cleared by storing the new version after boot.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * アプリ起動時のデータ保存場所の取得の後、初期化モードを判定する
 */
class InitParam {
    /** SPAL_IF_StartCacheCleanMode インデックス初期化モード指定：初期化なし */
    private static final int SPAL_IF_START_CACHE_CLEAR_NONE = 0;
    /** SPAL_IF_StartCacheCleanMode インデックス初期化モード指定：全初期化 */
    private static final int SPAL_IF_START_CACHE_CLEAR_ALL = 1;

    /** SPAL_IF_StartDataResetMode データリセットモード：リセットなし */
    private static final int SPAL_IF_START_DATA_RESET_NONE = 0;

    /** SPAL_IF_StartDataResetMode データリセットモード：全初期化 */
    private static final int SPAL_IF_START_DATA_RESET_PROGUPDATE = 1;

    /** APLモジュールバージョン保持ファイル名 */
    private static final String APL_MODULE_VERSION_FILENAME = "APLModuleVersion";

    /** ログタグ */
    private static final String TAG = "InitParam";

    /** インスタンス */
    private static final InitParam mInstance = new InitParam();
    /** Android向け初期化完了した場合はtrue */
    private boolean mJniInitialized = false;

    /** Contextインスタンス */
    private Context mContext;

    /**
     * コンストラクタ
     */
    private InitParam() {
        // Runs while the static instance is being built, so the native registration happens when
        // the class loads.
        initialize();
    }

    /**
     * インスタンス取得
     */
    public static InitParam getInstance() {
        return mInstance;
    }

    /**
     * 初期化
     */
    private void initialize() {
        // The flag stops setNativeInstance from being called twice on the same instance.
        if(!mJniInitialized) {
            setNativeInstance();
            mJniInitialized = true;
        }
    }

    /**
     * SPAL_IF_StartCacheCleanMode()向け
     *
     * バックアップファイル削除フラグがtrueの場合は全初期化を返す
     */
    public int GetInitParam_cacheClearMode() {
        // checkBackupFileDeleteFlag returns false whatever the debug flag holds, so this method
        // returns 0 in every case.
        int mode = SPAL_IF_START_CACHE_CLEAR_NONE;

        // バックアップCache保持判定したフラグがtrueの場合は1を返す
        if (checkBackupFileDeleteFlag()) {
            mode = SPAL_IF_START_CACHE_CLEAR_ALL;
        }
        return mode;
    }

    /**
     * SPAL_IF_StartDataResetMode()向け
     */
    public int GetInitParam_dataResetMode() {
        int resetMode = SPAL_IF_START_DATA_RESET_NONE;

        // APLモジュールバージョンチェックNG（非同一バージョン）の場合は全リセットする為、1を用意する
        if(checkAplModuleVersion(false)) {
            resetMode = SPAL_IF_START_DATA_RESET_PROGUPDATE;
        }
        return resetMode;
    }

    /**
     * 起動完了通知
     */
    public void notifyBootComplete() {
        //バックアップCache保持判定したフラグの有無を確認しtrueの場合はfalseを設定
        if (checkBackupFileDeleteFlag()) {
            setBackupFileDeleteFlag(false);
        }

        //backupディレクトリ作成
        StorageManager.getInstance().createDirectoryIfBackupDir(StorageManager.getInstance().getInternalPath());
        //フッタチェックにNG（非同一バージョン）であった場合はバージョンファイルの更新
        checkAplModuleVersion(true);
    }

    /**
     * Context設定
     * @param context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * バックアップファイル削除モードのフラグセット（フラグの読み出しのみで設定は行わない）
     */
    private void setBackupFileDeleteFlag(boolean bCachedMode) {
        boolean flag = InternalPlatformDebugDiagFragment.backupFileDelete;
    }

    /**
     * バックアップファイル削除モードのフラグ確認（常にfalse）
     */
    private boolean checkBackupFileDeleteFlag() {
        boolean flag = InternalPlatformDebugDiagFragment.backupFileDelete;
        return false;
    }

    /**
     * データリセット・バージョン一致確認判断
     * @param bUpdate true:更新必要 false:更新不要
     * @return true:非同一バージョン false:同一バージョン
     */
    private boolean checkAplModuleVersion(boolean bUpdate) {

        boolean ret = false;

        // A null version from native code ends the check with false, so no reset is requested and
        // no file is written.
        String modelVer = getVersion();
        if (modelVer == null) {
            return ret;
        }

        // The file sits directly in the internal storage path, and its first line holds the
        // version written on an earlier boot.
        File file = new File(StorageManager.getInstance().getInternalPath() + "/" + APL_MODULE_VERSION_FILENAME);
        if (!file.exists()) {
            //APLモジュールバージョンファイルがなければ全リセット処理をする為、非同一バージョン判定をする
            if(bUpdate){
                PrintStream filewriter = null;
                try {
                    // The file does not exist at this point, so append mode still produces a file
                    // holding only the version and a line separator.
                    filewriter = new PrintStream(new FileOutputStream(file.getPath(), true), false, "UTF-8");
                    filewriter.printf("%s", modelVer);
                    filewriter.println();
                    filewriter.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (filewriter != null) {
                        filewriter.close();
                    }
                }
            }
            // A missing file counts as a different version whether or not it was just written.
            ret = true;
        }
        else{
            // APLモジュールバージョンファイルが有ればバージョン確認をする。
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file.getPath()), StandardCharsets.UTF_8));

                // ファイル読み出して、現在のVersionファイル取得
                String readStr = br.readLine();
                // 非同一バージョン
                if (!modelVer.equals(readStr)) {
                    // readLine returns null for an empty file, which never equals the version and
                    // so counts as a mismatch. readLine also strips the separator written earlier,
                    // so a stored 1.1 matches 1.1.
                    if(bUpdate){
                        PrintStream filewriter = null;
                        try {
                            // Without the append flag the stream truncates the file, replacing the
                            // old version line.
                            filewriter = new PrintStream(new FileOutputStream(file.getPath()), false, "UTF-8");
                            filewriter.printf("%s", modelVer);
                            filewriter.println();
                            filewriter.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (filewriter != null) {
                                filewriter.close();
                            }
                        }
                    }
                    // The mismatch is reported even if the rewrite failed.
                    ret = true;
                }
            } catch (IOException e) {
                // An error while opening or reading the file leaves ret false, so the versions are
                // treated as equal.
                e.printStackTrace();
            } finally {
                try {
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * JNI経由でネイティブ向けnativeインスタンス作成
     */
    public native void setNativeInstance();

    /**
     * JNI経由でバージョン取得
     */
    public native static String getVersion();
}
