package jp.co.ralmetro.navi.platform;

import android.app.Activity;

/**
 * Copies the debug log folder to the destination chosen in the copy confirm dialog, as
 * &lt;to path&gt;/navi_debug&lt;folder name&gt;.
 */
public final class CopyDebugLogRunnable implements Runnable {
    public final Activity activity;

    public CopyDebugLogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        copyFolder(PlatformDebugDiagFragment.mDebugLogCopyFromPath,
                PlatformDebugDiagFragment.mDebugLogCopyToPath + "/navi_debug" + PlatformDebugDiagFragment.mDebugLogCopyFolderName);
    }

    static void copyFolder(String from, String to) {
        if (from == null || to == null) {
            return;
        }
        try {
            // Same tool as the location-log copy; blocks until cp exits.
            new ProcessBuilder("cp", "-rf", from, to).start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
