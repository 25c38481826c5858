/*
 * Routes calls that changed across Android SDK levels: each method checks Build.VERSION.SDK_INT
 * where needed and then calls either the newer typed API or the older one. The extra and bundle
 * readers also return null for a null container. Every method is static, so no state is shared
 * between calls.
 */
package jp.co.ralmetro.hmi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.widget.TimePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class CompatUtils {
    public static int getPickerMinute(TimePicker picker) {
        return picker.getMinute();
    }

    public static Spanned fromHtmlCompat(String html, int flag) {
        // Below Android N the flag argument is ignored and the one-argument form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, flag);
        } else {
            //noinspection deprecation
            return Html.fromHtml(html);
        }
    }

    public static int getColorCompat(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    public static void setPickerMinute(TimePicker picker, int minute) {
        picker.setMinute(minute);
    }

    public static int getPickerHour(TimePicker picker) {
        return picker.getHour();
    }

    public static void setPickerHour(TimePicker picker, int hour) {
        picker.setHour(hour);
    }

    /**
     * Returns null when the intent is null. On older SDKs it also returns null when the extra is
     * missing or is not an instance of pClass.
     */
    public static Parcelable getParcelableExtraCompat(Intent intent, String name, Class<? extends Parcelable> pClass) {
        if (intent == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(name, pClass);
        } else {
            //noinspection deprecation
            Parcelable p = intent.getParcelableExtra(name);
            // isInstance is false for null, so a missing extra falls through to the null return
            // instead of failing in cast.
            if (pClass.isInstance(p)) {
                return pClass.cast(p);
            }
            return null;
        }
    }

    /**
     * Works like getParcelableExtraCompat: a null bundle, a missing key, or, below TIRAMISU, a
     * value of another class all give null.
     */
    public static Serializable getSerializableCompat(Bundle bundle, String name, Class<? extends Serializable> sClass) {
        if (bundle == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(name, sClass);
        } else {
            //noinspection deprecation
            Serializable s = bundle.getSerializable(name);
            if (sClass.isInstance(s)) {
                return sClass.cast(s);
            }
            return null;
        }
    }

    /**
     * A null packageManager is logged and yields a new empty list rather than null, so callers can
     * iterate the result directly.
     */
    public static List<ResolveInfo> queryIntentActivitiesCompat(PackageManager packageManager, Intent intent, int flags) {
        if (packageManager == null) {
            HmiLog.logError("UtilDeprecatedSupport","packageManager is null at getQueryIntentActivities");
            return new ArrayList<ResolveInfo>();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The int flags are widened to long for ResolveInfoFlags.of; they keep the same bit
            // values as in the older call.
            return packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
        } else {
            //noinspection deprecation
            return packageManager.queryIntentActivities(intent, flags);
        }
    }
}
