/*
 * Runs one HTTP exchange on an executor thread and hands the outcome to a callback.
 * asyncSendRequest moves status from idle to transferring and submits the worker. run calls
 * execute, which opens connections through the request object, follows redirects, retries 401
 * responses while the request allows it, and then lets readResponseBody collect the body.
 * Cancellation swaps the callback and sets the to-be-canceled status, which isInterrupted polls
 * between blocking steps. Within this class, status, callback and future change only under lock,
 * and run resets them to idle before delivering either the response or a synthesized 500 response
 * that carries an error code.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequestWorker implements Runnable {
	private static final String TAG = "URL_CON";
	/**
	 * Idle allows a new request or a timeout change. Transferring is set while a submitted run is
	 * pending or active. To-be-canceled makes every isInterrupted check true, so the worker stops
	 * at its next checkpoint.
	 */
	private static final int COMMU_STATUS_IDLE = 0;
	private static final int COMMU_STATUS_TRANSFERING = 1;
	private static final int COMMU_STATUS_TO_BE_CANCELED = 2;

	public HttpRequest request;
	public CancelTask callback;
	public UrlConLogger trafficLogger;
	public Future future;
	public int status = COMMU_STATUS_IDLE;
	/**
	 * Whole-request budget in seconds; execute multiplies it by 1000 for millisecond timeouts and
	 * resets it to 180 when it finishes, so a custom value applies to one request only.
	 */
	public int totalTimeout = 180;
	/**
	 * Shared by the calling thread, the worker thread and cancellation for status, callback,
	 * future and the timer teardown.
	 */
	public final Object lock = new Object();
	public final DebugLogger errorReporter = new DebugLogger();

	/**
	 * A null argument leaves request null, while execute and readResponseBody read it without a
	 * check, so a non-null request is a precondition for sending.
	 */
	public HttpRequestWorker(HttpRequest httpRequest) {
		if (httpRequest != null) {
			request = httpRequest;
		} else {
			Log.isLoggable(TAG, Log.DEBUG);
		}
	}

	/**
	 * Takes the error stream for codes of 300 and above, falling back to the input stream when
	 * that is null, and otherwise the input stream; the header then wraps it for decoding. Returns
	 * null rather than an empty array when no bytes arrive. Interruption surfaces as
	 * InterruptedException and stream failures as a wrapped IOException.
	 */
	public final byte[] readResponseBody(final HttpURLConnection urlConnection, final HttpResponseHeader responseHeader)
            throws IOException, InterruptedException {
		InputStream inStream = null;
		byte[] responseBody = null;
		try {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				String.valueOf(responseHeader.headerState);
			}
			if (HttpURLConnection.HTTP_MULT_CHOICE <= responseHeader.headerState) {
				inStream = urlConnection.getErrorStream();
				if (inStream == null) {
					inStream = urlConnection.getInputStream();
				}
			} else {
				inStream = urlConnection.getInputStream();
			}
			inStream = responseHeader.openDecodedStream(inStream);

			// 1MB単位のバッファに読み込む
			List<byte[]> dataList = new ArrayList<byte[]>();
			byte[] int_buffer = new byte[1048576];
			int readNum = 0;
			int lineSize = 0;
			int readSize = 0;

			// Reads into 1 MiB chunks so the total size need not be known in advance. A full chunk
			// is stored and replaced, which keeps the requested length above zero; read with
			// length zero returns 0 rather than -1, so the loop would never end.
			while (-1 < readNum) {
				if (isInterrupted()) {
					throw new InterruptedException("execute is interrupted\n");
				}
				readNum = inStream.read(int_buffer, lineSize, int_buffer.length-lineSize);
				if (-1 < readNum) {
					readSize += readNum;
					if (Integer.MAX_VALUE < (long)readSize) {
						errorReporter.record(91, (long)readSize);
						throw new IOException("recvResBody input data size is limit over\n",  //NON-NLS
						DebugLogger.toThrowable(null, "105B"));
					}
					lineSize += readNum;
					if (1048576 <= lineSize) {
						dataList.add(int_buffer);
						int_buffer = new byte[1048576];
						lineSize = 0;
					}
				} else if (lineSize > 0) {
					dataList.add(Arrays.copyOf(int_buffer, lineSize));
				}
			}

			// Joins the chunks in order into one array of readSize bytes, advancing offset by each
			// chunk's length.
			if (0<readSize) {
				responseBody = new byte[readSize];
				int offset = 0;
				for (int index=0;index < dataList.size();index++) {
					int_buffer = dataList.get(index);
					System.arraycopy(int_buffer, 0, responseBody, offset, int_buffer.length);
					offset += int_buffer.length;
				}
			}

		} catch (IOException ioExp) {
			ioExp.getMessage();
			errorReporter.record(93, LogWriter.exceptionToCode(ioExp));
			throw new IOException("recvResBody inputstream operation error\n",  //NON-NLS
                    DebugLogger.toThrowable(ioExp, "105D"));
		} finally {
			// A close failure is only recorded, so it cannot replace the body or an exception
			// already thrown.
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.getMessage();
				errorReporter.record(94, LogWriter.exceptionToCode(e));
			}
		}
		if (trafficLogger != null) {
			trafficLogger.writeDataLog("Response Body", responseBody, request.getURL());
		}
		Log.isLoggable(TAG, Log.DEBUG);
		return responseBody;
	}

	/**
	 * Returns null when cancelled or interrupted, a header-only response from the last status code
	 * when a redirect fails, and otherwise the final response with its body; other failures are
	 * rethrown wrapped.
	 */
	public final HttpResponseHeader execute() throws IOException {
		int resCode = 0;
		HttpURLConnection urlConn = null;
		boolean retry = true;
		int redirectCount = 0;
		int authTryNum = 0;
		HttpResponseHeader responseHeader = null;
		Timer timer = null;
		ConnectionTimeoutTask timerTask = new ConnectionTimeoutTask(this, this);

		try {
			try {
				while (retry) {
					int con_timeout = 0;
					int read_timeout = 0;
					if (isInterrupted()) {
						throw new InterruptedException("execute is interrupted\n");
					}
					// HttpURLConnection 生成
					urlConn = request.createHttpUrlConnection();
					// Both timeouts get the remaining budget: totalTimeout times 1000, minus
					// request.getTimeValue(). For example 180 seconds with a time value of 5000
					// gives 175000 ms for connecting and for reading.
					if (0 < totalTimeout) {
						con_timeout = totalTimeout*1000-request.getTimeValue();
						read_timeout = con_timeout;
					} else {
						// タイムアウト未指定時は読み込みタイムアウトを設定しない
						con_timeout = 180*1000-request.getTimeValue();
						read_timeout = totalTimeout*1000;
					}
					// A used-up budget fails here, before any connection is made.
					if (0 >= con_timeout) {
						errorReporter.record(113, 3, 61L, 0L, 0L);
						throw new IOException("execute IOException error\n",  //NON-NLS
                                DebugLogger.toThrowable(null, "1071"));
					}
					urlConn.setReadTimeout(read_timeout);
					urlConn.setConnectTimeout(con_timeout);
					// SSL設定判定
					boolean isSsl = false;
					DebugLogger sslCheckLogger = new DebugLogger();
					String strUrl = request.getURL();
					if (isInterrupted()) {
						throw new InterruptedException("execute is interrupted\n");
					}
					// Only a URL that begins with "https" counts as SSL; a null URL throws
					// IllegalArgumentException, which the RuntimeException handler below wraps.
					if (strUrl != null) {
						Log.isLoggable(TAG, Log.DEBUG);
						if (strUrl.indexOf("https") == 0) {
							isSsl = true;
						}
					} else {
						sslCheckLogger.record(101, 2, 0L, 0L, 0L);
						throw new IllegalArgumentException("isNeedSSLSetting url is null\n",  //NON-NLS
                                DebugLogger.toThrowable(null, "1065"));
					}
					if (Log.isLoggable(TAG, Log.DEBUG)) {
						String.valueOf(isSsl);
					}
					if (isSsl && !(urlConn instanceof HttpsURLConnection)) {
						errorReporter.record(78, 2, 0L, 0L, 0L);
						throw new IOException("execute Scheme is https but http_url_conn instance is not HttpsUrlConnection\n",  //NON-NLS
                                DebugLogger.toThrowable(null, "104E"));
					}
					// Timer生成(タイマは初回のみ登録する)
					if (timer == null) {
						// The timer is created on the first pass only, so its task's
						// con_timeout-ms deadline runs from the first attempt and is not restarted
						// by redirects or authentication retries; without a positive budget
						// nothing is scheduled.
						timer = new Timer();
						if (0 < totalTimeout) {
							timer.schedule(timerTask, con_timeout);
						}
					}

					// ログ出力(開発)
					try {
						// Header logging errors are swallowed, so logging never aborts the
						// request.
						if (trafficLogger != null) {
							HttpMessage headerMessage = new HttpRequest();
							headerMessage.setHeader(urlConn.getRequestProperties());
							trafficLogger.writeHeaderLog("RequestHeader", request.getMethod()+" "+request.getURL(), headerMessage.getHeaders());
						}
					} catch (Exception e) {
						e.getMessage();
					}

					if (isInterrupted()) {
						throw new InterruptedException("execute is interrupted\n");
					}

					urlConn.connect();

					if (isInterrupted()) {
						throw new InterruptedException("execute is interrupted\n");
					}
					// A body is sent only when the connection was set up for output.
					if (urlConn.getDoOutput()) {
						sendRequestBody(urlConn);
					}
					resCode = urlConn.getResponseCode();
					if (HttpURLConnection.HTTP_MULT_CHOICE <= resCode) {
						errorReporter.record(79, resCode);
					}
					// Codes 300, 301, 302, 303, 305 and 307 loop again with the Location URL. The
					// pre-increment allows five redirects and throws on the sixth. The next
					// request carries only the latest Set-Cookie value as its Cookie header.
					if (HttpURLConnection.HTTP_MULT_CHOICE == resCode
												|| HttpURLConnection.HTTP_MOVED_PERM == resCode
												|| HttpURLConnection.HTTP_MOVED_TEMP == resCode
												|| HttpURLConnection.HTTP_SEE_OTHER == resCode
												|| HttpURLConnection.HTTP_USE_PROXY == resCode
												|| 307 == resCode) {
						/// リダイレクトチェック
						// リダイレクト回数チェック
						if (5 < ++redirectCount) {
							throw new HttpRetryException("execute Redirect times is limit over\n", resCode);
						}
						// Locationチェック
						String redirectLocation = urlConn.getHeaderField("Location");
						if (redirectLocation == null) {
							throw new HttpRetryException("execute Location is NotFound\n", resCode);
						}
						request.setURL(redirectLocation);
						// クッキー設定
						String cookieSet = urlConn.getHeaderField("Set-Cookie");
						if (cookieSet != null) {
							request.setHeader("Cookie", cookieSet);
						}
						Log.isLoggable(TAG, Log.DEBUG);
						// Closed before the next pass opens a fresh connection for the new URL.
						urlConn.disconnect();
						retry = true;
					} else if (HttpURLConnection.HTTP_UNAUTHORIZED == resCode) {
						/// 認証チェック
						// リトライ回数チェック
						if (5 <= authTryNum++) {
							errorReporter.record(113, 2, 0L, 0L, 0L);
							throw new IOException("execute Authorization Retry Over\n",  //NON-NLS
                                    DebugLogger.toThrowable(null, "1072"));
						}
						retry = request.dealUnauthorization();
						if (retry) {
							urlConn.disconnect();
						}
					} else {
						// Any other code ends the loop, and urlConn is left open for the reads
						// below.
						retry = false;
					}
				}

				// ログ出力(開発)
				try {
					if (trafficLogger != null) {
						HttpMessage headerMessage = new HttpResponseHeader();
						headerMessage.setHeader(urlConn.getHeaderFields());
						trafficLogger.writeHeaderLog("ResponseHeader", String.valueOf(urlConn.getResponseCode()), headerMessage.getHeaders());
					}
				} catch (Exception e) {
					e.getMessage();
				}

				if (isInterrupted()) {
					throw new InterruptedException("execute is interrupted\n");
				}
				resCode = urlConn.getResponseCode();
				HttpResponseHeader receivedHeader = ResponseFactory.createResponse(resCode,
						"HTTP//1.1 " + String.valueOf(resCode) + " " + String.valueOf(resCode),
						urlConn.getHeaderFields());
				byte[] responseBody = readResponseBody(urlConn, receivedHeader);
				if (responseBody != null) {
					receivedHeader.setBody(responseBody);
				}
				responseHeader = receivedHeader;

			} catch (InterruptedException iaexPrf) {
				iaexPrf.getMessage();
			} catch (HttpRetryException hreExp) {
				hreExp.getMessage();
				resCode = urlConn.getResponseCode();
				responseHeader = ResponseFactory.createResponse(resCode,
						"HTTP//1.1 " + String.valueOf(resCode) + " " + String.valueOf(resCode));
				errorReporter.record(80, resCode);
			} catch (IOException ace) {
				errorReporter.record(81, LogWriter.exceptionToCode(ace));
				ace.getMessage();
				throw new IOException("execute IOException \n", DebugLogger.toThrowable(ace, "1051")); //NON-NLS
			} catch (OutOfMemoryError ome) {
				errorReporter.record(82, 1, 0L, 0L, 0L);
				ome.getMessage();
				throw new OutOfMemoryError("execute out of memory error\n"); //NON-NLS
			} catch (RuntimeException rtexp) {
				errorReporter.record(83, 1, LogWriter.exceptionToCode(rtexp), 0L, 0L);
				rtexp.getMessage();
				throw new RuntimeException("execute runtime error\n", DebugLogger.toThrowable(rtexp, "1053"));  //NON-NLS
			}
		} finally {
			// cancel処理
             synchronized (lock) {
                 // タイマキャンセル処理
                 if (timer != null) {
                	 // The timer and its task are cancelled and flagged under lock before
                	 // request.cleanUp runs, as the note there requires; the connection is then
                	 // closed and the budget reset.
                	 timer.cancel();
                 }
                 timerTask.cancelled = 1;
                 timerTask.cancel();
             }
             if (request != null) {
                 request.cleanUp(); // timerキャンセル後に行う事
             }
             if (urlConn != null) {
                 urlConn.disconnect();
             }
             totalTimeout = 180;
		}
		if (Log.isLoggable(TAG, Log.DEBUG) && responseHeader != null) {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				String.valueOf(responseHeader.headerState);
			}
			String.valueOf(responseHeader.headerState);
		}

		return responseHeader;
	}

	/**
	 * A plain read of the field; callers that pair it with a change hold lock.
	 */
	public final int getStatus() {
		// 処理状態返却
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			String.valueOf(status);
		}

		return status;
	}

	public final HttpRequest getRequest() {
		try {
			if (request!=null) {
				// HttpRequest返却
				Log.isLoggable(TAG, Log.DEBUG);
				return request;
			}
			Log.isLoggable(TAG, Log.DEBUG);
			return null;
		} catch (OutOfMemoryError oome) {
			errorReporter.record(63, 1, 0L, 0L, 0L);
			throw new OutOfMemoryError("getHttpRequest new HttpRequest error\n"); //NON-NLS
		}
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		Log.isLoggable(TAG, Log.DEBUG);

		HttpResponseHeader responseHeader = null;
		int statusCode = 6145;
		try {
			responseHeader = execute();
			if (null != responseHeader) {
				statusCode =  0;
			} else {
				statusCode =  6145;
			}
		} catch (IOException ioExp) {
			errorReporter.record(84, 1, 0L, 0L, 0L);
			ioExp.getMessage();
			Throwable e = DebugLogger.toThrowable(ioExp, "1054");
			// The wrapped throwable's message is parsed as hexadecimal, and values up to 4096 fall
			// back to 6145. For example "1051" gives 4177 and is kept, while "0FFF" gives 4095 and
			// is replaced.
			statusCode = Integer.parseInt(e.getMessage(), 16);
			// 4096以下のコードは不明なエラーとして扱う
			if (statusCode <= 4096) {
				statusCode = 6145;
			}
		} catch (RuntimeException rtexp) {
			errorReporter.record(85, 1, 0L, 0L, 0L);
			rtexp.getMessage();
			Throwable e = DebugLogger.toThrowable(rtexp, "1055");
			statusCode = Integer.parseInt(e.getMessage(), 16);
			if (statusCode <= 4096) {
				statusCode = 6145;
			}
		} catch (OutOfMemoryError oome) {
			throw new OutOfMemoryError("run out of memory error\n"); //NON-NLS
		} finally {
			// Any code above 4096 replaces the response with a 500 response carrying that code and
			// no headers. A success is still replaced by a plain 500 if cancellation is seen now;
			// isInterrupted calls Thread.interrupted, which clears the thread's flag.
			if (statusCode > 4096) {
				responseHeader = ResponseFactory.createResponse(statusCode, "HTTP/1.1 500 Internal Server Error", new ConcurrentHashMap<>());
			} else if (isInterrupted()) {
				responseHeader = ResponseFactory.createResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, "HTTP/1.1 500 Internal Server Error", new ConcurrentHashMap<>());
			}
			// 状態クリア
            CancelTask tmpCallback = null;
            // Resets to idle and removes the callback under lock before calling it, so the
            // callback may start a new request on this worker. A cancel racing with completion
            // either swapped the callback first or now sees idle and throws.
            synchronized (lock) {
                setStatus(COMMU_STATUS_IDLE);
                tmpCallback = callback;
                callback = null;
                future = null;
            }

    		// The response goes to cancel(responseHeader); with no stored callback the outcome is
    		// only recorded.
    		if (tmpCallback != null) {
    			if (null != responseHeader) {
        			tmpCallback.cancel(responseHeader);
    			} else {
        			tmpCallback.cancel();
    			}
    		} else {
    			errorReporter.record(86, 2, 0L, 0L, 0L);
    		}
		}
	}

	/**
	 * Allowed only while idle. Negative values become 180 and values above Integer.MAX_VALUE are
	 * clamped; for example -1 gives 180 and 5000000000 gives 2147483647. The result is also passed
	 * to the request.
	 */
	public final void setTotalTimeout(final long timeout) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			String.valueOf(timeout);
		}
		synchronized (lock) {
			if (COMMU_STATUS_IDLE != getStatus()) {
				errorReporter.record(67, 2, 0L, 0L, 0L);
				throw new IllegalStateException("setTotalTimeout COMMU_STATUS is not IDLE\n");  //NON-NLS
			}
			long tmpTimeout = 0;
			if (0 > timeout) {
				tmpTimeout = 180;
			} else if (Integer.MAX_VALUE < timeout) {
				tmpTimeout = Integer.MAX_VALUE;
			} else {
				tmpTimeout = timeout;
			}

			totalTimeout = (int)tmpTimeout;
			request.setTotalTimeout((int)tmpTimeout);
		}
		Log.isLoggable(TAG, Log.DEBUG);
	}

	public final void setStatus(final int state) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			String.valueOf(state);
		}
		status = state;
	}

	/**
	 * The traffic logger is created when the logging state is 1, before the null-pool check.
	 * Status must be idle and becomes transferring before submit, so a second call throws
	 * IllegalStateException; a rejected submit restores idle and rethrows.
	 */
	public final void asyncSendRequest(final ExecutorService threadPool, final HttpResponseHandler callback) {
		// ログ出力(開発)
		if (UrlConLogger.getLogState() == 1) {
			trafficLogger = new UrlConLogger(callback);
		}
		final UrlConLogger tmpLogger = trafficLogger;

		// nullスレッドプール排除
		if (threadPool == null) {
			errorReporter.record(72, 2, 0L, 0L, 0L);
			Log.isLoggable(TAG, Log.DEBUG);

			throw new IllegalArgumentException("asyncSendRequest param is null\n");  //NON-NLS
		}

		Log.isLoggable(TAG, Log.DEBUG);
		// スレッドプール実行
		synchronized (lock) {
			if (getStatus() != COMMU_STATUS_IDLE) {                        // 他の処理実行中の場合
				errorReporter.record(71, 2, 0L, 0L, 0L);
				throw new IllegalStateException("asyncSendRequest COMMU_STATUS is Not IDLE\n");  //NON-NLS

			}

			setStatus(COMMU_STATUS_TRANSFERING);

			this.callback = callback;
			trafficLogger = tmpLogger;

			try {
				future = threadPool.submit(this);
			} catch ( RejectedExecutionException  e ) {
				errorReporter.record(70, 1, 0L, 0L, 0L);
				e.getMessage();
				// 状態クリア
				setStatus(COMMU_STATUS_IDLE);
				throw new RejectedExecutionException("asyncSendRequest submit thread pool error\n");  //NON-NLS
			}

		}
		Log.isLoggable(TAG, Log.DEBUG);
		Log.isLoggable(TAG, Log.DEBUG);
	}

	/**
	 * Legal only while transferring with a callback stored. Replacing the callback with cbtask
	 * makes run deliver the final response to the cancel task instead of the original handler. No
	 * thread interrupt is sent, so the worker stops only at its next isInterrupted check.
	 */
	public final void asyncCancelSendRequest(final HttpCancelTask cbtask) {
		synchronized (lock) {
			if (COMMU_STATUS_TRANSFERING != getStatus() || null == callback) {
				errorReporter.record(76, 2, 0L, 0L, 0L);
				throw new IllegalStateException("asyncCancelSendRequest COMMU_STATUS is not TRANSFERING\n");  //NON-NLS
			}

			try {
				callback = cbtask;
				setStatus(COMMU_STATUS_TO_BE_CANCELED);
			} catch (RuntimeException rtexp) {
				errorReporter.record(73, 1, LogWriter.exceptionToCode(rtexp), 0L, 0L);
				rtexp.getMessage();
			}

		}

		Log.isLoggable(TAG, Log.DEBUG);
	}

	/**
	 * Writes the whole body through the stream from request.getCorrectOutputStream. A null body
	 * throws IllegalStateException, a RuntimeException that passes the IOException handler
	 * unwrapped. Close errors in the finally block are only recorded.
	 */
	public final void sendRequestBody(final HttpURLConnection urlConnection) throws IOException, InterruptedException {
		OutputStream out = null;

		try{
			out = urlConnection.getOutputStream();
			out = request.getCorrectOutputStream(out);
			byte[] postData = request.getBody();
			if (postData == null) {
				errorReporter.record(87, 2, 0L, 0L, 0L);
				throw new IllegalStateException("sendReqBody IllegalStateException \n",  //NON-NLS
                        DebugLogger.toThrowable(null, "1057"));
			}
			// ログ出力(開発)
			if (trafficLogger != null) {
				trafficLogger.writeDataLog("Request Body", postData, request.getURL());
			}

			if (isInterrupted()) {
				throw new InterruptedException("execute is interrupted\n");
			}
			out.write(postData);

			if (isInterrupted()) {
				throw new InterruptedException("execute is interrupted\n");
			}

		} catch (IOException ioExp) {
			errorReporter.record(89, LogWriter.exceptionToCode(ioExp));
			ioExp.getMessage();
			throw new IOException("sendReqBody outputstream operation error\n",  //NON-NLS
                    DebugLogger.toThrowable(ioExp, "1059"));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				errorReporter.record(90, LogWriter.exceptionToCode(e));
				e.getMessage();
			}
		}
		Log.isLoggable(TAG, Log.DEBUG);
	}

	/**
	 * Thread.interrupted runs only when status is not to-be-canceled and clears the flag, so a
	 * thread interrupt is reported once, while the cancel status stays true on every call.
	 */
	public final boolean isInterrupted() {
		synchronized (lock) {
			if (COMMU_STATUS_TO_BE_CANCELED == getStatus() || Thread.interrupted()) {
				return true;
			}
			return false;
		}
	}
}
