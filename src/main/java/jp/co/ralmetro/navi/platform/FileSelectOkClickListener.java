/*
 * Dialog listener that reports no selection by calling the fragment's file-select listener with
 * null, whichever button was pressed.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;

/**
 * ファイル選択ダイアログにて、選択なし(null)を通知するリスナー
 */
public final class FileSelectOkClickListener implements DialogInterface.OnClickListener
{
    public final FileSelectDialogFragment fileSelectFragment;

    public FileSelectOkClickListener(FileSelectDialogFragment fileSelectFragment)
    {
        this.fileSelectFragment = fileSelectFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // mOnFileSelectDialogListener is read at click time, and the receiver gets null as the
        // selected file.
        fileSelectFragment.mOnFileSelectDialogListener.onClickFileSelect(null);
    }
}
