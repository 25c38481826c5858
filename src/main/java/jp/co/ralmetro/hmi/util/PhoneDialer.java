package jp.co.ralmetro.hmi.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone app's dialer with a number filled in (ACTION_DIAL needs no call permission).
 */
public final class PhoneDialer {
    private PhoneDialer() {
    }

    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HmiLog.logError("PhoneDialer", "no dialer for " + phoneNumber, e);
        }
    }
}
