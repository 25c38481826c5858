/*
 * Keeps up to 300 images keyed by path in one shared map, evicting the least recently used. Every
 * access is guarded by one static lock, and invalid images are never stored.
 */
package jp.co.ralmetro.hmi.event;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;

public class ImageCache {
    private static final int MAX_CACHE_COUNT = 300;

    private static ImageCache mInstance;
    private static final Object lock = new Object();
    /**
     * Uses access order, so get moves an entry to the end, while containsKey alone does not.
     */
    private final LinkedHashMap cache = new LruMap();

    private ImageCache(){ }

    public static synchronized ImageCache getInstance() {
        synchronized(lock){
            if (mInstance == null ) {
                mInstance = new ImageCache();
            }
        }

        return mInstance;
    }

    public ImgPictInfo getImage(String key) {
        synchronized(lock) {
            if (cache.containsKey(key)) {
                return (ImgPictInfo) cache.get(key);
            } else {
                return null;
            }
        }
    }

    /**
     * An IMGTYPE_INVALID image is ignored, so a failed fetch leaves the path uncached and it is
     * requested again.
     */
    public void putImage(String key, ImgPictInfo imgPictInfo){
        synchronized(lock){
            if (ImageType.IMGTYPE_INVALID != imgPictInfo.getType()) {
                cache.put(key, imgPictInfo);
            }
        }
    }

    public void clearCache(){
        HmiLog.traceIn();
        synchronized (lock) {
            cache.clear();
        }
        HmiLog.traceOut();
    }

    /**
     * When a put raises the size to 301, the least recently read or written entry is removed,
     * keeping 300.
     */
    private static class LruMap extends LinkedHashMap {
        public LruMap() {
            super(MAX_CACHE_COUNT, 0.75F, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_CACHE_COUNT;
        }
    }
}
