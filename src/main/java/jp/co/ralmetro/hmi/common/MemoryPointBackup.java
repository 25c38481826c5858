/*
 * Copies the stored memory points into two JSON files under APP_BACKUP in the app's files folder,
 * and later saves them back one at a time. Backup is a chain: backUp asks the controller for the
 * list, onResultPointsList writes the favorites file and asks for the home point, and
 * onGetHomeInfoFinished writes the home file and reports. Restore saves the highest-keyed favorite
 * first, each onSavePointFinished saves the next lower one, and the home point comes last.
 * notifyRestoreFinished then deletes both files and reports.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点登録をバックアップ・リストアする
 */
public class MemoryPointBackup extends MemoryPointEventListener {

    /**
     * Log tag used when the controller is missing in onResultPointsList.
     */
    private static final String TAG = MemoryPointBackup.class.getName();

    /**
     * Guards the null check in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Created when the class loads, so getInstance normally returns this object without building
     * another.
     */
    private static MemoryPointBackup instance = new MemoryPointBackup();

    /**
     * ID returned by requestPoints in backUp; onResultPointsList handles only the response
     * carrying this ID, so only the list asked for by backUp is written.
     */
    private int favoriteRequestId;
    /**
     * ID returned by getHomeInfo; onGetHomeInfoFinished acts only on the response that matches it.
     */
    private int homeRequestId;

    /**
     * Value returned by the latest favorite savePoint call during restore; onSavePointFinished
     * compares it with the groupId it receives to decide whether to continue the chain. Both save
     * IDs start at 0.
     */
    private AtomicInteger favoriteSaveId = new AtomicInteger(0);
    /**
     * Same as favoriteSaveId, but for the home point save, whose completion ends the restore.
     */
    private AtomicInteger homeSaveId = new AtomicInteger(0);

    /**
     * Key index of the favorite most recently sent to savePoint. It counts down toward 0, and
     * sending index 0 switches restore to the home point.
     */
    private AtomicInteger remainingFavoriteCount = new AtomicInteger(0);

    /**
     * Receives the final backup and restore results; both finish paths call it directly.
     */
    private BackUpMemoryPointListener listener = null;

    /**
     * Becomes true once restore moves to the home file. This happens when no favorites file
     * exists, when the favorite at index 0 has been sent, or when skipping a HOME entry takes the
     * index below 0.
     */
    private boolean restoringHome = false;
    /**
     * Controller callbacks are reposted to this handler, so their work on the shared fields runs
     * one at a time on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the shared instance; a new one is built under LOCK only if the field is null.
     */
    public static MemoryPointBackup getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MemoryPointBackup();
            }
        }
        return instance;
    }

    /**
     * 地点登録のリストア
     */
    public void restore() {
        // Without a controller nothing can be saved, so the else branch at the end reports -1 at
        // once.
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            // Registered so that onSavePointFinished receives the save results that drive the rest
            // of the chain; notifyRestoreFinished removes it again.
            memoryPointController.addListener(this);
            // Reset so that a home stage left over from an earlier run does not carry into this
            // one.
            restoringHome = false;

            // Uses the same folder and file names that onResultPointsList and
            // onGetHomeInfoFinished write.
            String deviceFolderPath = EventManager.getInstance().getContext().getFilesDir().getPath() + "/APP_BACKUP";
            String filepath = deviceFolderPath + "/naviBackUpFavoritePoints.json";
            File backupFile = new File(filepath);
            String type;
            // The favorites file is used first. If backup found no favorites, that file is absent,
            // so restore goes straight to the home stage. With neither file present, restore ends
            // with 0 and nothing is saved.
            if (!backupFile.exists()) {
                // No favorite backup, restore home data
                filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
                backupFile = new File(filepath);
                if (!backupFile.exists()) {
                    // Nothing to restore
                    notifyRestoreFinished(0);
                    return;
                }
                restoringHome = true;
                type = "home";
            } else {
                type = "favorite";
            }

            // An unreadable file, a missing key or a bad value all land in the catch below, which
            // reports -1.
            try {
                // Get raw JSON objects
                FileInputStream fis = new FileInputStream(filepath);
                // The buffer is sized from available() so the file is read in one call. An empty
                // file gives a zero-length read and then fails in the JSON parse, which reports
                // -1.
                byte dataArray[] = new byte[fis.available()];
                if (fis.read(dataArray) == -1) {
                    fis.close();
                    notifyRestoreFinished(-1);
                    return;
                }
                fis.close();
                String jsonString = new String(dataArray, StandardCharsets.UTF_8);
                // Expected shape is {"favorite" or "home": {"0": {...}, "1": {...}}}, with keys
                // that run from "0" upward as backup wrote them.
                JSONObject jsonObject = new JSONObject(jsonString);

                // Retrieve the points of the data type
                jsonObject = jsonObject.getJSONObject(type);
                // If we're trying to restore home data, then restore the first object
                // If we're trying to restore favorite data, then restore the last object
                int pointIndex = restoringHome ? 0 : jsonObject.length() - 1;
                // Restore walks the favorites from the last key down to "0"; for example, keys "0"
                // to "3" start at 3. An entry whose poiType is HOME is skipped by one step,
                // because the home point comes from its own file. Only the entry at the starting
                // index is checked.
                if ("HOME".equals(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("poiType")) && !restoringHome) {
                    // If we're trying to restore favorite data and we're at the home point,
                    // decrement point index because home is stored in different file
                    if (--pointIndex < 0) {
                        // Check if there is additional home data saved
                        // If yes, retrieve and try to restore home data
                        restoringHome = true;
                        // Reached when the only favorite entry was the HOME one (the index went
                        // from 0 to -1). Restore then continues with the home file, or ends with 0
                        // if that file is absent.
                        filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
                        backupFile = new File(filepath);
                        if (!backupFile.exists()) {
                            // No home backup, restore finished
                            notifyRestoreFinished(0);
                            return;
                        }

                        // Get raw home JSON object
                        fis = new FileInputStream(filepath);
                        byte[] homeDataArray = new byte[fis.available()];
                        if (fis.read(homeDataArray) == -1) {
                            fis.close();
                            notifyRestoreFinished(-1);
                            return;
                        }
                        fis.close();
                        String homeString = new String(homeDataArray, StandardCharsets.UTF_8);
                        JSONObject jsonHomeObject = new JSONObject(homeString);

                        // Retrieve home data in data type array.
                        jsonHomeObject = jsonHomeObject.getJSONObject("home");
                        // The home file holds a single entry under key "0".
                        pointIndex = 0;
                        jsonObject = jsonHomeObject;
                    }
                }

                // Entries without guidemetadata get an empty array. Otherwise the hex text is
                // turned back into bytes with hexToBytes, the reverse of the bytesToHex call used
                // by backup.
                byte[] guideData = new byte[0];
                if (jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").has("guidemetadata")) {
                    guideData = TimeDistanceFormatter.hexToBytes(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("guidemetadata"));
                }

                // Rebuilds the point from the stored fields; poiType text is parsed with
                // PoiType.valueOf. The first argument is -1, the distance is 0 with Unit.UNKNOWN,
                // and the other fixed arguments are false and 0, since backup stores none of
                // these.
                MemoryPoint memoryPoint = new MemoryPoint(
                        -1,
                        new PointOfInterest(
                                PoiType.valueOf(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("poiType")), // poi type
                                new GeoCoordinates(
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getDouble("latitude"),  // latitude
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getDouble("longitude"), // longitude
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getBoolean("isEnable")    // Enabled
                                ), // coordinate
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("name"),
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("address"),
                                new Distance(
                                        0f, // distance
                                        Unit.UNKNOWN // unit
                                ),
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("telnumber"), // tel number
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("iconUri"), // Imageuri
                                false,
                                guideData, // guide meta data
                                0
                        ),
                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getInt("placeType"),
                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getInt("groupId")
                );

                // Restore data in device
                if (!restoringHome) {
                    // The countdown holds the index just sent, so onSavePointFinished knows which
                    // entry comes next. When it is 0, the next completion moves to the home file.
                    remainingFavoriteCount.set(pointIndex);
                    if (remainingFavoriteCount.get() == 0) {
                        // Last favorite point, restore home point next
                        restoringHome = true;
                    }
                    // The returned value is stored so that onSavePointFinished can match its
                    // groupId against it and go on to the next point.
                    favoriteSaveId.set(memoryPointController.savePoint(
                            EventManager.getInstance().getApplicationInfo(),
                            memoryPoint
                    ));
                } else {
                    // The home point is always saved last, so the completion that matches
                    // homeSaveId ends the restore.
                    homeSaveId.set(memoryPointController.savePoint(
                            EventManager.getInstance().getApplicationInfo(),
                            memoryPoint
                    ));
                }
            } catch (IOException | JSONException e) {
                // Read and parse failures end the restore; notifyRestoreFinished still deletes
                // both backup files.
                e.printStackTrace();
                notifyRestoreFinished(-1);
            }
        } else {
            notifyRestoreFinished(-1);
        }
    }

    /**
     * 地点登録のバックアップ
     */
    public void backUp() {
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            // If FavoritePointManager has a points listener, it is told that a MEMORY request
            // started, and afterwards it receives the returned ID as its pending result ID.
            FavoritePointManager.PointsEventListener taskListener = FavoritePointManager.getPointsListener();
            if (taskListener != null) {
                taskListener.onRequestStarted(RequestPointsType.MEMORY);
            }
            // Registered before the request so the list response reaches onResultPointsList;
            // notifyStoreFinished removes it.
            memoryPointController.addListener(this);
            // Asks for MEMORY points sorted by date, with 300 as the last argument. The file keys
            // follow this order, and restore saves them from the last key back to "0".
            favoriteRequestId = memoryPointController.requestPoints(
                    EventManager.getInstance().getApplicationInfo(),
                    PointsSortType.DATE,// sort by date
                    RequestPointsType.MEMORY,// for favorites
                    300
            );
            if (taskListener != null) {
                taskListener.setPendingResultId(favoriteRequestId);
            }
        } else {
            // No controller means no list, so backup reports -1 at once.
            notifyStoreFinished(-1);
        }
    }

    /**
     * 自宅の地点登録情報
     *
     * @param requestId           リクエストID
     * @param code                応答コード
     * @param memoryPointoverview 地点登録
     */
    @Override
    public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode code, MemoryPoint memoryPointoverview) {
        // The work is posted to the main thread, and the ID check drops responses to any other
        // home request.
        handler.post(() -> {
            Context appContext = EventManager.getInstance().getContext();
            if (homeRequestId == requestId) {
                String deviceFolderPath = appContext.getFilesDir().getPath() + "/APP_BACKUP";
                File deviceFolder = new File(deviceFolderPath);
                // The backup folder is created when it is missing; if creating it fails, backup
                // ends with -1.
                if (!deviceFolder.exists()) {
                    if (!deviceFolder.mkdirs()) {
                        notifyStoreFinished(-1);
                        return;
                    }
                    // Stop task if folder creation fails
                }

                String filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
                File backupFile = new File(filepath);
                // The old home file is removed first, so a run that finds no home point leaves no
                // stale file. If it cannot be deleted, backup ends with -1.
                if (backupFile.exists()) {
                    if (!backupFile.delete()) {
                        notifyStoreFinished(-1);
                        return;
                    } // Fail back up task if we can't overwrite the older file version
                }
                // Having no home point is a normal outcome: backup ends with 0 and writes no home
                // file, and restore then treats the home stage as having nothing to save.
                if (code == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) {
                    notifyStoreFinished(0);
                    return;
                }
                FileOutputStream outputStream;
                JSONObject rootJSONObject;
                JSONObject homeJSONObject;
                JSONObject favoriteFileJSONObject;
                JSONObject poiJSONObject;
                JSONObject coordinatesJSONObject;
                rootJSONObject = new JSONObject();
                homeJSONObject = new JSONObject();
                favoriteFileJSONObject = new JSONObject();
                poiJSONObject = new JSONObject();
                coordinatesJSONObject = new JSONObject();
                // Stores one entry under "home" and "0" with the same fields as a favorite entry.
                // Guide metadata is saved as hex text, and poiType is later parsed with
                // PoiType.valueOf.
                try {
                    // Load current favorite list into JSON object
                    favoriteFileJSONObject.put("groupId", memoryPointoverview.getGroupId());
                    favoriteFileJSONObject.put("placeType", memoryPointoverview.getPlaceType());

                    poiJSONObject.put("guidemetadata", TimeDistanceFormatter.bytesToHex(memoryPointoverview.getPoi().getGuideMetaData()));
                    poiJSONObject.put("telnumber", memoryPointoverview.getPoi().getTelNumber());
                    poiJSONObject.put("iconUri", memoryPointoverview.getPoi().getIconUri());
                    poiJSONObject.put("poiType", memoryPointoverview.getPoi().getPoiType());
                    poiJSONObject.put("name", memoryPointoverview.getPoi().getName());
                    poiJSONObject.put("address", memoryPointoverview.getPoi().getAddress());

                    coordinatesJSONObject.put("isEnable", memoryPointoverview.getPoi().getCoordinates().getIsEnable());
                    coordinatesJSONObject.put("longitude", memoryPointoverview.getPoi().getCoordinates().getLongitude());
                    coordinatesJSONObject.put("latitude", memoryPointoverview.getPoi().getCoordinates().getLatitude());

                    poiJSONObject.put("coordinates", coordinatesJSONObject);
                    favoriteFileJSONObject.put("poi", poiJSONObject);

                    homeJSONObject.put("0", favoriteFileJSONObject);
                    rootJSONObject.put("home", homeJSONObject);
                } catch (JSONException e) {
                    // A JSON error ends backup with -1 before anything is written.
                    e.printStackTrace();
                    notifyStoreFinished(-1);
                    return;
                }


                // written becomes true only after the flush, and is cleared again if close fails,
                // so backup reports success only when writing, flushing and closing all succeeded.
                BufferedWriter writer = null;
                boolean written = false;
                try {
                    outputStream = new FileOutputStream(filepath);
                    OutputStreamWriter w = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                    writer = new BufferedWriter(w);
                    writer.write(rootJSONObject.toString());
                    writer.flush();
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            // Closing the BufferedWriter also closes the OutputStreamWriter and
                            // FileOutputStream under it.
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            written = false;
                        }
                    }
                }
                if (!written) {
                    notifyStoreFinished(-1);
                    return;
                }
                // The home point is the last backup step, so this success ends the whole backup
                // with 0.
                notifyStoreFinished(0);
            }
        });
    }

    /**
     * 地点登録情報リスト
     *
     * @param requestId   リクエストID
     * @param code        応答コード
     * @param pointCount  登録地点数
     * @param isFull      フルフラグ
     * @param memoryPoint 登録地点リスト
     */
    @Override
    public void onResultPointsList(int requestId, MemoryPointControllerResultCode code, int pointCount, boolean isFull, ArrayList memoryPoint) {
        // Posted to the main thread; only the response to backUp's request, matched by
        // favoriteRequestId, is handled.
        handler.post(() -> {
            Context appContext = EventManager.getInstance().getContext();
            if (favoriteRequestId == requestId) {
                String deviceFolderPath = appContext.getFilesDir().getPath() + "/APP_BACKUP";
                File deviceFolder = new File(deviceFolderPath);
                if (!deviceFolder.exists()) {
                    if (!deviceFolder.mkdirs()) {
                        notifyStoreFinished(-1);
                        return;
                    }// Fail back up task if we can't create backup folder
                }

                String filepath = deviceFolderPath + "/naviBackUpFavoritePoints.json";
                File backupFile = new File(filepath);
                // The previous favorites file is removed before anything else, so an empty list
                // leaves no favorites file and a later restore starts from the home file.
                if (backupFile.exists()) {
                    if (!backupFile.delete()) {
                        notifyStoreFinished(-1);
                        return;
                    }
                } // Fail favorite backup operation if we can't overwrite the older file version
                MemoryPointController memoryPointController = MemoryPointController.getInstance();
                // With no favorites there is nothing to write, so backup goes straight on to ask
                // for the home point.
                if (memoryPoint.size() == 0) {
                    if (memoryPointController != null) {
                        // There are no favorites list to back up, check if there are home data to back up
                        homeRequestId = memoryPointController.getHomeInfo(EventManager.getInstance().getApplicationInfo());
                    } else {
                        HmiLog.logError(TAG, "memoryPointController is null at onResultPointsList");
                    }
                    return;
                }
                JSONObject rootJSONObject;
                JSONObject favoriteFileJSONObject;
                JSONObject favoriteJSONObject;
                JSONObject poiJSONObject;
                JSONObject coordinatesJSONObject;
                rootJSONObject = new JSONObject();
                favoriteJSONObject = new JSONObject();

                // Each point becomes an entry keyed by its list position as text; for example, a
                // list of three gives keys "0", "1" and "2". Restore derives the last key from the
                // object's length, so the keys must run without gaps from "0".
                for (int i = 0; i < memoryPoint.size(); i++) {
                    favoriteFileJSONObject = new JSONObject();
                    poiJSONObject = new JSONObject();
                    coordinatesJSONObject = new JSONObject();

                    // Load current favorite list into JSON object
                    try {
                        // Add group id
                        favoriteFileJSONObject.put("groupId", ((MemoryPoint) memoryPoint.get(i)).getGroupId());
                        // Add place type to list
                        favoriteFileJSONObject.put("placeType", ((MemoryPoint) memoryPoint.get(i)).getPlaceType());

                        // Add POI data
                        poiJSONObject.put("guidemetadata", TimeDistanceFormatter.bytesToHex(((MemoryPoint) memoryPoint.get(i)).getPoi().getGuideMetaData()));
                        poiJSONObject.put("telnumber", ((MemoryPoint) memoryPoint.get(i)).getPoi().getTelNumber());
                        poiJSONObject.put("iconUri", ((MemoryPoint) memoryPoint.get(i)).getPoi().getIconUri());
                        poiJSONObject.put("poiType", ((MemoryPoint) memoryPoint.get(i)).getPoi().getPoiType());
                        poiJSONObject.put("name", ((MemoryPoint) memoryPoint.get(i)).getPoi().getName());
                        poiJSONObject.put("address", ((MemoryPoint) memoryPoint.get(i)).getPoi().getAddress());

                        coordinatesJSONObject.put("isEnable", ((MemoryPoint) memoryPoint.get(i)).getPoi().getCoordinates().getIsEnable());
                        coordinatesJSONObject.put("longitude", ((MemoryPoint) memoryPoint.get(i)).getPoi().getCoordinates().getLongitude());
                        coordinatesJSONObject.put("latitude", ((MemoryPoint) memoryPoint.get(i)).getPoi().getCoordinates().getLatitude());

                        poiJSONObject.put("coordinates", coordinatesJSONObject);
                        favoriteFileJSONObject.put("poi", poiJSONObject);
                    } catch (JSONException e) {
                        // A JSON error on any single point aborts the whole backup with -1, and no
                        // file is written.
                        e.printStackTrace();
                        notifyStoreFinished(-1);
                        return;
                    }

                    // Add data to overall favorite file
                    try {
                        favoriteJSONObject.put(String.valueOf(i), favoriteFileJSONObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyStoreFinished(-1);
                        return;
                    }
                }
                // Write favorite JSON object into file
                FileOutputStream outputStream = null;
                BufferedWriter writer = null;
                try {
                    // Wraps all entries under "favorite", the key that restore looks up.
                    rootJSONObject.put("favorite", favoriteJSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyStoreFinished(-1);
                    return;
                }

                // Same write pattern as the home file: success needs the write, the flush and the
                // close to all succeed.
                boolean written = false;
                try {
                    outputStream = new FileOutputStream(filepath);
                    OutputStreamWriter w = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                    writer = new BufferedWriter(w);
                    writer.write(rootJSONObject.toString());
                    writer.flush();
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            written = false;
                        }
                    }
                }
                if (!written) {
                    notifyStoreFinished(-1);
                    return;
                }
                // Successfully wrote into the file, request for home points to continue backing up data
                if (memoryPointController != null) {
                    // The home point is backed up after the favorites; its response in
                    // onGetHomeInfoFinished sends the final result.
                    homeRequestId = memoryPointController.getHomeInfo(EventManager.getInstance().getApplicationInfo());
                } else {
                    HmiLog.logError(TAG, "memoryPointController is null at onResultPointsList");
                }
            }
        });
    }

    /**
     * 地点登録結果
     *
     * @param groupId 地点登録ID
     * @param code    応答コード
     */
    @Override
    public void onSavePointFinished(int groupId, MemoryPointControllerResultCode code, MemoryPoint memoryPoint) {
        // Posted to the main thread and synchronized on this instance, so each save completion
        // updates the countdown and save IDs one at a time.
        handler.post(() -> {
            synchronized (this) {
                Context appContext = EventManager.getInstance().getContext();
                String deviceFolderPath = appContext.getFilesDir().getPath() + "/APP_BACKUP";
                // Index of the favorite just saved, read before the branches below change it.
                int pointIndex = remainingFavoriteCount.get();
                String filepath, type;
                // Completion of the latest favorite save continues the chain, and completion of
                // the home save ends restore. A failed save ends restore with -1. Any other
                // groupId is ignored.
                if (favoriteSaveId.get() == groupId) {
                    if (code != MemoryPointControllerResultCode.SUCCESS) {
                        notifyRestoreFinished(-1);
                        return;
                    }
                    // Saved a favorite point, restore the next point
                    if (restoringHome) {
                        // Start retrieving home data
                        filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
                        File backupFile = new File(filepath);
                        if (!backupFile.exists()) {
                            // We've already restored all favorite and home points
                            notifyRestoreFinished(0);
                            return;
                        }
                        type = "home";
                        pointIndex = 0;
                    } else {
                        // Start retrieving favorite data
                        remainingFavoriteCount.set(pointIndex -= 1);
                        pointIndex = remainingFavoriteCount.get();
                        filepath = deviceFolderPath + "/naviBackUpFavoritePoints.json";
                        type = "favorite";
                    }

                    try {
                        // Get raw JSON objects
                        FileInputStream fis = new FileInputStream(filepath);
                        // Same one-call read as in restore; an empty file fails in the JSON parse.
                        byte dataArray[] = new byte[fis.available()];
                        if (fis.read(dataArray) == -1) {
                            fis.close();
                            notifyRestoreFinished(-1);
                            return;
                        }
                        fis.close();
                        String jsonString = new String(dataArray, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // Retrieve the points of the data type
                        jsonObject = jsonObject.getJSONObject(type);
                        // As in restore, a HOME entry at the current index is skipped by one step.
                        // For example, a HOME entry at "2" means "1" is saved instead, and the
                        // countdown then becomes 1.
                        if ("HOME".equals(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("poiType")) && !restoringHome) {
                            // If we're trying to restore favorite data and we're at the home point,
                            // decrement point index because home is stored in different file
                            if (--pointIndex < 0) {
                                // Check if there is additional home data saved
                                // If yes, retrieve and try to restore home data
                                restoringHome = true;
                                // Reached only when the skipped HOME entry was at "0", so the
                                // favorites are done and the home file comes next.
                                filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
                                File backupFile = new File(filepath);
                                if (!backupFile.exists()) {
                                    // No home backup, restore finished
                                    notifyRestoreFinished(0);
                                    return;
                                }

                                // Get raw home JSON object
                                fis = new FileInputStream(filepath);
                                byte[] homeDataArray = new byte[fis.available()];
                                if (fis.read(homeDataArray) == -1) {
                                    fis.close();
                                    notifyRestoreFinished(-1);
                                    return;
                                }
                                fis.close();
                                String homeString = new String(homeDataArray, StandardCharsets.UTF_8);
                                JSONObject jsonHomeObject = new JSONObject(homeString);

                                // Retrieve home data in data type array.
                                jsonHomeObject = jsonHomeObject.getJSONObject("home");
                                pointIndex = 0;
                                jsonObject = jsonHomeObject;
                            }
                        }

                        byte[] guideData = new byte[0];
                        if (jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").has("guidemetadata")) {
                            guideData = TimeDistanceFormatter.hexToBytes(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("guidemetadata"));
                        }

                        // Built from the stored fields with the same fixed arguments as in
                        // restore.
                        MemoryPoint mp = new MemoryPoint(
                                -1,
                                new PointOfInterest(
                                        PoiType.valueOf(jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("poiType")), // poi type
                                        new GeoCoordinates(
                                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getDouble("latitude"),  // latitude
                                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getDouble("longitude"), // longitude
                                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getJSONObject("coordinates").getBoolean("isEnable")    // Enabled
                                        ), // coordinate
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("name"),
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("address"),
                                        new Distance(
                                                0f, // distance
                                                Unit.UNKNOWN // unit
                                        ),
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("telnumber"), // tel number
                                        jsonObject.getJSONObject(String.valueOf(pointIndex)).getJSONObject("poi").getString("iconUri"), // Imageuri
                                        false,
                                        guideData, // guide meta data
                                        0
                                ),
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getInt("placeType"),
                                jsonObject.getJSONObject(String.valueOf(pointIndex)).getInt("groupId")
                        );

                        // Restore data in device
                        if (!restoringHome) {
                            // Stores the index actually used after any skip, so the next decrement
                            // starts from it. Reaching 0 marks the home point as next.
                            remainingFavoriteCount.set(pointIndex);
                            if (remainingFavoriteCount.get() == 0) {
                                // Last favorite point, restore home point next
                                restoringHome = true;
                            }
                            // The controller instance is fetched again here rather than kept from
                            // restore.
                            favoriteSaveId.set(MemoryPointController.getInstance().savePoint(
                                    EventManager.getInstance().getApplicationInfo(),
                                    mp
                            ));
                        } else {
                            // Proceed with restoring home point
                            // Done restoring all data once home point is saved
                            homeSaveId.set(MemoryPointController.getInstance().savePoint(
                                    EventManager.getInstance().getApplicationInfo(),
                                    mp
                            ));
                        }
                    } catch (IOException | JSONException | NullPointerException e) {
                        // Read, parse and NullPointerException failures end the restore with -1,
                        // which also deletes both backup files.
                        notifyRestoreFinished(-1);
                        e.printStackTrace();
                    }
                } else if (homeSaveId.get() == groupId) {
                    // The home save is always the last step, so its completion ends restore with
                    // 0, or with -1 when it failed.
                    notifyRestoreFinished(code == MemoryPointControllerResultCode.SUCCESS ? 0 : -1);
                }
            }
        });
    }

    /**
     * リスナーをクリアする
     *
     * @param listener リスナ
     */
    public void clearListener(BackUpMemoryPointListener listener) {
        // The argument is not compared with the current listener; whichever listener is set is
        // cleared.
        this.listener = null;
    }

    /**
     * Ends a backup by removing this object from the controller's listeners and then reporting the
     * result; with no controller it reports -1. The backup files are left in place for a later
     * restore.
     */
    private void notifyStoreFinished(int result) {
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            memoryPointController.removeListener(this);
            listener.catchStoreBackUpDataFinished(result);
        } else {
            listener.catchStoreBackUpDataFinished(-1);
        }
    }

    /**
     * リスナーを設定する
     *
     * @param listener リスナ
     */
    public void setListener(BackUpMemoryPointListener listener) {
        // Is expected to be called before backUp or restore, since both finish paths report to
        // this listener.
        this.listener = listener;
    }

    /**
     * Ends a restore whatever its outcome. It removes the controller listener (a missing
     * controller turns the result into -1), deletes both backup files, and then reports. Because
     * the files are gone, a later restore with no new backup ends with 0.
     */
    private void notifyRestoreFinished(int result) {
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            memoryPointController.removeListener(this);
        } else {
            result = -1;
        }

        // Delete backup files before reporting result
        String deviceFolderPath = EventManager.getInstance().getContext().getFilesDir().getPath() + "/APP_BACKUP";
        String filepath = deviceFolderPath + "/naviBackUpFavoritePoints.json";
        File backupFile = new File(filepath);
        if (backupFile.exists()) {
            // Attempt up to 3 times to delete the backup file
            for (int i = 1; i <= 3; i++) {
                if (backupFile.delete()) {
                    // Finished deleting file, get out of loop
                    break;
                }
            }
        }

        filepath = deviceFolderPath + "/naviBackUpHomePoints.json";
        File homeBackupFile = new File(filepath);
        if (homeBackupFile.exists()) {
            // Attempt up to 3 times to delete the backup file
            for (int i = 1; i <= 3; i++) {
                if (homeBackupFile.delete()) {
                    // Finished deleting file, get out of loop
                    break;
                }
            }
        }

        // Reported only after both delete attempts have run.
        listener.catchRestoreBackUpDataFinished(result);
    }
}
