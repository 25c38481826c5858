/*
 * Robolectric test of DiagMenuActivity: an intent extra chooses which diagnostics screen it shows,
 * and back finishes the activity.
 */
package jp.co.ralmetro.hmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.ralmetro.navi.platform.DevelopmentDiagFragment;

/** The diagnostics menu opens its development screen and closes on back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagMenuActivityTest {

    @Test
    public void developmentDiagOpensAndBackCloses() {
        // The activity reads the NAV_DIAG_NAME extra while it is being set up, so the extra must
        // be on the intent before buildActivity. The value NAV_DEVELOPMENT_DIAG selects the
        // development screen.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DiagMenuActivity.class)
                .putExtra("NAV_DIAG_NAME", "NAV_DEVELOPMENT_DIAG");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the lookup below.
        ActivityController<DiagMenuActivity> controller =
                Robolectric.buildActivity(DiagMenuActivity.class, intent).setup();
        DiagMenuActivity activity = controller.get();

        // The screen is looked up in the android.R.id.content container, where the activity is
        // expected to have placed it.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof DevelopmentDiagFragment);
        assertFalse(activity.isFinishing());

        // Back goes through the dispatcher, so any back callback registered by the activity or its
        // fragment takes part. The activity must be live before this call and finishing after it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
