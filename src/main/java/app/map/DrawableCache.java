/*
 * Caches Drawables decoded from ImgPictInfo images, keyed by picture name and image type, behind a
 * process-wide instance. addDrawable decodes and stores an image, replacing any entry with the
 * same key, and contains and getDrawable look up by that key. clear empties the map and drops the
 * instance, so the next getInstance builds a fresh one. LOCK guards the instance swap, while the
 * synchronized map guards each single map operation.
 */
package app.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;

public class DrawableCache {
    /**
     * Created eagerly; getInstance creates it again after clear.
     */
    private static DrawableCache INSTANCE = new DrawableCache();
    private Map cache;
    private DrawableCache() {
        //init cache
        cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
    }

    private static final Object LOCK = new Object();

    private static void resetInstance() {
        INSTANCE = null;
    }

    public static DrawableCache getInstance() {
        synchronized (LOCK) {
            if ((INSTANCE == null)) {
                //init instance
                INSTANCE = new DrawableCache();
            }
            return INSTANCE;
        }
    }

    /**
     * Builds the key the same way as every other lookup, so a remove here matches what addDrawable
     * stored.
     */
    private void removeEntry(String picName, int imgType) {
        String key = "";
        key = makeKey(picName, imgType);
        cache.remove(key);
    }

    /**
     * After clear, get the cache again through getInstance, which builds a new empty one. The
     * object held before is left with an empty map.
     */
    public void clear() {
        HmiLog.traceIn();
        synchronized (LOCK) {
            cache.clear();
            resetInstance();
        }
        HmiLog.traceOut();
    }

    /**
     * The type is appended to the name after a '#', so "arrow" with type 1 gives the key "arrow#1".
     */
    private String makeKey(String picName, int imgType) {
        return picName + "#" + imgType;
    }

    public void addDrawable(Resources resources, String picName, int imgType, ImgPictInfo pictInfo,
                            String ver) {
        HmiLog.traceIn(resources, picName, imgType, pictInfo, ver);
        // Re-adding the same name and type therefore replaces the earlier drawable.
        if (contains(picName, imgType)) {
            removeEntry(picName, imgType);
        }
        // The image is decoded with the given version before it is wrapped for the resources.
        Bitmap bitmap = ImageBitmapUtils.decodeBitmap(pictInfo, ver);
        String key = "";
        key = makeKey(picName, imgType);
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        cache.put(key, drawable);
        HmiLog.traceOut();
    }

    public boolean contains(String picName, int imgType) {
        HmiLog.traceIn(picName, imgType);
        String key = makeKey(picName, imgType);
        boolean result = cache.containsKey(key);
        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Returns null when no entry exists under the key.
     */
    public Drawable getDrawable(String picName, int imgType) {
        String key = makeKey(picName, imgType);
        return (Drawable) cache.get(key);
    }
}
