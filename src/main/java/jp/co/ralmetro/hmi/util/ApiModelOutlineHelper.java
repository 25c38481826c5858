/*
 * Gathers static wrappers that each construct or call a platform or library type and hand back its
 * result with the arguments passed through unchanged. They keep no state and need no call order.
 */
package jp.co.ralmetro.hmi.util;

import android.app.ActivityManager;
import android.media.ExifInterface;
import android.view.WindowInsetsController;

import io.flutter.embedding.android.FlutterView;
import io.karte.android.inappmessaging.internal.view.WindowView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.util.Locale;

/**
 * Wrappers around API calls that need a newer SDK level.
 */
public final class ApiModelOutlineHelper {

    public static ActivityManager.TaskDescription newTaskDescription(String label, int labelRes, int colorPrimary) {
        return new ActivityManager.TaskDescription(label, labelRes, colorPrimary);
    }

    /**
     * Any IOException thrown by the ExifInterface constructor, such as one from reading the
     * descriptor, reaches the caller unchanged.
     */
    public static ExifInterface newExifInterface(FileDescriptor fileDescriptor) throws IOException {
        return new ExifInterface(fileDescriptor);
    }

    public static WindowInsetsController getWindowInsetsController(WindowView windowView) {
        return windowView.getWindowInsetsController();
    }

    /**
     * Only the file path is set, so the exception carries no second file and no reason.
     */
    public static FileSystemException newFileSystemException(String file) {
        return new FileSystemException(file);
    }

    /**
     * A null or ill-formed range makes the Locale.LanguageRange constructor throw before any
     * object is returned.
     */
    public static Locale.LanguageRange newLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void setImportantForAutofill(FlutterView flutterView, int importantForAutofill) {
        flutterView.setImportantForAutofill(importantForAutofill);
    }

    public static void noOp() {
    }

    public static void noOp1() {
    }

    public static void noOp2() {
    }

    public static void noOp3() {
    }

    public static void noOp4() {
    }
}
