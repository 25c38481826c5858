package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.car.app.OnDoneCallback;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.Item;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import java.util.function.Predicate;

import jp.co.ralmetro.hmi.R;
import jp.co.telririx.oneapp.car_connection.NavigationCarAppService;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the app started up to its idle map by NaviMap (the engine's licence set by the
 * test), then a car connected through the app's car app service in the car
 * host of androidx.car.app:app-testing, which drives the car screens as the Android Auto host does.
 */
final class CarHost {
    final ActivityController<MainActivity> phone;
    final MainActivity activity;
    TestCarContext carContext;
    private SessionController session;

    private CarHost(ActivityController<MainActivity> phone) {
        this.phone = phone;
        this.activity = phone.get();
    }

    /** The app on its idle map with a fix at Tokyo Tower, then the car connected. */
    static CarHost connect() throws Exception {
        CarHost car = start();
        NaviMap.locate(35.6586, 139.7454);
        car.connectCar();
        return car;
    }

    /** The app started up to its idle map (NaviMap), with no location fix yet. */
    static CarHost start() throws Exception {
        NaviMap.prepare();
        CarHost car = new CarHost(HostApp.launch(HostApp.launcherIntent()));
        NaviMap.awaitIdleMap(car.activity.getSupportFragmentManager());
        return car;
    }

    /** The host binds the car app service and opens a session: its first screen comes up (the app has not run since). */
    void connectCar() throws InterruptedException {
        carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        NavigationCarAppService service = Robolectric.setupService(NavigationCarAppService.class);
        session = new SessionController(service.onCreateSession(), carContext, new Intent());
        // the host drives the app's lifecycle (which the screens follow) and asks for the first screen
        carContext.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.CREATED);
        session.moveToState(Lifecycle.State.CREATED);
        carContext.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
        session.moveToState(Lifecycle.State.RESUMED);
    }

    /** The host ends the session. */
    void disconnect() throws InterruptedException {
        carContext.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
        session.moveToState(Lifecycle.State.DESTROYED);
        run(1);
    }

    Screen top() {
        return carContext.getCarService(TestScreenManager.class).getTop();
    }

    /** The template that the host gets from the top screen. */
    Template template() {
        return top().onGetTemplate();
    }

    /** Waits until the top screen shows a template of that class that passes the check. */
    <T extends Template> T await(Class<T> type, Predicate<T> check) throws InterruptedException {
        Template[] last = new Template[1];
        boolean shown = HostApp.runUntil(() -> {
            last[0] = template();
            return type.isInstance(last[0]) && check.test(type.cast(last[0]));
        }, 20);
        assertTrue("car screen " + top().getClass().getSimpleName() + " shows " + last[0], shown);
        return type.cast(last[0]);
    }

    /** The idle map's template: its action strip holds the destination, settings and traffic info actions. */
    NavigationTemplate awaitIdleMap() throws InterruptedException {
        return await(NavigationTemplate.class, t -> t.getNavigationInfo() == null && t.getActionStrip() != null
                && t.getActionStrip().getActions().size() == 3 && t.getMapActionStrip() != null);
    }

    /** From the idle map: destination, keyword search, the keyword submitted; the search screen's template once rows or a screen came. */
    void search(String keyword) throws InterruptedException {
        click(awaitIdleMap().getActionStrip().getActions().get(0));
        ItemList menu = await(androidx.car.app.model.GridTemplate.class, t -> true).getSingleList();
        click(item(menu, string(R.string.nav_hmi_android_auto_keyword_search_title)));
        SearchTemplate search = await(SearchTemplate.class, t -> true);
        run(1);
        search.getSearchCallbackDelegate().sendSearchSubmitted(keyword, new OnDoneCallback() {
        });
        run(2);
    }

    static void run(int seconds) throws InterruptedException {
        HostApp.runUntil(() -> false, seconds);
    }

    /** Clicks as the host does; the screens take one click a second. */
    void click(Object clickable) throws InterruptedException {
        run(1);
        OnDoneCallback done = new OnDoneCallback() {
        };
        if (clickable instanceof Action) {
            ((Action) clickable).getOnClickDelegate().sendClick(done);
        } else if (clickable instanceof Row) {
            ((Row) clickable).getOnClickDelegate().sendClick(done);
        } else {
            ((GridItem) clickable).getOnClickDelegate().sendClick(done);
        }
        run(1);
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(CarText text) {
        return text == null ? null : text.toString();
    }

    /** The row or grid item of the list with that title. */
    static Item item(ItemList list, String title) {
        for (Item item : list.getItems()) {
            CarText t = item instanceof Row ? ((Row) item).getTitle() : ((GridItem) item).getTitle();
            if (title.equals(text(t))) {
                return item;
            }
        }
        throw new AssertionError("no item " + title + " in " + list.getItems());
    }

    /** The action of the strip with that icon. */
    static Action action(androidx.car.app.model.ActionStrip strip, int icon) {
        for (Action action : strip.getActions()) {
            if (action.getIcon() != null && action.getIcon().getIcon().getResId() == icon) {
                return action;
            }
        }
        throw new AssertionError("no action with icon " + icon);
    }
}
