/*
 * Shows a message dialog that touching outside it cannot close, with an optional title, a message
 * taken from text or a string resource, and one or two buttons whose labels are string resource
 * ids. OnScreenDisplayBuilder only packs these into the arguments bundle and returns an unshown
 * fragment. The caller shows it and sets the click callback and optional owner data on that
 * instance. onCreateDialog reads the bundle to choose the one-button or two-button frame and to
 * align the message. Every button dismisses the dialog, calls the callback and then, when the
 * owner data is complete, passes it to NaviEventManager.
 */
package app.dialog;


import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.R;

/**
 * ＜OSD＞相当。<br/>
 * タイトルとテキストに加えて、一つ or 二つのボタンを表示し、任意の反応をさせることができる。
 */
public class OnScreenDisplayDialog extends BaseDialogFragment {
    public static final String TAG = "r.h";

    // ボタン押下時の動作を設定する
    private OnScreenDisplayListener callback = null;

    // ボタン押下時にNaviEventManagerへ渡すオーナー情報
    private BaseDialogFragment owner = null;
    /**
     * The three owner fields are passed to NaviEventManager only when all are set. setOwner fills
     * them and clearReferences empties them. They are not in the arguments, so a recreated
     * instance starts without them.
     */
    private String ownerTag = null;
    private Fragment fragment = null;

    // アタッチを通知する親フラグメント
    private OnDialogAttachedListener attachListener = null;

    /**
     * アクティビティから動作を付けるためのインターフェース。<br/>
     * 表示するダイアログごとに使用するメソッドを選択する。
     */
    public interface OnScreenDisplayListener {
        /** 主ボタンが押されたときの動作を設定する */
        void onPrimaryClicked(@NonNull OnScreenDisplayDialog onScreenDisplayDialog);
        /** 副ボタンが押されたときの動作を設定する */
        void onSecondaryClicked(@NonNull OnScreenDisplayDialog onScreenDisplayDialog);
    }

    /**
     * 親フラグメントにこのダイアログのアタッチを通知するためのインターフェース。
     */
    public interface OnDialogAttachedListener {
        /**
         * Called from onAttach as soon as the dialog attaches to a parent fragment that implements
         * this interface.
         */
        void onAttached(@NonNull OnScreenDisplayDialog onScreenDisplayDialog);
    }
    
    /**
     * 表示設定のenum。
     */
    public enum DisplaySetting {
        /**
         * Each constant picks the message gravity (CENTER or START) and the top margin for a shown
         * or hidden title. Its value string is what the bundle carries and what onCreateDialog
         * compares.
         */
        CENTER_TITLE_VISIBLE(DisplaySettings.CENTER_TITLE_VISIBLE_SETTING),
        CENTER_TITLE_GONE(DisplaySettings.CENTER_TITLE_GONE_SETTING),
        START_TITLE_VISIBLE(DisplaySettings.START_TITLE_VISIBLE_SETTING),
        START_TITLE_GONE(DisplaySettings.START_TITLE_GONE_SETTING);
        DisplaySetting(final String value) {
            this.value = value;
        }

        private final String value; // 設定名
    }

    /**
     * String values carried in the arguments bundle for each DisplaySetting.
     */
    static class DisplaySettings {
        static final String CENTER_TITLE_VISIBLE_SETTING = "center_title_visible";
        static final String CENTER_TITLE_GONE_SETTING = "center_title_gone";
        static final String START_TITLE_VISIBLE_SETTING = "start_title_visible";
        static final String START_TITLE_GONE_SETTING = "start_title_gone";
    }

    /**
     * Drops the owner data so later button presses no longer pass it to NaviEventManager; the
     * callback and the attach listener are kept.
     */
    public void clearReferences() {
        owner = null;
        ownerTag = null;
        fragment = null;
    }

    /**
     * @return setOwnerで保持したダイアログ
     * @see #setOwner(BaseDialogFragment, String, Fragment)
     */
    public BaseDialogFragment getOwner() {
        return owner;
    }

    /**
     * Back acts as the primary button only when a second button label is set; with one button the
     * key is ignored. Unlike the button listeners, this path does not pass owner data to
     * NaviEventManager.
     */
    @Override
    protected void onBackKeyPressed() {
        // OnScreenDisplayDialogはbackキーでcancelできないダイアログだが
        // 2ボタンのときだけbackキーで終了する
        Bundle bundle = getArguments();

        if (bundle != null) {
            final ArrayList<Integer> BUTTON_LIST = bundle.getIntegerArrayList(KeyValue.SET_BTN_LIST);
            // For example, addButtons(ok, cancel) stores [ok, cancel] and gives true, while
            // addButtons(ok, null) stores [ok, null] and gives false.
            final boolean HAS_SECOND_BTN = BUTTON_LIST != null && BUTTON_LIST.size() > 1 && BUTTON_LIST.get(1) != null;
            if (HAS_SECOND_BTN) {
                // プライマリーボタンをタップしたことにして処理する
                dismiss();
                if (callback != null) {
                    callback.onPrimaryClicked(this);
                }
            }
        }
    }

    /**
     * @see OnDialogAttachedListener
     * */
    @Override
    public void onAttach(final Context context) {
        Logger.traceIn();
        super.onAttach(context);
        // 親フラグメントに通知する
        Fragment fragment = getParentFragment();
        // The notice goes out during onAttach, before onCreateDialog runs. A missing parent, or
        // one that does not implement the interface, only logs.
        if (fragment instanceof OnDialogAttachedListener) {
            attachListener = ((OnDialogAttachedListener) fragment);
            attachListener.onAttached(this);
        } else {
            Logger.debug(TAG,"fragment is null at onAttach");
        }
        Logger.traceOut();
    }

    /**
     * Expects arguments from OnScreenDisplayBuilder.build: the title and text are read without
     * null checks, and the button list needs at least two entries, which one addButtons call
     * provides. Without arguments, only the inflated layout with its click listeners is shown.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 背景部分のタッチ無効にする
        setCancelable(false);
        // 画面のView を生成
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);
        // 文言・ボタンのsetting
        Bundle bundle = getArguments();
        if (bundle != null) {
            // TITLE
            final String TITLE = bundle.getString(KeyValue.MSG_TITLE);
            // MSG ResId
            final int MSG_RES_ID = bundle.getInt(KeyValue.MSG_ID);
            // MSG CharSequence
            final CharSequence MSG_CHAR_SEQUENCE = bundle.getCharSequence(KeyValue.MSG_TEXT);
            // MSG
            final String MSG_SETTING = bundle.getString(KeyValue.SET_MSG_SETTING);
            // BUTTON
            final ArrayList<Integer> BUTTON_LIST = bundle.getIntegerArrayList(KeyValue.SET_BTN_LIST);
            // プライマリースタイルのボタンにするか
            final boolean IS_PRIMARY_BTN = bundle.getBoolean(KeyValue.SET_BTN_PRIMARY);

            // タイトルがある場合、表示する
            TextView visibleTitle = view.findViewById(R.id.ons_dialog_title);
            // The title is shown only when non-empty; an empty title keeps the layout's own
            // visibility for the title view.
            if (0 < TITLE.length()) {
                visibleTitle.setText(TITLE);
                visibleTitle.setVisibility(View.VISIBLE);
            }

            // 文言テキストのView
            TextView txt = view.findViewById(R.id.ons_dialog_txt);
            // 文言をsetする
            if (0 < MSG_CHAR_SEQUENCE.length()) {
                // Non-empty text wins over the resource id. For example, setText("") with
                // setMessageId(id) shows the resource, and a zero id with empty text leaves the
                // layout's text.
                txt.setText(MSG_CHAR_SEQUENCE);
            } else if (MSG_RES_ID != 0) {
                txt.setText(MSG_RES_ID);
            }
            // 表示設定に従い文言の表示を整える
            if (MSG_SETTING != null && txt.getVisibility() == View.VISIBLE) {
                // Runs only when a setting was given to the builder and the message view is
                // visible. The layout params must be margin-based for this cast. Center and start
                // differ only in gravity, and title-visible variants use the title_visible top
                // margin while title-gone variants use the plain top margin. Horizontal and bottom
                // margins are the same in all four.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txt.getLayoutParams();

                // Compared by string because the bundle carries the enum's value, not the
                // constant.
                if (MSG_SETTING.equals(DisplaySetting.CENTER_TITLE_VISIBLE.value)) {
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    txt.setLayoutParams(params);
                }
                else if(MSG_SETTING.equals(DisplaySetting.CENTER_TITLE_GONE.value)) {
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    txt.setLayoutParams(params);
                }
                else if (MSG_SETTING.equals(DisplaySetting.START_TITLE_VISIBLE.value)) {
                    txt.setGravity(Gravity.START);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    txt.setLayoutParams(params);
                }
                else if(MSG_SETTING.equals(DisplaySetting.START_TITLE_GONE.value)) {
                    txt.setGravity(Gravity.START);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    txt.setLayoutParams(params);
                }
            }

            // ボタンの表示
            if (BUTTON_LIST.get(1) == null) {
                // one button
                final View mainView = view.findViewById(R.id.ons_dialog_one_btn_frame);
                // The one-button frame is made visible here; setPrimary decides whether it shows
                // the primary-style button or the white one.
                mainView.setVisibility(View.VISIBLE);
                // 表示させるボタンのタイプを識別する
                if (IS_PRIMARY_BTN) {
                    TextView oneBtn = view.findViewById(R.id.ons_dialog_one_btn);
                    // Labels are string resource ids, so setText(int) resolves them.
                    oneBtn.setText(BUTTON_LIST.get(0));
                } else {
                    TextView btn = view.findViewById(R.id.ons_dialog_one_btn_white);
                    btn.setVisibility(View.VISIBLE);

                    // Hides the primary-style button so only the white one remains in the frame.
                    view.findViewById(R.id.ons_dialog_one_btn).setVisibility(View.GONE);
                    btn.setText(BUTTON_LIST.get(0));
                }
                // 二つ目のボタンが表示不要のため、非表示にする
                final View subView = view.findViewById(R.id.ons_dialog_two_btn_frame);
                subView.setVisibility(View.GONE);
            } else {
                // two buttons
                // 一つ目のボタンが表示不要のため、非表示にする
                final View mainView = view.findViewById(R.id.ons_dialog_one_btn);
                // Two-button case: the single button is hidden, and the two-button frame is shown
                // with labels from list positions 0 and 1.
                mainView.setVisibility(View.GONE);

                // ボタンのテキストを設定し、表示させる
                TextView primaryBtn = view.findViewById(R.id.ons_dialog_primary_btn);
                primaryBtn.setText(BUTTON_LIST.get(0));
                // 二つ目のボタン
                TextView secondaryBtn = view.findViewById(R.id.ons_dialog_secondary_btn);
                secondaryBtn.setText(BUTTON_LIST.get(1));

                final View subView = view.findViewById(R.id.ons_dialog_two_btn_frame);
                subView.setVisibility(View.VISIBLE);
            }
        }

        // primary button
        View.OnClickListener primaryCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the callback runs with the dialog already closing.
                // The same listener serves all three primary-style views.
                dismiss();

                // ボタンが押されたときの動作を意味する
                if (callback != null) {
                    callback.onPrimaryClicked(OnScreenDisplayDialog.this);
                }
                // オーナー情報が設定されていればNaviEventManagerへ渡す
                if (owner != null && ownerTag != null && fragment != null) {
                    // Runs only when setOwner supplied all three values and clearReferences has
                    // not run since.
                    NaviEventManager.getInstance().attachDialogOwner(owner, ownerTag, fragment);
                }
            }
        };
        // secondary
        View.OnClickListener secondaryCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the primary listener, but it calls onSecondaryClicked.
                dismiss();

                // ボタンが押されたときの動作を意味する
                if (callback != null) {
                    callback.onSecondaryClicked(OnScreenDisplayDialog.this);
                }
                // オーナー情報が設定されていればNaviEventManagerへ渡す
                if (owner != null && ownerTag != null && fragment != null) {
                    NaviEventManager.getInstance().attachDialogOwner(owner, ownerTag, fragment);
                }
            }
        };

        // ボタンのイベント登録
        // ボタンのイベント
        view.findViewById(R.id.ons_dialog_primary_btn).setOnClickListener(primaryCallback);
        // Both one-button variants share the primary listener, so either style reports
        // onPrimaryClicked.
        view.findViewById(R.id.ons_dialog_one_btn).setOnClickListener(primaryCallback);
        view.findViewById(R.id.ons_dialog_one_btn_white).setOnClickListener(primaryCallback);
        // 二つ目のボタンのイベント
        view.findViewById(R.id.ons_dialog_secondary_btn).setOnClickListener(secondaryCallback);

        // build
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onStart() {
        // Only adds trace logging around the base onStart.
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }

    /**
     * 表示させたいダイアログに共通で使用させるコールバックの設定。<br/>
     * 設定されたコールバックが動作する。
     * @param callback コールバック
     */
    public void setCallback(OnScreenDisplayListener callback) {
        // Kept only on this instance, not in the arguments; with no callback set, the buttons
        // still dismiss the dialog.
        this.callback = callback;
    }

    /**
     * このダイアログを開いたfragmentを保持しておく
     * @see #getOwner()
     */
    public void setOwner(BaseDialogFragment owner, String tag, Fragment fragment) {
        // All three must be non-null for the button listeners to pass them to NaviEventManager.
        this.owner = owner;
        ownerTag = tag;
        this.fragment = fragment;
    }

    /**
     * Argument keys written by OnScreenDisplayBuilder.build and read in onCreateDialog and
     * onBackKeyPressed. Two of the constants store strings that differ from their names.
     */
    static class KeyValue {
        static final String MSG_TITLE = "MSG_TITLE";
        static final String MSG_ID = "MSG_ID";
        static final String MSG_TEXT = "MSG_TEXT";
        static final String SET_MSG_SETTING = "MSG_SETTING";
        static final String SET_BTN_LIST = "SET_BTN_LIST";
        static final String SET_BTN_PRIMARY = "BTN_PRIMARY";
    }

    /**
     * Defaults are an empty title and text, message id 0, no setting, primary style and an empty
     * button list. addButtons must be called before build for onCreateDialog to find the second
     * label.
     */
    public static class OnScreenDisplayBuilder {
        private String title = "";
        private int messageId;
        private CharSequence text = "";
        private DisplaySetting setting;
        /**
         * Raw list of Integer string resource ids, stored with putIntegerArrayList. Each
         * addButtons call appends a pair, and only the first pair is read.
         */
        ArrayList buttons = new ArrayList();
        private boolean isPrimary = true;

        public OnScreenDisplayBuilder(@NonNull Fragment host) {
        }

        /**
         * 表示させる ダイアログFragment を生成。
         * @return ダイアログ
         */
        public OnScreenDisplayDialog build() {
            // Unlike FavoriteDialogBuilder, build only creates the fragment; the caller must show
            // it.
            Bundle bundle = new Bundle();
            bundle.putString(KeyValue.MSG_TITLE, title);
            bundle.putInt(KeyValue.MSG_ID, messageId);
            bundle.putCharSequence(KeyValue.MSG_TEXT, text);
            // Leaving the key out makes onCreateDialog skip message alignment.
            if (setting != null) {
                bundle.putString(KeyValue.SET_MSG_SETTING, setting.value);
            }
            bundle.putIntegerArrayList(KeyValue.SET_BTN_LIST, buttons);
            bundle.putBoolean(KeyValue.SET_BTN_PRIMARY, isPrimary);

            // DialogFragment の生成
            OnScreenDisplayDialog frag = new OnScreenDisplayDialog();
            frag.setArguments(bundle);

            return frag;
        }
    
        public OnScreenDisplayBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OnScreenDisplayBuilder setMessageId(int resId) {
            this.messageId = resId;
            return this;
        }

        public OnScreenDisplayBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public OnScreenDisplayBuilder setSetting(DisplaySetting setting) {
            this.setting = setting;
            return this;
        }
    
        /**
         * 使用させるボタンの設定。
         * 二つ目に null を設定した場合、一つのボタンを表示させる。
         * 二つとも設定した場合、二つめを副ボタンとして表示させる。
         * @param primaryButton プライマリーボタンに設定させる文字列のリソースID
         * @param secondaryButton セカンダリーボタンに設定させる文字列のリソースID
         * @return OnScreenDisplayBuilder
         */
        public OnScreenDisplayBuilder addButtons(Integer primaryButton, Integer secondaryButton) {
            // A null secondary is stored as null, which selects the one-button layout; the list is
            // not cleared first.
            buttons.add(primaryButton);
            buttons.add(secondaryButton);
            return this;
        }

        /**
         * プライマリーボタンのデザインを設定する。
         * @param isPrimary true: プライマリーデザインのボタン、false: 一つボタンのとき白いボタンを表示する
         * @return OnScreenDisplayBuilder
         */
        public OnScreenDisplayBuilder setPrimary(boolean isPrimary) {
            // Affects only the one-button layout; two buttons always use the primary and secondary
            // views.
            this.isPrimary = isPrimary;
            return this;
        }
    }
}
