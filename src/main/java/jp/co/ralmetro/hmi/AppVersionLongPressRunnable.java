/*
 * Runnable that reports an app-version long press to its NaviFragment, then clears the fragment's
 * reference to itself.
 */
package jp.co.ralmetro.hmi;

class AppVersionLongPressRunnable implements Runnable {
    final NaviFragment enclosing;

    AppVersionLongPressRunnable(NaviFragment enclosing) {
        this.enclosing = enclosing;
    }

    @Override
    public void run() {
        this.enclosing.onAppVersionLongPress();
        this.enclosing.appVersionLongPressRunnable = null;
    }
}
