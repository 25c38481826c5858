/*
 * Turns an ImgPictInfo picture into an Android Bitmap. BMP, JPG and PNG bytes go straight to
 * BitmapFactory. Raw RGB565, RGB888 and RGBA8888 buffers are unpacked pixel by pixel, and each
 * channel is masked with a colour given by the caller. Any other type yields null.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;

/**
 * 画像形式コンバータクラス
 */
public abstract class BitmapConverter {
    /**
     * ImgPictInfoクラスからのビットマップ変換処理
     *
     * @param data 変換対象
     * @param color カラーコード "#AAB9C0"などで指定する
     * @returns Bitmap 生成結果
     */
    public static final Bitmap toBitmap(final ImgPictInfo data, final String color) {

        Bitmap bitmap;

        // The type chooses the decoder. The raw types take their size from the data's width and
        // height, while the encoded types carry their own size. BitmapFactory returns null for
        // bytes it cannot decode.
        switch (data.getType()) {
            case IMGTYPE_RGB565:
            case IMGTYPE_RGB888:
            case IMGTYPE_RGBA8888:
                bitmap = transformRGBBitmap(data, color);
                break;
            case IMGTYPE_BMP:
            case IMGTYPE_JPG:
            case IMGTYPE_PNG:
                byte[] imgdata = data.getImgdata();
                bitmap = BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length);
                break;
            default:
                bitmap = null;
                break;

        }
        return bitmap;
    }

    /**
     * RGB565 keeps its 16-bit layout. The 24-bit and 32-bit types both map to ARGB_8888, because
     * Bitmap has no 24-bit config.
     */
    private static Bitmap.Config getBitmapConfig(ImageType imageType) {
        switch (imageType) {
            case IMGTYPE_RGB565:
                return Bitmap.Config.RGB_565;
            case IMGTYPE_RGB888:
            case IMGTYPE_RGBA8888:
                return Bitmap.Config.ARGB_8888;
            default:
                return Bitmap.Config.ARGB_8888;
        }
    }

    private static Bitmap transformRGBBitmap(final ImgPictInfo data, final String color) {
        // byte offsets of each channel inside one pixel, and bytes per pixel
        int red = 0, green = 1, blue = 2, opaque = -1;
        int length = 3;
        Bitmap.Config config = getBitmapConfig(data.getType());

        switch (data.getType()) {
            case IMGTYPE_RGBA8888:
                length = 4;
                opaque = 3;
                break;

            case IMGTYPE_RGB565:
                // two bytes per pixel, unpacked in the loop below
                length = 2;
                break;
            case IMGTYPE_RGB888:
                break;

            default:
                length = 0;
                red = -1;
                green = -1;
                blue = -1;
                break;
        }
        // parseColor gives an ARGB int, and each pixel channel is ANDed with the matching channel
        // of it. "#FFFFFF" gets alpha 0xFF when no alpha is written, so it leaves pixels
        // unchanged. "#FF0000" keeps only red.
        int colorCode = Color.parseColor(color);
        final int bitmapColor = colorCode;
        Bitmap bmp = Bitmap.createBitmap(data.getWidth(), data.getHeight(), config);
        byte rgba[] = data.getImgdata();
        int index = 0;
        int size = 0;
        final int bytePerImage = rgba.length;
        // There is one int per pixel in row order. Entries that the source bytes never reach stay
        // 0.
        int[] pixels = new int[data.getWidth() * (data.getHeight())];

        if (length > 0) {
            while (index < bytePerImage) {
                // stop when every pixel is filled
                if (size >= pixels.length) {
                    break;
                }
                int r, g, b;
                if (length == 2) {
                    // RGB565, low byte first
                    int v = (rgba[index] & 0xff) | ((rgba[index + 1] & 0xff) << 8);
                    r = (v >> 11) & 0x1f;
                    g = (v >> 5) & 0x3f;
                    b = v & 0x1f;
                    // Widens the 5-bit and 6-bit fields to 8 bits by repeating their top bits. r =
                    // 31 gives 248 | 7 = 255, and g = 63 gives 252 | 3 = 255, so full intensity
                    // stays full.
                    r = (r << 3) | (r >> 2);
                    g = (g << 2) | (g >> 4);
                    b = (b << 3) | (b >> 2);
                } else {
                    r = rgba[index + red] & 0xff;
                    g = rgba[index + green] & 0xff;
                    b = rgba[index + blue] & 0xff;
                }
                // Alpha comes from byte 3 for RGBA8888 and is 0xff otherwise, and it is masked
                // like the colour channels.
                pixels[size] = Color.argb((opaque < 0 ? 0xff : rgba[index + opaque] & 0xff) & ((bitmapColor >> 24) & 0xff),
                        r & ((bitmapColor >> 16) & 0xff),
                        g & ((bitmapColor >> 8) & 0xff),
                        b & ((bitmapColor) & 0xff));
                size++;
                index += length;
            }
        }
        bmp.setPixels(pixels, 0, data.getWidth(), 0, 0, data.getWidth(), data.getHeight());
        return bmp;
    }
}
