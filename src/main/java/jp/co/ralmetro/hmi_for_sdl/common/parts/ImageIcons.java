/*
 * Builds a horizontal strip of lane icons. Each lane bit mask becomes one square FrameLayout that
 * holds up to three stacked ImageViews, and colored separator bars can be placed between lanes. A
 * lane mask is first normalized and bits 9 and 10 are dropped. The first entry of laneMasks that
 * covers the remaining bits then picks a column, arrowTable maps that column and the arrow count
 * to a row of iconTable, and each arrow's bit position picks the icon ID in that row, which
 * ArrowIconResolver turns into a drawable. addLaneData only appends views, so the strip keeps
 * growing until clear() is called.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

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

public class ImageIcons extends LinearLayout {

    /**
     * アイコンIDの対応表。
     * iconTable[a][b] aの値はarrowTableの値から取得
     * bの値は矢印のビット位置をindexとする
     */
    private final int[][] iconTable = {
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
            {102, 104, 106, 108, 110, 112, 114, 116, 119}};

    /**
     * アイコンのどの種類を利用するかを指定する。
     */
    private final int[][][] arrowTable = {
            // 矢印が1つの時どのアイコンパターンを利用するか
            {
                    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0}
            },
            // 矢印が2つの時どのアイコンパターンを利用するか
            {
                    {2, 3, 4, 4, 4, 5, 6, 7, 7, 7, 8, 8, 10, 9, 9, 11, 11, 11, 10, 11},
                    {2, 3, 4, 4, 4, 5, 6, 7, 7, 7, 8, 8, 10, 9, 9, 11, 11, 11, 10, 11},
            },
            // 矢印が3つの時どのアイコンパターンを利用するか
            {
                    {22, 23, 24, 24, 24, 25, 26, 27, 27, 27, 28, 28, 30, 29, 29, 31, 31, 31, 30, 31},
                    {22, 23, 24, 24, 24, 25, 26, 27, 27, 27, 28, 28, 30, 29, 29, 31, 31, 31, 30, 31},
            },
    };

    /**
     * レーン情報のビットマスク。
     * レーン情報のビットがすべて含まれる最初のマスクのindexがarrowTableの列になる。
     */
    private final long[] laneMasks = {
            0x0006,
            0x0007,
            0x000C,
            0x0014,
            0x001C,
            0x00C0,
            0x00C1,
            0x0060,
            0x0140,
            0x0160,
            0x000F,
            0x0017,
            0x010F,
            0x00E1,
            0x01C1,
            0x00F1,
            0x00EF,
            0x00F7,
            0x01CF,
            0x01FF
    };

    /**
     * コンストラクタ
     */
    public ImageIcons(Context context, AttributeSet attrs) {
        // Only this constructor is declared, so the view cannot be created from a Context alone.
        super(context, attrs);
    }

    /**
     * 車線表示のための設定を行う。
     *
     * @param laneDataList   車線ごとのレーン情報
     * @param highlightList  車線ごとのハイライト有無
     * @param color          区切りバーの色リソースID(0なら区切りバーなし)
     * @param styleSize      アイコンの大きさ(区切りバーの高さ)
     * @param beamWidth      区切りバーの幅
     * @param highlightColor ハイライト時の矢印の色
     * @param normalColor    それ以外の矢印の色
     */
    public void addLaneData(List<Integer> laneDataList, List<Boolean> highlightList, int color, float styleSize, float beamWidth, int highlightColor, int normalColor) {
        // Same as the eight-argument form, with the recommended-lane background turned off.
        addLaneData(laneDataList, highlightList, color, styleSize, beamWidth, highlightColor, normalColor, false);
    }

    /**
     * highlightList is read with the same index as laneDataList, so it needs at least as many entries.
     * With a nonzero color, n lanes get n+1 separator bars: one before the first lane and one
     * after each lane.
     */
    public void addLaneData(List<Integer> laneDataList, List<Boolean> highlightList, int color, float styleSize, float beamWidth, int highlightColor, int normalColor, boolean isShowRecommendedDesign) {
        // The leading bar is added only when there is at least one lane, so an empty list adds no
        // views at all.
        if (laneDataList.size() > 0) {
            this.addColorBar(color, styleSize, beamWidth);
        }
        for (int i = 0; i < laneDataList.size(); i++) {
            HmiLog.logDebug("ImageIcons", "addResourceUseLaneData highlightIndex : > i:" + i + " have:" + highlightList.get(i));
            // Each Integer is unboxed and widened to long for the mask handling.
            addLaneDataImpl(laneDataList.get(i), highlightList.get(i), styleSize, highlightColor, normalColor, isShowRecommendedDesign);
            this.addColorBar(color, styleSize, beamWidth);
        }
    }

    /**
     * Removes lanes and bars alike; because addLaneData appends to what is already shown, this
     * must run before a new set of lanes is added.
     */
    public void clear() {
        this.removeAllViews();
    }

    /**
     * 引数のデータをもとに、このViewに車線用のImageViewを追加する。
     *
     * @param data            レーン情報
     * @param isHighLight     ハイライト有無
     * @param iconSize        アイコンの大きさ
     * @param highlightColor  ハイライト時の色
     * @param normalColor     普通の色
     * @param isShowRecommend 推奨車線の背景色表示の有無
     */
    private void addLaneDataImpl(long data, boolean isHighLight, float iconSize, int highlightColor, int normalColor, boolean isShowRecommend) {
        // The float size is truncated (47.9 becomes 47) and used for the lane frame and for every
        // arrow image, so all arrows of a lane overlap inside the same square.
        final int styleSize = (int) iconSize;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(styleSize, styleSize);
        FrameLayout baseFrame = new FrameLayout(getContext());
        baseFrame.setLayoutParams(layoutParams);
        this.addView(baseFrame);

        boolean isNoLane;
        isNoLane = ((data & 0x0020) != 0);
        boolean isNoOtherLane = ((data & 0x0080) != 0);
        // 0x0020と0x0080のどちらか一方だけが立っている場合は入れ替える
        if (isNoLane && !isNoOtherLane) {
            data &= ~0x0020;
            data |= 0x0080;
        } else if (!isNoLane && isNoOtherLane) {
            data |= 0x0020;
            data &= ~0x0080;
        }

        // The size of this list, after the trimming below, is the arrow count that selects the
        // first index of arrowTable.
        final List<Long> arrows = BitMaskUtils.toBitPositions(data);

        // ビット9・10はレーン情報から除く
        if (arrows.size() > 0) {
            boolean isOverBank = false;
            // The i-- keeps the loop on the element that slid into slot i after a removal.
            // Subtracting the bit is the same as clearing it here, because the bit is known to be
            // set.
            for (int i = 0; i < arrows.size(); i++) {
                if (arrows.get(i) == 9) {
                    data = data - 0x0200;
                    isOverBank = true;
                }
                if (arrows.get(i) == 10) {
                    data = data - 0x0400;
                    isOverBank = true;
                }
                if (isOverBank) {
                    arrows.remove(i--);
                    isOverBank = false;
                }
            }
        }

        int laneType = -1;
        // laneType is the index of the first mask that contains every bit of data, so an earlier
        // entry wins over a later one. For example, 0x0041 (bits 0 and 6) fails 0x0006 through
        // 0x00C0 and matches 0x00C1 at index 6. A bit above 8 fits no mask, because the widest
        // mask is 0x01FF, and laneType stays -1.
        for (int i = 0; i < laneMasks.length; i++) {
            if (0 == ((~laneMasks[i]) & data)) {
                laneType = i;
                break;
            }
        }

        // Only the first three entries are kept, because arrowTable covers one to three arrows;
        // data and laneType still reflect every bit.
        while (arrows.size() > 3) {
            arrows.remove(arrows.size() - 1);
        }

        final int at;
        // Example: data 0x0006 gives arrows [1, 2] and laneType 0, so at = arrowTable[1][0][0] =
        // 2, and the icons are iconTable[2][1] = 21 and iconTable[2][2] = 22.
        if (arrows.size() > 0 && laneType >= 0) {
            at = this.arrowTable[arrows.size() - 1][0][laneType];
        } else {
            // This branch also runs when no mask matched. at stays -1, and the loop below still
            // adds one ImageView per arrow but gives none of them an image.
            HmiLog.logError("ImageIcons", "arrows size is zero at addResourceUseLaneDataImple");
            at = -1;
        }
        for (int arrowindex = 0; arrowindex < arrows.size(); arrowindex++) {
            FrameLayout.LayoutParams imageIconLayoutParams = new FrameLayout.LayoutParams(styleSize, styleSize);
            ImageView image = new ImageView(getContext());

            // Only the first image added, which is the bottom one in the FrameLayout, gets the
            // background, so it is drawn once per lane.
            if ((isShowRecommend && isHighLight) && arrowindex == 0) {
                image.setBackgroundColor(CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_brand_moviLink_blue_for_sdl));
            }

            image.setLayoutParams(imageIconLayoutParams);
            final ArrowIconResolver.ArrowColor ic;
            ic = isHighLight ? ArrowIconResolver.ArrowColor.WHITE : ArrowIconResolver.ArrowColor.BLACK;

            // When at is set, laneType matched a mask within 0x01FF, so every remaining bit
            // position is 0 to 8 and is a valid iconTable column.
            if (at >= 0) {
                image.setImageResource(
                        ArrowIconResolver.resolve(iconTable[at][(int) (long) arrows.get(arrowindex)], ic)
                );
                final int targetColor = isHighLight ? highlightColor : normalColor;
                // A color of 0 leaves the drawable's own colors untinted.
                if (0 != targetColor) {
                    image.setColorFilter(targetColor);
                }
            }
            baseFrame.addView(image);
        }
    }

    /**
     * 車線の区切りのカラーバーを追加する。idが0のときは追加しない。
     */
    private void addColorBar(int id, float beamHeightLength, float roadColorBeamWidth) {
        if (id == 0) {
            return;
        }
        // Bar width comes from beamWidth and bar height from the icon size, both truncated to int.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) roadColorBeamWidth, (int) beamHeightLength);
        ImageView colorBar = new ImageView(getContext());
        colorBar.setLayoutParams(lp);
        colorBar.setBackgroundColor(CompatUtils.getColorCompat(getContext(), id));

        addView(colorBar);
    }
}
