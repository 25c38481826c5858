/*
 * Shows a confirmation dialog with a message, an optional checkbox, and one of three button
 * setups: an OK/Cancel pair, a single OK button, or an alternative OK-button frame. It reports
 * what the user does to the fragment that opened it. ConfirmDialogBuilder packs resource ids and
 * flags into the arguments Bundle and shows the dialog through the calling fragment's child
 * fragment manager. onAttach takes that parent fragment as the ConfirmDialogListener when it
 * implements the interface, and onCreateDialog reads the same argument keys back to configure the
 * inflated layout. Each button dismisses the dialog before it notifies the listener, and the
 * checkbox state is written back into the arguments.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.util.CompatUtils;
import app.log.Logger;

import jp.co.ralmetro.hmi.R;

public class ConfirmDialogFragment2 extends BaseDialogFragment
{
    /**
     * Log tag passed to Logger for this class's debug messages.
     */
    public static final String TAG = "r.d";
    /**
     * Set only in onAttach and left null when the parent fragment does not implement
     * ConfirmDialogListener; the back, OK, Cancel and checkbox paths test it for null before
     * calling.
     */
    private ConfirmDialogListener listener = null;// コールバック呼び出し先のFragment.
    /**
     * Mirrors the checkbox: loaded from the CHECK_BOX_CHECKED argument in onCreateDialog, then
     * updated by the checkbox listener only while a listener is attached.
     */
    private boolean checked;

    /**
     * Copied from the IGNORE_BACK_BTN argument in onCreateDialog; until then it stays false, so a
     * back press before the dialog is built dismisses normally.
     */
    private boolean ignoreBackButton = false;

    /**
     * Message alignment; its string value is what travels through the MSG_SETTING argument, and
     * only CENTER_TEXT changes the layout.
     */
    public enum MessageAlignment
    {
        CENTER_TEXT("center_text"),
        START_TEXT("start_text");

        private final String value;

        MessageAlignment( String value)
        {
            this.value = value;
        }
    }

    /**
     * Fluent builder: the setters store values and show() creates the dialog. Id fields use -1 to
     * mean "not set", and onCreateDialog checks for -1 before it applies a resource.
     */
    public static class ConfirmDialogBuilder {
        private final Fragment fragment;
        private int messageId = -1;
        private MessageAlignment messageAlignment;
        private int checkBoxId = -1;
        private int titleId = -1;
        private boolean useOkButton;
        private boolean useSingleOkButton;
        private int okButtonTextId = -1;
        private int cancelButtonTextId = -1;
        private boolean ignoreBackButton = false;

        public ConfirmDialogBuilder(Fragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Every field is written to the Bundle except a null alignment, so onCreateDialog reads -1
         * for unset ids rather than the Bundle default of 0. Showing through the child fragment
         * manager makes the given fragment the dialog's parent fragment, which onAttach then uses
         * as the listener.
         */
        public ConfirmDialogFragment2 show( String tag )
        {
            Bundle args = new Bundle();
            args.putInt( "TITLE_ID", titleId );
            args.putInt( "MSG_ID", messageId );
            if( messageAlignment != null )
            {
                args.putString("MSG_SETTING", messageAlignment.value);
            }
            args.putInt( "CHECK_BOX_ID", checkBoxId );
            args.putBoolean( "USE_OK_BUTTON", useOkButton );
            args.putBoolean( "USE_SINBLE_OK_BUTTON", useSingleOkButton );
            args.putInt( "OK_BUTTON_TEXT", okButtonTextId );
            args.putInt( "CANCEL_BUTTON_TEXT" , cancelButtonTextId);
            args.putBoolean("IGNORE_BACK_BTN", ignoreBackButton);

            ConfirmDialogFragment2 dialog = new ConfirmDialogFragment2();
            dialog.setArguments( args );
            dialog.show( fragment.getChildFragmentManager(), tag );

            return dialog;
        }

        public ConfirmDialogBuilder setMessageId( final int messageId )
        {
            this.messageId = messageId;
            return this;
        }

        public ConfirmDialogBuilder setTitleId( int titleId )
        {
            this.titleId = titleId;
            return this;
        }

        public ConfirmDialogBuilder setUseSingleOkButton(boolean useSingleOkButton)
        {
            this.useSingleOkButton = useSingleOkButton;
            return this;
        }

        public ConfirmDialogBuilder setMessageAlignment(final MessageAlignment messageAlignment)
        {
            this.messageAlignment = messageAlignment;
            return this;
        }

        public ConfirmDialogBuilder setCheckBoxId( final int checkBoxId )
        {
            this.checkBoxId = checkBoxId;
            return this;
        }
        public ConfirmDialogBuilder setUseOkButton(boolean useOkButton)
        {
            this.useOkButton = useOkButton;
            return this;
        }
    }

    /**
     * Callbacks to the parent fragment. onDialogAttached fires from onAttach, before any views
     * exist. onOkClicked and onCancelled fire after dismiss(), and onCheckedChanged2 fires on
     * every checkbox toggle.
     */
    public interface ConfirmDialogListener
    {
        void onDialogAttached( ConfirmDialogFragment2 dialog );
        void onOkClicked( ConfirmDialogFragment2 dialog );
        void onCheckedChanged2(ConfirmDialogFragment2 dialog, boolean isChecked);
        void onCancelled(ConfirmDialogFragment2 dialog);
    }

    @Override
    protected void onBackKeyPressed()
    {
        // With IGNORE_BACK_BTN set, the back key does nothing; otherwise it acts like Cancel,
        // dismissing first and then reporting onCancelled.
        if( !ignoreBackButton )
        {
            dismiss();
            if ( listener != null )
            {
                listener.onCancelled(this);
            }
        }
    }

    /**
     * Check state restored when the dialog is created, then the last value passed by the
     * checkbox listener.
     */
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void onAttach( Context context )
    {
        Logger.traceIn();
        super.onAttach( context );

        // Cleared first so that a re-attach to a parent that no longer implements the interface
        // does not keep the previous listener.
        listener = null;
        Fragment parent = getParentFragment();
        if( parent instanceof ConfirmDialogListener ) {
            listener = ( ConfirmDialogListener )parent;
            listener.onDialogAttached( this );
        } else {
            Logger.debug( TAG,  "fragment is null at onAttach");
        }
        Logger.traceOut();
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        // Not cancelable, so the dialog does not close on its own; the buttons and
        // onBackKeyPressed call dismiss() explicitly.
        setCancelable( false );

        View contentView = LayoutInflater.from( getContext())
                .inflate(R.layout.nav_hmi_confirm_dialog_for_sdl, null);

        // テキストを設定
        final TextView messageText = contentView.findViewById(R.id.ons_dialog_txt);
        final TextView checkBoxText = contentView.findViewById(R.id.ons_dialog_checkbox_txt);
        final CheckBox checkBox = contentView.findViewById(R.id.ons_dialog_checkbox);
        String alignmentStringValue = null;

        // Defaults used when there are no arguments: -1 leaves the layout's own texts, and false
        // keeps the default two-button frame.
        int titleId = -1;
        int messageId = -1;
        int checkBoxId = -1;
        int okButtonTextId = -1;
        int cancelButtonTextId = -1;

        boolean useOkButton = false;
        boolean useSingleOkButton = false;

        final Bundle args = getArguments();
        if( args != null ) {
            titleId = args.getInt( "TITLE_ID" );
            messageId = args.getInt( "MSG_ID" );
            alignmentStringValue = args.getString("MSG_SETTING");
            checkBoxId = args.getInt("CHECK_BOX_ID");
            useOkButton = args.getBoolean("USE_OK_BUTTON");
            useSingleOkButton = args.getBoolean("USE_SINBLE_OK_BUTTON");
            okButtonTextId = args.getInt("OK_BUTTON_TEXT");
            cancelButtonTextId = args.getInt("CANCEL_BUTTON_TEXT");
            ignoreBackButton = args.getBoolean("IGNORE_BACK_BTN");

            // The box is restored before the change listener is installed below, so restoring the
            // saved state does not fire onCheckedChanged2.
            checkBox.setChecked(args.getBoolean("CHECK_BOX_CHECKED"));
            checked = args.getBoolean("CHECK_BOX_CHECKED");
        } else {
            ignoreBackButton = false;
            checkBox.setChecked(false);
        }

        // メッセージ
        if( messageId != -1 ) {
            messageText.setText( messageId );
        }

        // Gravity is centered only for CENTER_TEXT on a visible message; START_TEXT or a missing
        // MSG_SETTING keeps the layout's gravity. The useOkButton branch below centers the message
        // regardless.
        if (alignmentStringValue != null && messageText.getVisibility() == View.VISIBLE && alignmentStringValue.equals(MessageAlignment.CENTER_TEXT.value)) {
            messageText.setGravity(Gravity.CENTER);
        }

        if( checkBoxId != -1 ) {
            checkBoxText.setText( checkBoxId );
        }
        final CheckBox onsCheckBox = ( CheckBox )contentView.findViewById( R.id.ons_dialog_checkbox);
        onsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // checked changes only when a listener exists, so without one isChecked keeps the
                // restored value even while the box toggles.
                if( listener != null ) {
                    checked = b;
                    listener.onCheckedChanged2(ConfirmDialogFragment2.this, b);
                } else {
                    Logger.debug( TAG, "mCallback is null at onCreateDialog#onClickCheckBox" );
                }

                // Writing into the fragment's own arguments lets a later onCreateDialog on this
                // fragment restore the box through CHECK_BOX_CHECKED.
                if( args != null )
                {
                    args.putBoolean("CHECK_BOX_CHECKED", b);
                }
            }
        });

        TextView downloadOkButton = contentView.findViewById(R.id.ons_dialog_ok_btn);
        // Null checks allow layouts that lack this button. The handler dismisses before calling
        // onOkClicked.
        if( downloadOkButton != null ) {
            downloadOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if( listener != null ) {
                        listener.onOkClicked( ConfirmDialogFragment2.this );
                    }
                }
            });
            // A builder-supplied id overrides the layout's label; in single-OK mode the label is
            // replaced again further down.
            if( okButtonTextId != -1) {
                downloadOkButton.setText(okButtonTextId );
            }
        }

        TextView downloadCancelButton = contentView.findViewById(R.id.ons_dialog_cancel_btn);
        if( downloadCancelButton != null ) {
            downloadCancelButton.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if( listener != null ) {
                        listener.onCancelled(ConfirmDialogFragment2.this);
                    }
                }
            }));
            if( cancelButtonTextId != -1) {
                downloadCancelButton.setText(cancelButtonTextId);
            }
        }
        // Sits in the ask_registry_outing_plan_btn_frame that useOkButton makes visible; like the
        // default OK button, it dismisses and then reports onOkClicked.
        View registryOutingPlanOkButton = contentView.findViewById(R.id.ons_dialog_registry_outing_plan_ok_btn);
        registryOutingPlanOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOkClicked( ConfirmDialogFragment2.this );
            }
        });
        // useOkButton swaps the default button frame for the alternative frame, recolors the
        // checkbox text and centers the message. It is independent of useSingleOkButton, which
        // only edits the buttons in the default frame.
        if( useOkButton ) {
            contentView.findViewById(R.id.default_btn_frame).setVisibility( View.GONE );
            contentView.findViewById(R.id.ask_registry_outing_plan_btn_frame).setVisibility( View.VISIBLE );

            Context c = getContext();
            if( c != null ) {
                checkBoxText.setTextColor( CompatUtils.getColorCompat(c, R.color.nav_hmi_summary_font_color_for_sdl ));
            } else {
                Logger.error( TAG, "context is null at onCreateDialog" );
            }
            messageText.setGravity(Gravity.CENTER);
        }

        // Single-OK mode hides Cancel and shows the title only when a title id was given. It also
        // sets a fixed OK label, overriding any OK_BUTTON_TEXT applied above; outside this mode
        // the title keeps its layout state.
        if( useSingleOkButton )
        {
            if( downloadCancelButton != null )
            {
                downloadCancelButton.setVisibility(View.GONE);
            }

            if( downloadOkButton != null )
            {
                final TextView title = contentView.findViewById( R.id.ons_dialog_title );
                if( titleId != -1 )
                {
                    title.setVisibility(View.VISIBLE);
                    title.setText(titleId);
                }
                else
                {
                    title.setVisibility( View.GONE);
                }
                downloadOkButton.setText( R.string.nav_hmi_mmdl_dialog_17_server_cannot_with_walk_ok_btn_for_sdl );
            }
        }
        // The inflated layout is the entire dialog content; no AlertDialog title or buttons are
        // added.
        AlertDialog.Builder builder = new AlertDialog.Builder( requireActivity() );
        builder.setView( contentView );
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Adds only trace logging around the base onStart.
     */
    @Override
    public void onStart()
    {
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }
}
