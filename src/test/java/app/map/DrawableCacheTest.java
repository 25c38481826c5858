/*
 * Robolectric tests of DrawableCache and ImageBitmapUtils.decodeBitmap. An ImgPictInfo picture in
 * RGBA8888, RGB565 or RGB888 is decoded into a bitmap, masked by a colour string, and stored in
 * the singleton cache under a name and a number. tearDown clears the singleton so no entry carries
 * into the next test.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;

/** The head-unit icon path: an engine picture is turned into a drawable and kept per name and type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableCacheTest {
    /**
     * Resources from the Robolectric application, passed to addDrawable to build the drawables.
     */
    private final Resources res = ApplicationProvider.getApplicationContext().getResources();

    @After
    public void tearDown() {
        DrawableCache.getInstance().clear();
    }

    @Test
    public void enginePictureIsConvertedMaskedByColourAndCachedPerType() {
        // two RGBA pixels: opaque red, half-transparent green
        byte[] rgba = {(byte) 0xff, 0, 0, (byte) 0xff, 0, (byte) 0xff, 0, (byte) 0x80};
        // Width 2 and height 1 match the eight bytes at four a pixel.
        ImgPictInfo pict = new ImgPictInfo(ImageType.IMGTYPE_RGBA8888, 2, 1, DayNightMode.DAYNIGHTMODE_DAY, rgba);
        DrawableCache cache = DrawableCache.getInstance();

        // An opaque white mask leaves every channel as it is, as the next asserts show.
        cache.addDrawable(res, "lane", 1, pict, "#FFFFFFFF");

        assertTrue(cache.contains("lane", 1));
        // Entries are keyed by both name and number, so another number under the same name is
        // absent.
        assertFalse(cache.contains("lane", 2));
        Bitmap bmp = ((BitmapDrawable) cache.getDrawable("lane", 1)).getBitmap();
        assertEquals(Color.argb(0xff, 0xff, 0, 0), bmp.getPixel(0, 0));
        // The half alpha survives the conversion instead of being forced opaque.
        assertEquals(Color.argb(0x80, 0, 0xff, 0), bmp.getPixel(1, 0));

        // the colour masks every channel: a red-only colour drops the green pixel's colour
        cache.addDrawable(res, "lane", 1, pict, "#FF0000");
        // Adding under the same name and number replaces the entry, since this fetch returns the
        // newly masked bitmap.
        Bitmap masked = ((BitmapDrawable) cache.getDrawable("lane", 1)).getBitmap();
        // The six-digit red colour keeps red and alpha but zeroes green, so the green pixel keeps
        // only its alpha.
        assertEquals(Color.argb(0x80, 0, 0, 0), masked.getPixel(1, 0));
    }

    @Test
    public void sixteenBitPicturesTakeTwoBytesAPixel() {
        // two RGB565 pixels, low byte first: red, blue
        byte[] rgb565 = {0x00, (byte) 0xf8, 0x1f, 0x00};
        ImgPictInfo pict = new ImgPictInfo(ImageType.IMGTYPE_RGB565, 2, 1, DayNightMode.DAYNIGHTMODE_DAY, rgb565);

        DrawableCache.getInstance().addDrawable(res, "lane", 1, pict, "#FFFFFFFF");

        Bitmap bmp = ((BitmapDrawable) DrawableCache.getInstance().getDrawable("lane", 1)).getBitmap();
        // Each two-byte pair becomes an exact opaque colour.
        assertEquals(Color.RED, bmp.getPixel(0, 0));
        assertEquals(Color.BLUE, bmp.getPixel(1, 0));
    }

    @Test
    public void threeBytePicturesTakeTheColoursAlphaAndClearEmptiesTheCache() {
        byte[] rgb = {0x10, 0x20, 0x30};
        ImgPictInfo pict = new ImgPictInfo(ImageType.IMGTYPE_RGB888, 1, 1, DayNightMode.DAYNIGHTMODE_NIGHT, rgb);

        // decodeBitmap is called directly here, without going through the cache.
        Bitmap bmp = ImageBitmapUtils.decodeBitmap(pict, "#FFFFFFFF");
        assertEquals(Color.argb(0xff, 0x10, 0x20, 0x30), bmp.getPixel(0, 0));
        // An invalid image type yields null instead of a bitmap.
        assertNull(ImageBitmapUtils.decodeBitmap(
                new ImgPictInfo(ImageType.IMGTYPE_INVALID, 1, 1, DayNightMode.DAYNIGHTMODE_DAY, rgb), "#FFFFFFFF"));

        DrawableCache.getInstance().addDrawable(res, "arrow", 0, pict, "#FFFFFFFF");
        DrawableCache.getInstance().clear();
        // After clear() nothing is found under the earlier name and number.
        assertNull(DrawableCache.getInstance().getDrawable("arrow", 0));
    }

    @Test
    public void aCacheHeldAcrossAClearStillConverts() {
        // a converter holds the cache while another caller clears it
        ImgPictInfo pict = new ImgPictInfo(ImageType.IMGTYPE_RGB888, 1, 1, DayNightMode.DAYNIGHTMODE_DAY, new byte[]{1, 2, 3});
        // After clear(), getInstance() hands out an instance other than this held one, as the last
        // assert shows.
        DrawableCache held = DrawableCache.getInstance();
        DrawableCache.getInstance().clear();

        // The held instance still takes and converts the picture after the clear.
        held.addDrawable(res, "arrow", 0, pict, "#FFFFFFFF");

        assertNotNull(held.getDrawable("arrow", 0));
        // The instance now returned by getInstance() does not see what was added to the held one.
        assertFalse(DrawableCache.getInstance().contains("arrow", 0));
    }
}
