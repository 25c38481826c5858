/*
 * Runnable that creates a new PlatformDebugDiagFragment and stores it in the given fragment's
 * mPlatformDebug field, replacing any previous instance.
 */
package jp.co.ralmetro.navi.platform;

/**
 * Initializes platform debug menu
 */
public final class PlatformDebugFragmentTask implements Runnable {
    public final ServiceDiagFragment fragment;

    public PlatformDebugFragmentTask(final ServiceDiagFragment svcdiagFragment) {
        this.fragment = svcdiagFragment;
    }

    @Override
    public final void run() {
        this.fragment.mPlatformDebug = new PlatformDebugDiagFragment();
    }
}
