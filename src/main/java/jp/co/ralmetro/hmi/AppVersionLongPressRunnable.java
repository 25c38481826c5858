package jp.co.ralmetro.hmi;

/**
 * Calls onAppVersionLongPress once, then clears appVersionLongPressRunnable so that it no longer
 * holds a finished task.
 */
class AppVersionLongPressRunnable implements Runnable {
    final NaviFragment$16 enclosing;

    AppVersionLongPressRunnable(NaviFragment$16 enclosing) {
        this.enclosing = enclosing;
    }

    @Override
    public void run() {
        this.enclosing.this$0.onAppVersionLongPress();
        this.enclosing.this$0.appVersionLongPressRunnable = null;
    }
}
