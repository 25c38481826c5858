/*
 * Runnable that stops any running location log playback, then copies a location log file into the
 * debug log directory as LocationLog.csv by running the cp command. The confirmed listener is
 * called only when cp exits with status 0, and it receives the playback state read before playback
 * was stopped.
 */
package jp.co.ralmetro.navi.platform;

/**
 * ロケーションログ再生処理のコピーを実行するランナブル
 */
public final class CopyLocationLogRunnable implements Runnable
{
    public final String sourcePath;
    public final PlatformDebugDiagFragment.ConfirmedListener confirmedListener;

    public CopyLocationLogRunnable(String sourcePath, PlatformDebugDiagFragment.ConfirmedListener confirmedListener)
    {
        this.sourcePath = sourcePath;
        this.confirmedListener = confirmedListener;
    }

    @Override
    public void run()
    {
        // ロケーションログが再生中の場合、停止
        PlaybackState playState = NaviComponents.getInstance().getLocationLogState();
        if (playState != PlaybackState.NOPLAY) {
            NaviComponents.getInstance().stopLocationLogPlay();
        }

        // コピー先ファイルのPATHを取得
        String localPath = StorageManager.getInstance().getDebugLogPath() + "/LocationLog.csv";

        Process process;
        try {
            // 指定したPathのログファイルをローカルにコピー
            process =  new ProcessBuilder("cp", "-f", sourcePath, localPath).start();
            // A nonzero exit status ends the run without notifying the listener.
            if (process.waitFor() != 0) {
                return;
            }
        }
        catch (RuntimeException re) {
            // Unchecked exceptions pass through unchanged instead of reaching the Exception
            // handler below.
            throw re;
        }
        catch (Exception ie) {
            // Checked exceptions, such as an I/O failure or an interrupt, are printed. The
            // listener is not notified when the copy does not complete.
            if (ie instanceof InterruptedException) {
                // Restores the interrupt flag that waitFor cleared when it threw.
                Thread.currentThread().interrupt();
            }
            ie.printStackTrace();
            return;
        }

        if (confirmedListener != null) {
            confirmedListener.confirmedNotify(playState);
        }
    }
}
