/*
 * Browses the file system one directory at a time in an AlertDialog and reports a picked file to a
 * listener. setOnFileSelectDialogListener must be called before show, because show builds each
 * dialog from the stored Activity and file clicks call the stored listener. Each show lists the
 * directory with a fixed "../" row first and the other rows sorted, keeps a File list indexed like
 * the rows, and records the path in mViewPathHistory unless it repeats the last entry. Clicking
 * "../" moves to the parent, clicking a directory calls show again with that directory's path, and
 * clicking a file goes to the listener.
 */
package jp.co.ralmetro.navi.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetro.navi.R;

/**
 * ファイル選択ダイアログFragment
 */
public class FileSelectDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * ファイル選択ダイアログのリスナ
     */
    public interface OnFileSelectDialogListener {

        /**
         * ファイルが選択された際に呼び出される
         * @param file 選択されたファイルのFileオブジェクト
         */
        void onClickFileSelect(File file);
    }

    /** アクティビティ */
    private Activity mActivity = null;

    /** ファイル選択ダイアログのリスナ */
    OnFileSelectDialogListener mOnFileSelectDialogListener = null;

    /** ファイル拡張子(フィルタ用) (未指定の場合、すべてのファイルを表示する) */
    private String mExtension = "";

    /** 表示中のディレクトリのパス文字列(「/」終わりとする) */
    private String mDirPath = null;

    /** 表示中のディレクトリにあるファイルのFileオブジェクト */
    private ArrayList<File> mViewFileDataList = null;

    /** 表示したディレクトリのパスの履歴 */
    final ArrayList<String> mViewPathHistory = new ArrayList<>();

    /**
     * item is the row index from the list; row 0 is always "../". At the root "/" there is no
     * parent, so the same directory is shown again.
     */
    @Override
    public void onClick(DialogInterface dialog, int item) {
        // 戻るが選択された場合
        if (item == 0) {
            if(!"/".equals(mDirPath)){
                // 親ディレクトリに絶対パスを取得して画面を再描画する(戻る動作)
                String parent_path = mDirPath.substring(0, mDirPath.length() - 1);
                // With mDirPath "/a/b/", dropping the last character gives "/a/b", and keeping
                // everything up to and including the last "/" gives "/a/".
                parent_path = parent_path.substring(0, parent_path.lastIndexOf("/") + 1);
                // show then sees this path equal to the last history entry and does not add it a
                // second time.
                mViewPathHistory.add(parent_path);
                show(parent_path);
            }else {
                show(mDirPath);
            }
        } else {
            // The index matches the clicked row because mViewFileDataList is built from the same
            // sorted items list as the dialog.
            File item_file = mViewFileDataList.get(item);
            // A "/" is appended so the path keeps the trailing slash that show and the parent step
            // above expect.
            if(item_file.isDirectory()) {
                // ディレクトリが選択された場合はそのディレクトリの絶対パスを取得して画面を再描画する
                show(item_file.getAbsolutePath()+"/");
            } else {
                // ファイルが選択された場合はこのファイルを選択したことを通知する
                mOnFileSelectDialogListener.onClickFileSelect(item_file);
            }
        }
    }

    /**
     * ファイル拡張子(フィルタ用)の設定
     * @param extension 拡張子
     */
    public void setFileExtension(String extension) {
        // The extension becomes the tail of a regular expression in show, so it is matched as a
        // pattern, not as literal text; "" shows every file.
        mExtension = extension;
    }

    /**
     * ファイル選択ダイアログのリスナの設定
     * @param activity アクティビティ
     * @param listener ファイル選択ダイアログのリスナ
     */
    public void setOnFileSelectDialogListener(Activity activity, OnFileSelectDialogListener listener) {
        // The activity is used to build each dialog and to load its button labels.
        mActivity = activity;
        mOnFileSelectDialogListener = listener;
    }

    /**
     * ファイル選択ダイアログを表示する
     * @param dir_path ファイル/ディレクトリを取得するディレクトを示す絶対パス（指定されたディレクトリ直下の
     *                 ファイルを表示する。なお、ファイルが存在しない場合、「../」のみを
     *                 表示する）(最後が「/」で終わる絶対パスを指定のこと)
     */
    public void show(String dir_path) {
        //表示したディレクトリのパスを履歴に保存
        mDirPath = dir_path;
        // A path is appended only when it differs from the last history entry, so redrawing the
        // same directory adds nothing.
        if (mViewPathHistory.size() != 0) {
            if (!dir_path.equals(mViewPathHistory.get(mViewPathHistory.size() - 1))) {
                mViewPathHistory.add(dir_path);
            }
        } else {
            mViewPathHistory.add(dir_path);
        }
        // ディレクトリ内のファイル一覧を取得
        File[] listFile = new File(dir_path).listFiles();
        ArrayList<String> items = new ArrayList<>();
        Map<String, File> item_files = new HashMap<>();

        // 「../」を追加
        items.add("../");
        // The map key is the row label just added, since items and item_files grow together. "../"
        // maps to null.
        item_files.put(items.get(item_files.size()), null);

        // listFiles returns null when the path is not a readable directory; only "../" is then
        // listed.
        if (listFile != null) {
            for(File file : listFile) {
                if(file.isDirectory()) {
                    items.add(file.getName() + "/");
                    // Labels are unique within one directory, and a directory "x/" and a file "x"
                    // differ by the slash, so no map entry is overwritten.
                    item_files.put(items.get(item_files.size()), file);
                } else {
                    // Directories are always listed, and only files are filtered by extension.
                    if("".equals(mExtension) || file.getName().matches("^.*" + mExtension + "$")) {
                        items.add(file.getName());
                        item_files.put(items.get(item_files.size()), file);
                    }
                }
            }
            // 「../」は先頭に固定したまま残りを並べ替える
            Collections.sort(items.subList(1, items.size()));
        }
        // Rebuilt after sorting by looking up each label, so index i holds the File for row i,
        // with null at row 0.
        mViewFileDataList = new ArrayList<>();
        for (String item : items) {
            mViewFileDataList.add(item_files.get(item));
        }

        //ダイアログの詳細設定
        AlertDialog.Builder pictDialogBuilder = new AlertDialog.Builder(mActivity);
        // The title shows the path being listed.
        pictDialogBuilder.setTitle(dir_path);
        // Picking a row closes this dialog and calls onClick with the row index; each navigation
        // then builds a fresh dialog in show.
        pictDialogBuilder.setItems(items.toArray(new String[0]), this);
        pictDialogBuilder.setNegativeButton(mActivity.getString(android.R.string.cancel), new FileSelectOkClickListener(this));
        pictDialogBuilder.setNeutralButton(mActivity.getString(R.string.str_dialog_button_back),
                new FileSelectBackClickListener(this, dir_path));

        //ダイアログを作成
        pictDialogBuilder.create();

        //ダイアログ表示
        pictDialogBuilder.show();
    }
}
