/*
 * View click listener that opens the copy-log confirm dialog only when the fragment's storage
 * permission check returns 0.
 */
package jp.co.ralmetro.navi.platform;

import android.view.View;

public final class CopyLogClickListener implements View.OnClickListener
{
    public final PlatformDebugDiagFragment platformDebugFragment;

    public CopyLogClickListener(PlatformDebugDiagFragment platformDebugFragment)
    {
        this.platformDebugFragment = platformDebugFragment;
    }

    @Override
    public void onClick(View v) {
        // Any nonzero result leaves the dialog unshown.
        if(platformDebugFragment.checkStoragePermission()==0) { // パーミッションチェック
            platformDebugFragment.showCopyLogConfirmFragment();
        }
    }
}
