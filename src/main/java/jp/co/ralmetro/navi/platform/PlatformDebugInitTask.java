/*
 * When run, builds a new PlatformDebugDiagFragment and stores it in the given components'
 * mPlatformDebug field.
 */
package jp.co.ralmetro.navi.platform;

public final class PlatformDebugInitTask implements Runnable {

    public final NaviComponents _components;

    public PlatformDebugInitTask(NaviComponents components) { this._components = components; }

    @Override
    public final void run() {
        // Any earlier mPlatformDebug instance is replaced.
        this._components.mPlatformDebug = new PlatformDebugDiagFragment();
    }
}
