/*
 * Builds an ACTION_VIEW intent from a URL string and starts the activity that handles it. If no
 * activity can, it logs through HmiLog and returns instead of throwing. openUrl and launch both
 * forward to open unchanged.
 */
package jp.co.ralmetro.hmi.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page or another app's link in the app that handles it (ACTION_VIEW).
 */
public final class UrlLauncher {
    private UrlLauncher() {
    }

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as an application or service
        // context, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HmiLog.logError("UrlLauncher", "no activity for " + url, e);
        }
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    public static void launch(Context context, String url) {
        open(context, url);
    }
}
