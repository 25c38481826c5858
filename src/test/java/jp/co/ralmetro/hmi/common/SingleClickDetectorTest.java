/*
 * Tests SingleClickDetector, which accepts a click and then rejects further clicks until an
 * interval has passed since the last accepted one. Each listener adds its name to events when
 * accepted, or its name plus "aborted" when rejected, so the list records both order and outcome.
 * handleClick, execute and click are mixed here and are expected to follow the same timing.
 */
package jp.co.ralmetro.hmi.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The double-tap guard every screen's buttons go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleClickDetectorTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void startLongAfterBoot() {
        // Moves the uptime clock ten seconds ahead, so the first click in each test is already far
        // past any interval counted from time zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    private SingleClickDetector.OnSingleClickWithAbortListener listener(String name) {
        return new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                events.add(name);
            }

            @Override
            public void onClickAborted() {
                events.add(name + " aborted");
            }
        };
    }

    @Test
    public void secondTapWithinTheIntervalIsDroppedAndToldSo() {
        SingleClickDetector detector = new SingleClickDetector();
        detector.handleClick(listener("first"));
        // 499 ms after the accepted first click is one short of the default interval, so second is
        // rejected. One more millisecond makes 500, and third is accepted, which pins the default
        // interval at 500 ms with the boundary accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        detector.execute(listener("second"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        detector.click(listener("third"));
        assertEquals(List.of("first", "second aborted", "third"), events);
    }

    @Test
    public void intervalCountsFromTheLastAcceptedClick() {
        // With a 300 ms interval, b at 200 ms is rejected and c at 400 ms is accepted. This works
        // only because the rejected b did not restart the interval; otherwise c would be just 200
        // ms after b.
        SingleClickDetector detector = new SingleClickDetector(300);
        detector.click(listener("a"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        detector.click(listener("b"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // execute also accepts a lambda, which has no aborted callback to record.
        detector.execute(() -> events.add("c"));
        assertEquals(List.of("a", "b aborted", "c"), events);
    }
}
