package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * <pre>
 *  HTTPクライアント用レスポンスヘッダクラス
 * </pre>
 *
 */

public final class HttpResponseHeader extends HttpMessage
{
    public int headerState;

    /**
     * コンストラクタ
     */

    public HttpResponseHeader() {
        super();
        ConcurrentHashMap<String, String> cmap = new ConcurrentHashMap<>();
        setHeaderStringMap(cmap);
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
        }
    }

    /**
     * <pre>
     *  HTTPクライアント用ステータス行の形式チェック
     * </pre>
     *
     * @param status_line ステータス行(文字列)
     */
    public void checkStatusLine(String status_line) {
        if (status_line == null) {
            m_httpc_debug_logger.writeLogRecord(0x37, 2, 0, 0, 0);
            throw new IllegalArgumentException("setStatusLine status_line is null\n", DebugLogger.toThrowable(null, "1037"));
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
        }
        return;
    }

    /**
     * <pre>
     *  レスポンスヘッダを送信用バイト配列に格納します
     * </pre>
     *
     * @return バイト配列
     */

    public byte[] getResponseHeaderBytes() {
        byte[] buf = null;
        try {
            String res_header;
            res_header = this.buildResponseHeader();
            if (res_header != null)
                buf = res_header.getBytes(StandardCharsets.US_ASCII);
        } catch (RuntimeException rex) {
            m_httpc_debug_logger.writeLogRecord(0x3b, 2, LogWriter.exceptionToCode(rex), 0, 0);
            rex.getMessage();
            throw new RuntimeException("getResponseHeadertoByteArray runtime error\n", DebugLogger.toThrowable(rex, "103B"));
        } catch (OutOfMemoryError eombe) {
            m_httpc_debug_logger.writeLogRecord(0x3c, 1, (long) 0, 0, 0);

            eombe.getMessage();
            throw new RuntimeException("getResponseHeadertoByteArray out of memory error\n");
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
        }
        return buf;
    }

    /**
     * <pre>
     *  レスポンスヘッダ文字列を生成します
     * </pre>
     *
     * @return ヘッダ文字列（ヘッダ項目が無い場合はnull）
     */
    public String buildResponseHeader() {
        String res_header = null;
        Map<String, String> headers_map = super.getHeaders();
        if (headers_map == null) {
            m_httpc_debug_logger.writeLogRecord(0x3a, 2, 0, 0, 0);
            throw new IllegalStateException("buildResHeader member is null\n", DebugLogger.toThrowable(null, "103A"));
        }
        StringBuilder response;
        try {
            response = new StringBuilder();
            for (String key : headers_map.keySet()) {
                response.append(key);
                response.append(": ");
                response.append(headers_map.get(key));
                response.append("\r\n");
            }

            // ヘッダ部の終端を設定
            response.append("\r\n");
            // 終端文字を付加
            response.append("\0");
        } catch (RuntimeException rex) {
            m_httpc_debug_logger.writeLogRecord(0x38, 1, LogWriter.exceptionToCode(rex), 0, 0);
            rex.getMessage();
            throw new RuntimeException("buildResHeader fail\n", DebugLogger.toThrowable(rex, "1038"));
        } catch (OutOfMemoryError eombe) {
            m_httpc_debug_logger.writeLogRecord(0x39, 1, (long) 0, 0, 0);
            eombe.getMessage();
            throw new OutOfMemoryError("buildResHeader out of memory");
        }
        // バッファを文字列化
        res_header = response.toString();

        if (res_header.compareToIgnoreCase("\r\n\u0000") == 0) {
            res_header = null;
            if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
            }
        } else {
            if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
            }
        }
        return res_header;
    }

    /**
     * <pre>
     *  ストリームを取得して返します
     * </pre>
     *
     * @param in  受信ストリーム
     * @return InputStream
     */
    public InputStream openDecodedStream(InputStream in)
            throws IOException {
        if (in == null) {
            m_httpc_debug_logger.writeLogRecord(0x3e, 2, 0, 0, 0);
            throw new IllegalArgumentException("getCorrectInputStream out is null\n",
                    DebugLogger.toThrowable(null, "103E"));
        }
        String contentEncoding = super.getHeaderValue("Content-Encoding");
        InputStream result = in;
        if (contentEncoding != null && contentEncoding.compareToIgnoreCase("gzip") == 0)
            try {
                result = new GZIPInputStream(in);
                if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
                }

            } catch (IOException ioe) {
                m_httpc_debug_logger.writeLogRecord(0x3d, 1, LogWriter.exceptionToCode(ioe), 0, 0);
                ioe.getMessage();
                throw new IOException("getCorrectInputSteam stream create error\n", DebugLogger.toThrowable(ioe, "103D"));

            }
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true)
            return result;
        return result;
    }
}
