/*
 * Reports the outcome of one HTTP request to HttpClientManager.ResponseCallback, either as a plain
 * cancel or with a received response header. The plain cancel sends status 0x1803 with no header
 * or body. The header variant sends the header's state, header bytes and body, with their lengths.
 * Without a manager, each path writes its own numbered debug record instead.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.Arrays;

public final class HttpResponseHandler extends CancelTask {
	public final HttpClientManager clientManager;
	public final long requestId;
	public final byte[] requestBody;
	public final DebugLogger debugLogger = new DebugLogger();

	public HttpResponseHandler(long requestId, HttpClientManager manager, byte[] requestBody) {
		if (Log.isLoggable("URL_CON", Log.DEBUG)) {
			String.valueOf(requestId);
		}
		this.requestId = requestId;
		this.clientManager = manager;
		// The request body is copied; a null requestBody throws NullPointerException here.
		this.requestBody = Arrays.copyOf(requestBody, requestBody.length);
	}

	@Override
	final public void cancel() {
		if (Log.isLoggable("URL_CON", Log.DEBUG)) {
			String.valueOf(requestId);
		}

		if (this.clientManager != null) {
			// The copied request body and id are passed back together with state 0x1803, and the
			// header, body and both lengths are empty.
			clientManager.ResponseCallback(this.requestBody, this.requestId, 0x1803, null, 0, null, 0);
			Log.isLoggable("URL_CON", Log.DEBUG);
		} else {
			debugLogger.writeLogRecord(34, 2, this.requestId, 0, 0);
		}
	}


	@Override
	final public void cancel(HttpResponseHeader responseHeader) {
		// This is false only for a null responseHeader, which falls back to the plain cancel.
		if (responseHeader instanceof HttpResponseHeader) {
			if (Log.isLoggable("URL_CON", Log.DEBUG)) {
				String.valueOf(requestId);
				if (Log.isLoggable("URL_CON", Log.DEBUG)) {
					String.valueOf(responseHeader.headerState);
				}
				String.valueOf(responseHeader.headerState);
			}

			//Retrieve response information
			byte[] header = responseHeader.getResponseHeaderBytes();
			byte[] body = responseHeader.getBody();
			// Null arrays get length 0, so each length passed to the callback matches the array
			// sent with it.
			int headerLength = (header == null ? 0 : header.length);
			int bodyLength = (body == null ? 0 : body.length);

			if (Log.isLoggable("URL_CON", Log.DEBUG)) {
				String.valueOf(requestId);
				String.valueOf(headerLength);
				String.valueOf(requestId);
				String.valueOf(bodyLength);
			}

			if (clientManager != null) {
				if (Log.isLoggable("URL_CON", Log.DEBUG)) {
					String.valueOf(responseHeader.headerState);
				}
				clientManager.ResponseCallback(requestBody, requestId, responseHeader.headerState, header, headerLength, body, bodyLength);
				if (Log.isLoggable("URL_CON", Log.DEBUG)) {
					String.valueOf(requestId);
				}
			} else {
				// Record 35 differs from the 34 of the plain cancel, so the log shows which path
				// had no manager.
				debugLogger.writeLogRecord(35, 2, this.requestId, 0, 0);
			}
		} else {
			cancel();
		}
	}
}
