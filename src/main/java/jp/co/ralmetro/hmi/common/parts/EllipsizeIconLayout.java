/*
 * Lays out up to five transport icons joined by four separators. Once sizes are known, it hides
 * the icons whose right edge passes the view's measured width and shows an ellipsis in their
 * place. The check runs on each layout pass whose bounds changed and uses the right edges from
 * that pass; hiding a view does not move the others within the same call.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.ralmetro.hmi.R;

public class EllipsizeIconLayout extends LinearLayout {

    /**
     * 交通手段アイコンのID
     */
    final private int[] iconIds = new int[] {
            R.id.img1,
            R.id.img2,
            R.id.img3,
            R.id.img4,
            R.id.img5,
    };

    /**
     * アイコン間の区切りのID
     */
    final private int[] separatorIds = new int[] {
            R.id.separator1,
            R.id.separator2,
            R.id.separator3,
            R.id.separator4,
    };

    final private int ellipsizeId = R.id.ellipsize;

    /**
     * コンストラクタ
     * 指定されたlayoutのテンプレートを読み込む
     *
     * @param context  画面コンテキスト
     */
    public EllipsizeIconLayout(final Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * 経由地リスト明細のグループヘッダの交通アイコン部分のレイアウトを読み込み
     * @param context  画面コンテキスト
     */
    private void inflateLayout(final Context context) {
        // The template must hold views with every id in iconIds, separatorIds and ellipsizeId,
        // since hideOverflowingIcons looks each one up without a null check.
        inflate(context, R.layout.nav_hmi_selected_road_list_parts_step_transportation_icon, this);
    }

    /**
     * 各Iconのサイズが決定されたときにコールされる
     * 交通手段アイコンの描画エリアを超える場合は、不明瞭な表示を避けるために非表示にするし、
     * 維持表示アイコンとそれを除いた部分を省略記号で表示する
     * @param changed サイズ変更判定
     * @param l       left座標
     * @param t       top座標
     * @param r       right座標
     * @param b       bottom座標
     */
    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            hideOverflowingIcons();
        }
    }

    /**
     * 交通アイコン要素が明細枠を超えるか検討して、必要ならば非表示にする
     * Layout を超えるIconについては非表示にし、省略記号を表示する
     *
     */
    private void hideOverflowingIcons() {
        boolean lastIconOverflows = false;
        final int parentWidth = getMeasuredWidth();
        // Starts at the fifth icon and drops by one for each icon hidden below; separator i-1 is
        // the one paired with icon i.
        int lastVisibleIconNum = iconIds.length - 1;

        // Icon 5番から2番までの可視なIconRightが明細枠を超えるかを調査する
        for (int i = iconIds.length - 1; i > 0; --i) {
            // 可視Icon位置の明細枠からのはみ出し判定
            if (findViewById(iconIds[i]).getVisibility() != View.GONE) {
                // Walks from the fifth icon down to the second, skips GONE ones and stops at the
                // first visible icon that fits, so the first icon is never hidden here. Example:
                // width 300 and right edges 60, 120, 180, 240, 310 hide the fifth icon and
                // separator 3, which leaves lastVisibleIconNum at 3.
                if (findViewById(iconIds[i]).getRight() > parentWidth) {
                    // 可視Iconの明細枠外のIconを非表示にする
                    findViewById(iconIds[i]).setVisibility(View.GONE);
                    lastVisibleIconNum = i - 1;
                    findViewById(separatorIds[lastVisibleIconNum]).setVisibility(View.GONE);
                } else {
                    break;
                }
            }
        }

        // Condition
        //【維持・中略省略記号表示条件】
        // condition 1 - Icon 5番目が非表示
        final boolean ellipse = lastVisibleIconNum < (iconIds.length - 1);
        // condition 2 - 最後のIconに省略記号分の幅を加えると明細枠を超えるか
        final float ellipsisRightMargin = getResources().getDimension(R.dimen.nav_hmi_selected_road_list_frame_ellipsize_separator_width);
        // Checks whether the ellipsis still fits after the last kept icon. In the example, 240
        // plus an ellipsis width of 30 is 270, which fits; a right edge of 280 would give 310 and
        // overflow.
        if (findViewById(iconIds[lastVisibleIconNum]).getRight() + ellipsisRightMargin > parentWidth) {
            lastIconOverflows = true;
        }

        // 維持・中略表示にすべきかで場合分け
        if (ellipse) {
            // The ellipsis is shown only if an icon beyond the first remains. If the ellipsis
            // would not fit, that icon and the separator before it are also hidden, which in the
            // 280 case leaves the first three icons and the ellipsis.
            if (lastVisibleIconNum > 0) {
                findViewById(ellipsizeId).setVisibility(View.VISIBLE);

                // condition 2 が成立するなら最後のIconを非表示にする
                if (lastIconOverflows) {
                    findViewById(iconIds[lastVisibleIconNum]).setVisibility(View.GONE);
                    findViewById(separatorIds[lastVisibleIconNum - 1]).setVisibility(View.GONE);
                }
            }
        }

        // 上記までで省略記号を表示している場合のみ以下が有効
        if (View.VISIBLE != findViewById(ellipsizeId).getVisibility()) {
            // Nothing here sets the ellipsis to GONE, so it can still be visible from an earlier
            // pass or from the template even when no icon was hidden in this one.
            return;
        }

        //  condition 1 が不成立で、省略記号が明細枠を超えるなら、最後のIconを非表示にする
        if (!ellipse && findViewById(ellipsizeId).getRight() > parentWidth) {
           // Covers that carried-over case: with every icon kept, the fifth icon and its separator
           // are hidden when the ellipsis itself passes the right edge.
           findViewById(iconIds[lastVisibleIconNum]).setVisibility(View.GONE);
           findViewById(separatorIds[lastVisibleIconNum - 1]).setVisibility(View.GONE);
           findViewById(ellipsizeId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * コンストラクタ
     * 指定されたlayoutのテンプレートを読み込む
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public EllipsizeIconLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * コンストラクタ
     * 指定されたlayoutのテンプレートを読み込む
     *
     * @param context           画面コンテキスト
     * @param attrs             呼び出し元layoutに指定されている属性
     * @param defStyleAttribute スタイル設定
     */
    public EllipsizeIconLayout(final Context context, final AttributeSet attrs,
                               final int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
        inflateLayout(context);
    }

    /**
     * コンストラクタ
     * 指定されたlayoutのテンプレートを読み込む
     *
     * @param context           画面コンテキスト
     * @param attrs             呼び出し元layoutに指定されている属性
     * @param defStyleAttribute スタイル設定
     * @param defStyleResource  リソースID
     */
    public EllipsizeIconLayout(final Context context, final AttributeSet attrs, final int defStyleAttribute, final int defStyleResource) {
        super(context, attrs, defStyleAttribute, defStyleResource);
        inflateLayout(context);
    }
}
