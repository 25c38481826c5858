/*
 * Counts clicks on a preference of a ServiceDiagFragment, keeping the tally in that fragment's
 * mTouchCounter. Once the tally reaches the fragment's DEVELOP_DIAG_MODE threshold, it opens a new
 * DevelopmentDiagFragment in the fragment's place and starts counting again.
 */
package jp.co.ralmetro.navi.platform;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

public final class DevelopDiagOpenListener implements Preference.OnPreferenceClickListener {
    public final ServiceDiagFragment owner;

    public DevelopDiagOpenListener(ServiceDiagFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ServiceDiagFragment fragment = this.owner;
        Integer previousCount = fragment.mTouchCounter;
        fragment.mTouchCounter = (Integer) (this.owner.mTouchCounter + 1);
        // With a threshold of N, the Nth click since the last reset opens the screen; every
        // earlier click only adds to the count.
        if (this.owner.DEVELOP_DIAG_MODE <= this.owner.mTouchCounter) {
            FragmentTransaction fragmentTransaction =
                    this.owner.requireActivity().getSupportFragmentManager().beginTransaction();
            // For a fragment placed in a container, getId() returns that container's view id, so
            // the new screen takes the owner's slot; the back stack entry lets Back restore the
            // owner.
            fragmentTransaction.replace(this.owner.getId(), new DevelopmentDiagFragment());
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
            // Reset after opening, so a full new series of clicks is needed next time.
            this.owner.mTouchCounter = (Integer) 0;
        }
        return true;
    }
}
