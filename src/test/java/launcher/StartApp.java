package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's application class,
 * then its launcher activity with an intent, then the main looper runs so that the app goes on by
 * itself. What the screen shows is written to target/start/ (screen.png and texts.txt).
 * Run by "./build.sh start"; the intent comes from -Dstart.action, -Dstart.data and
 * -Dstart.extras="key=value;key2=" and the run lasts -Dstart.seconds (default 15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // no browser app provides Custom Tabs here: binding to one fails as on a device without it
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        startLocalServers();
        installProviders();
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            intent.putExtra(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        Class<? extends Activity> launcher = launcherActivity();
        intent.setClassName(launcher.getPackage().getName().replaceFirst("\\.activity$", ""), launcher.getName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        installPlayStore();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 15);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        record(activity);
    }

    /** The activity that the manifest declares for MAIN / LAUNCHER. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** The manifest's content providers (Firebase's start-up among them) are created before any activity, as on Android. */
    public static void installProviders() throws Exception {
        // Android's runtime has its handler of uncaught exceptions before any provider (Crashlytics
        // wraps it and calls it after recording): it logs the crash. Without Play services here,
        // the advertising ID lookup at each start throws on a coroutine thread.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
        }
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        if (providers == null) return;
        for (android.content.pm.ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
        }
    }

    /**
     * The Play Store stand-in (stubs/playstore), bound when the billing library asks for the store's billing
     * service. Installed once the app runs: before, other SDKs would find a store package with no service of theirs.
     */
    public static void installPlayStore() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.ComponentName store = new android.content.ComponentName(playstore.PlayStore.PACKAGE, playstore.PlayStore.SERVICE);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new android.content.IntentFilter(playstore.PlayStore.BIND_ACTION));
        Intent bind = new Intent(playstore.PlayStore.BIND_ACTION).setPackage(playstore.PlayStore.PACKAGE).setComponent(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                new playstore.PlayStore(new File("stubs/localserver/host/items.json")));
    }

    /** Every stand-in server under stubs/localserver (a class with a static start()) is started on this machine. */
    private static void startLocalServers() throws Exception {
        File dir = new File("target/classes/localserver");
        File[] classes = dir.listFiles((d, n) -> n.endsWith(".class") && !n.contains("$"));
        if (classes == null) return;
        for (File f : classes) {
            Class<?> c = Class.forName("localserver." + f.getName().replace(".class", ""));
            try {
                Method start = c.getMethod("start");
                start.invoke(null);
                System.out.println("started " + c.getName());
            } catch (NoSuchMethodException notAServer) {
                // a helper class of the servers
            }
        }
    }

    private static void record(Activity activity) throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(new File(out, "texts.txt"), "UTF-8")) {
            texts.println("# " + activity.getClass().getName());
            collectTexts(root, texts);
        }
        System.out.println("screen: " + new File(out, "screen.png").getAbsolutePath());
    }

    private static void collectTexts(View view, PrintWriter texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
