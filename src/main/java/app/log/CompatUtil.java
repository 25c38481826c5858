/*
 * Wraps Android calls whose signatures changed across API levels behind static helpers, so callers
 * need no version checks of their own. Three of the methods branch on Build.VERSION.SDK_INT and
 * call the newer overload on recent releases or the older one otherwise. The class holds no state.
 */
package app.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** APIレベルの違いを吸収するクラス。 */
public abstract class CompatUtil {

    /** 色を取得する */
    public static int getColorCompat(Context context, int color) {
        // Calls the two-argument getColor with the context's theme directly, with no SDK branch,
        // unlike the methods below.
        return context.getResources().getColor(color, context.getTheme());
    }

    /**
     * 文字列をSpanned型の値に変換する。
     *
     * @param source 対象の文字列
     * @param flags 変換処理のフラグ
     * @return 変換後のSpanned型の値
     */
    public static Spanned fromHtmlCompat(String source, int flags) {
        // Below API 24 the flags argument is ignored and the single-argument fromHtml is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * 指定した値が格納されているSerializableを取得。
     *
     * @param bundle Bundle
     * @param key 該当データの検索キー
     * @param type 該当データの型
     * @return Serializable
     */
    public static Serializable getSerializableCompat(Bundle bundle, String key, Class type) {
        Serializable serializable = null;
        if (bundle != null) {
            // From API 33 the typed overload is used. Earlier releases fetch the value untyped and
            // keep it only when type.isInstance accepts it, so a value of another type yields null
            // rather than a cast failure. A null bundle also yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = bundle.getSerializable(key, type);
            } else {
                Object tmp = bundle.getSerializable(key);
                if (type.isInstance(tmp)) {
                    serializable = (Serializable) type.cast(tmp);
                }
            }
        }
        return serializable;
    }

    /**
     * インテントを元にアクティビティ情報を照合し、照合された結果リストを返します。
     *
     * @param packageManager パッケージマネージャ
     * @param intent インテント
     * @param flags フラグ
     * @return 照合された結果リスト
     */
    public static List queryActivitiesCompat(
            PackageManager packageManager, Intent intent, int flags) {

        // A null manager is logged and answered with an empty list instead of throwing.
        if (packageManager == null) {
            Logger.error("UtilDeprecatedSupport", "packageManager is null at getQueryIntentActivities");
            return new ArrayList();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
        } else {
            return packageManager.queryIntentActivities(intent, flags);
        }
    }
}
