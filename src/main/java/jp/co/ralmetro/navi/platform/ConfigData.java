/*
 * Loads two region-specific configuration assets once and serves lookups from them through a
 * single process-wide instance. initialize asks native code for both base file names and reads
 * each "<name>.bin" asset, with up to three attempts. Native code decrypts the bytes; the first
 * file is kept as a parsed JSON object and the second as a plain string, and only then is the
 * initialized flag set. Both getters return -1 until that flag is set, and they return their
 * values through one-element array out-parameters. Native hooks run once when the class loads and
 * once when the single instance is built.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ConfigData
 * Configuration data reader
 */
class ConfigData
{
	// private constant data
	private static final String TAG = "ConfigData";
	private static final int SPAL_IF_RESULT_SUCCESS = 0;
	private static final int SPAL_IF_RESULT_FAILURE = -1;
	/**
	 * Number of attempts for each asset read and for each JSON parse before the reader gives up
	 * with null.
	 */
	private static final int READ_RETRY_COUNT = 3;
	
	// instance store
	private static final ConfigData sInstance = new ConfigData();
	
	// instance data
	private boolean mIsConfigDataInitialize = false;
	private JSONObject mConfigDataObj;
	private String mURLTableStr;


	// static code
	static
	{
		activateClass();
	}

	// constructor
	private ConfigData()
	{
		activateObject();
	}

	// public method
	public static ConfigData getInstance()
	{
		return sInstance;
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * Get ConfigurationValueInt
	 *
	 * @param key			key
	 * @param pValue		value
	 * @return SPAL_IF_RESULT_SUCCESS:             Success
	 *         SPAL_IF_RESULT_FAILURE:             Failure<BR>
	 */
	public int getConfigDataInt(int key, int[] pValue)
	{
		int result = SPAL_IF_RESULT_FAILURE;
		
		if(mIsConfigDataInitialize == true) {
			
			try {
				JSONArray mArray = mConfigDataObj
						.getJSONArray("ConfigurationKeyInt");
				
				// Linear search of the ConfigurationKeyInt array in which the first entry whose
				// key matches wins, so later duplicates are ignored. A missing array or field
				// throws JSONException and yields -1.
				for (int i = 0; i < mArray.length(); i++) {
					
					JSONObject dataObj = mArray.getJSONObject(i);
					if (dataObj.getInt("key") == key) {
						// pValue must have at least one element; only index 0 is written, and only
						// on a match.
						pValue[0] = dataObj.getInt("value");
						result = SPAL_IF_RESULT_SUCCESS;
						break;
					}
				}
			} catch (JSONException e) {
				// no handle
				return result;
			}
		}
		return  result;
	}
	

	/**
	 * Get ConfigurationValue String
	 *
	 * @param pURLStr		URL String
	 * @param pLength		Length
	 * @return SPAL_IF_RESULT_SUCCESS:             Success
	 *         SPAL_IF_RESULT_FAILURE:             Failure<BR>
	 */
	public int getConfigDataURLString(byte[] pURLStr, int[] pLength)
	{
		int result = SPAL_IF_RESULT_FAILURE;
		byte[] byteStr;
		final Charset utf8Charset = StandardCharsets.UTF_8;

		if(mIsConfigDataInitialize == true){

			byteStr = mURLTableStr.getBytes(utf8Charset);
			//within of array size
			if(byteStr.length + 1 < pLength[0] ) {
				System.arraycopy(byteStr, 0, pURLStr, 0, byteStr.length);
				pLength[0] = byteStr.length;
				result = SPAL_IF_RESULT_SUCCESS;
			}
		}
		return  result;
	}

	public int initialize(Context context, String region)
	{
		int result = SPAL_IF_RESULT_FAILURE;
		
		// In case of argument is null, obtaining the file name is not possible.
		if(context == null || region == null)
		{
			return result;
		}
		String configDataBaseFileName = getConfigDataFileName(region);
		String configUrlTableBaseFileName = getUrlTableFileName(region);
		
		// when ConfigData file name is null
		if(configDataBaseFileName == null ||
				configUrlTableBaseFileName == null)
		{
			return result;
		}
		
		// Once initialized, later calls skip loading and succeed whatever region they pass, as
		// long as native code still names both files.
		if(mIsConfigDataInitialize == false)
		{
			// If the URL table read fails after this, the flag stays false and the next call
			// reloads both files.
			mConfigDataObj = readCondfigDataFile(context, configDataBaseFileName + ".bin");
			if (mConfigDataObj == null)
				return result;

			mURLTableStr = readURLTableFile(context, configUrlTableBaseFileName + ".bin");
			if (mURLTableStr == null)
				return result;

			mIsConfigDataInitialize = true;
		}
		result = SPAL_IF_RESULT_SUCCESS;

		return result;
	}

	
	private JSONObject readCondfigDataFile(Context context, String filePath) {
		ByteArrayOutputStream os;
		byte[]	buff;
		InputStream is = null;
		String ret = "";
		int cnt;

		// Each attempt uses a fresh stream and buffer; any exception, or a null decryption result,
		// moves on to the next attempt.
		for (cnt = 0; cnt < READ_RETRY_COUNT; cnt++) {
			os = new ByteArrayOutputStream(16384);
			buff = new byte[8192];

			try {
				is = context.getAssets().open(filePath);
				// Seeded with the buffer size so the loop runs at least once; read returns -1 at
				// end of stream, which stops it.
				int readCount = buff.length;
				while (readCount > 0) {
					readCount = is.read(buff, 0, buff.length);
					if (readCount > 0) {
						os.write(buff, 0, readCount);
					}
				}

				ret = strDecryption(os.toByteArray());
				if (ret != null) {
					break;
				}
			} catch (Exception e) {
				//no handle
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						//no handle
					}
					is = null;
				}
			}
		}

		// cnt reaches 3 only when no attempt broke out, meaning all three failed.
		if (READ_RETRY_COUNT == cnt)
	    {
			return null;
	    }

	    JSONObject dataObj = null;
		for (cnt = 0; cnt < READ_RETRY_COUNT; cnt++) {
			try {
				dataObj = new JSONObject(ret);

				break;

			} catch (Exception e) {
				//no handle
			}
		}

		if (READ_RETRY_COUNT == cnt)
		{
			return null;
		}

		return dataObj;
	}

	private String readURLTableFile(Context context, String urlTableFilePath) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
		byte[]	buff = new byte[8192];
		InputStream is = null;
		String ret_str = null;
		int cnt;

		for (cnt = 0; cnt < READ_RETRY_COUNT; cnt++) {
			try {
				// One stream is reused across attempts, so it is reset to drop bytes left from a
				// failed try.
				os.reset();
				is = context.getAssets().open(urlTableFilePath);
				int readCount = buff.length;	
				while (readCount > 0) {
					readCount = is.read(buff, 0, buff.length);
					if (readCount > 0) {
						os.write(buff, 0, readCount);
					}
				}

				ret_str = strDecryption(os.toByteArray());
				if (ret_str != null){
					break;
				}

			} catch (Exception e) {	
				//no handle
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						//no handle
					}
					is = null;
				}
			}
		}
		
		if (READ_RETRY_COUNT == cnt)
		{
			return null;
		}

		return ret_str;
	}

	private native String getConfigDataFileName(String region);

	private native String getUrlTableFileName(String region);

	private native String strDecryption(byte[] filedata);

	private static native void activateClass();

	private native void activateObject();
}
