/*
 * Dialog click listener that copies the debug log to storage, passing the Activity of the confirm
 * dialog fragment it holds.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;

/**
 * ログ保存ダイアログのOK選択時に呼び出されるリスナ
 */
public final class CopyDebugLogStorageClickListener implements DialogInterface.OnClickListener
{
    public final PlatformDebugDiagFragment.CopyLogConfirmDialogFragment copyFragment;

    public CopyDebugLogStorageClickListener(PlatformDebugDiagFragment.CopyLogConfirmDialogFragment copyFragment)
    {
        this.copyFragment = copyFragment;
    }

    /**
     * getActivity is read at click time, so it returns null if the fragment has detached by then.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ログコピーを実行
        PlatformDebugDiagFragment.copyDebugLogToStrage(copyFragment.getActivity());
    }
}
