/*
 * Reads total and free memory from the first two lines of /proc/meminfo and converts them to MB.
 * With mode 0 it acts on the owner's memory text view; with any other mode it writes one CSV row
 * of total, used and free to printStream.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import jp.co.ralmetro.navi.R;

public final class MemInfoReporter {
    public final DisplayInfoController owner;
    public final PrintStream printStream; // モード指定時のみ利用される
    public final Handler handler;

    public MemInfoReporter(final DisplayInfoController owner) {
        printStream = null;
        this.owner = owner;

        // Looper.myLooper() is null on a thread without a looper, so the reporter must be built on
        // a thread that has one.
        handler = new Handler(Looper.myLooper(), new PollingHandlerCallback(this));
    }

    public final void updateMemoryInfo(final int msgMode) {
        final File fp = new File("/proc/meminfo");
        BufferedReader reader = null;
        double totalMem = 0.0;
        double freeMem = 0.0;

        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fp.getPath()), StandardCharsets.UTF_8));

            String line = "";
            String[] commas = {""};

            // Each line looks like "MemTotal:   <n> kB", so splitting on whitespace puts the
            // number at index 1. A missing or blank line ends the method with nothing shown or
            // written.
            line = reader.readLine();
            if (line == null || line.trim().length() <= 0) {
                return;
            }
            commas = line.split("\\s+");
            String total = commas[1];
            line = reader.readLine();
            if (line == null || line.trim().length() <= 0) {
                return;
            }

            commas = line.split("\\s+");
            String free = commas[1];

            // Values are in kB, so dividing by 1024.0 gives MB; for example, 2048000 kB becomes
            // 2000.0.
            totalMem = Integer.parseInt(total) / 1024.0;
            freeMem = Integer.parseInt(free) / 1024.0;
        } catch (RuntimeException localRuntimeException) {
            throw localRuntimeException;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
        }

        Runtime runtime = Runtime.getRuntime();
        runtime.totalMemory();
        runtime.freeMemory();

        Debug.getNativeHeapSize();
        Debug.getNativeHeapAllocatedSize();
        Debug.getNativeHeapFreeSize();

        // Mode 0 needs an owner whose fragment is attached, because requireActivity throws
        // otherwise.
        if (msgMode == 0) {
            if (null == owner) {
                return;
            }

            final TextView textView = owner.fragment.requireActivity().findViewById(R.id.textView_displayinfo_memory);
            if (textView == null) {
                return;
            }

            owner.fragment.getActivity();
            final boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
            textView.setVisibility(View.GONE);
        } else {
            if (null == printStream) {
                return;
            }

            // Locale.ROOT keeps a dot as the decimal separator. For example, total 2000.0 and free
            // 500.0 print "2000.000000,1500.000000,500.000000," with a trailing comma.
            printStream.printf(Locale.ROOT, "%f,%f,%f,",
                    new Object[]{
                            totalMem,
                            totalMem - freeMem,
                            freeMem});
            printStream.println();
            printStream.flush();
        }
    }
}
