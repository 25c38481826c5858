/*
 * Dialog click listener that starts LogDumpDiagFragment's debug log copy, ignoring which button
 * was pressed.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;

/**
 * ログ保存ダイアログのOK選択時に呼び出されるリスナ
 */
public final class CopyDebugLogClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ログコピーを実行
        LogDumpDiagFragment.copyDebugLogToStrage();
    }
}
