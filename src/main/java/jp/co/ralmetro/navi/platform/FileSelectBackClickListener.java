/*
 * Back-button listener that pops the newest entry from the fragment's path history and shows the
 * entry before it.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;

/**
 * 選択肢ダイアログにて、戻るボタン押下時に呼び出されるリスナー
 */

public final class FileSelectBackClickListener implements DialogInterface.OnClickListener
{
    public final FileSelectDialogFragment fileSelectFragment;
    public final String currentPath;

    public FileSelectBackClickListener(FileSelectDialogFragment fileSelectFragment, String currentPath) {
        this.fileSelectFragment = fileSelectFragment;
        this.currentPath = currentPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // count is the index of the last entry. For example, history [a, b, c] gives count 2,
        // removes c and shows b. With one entry (count 0) or none (count -1), it shows currentPath
        // and leaves the history unchanged.
        int count = fileSelectFragment.mViewPathHistory.size() - 1;
        if ( count > 0 ) {
            fileSelectFragment.mViewPathHistory.remove(count);
            fileSelectFragment.show(fileSelectFragment.mViewPathHistory.get(count - 1));
        }
        else {
            fileSelectFragment.show(currentPath);
        }
    }
}
