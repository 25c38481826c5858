/*
 * Builds an HttpResponseHeader from a status code, a status line and a header map, and maps
 * negative codes to 500. A runtime failure while filling the header, or an out-of-memory error, is
 * rethrown as a new error that carries only a fixed message.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ResponseFactory {
    public static HttpResponseHeader createResponse(int statusCode, String statusLine, Map<String, List<String>> headerMap) {
        try {
            HttpResponseHeader responseHeader = new HttpResponseHeader();
            // For example -1 becomes 500, while 0 and any other non-negative code pass through
            // unchanged.
            statusCode = statusCode < 0 ? 500 : statusCode;

            try {
                responseHeader.headerState = statusCode;
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(responseHeader.headerState);
                }

                responseHeader.checkStatusLine(statusLine);
                responseHeader.setHeader(headerMap);
            } catch (RuntimeException e) {
                e.getMessage();
                throw new RuntimeException("createResposne runtime error\n");
            }

            Log.isLoggable("URL_CON", Log.DEBUG);
            return responseHeader;
        } catch (OutOfMemoryError e) {
            e.getMessage();
            throw new OutOfMemoryError("createResposne out of memory\n");
        }
    }

    /**
     * Passes an empty ConcurrentHashMap, so callers without headers go through the same header
     * setup.
     */
    public static HttpResponseHeader createResponse(int statusCode, String statusLine) {
        ConcurrentHashMap<String, List<String>> concurrentHashMap = new ConcurrentHashMap<>();
        return createResponse(statusCode, statusLine, concurrentHashMap);
    }
}
