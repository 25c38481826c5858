/*
 * Logs in as a member from NAVI, moves to the next page and waits until the SCHEDULE page holds
 * the monthly calendar. The calendar only shows when the scheduler server answers for the
 * logged-in member.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scheduler.service.ui.SchedulerFragment;
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment;

/** After the login from the NAVI drawer, the SCHEDULE page of the same start shows the member's calendar. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleLoggedInTest {
    @After
    public void stopApp() {
        // Stops the app so the next test starts without this one.
        HostApp.stop();
    }

    @Test
    public void schedulePageShowsTheCalendarAfterTheLogin() throws Exception {
        // Started before the app, so the page's first requests find the scheduler server running.
        localserver.SchedulerServer.start();
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");

        // Moves from NAVI to the SCHEDULE page of the same activity.
        NaviScreen.nextPage(activity);
        assertTrue("calendar", HostApp.runUntil(() -> {
            // The calendar is a child of the scheduler page, so it is looked up in the page's
            // child fragment manager, not the activity's.
            SchedulerFragment page = NaviMap.find(activity.getSupportFragmentManager(), SchedulerFragment.class);
            return page != null && NaviMap.find(page.getChildFragmentManager(), CalendarMonthlyFragment.class) != null;
        }, 40));
    }
}
