/*
 * Serves image requests from ImageCache and fetches missing paths through ImageController, capping
 * how many images are in flight. requestCoreImages answers at once when every path is cached;
 * otherwise enqueue starts the request or parks it in waitingQueue. startRequest either joins a
 * PROCESSING request with the same path list or calls getCoreImagesAsync and records the id in
 * processingList. Completion callbacks move to the main thread, cache valid images, notify every
 * request with that id and may start one queued request. startObserving registers the listener and
 * starts the worker that retries or fails stale requests. List and queue access is guarded by
 * mLock.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.ImageEventListener;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;

public class CoreImagesManager extends ImageEventListener {
    /**
     * Cap on the total missing images of PROCESSING requests. With 55 in flight, a request missing
     * 6 makes 61 and waits, while one missing 5 starts.
     */
    private static final int MAX_CONCURRENT_IMAGE_REQUESTS = 60;

    private static CoreImagesManager mInstance; //NOSONAR: static field of a singleton class
    private static final Object mLock = new Object();
    private final ImageCache imageCache;
    private final ImageController imageController;
    private final Handler mainHandler;
    private HandlerThread mWorkerThread = null;
    private Handler mWorkerHandler = null;
    /**
     * With both at 60 s, a stalled request is caught between 60 and 120 s after it started.
     */
    private static final long REQUEST_TIMEOUT_MS = 60000;
    private static final long CHECK_INTERVAL_MS = 60000;
    private static final String TAG = "CoreImagesManager";
    /**
     * processingList holds started requests, both PROCESSING and SKIPPED_BY_DUPLICATED;
     * waitingQueue holds requests held back by the cap, in arrival order.
     */
    private final ArrayList processingList;
    private final Queue waitingQueue;

    public CoreImagesManager() {
        this.imageCache = ImageCache.getInstance();
        this.imageController = ImageController.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        processingList = new ArrayList();
        waitingQueue =  new LinkedList();
    }

    public static CoreImagesManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CoreImagesManager();
            }
        }

        return mInstance;
    }

    /**
     * Every path is stored in the request with its cached image or null, so getMissingPaths later
     * yields the uncached ones in request order. When nothing is missing, a single-image request
     * (enabled false, one path) is answered with notifyGetCoreImageFinished. Any other request is
     * answered only when enabled is true.
     */
    public void requestCoreImages(GetCoreImagesParam param) {
        ArrayList missingPaths = new ArrayList();
        ArrayList results = new ArrayList();
        CoreImageRequest request = new CoreImageRequest(param);

        for (Object imagePath : param.getImages()) {
            String key = (String) imagePath;
            ImgPictInfo image = imageCache.getImage(key);
            if (null == image) {
                missingPaths.add(key);
            } else {
                results.add(image);
            }
            request.putImage(key, image);
        }
        if (!missingPaths.isEmpty()) {
            enqueue(request);
        } else {
            if (request.isSingleImageRequest()) {
                if (null != param.listener) {
                    param.listener.notifyGetCoreImageFinished(param.getImages().get(0), (ImgPictInfo) results.get(0), true);
                }
            } else {
                if (param.getEnabled() && null != param.listener) {
                    param.listener.notifyGetCoreImagesFinished(param.getImages(), results, true);
                }
            }
        }
    }

    /**
     * The worker starts only once; posting timeoutRunnable runs the first check immediately.
     * addListener is still called on every call.
     */
    public void startObserving() {
        if (mWorkerThread == null) {
            mWorkerThread = new HandlerThread("TimeoutHandlerThread");
            mWorkerThread.start();
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
            mWorkerHandler.post(timeoutRunnable);
        }
        ImageController imgCont = ImageController.getInstance();
        if( null == imgCont){
            HmiLog.logDebug(TAG, "imageController is null at startCoreImagesObserve");
            return;
        }
        imgCont.addListener(this);
    }

    /**
     * Removes the pending check before quitting the worker. Requests already in processingList are
     * kept.
     */
    public void stopObserving() {
        if (mWorkerThread != null) {
            mWorkerHandler.removeCallbacks(timeoutRunnable);
            mWorkerThread.quitSafely();
            mWorkerThread = null;
            mWorkerHandler = null;
        }
        ImageController imgCont = ImageController.getInstance();
        if( null == imgCont){
            HmiLog.logDebug(TAG, "imageController is null at stopCoreImagesObserve");
            return;
        }
        imgCont.removeListener(this);

    }

    /**
     * Reads mWorkerHandler into a local each run and stops rescheduling once stopObserving has
     * cleared it.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeouts();
            Handler workerHandler = mWorkerHandler;
            if (workerHandler != null) {
                workerHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onGetCoreImageFinished(int requestID, int resultCode, ImgPictInfo result, String origFilePath) {
        // An invalid image is not cached but is still passed to listeners. The finished request
        // frees room, so startNextQueued may start one waiting request.
        mainHandler.post(() -> {
            HmiLog.traceIn(requestID, resultCode, origFilePath, result);
            if (ImageType.IMGTYPE_INVALID != result.getType()) {
                imageCache.putImage(origFilePath, result);
            }
            notifySingleResult(requestID, resultCode, origFilePath, result);
            startNextQueued();
            HmiLog.traceOut();
        });
    }

    @Override
    public void onGetCoreImagesFinished(int requestID, int resultCode, ArrayList result, ArrayList origPathList) {
        mainHandler.post(() -> {
            HmiLog.traceIn(requestID, resultCode, origPathList, result);
            // Images and paths are paired by index, so result.get(i) must belong to
            // origPathList.get(i).
            for (int i = 0; i < result.size(); i++) {
                if (((ImgPictInfo) result.get(i)).getType() != ImageType.IMGTYPE_INVALID) {
                    imageCache.putImage((String) origPathList.get(i), (ImgPictInfo) result.get(i));
                }
            }
            notifyMultiResult(requestID, resultCode, origPathList, result);
            startNextQueued();
            HmiLog.traceOut();
        });
    }


    /**
     * SKIPPED_BY_DUPLICATED entries share another request's fetch, so they add nothing. This is
     * called with mLock already held, which works because the lock is reentrant.
     */
    private int countProcessingImages() {
        synchronized (mLock) {
            if (processingList.isEmpty()) return 0;
            int totalCount = 0;
            Iterator<?> iterator = processingList.iterator();

            while (iterator.hasNext()) {
                CoreImageRequest request = (CoreImageRequest) iterator.next();
                if (request.getState() == RequestState.PROCESSING) {
                    totalCount += request.getMissingPaths().size(); // リクエストの画像数を集計
                }
            }
            return totalCount;
        }
    }

    /**
     * Every request carrying requestID, meaning the original and any duplicates that copied its
     * id, gets the same image. Result code -1 reports failure and any other code reports success.
     * Removal happens after the loop over the copy.
     */
    private void notifySingleResult(int requestID, int resultCode, String origPath, ImgPictInfo result) {
        synchronized (mLock) {
            ArrayList snapshot = new ArrayList(processingList);
            ArrayList toRemove = new ArrayList();

            for (Object obj : snapshot) {
                CoreImageRequest req = (CoreImageRequest) obj;
                if (req.requestId == requestID) {
                    if (resultCode == -1) { //NOSONAR: -1 is the error code of core method
                        if (null != req.param.listener) {
                            req.param.listener.notifyGetCoreImageFinished(origPath, result, false);
                        }
                    } else {
                        if (null != req.param.listener) {
                            req.param.listener.notifyGetCoreImageFinished(origPath, result, true);
                        }
                    }
                    toRemove.add(req);
                }
            }

            processingList.removeAll(toRemove);
        }
    }

    /**
     * For each request with this id: code -1 fails it, and a request with any missing path absent
     * from the returned list fails. Otherwise the returned images are stored and the listener gets
     * all paths and images in insertion order, cached ones included. For example, a request for a,
     * b, c with a cached receives [a, b, c] and three images.
     */
    private void notifyMultiResult(int requestID, int resultCode, ArrayList originFilePathList, ArrayList result) {
        synchronized (mLock) {
            ArrayList<CoreImageRequest> snapshot = new ArrayList(processingList);
            ArrayList toRemove = new ArrayList();

            for (CoreImageRequest req : snapshot) {
                if (req.requestId != requestID) {
                    continue;
                }

                if (resultCode == -1) { //NOSONAR: -1 is the error code of core method
                    notifyCoreImagesFailWithError(toRemove, req);
                    continue;
                }

                // The returned paths must include every path still missing for this request, or
                // the request fails. A duplicate may be missing fewer paths than the shared fetch.
                if (!originFilePathList.containsAll(req.getMissingPaths())) {
                    notifyCoreImagesFailWithError(toRemove, req);
                    continue;
                }

                for (int i = 0; i < originFilePathList.size(); i++) {
                    req.putImage((String) originFilePathList.get(i), (ImgPictInfo) result.get(i));
                }

                if (null != req.param.listener) {
                    req.param.listener.notifyGetCoreImagesFinished(new ArrayList(req.fetchedImages.keySet()), new ArrayList(req.fetchedImages.values()), true);
                }

                toRemove.add(req);
            }

            processingList.removeAll(toRemove);
        }
    }

    //NOSONAR: 重複している訳では、IF-else-if文を表しているので
    private void notifyCoreImagesFailWithError(ArrayList toRemove, CoreImageRequest req) {
        // Sends empty lists with failure. Removal is left to the caller, which holds mLock and
        // removes toRemove afterwards.
        if (null != req.param.listener) {
            req.param.listener.notifyGetCoreImagesFinished(new ArrayList(), new ArrayList(), false);
        }
        toRemove.add(req);
    }

    /**
     * A request that fits under the cap starts right away even while others are waiting.
     */
    private void enqueue(CoreImageRequest request) {
        synchronized (mLock) {
            if (countProcessingImages() + request.getMissingPaths().size() <= MAX_CONCURRENT_IMAGE_REQUESTS) {
                startRequest(request);
            } else {
                waitingQueue.add(request);
            }
        }
    }

    /**
     * Only the head is considered; if it does not fit, nothing starts, even when a smaller request
     * behind it would.
     */
    private void startNextQueued() {
        synchronized (mLock) {
            if (waitingQueue.isEmpty()) return;

            CoreImageRequest peek = (CoreImageRequest) waitingQueue.peek();
            if (peek != null && countProcessingImages() + peek.getMissingPaths().size() <= MAX_CONCURRENT_IMAGE_REQUESTS) {
                CoreImageRequest req = (CoreImageRequest) waitingQueue.poll();
                if (req != null) {
                    startRequest(req);
                }
            }
        }
    }

    /**
     * A duplicate joins processingList under the other request's id and timestamp, so it completes
     * and times out with that request. Because it adds no load, the next queued request is tried.
     * Only a request in state NONE becomes PROCESSING.
     */
    private void startRequest(CoreImageRequest request) {
        synchronized (mLock) {
            if ( null == imageController) {
                return;
            }
            CoreImageRequest duplicate = findDuplicate(request);
            if (null != duplicate) {
                request.setState(RequestState.SKIPPED_BY_DUPLICATED);
                request.setRequestId(duplicate.getRequestId());
                request.setTimestamp(duplicate.getTimestamp());
                processingList.add(request);
                //エンキューするたびに、startNextQueued()する
                startNextQueued();
                return;
            }

            if (request.state == RequestState.NONE) { //NOSONAR: CoreImagesManagerのprivateネストクラスないで、NONE状態だけ必要
                request.setState(RequestState.PROCESSING);
            }

            int requestId = imageController.getCoreImagesAsync(request.getMissingPaths(), request.param.getEnabled());
            request.setTimestamp(System.currentTimeMillis());
            request.setRequestId(requestId);
            processingList.add(request);
        }
    }

    /**
     * Matches only PROCESSING requests by the hash code of the full requested path list, so a
     * duplicate always points at a request that actually fetches.
     */
    private CoreImageRequest findDuplicate(CoreImageRequest newRequest){
        synchronized (mLock) {
            Iterator<?> iterator = processingList.iterator();

            while(iterator.hasNext()) {
                CoreImageRequest request = (CoreImageRequest) iterator.next();
                if (request.getState() == RequestState.PROCESSING && newRequest.getRequestedPaths().hashCode() == (request.getRequestedPaths().hashCode())) { //NOSONAR: ArrayListのRequestedPathsのハッシュコードの比較を行うため、hashcode()を使う
                    return request;
                }
            }

            return null;
        }
    }

    /**
     * Drops all tracking without notifying listeners. Later results find no matching request.
     */
    public void clearAll() {
        synchronized (mLock) {
            processingList.clear();
            waitingQueue.clear();
        }
    }
    /**
     * Expired requests are first removed through the iterator, then handled. One with retryCount 0
     * is reset and enqueued again, getting a fresh id and timestamp. On a second expiry the
     * timeout is reported.
     */
    private void checkTimeouts() {
        synchronized (mLock) {
            ArrayList toRemove = new ArrayList();
            long now = System.currentTimeMillis();
            Iterator iterator = processingList.iterator();

            while(iterator.hasNext()){
                CoreImageRequest request = (CoreImageRequest)iterator.next();
                if (now - request.timestamp >= REQUEST_TIMEOUT_MS) {
                    toRemove.add(request);
                    iterator.remove();
                }
            }

            for (Object obj : toRemove) {
                CoreImageRequest req = (CoreImageRequest) obj;

                if (req.retryCount < 1) {
                    req.reset();   // retry
                    enqueue(req);  // use queue
                } else {
                    notifyTimeout(req);
                }
            }
        }
    }
    /**
     * Single-image requests get an invalid placeholder image with failure. Other requests get
     * empty lists, and only when enabled is true.
     */
    private void notifyTimeout(CoreImageRequest request) {
        mainHandler.post(() -> {
            GetCoreImagesParam param = request.param;
            if (request.isSingleImageRequest()) {
                GetCoreImagesParam.OnGetCoreEventListener listener = param.listener;
                if (null != listener) {
                    listener.notifyGetCoreImageFinished(
                        param.getImages().get(0),
                        new ImgPictInfo(ImageType.IMGTYPE_INVALID, -1, -1, DayNightMode.DAYNIGHTMODE_DAY, new byte[0]),
                        false);
                }
            } else {
                if (param.getEnabled()) {
                    GetCoreImagesParam.OnGetCoreEventListener listener = param.listener;
                    if (null != listener) {
                        listener.notifyGetCoreImagesFinished(new ArrayList(), new ArrayList(), false);
                    }
                }
            }
        });
    }
    /**
     * fetchedImages maps each requested path to its image or null, in request order. requestId,
     * timestamp and state are set by startRequest, and retryCount limits checkTimeouts to one
     * retry.
     */
    public static class CoreImageRequest {
        private final GetCoreImagesParam param; //NOSONAR: 可変参照を他のクラスに渡していない
        private long timestamp;
        private int requestId;
        private RequestState state;
        private final Map fetchedImages;
        private int retryCount;
        public CoreImageRequest(GetCoreImagesParam param){
            this.param = param;
            requestId = -1;
            state = RequestState.NONE;
            fetchedImages = new LinkedHashMap();
            retryCount = 0;
        }
        boolean isSingleImageRequest() {
            return !param.getEnabled() && param.getImages().size() == 1;
        }
        /**
         * fetchedImages is kept, so a retry fetches only paths still missing.
         */
        void reset(){
            requestId = -1;
            state = RequestState.NONE;
            retryCount++;
        }
        void putImage(String path, ImgPictInfo img){
            fetchedImages.put(path,img);
        }
        int getImageCount() { return param.getImages().size(); }
        int getRequestId() { return requestId; }
        long getTimestamp() { return timestamp; }
        RequestState getState() { return state; }
        ArrayList getRequestedPaths() { return param.getImages(); }
        /**
         * Rebuilt on every call from entries with null values, so it shrinks as putImage fills
         * paths.
         */
        ArrayList getMissingPaths() {
            ArrayList<String> missingPaths = new ArrayList();
            for (Object entry : fetchedImages.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (null == e.getValue()) {
                    missingPaths.add((String)e.getKey());
                }
            }
            return missingPaths;
        }
        void setState(RequestState state) { this.state = state; }
        void setRequestId(int requestId){ this.requestId = requestId; }
        void setTimestamp(long timestamp){ this.timestamp = timestamp; }
    }

    private enum RequestState{
        //- NONE : 初期値
        //- SKIPPED_BY_DUPLICATED : リクエストが重複したので処理をスキップ
        //- PROCESSING : リクエスト済みで結果待機状態
        NONE, SKIPPED_BY_DUPLICATED, PROCESSING
    }
}
