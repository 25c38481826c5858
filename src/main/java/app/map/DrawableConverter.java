/*
 * Fetches a core image for an ID and a day/night mode as a Drawable, going through DrawableCache.
 * On a cache miss it asks EventManager for the image list and caches the first image whose status
 * equals the requested mode, then returns it from the cache. The uncached fallback applies only
 * when no image matches.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;

public abstract class DrawableConverter {
    private static final String TAG = "j.o";

    /**
     * The cache is fetched on each call, so after DrawableCache.clear the fresh instance is used.
     */
    public static Drawable getDrawable(Context context, String strID, DayNightMode dayNight, String ver) {
        Drawable drawable;
        DrawableCache imageCashManager = DrawableCache.getInstance();
        // The version is appended to the ID to form the name. For example, strID "arrow", ver "2"
        // and a mode with ordinal 1 give the key "arrow2#1", so each version is cached separately.
        if (!imageCashManager.contains(strID + ver, dayNight.ordinal())) {
            ArrayList<ImgPictInfo> imageList = EventManager.getInstance().requestGetCoreImageResource(dayNight, strID);
            // A null or empty list falls through to the final lookup, which then returns whatever
            // the cache holds for the key, or null if nothing.
            if (imageList != null) {
                if (!imageList.isEmpty()) {
                    boolean findDarken = false;
                    for (ImgPictInfo info : imageList) {
                        DayNightMode status = info.getStatus();
                        if (status.equals(dayNight)) {
                            findDarken = true;
                            HmiLog.logDebug(TAG, "convertCoreImageToDrawable : addCacheResource");
                            imageCashManager.addDrawable(context.getResources(), strID + ver, dayNight.ordinal(), info, ver);
                            break;
                        }
                    }

                    // no image for the requested mode: convert the first one without caching it
                    if (!findDarken) {
                        Iterator<ImgPictInfo> iterator = imageList.iterator();
                        if (iterator.hasNext()) {
                            ImgPictInfo info = iterator.next();
                            Bitmap bitmap = ImageBitmapUtils.decodeBitmap(info, ver);
                            if (bitmap != null) {
                                drawable = new BitmapDrawable(context.getResources(), bitmap);
                                return drawable;
                            }

                            // A failed decode of the first image returns null.
                            return null;
                        }
                    }
                } else {
                    HmiLog.logWarn(TAG, "convertCoreImageToDrawable : empty!!");
                }
            }
        } else {
            HmiLog.logDebug(TAG, "convertCoreImageToDrawable : has cash");
        }

        // After a matching image was cached above, this lookup returns it.
        drawable = imageCashManager.getDrawable(strID + ver, dayNight.ordinal());
        return drawable;
    }
}
