/*
 * Adds lane icons as child views: each lane's bit mask is normalized, matched against a list of
 * lane patterns, and turned into up to three stacked ImageViews whose drawables come from two
 * lookup tables. Each lane's icons are tinted with a highlight or normal color, and optional
 * colored separators go before the first lane and after each lane. Adding only appends views, so a
 * new set of lanes needs clearLanes first or it follows the old one.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.BitMaskUtils;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 画像アイコンを表現するビュークラスです.
 *
 */
public class ImageIcons extends LinearLayout {
    /**
     * addLaneIcons uses the index of the first mask here that contains every bit of a lane, so the
     * order of entries decides which one wins.
     */
    private final long[] laneBits = {
            6L, 7L, 12L, 20L, 28L, 192L, 193L, 96L, 320L, 352L,
            15L, 23L, 271L, 225L, 449L, 241L, 239L, 247L, 463L, 511L
    };

    /**
     * Read as iconIndexTable[arrowSet][bitPosition], with 32 rows and bit positions 0 to 8; each
     * value goes to ImageResources.getIconResource.
     */
    private final int[][] iconIndexTable = {
            {1, 3, 2, 4, 5, 6, 8, 7, 17},
            {1, 3, 2, 4, 5, 6, 8, 7, 17},
            {-1, 21, 22, -1, -1, -1, -1, -1, -1},
            {19, 20, 22, -1, -1, -1, -1, -1, -1},
            {-1, -1, 23, 79, 80, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, 28, 29, -1},
            {31, -1, -1, -1, -1, -1, 28, 30, -1},
            {-1, -1, -1, -1, -1, 77, 27, -1, 78},
            {19, 21, 22, 24, 25, -1, -1, -1, -1},
            {31, -1, -1, -1, -1, 26, 28, 29, 73},
            {72, 40, 41, 42, -1, 43, 44, 45, 76},
            {-1, 40, 41, 42, 75, 43, 44, 45, -1},
            {-1, 83, 85, -1, -1, -1, -1, -1, -1},
            {81, 83, 86, -1, -1, -1, -1, -1, -1},
            {-1, -1, 87, 89, 91, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, 97, 99, -1},
            {101, -1, -1, -1, -1, -1, 96, 99, -1},
            {-1, -1, -1, -1, -1, 93, 95, -1, 118},
            {81, 83, 86, 89, 91, -1, -1, -1, -1},
            {101, -1, -1, -1, -1, 93, 96, 99, 118},
            {72, 104, 106, 108, -999, 112, 114, 116, -1},
            {-1, 104, 106, 108, 110, 112, 114, 116, -1},
            {-1, 83, 85, -1, -1, -1, -1, -1, -1},
            {81, 83, 86, -1, -1, -1, -1, -1, -1},
            {-1, -1, 87, 122, 91, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, 97, 99, -1},
            {101, -1, -1, -1, -1, -1, 96, 99, -1},
            {-1, -1, -1, -1, -1, 123, 95, -1, 118},
            {81, 83, 86, 89, 91, -1, -1, -1, -1},
            {101, -1, -1, -1, -1, 93, 96, 99, 118},
            {102, 104, 106, 108, -1, 112, 114, 116, 127},
            {102, 104, 106, 108, 110, 112, 114, 116, 119}
    };

    /**
     * Read as arrowTable[arrowCount - 1][0][laneIndex]: arrow count 1 to 3, only row 0 of the
     * middle level is read, and the lane index comes from laneBits; the result is a row of
     * iconIndexTable.
     */
    private final int[][][] arrowTable = {
            {
                    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0}},
            {
                    {2, 3, 4, 4, 4, 5, 6, 7, 7, 7, 8, 8, 10, 9, 9, 11, 11, 11, 10, 11},
                    {2, 3, 4, 4, 4, 5, 6, 7, 7, 7, 8, 8, 10, 9, 9, 11, 11, 11, 10, 11}},
            {
                    {22, 23, 24, 24, 24, 25, 26, 27, 27, 27, 28, 28, 30, 29, 29, 31, 31, 31, 30, 31},
                    {22, 23, 24, 24, 24, 25, 26, 27, 27, 27, 28, 28, 30, 29, 29, 31, 31, 31, 30, 31}}};


    /**
     * This is the only constructor, so the view can only be created with attributes, such as from
     * a layout.
     */
    public ImageIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * レーン情報を追加します.
     * @param resource レーン情報
     * @param highlights レーン情報ハイライト
     * @param spacerColor スペーサー色
     * @param imageHeight アイコンサイズ
     * @param imageWidth アイコンサイズ
     * @param primaryColor COLOR_PRIMARY
     * @param putColor 固定色
     */
    public void addLaneData(List resource, List highlights, int spacerColor, float imageHeight, float imageWidth, int primaryColor, int putColor) {
        // skipFirstPrimary is false here, so no icon gets the primary background.
        addLaneDataForTheme(resource, highlights, spacerColor, imageHeight, imageWidth, primaryColor,putColor,false);
    }

    /**
     * 外部からレーン情報を追加する、テーマ対応バージョンです.
     *
     * @param resource the Resource
     * @param highlights the Highlights
     * @param spacerColor the Partsspacer color
     * @param imageHeight the ImageHeight
     * @param imageWidth the ImageWidth
     * @param primaryColor the apply primary color
     * @param putColor the color for lanes that are not highlighted
     * @param skipFirstPrimary the skip first primary
     */
    public void addLaneDataForTheme(List resource, List highlights, int spacerColor, float imageHeight, float imageWidth,
                                    int primaryColor, int putColor, boolean skipFirstPrimary) {
        //action resource list items
        if(resource.size() > 0) {
            // With n lanes this adds n+1 separators, and none for an empty list.
            addSpacer(spacerColor, imageHeight, imageWidth);
        }
        for(int i = 0; i < resource.size(); i++ ) {
            HmiLog.logDebug("ImageIcons","addResourceUseLaneData highlightIndex : > i:" + i + " have:" + highlights.get(i));
            // highlights is read at the same index as resource, so it needs at least as many
            // entries.
            addLaneIcons((Integer)resource.get(i), (boolean)highlights.get(i),
                    imageHeight, primaryColor, putColor,skipFirstPrimary);
            addSpacer(spacerColor, imageHeight, imageWidth);
        }
    }

    /**
     * レーン情報をクリアします.
     */
    public void clearLanes() {
        removeAllViews();
    }

    /**
     * @param img レーン
     * @param highlight レーン強調追加情報
     * @param imageSize アイコンサイズ
     * @param primaryColor COLOR_PRIMARY
     * @param putColor 固定色
     * @param skipFirstPrimary the skip first primary
     */
    private void addLaneIcons(long img, boolean highlight, float imageSize, int primaryColor,
                              int putColor, boolean skipFirstPrimary) {
        int laneIndx;
        int arrowSet;
        // Icons are square at imageHeight; imageWidth only sizes separators.
        int iconSize = (int)imageSize;
        LinearLayout.LayoutParams icall = new LinearLayout.LayoutParams(iconSize,iconSize);
        FrameLayout iconlayout = new FrameLayout(getContext());	// create a view for the lane information
        iconlayout.setLayoutParams(icall);
        // The container is added before any icon, so a lane that ends with no positions still
        // leaves an empty square.
        addView(iconlayout);
        // when only one of bit 5 and bit 7 is set, move it to the other bit
        boolean bit5Set = 0 != (img & (0x1L << 5));
        boolean bit7Set = 0 != (img & (0x1L << 7));

        if(bit5Set && !bit7Set) {
            // When only one of bits 5 and 7 is set, it moves to the other: mask 32 becomes 128,
            // and mask 128 becomes 32. If both or neither are set, the mask stays the same.
            img = (img & ~(0x1L << 5) | (0x1L << 7));
        } else if(!bit5Set && bit7Set) {
            img = (img | (0x1L << 5)) & ~(0x1L << 7);
        }

        List poslist = BitMaskUtils.toBitPositions(img);
        if(poslist.size() > 0) {
            boolean removeBit = false;
            // Bits 9 and 10 are removed from both the mask and the list; j-- rechecks the element
            // that slides into the freed slot. For example, mask 516 (bits 2 and 9) becomes 4.
            for(int j = 0; j < poslist.size(); j++) { //bit9 and bit10 removal
                if((long)poslist.get(j) == 9) {
                    img -= (0x1L << 9);
                    removeBit = true;
                }
                if((long)poslist.get(j) == 10) {
                    img -= (0x1L << 10);
                    removeBit = true;
                }
                if(removeBit) {
                    poslist.remove(j--);
                    removeBit = false;
                }
            }
        }

        // first lane pattern that contains all bits of img
        for(laneIndx = 0; laneIndx < laneBits.length; laneIndx++) {
            // A pattern matches when the mask has no bit outside it. Mask 4 matches entry 6 at
            // index 0; mask 12 fails 6 and 7 and matches at index 2.
            if(0L == (~laneBits[laneIndx] & img)) {
                break;
            }
        }
        // If no pattern matches, the index is -1, no arrow set is chosen, and the ImageViews get
        // no image.
        if(laneIndx >= laneBits.length ) laneIndx = -1;
        // The list is trimmed to the first three positions only after matching, so matching still
        // used every bit.
        while(poslist.size() > 3) {
            poslist.remove(poslist.size() - 1);
        }

        if(poslist.size() > 0 && laneIndx >= 0) {
            // For mask 12, the positions are [2, 3] and laneIndx is 2, so arrowTable[1][0][2]
            // gives 4, and the icons come from iconIndexTable[4][2] and [4][3].
            arrowSet = arrowTable[poslist.size() - 1][0][laneIndx];
        } else {
            arrowSet = -1;
            HmiLog.logError("ImageIcons","arrows size is zero at addResourceUseLaneDataImple");
        }

        for(int j = 0;j < poslist.size();j++) {
            FrameLayout.LayoutParams icon = new FrameLayout.LayoutParams(iconSize,iconSize);
            ImageView icimg = new ImageView(getContext());	//create a view for the lane content
            // With skipFirstPrimary on a highlighted lane, only the first stacked icon gets the
            // primary background.
            if(skipFirstPrimary && highlight && j == 0) {
                int py = CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_primary);
                icimg.setBackgroundColor(py);
            }
            icimg.setLayoutParams(icon);

            ImageResources.ColorMode colorMode;
            // The drawable variant comes from the highlight flag before any tint is applied.
            if (highlight) {
                colorMode = ImageResources.ColorMode.WHITE;
            } else {
                colorMode = ImageResources.ColorMode.BLACK;
            }

            if (arrowSet >= 0) {
                // The double cast unboxes the Long position and narrows it to the column index.
                int resourceId = ImageResources.getIconResource(iconIndexTable[arrowSet][(int)(long)poslist.get(j)], colorMode);
                icimg.setImageResource(resourceId);
                // tint with the highlight color or the normal color
                int color = highlight ? primaryColor : putColor;
                // A color of 0 skips the tint, so the drawable keeps its own colors.
                if (0 != color) {
                    icimg.setColorFilter(color);
                }
            }

            // All icons of a lane share one FrameLayout of the same size, so they overlap in one
            // square.
            iconlayout.addView(icimg);
        }
    }

    /**
     * 分離用の線を引きます.
     * @param spacerColor Partsspacer color
     * @param imageHeight ビュー縦幅
     * @param imageWidth ビュー横幅
     */
    private void addSpacer(int spacerColor, float imageHeight, float imageWidth) {

        // A spacerColor of 0 turns separators off everywhere.
        if(spacerColor == 0) {
            return;
        }
        LinearLayout.LayoutParams laneseparator = new LinearLayout.LayoutParams((int)imageWidth,(int)imageHeight);
        ImageView lanesep = new ImageView(getContext());	//create a view for the lane separator

        lanesep.setLayoutParams(laneseparator);

        // spacerColor is a color resource id resolved here, while primaryColor and putColor are
        // used as color values directly.
        lanesep.setBackgroundColor(CompatUtils.getColorCompat(getContext(), spacerColor));

        addView(lanesep);
    }

}
