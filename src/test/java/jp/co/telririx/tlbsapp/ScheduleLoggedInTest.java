package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.TopFragment;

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
        HostApp.stop();
    }

    @Test
    public void schedulePageShowsTheCalendarAfterTheLogin() throws Exception {
        localserver.SchedulerServer.start();
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_LOGIN);
        NaviScreen.logIn(controller, "user-0001", "pass-0001").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // a tap on the pager goes to the next page: SCHEDULE
        View touch = HostApp.fragment(activity, TopFragment.class).requireView().findViewById(R.id.touch);
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("calendar", HostApp.runUntil(() -> {
            SchedulerFragment page = NaviScreen.find(activity.getSupportFragmentManager(), SchedulerFragment.class);
            return page != null && NaviScreen.find(page.getChildFragmentManager(), CalendarMonthlyFragment.class) != null;
        }, 40));
    }
}
