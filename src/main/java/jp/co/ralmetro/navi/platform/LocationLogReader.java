/*
 * Replays a recorded location log for debugging. open() opens the file named by StorageManager as
 * UTF-8 and consumes its first two lines. readLogLine then returns one line per call and closes
 * the reader at end of file. The static intervalMs (10 seconds by default), lastLocation and
 * locationReady are shared by every instance, while each instance keeps its own reader, listener
 * and handler.
 */
package jp.co.ralmetro.navi.platform;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * デバックログ再生用リーダークラス
 */
public final class LocationLogReader {
    //Static.
    public static long intervalMs = 10 * 1000;

    public static Location lastLocation;

    public static boolean locationReady;


    // Non-static.
    public BufferedReader reader = null;
    public LocationLogReplayer listener;

    public Handler handler;

    /**
     * コンストラクタ
     */
    public LocationLogReader(){
        // Must run on a thread that has a Looper, because the handler is bound to
        // Looper.myLooper() of the creating thread.
        handler = new Handler(Looper.myLooper());
    }

    /**
     * ログデータ読み取り用リーダーの生成とログデータ存在チェック
     * @return データがあれば true
     */
    public final boolean open() {
        boolean ret = false;

        try {
            String fname = StorageManager.getInstance().getLocationLogPath();
            if (fname != null) {
                InputStream input = new FileInputStream(fname);
                reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (reader != null) {
            String line = null;
            int count = 0;

            // 先頭2行を読み出す
            while (count < 2) {
                try {
                    line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    line = null;
                    break;
                }
                count++;
            }
            if (line == null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = null;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 位置情報ログを1行分読み出す。
     * @return 読み出した文字列を返す。readerが閉じられたとき、戻り値はnullとなる。
     *         CSVの項目数が一致しないとき、String型の空文字を返す。復旧可能な障害として対処する。
     */
    public static String readLogLine(BufferedReader reader){
        if (null == reader) {
            return null;
        }
        String line = null;
        try {
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == line) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // ログ1行がCSVの9項目と一致しているかを確認後、正しくフォーマットされていれば戻り値にセットする。
            // タイトル行による異常を排除できる。
            String [] csv = line.split(",");
            // String.split drops trailing empty fields, so "1,2,3,4,5,6,7,8," yields 8 items and
            // is returned as the empty string rather than as a data line.
            if(csv.length != 9){
                line = "";
            }
        }
        return line;
    }
}
