package jp.co.ralmetro.navi.platform;

/**
 * Copies the debug log folder for the log-dump screen, to the destination chosen in its confirm
 * dialog.
 */
public final class CopyLogTask implements Runnable {
    @Override
    public void run() {
        CopyDebugLogRunnable.copyFolder(LogDumpDiagFragment.mDebugLogCopyFromPath,
                LogDumpDiagFragment.mDebugLogCopyToPath + "/navi_debug" + LogDumpDiagFragment.mDebugLogCopyFolderName);
    }
}
