/*
 * Appends log bytes to per-key files inside a session folder and keeps the base folder under a
 * size cap. Subclasses supply the log level, the base directory and the file-name key. writeLog
 * writes only at level 1, under one class-wide lock, into baseDir/sessionDate/, and sessionDate is
 * fixed by the first write in the process. When no file in that folder contains the key,
 * removeOldestFiles first trims the base folder, and then a new file is created. exceptionToCode
 * maps an exception type to a zero-based number.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.WriteAbortedException;
import java.net.BindException;
import java.net.MalformedURLException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.AccessControlException;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivilegedActionException;
import java.security.ProviderException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

public abstract class LogWriter {
    /**
     * A single lock shared by all subclasses, so folder creation, pruning and appends from
     * different writers never interleave.
     */
    public static final Object LOCK = new Object();
    /**
     * Set by the first write that reaches the lock and reused by every later write, so all logs of
     * one process share one folder named with a 13-digit month, day, time and millisecond stamp.
     */
    public static String sessionDate;

    /**
     * Only a value of 1 enables writing; any other value makes writeLog return without touching
     * the disk.
     */
    public abstract int getLogLevel();

    public abstract String getBaseDir();

    /**
     * A substring matched against file names in the session folder; when no name matches, it is
     * also used as the new file's exact name.
     */
    public abstract String getFileNameKey();


    /**
     * Every IOException and RuntimeException is caught and dropped, including the null-parameter
     * one thrown below, so callers never see a failure. The finally block closes the stream, which
     * flushes the buffered bytes.
     */
    public final void writeLog(byte[] param) {
        OutputStream outputStream = null;
        try {
            if (param == null) {
                throw new IllegalArgumentException("writeLog param is null\n");
            } else {
                if (!(1 == this.getLogLevel())) {
                    return;
                }
                synchronized (LOCK) {
                    if(sessionDate == null){
                        sessionDate = createCurrentDate("MMddHHmmssSSS",Locale.JAPAN);
                    }
                    String baseDir = this.getBaseDir();
                    String handleIdFileNamePattern = this.getFileNameKey();
                    // With a baseDir of /logs, the folder is /logs/<sessionDate>/, one per process
                    // run.
                    String writeDir = baseDir + "/" + sessionDate + "/";
                    File writeParentDir = new File(writeDir);

                    if (!writeParentDir.exists()) {
                        if (!writeParentDir.mkdirs()) {
                            throw new IOException("writeLog parent_mkdir failed\n");
                        }
                    }
                    // listFiles returns null when the path is not a readable directory, and that
                    // case is rejected together with a null key.
                    File[] logFileList = writeParentDir.listFiles();
                    if (logFileList == null || (handleIdFileNamePattern == null)) {
                        throw new IllegalArgumentException("getHandleIDsFile param is null\n");
                    }
                    File handleIDsFile = null;
                    // The first file whose name contains the key is reused, and the order depends
                    // on listFiles. For example, the key "nav.log" also matches "old_nav.log".
                    for (File file : logFileList) {
                        if (file.getName().contains(handleIdFileNamePattern)) {
                            handleIDsFile = file;
                            break;
                        }
                    }
                    if (null == handleIDsFile) {
                        // Pruning runs only before a new file is created, and it counts the
                        // incoming bytes as if they were already written. It can delete this
                        // session folder if the folder is empty, which is why the folder is
                        // checked and recreated next.
                        removeOldestFiles(new File(baseDir).listFiles(), param.length);
                        if (!writeParentDir.exists() && !writeParentDir.mkdirs()) {
                            throw new IOException("writeLog parent_mkdir failed\n");
                        }
                        handleIDsFile = new File(writeDir + handleIdFileNamePattern);
                        // createNewFile returns false if the name already exists, and that aborts
                        // the write.
                        if (!handleIDsFile.createNewFile()) {
                            throw new IOException("writeDataLog createNewFile failed\n");
                        }
                        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
                        // The modification time is set explicitly because removeOldestFiles orders
                        // files for deletion by it.
                        handleIDsFile.setLastModified(calendar.getTimeInMillis());
                    }
                    // The file is opened in append mode, so each call adds to the end of the
                    // existing file.
                    FileOutputStream fileOutputStream = new FileOutputStream(handleIDsFile, true);
                    outputStream = new BufferedOutputStream(fileOutputStream);
                    outputStream.write(param);
                    Log.isLoggable("URL_CON", Log.DEBUG);
                }
            }
        } catch (IOException e) {
            e.getMessage();
        } catch (RuntimeException e) {
            e.getMessage();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Sums the sizes of the top-level files and of the entries one level inside each subfolder,
     * plus the incoming size. At or above 1,000,000,000 bytes, it deletes those files oldest first
     * until the total drops below the cap, then removes listed subfolders that are left empty.
     * Entries inside a subfolder are treated as files even when they are folders themselves.
     */
    public static void removeOldestFiles(File[] fileList, long currentLogSize) {
        if (fileList == null) {
            throw new IllegalArgumentException("checkAndRemoveOldestFile param is null\n");
        }
        ArrayList<File> removeDirectoryList = new ArrayList<File>();
        ArrayList<File> removeDataFileList = new ArrayList<File>();
        // Starting from the incoming size means a write that would cross the cap triggers pruning
        // before it happens.
        long totalSize = currentLogSize;
        for (File baseFile : fileList) {
            if (baseFile.isDirectory()) {
                File[] dirList = baseFile.listFiles();
                if (dirList != null) {
                    for (File dataFile : dirList) {
                        totalSize += dataFile.length();
                        removeDataFileList.add(dataFile);
                    }
                }
                removeDirectoryList.add(baseFile);
            } else {
                totalSize += baseFile.length();
                removeDataFileList.add(baseFile);
            }
        }
        // Example: 999,999,000 existing bytes plus a 2,000-byte write gives 1,000,001,000, so
        // pruning starts. Deleting a 5,000-byte oldest file leaves 999,996,000, and the loop stops
        // there.
        if (1000000000L <= totalSize) {
            Collections.sort(removeDataFileList, new FileLastModifiedComparator());
            for (File removeFile : removeDataFileList) {
                long logFileSize = removeFile.length();
                // Only a successful delete lowers the total; a failed delete moves on to the next
                // oldest file.
                if (removeFile.delete()) {
                    totalSize -= logFileSize;
                }
                // Checked after each attempt, so pruning stops as soon as the total falls under
                // the cap.
                if (1000000000L > totalSize) {
                    break;
                }
            }
            // Only folders listed before pruning are considered. Any of them that now has no
            // entries is removed, including one that was empty from the start.
            for (File baseFile : removeDirectoryList) {
                if (baseFile.isDirectory()) {
                    int count = 0;
                    File[] dirList = baseFile.listFiles();
                    if (dirList != null) {
                        // This loop only counts entries, so count ends equal to dirList.length.
                        for (int i = 0; i < dirList.length; i++) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        baseFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Formats the current time with SimpleDateFormat in the given locale. A null locale throws
     * IllegalArgumentException, while a bad pattern is left to SimpleDateFormat's own exceptions.
     */
    public static String createCurrentDate(String format, Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("createCurrentDate param is null\n");
        }
        Calendar calendar = Calendar.getInstance(locale);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Earlier tests win, and subclasses such as FileNotFoundException are tested before
     * IOException. A FileNotFoundException therefore yields 3 rather than 7, and 2 is returned
     * after the final decrement. A null exception fails every instanceof test, reaches 62, and
     * returns 61.
     */
    public static int exceptionToCode(Exception exception) {
        int code;
        if (exception instanceof InvalidClassException) {
            code = 5;
        } else if (exception instanceof NotActiveException) {
            code = 8;
        } else if (exception instanceof NotSerializableException) {
            code = 9;
        } else if (exception instanceof OptionalDataException) {
            code = 11;
        } else if (exception instanceof StreamCorruptedException) {
            code = 12;
        } else if (exception instanceof WriteAbortedException) {
            code = 16;
        } else if (exception instanceof BindException) {
            code = 40;
        } else if (exception instanceof PortUnreachableException) {
            code = 42;
        } else if (exception instanceof SocketTimeoutException) {
            code = 45;
        } else if (exception instanceof CharConversionException) {
            code = 1;
        } else if (exception instanceof EOFException) {
            code = 2;
        } else if (exception instanceof FileNotFoundException) {
            code = 3;
        } else if (exception instanceof InterruptedIOException) {
            code = 4;
        } else if (exception instanceof InvalidObjectException) {
            code = 6;
        } else if (exception instanceof ObjectStreamException) {
            code = 10;
        } else if (exception instanceof SyncFailedException) {
            code = 13;
        } else if (exception instanceof UnsupportedEncodingException) {
            code = 14;
        } else if (exception instanceof UTFDataFormatException) {
            code = 15;
        } else if (exception instanceof MalformedURLException) {
            code = 41;
        } else if (exception instanceof SocketException) {
            code = 44;
        } else if (exception instanceof UnknownHostException) {
            code = 46;
        } else if (exception instanceof UnknownServiceException) {
            code = 47;
        } else if (exception instanceof ZipException) {
            code = 61;
        } else if (exception instanceof ArrayIndexOutOfBoundsException) {
            code = 18;
        } else if (exception instanceof StringIndexOutOfBoundsException) {
            code = 38;
        } else if (exception instanceof IllegalThreadStateException) {
            code = 27;
        } else if (exception instanceof NumberFormatException) {
            code = 35;
        } else if (exception instanceof InvalidParameterException) {
            code = 53;
        } else if (exception instanceof ProtocolException) {
            code = 43;
        } else if (exception instanceof AccessControlException) {
            code = 48;
        } else if (exception instanceof ArithmeticException) {
            code = 17;
        } else if (exception instanceof ArrayStoreException) {
            code = 19;
        } else if (exception instanceof ClassCastException) {
            code = 20;
        } else if (exception instanceof IllegalArgumentException) {
            code = 24;
        } else if (exception instanceof IllegalMonitorStateException) {
            code = 25;
        } else if (exception instanceof IllegalStateException) {
            code = 26;
        } else if (exception instanceof IndexOutOfBoundsException) {
            code = 28;
        } else if (exception instanceof NegativeArraySizeException) {
            code = 31;
        } else if (exception instanceof NullPointerException) {
            code = 34;
        } else if (exception instanceof SecurityException) {
            code = 37;
        } else if (exception instanceof UnsupportedOperationException) {
            code = 39;
        } else if (exception instanceof ProviderException) {
            code = 58;
        } else if (exception instanceof ClassNotFoundException) {
            code = 21;
        } else if (exception instanceof InstantiationException) {
            code = 29;
        } else if (exception instanceof NoSuchFieldException) {
            code = 32;
        } else if (exception instanceof NoSuchMethodException) {
            code = 33;
        } else if (exception instanceof InvalidKeyException) {
            code = 52;
        } else if (exception instanceof DigestException) {
            code = 49;
        } else if (exception instanceof InvalidAlgorithmParameterException) {
            code = 51;
        } else if (exception instanceof KeyException) {
            code = 54;
        } else if (exception instanceof NoSuchAlgorithmException) {
            code = 55;
        } else if (exception instanceof NoSuchProviderException) {
            code = 56;
        } else if (exception instanceof SignatureException) {
            code = 59;
        } else if (exception instanceof IOException) {
            code = 7;
        } else if (exception instanceof CloneNotSupportedException) {
            code = 22;
        } else if (exception instanceof IllegalAccessException) {
            code = 23;
        } else if (exception instanceof InterruptedException) {
            code = 30;
        } else if (exception instanceof RuntimeException) {
            // Catches any runtime exception not matched above, giving 36 (returned as 35); a
            // checked exception that is not listed falls through to 62.
            code = 36;
        } else if (exception instanceof GeneralSecurityException) {
            code = 50;
        } else if (exception instanceof PrivilegedActionException) {
            code = 57;
        } else if (exception instanceof DataFormatException) {
            code = 60;
        } else {
            code = 62;
        }
        // The smallest code assigned above is 1, so decrementChecked never sees 0 here.
        return IndexOffsetUtil.decrementChecked(code);
    }

}
