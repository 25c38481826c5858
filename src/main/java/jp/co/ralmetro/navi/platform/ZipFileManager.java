/*
 * Singleton that zips a list of files into one archive and extracts an archive into a folder,
 * reporting failures as negative int codes. The instance is built in the static initializer, so
 * the constructor's native activateObject runs before the native activateClass. Both operations
 * copy data through a 1024-byte buffer and keep only base names, so folder structure is flattened.
 * Each maps FileNotFoundException, SecurityException and other IOExceptions to fixed codes and
 * stops at the first failure, keeping whatever was written before it.
 */
package jp.co.ralmetro.navi.platform;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ZipFileManager {
    /*--------------------------------------------------------------------------*/
    /* 定数                                                                      */
    /*--------------------------------------------------------------------------*/
    // リターンコード
    private static final int
        RESULT_SUCCESS = 0,         // 正常終了
        ERR_PROTECTED = -1,         // アクセス権限なし
        ERR_FULL = -2,              // 空き容量不足
        ERR_FORMAT = -3,            // フォーマットエラー
        ERR_FILE_NOT_FOUND = -4,    // ファイルが存在しない
        ERR_ARGUMENT = -10,         // 引数エラー
        ERR_INTERNAL = -100;        // 内部エラー
    // デバッグログ用TAG
    private static final String TAG = "ZipFileManager";
    // Zip拡張子
    private static final String EXTENSION_ZIP = ".zip";
    // 圧縮・展開時使用バッファサイズ
    private static final int BUFFER_SIZE = 1024;

    /*--------------------------------------------------------------------------*/
    /* 変数                                                                      */
    /*--------------------------------------------------------------------------*/
    // シングルトンインスタンス
    private static final ZipFileManager sInstance;

    /*--------------------------------------------------------------------------*/
    /* 静的イニシャライザ                                                         */
    /*--------------------------------------------------------------------------*/
    static {
        // The instance is created when the class loads, so getInstance needs no lazy check or
        // lock.
        sInstance = new ZipFileManager();
        ZipFileManager.activateClass();
    }

    /*--------------------------------------------------------------------------*/
    /* インスタンスイニシャライザ                                                 */
    /*--------------------------------------------------------------------------*/
    private ZipFileManager() {
        this.activateObject();
    }

    /*--------------------------------------------------------------------------*/
    /* シングルトンインスタンス取得                                               */
    /*--------------------------------------------------------------------------*/
    public static ZipFileManager getInstance() {
        return ZipFileManager.sInstance;
    }

    /*--------------------------------------------------------------------------*/
    /* ネイティブメソッド(単発)                                                   */
    /*--------------------------------------------------------------------------*/
    private static native void activateClass();
    private native void activateObject();

    /*--------------------------------------------------------------------------*/
    /* 公開メソッド                                                              */
    /*--------------------------------------------------------------------------*/
    // 複数ファイルのZip圧縮
    public int compressFiles(String[] files, String targetDir, String zipFileName) {
        // 圧縮処理後のファイルパス生成
        final String fullpathDestZip;
        // A null files array throws NullPointerException here, before any output file is created.
        final ArrayList<String> listTargets = new ArrayList<>();

        Collections.addAll(listTargets, files);

        // Example: targetDir "/data/out" and zipFileName "logs" give "/data/out/logs.zip";
        // "/data/out/" gives the same path without a doubled separator.
        if (targetDir.endsWith(File.separator)) {
            fullpathDestZip = targetDir + zipFileName + EXTENSION_ZIP;
        } else {
            fullpathDestZip = targetDir + File.separator + zipFileName + EXTENSION_ZIP;
        }

        final ZipOutputStream zos;
        try {
            // The output file is opened before any input is checked, so a failure in the loop
            // below still leaves a partial archive on disk.
            zos = new ZipOutputStream(new FileOutputStream(fullpathDestZip));
        } catch (FileNotFoundException e) {
            return ERR_FILE_NOT_FOUND;
        }

        int result = RESULT_SUCCESS;
        // Zip圧縮
        try {
            for (String target: listTargets) {
                // A directory aborts the whole run with ERR_ARGUMENT; files already added stay in
                // the archive.
                if (new File(target).isDirectory()) {
                    throw new IllegalArgumentException();
                } else {
                    InputStream is = new FileInputStream(target);
                    try {
                        // Entries are named by base name only, so two inputs with the same name in
                        // different folders make putNextEntry throw a duplicate-entry
                        // ZipException, which is reported as ERR_FULL.
                        final String targetFileName = new File(target).getName();
                        zos.putNextEntry(new ZipEntry(targetFileName));

                        final byte[] buffer = new byte[BUFFER_SIZE];
                        int bytesRead = 0;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            zos.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        // The input stream is closed even if a write fails; closeEntry runs only
                        // after a full copy.
                        is.close();
                    }

                    zos.closeEntry();
                }
            }
        } catch (FileNotFoundException e) {
            result = ERR_FILE_NOT_FOUND;
        } catch (SecurityException e) {
            result = ERR_PROTECTED;
        } catch (IllegalArgumentException e) {
            result = ERR_ARGUMENT;
        } catch (IOException e) {
            // Every other IOException, including a ZipException, is reported as ERR_FULL whatever
            // its actual cause.
            result = ERR_FULL;
        } finally {
            try {
                // Closing writes the archive's central directory, so it runs on every path; if the
                // run already failed, that earlier code is kept.
                zos.close();
            } catch (IOException e) {
                // 圧縮成功後のクローズ失敗のみ内部エラーとする
                if (result == RESULT_SUCCESS) {
                    result = ERR_INTERNAL;
                }
            }
        }

        return result;
    }

    // 単一ZipファイルからのZip展開
    public int extractZipFile(String fullpathFile, String storePath) {
        // Zip展開処理
        String strPathZip;
        // Example: "/sdcard/logs/a.zip" with an empty storePath extracts into "/sdcard/logs/", and
        // a storePath of "/sdcard/out" becomes "/sdcard/out/".
        if (TextUtils.isEmpty(storePath)) {
            File file_obj = (new File(fullpathFile));
            strPathZip = file_obj.getParent() + File.separator;
        } else {
            strPathZip = storePath;
            if (!strPathZip.endsWith(File.separator)) {
                strPathZip = strPathZip + File.separator;
            }
        }
        int result = RESULT_SUCCESS;

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(fullpathFile));
            ZipEntry zipEntry;

            while ((zipEntry = zin.getNextEntry()) != null) {
                File   entryFile = new File(zipEntry.getName());
                // Only the base name of each entry is kept, so nested entries land directly in the
                // target folder, and entries sharing a base name overwrite each other in archive
                // order.
                String filePath  = strPathZip + entryFile.getName();

                // A missing target folder makes FileOutputStream throw FileNotFoundException,
                // which stops extraction with ERR_FILE_NOT_FOUND.
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(filePath));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int bytesRead = 0;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each entry is copied on its own.
                    while ((bytesRead = zin.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                    zin.closeEntry();
                } finally {
                    // Each output file is closed even when a write fails partway.
                    output.close();
                }
            }
        } catch (FileNotFoundException e) {
            result = ERR_FILE_NOT_FOUND;
        } catch (SecurityException e) {
            result = ERR_PROTECTED;
        } catch (IOException e) {
            // A corrupt archive raises a ZipException, which is an IOException, so it also reports
            // ERR_FULL.
            result = ERR_FULL;
        } finally {
            try {
                // zin stays null when opening the archive failed, hence the check before closing.
                if (zin != null) {
                    zin.close();
                }
            } catch (IOException e) {
                // クローズ失敗は無視
            }
        }

        return result;
    }

}
