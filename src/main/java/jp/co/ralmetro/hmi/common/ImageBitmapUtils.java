/*
 * Turns image data into Android Bitmaps and straightens photos by their Exif orientation. Raw
 * RGB565, RGB888 and RGBA8888 buffers are unpacked pixel by pixel and tinted by a colour given as
 * a string; loadBitmap supplies the brand white as that colour. PNG, BMP and JPG bytes are passed
 * to BitmapFactory. correctBitmapOrientation reads the rotation from the image URI and, for 90,
 * 180 or 270 degrees, replaces the bitmap with a rotated copy.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ImgPictInfo;

/**
 * ImgPictInfoからBitmapを作成し、Exifに従って向きを補正する。
 */
public abstract class ImageBitmapUtils {
    /**
     * ブランド白色を既定色としてImgPictInfoからBitmapを作成する。
     * @param imgPictInfo 表示対象の画像情報
     * @return ImgPictInfoから作成したBitmap
     */
    public static final Bitmap loadBitmap(ImgPictInfo imgPictInfo) {
        Context context = EventManager.getInstance().getContext();
        // The mask drops the colour's alpha and the format puts FF back, so the tint is always
        // opaque; for example, 0x80F0F0F0 becomes "#FFF0F0F0".
        int color = context.getResources().getColor(R.color.nav_hmi_brand_white, context.getTheme()) & 0xFFFFFF;
        String colorStr = String.format("#FF%06X", color);
        return decodeBitmap(imgPictInfo, colorStr);
    }

    /**
     * ImgPictInfoに従いフォーマットを解釈してBitmapを作成する。
     * @param imgPictInfo 変換対象のImgPictInfo
     * @param colorStr 各画素に適用する色
     * @return ImgPictInfoから作成したBitmap
     */
    public static final Bitmap decodeBitmap(ImgPictInfo imgPictInfo, String colorStr) {
        Bitmap bitmap = null;

        // Types not listed in either group leave bitmap null, so callers get null for them.
        switch (imgPictInfo.getType()) {
            case IMGTYPE_RGB565:
            case IMGTYPE_RGB888:
            case IMGTYPE_RGBA8888: {
                int redIndex = 0;
                int greenndex = 1;
                int blueIndex = 2;
                int alpfhaIndex = -1;
                int step = 0;
                android.graphics.Bitmap.Config config = null;
                switch (imgPictInfo.getType()) {
                    case IMGTYPE_RGB565:
                        // two bytes per pixel, unpacked in the loop below
                        step = 2;
                        config = android.graphics.Bitmap.Config.RGB_565;
                        break;
                    case IMGTYPE_RGB888:
                        step = 3;
                        config = Bitmap.Config.ARGB_8888;
                        break;
                    case IMGTYPE_RGBA8888:
                        step = 4;
                        alpfhaIndex = 3;
                        config = Bitmap.Config.ARGB_8888;
                        break;
                    default:
                        step = 0;
                        config = Bitmap.Config.ARGB_8888;
                        blueIndex = -1;
                        greenndex = -1;
                        redIndex = -1;
                        break;
                }
                // values packs the tint as ARGB. Each channel is ANDed with the source channel
                // below, so white (all FF) keeps the source colours and other tints mask bits out;
                // for example, #FF00FF00 keeps only green.
                int values = Color.parseColor(colorStr);
                bitmap = Bitmap.createBitmap(imgPictInfo.getWidth(), imgPictInfo.getHeight(), config);
                byte[] imgdata = imgPictInfo.getImgdata();
                int imgSize = imgdata.length;
                // pixels is sized from the declared width and height. Any part the data does not
                // fill stays 0, which is transparent black.
                int totalSize = imgPictInfo.getWidth() * imgPictInfo.getHeight();
                int[] pixels = new int[totalSize];
                if (0 < step) {
                    // i walks bytes in steps of the pixel size, and size counts pixels; for
                    // example, in RGB888 the third pixel starts at byte 6.
                    for(int i = 0, size = 0; i < imgSize; i = i + step, size = size + 1) {
                        if(size >= totalSize) {
                            // 念のため、totalSizeのサイズ以上にアクセスしないよう、規定サイズ超過時は処理しない
                            break;
                        }
                        // アルファ値を持たないフォーマットでは指定色のアルファ値を用いる
                        int alpha = (alpfhaIndex < 0) ? (values >> 24 & 0xff)
                                : (imgdata[i + alpfhaIndex] & (values >> 24 & 0xff));
                        int red, green, blue;
                        if (step == 2) {
                            // RGB565, low byte first
                            int rgb565 = (imgdata[i] & 0xff) | ((imgdata[i + 1] & 0xff) << 8);
                            red = (rgb565 >> 11) & 0x1f;
                            green = (rgb565 >> 5) & 0x3f;
                            blue = rgb565 & 0x1f;
                            // Scaling to 8 bits repeats the top bits in the low bits so full scale
                            // reaches 255. For example, red 0x1F becomes (0x1F<<3)|(0x1F>>2) =
                            // 248|7 = 255, and 0 stays 0.
                            red = (red << 3) | (red >> 2);
                            green = (green << 2) | (green >> 4);
                            blue = (blue << 3) | (blue >> 2);
                        } else {
                            // Java bytes are signed, but the AND with the tint's 0xff-masked
                            // channel below drops the sign extension; for example, byte 0xC8 read
                            // as -56 still yields 200.
                            red = imgdata[i + redIndex];
                            green = imgdata[i + greenndex];
                            blue = imgdata[i + blueIndex];
                        }
                        // For RGBA8888 the source alpha is ANDed with the tint's alpha (always FF
                        // from loadBitmap), so an opaque tint keeps the source alpha.
                        int alph = Color.argb(alpha, red & (values >> 16) & 0xff,
                                green & (values >> 8) & 0xff, blue  & values & 0xff);
                        pixels[size] = alph;
                    }
                }
                // The stride equals the width, so pixels are laid out row by row from the
                // top-left.
                bitmap.setPixels(pixels, 0, imgPictInfo.getWidth(), 0, 0, imgPictInfo.getWidth(), imgPictInfo.getHeight());
                break;
            }
            case IMGTYPE_PNG:
            case IMGTYPE_BMP:
            case IMGTYPE_JPG:
                {
                byte[] value = imgPictInfo.getImgdata();
                // decodeByteArray returns null for bytes it cannot decode, and that null is
                // returned as is.
                bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                break;
            }
        }
        return bitmap;
    }

    /**
     * ExifによるBitmap補正処理。
     * @param bitmap 補正対象
     * @param context コンテキスト
     * @param uri 画像URI
     * @return 補正後画像
     */
    public  static Bitmap correctBitmapOrientation(final Bitmap bitmap, final Context context, final Uri uri) {
        int result = getExifOrientation(context, uri);
        // getExifOrientation returns 0 for normal, unrecognised or unreadable images, so those
        // come back as the same Bitmap object, not recycled.
        if (result == 90 || result == 180 || result == 270) {
            return  rotateBitmap(bitmap, result);
        }
        return bitmap;
    }

    /**
     * Exif情報より回転角度の取得処理。
     * @param context コンテキスト
     * @param uri 画像URI
     * @return 回転角度
     */
    public static int getExifOrientation(final Context context, final Uri uri) {
        try {
            // The ExifInterface file-descriptor constructor needs Android N (API 24). Older
            // versions skip reading and report 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // try-with-resources closes the descriptor whichever branch returns.
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                    FileDescriptor filedesciptor = pfd.getFileDescriptor();
                    ExifInterface exif = new ExifInterface(filedesciptor);
                    // Flip and transpose orientations match none of the branches and fall through
                    // to 0.
                    int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        return 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        return 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        return 270;
                    }
                }
            }
        } catch (Exception e) {
            // A missing file, a permission error or unreadable Exif data is logged at debug level
            // and treated as no rotation.
            HmiLog.logDebug(ImageBitmapUtils.class.getName(), "Exception thrown at getExifOrientation", e);
        }
        return 0;
    }

    /**
     * 回転角度による回転処理。
     * @param bitmap 回転対象
     * @param rotate 回転角度
     * @return 回転処理後のBitmap
     */
    private static Bitmap rotateBitmap(final Bitmap bitmap, int rotate) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // For 90 and 270 the matrix swaps width and height in the result; the last argument turns
        // on filtering.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so after a rotation the caller must use only the returned bitmap.
        bitmap.recycle();
        return resultBitmap;
    }
}
