/*
 * Tests CoreImagesManager, which takes requests for images by path, fetches the paths ImageCache
 * lacks through ImageController, and answers each requester's listener. The manager, the cache and
 * the engine are all singletons, so each test resets all three and starts observing before any
 * request. An ImageEventListener added to ImageController records the paths of every fetch, and
 * the test listener records every answer as keys:result.
 */
package jp.co.ralmetro.hmi.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.ImageEventListener;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;
import naviengine.NaviEngine;

/**
 * Core images for the map and lists are fetched from the engine (whose stand-in has none and
 * answers so): waiters for the same paths share one fetch, and a failed one answers each of them
 * and caches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreImagesManagerTest {

    /**
     * Entries look like "[]:false": the keys answered, then whether the request succeeded.
     */
    private final List<String> results = new ArrayList<>();

    private final GetCoreImagesParam.OnGetCoreEventListener listener =
            new GetCoreImagesParam.OnGetCoreEventListener() {
                @Override
                public void notifyGetCoreImageFinished(String keyName, ImgPictInfo info, boolean result) {
                    results.add(keyName + ":" + result);
                }

                @Override
                public void notifyGetCoreImagesFinished(ArrayList<String> keyNames,
                                                        ArrayList<ImgPictInfo> images, boolean result) {
                    results.add(keyNames + ":" + result);
                }
            };

    @Before
    public void freshManager() {
        NaviEngine.reset();
        ImageCache.getInstance().clearCache();
        // Clearing the static mInstance makes getInstance build a new manager, with no pending
        // requests carried over from an earlier test.
        ReflectionHelpers.setStaticField(CoreImagesManager.class, "mInstance", null);
        // Observing starts before any request is made; stop() ends it after each test so this
        // manager does not keep observing into the next one.
        CoreImagesManager.getInstance().startObserving();
    }

    @After
    public void stop() {
        CoreImagesManager.getInstance().stopObserving();
    }

    /**
     * Wraps the paths in the ArrayList that GetCoreImagesParam takes, with the flag set to true
     * for every request in these tests.
     */
    private static GetCoreImagesParam param(GetCoreImagesParam.OnGetCoreEventListener l, String... paths) {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, paths);
        return new GetCoreImagesParam(list, true, l);
    }

    @Test
    public void waitersForTheSamePathsShareOneFetchWhoseFailureAnswersEachAndCachesNothing() {
        List<ArrayList<String>> fetches = new ArrayList<>();
        ImageController.getInstance().addListener(new ImageEventListener() {
            @Override
            public void onGetCoreImagesFinished(int requestId, int resultCode, ArrayList<ImgPictInfo> images, ArrayList<String> paths) {
                fetches.add(paths);
            }
        });
        CoreImagesManager.getInstance().requestCoreImages(param(listener, "icon/b.png", "icon/c.png"));
        // the same paths again while the first fetch runs: answered by that fetch
        CoreImagesManager.getInstance().requestCoreImages(param(listener, "icon/b.png", "icon/c.png"));
        // Nothing is answered synchronously. The fetch completes only when the main looper runs,
        // which lets the second identical request join the first while it is still pending.
        assertEquals(0, results.size());

        shadowOf(Looper.getMainLooper()).idle();

        // Two requests made one fetch, with the paths in request order.
        assertEquals(List.of(List.of("icon/b.png", "icon/c.png")), fetches);
        // Both requesters get an answer, each with an empty key list and false, and the failed
        // fetch leaves icon/b.png out of the cache.
        assertEquals(List.of("[]:false", "[]:false"), results);
        assertNull(ImageCache.getInstance().getImage("icon/b.png"));
    }

    @Test
    public void aBatchOfMoreThanSixtyPathsMostlyCachedFetchesOnlyTheMissingOne() {
        List<ArrayList<String>> fetches = new ArrayList<>();
        ImageController.getInstance().addListener(new ImageEventListener() {
            @Override
            public void onGetCoreImagesFinished(int requestId, int resultCode, ArrayList<ImgPictInfo> images, ArrayList<String> paths) {
                fetches.add(paths);
            }
        });
        String[] paths = new String[61];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "icon/" + i + ".png";
            if (i < 60) {
                // Paths 0 to 59 are cached beforehand as 1×1 PNGs of one byte each, so only
                // icon/60.png is missing.
                ImageCache.getInstance().putImage(paths[i],
                        new ImgPictInfo(ImageType.IMGTYPE_PNG, 1, 1, DayNightMode.DAYNIGHTMODE_DAY, new byte[1]));
            }
        }
        // 61 paths, 60 of them cached: one image to fetch, well under the 60 in flight
        CoreImagesManager.getInstance().requestCoreImages(param(listener, paths));

        shadowOf(Looper.getMainLooper()).idle();

        // Only the uncached path is sent; none of the 60 cached paths appears in a fetch.
        assertEquals(List.of(List.of("icon/60.png")), fetches);
        // The whole batch gets a single answer, and it is false because its one fetch failed, even
        // though 60 of the images were cached.
        assertEquals(List.of("[]:false"), results);
    }
}
