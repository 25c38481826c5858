/*
 * Caches ImgPictInfo objects by image URI string and fills the cache through CoreImagesManager
 * batch requests. preLoadImage prunes once the cache holds over 100 entries, then starts one batch
 * per URI group whose hash is not yet recorded; fetchImages answers from the cache only when every
 * URI hits and otherwise reloads the whole group. Batch completion stores results when caching is
 * enabled, then calls the caller's callback.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ImgPictInfo;

public class PreLoadImageManager {

    /**
     * 画像情報キャッシュデータ<br>
     * <ul>
     * <li>Key : 画像URI文字列
     * <li>Value : 画像情報
     * </ul>
     */
    private final ConcurrentHashMap<String, ImgPictInfo> imageCache = new ConcurrentHashMap<>();

    /**
     * 画像情報読み込み完了スケジュールI/F
     */
    public interface CoreImageLoadSchedule {
        /**
         * スケジュールコールバック.
         *
         * @param targetImgUriList : 画像URIリスト
         * @param targetImgList    : 画像情報リスト
         * @param isSuccess        : 成功フラグ
         */
        void onScheduleExecute(ArrayList<String> targetImgUriList, ArrayList<ImgPictInfo> targetImgList, boolean isSuccess);
    }

    private final Object lock = new Object();

    /**
     * Unboxed on each batch completion, so it must be non-null; false still loads images but never
     * caches them.
     */
    private final Boolean cacheEnabled;
    /**
     * Hashes of groups preLoadImage has already requested, guarded by lock. A group is known only
     * by List.hashCode, so [a, b] and [b, a] differ while groups with equal hashes count as one.
     */
    private  final ArrayList requestUriHashes = new ArrayList<>();

    /**
     * キャッシュ格納スケジュール
     */
    private final CoreImageLoadSchedule cacheStoreSchedule = (targetImgUriList, targetImgList, isSuccess) -> {
        // A failed batch caches nothing, yet its recorded hash stays, so preLoadImage will not
        // retry that group until pruning drops the hash or clear runs.
        if (isSuccess) {
            for (int i = 0; i < targetImgUriList.size() && i < targetImgList.size(); i++) {
                String imgUri = targetImgUriList.get(i);
                ImgPictInfo img = targetImgList.get(i);
                // ConcurrentHashMap rejects null values, so null images are skipped; a repeated
                // URI overwrites its entry.
                if (!imgUri.isEmpty() && img != null) {
                    imageCache.put(imgUri, img);
                    HmiLog.logDebug("PreLoadImageManager", "cache put : " + imgUri + " cache size : " + imageCache.size());
                }
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param mIsCache :  画像情報キャッシュ利用有無フラグ
     */
    public PreLoadImageManager(Boolean mIsCache) {
        this.cacheEnabled = mIsCache;
    }

    /**
     * 不要リクエストURIバッチハッシュリストの再構築.
     *
     * @param requestUris : 画像URIリストのリスト
     */
    private void pruneRequestHashes(ArrayList requestUris) {
        HmiLog.logDebug("PreLoadImageManager", "restructure before mRequestUriHashList : " + requestUriHashes.size() + " " + requestUriHashes);
        ArrayList latestImageHash = new ArrayList<>();
        for (ArrayList requestUri : (ArrayList<ArrayList>) requestUris) {
            // Example: recorded [h1, h2, h3] and latest groups hashing to [h2, h4] leave [h2]; h4
            // is then added by preLoadImage's loop.
            latestImageHash.add(Integer.valueOf(requestUri.hashCode()));
        }
        ArrayList release = new ArrayList();
        for (Integer requestUriHash : (ArrayList<Integer>) requestUriHashes) {
            if (!latestImageHash.contains(requestUriHash)) {
                release.add(requestUriHash);
            }
        }
        // Removing after the loop avoids modifying the list mid-iteration, which would throw
        // ConcurrentModificationException.
        requestUriHashes.removeAll(release);
        HmiLog.logDebug("PreLoadImageManager", "restructure after mRequestUriHashList : " + requestUriHashes.size() + " " + requestUriHashes);
    }

    /**
     * 画像情報キャッシュの再構築.
     *
     * @param latestImageUriGroups : 画像URIリスト
     */
    private void pruneImageCache(ArrayList latestImageUriGroups) {

        HmiLog.logDebug("PreLoadImageManager", "restructure before mImageCache : " + imageCache.size() + " " + imageCache);

        ArrayList latestImageUriList = new ArrayList();

        for (ArrayList latestImageUriGroup : (ArrayList<ArrayList>) latestImageUriGroups) {
            // A URI stays cached if it appears in any current group: cache {a, b, c} with groups
            // [[a], [c, d]] loses only b.
            latestImageUriList.addAll(latestImageUriGroup);
        }

        ArrayList releaseKey = new ArrayList();

        Set cacheUriList = imageCache.entrySet();

        for (Object cacheUri : cacheUriList) {
            Map.Entry entry = (Map.Entry) cacheUri;
            String key = (String) entry.getKey();
            if (!latestImageUriList.contains(key) && !releaseKey.contains(key)) {
                releaseKey.add(key);
            }
        }
        for (String key : (ArrayList<String>) releaseKey) {
            imageCache.remove(key);
        }

        HmiLog.logDebug("PreLoadImageManager", "restructure after mImageCache : " + imageCache.size() + " " + imageCache);
    }

    /**
     * 画像キャッシュとリクエストハッシュリストをクリア.<br>
     */
    public void clear() {
        synchronized (lock) {
            imageCache.clear();
            requestUriHashes.clear();
        }
    }

    /**
     * 画像キャッシュを取得.<br>
     *
     * @return 画像キャッシュ
     */
    public Map getImageCache() {
        // A read-only view that still reflects later puts and removals; writes through it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(imageCache);
    }

    /**
     * 画像を取得(全てキャッシュにあればキャッシュから返す).
     *
     * @param imgUriList : 画像Uri
     * @param callback   : 画像取得コールバック
     */
    public void fetchImages(ArrayList imgUriList, CoreImageLoadSchedule callback) {
        ArrayList<ImgPictInfo> imgPictInfos = new ArrayList<>();
        for (String imgUri : (ArrayList<String>) imgUriList) {
            ImgPictInfo footerImage = imageCache.get(imgUri);
            if (footerImage == null) {
                // All or nothing: for [a, b, c] with only a and c cached, the loop stops at b and
                // the whole list, a included, is reloaded.
                break;
            }
            imgPictInfos.add(footerImage);
        }

        // An empty list matches 0 == 0 and is answered at once with true. On a miss the load runs
        // even with a null callback, still filling the cache.
        if (imgUriList.size() == imgPictInfos.size()) {
            if (callback != null) {
                callback.onScheduleExecute(imgUriList, imgPictInfos, true);
            }
        } else {
            // バッチ画像取得のリクエスト
            loadImagesAsync(imgUriList, callback);
        }
    }

    /**
     * 画像のプリロード.<br>
     *
     * @param imgUriList : 画像URIリストのリスト
     */
    public void preLoadImage(ArrayList imgUriList) {
        HmiLog.logDebug("PreLoadImageManager", "preLoadImage uriListList : " + imgUriList);
        synchronized (lock) {
            pruneCaches(imgUriList);

            for (ArrayList uriList : (ArrayList<ArrayList>) imgUriList) {
                int uriListHash = uriList.hashCode();
                if (!requestUriHashes.contains(uriListHash)) {
                    loadImagesAsync(uriList, null);
                    // Recorded right after the request starts, under lock, so a repeat call for
                    // the same group skips it even before the first load finishes.
                    requestUriHashes.add(Integer.valueOf(uriListHash));
                }
            }
        }
    }

    /**
     * キャッシュが100件を超えた場合に不要なデータを整理する.
     */
    private void pruneCaches(ArrayList imgUriList) {
        // Pruning starts at 101 entries and only from preLoadImage; growth through fetchImages
        // alone never shrinks the cache.
        if (imageCache.size() > 100) {
            // アプリ側の不要な画像キャッシュを更新する。
            pruneImageCache(imgUriList);

            // 不要リクエストURIバッチハッシュリストを更新する。
            pruneRequestHashes(imgUriList);
        }
    }

    /**
     * 画像情報を非同期で取得.
     *
     * @param imgUriList : 画像URIリスト
     * @param callback   : 画像取得コールバック
     */
    public void loadImagesAsync(ArrayList imgUriList, CoreImageLoadSchedule callback) {
        HmiLog.logDebug("PreLoadImageManager", "getCoreImagesAsyncBatch uriList :" + imgUriList);
        CoreImagesManager.getInstance().requestCoreImages(new GetCoreImagesParam(imgUriList, true,
                new GetCoreImagesParam.OnGetCoreEventListener() {

                    @Override
                    public void notifyGetCoreImageFinished(String imgUri, ImgPictInfo imgPictInfo, boolean isSuccess) {
                    }

                    @Override
                    public void notifyGetCoreImagesFinished(ArrayList resultUriList, ArrayList resultImgList, boolean isSuccess) {
                        // Caching before the caller's callback means a callback that calls
                        // fetchImages after a successful batch already finds these URIs.
                        if (cacheEnabled) {
                            cacheStoreSchedule.onScheduleExecute(resultUriList, resultImgList, isSuccess);
                        }
                        if (callback != null) {
                            callback.onScheduleExecute(resultUriList, resultImgList, isSuccess);
                        }
                    }
                }));
    }
}
