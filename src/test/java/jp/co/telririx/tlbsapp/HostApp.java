package jp.co.telririx.tlbsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.telririx.tlbsapp.activity.MainActivity;
import launcher.StartApp;
import localserver.AuthStubServer;
import localserver.HostServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the host app from its manifest, as Android would, against the host server. */
final class HostApp {
    private HostApp() {
    }

    /** Launches MainActivity as the launcher does, with the given intent's action, data and extras. */
    static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        return create(intent).start().postCreate(null).resume().visible();
    }

    /** Only MainActivity.onCreate, where the intent's link is read. */
    static ActivityController<MainActivity> create(Intent intent) throws Exception {
        HostServer.start();
        // NAVI, started with the Top pager, asks AUTH for a client token at once
        AuthStubServer.start();
        StartApp.installProviders();
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).create();
    }

    /** The bundle that the host hands to NAVI when it starts it. */
    static android.os.Bundle naviBundle(FragmentActivity activity) {
        return new androidx.lifecycle.ViewModelProvider(activity)
                .get(jp.co.telririx.tlbsapp.viewmodel.TopViewModel.class).getNaviBundle();
    }

    /** The JVM's handler of uncaught exceptions, before any app of this test run started. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Koin's context is global to the test JVM: each test's app starts its own. So is the handler of
     * uncaught exceptions, which Crashlytics wraps at each app start: the next app starts from the JVM's.
     */
    static void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the main looper (and lets the network threads work) until done, for at most seconds. */
    static boolean runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The fragment of that class in the activity's container, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
