/*
 * A click listener that puts the owning ServiceDiagFragment's mPlatformDebug fragment into the
 * owner's container on the back stack, so Back returns to the owner. Each click reuses that same
 * fragment instance, and returning true marks the click as handled.
 */
package jp.co.ralmetro.navi.platform;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

public final class PlatformDebugOpenListener implements Preference.OnPreferenceClickListener {
    public final ServiceDiagFragment owner;

    public PlatformDebugOpenListener(ServiceDiagFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentTransaction fragmentTransaction =
                this.owner.requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(this.owner.getId(), this.owner.mPlatformDebug);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
        return true;
    }
}
