/*
 * Static one-line wrappers around Android framework constructors, one cast, one getter, one field
 * write and one view method, so callers reach NotificationChannel, JobWorkItem,
 * ShortcutInfo.Builder, MediaSession, back-invocation types and CoordinatorLayout attribute saving
 * through a single class. No method holds state or checks its arguments; each passes them straight
 * through, so any exception comes from the framework call itself.
 */
package app.home;

import android.app.NotificationChannel;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inspector.InspectionCompanion;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ApiHelper {
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static JobWorkItem newJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static ShortcutInfo.Builder newShortcutInfoBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static MediaSession newMediaSession(Context context, String tag, Bundle sessionInfo) {
        return new MediaSession(context, tag, sessionInfo);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * Unchecked cast: an object that is not an OnBackInvokedCallback throws ClassCastException
     * here, and null passes through as null.
     */
    public static OnBackInvokedCallback castOnBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(ComponentDialog dialog) {
        return dialog.getOnBackInvokedDispatcher();
    }

    public static void noOp() {
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // The value is stored exactly as given, with no check against Configuration's color-mode
        // masks.
        configuration.colorMode = colorMode;
    }

    public static void saveAttributeData(CoordinatorLayout coordinatorLayout, Context context, int[] attrs, AttributeSet attributeSet, TypedArray a, int styleAttr, int styleRes) {
        coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attributeSet, a, styleAttr, styleRes);
    }
}
