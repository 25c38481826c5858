/*
 * Displays a core image decoded with a background color string, taken either straight from an
 * ImgPictInfo or requested by URI from CoreImagesManager. Each constructor sets that color from a
 * resource. setCoreImageArgb replaces it and must be called before the image is set, because
 * decoding reads the color at that moment. For URI requests, only the reply for the most recent
 * URI is drawn.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;
import jp.co.ralmetro.hmi.event.CoreImagesManager;
import jp.co.ralmetro.hmi.event.GetCoreImagesParam;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;

/**
 * コアイメージを表示するコンポーネント
 */
public class CoreImageView extends AppCompatImageView {

    /**
     * The most recent URI passed to setCoreImageUri; replies for any other URI are ignored.
     */
    private String imageUri;
    private final Context context;
    private String coreImageArgb;

    /**
     * コンストラクタ
     *
     * @param context  画面コンテキスト
     */
    public CoreImageView(final Context context) {
        super(context);
        // Forces the alpha to FF and keeps the six RGB hex digits. For example, a color 0x80123456
        // becomes 0x123456 after the mask and is formatted as #FF123456.
        coreImageArgb = String.format("#FF%06X", context.getResources().getColor(R.color.nav_hmi_core_image_view_default_argb, context.getTheme()) & 0x00ffffff);
        this.context = context;
    }

    /**
     * コアイメージ描画用argb形式の背景色を設定
     * setCoreImageFromImgPictInfoまたはsetCoreImageUriメソッド前にセットすること
     *
     * @param argb ARGB背景色
     */
    public void setCoreImageArgb(final String argb) {
        this.coreImageArgb = argb;
    }

    /**
     * ImgPictInfoからCoreImageをセットする
     * 本メソッドで背景色を設定する場合はsetCoreImageArgb、setCoreImageFromImgPictInfoの順にコールすること
     * ※デフォルトの背景色はコンストラクタで設定済み
     *
     * @param imgPictInfo 表示するコアイメージ
     */
    public void setCoreImageFromImgPictInfo(final ImgPictInfo imgPictInfo) {
        // Decoded right away with the current color; a null result keeps the previous drawable.
        final Bitmap bitmap = ImageBitmapUtils.decodeBitmap(imgPictInfo, coreImageArgb);
        if (null != bitmap) {
            setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * CoreImagUriからCoreImageをセットする
     * 本メソッドで背景色を設定する場合はsetCoreImageArgb、setCoreImageUriの順にコールすること
     * ※デフォルトの背景色はコンストラクタで設定済み
     *
     * @param imageUri 表示するコアイメージのURI
     */
    public void setCoreImageUri(final String imageUri) {
        this.imageUri = imageUri;
        final ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUri);
        CoreImagesManager.getInstance().requestCoreImages(
                new GetCoreImagesParam(imageList, false, new GetCoreImagesParam.OnGetCoreEventListener() {

                    // The batch result is not used, since this request names a single URI.
                    @Override
                    public void notifyGetCoreImagesFinished(final ArrayList imageUriList, final ArrayList getCoreImages, final boolean success) {
                    }

                    @Override
                    public void notifyGetCoreImageFinished(String imageUri, ImgPictInfo imgPictInfo, boolean success) {
                        // Drops replies from earlier calls that finish after a newer URI was set,
                        // so an older image never replaces the current one.
                        if (!CoreImageView.this.imageUri.equals(imageUri)) {
                            return;
                        }
                        // Unsuccessful or invalid replies leave the current drawable in place.
                        if (!success) {
                            return;
                        }
                        if (imgPictInfo.getType() == ImageType.IMGTYPE_INVALID) {
                            return;
                        }

                        // Uses coreImageArgb as it is when the reply arrives, not as it was when
                        // the request was made.
                        final Bitmap bitmap = ImageBitmapUtils.decodeBitmap(imgPictInfo, coreImageArgb);
                        if (null != bitmap) {
                            final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            setImageDrawable(bitmapDrawable);
                        }
                    }
                })
        );
    }

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public CoreImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        coreImageArgb = String.format("#FF%06X", context.getResources().getColor(R.color.nav_hmi_core_image_view_default_argb, context.getTheme()) & 0x00ffffff);
        this.context = context;
    }

    /**
     * コンストラクタ
     *
     * @param context           画面コンテキスト
     * @param attrs             呼び出し元layoutに指定されている属性
     * @param defStyleAttribute スタイル設定
     */
    public CoreImageView(final Context context, final AttributeSet attrs, final int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
        coreImageArgb = String.format("#FF%06X", context.getResources().getColor(R.color.nav_hmi_core_image_view_default_argb, context.getTheme()) & 0x00ffffff);
        this.context = context;
    }
}
