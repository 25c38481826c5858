/*
 * Carries the settings for a progress dialog, copied once from a Builder into a config whose
 * fields have no setters. The builder is filled through chained setters, and build hands the
 * builder to the private constructor.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;

public class ProgressDialogConfig {

    private String title;
    private String message;
    private ProgressDialogFragment.OnCancelListener cancelListener;
    private ProgressDialogFragment.OnDismissListener dismissListener;
    private int style;
    
    public String getTitle(){
        return title;
    }
    
    public String getMessage() {
        return message;
    }

    public ProgressDialogFragment.OnCancelListener getCancelListener() {
        return cancelListener;
    }


    public ProgressDialogFragment.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public int getStyle(){
        return style;
    }

    /** The trigger AbsFragment waits for before showing the dialog: the style set on the builder. */
    public int getStartTrigger() {
        return style;
    }
    /**
     * Fields are copied here, so changing the builder after build does not affect configs already
     * built.
     */
    private ProgressDialogConfig(Builder builder) {
        message = builder.message;
        title = builder.title;
        cancelListener = builder.cancelListener;
        dismissListener = builder.dismissListener;
        style = builder.style;
    }

    public static final class Builder {
        private String title;
        private String message;
        private ProgressDialogFragment.OnCancelListener cancelListener;
        private ProgressDialogFragment.OnDismissListener dismissListener;
        /**
         * Defaults to 0 when setStyle is not called, and that 0 is then also what getStartTrigger
         * returns.
         */
        private int style;

        public Builder() {

        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setDismissListener(ProgressDialogFragment.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public ProgressDialogConfig build() {
            // Each call returns a new config from the builder's current values, so one builder can
            // produce several.
            return new ProgressDialogConfig(this);
        }
    }
}
