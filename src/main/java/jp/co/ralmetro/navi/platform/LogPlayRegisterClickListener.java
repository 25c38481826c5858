/*
 * Dialog listener that checks whether the debug log directory is available and, if it is, hands
 * the file path stored in the register fragment's arguments to
 * PlatformDebugDiagFragment.copyLocationPlayLog, together with the fragment's listener.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Objects;

import jp.co.ralmetro.navi.R;

/**
 * ロケーションログ選択画面で「再生リスト登録」選択時に呼び出されるリスナ
 * このメソッドでは、ロケーションログファイルのコピーを行う。
 */
public final class LogPlayRegisterClickListener implements DialogInterface.OnClickListener
{
    public final PlatformDebugDiagFragment.RegistPlayLogDialogFragment registerFragment;

    public LogPlayRegisterClickListener(PlatformDebugDiagFragment.RegistPlayLogDialogFragment registerFragment)
    {
        this.registerFragment = registerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String debugLogPath = StorageManager.getInstance().getDebugLogPath();
        // A null path, or one made only of whitespace, counts as unavailable, and the only result
        // is a long error toast.
        if (debugLogPath == null || debugLogPath.trim().length() <= 0) {
            // ログ保存先が取得できない場合、エラーメッセージを出力
            Toast.makeText(registerFragment.getContext(), registerFragment.getString(R.string.str_toast_registplaylog_err_message), Toast.LENGTH_LONG).show();
            return;
        }

        // ロケーションログファイルを再生リストにコピー
        String filePath = Objects.requireNonNull(registerFragment.getArguments()).getString(PARAM_FILE_PATH);
        PlatformDebugDiagFragment.copyLocationPlayLog(filePath, registerFragment.listener);
    }

    // 引数キー
    public static final String PARAM_FILE_PATH = "path";
}
