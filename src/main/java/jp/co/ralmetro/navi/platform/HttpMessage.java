/*
 * Base for HTTP messages that hold a byte body and a string-to-string header map. Every setter
 * checks its input and, on bad input, writes a numbered record through DebugLogger and throws
 * IllegalArgumentException whose cause comes from toThrowable. Headers are copied on bulk set and
 * in getHeaders, so callers never hold the internal map. A multi-valued header map is flattened
 * into comma-joined strings through the single-header setter, so its checks apply to each entry.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HttpMessage {

	private byte[] body;
	/**
	 * ConcurrentHashMap throws NullPointerException on null keys or values, and the setters check
	 * both before put.
	 */
	private Map<String/*header key*/, String/*header value*/> headers = new ConcurrentHashMap<>();
	/**
	 * DebugLogger keeps its file index and entry count in static fields, so the logger in each
	 * message shares them.
	 */
	DebugLogger m_httpc_debug_logger = new DebugLogger();

	public void cleanUpBody() {
		this.body = null;
		Log.isLoggable("URL_CON", Log.DEBUG);
	}

	//get

	/**
	 * Get Body
	 * @return Body
	 */
	public byte[] getBody() {
		Log.isLoggable("URL_CON", Log.DEBUG);
		return body;
	}

	/**
	 * Get Header Value
	 * @param key Header key
	 * @return Header value
	 */
	public String getHeaderValue(String key) {
		if (key == null) {
			// Record 42 at level 2 is written first. toThrowable(null, "102A") parses 102A as hex
			// 0x102A, which lies within 0x1000 to 0x1FFF, so the cause keeps 102A.
			m_httpc_debug_logger.writeLogRecord(42, 2, 0, 0, 0);
			throw new IllegalArgumentException("getHeaderValue key is null\n",
					DebugLogger.toThrowable(null, "102A"));
		}

		String result = null;
		if (headers != null) {
			result = headers.get(key);
		}

		Log.isLoggable("URL_CON", Log.DEBUG);
		return result;
	}

	/**
	 * Get Header (list)
	 * @return Header (list)
	 */
	public Map<String, String> getHeaders() {
		Log.isLoggable("URL_CON", Log.DEBUG);
		// Returns a copy, so changes to the returned map do not reach this message.
		return headers == null ? null : new ConcurrentHashMap<>(headers);
	}

	//set

	/**
	 * Configure body
	 * @param body body
	 */
	public void setBody(byte[] body) {
		if (body == null) {
			m_httpc_debug_logger.writeLogRecord(43, 2, 0, 0, 0);
			throw new IllegalArgumentException("setBody body is null\n",
					DebugLogger.toThrowable(null, "102B"));
		}
		// The body is copied on the way in, but getBody returns the stored array itself.
		this.body = Arrays.copyOf(body, body.length);
		Log.isLoggable("URL_CON", Log.DEBUG);
	}

	/**
	 * Configure Header
	 * @param key Header key
	 * @param val Header value
	 */
	public void setHeader(String key, String val) {
		if ((key == null) || (val == null)) {
			// Parameters 1 and 2 show which argument was present (1) or null (0); e.g. a null key
			// with a value present logs 0, 1.
			m_httpc_debug_logger.writeLogRecord(37, 2, key == null ? 0 : 1, val == null ? 0 : 1, 0);
			throw new IllegalArgumentException("setHeader key is null\n",
					DebugLogger.toThrowable(null, "1025"));
		}

		Log.isLoggable("URL_CON", Log.DEBUG);

		// Empty keys are rejected after the null check; empty values are allowed.
		if (key.length() <= 0) {
			m_httpc_debug_logger.writeLogRecord(36, 2, 0, 0, 0);
			throw new IllegalArgumentException("setHeader key size is empty\n",
					DebugLogger.toThrowable(null, "1024"));
		}

		headers.put(key, val);

		Log.isLoggable("URL_CON", Log.DEBUG);
	}

	/**
	 * Configure Header (list)
	 * @param headers Header (list)
	 */
	public void setHeaderStringMap(Map<String, String> headers) {
		if (headers == null) {
			m_httpc_debug_logger.writeLogRecord(41, 2, 0, 0, 0);
			throw new IllegalArgumentException("setHeader headers is null\n",
					DebugLogger.toThrowable(null, "1029"));
		}

		// Later changes to the caller's map do not affect this message; a null key or value in it
		// makes the copy throw NullPointerException.
		this.headers = new ConcurrentHashMap<>(headers);
		Log.isLoggable("URL_CON", Log.DEBUG);
	}

	/**
	 * Configure Header (list)
	 * @param headers Header (list)
	 */
	public void setHeader(Map<String, List<String>> headers) {
		if (headers == null) {
			m_httpc_debug_logger.writeLogRecord(40, 2, 0, 0, 0);
			throw new IllegalArgumentException("setHeader headers is null\n",
					DebugLogger.toThrowable(null, "1028"));
		}

		try {
			// The old headers are dropped before any entry is added, so a failure partway leaves a
			// partly filled map.
			this.headers = new ConcurrentHashMap<>();

			for (String key : headers.keySet()) {
				if (null == key) {
					continue;
				}

				List<String> val = headers.get(key);
				StringBuilder sb = new StringBuilder();
				if (val != null) {
					// Values are joined by commas with no spaces; e.g. [gzip, br] gives "gzip,br",
					// and a null list gives "", which setHeader accepts.
					for (int i = 0; i < val.size(); ++i) {
						sb.append(val.get(i));
						if (val.size() > (i + 1)) {
							sb.append(",");
						}
					}
				}
				// Going through setHeader re-applies the empty-key check; its
				// IllegalArgumentException is a RuntimeException, so the catch below wraps it
				// again.
				setHeader(key, sb.toString());
			}
		} catch (RuntimeException e) {
			e.getMessage();
			// For an empty key the caught exception's cause holds 1024, which parses into range,
			// so the new exception's cause keeps 1024 rather than 1026.
			m_httpc_debug_logger.writeLogRecord(38, 1, LogWriter.exceptionToCode(e), 0, 0);
			throw new RuntimeException("setHeader fail\n",
					DebugLogger.toThrowable(e, "1026"));
		} catch (OutOfMemoryError e) {
			e.getMessage();
			m_httpc_debug_logger.writeLogRecord(39, 1, 0, 0, 0);
			throw new OutOfMemoryError("setHeader out of memory\n");
		}

		Log.isLoggable("URL_CON", Log.DEBUG);
	}
}
