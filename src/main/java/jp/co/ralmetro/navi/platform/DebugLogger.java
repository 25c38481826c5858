package jp.co.ralmetro.navi.platform;

import android.content.SharedPreferences;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;

/**
 * Writes fixed 46-byte binary records to log files, only while the debug state is on. All state is
 * static, so every instance shares one file sequence.
 */
public final class DebugLogger extends LogWriter{

	public static int loggingState = -1; // log output status (-1:uninitialized, 0:standard, 1:debug)
	public static String logDirectory; //Log file storage directory
	public static int fileIndex = 0; //Log file consecutive number
	public static int entryCount = 0; //Number of logs contained in files
	public static String currentLogFileName;


	static {
		//Log storage destination
		StorageManager storageManager = StorageManager.getInstance();
		String debugLogPath = storageManager.getDebugLogPath() ;
		//Whether the log output path storage destination has been mounted
		if (null != debugLogPath) {
			// Without a debug log path, the state is forced to 0, so preferences are never read
			// and no record is written.
			logDirectory = debugLogPath + "/URL_CON";
			Log.isLoggable("URL_CON", Log.DEBUG);
		} else {
			logDirectory = null;
			loggingState = 0;
		}
	}

	/**
	 * Output log to file
	 */
	public final void writeLogRecord(final int code,final int levelNo, final long param1, final long param2, final long param3) {
		try {
			// A record is written only when the debug state is 1 and the converted level is at
			// least 2.
			if ((1 == getLogLevel()) && (LogLevelConverter.toRecordLevel(levelNo) >= 2)) {

				// Layout, big-endian as ByteBuffer writes it: year at bytes 0-1, month to second
				// at 2-6, milliseconds at 7-8, code at 9-12, level at 13, params at 14, 22 and 30,
				// and zero padding at 38-45.
				final byte[] record = new byte[46];
						//Log the date and time first.
						Calendar nowTime = Calendar.getInstance(Locale.JAPAN);

						System.arraycopy(ByteBuffer.allocate(2).putShort((short)(nowTime.get(Calendar.YEAR))).array(),0,record,0,2);
						// Calendar months start at 0, so adding 1 stores 1-12.
						record[2] = (byte)(nowTime.get(Calendar.MONTH) + 1);
						record[3] = (byte)(nowTime.get(Calendar.DAY_OF_MONTH));
						record[4] = (byte)(nowTime.get(Calendar.HOUR_OF_DAY));
						record[5] = (byte)(nowTime.get(Calendar.MINUTE));
						record[6] = (byte)(nowTime.get(Calendar.SECOND));
						System.arraycopy(ByteBuffer.allocate(2).putShort((short)(nowTime.get(Calendar.MILLISECOND))).array(),0,record,7,2);
						//Log ID
						System.arraycopy(ByteBuffer.allocate(4).putInt(code).array(),0,record,9,4);
						//Log Level
						record[13] = (byte)LogLevelConverter.toRecordLevel(levelNo);
						//log parameter 1
						System.arraycopy(ByteBuffer.allocate(8).putLong(param1).array(),0,record,14,8);
						//log parameter 2
						System.arraycopy(ByteBuffer.allocate(8).putLong(param2).array(),0,record,22,8);
						//log parameter 3
						System.arraycopy(ByteBuffer.allocate(8).putLong(param3).array(),0,record,30,8);
						//log parameter pad
						System.arraycopy(ByteBuffer.allocate(8).putLong(0).array(),0,record,38,8);

						writeLog(record);

						// Counts records in the current file; getFileNameKey starts a new file
						// once this reaches 100.
						entryCount++;

			}
		} catch (RuntimeException e) {
			e.getMessage();
			String.valueOf(fileIndex);
		}
	}

	/**
	 * Get Log Level.
	 *
	 * @return OFF:0 / DEBUG: 1
	 */
	@Override
	public final int getLogLevel() {
		// If not yet decided, load setting
		if (-1 == loggingState) {
			// Checked again under the lock so the preference is read only once; this class never
			// sets the state back to -1.
			synchronized (LogWriter.LOCK) {
				if (-1 == loggingState) {
					try {
						boolean isDebug = false;
						DiagPreferences.instance.getClass();
						SharedPreferences sharedPreferences = DiagPreferences.preferences;
						String preferenceKey = DiagPreferences.httpClientKey;
						if ((null != sharedPreferences) && (null != preferenceKey)) {
							isDebug = sharedPreferences.getBoolean(preferenceKey, false);
						} else {
							isDebug = false;
						}

						if (true == isDebug) {
							loggingState = 1;
						} else {
							loggingState = 0;
						}
					} catch (RuntimeException e) {
						loggingState = 0; //Standard level means no log printing
					}
				}
			}
		}
		if (Log.isLoggable("URL_CON", Log.DEBUG)) {
			String.valueOf(loggingState);
		}
		return loggingState;
	}

	/**
	 * Output notification log to file
	 */
	public final void writeSimpleRecord(int messageId, long cancellationRequestId){
		try {
		if(1 == getLogLevel()){
			this.writeLogRecord(messageId, 4, cancellationRequestId, 0, 0);
		}
		} catch (RuntimeException e) {
			e.getMessage();
			String.valueOf(fileIndex);
		}
	}

	/**
	 * Used to convert the error code at the time of the catch Exception to a Throwable
	 * @param e Exception
	 * @param errorTmp Error code used when e carries no valid error code
	 * @return The cause of e if its message is a hex error code from 0x1000 to 0x1FFF, otherwise a Throwable with errorTmp
	 */
	public static Throwable toThrowable(Exception e, String errorTmp) {
		// Example: a cause with message "1A2B" is returned as is, "2000" is out of range and gives
		// errorTmp, and a null or non-hex message makes parseInt throw, giving "1802".
		Throwable result;
		try {
			if (e == null) {
				result = new Throwable(errorTmp);
			} else {
				result = e.getCause();
				if (result == null) {
					result = new Throwable(errorTmp);
				}
			}
			int error = Integer.parseInt(result.getMessage(), 16);
			if (error < 0x1000 || error > 0x1FFF) {
				result = new Throwable(errorTmp);
			}
		} catch (final RuntimeException e1) {
			result = new Throwable("1802");
		} catch (final OutOfMemoryError out) {
			throw new OutOfMemoryError("getErrorCode out of memory error\n");
		}
		return result;
	}

	@Override
	public final String getFileNameKey() {
		synchronized (LogWriter.LOCK) {
			// A new name is made on the first call or after 100 entries; fileIndex keeps names
			// distinct even within one millisecond.
			if(null == currentLogFileName || (entryCount >= 100)){
				// Acquire file name with index number to avoid duplication
				currentLogFileName = "LOG_" + String.valueOf(fileIndex) + "_" + LogWriter.createCurrentDate("MMddHHmmssSSS",Locale.JAPAN) + ".log";
				fileIndex += 1;
				entryCount = 0;
			}
		}
		return  currentLogFileName;
	}

	@Override
	public final String getBaseDir() {
		return logDirectory;
	}

	/**
	 * Writes an error record with one parameter.
	 */
	public final void record(final int code, final long param1) {
		writeLogRecord(code, 1, param1, 0, 0);
	}

	public final void record(final int code, final int levelNo, final long param1, final long param2, final long param3) {
		writeLogRecord(code, levelNo, param1, param2, param3);
	}
}
