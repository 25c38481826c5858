package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Voice guidance: once guidance starts, the engine stand-in hands the app each utterance about the
 * next turn and its distance (at the start and as the position passes 2 km, 1 km and 300 m before
 * it), and the app's own player (VoiceGuidancePlayer) writes it to an AudioTrack; the route
 * guide's voice button mutes it, and a second press lets the next utterance play again.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviVoiceGuidanceTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void guidanceSpeaksAndTheVoiceButtonMutesIt() throws Exception {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        RouteGuideFragment guide = NaviRoutes.startGuidance(root, NaviRoutes.routesToTokyoTower(root));
        assertTrue("the start of guidance spoken", HostApp.runUntil(() -> played.get() > 0, 10));

        View voice = NaviRoutes.shown(guide.requireView(), R.id.stop_voice_guide_btn);
        assertNotNull("voice button shown while guiding", voice);
        voice.performClick();
        played.set(0);
        // 1.4 km before the destination guidance speaks again: muted, nothing is played
        View window = activity.getWindow().getDecorView();
        NaviMap.locate(35.6665, 139.7530);
        assertTrue("guidance moved on", HostApp.runUntil(
                () -> !"4.0 km".equals(NaviRoutes.text(window, R.id.route_guide_turn_distance_txt)), 10));
        HostApp.runUntil(() -> false, 1);
        assertEquals("muted", 0, played.get());

        // unmuted, 200 m before it the next utterance plays
        NaviRoutes.shown(guide.requireView(), R.id.stop_voice_guide_btn).performClick();
        NaviMap.locate(35.6600, 139.7468);
        assertTrue("spoken again", HostApp.runUntil(() -> played.get() > 0, 10));
    }
}
