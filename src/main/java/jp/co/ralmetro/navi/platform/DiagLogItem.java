/*
 * Pairs each log kind with a display string and the preference key its switch is stored under. The
 * Genivi kind dialog result is matched to these constants by position, so their order matters.
 */
package jp.co.ralmetro.navi.platform;

import jp.co.ralmetro.navi.R;

/**
 * Kinds of Genivi log output, each switched by its own preference (default on).
 */
public enum DiagLogItem {
    ERROR(R.string.diag_log_item_error, "DiagSharedPreference_Error"),
    TRACE(R.string.diag_log_item_trace, "DiagSharedPreference_Trace"),
    /**
     * The key is used exactly as spelled here, and changing it would leave values already saved
     * under it unread.
     */
    RESPONSE(R.string.diag_log_item_response, "DiagSharedPreference_Responce"),
    KEYWORD(R.string.diag_log_item_keyword, "DiagSharedPreference_Keyword");

    /**
     * label and labelResId always hold the same resource id.
     */
    public final int label;
    public final int labelResId;
    public final String prefKey;

    DiagLogItem(int label, String prefKey) {
        this.label = label;
        this.labelResId = label;
        this.prefKey = prefKey;
    }
}
