/*
 * Runs the whole app under Robolectric, connects a car to it and writes what the car shows to
 * files. start launches the app through StartApp and opens car.txt. It then picks a path from the
 * start.car system property: "sdl" plugs in the head unit, starts the app's service by hand and
 * renders the remote display to headunit.png, while any other value, or none, drives a car session
 * through the androidx.car.app testing host and prints the top screen's template. Both paths write
 * through the shared car writer, which start opens before them and closes after. Both use run to
 * let the main looper's queued work proceed for a set wall-clock time.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.car.app.model.Item;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import com.fenlenex.fenlenex.sdl.DALinkSDLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Collections;

import jp.co.telririx.oneapp.car_connection.NavigationCarAppService;
import standin.SdlHeadUnit;

/**
 * Starts the app with StartApp, then connects a car: -Dstart.car=androidauto (default) binds the
 * car app service in the car host of androidx.car.app:app-testing and opens the car screen;
 * -Dstart.car=sdl plugs the phone into the SDL head unit stand-in. What the car shows is written to
 * target/start/car.txt (and headunit.png for SDL). Run by "./build.sh start -Dtest=launcher.StartCar".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCar {

    /**
     * Relative to the directory the test runs in; start creates it, and both car.txt and
     * headunit.png go inside.
     */
    private final File out = new File("target/start");
    /**
     * Opened in start before either path runs, and written by show and headUnit; it is null until
     * then, so those two only work when called from start.
     */
    private PrintWriter car;

    @Test
    public void start() throws Exception {
        // the app starts as "./build.sh start" starts it (its screen is recorded in target/start/)
        new StartApp().start();
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs returns false when the directory already exists, and the result is ignored; if
        // the directory cannot be made, the PrintWriter below throws FileNotFoundException
        // instead.
        out.mkdirs();
        car = new PrintWriter(new File(out, "car.txt"), "UTF-8");
        // Calling equals on the literal keeps an unset property (null) on the car-app path. Any
        // value other than exactly "sdl", such as "SDL", does the same.
        if ("sdl".equals(System.getProperty("start.car"))) {
            headUnit(app);
        } else {
            androidAuto(app);
        }
        // Closing writes out the last buffered lines. show also flushes after each screen, so its
        // lines reach the file even if a later step throws.
        car.close();
        System.out.println("car: " + new File(out, "car.txt").getAbsolutePath());
    }

    /**
     * Each pass moves the main looper's clock on by 100 ms, running whatever falls due, then
     * sleeps 20 ms so other threads can progress. With passes of at least 20 ms, run(5) makes at
     * most 250 passes, so the looper's clock moves at most 25 s.
     */
    private static void run(long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void androidAuto(Application app) throws Exception {
        // The session and its screens get their car services, such as the screen manager read
        // below, from this context.
        TestCarContext carContext = TestCarContext.createCarContext(app);
        // setupService creates the service and runs its onCreate; onCreateSession then gives the
        // session a host would receive.
        NavigationCarAppService service = Robolectric.setupService(NavigationCarAppService.class);
        Session session = service.onCreateSession();
        // The controller binds the session to the test car context and drives its lifecycle; an
        // empty Intent is passed as the session's start intent.
        SessionController controller = new SessionController(session, carContext, new Intent());
        // the host drives the car context's lifecycle, which the screens follow, with the session's
        carContext.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.CREATED);
        // Context and session step up together, CREATED then RESUMED, so neither is left a state
        // behind the other.
        controller.moveToState(Lifecycle.State.CREATED);
        carContext.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
        controller.moveToState(Lifecycle.State.RESUMED);
        // Five seconds of running let the session's start-up work posted to the main looper finish
        // before the top screen is read.
        run(5);
        // getTop is the screen the car would show now; only that one screen is written.
        TestScreenManager screens = carContext.getCarService(TestScreenManager.class);
        show(screens.getTop());
    }

    /** Writes the screen's class and its template's texts to car.txt. */
    private Template show(Screen screen) {
        Template template = screen.onGetTemplate();
        // One header per screen; the template's simple name tells which of the branches below
        // applied.
        car.println("# " + screen.getClass().getName() + " " + template.getClass().getSimpleName());
        // Only search and route-preview templates supply an item list here. A message template
        // prints its message instead, and any other template type writes just the header.
        ItemList list = null;
        if (template instanceof SearchTemplate) {
            list = ((SearchTemplate) template).getItemList();
        } else if (template instanceof androidx.car.app.navigation.model.RoutePreviewNavigationTemplate) {
            list = ((androidx.car.app.navigation.model.RoutePreviewNavigationTemplate) template).getItemList();
        } else if (template instanceof androidx.car.app.model.MessageTemplate) {
            car.println(((androidx.car.app.model.MessageTemplate) template).getMessage());
        }
        if (list != null) {
            for (Item item : list.getItems()) {
                if (item instanceof Row) {
                    // Only Row items are written, one title per line; any other item kind in the
                    // list is skipped.
                    car.println(((Row) item).getTitle());
                }
            }
        }
        // Flushing here puts each screen's lines in the file even if a later step throws before
        // start closes the writer.
        car.flush();
        return template;
    }

    private void headUnit(Application app) throws Exception {
        // This unit's HMI level, display and remote display are what gets read after the run
        // below.
        SdlHeadUnit unit = SdlHeadUnit.get();
        unit.plugIn();
        // As Android does: the service that the app started runs.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DALinkSDLService.class);
        // setServices replaces what getRunningServices reports with this single entry, so the app
        // can see its service listed as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Intent started;
        // Robolectric queues the intents passed to startService instead of running the services.
        // This loop drains that queue until it meets the intent for the app's service and builds
        // that service with the same intent. Intents before it are taken off and dropped; if none
        // matches, the loop ends at null and the service never runs.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DALinkSDLService.class.getName().equals(started.getComponent().getClassName())) {
                // create runs onCreate, and startCommand runs onStartCommand with flags 0 and
                // start id 1.
                Robolectric.buildService(DALinkSDLService.class, started).create().startCommand(0, 1);
                break;
            }
        }
        // Fifteen seconds, three times the car-app wait, give the connection and the stream time
        // to come up before the unit is read.
        run(15);
        // String.join puts a slash between display entries, so an empty display prints nothing
        // after the level.
        car.println("# head unit: " + unit.getHmiLevel() + " " + String.join("/", unit.display));
        // Without a remote display nothing is streamed; "no stream" is the last line and no PNG is
        // written.
        if (unit.getRemoteDisplay() == null) {
            car.println("no stream");
            return;
        }
        View view = unit.getRemoteDisplay().getWindow().getDecorView();
        // A view that was never laid out has zero width or height, and createBitmap rejects zero
        // sizes, so each side is raised to at least 1. A 0x0 view gives a 1x1 image, while the
        // line at the end still reports 0x0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // The decor view and its children are drawn into the bitmap; the class's native graphics
        // mode is what makes the pixels real.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "headunit.png"))) {
            // PNG is lossless, so the quality value 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        car.println("streaming " + view.getWidth() + "x" + view.getHeight());
    }
}
