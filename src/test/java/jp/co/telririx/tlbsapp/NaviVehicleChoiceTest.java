package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteListFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.telririx.oneapp.RelationIdHasher;
import jp.co.telririx.oneapp.auth_code_flow.R;
import jp.co.telririx.oneapp.auth_code_flow.one_id.fragment.AuthFragment;
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository;
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The choice between two vehicles, which sits behind the licence step: the licence stand-in lists
 * no relation id, so this test hands AUTH's vehicle flow (the code after fetchRelationId) a
 * relation-ID answer of two ids made here, as tests set the engine's expiry date. The telematics
 * stand-in answers each vehicle from its table; the member chooses the Navi21 sedan in NAVI, and
 * NAVI takes its passport, name and division (the electric one, so NAVI's electric-car mode is on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository",
        "jp.co.telririx.oneapp.RelationIdHasher"},
        shadows = {NaviVehicleChoiceTest.TestRelationIds.class, NaviVehicleChoiceTest.UnsaltedHash.class})
public class NaviVehicleChoiceTest {
    /** fetchRelationId answers the test's relation ids once it has set them, the licence server's before. */
    @Implements(DataRepository.class)
    public static class TestRelationIds {
        static ResponseRelationId answer;

        @RealObject
        private DataRepository real;

        @Implementation
        protected ResponseRelationId fetchRelationId(String accessToken) {
            return answer != null ? answer : reflector(Licence.class, real).fetchRelationId(accessToken);
        }

        @ForType(DataRepository.class)
        interface Licence {
            @Direct
            ResponseRelationId fetchRelationId(String accessToken);
        }
    }

    /**
     * The chosen vehicle's relation id is kept as a salted hash. The salt is hidden in the code and
     * the made-up key of the assets cannot decrypt it (it throws), so here the hash is the one the
     * code makes when the assets hold no key: the SHA-256 of the relation id alone.
     */
    @Implements(RelationIdHasher.class)
    public static class UnsaltedHash {
        @Implementation
        protected String hashRelationId(Context context, String relationId) throws Exception {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(relationId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }

    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void memberChoosesOneOfTwoVehiclesAndNaviReadsIt() throws Exception {
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");
        TestRelationIds.answer = new ResponseRelationId(new ResponseRelationId.AttributesResponse(List.of(
                new ResponseRelationId.AttributesResponse.AttributesResult("rel-0001", "T-CONNECT", null, null),
                new ResponseRelationId.AttributesResponse.AttributesResult("rel-0002", "T-CONNECT", null, null))));

        NaviScreen.openVehicleChoice(activity);
        assertTrue("both vehicles", HostApp.runUntil(() -> card(activity, "Wagon 17") != null && card(activity, "Sedan 21") != null, 30));
        ShadowAlertDialog.reset();
        card(activity, "Sedan 21").findViewById(R.id.select).performClick();
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("Navi21 note", note);
        note.findViewById(R.id.dialog_success_button).performClick();

        assertTrue("NAVI has the sedan", HostApp.runUntil(() -> "passport-0001".equals(AuthServiceManager.getInstance().getAccountInfo().passport), 30));
        AuthServiceManager.UserAccountInfo account = AuthServiceManager.getInstance().getAccountInfo();
        assertEquals(List.of("Sedan 21"), account.vehicleNameList);
        assertEquals("1", account.vehicleDiv);
        assertNotNull("back on the route plans", NaviMap.await(activity.getSupportFragmentManager(), SavedRouteListFragment.class, 20));
        assertTrue("electric-car mode", AppPreferences.getNaviSettings(activity).electricCarMode);
    }

    /** The shown card of AUTH's vehicle choice with that vehicle name, or null. */
    private static View card(MainActivity activity, String name) {
        AuthFragment choice = NaviMap.find(activity.getSupportFragmentManager(), AuthFragment.class);
        if (choice == null || choice.getView() == null) {
            return null;
        }
        for (View button : choice.requireView().getTouchables()) {
            View card = button;
            while (card.findViewById(R.id.vehicle_name) == null && card.getParent() instanceof View) {
                card = (View) card.getParent();
            }
            if (button.getId() == R.id.select && NaviMap.hasText(card, name)) {
                return card;
            }
        }
        return null;
    }
}
