/*
 * Backs up the home point and the favorites from MemoryPointController into two JSON files in the
 * app's files directory under APP_BACKUP. It restores them one save request at a time and reports
 * completion to one BackUpMemoryPointListener. Storing starts when a favorites list result matches
 * favoritesRequestId: that list is written, then a home-info request follows, its result is
 * written, and finishStore reports. Restoring saves the highest-keyed favorite first, then each
 * onSavePointFinished saves the next lower key and finally the home point. The request ids,
 * pendingSaveCount and homeOnly tie each asynchronous result to its stage.
 */
package app.map;


import jp.co.ralmetro.hmi.common.BackUpMemoryPointListener;
import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.NaviEventManager;
import app.log.Logger;

import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * メモリポイントのバックアップ保存と復元をまとめたクラスです。
 */
public class MemoryPointBackup extends MemoryPointEventListener {

    /**
     * インスタンス生成用オブジェクト
     */
    private static final Object lock = new Object();

    /**
     * インスタンス
     */
    private static MemoryPointBackup instance = new MemoryPointBackup();

    /**
     * クラス名
     */
    private static final String TAG = MemoryPointBackup.class.getName();

    /**
     * お気に入り地点登録リクエストID
     */
    private AtomicInteger favoriteSaveId = new AtomicInteger(0);

    /**
     * 自宅情報取得リクエストID
     */
    private int homeRequestId;

    /**
     * お気に入り一覧取得リクエストID
     */
    private int favoritesRequestId;

    /**
     * 自宅登録リクエストID
     */
    private AtomicInteger homeSaveId = new AtomicInteger(0);

    /**
     * 次に復元するお気に入り地点のインデックス
     */
    private AtomicInteger pendingSaveCount = new AtomicInteger(0);

    /**
     * コールバッククラス
     */
    private BackUpMemoryPointListener callback = null;

    /**
     * 自宅地点を復元する段階であることを表すフラグ。
     */
    private boolean homeOnly = false;

    /**
     * インスタンスを返します。
     * 
     * @return インスタンス
     */
    public static MemoryPointBackup getInstance() {
        // The instance is created when the class loads, so this null check normally finds it set.
        // The lock keeps two threads from each building an instance if the field is ever null.
        synchronized (lock) {
            if (instance == null) {
                instance = new MemoryPointBackup();
            }
        }
        return instance;
    }

    /**
     * メモリポイント復元処理を発行します。<br>
     * バックアップ情報でお気に入り地点を復元した後、自宅地点を復元します。<br>
     * 復元中にエラーが発生した場合、復元中の地点以降の復元は中止されます。
     */
    public void restoreBackUpData() {

        //メモリポイントコントローラを取得
        MemoryPointController memoryPointController = MemoryPointController.getInstance();

        //コントローラが取得できた場合
        if (memoryPointController != null) {

            // リスナーの登録
            memoryPointController.addListener(this);

            //復元開始時は自宅段階のフラグを初期化する。
            homeOnly = false;

            //バックアップ情報ファイルパス準備
            String targetPath = NaviEventManager.getInstance().getContext().getFilesDir().getPath() + "/APP_BACKUP";

            // The favorites file is tried first. Only when it is missing does restore fall back to
            // the home file, set homeOnly and read the "home" key instead of "favorite".
            String fileName = "/naviBackUpFavoritePoints.json";

            String pointName = "favorite";

            String fullPath = targetPath + fileName;

            //リストファイルの有無の確認
            if (!new File(fullPath).exists()) {

                //ホームファイル：ファイル変更
                fullPath = targetPath + "/naviBackUpHomePoints.json";

                //ファイルの有無の確認
                if (!new File(fullPath).exists()) {

                    //ホームもお気に入りも無い時、メモリーポイント復元完了通知
                    finishRestore(0);

                    // With neither file present there is nothing to restore. finishRestore(0)
                    // unregisters the listener that was just added and reports success.
                    return;
                }

                //ホームだけがバックアップされていることを表すフラグを設定する。
                homeOnly = true;

                //ポイント名の変更
                pointName = "home";
            }

            try {

                FileInputStream fileInputStream = new FileInputStream(fullPath);

                // The whole file is read in one call into a buffer sized by available(). A read
                // that reports end of stream closes the stream and ends restore with -1.
                byte[] buffer = new byte[fileInputStream.available()];

                if (fileInputStream.read(buffer) == -1) {

                    //バッファーが無しにもかかわらず、ファイルストリームが終了した場合

                    fileInputStream.close();

                    //エラーを通知する。
                    finishRestore(-1);

                    return;
                }

                fileInputStream.close();

                //文字列の変換
                String json = new String(buffer, StandardCharsets.UTF_8);

                //JSON変換
                JSONObject jsonObject = new JSONObject(json).getJSONObject(pointName);

                //復元するインデックス
                int index = 0;

                // Favorites are restored from the highest key down to "0", so the first save uses
                // length() - 1. For example, with keys "0" to "2" the first save uses "2". If that
                // entry has poiType "HOME", the key below it is used instead, and only that one
                // entry is skipped.
                if (!homeOnly) {

                    //お気に入り地点を復元する場合、最後尾を復元する。
                    index = jsonObject.length() - 1;
                }

                //お気に入り地点か自宅のどっちなのか
                if ("HOME".equals(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                        .getString("poiType"))) {

                    //お気に入り地点に自宅のPOI種別が混じる場合、
                    //1つ前のお気に入り地点を復元する。
                    if (!homeOnly) {
                        //お気に入り地点数を減らす。
                        --index;

                        //既に自宅しか存在しない場合、
                        if (index < 0) {
                            //ホームのバックアップだけを取得しているフラグを設定する。
                            homeOnly = true;

                            // ホームファイル：ファイル変更
                            fullPath = targetPath + "/naviBackUpHomePoints.json";

                            // ファイルの有無確認
                            if (!new File(fullPath).exists()) {

                                // ホームもお気に入りも無い時、メモリーポイント復元完了通知
                                finishRestore(0);
                                return;
                            }

                            // Stepping below key "0" means no favorite is left. The home file is
                            // then read, and its single entry at key "0" becomes the point to save
                            // under homeSaveId.
                            fileInputStream = new FileInputStream(fullPath);

                            buffer = new byte[fileInputStream.available()];

                            if (fileInputStream.read(buffer) == -1) {

                                //バッファーが無しにもかかわらず、ファイルストリームが終了した場合

                                fileInputStream.close();

                                //エラーを通知する。
                                finishRestore(-1);

                                return;
                            }

                            fileInputStream.close();

                            //文字列の変換
                            json = new String(buffer, StandardCharsets.UTF_8);

                            //JSON変換
                            jsonObject = new JSONObject(json).getJSONObject("home");

                            //自宅は先頭のみ
                            index = 0;
                        }
                    }
                }

                //ガイドメタデータの設定
                byte[] guidemetadata = new byte[0];

                // guidemetadata is optional. If the key is absent, the point gets an empty array.
                // Otherwise the stored hex text is turned back into bytes by
                // FormatUtil.fromHexString, the reverse of the toHexString used when storing.
                if (jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").has("guidemetadata")) {
                    guidemetadata = FormatUtil
                            .fromHexString(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                    .getString("guidemetadata"));
                }

                //メモリーポイント情報を生成
                MemoryPoint memoryPoint = new MemoryPoint(
                        -1,
                        new PointOfInterest(
                                PoiType.valueOf(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                        .getString("poiType")),
                                new GeoCoordinates(
                                        jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                .getJSONObject("coordinates").getDouble("latitude"),
                                        jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                .getJSONObject("coordinates").getDouble("longitude"),
                                        jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                .getJSONObject("coordinates").getBoolean("isEnable")),
                                jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString("name"),
                                jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                        "address"),
                                new Distance(0.0f, Unit.UNKNOWN),
                                jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                        "telnumber"),
                                jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                        "iconUri"),
                                false,
                                guidemetadata,
                                0),
                        jsonObject.getJSONObject(String.valueOf(index)).getInt("placeType"),
                        jsonObject.getJSONObject(String.valueOf(index)).getInt("groupId"));

                // The point is built with id -1 and a zero UNKNOWN distance, and PoiType.valueOf
                // needs the stored text to be a constant name. pendingSaveCount takes the key
                // being saved. When that key is 0, homeOnly is set now, so the reply to this save
                // moves on to the home file. The returned request id goes into favoriteSaveId or
                // homeSaveId, and that is how onSavePointFinished tells the stages apart.
                if (!homeOnly) {

                    //一番後ろのお気に入りを登録する。

                    //復元するインデックスを記憶する。
                    this.pendingSaveCount.set(index);

                    //更新後にお気に入りが残っていない場合、フラグを設定する。
                    if (this.pendingSaveCount.get() == 0) {
                        homeOnly = true;
                    }

                    //登録リクエスト
                    this.favoriteSaveId.set(
                            memoryPointController.savePoint(
                                    NaviEventManager.getInstance().getApplicationInfo(),
                                    memoryPoint));
                } else {

                    //自宅地点を登録する。
                    this.homeSaveId.set(
                            memoryPointController.savePoint(
                                    NaviEventManager.getInstance().getApplicationInfo(),
                                    memoryPoint));
                }

            } catch (IOException | JSONException e) {
                // Any read or parse failure ends restore with -1. finishRestore then also deletes
                // both backup files.
                e.printStackTrace();

                finishRestore(-1);
            }

        } else {
            //コントローラが取得できない場合
            finishRestore(-1);
        }

    }

    /**
     * バックアップ情報復元コールバック
     * 
     * @param callback
     *            コールバック IF
     */
    public void setCallback(BackUpMemoryPointListener callback) {
        // Only one listener is held, and a later call replaces the earlier one.
        this.callback = callback;
    }

    /**
     * バックアップ情報復元コールバック設定削除
     */
    public void clearCallback(BackUpMemoryPointListener callback) {

        // The argument is ignored, and whatever listener is registered is cleared.
        this.callback = null;
    }

    /**
     * バックアップ情報復元完了通知処理
     * 
     * @param errorCode
     *            エラーコード 0:成功 0の時特定のエラーコードそれ以外の場合は-1
     */
    private void finishRestore(int errorCode) {

        // Runs on success and on every failure path, and deletes both backup files whenever they
        // exist. As a result, one restore attempt uses up a backup. callback is called at the end
        // without a null check, so setCallback must come before restoreBackUpData.
        int RetryCount = 3;
        String targetPath;
        String fileName;
        String fullPath;

        //メモリーポイントコントローラを取得
        MemoryPointController memoryPointController = MemoryPointController.getInstance();

        // Unregistering stops later save results from reaching this object. If the controller
        // cannot be obtained, the result is forced to -1.
        if (memoryPointController != null) {

            //MemoryPointリスナーの解除
            memoryPointController.removeListener(this);
        } else {

            errorCode = -1;
        }

        //バックアップファイルパス準備 
        targetPath = NaviEventManager.getInstance().getContext().getFilesDir().getPath() + "/APP_BACKUP";

        //お気に入りバックアップファイル
        fileName = "/naviBackUpFavoritePoints.json";
        fullPath = targetPath + fileName;

        //ファイルを削除
        //ReTry３回まで
        File file = new File(fullPath);

        if (file.exists()) {

            // File.delete is tried up to RetryCount (3) times. A file that still cannot be deleted
            // stays in place, and errorCode is not changed.
            for (int loop = 1; loop <= RetryCount; ++loop) {

                if (file.delete()) {

                    break;
                }
            }
        }

        //自宅登録バックアップファイル
        fullPath = targetPath + "/naviBackUpHomePoints.json";

        //ファイルを削除
        //ReTry３回まで
        file = new File(fullPath);

        if (file.exists()) {

            for (int retry = 1; retry <= RetryCount; retry++) {

                if (file.delete()) {

                    break;
                }
            }
        }

        //コールバック通知
        callback.catchRestoreBackUpDataFinished(errorCode);

    }

    /**
     * バックアップ保存完了通知処理
     * 
     * @param errorCode
     *            エラーコード 0:成功 0の時特定のエラーコードそれ以外の場合は-1
     */
    private void finishStore(int errorCode) {

        //メモリーポイントコントローラを取得
        MemoryPointController memoryPointController = MemoryPointController.getInstance();

        // Ends a store: it unregisters the listener and passes errorCode through, or reports -1
        // when no controller is available. Like finishRestore, it calls callback without a null
        // check.
        if (memoryPointController != null) {

            //MemoryPointリスナーの解除
            memoryPointController.removeListener(this);

            // コールバック通知
            callback.catchStoreBackUpDataFinished(errorCode);
        } else {
            // コールバック通知
            callback.catchStoreBackUpDataFinished(-1);
        }
    }

    /**
     * メモリポイント情報更新完了通知
     *
     * @param requestId メモリーポイントAPIリクエストID
     * @param resultCode メモリーポイント処理結果コード
     * @param point 更新されたメモリーポイント
     */
    @Override
    public void onSavePointFinished(int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint point) {
        // Synchronized on this, so save results that arrive on different threads update
        // pendingSaveCount, homeOnly and the request ids one at a time. The id is checked against
        // favoriteSaveId first and then homeSaveId, and any other id is ignored. A home save
        // result ends restore with 0 on SUCCESS and -1 otherwise.
        synchronized (this) {
            String targetPath = NaviEventManager.getInstance().getContext().getFilesDir().getPath() + "/APP_BACKUP";

            String fullPath;
            String pointName;

            //登録する地点のインデックス(0番目が最後に復元される)
            int index = 0;

            //登録するファイル設定
            String fileName;

            // exSavedIndex is the key of the favorite whose save just finished. The next key to
            // restore is one less than it.
            int exSavedIndex = this.pendingSaveCount.get();

            //お気に入り
            if (this.favoriteSaveId.get() == requestId) {

                //登録に失敗した場合、以降の復元を中止する。
                if (resultCode != MemoryPointControllerResultCode.SUCCESS) {
                    // A failed favorite save stops the chain: no further save is issued, and
                    // finishRestore(-1) deletes the backup files.
                    finishRestore(-1);
                    return;
                }

                //自宅しか存在しない場合
                if (this.homeOnly) {

                    //ホーム名設定
                    pointName = "home";

                    //ホームのバックアップ
                    fileName = "/naviBackUpHomePoints.json";

                    // homeOnly at this point means key "0" has already been saved, so the next
                    // save is the home point. Without a home file, restore ends with success.
                    fullPath = targetPath + fileName;

                    //ファイルの有無確認
                    if (!new File(fullPath).exists()) {

                        //自宅のバックアップが無い時、メモリーポイント復元完了通知
                        finishRestore(0);

                        return;
                    }
                } else {

                    //お気に入り名設定
                    pointName = "favorite";

                    //お気に入りのバックアップ
                    fileName = "/naviBackUpFavoritePoints.json";

                    //1つリストを削除した前提にする。
                    this.pendingSaveCount.set(exSavedIndex - 1);

                    // Trace with keys "0" to "2". restoreBackUpData saved "2". Here the count goes
                    // from 2 to 1 and "1" is saved. On the next call it goes from 1 to 0, "0" is
                    // saved and homeOnly is set. The call after that reads the home file.
                    index = this.pendingSaveCount.get();

                    fullPath = targetPath + fileName;

                }

                try {

                    // The favorites file is read again on every step rather than kept in memory,
                    // so it must stay unchanged until restore ends.
                    FileInputStream fileInputStream = new FileInputStream(fullPath);

                    byte[] buffer = new byte[fileInputStream.available()];

                    if (fileInputStream.read(buffer) == -1) {

                        //バッファーが無しにもかかわらず、ファイルストリームが終了した場合

                        fileInputStream.close();

                        //エラーを通知する。
                        finishRestore(-1);

                        return;
                    }

                    fileInputStream.close();

                    //文字列の変換
                    String json = new String(buffer, StandardCharsets.UTF_8);

                    //JSON変換
                    JSONObject jsonObject = new JSONObject(json).getJSONObject(pointName);

                    //お気に入り地点か自宅のどっちなのか
                    if ("HOME".equals(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                            .getString("poiType"))) {

                        //お気に入り地点に自宅のPOI種別が混じる場合、
                        //1つ前のお気に入り地点を復元する。
                        if (!this.homeOnly) {
                            //お気に入り地点数を減らす。
                            --index;

                            //既に自宅しか存在しない場合、
                            if (index < 0) {
                                //ホームのバックアップだけを取得しているフラグを設定する。
                                this.homeOnly = true;

                                // ホームファイル：ファイル変更
                                fullPath = targetPath + "/naviBackUpHomePoints.json";

                                // ファイルの有無確認
                                if (!new File(fullPath).exists()) {

                                    // ホームもお気に入りも無い時、メモリーポイント復元完了通知
                                    finishRestore(0);
                                    return;
                                }

                                // Stepping below key "0" past a HOME-typed favorite switches to
                                // the home file at key "0". homeOnly then sends the save below
                                // through homeSaveId, so its reply finishes the restore.
                                fileInputStream = new FileInputStream(fullPath);

                                buffer = new byte[fileInputStream.available()];

                                if (fileInputStream.read(buffer) == -1) {

                                    //バッファーが無しにもかかわらず、ファイルストリームが終了した場合

                                    fileInputStream.close();

                                    //エラーを通知する。
                                    finishRestore(-1);

                                    return;
                                }

                                fileInputStream.close();

                                //文字列の変換
                                json = new String(buffer, StandardCharsets.UTF_8);

                                //JSON変換
                                jsonObject = new JSONObject(json).getJSONObject("home");

                                //自宅は先頭のみ
                                index = 0;
                            }
                        }
                    }

                    byte[] guidemetadata = new byte[0];

                    if (jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").has("guidemetadata")) {
                        //ガイドメタデータの更新
                        guidemetadata = FormatUtil
                                .fromHexString(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                        .getString("guidemetadata"));
                    }

                    // Built the same way as in restoreBackUpData. Both builders must read the same
                    // JSON keys that onResultPointsList and onGetHomeInfoFinished write.
                    MemoryPoint memoryPoint = new MemoryPoint(
                            -1,
                            new PointOfInterest(
                                    PoiType.valueOf(jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                            .getString("poiType")),
                                    new GeoCoordinates(
                                            jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                    .getJSONObject("coordinates").getDouble("latitude"),
                                            jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                    .getJSONObject("coordinates").getDouble("longitude"),
                                            jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi")
                                                    .getJSONObject("coordinates").getBoolean("isEnable")),
                                    jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                            "name"),
                                    jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                            "address"),
                                    new Distance(0.0f, Unit.UNKNOWN),
                                    jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                            "telnumber"),
                                    jsonObject.getJSONObject(String.valueOf(index)).getJSONObject("poi").getString(
                                            "iconUri"),
                                    false,
                                    guidemetadata,
                                    0),
                            jsonObject.getJSONObject(String.valueOf(index)).getInt("placeType"),
                            jsonObject.getJSONObject(String.valueOf(index)).getInt("groupId"));

                    //自宅を復元していない場合
                    if (!homeOnly) {

                        //ポイント数の算出用の数値更新
                        this.pendingSaveCount.set(index);

                        //次に復元する件数を算出する。
                        if (this.pendingSaveCount.get() == 0) {
                            //復元数が無くなったことを記憶する。
                            this.homeOnly = true;
                        }

                        //まだお気に入り地点が存在する場合、次のお気に入りを登録する。
                        this.favoriteSaveId.set(
                                MemoryPointController.getInstance().savePoint(
                                        NaviEventManager.getInstance().getApplicationInfo(),
                                        memoryPoint));
                    } else {
                        //自宅地点を復元する。
                        this.homeSaveId.set(
                                MemoryPointController.getInstance().savePoint(
                                        NaviEventManager.getInstance().getApplicationInfo(),
                                        memoryPoint));
                    }

                } catch (IOException | JSONException | NullPointerException e) {
                    //例外が発生したら処理終了!!
                    finishRestore(-1);

                    // A NullPointerException also ends restore with -1, alongside I/O and JSON
                    // errors. One example is MemoryPointController.getInstance() returning null
                    // before savePoint.
                    e.printStackTrace();
                    return;
                }

            } else if (this.homeSaveId.get() == requestId) {

                //復元処理の完了(登録に失敗した場合はエラー)
                finishRestore(resultCode == MemoryPointControllerResultCode.SUCCESS ? 0 : -1);
            }
        }
    }

    /**
     * メモリポイント情報取得完了通知
     *
     * @param requestId メモリーポイントAPIリクエストのID
     * @param resultCode メモリーポイント処理結果コード
     * @param currentIndex 始まりインデックス
     * @param hasNext trueの時、前もしくは後ろの一覧が存在する
     * @param data 取得されたメモリーポイント情報配列
     */
    @Override
    public void onResultPointsList(int requestId, MemoryPointControllerResultCode resultCode, int currentIndex, boolean hasNext, ArrayList data) {

        //Contextの取得
        Context context = NaviEventManager.getInstance().getContext();

        //対象の一覧名
        String pointName;

        //要求リストID判別
        if (this.favoritesRequestId == requestId) {
            //お気に入り
            pointName = "favorite";
        } else {
            //それ以外　返却なし
            return;
        }

        //バックアップファイルパス準備
        String targetPath = context.getFilesDir().getPath() + "/APP_BACKUP";

        //バックアップファイル
        String fileName = "/naviBackUpFavoritePoints.json";

        // Only results for favoritesRequestId reach this point. The favorites file is rebuilt from
        // scratch at the same path that restore reads.
        String fullPath = targetPath + fileName;

        //バックアップファイルのクリア、新規作成準備
        File file = new File(targetPath);
        // The directory is created on first use. If creating it or deleting an old file fails, the
        // store ends with -1 before anything is written.
        if (!file.exists()) {

            if (!file.mkdirs()) {
                //ディレクトリ作成に失敗したとき、保存処理中止
                finishStore(-1);

                return;
            }
        }

        file = new File(fullPath);

        //ファイルの削除
        if (file.exists()) {

            if (!file.delete()) {
                //ファイル削除に失敗したとき、保存処理中止
                finishStore(-1);

                return;
            }
        }

        final MemoryPointController memoryPointController = MemoryPointController.getInstance();

        //ポイントが存在しない場合
        if (data.size() == 0) {

            // With an empty list the old file stays deleted and no favorites file is written, and
            // restore treats that as having no favorites. The home request still follows. If the
            // controller is null, only an error is logged and no store completion is reported.
            if (memoryPointController != null) {
                //自宅情報取得しに投げる
                this.homeRequestId = memoryPointController.getHomeInfo(
                        NaviEventManager.getInstance().getApplicationInfo());
            } else {

                Logger.error(TAG, "memoryPointController is null at onResultPointsList");
            }

            return;
        }

        //バックアップ情報のJsonファイルの作成

        JSONObject object = new JSONObject();
        // Builds {"favorite": {"0": {...}, "1": {...}}}, keyed by list position. Restore relies on
        // these keys running without gaps from "0" to length() - 1.
        JSONObject pointObject = new JSONObject();
        JSONObject jsonObject;
        JSONObject poiObject;

        //取得したポイント数でループする。
        for (int Point = 0; Point < data.size(); ++Point) {

            jsonObject = new JSONObject();
            poiObject = new JSONObject();
            JSONObject coordinates = new JSONObject();

            try {

                // Each entry holds groupId and placeType plus a poi object with coordinates. These
                // mirror the values that restore passes to the MemoryPoint and PointOfInterest
                // constructors.
                jsonObject.put("groupId", ((MemoryPoint) data.get(Point)).getGroupId());
                jsonObject.put("placeType", ((MemoryPoint) data.get(Point)).getPlaceType());

                // Guide metadata is binary, so it is stored as hex text.
                poiObject.put("guidemetadata",
                        FormatUtil.toHexString(((MemoryPoint) data.get(Point)).getPoi().getGuideMetaData()));

                // org.json drops a key whose value is null. Restore reads these keys with
                // getString, which then throws JSONException and ends restore with -1.
                poiObject.put("telnumber", ((MemoryPoint) data.get(Point)).getPoi().getTelNumber());
                poiObject.put("iconUri", ((MemoryPoint) data.get(Point)).getPoi().getIconUri());

                // poiType is put as the enum value and written out as its string form. Restore
                // compares that text with "HOME" and passes it to PoiType.valueOf.
                poiObject.put("poiType", ((MemoryPoint) data.get(Point)).getPoi().getPoiType());

                poiObject.put("name", ((MemoryPoint) data.get(Point)).getPoi().getName());

                poiObject.put("address", ((MemoryPoint) data.get(Point)).getPoi().getAddress());

                coordinates.put("isEnable",
                        ((MemoryPoint) data.get(Point)).getPoi().getCoordinates().getIsEnable());
                coordinates.put("longitude",
                        ((MemoryPoint) data.get(Point)).getPoi().getCoordinates().getLongitude());
                coordinates.put("latitude",
                        ((MemoryPoint) data.get(Point)).getPoi().getCoordinates().getLatitude());

                poiObject.put("coordinates", coordinates);

                jsonObject.put("poi", poiObject);

                // A JSONException on any entry abandons the whole store with -1, so no favorites
                // file is written.
                pointObject.put(String.valueOf(Point), jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();

                //保存処理中止
                finishStore(-1);

                return;
            }
        }

        try {

            object.put(pointName, pointObject);
        } catch (JSONException e) {
            e.printStackTrace();

            //保存処理中止
            finishStore(-1);

            return;
        }

        BufferedWriter bufferedWriter = null;

        //書き込みとクローズの両方に成功した時true
        boolean written = false;

        // FileOutputStream creates or truncates the file. On any IOException the store ends with
        // -1, and no home request is made.
        try {

            //UTF-8でバックアップファイルへ書き込む
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(fullPath), StandardCharsets.UTF_8));

            bufferedWriter.write(object.toString());

            bufferedWriter.flush();

            written = true;

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // close is attempted even after a write failure so the stream is released. An
            // IOException from close also marks the file as not written.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    written = false;
                }
            }
        }

        // The home step starts only after a complete favorites file. finishStore for a successful
        // store comes from onGetHomeInfoFinished.
        if (!written) {

            //保存処理中止
            finishStore(-1);

            return;
        }

        //お気に入りの保存後、自宅情報を取得する
        if (memoryPointController != null) {

            //自宅情報取得しに投げる
            this.homeRequestId = memoryPointController.getHomeInfo(
                    NaviEventManager.getInstance().getApplicationInfo());
        } else {

            Logger.error(TAG, "memoryPointController is null at onResultPointsList");
        }
    }

    /**
     * メモリポイント情報取得完了通知
     *
     * @param requestId :メモリポイントAPIリクエストのID
     * @param resultCode :メモリーポイント取得処理結果コード
     * @param point :取得されたメモリーポイント情報
     */
    @Override
    public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint point) {

        //Contextの取得
        Context context = NaviEventManager.getInstance().getContext();
        // Only the reply to the home request made after the favorites step is handled, and any
        // other id is ignored.
        if (this.homeRequestId != requestId) {
            return;
        }

        //バックアップファイルパス準備
        String targetPath = context.getFilesDir().getPath() + "/APP_BACKUP";

        //バックアップファイル作成準備
        String fileName = "/naviBackUpHomePoints.json";
        // Any existing home file is deleted first, and a failed delete ends the store with -1.
        // When no home is registered, the store ends with 0 and only the favorites file remains,
        // if one was written.
        String fullPath = targetPath + fileName;

        //バックアップファイルのクリア、新規作成準備
        File file = new File(targetPath);

        if (!file.exists()) {

            if (!file.mkdirs()) {

                finishStore(-1);
                return;
            }
        }

        file = new File(fullPath);

        //ファイルの削除
        if (file.exists()) {

            if (!file.delete()) {

                finishStore(-1);
                return;
            }
        }

        //自宅が登録されていないとき
        if (resultCode == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) {

            //保存処理完了
            finishStore(0);

            return;
        }

        //バックアップのため、属性の保存
        JSONObject object = new JSONObject();
        // Written as {"home": {"0": {...}}}, with the same entry layout as the favorites.
        JSONObject pointObject = new JSONObject();
        JSONObject jsonObject;
        JSONObject poiObject;

        jsonObject = new JSONObject();
        poiObject = new JSONObject();

        try {

            jsonObject.put("groupId", point.getGroupId());
            jsonObject.put("placeType", point.getPlaceType());

            poiObject.put("guidemetadata", FormatUtil.toHexString(point.getPoi().getGuideMetaData()));

            poiObject.put("telnumber", point.getPoi().getTelNumber());
            poiObject.put("iconUri", point.getPoi().getIconUri());

            poiObject.put("poiType", point.getPoi().getPoiType());

            poiObject.put("name", point.getPoi().getName());

            poiObject.put("address", point.getPoi().getAddress());

            JSONObject coordinates = new JSONObject();
            coordinates.put("isEnable", point.getPoi().getCoordinates().getIsEnable());
            coordinates.put("longitude", point.getPoi().getCoordinates().getLongitude());
            coordinates.put("latitude", point.getPoi().getCoordinates().getLatitude());

            poiObject.put("coordinates", coordinates);

            jsonObject.put("poi", poiObject);

            // The home point goes under key "0" because restore always reads the home entry at
            // index 0.
            pointObject.put("0", jsonObject);

        } catch (JSONException e) {

            e.printStackTrace();

            //保存処理中止
            finishStore(-1);

            return;
        }

        try {

            object.put("home", pointObject);
        } catch (JSONException e) {

            e.printStackTrace();

            //保存処理中止
            finishStore(-1);

            return;
        }

        BufferedWriter bufferedWriter = null;

        //書き込みとクローズの両方に成功した時true
        boolean written = false;

        try {

            //UTF-8でバックアップファイルへ書き込む
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(fullPath), StandardCharsets.UTF_8));

            bufferedWriter.write(object.toString());

            bufferedWriter.flush();

            written = true;

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    written = false;
                }
            }
        }

        // Only this path and the no-home path report 0 for the store as a whole.
        if (!written) {

            finishStore(-1);

            return;
        }

        //正常処理
        finishStore(0);
    }
}
