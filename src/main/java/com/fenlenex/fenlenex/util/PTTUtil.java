/*
 * Records push-to-talk audio to files/wav/APTRecord.wav in the app's private storage. The
 * constructor opens the file, storeData appends each chunk and exit closes it. If opening fails
 * the stream stays null and both later calls do nothing.
 */
package com.fenlenex.fenlenex.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PTTUtil {
    private static final String FILENAME = "APTRecord.wav";
    private static final String TAG = PTTUtil.class.getSimpleName();

    private String mFilePath;
    private FileOutputStream mFos;

    public PTTUtil(Context context) {
        mFos = generateFos(context);
    }

    private String getWavFilePath(Context context) {
        return context.getFilesDir().getPath() + "/wav";
    }

    private FileOutputStream generateFos(Context context) {

        File saveDir = new File(getWavFilePath(context));
        if (! saveDir.exists()) {
            saveDir.mkdir();
        }

        // The name is fixed, so opening it with FileOutputStream truncates any earlier recording.
        mFilePath = saveDir.getPath() + "/" + FILENAME;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fos;
    }

    public void exit() {
        if (mFos != null) {
            try {
                mFos.close();
                // The field is cleared only after a successful close, so a later exit call then
                // does nothing.
                mFos = null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "closing failed /filename:" + FILENAME + "/e:" + e.getMessage());
            }
        }
    }

    public void storeData(byte[] data) {
        if (mFos != null) {
            try {
                mFos.write(data);
            } catch (IOException e) {
                Log.e(TAG, "storeData() Exception:" + e);
                e.printStackTrace();
            }
        }
    }

}
