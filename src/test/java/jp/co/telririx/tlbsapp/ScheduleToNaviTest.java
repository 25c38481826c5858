/*
 * Adds a plan at Tokyo Tower on the scheduler server with the member's token, then opens the
 * SCHEDULE page. Once the plan is stored locally, the test opens its plan screen and taps the
 * place name. NAVI must then show a selected point named Tokyo Tower. The order matters: login
 * before the plan, since the token comes from it, and the stored plan before its screen.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.concurrent.Executors;

import io.realm.Realm;

import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.SchedulerServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scheduler.service.realm.RealmFactory;
import scheduler.service.realm.dao.TPlanDao;
import scheduler.service.ui.SchedulerFragment;
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment;
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment;

/** A plan's place, tapped in the plan of the SCHEDULE page, opens NAVI with that point selected. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleToNaviTest {
    @After
    public void stopApp() {
        // Stops the app so each test starts it anew.
        HostApp.stop();
    }

    @Test
    public void planPlaceIsHandedToNavi() throws Exception {
        // The server must run before the plan is posted to it.
        SchedulerServer.start();
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");
        // Posted after the login, because the request carries the token that login stored.
        long planId = addPlanAtTokyoTower(activity);
        // Sets NAVI's current position before the page change, so NAVI has a position when the
        // place is handed to it.
        NaviMap.locate(35.681236, 139.767125);

        NaviScreen.nextPage(activity);
        // A one-element array lets the lambda keep the fragment it finds, since a lambda can only
        // capture effectively final locals.
        CalendarMonthlyFragment[] calendar = new CalendarMonthlyFragment[1];
        assertTrue("calendar", HostApp.runUntil(() -> {
            SchedulerFragment page = NaviMap.find(activity.getSupportFragmentManager(), SchedulerFragment.class);
            return page != null && (calendar[0] = NaviMap.find(page.getChildFragmentManager(), CalendarMonthlyFragment.class)) != null;
        }, 40));
        // The page stores the member's plans from the scheduler server only after its calendar shows, and
        // its plan screen opens a stored plan only (else its error dialog): wait as a tap in the calendar would
        assertTrue("plan stored", HostApp.runUntil(() -> {
            // A fresh Realm is opened and closed on each poll; the lookup stays null until the
            // page has stored the plan.
            try (Realm realm = RealmFactory.INSTANCE.getRealm()) {
                return new TPlanDao(realm).selPlanDataById(planId) != null;
            }
        }, 40));
        // Opens the plan directly by its server id with today's calendar, as a tap on that day
        // would.
        calendar[0].goToScheduleConfirm(planId, Calendar.getInstance());
        ScheduleConfirmFragment[] plan = new ScheduleConfirmFragment[1];
        // Waits for the screen, its view and the place name text, since the text may be set after
        // the view exists.
        assertTrue("plan", HostApp.runUntil(() -> (plan[0] = NaviMap.find(activity.getSupportFragmentManager(), ScheduleConfirmFragment.class)) != null
                && plan[0].getView() != null && NaviMap.hasText(plan[0].requireView().findViewById(scheduler.service.R.id.placeName), "Tokyo Tower"), 20));
        // Tapping the place name hands the place to NAVI.
        plan[0].requireView().findViewById(scheduler.service.R.id.placeName).performClick();

        assertTrue("NAVI shows the plan's place", HostApp.runUntil(() -> {
            // Passes only once the selected point's view exists and shows the plan's name.
            SelectedPointFragment point = NaviMap.find(activity.getSupportFragmentManager(), SelectedPointFragment.class);
            return point != null && point.getView() != null && NaviMap.hasText(point.requireView(), "Tokyo Tower");
        }, 30));
    }

    /** The member's plan today at Tokyo Tower, put on the scheduler server with the member's OneID token (as another device of theirs would). */
    private static long addPlanAtTokyoTower(MainActivity activity) throws Exception {
        // Read on its own single-thread executor; get() blocks until the token is back and
        // rethrows a failure wrapped in an ExecutionException. The first stored OneID entry is
        // used, so an empty list fails here.
        String token = Executors.newSingleThreadExecutor().submit(() ->
                DataRepository.Companion.getInstance(activity).getOneIdAuthInfoList().get(0).getAccessToken()).get();
        // BASIC_ISO_DATE gives eight digits, year then month then day, which parse to the int the
        // server takes for start_date and end_date.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // One hour from 09:00 to 10:00 today, not all day, with the destination's coordinates sent
        // as strings.
        JSONObject plan = new JSONObject().put("subject", "Visit").put("start_date", Integer.parseInt(today)).put("start_time", "0900")
                .put("end_date", Integer.parseInt(today)).put("end_time", "1000").put("all_day_flg", false).put("source_type", 1)
                .put("destination_name", "Tokyo Tower").put("destination_lat", "35.658581").put("destination_lng", "139.745433")
                .put("calc_forward_travel", true).put("transportation", 1);
        // The token goes in a "token" header as "Bearer " plus the token, and the body wraps the
        // single plan as {"plans":[plan]}.
        Request request = new Request.Builder().url("http://127.0.0.1:18110/add_plan").header("token", "Bearer " + token)
                .post(RequestBody.create(new JSONObject().put("plans", new JSONArray().put(plan)).toString(),
                        MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The id the server gave the first plan in its reply, later used to find the plan in
            // Realm and open it.
            return new JSONObject(response.body().string()).getJSONArray("plans").getJSONObject(0).getLong("id");
        }
    }
}
