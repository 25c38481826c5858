package jp.co.ralmetro.navi.platform;

import jp.co.ralmetro.navi.R;

/**
 * How the Genivi log is flushed: at once or at intervals.
 */
public enum FlushType {
    IMMEDIATELY(R.string.diag_log_message_immediately),
    INTERVAL(R.string.diag_log_message_interval);

    public final int label;
    public final int labelResId;

    FlushType(int label) {
        this.label = label;
        this.labelResId = label;
    }
}
