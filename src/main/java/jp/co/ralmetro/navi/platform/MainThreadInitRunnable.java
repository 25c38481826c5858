package jp.co.ralmetro.navi.platform;

public final class MainThreadInitRunnable implements Runnable {

    public final NaviComponents _components;

    public MainThreadInitRunnable(NaviComponents components) { this._components = components; }

    @Override
    public final void run() {
        // Any earlier mPlatformDebug instance is replaced.
        this._components.mPlatformDebug = new PlatformDebugDiagFragment();
    }
}
