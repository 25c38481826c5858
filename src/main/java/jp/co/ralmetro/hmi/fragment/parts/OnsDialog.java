/*
 * Builds an on-screen dialog whose whole content comes from the argument Bundle that the nested
 * builder fills: a title, a message, an optional single-choice list, a progress view and one or
 * two buttons. The builder's build writes string keys, and onCreateDialog, onStart and
 * onBackKeyPressed read the same keys back, so a key renamed on one side must be renamed on the
 * other. onCreateDialog inflates the layout, sets visibility, gravity and margins, and wires the
 * buttons so they dismiss the dialog and report to the callback. The callback comes from
 * setCallback or, in onAttach, from a parent fragment that implements it. The chosen list index is
 * shared between the list rows, the secondary button's enabled state and what that button reports.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * オンスクリーンダイアログです。
 */
public class OnsDialog extends BaseDialogFragment {
    public static final String TAG = OnsDialog.class.getName();
    /**
     * Sentinel for no list row chosen; the secondary button stays disabled while selectedIndex
     * equals it.
     */
    private final int unselectedIndex = -1;
    /**
     * Written by a list row click and read when rows are drawn and when the secondary button
     * reports onListItemSelected; each new instance starts with no row chosen.
     */
    private int selectedIndex = unselectedIndex;
    /**
     * Callback
     */
    private OnsDialog.Callback callback = null;

    /**
     * Message layout choices; build stores the chosen value string under MSG_SETTING, and
     * onCreateDialog compares it with each constant's value to pick the gravity and top margin.
     */
    public enum TitleAlignment {
        CENTER_TITLE_VISIBLE("center_title_visible"),
        CENTER_TITLE_GONE("center_title_gone"),
        START_TITLE_VISIBLE("start_title_visible"),
        START_TITLE_GONE("start_title_gone");

        TitleAlignment(final String value) {
            this.value = value;
        }

        private final String value;
    }

    /**
     * ダイアログの呼び出し元実装すべきCallbackインタフェイス
     */
    public interface Callback {
        /**
         * 新たなインスタンスが生成されたことを通知します。
         *
         * @param dialog 新たに生成されたダイアログのインスタンス
         */
        void onChangeInstance(OnsDialog dialog);
        /**
         * プライマリボタンのクリックを通知します。
         *
         * @param dialog プライマリボタンがクリックされたダイアログのインスタンス
         */
        void onClickPrimaryBtn(OnsDialog dialog);

        /**
         * セカンダリボタンのクリックを通知します。
         *
         * @param dialog セカンダリボタンがクリックされたダイアログのインスタンス
         */
        void onClickSecondaryBtn(OnsDialog dialog);
        /**
         * リストアイテムの選択を通知します。
         *
         * @param dialog 選択されたアイテムが存在するダイアログのインスタンス
         * @param index 選択されたアイテムのインデックス
         */
        void onListItemSelected(OnsDialog dialog, int index);
    }

    /**
     * Sets the callback for a dialog whose owner reports the button clicks itself. onAttach
     * replaces it with the parent fragment when that is a Callback.
     */
    public void setCallback(OnsDialog.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onBackKeyPressed() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Integer> buttonIds = bundle.getIntegerArrayList("SET_BTN_LIST");
            // Back acts only in a two-button dialog. setButtons always adds two entries, and a
            // one-button dialog has null as the second, so back does nothing there. In the
            // two-button case the dialog is dismissed even when SET_ERASE_YOUR_SELF is set, and
            // the owner is told that the primary button was clicked.
            if (buttonIds != null && buttonIds.size() > 1) {
                if (buttonIds.get(1) != null) {
                    dismiss();
                    if (callback != null) {
                        callback.onClickPrimaryBtn(this);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();

        super.onAttach(context);
        // Only a parent fragment that implements Callback is taken, and onChangeInstance then
        // hands the owner this attached instance. Otherwise any callback given through setCallback
        // stays in place.
        Fragment fragment = getParentFragment();
        if (fragment instanceof OnsDialog.Callback) {
            callback = (OnsDialog.Callback) fragment;
            callback.onChangeInstance(this);
        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unless the builder made it cancelable, outside touches and the standard cancel path do
        // not close the dialog. It closes through the buttons or onBackKeyPressed.
        setCancelable(getArguments() != null && getArguments().getBoolean("IS_CANCELABLE", false));

        // Inflated with no parent; the AlertDialog built at the end of this method hosts the view.
        final View rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.nav_hmi_on_screen_display_dialog, null);
        // ダイアログのラベルや有効/無効
        final Bundle bundle = getArguments();
        if (null != bundle) {
            // getInt returns 0 for a missing key, and 0 here means no title resource, so the text
            // title is tried instead; MSG_ID follows the same rule.
            final int title = bundle.getInt("TITLE_ID");
            final String titleChar = bundle.getString("TITLE_CHAR", null);
            final int msg = bundle.getInt("MSG_ID");
            final String msgSetting = bundle.getString("MSG_SETTING");
            CharSequence msgChar = bundle.getCharSequence("MSG_CHAR");
            // 0 keeps the layout's own gravity for the message.
            final int msgGravity = bundle.getInt("MSG_GRAVITY", 0);
            final ArrayList<Integer> buttonIds
                = bundle.getIntegerArrayList("SET_BTN_LIST");

            // 選択肢リスト
            final ListView list = rootView.findViewById(R.id.ons_dialog_menu_list);
            // Rebuilds the list from the indexed keys that putListItems wrote: for a LIST_SIZE of
            // 2 it reads LIST_MSG_ID0 and then LIST_MSG_ID1, in that order.
            final int listSize = bundle.getInt("LIST_SIZE");
            ArrayList<String> listObjects = new ArrayList<>();
            for (int sizeIndex = 0; sizeIndex < listSize; sizeIndex++) {
                final String item = bundle.getString("LIST_MSG_ID" + sizeIndex);
                listObjects.add(item);
            }
            if (listSize != 0) {

                // With a message above the list, the list gets margins: the txt_marginVertical
                // size on the left, right and bottom, and list_margin_top on top. The cast assumes
                // the list's params are margin params.
                if (msg != 0) {
                    final ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                    if (layoutParams != null) {
                        ((ViewGroup.MarginLayoutParams) (layoutParams)).setMargins(
                            getResources()
                                .getDimensionPixelSize(
                                    R.dimen
                                        .nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical),
                            getResources()
                                .getDimensionPixelSize(
                                    R.dimen
                                        .nav_hmi_on_screen_display_dialog_ons_dialog_list_margin_top),
                            getResources()
                                .getDimensionPixelSize(
                                    R.dimen
                                        .nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical),
                            getResources()
                                .getDimensionPixelSize(
                                    R.dimen
                                        .nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical)
                        );
                        list.setLayoutParams(layoutParams);
                    } else {
                        HmiLog.logDebug(TAG, "layoutParams is null at onCreateDialog");
                    }
                }

                list.setVisibility(View.VISIBLE);
                // Each new row inflates nav_hmi_sharing_list and keeps its TextView in the row's
                // tag, so a recycled row gets its text view back from the tag without another
                // lookup.
                list.setAdapter(new ArrayAdapter<String>(getContext(),
                    R.layout.nav_hmi_on_screen_display_dialog, listObjects) {
                    @SuppressLint("InflateParams")
                    @Override
                    public View getView(final int position, View convertView,
                                        final ViewGroup parent) {
                        View view;
                        TextView txtView;
                        if (convertView == null) {
                            view = View.inflate(parent.getContext(),
                                R.layout.nav_hmi_sharing_list, null);
                            txtView = view.findViewById(R.id.sharing_list_txt);
                            view.setTag(txtView);
                        } else {
                            view = convertView;
                            txtView = (TextView) view.getTag();
                        }
                        txtView.setVisibility(View.VISIBLE);
                        txtView.setText(getItem(position));
                        RadioButton radioButton = view.findViewById(R.id.right_radio_button);
                        View listItemLayout = view.findViewById(R.id.sharing_list_view);
                        // A row click stores its position and redraws all rows, so only the
                        // clicked radio button is checked: tapping position 2 sets selectedIndex
                        // to 2, and on redraw row 2 is checked and every other row is unchecked.
                        listItemLayout.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HmiLog.logDebug(TAG,
                                        "btnFrame::onClick| position: " + position);
                                    selectedIndex = position;
                                    notifyDataSetChanged();
                                }
                            }
                        );
                        radioButton.setChecked(selectedIndex == position);
                        // The secondary button's enabled state is refreshed each time a row is
                        // drawn. It is off on the first draw, while selectedIndex is -1, and turns
                        // on once a row is chosen.
                        TextView onsSecondaryBtnTxt = rootView.findViewById(R.id.ons_dialog_secondary_btn);
                        if (onsSecondaryBtnTxt != null) {
                            onsSecondaryBtnTxt.setEnabled(selectedIndex != unselectedIndex);
                        } else {
                            HmiLog.logDebug(TAG,
                                "onsSecondaryBtnTxt is null at onCreateDialog#getView");
                        }
                        return view;
                    }
                });
                // The title and message area first takes only its content height (weight 0, wrap
                // content), leaving the rest of the dialog's height to the list.
                ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.title_message_container_scroll_view);
                if (null != scrollView) { // add OnGlobalLayout Listener
                    scrollView.setVerticalScrollBarEnabled(false);
                    LinearLayout.LayoutParams scrollViewLayoutParams =
                        (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    scrollViewLayoutParams.weight = 0;
                    scrollViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewTreeObserver viewTreeObserver = list.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        // Runs once after the first layout: it removes itself before measuring, so
                        // later layouts do not repeat the resize.
                        viewTreeObserver.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    ViewTreeObserver viewTreeObserver = list.getViewTreeObserver();
                                    if (viewTreeObserver != null) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                                    }
                                    int listCount = list.getCount();
                                    if (listCount > 0) {
                                        int listViewMinimumHeight = list.getMinimumHeight();
                                        // The target height is the list's minimum height plus the
                                        // corner-radius dimension when there is more than one row.
                                        // For a minimum of 200 px, a radius of 8 px and 3 rows,
                                        // the target is 208, and a list laid out at 150 px is
                                        // raised to 208.
                                        int minHeight = listViewMinimumHeight
                                            + ((listCount > 1)
                                            ? (int)getResources()
                                            .getDimension(R.dimen.nav_hmi_textview_background_border_radius)
                                            : 0);
                                        if (list.getHeight() < minHeight) {
                                            ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                                            if (layoutParams instanceof LinearLayout.LayoutParams) {
                                                layoutParams.height = minHeight;
                                                ((LinearLayout.LayoutParams) layoutParams)
                                                    .weight = 0;
                                            }
                                            // When the list was too short, the title and message
                                            // area switches to weight 1 and height 0, so it fills
                                            // the space left after the list's fixed height and
                                            // scrolls; the rows are then redrawn.
                                            scrollViewLayoutParams.weight = 1;
                                            scrollViewLayoutParams.height = 0;
                                            scrollView.setVerticalScrollBarEnabled(true);
                                            rootView.invalidate();
                                            ListAdapter listAdapter = list.getAdapter();
                                            if (listAdapter instanceof android.widget.BaseAdapter ) {
                                                ((android.widget.BaseAdapter) listAdapter).notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        );
                    }
                }
            } else {
                list.setVisibility(View.GONE);
            }
            // 見出し
            TextView onsDialogTitleTxt = rootView.findViewById(R.id.ons_dialog_title);
            // A title resource wins over title text. The builder's setTitleId and setTitle each
            // clear the other, so normally only one of them is set.
            if (title != 0) {
                onsDialogTitleTxt.setVisibility(View.VISIBLE);
                onsDialogTitleTxt.setText(title);
            } else {
                if (null != titleChar) {
                    onsDialogTitleTxt.setVisibility(View.VISIBLE);
                    onsDialogTitleTxt.setText(titleChar);
                } else {
                    onsDialogTitleTxt.setVisibility(View.GONE);
                }
            }
            // 文章
            TextView onsDialogMessageTxt = rootView.findViewById(R.id.ons_dialog_txt);
            // A message resource wins over the MSG_CHAR text. Only the text goes through
            // LinkMovementMethod, so that link spans in it respond to taps. Absent or empty text
            // hides the message.
            if (msg != 0) {
                onsDialogMessageTxt.setVisibility(View.VISIBLE);
                onsDialogMessageTxt.setText(msg);
                if (msgGravity != 0) {
                    onsDialogMessageTxt.setGravity(msgGravity);
                }
            } else {
                if (msgChar != null && !msgChar.equals("")) {
                    onsDialogMessageTxt.setVisibility(View.VISIBLE);
                    onsDialogMessageTxt.setText(msgChar);
                    onsDialogMessageTxt.setMovementMethod(LinkMovementMethod.getInstance());
                    if (msgGravity != 0) {
                        onsDialogMessageTxt.setGravity(msgGravity);
                    }
                } else {
                    onsDialogMessageTxt.setVisibility(View.GONE);
                }
            }

            // 見出しの表示状態からメッセージのAlignmentを制御する
            if (onsDialogTitleTxt.getVisibility() == View.GONE
                && onsDialogMessageTxt.getVisibility() == View.VISIBLE) {
                onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // メッセージのAlignmentと余白を設定
            if (null != msgSetting && onsDialogMessageTxt.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams sentenceTxtLayoutParams =
                    (ViewGroup.MarginLayoutParams) onsDialogMessageTxt.getLayoutParams();
                if (msgSetting.equals(TitleAlignment.CENTER_TITLE_VISIBLE.value)) {
                    onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    sentenceTxtLayoutParams.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom)
                    );
                    onsDialogMessageTxt.setLayoutParams(sentenceTxtLayoutParams);
                } else if (msgSetting.equals(TitleAlignment.CENTER_TITLE_GONE.value)) {
                    onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    sentenceTxtLayoutParams.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom)
                    );
                    onsDialogMessageTxt.setLayoutParams(sentenceTxtLayoutParams);
                } else if (msgSetting.equals(TitleAlignment.START_TITLE_VISIBLE.value)) {
                    onsDialogMessageTxt.setGravity(Gravity.START);
                    sentenceTxtLayoutParams.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom)
                    );
                    onsDialogMessageTxt.setLayoutParams(sentenceTxtLayoutParams);
                } else if (msgSetting.equals(TitleAlignment.START_TITLE_GONE.value)) {
                    onsDialogMessageTxt.setGravity(Gravity.START);
                    sentenceTxtLayoutParams.setMargins(getResources().getDimensionPixelSize(
                        R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                        getResources().getDimensionPixelSize(
                            R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom)
                    );
                    onsDialogMessageTxt.setLayoutParams(sentenceTxtLayoutParams);
                }
            }

            boolean progressVisible
                = bundle.getBoolean("PROGRESS_VISIBLE_ID", false);
            final View onsDialogProgressView
                    = rootView.findViewById(R.id.ons_progress);
            if (progressVisible) {
                onsDialogProgressView.setVisibility(View.VISIBLE);
            } else {
                onsDialogProgressView.setVisibility(View.GONE);
            }
            // ボタン
            if (buttonIds.isEmpty()) {
                rootView.findViewById(R.id.ons_dialog_one_btn_frame)
                    .setVisibility(View.GONE);
                rootView.findViewById(R.id.ons_dialog_two_btn_frame)
                    .setVisibility(View.GONE);
            } else if (null == buttonIds.get(1)) {
                rootView.findViewById(R.id.ons_dialog_one_btn_frame)
                    .setVisibility(View.VISIBLE);
                final TextView onsDialogOneBtnTxt = rootView.findViewById(R.id.ons_dialog_one_btn);
                // The Integer is unboxed and used as a string resource id.
                onsDialogOneBtnTxt.setText(buttonIds.get(0));
                rootView.findViewById(R.id.ons_dialog_two_btn_frame)
                    .setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ons_dialog_one_btn_frame)
                    .setVisibility(View.GONE);
                final TextView onsDialogPrimaryBtnTxt = rootView.findViewById(R.id.ons_dialog_primary_btn);

                onsDialogPrimaryBtnTxt.setText(buttonIds.get(0));
                final TextView onsDialogSecondaryBtnTxt = rootView.findViewById(R.id.ons_dialog_secondary_btn);
                onsDialogSecondaryBtnTxt.setText(buttonIds.get(1));
                rootView.findViewById(R.id.ons_dialog_two_btn_frame)
                    .setVisibility(View.VISIBLE);
            }
            // Shared by the primary and the single button. It dismisses the dialog unless
            // SET_ERASE_YOUR_SELF is set, then reports the click, so the callback runs even when
            // the dialog stays open.
            final View.OnClickListener onClickPrimaryBtn = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // ダイアログを終了
                    final Bundle bundle = getArguments();
                    if (bundle != null) {
                        boolean isEraseSelf =
                            bundle.getBoolean("SET_ERASE_YOUR_SELF",
                                false);
                        if (!isEraseSelf) {
                            dismiss();
                        }
                    } else {
                        HmiLog.logDebug(TAG, "bundle is null at onCreateDialog#onClickPrimaryBtn");
                    }
                    // Callback
                    if (callback != null) {
                        callback.onClickPrimaryBtn(OnsDialog.this);
                    } else {
                        HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickPrimaryBtn");
                    }
                }
            };
            // With a list, the secondary button reports the chosen index instead of a plain click;
            // listSize is captured from the enclosing method. The button is enabled only once a
            // row has been picked, so the reported index is normally 0 or more.
            final View.OnClickListener onClickSecondaryBtn = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // ダイアログを終了
                    final Bundle bundle = getArguments();
                    if (bundle != null) {
                        boolean isEraseSelf =
                            bundle.getBoolean("SET_ERASE_YOUR_SELF",
                                false);
                        if (!isEraseSelf) {
                            dismiss();
                        }
                    } else {
                        HmiLog.logDebug(TAG, "bundle is null at onCreateDialog#onClickSecondaryBtn");
                    }
                    // Callback
                    if (callback != null) {
                        if (listSize != 0) {
                            callback.onListItemSelected(OnsDialog.this, selectedIndex);
                        } else {
                            callback.onClickSecondaryBtn(OnsDialog.this);
                        }
                    } else {
                        HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickSecondaryBtn");
                    }
                }
            };
            // Listeners go on all three buttons, whichever frame is visible.
            rootView.findViewById(R.id.ons_dialog_primary_btn)
                .setOnClickListener(onClickPrimaryBtn);
            rootView.findViewById(R.id.ons_dialog_one_btn)
                .setOnClickListener(onClickPrimaryBtn);
            rootView.findViewById(R.id.ons_dialog_secondary_btn)
                .setOnClickListener(onClickSecondaryBtn);
        }

        // Without arguments the inflated layout is shown as it stands, with no texts set and no
        // listeners.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();

        super.onStart();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The landscape size adjustment runs only when the builder enabled the large-height
            // layout.
            boolean isLargeHeight = bundle.getBoolean(
                "IS_LARGE_HEIGHT_LAYOUT",
                false);
            if (isLargeHeight) {
                adjustLandscapeSize();
            }
        }
        HmiLog.traceOut();
    }

    /**
     * パラメータインタフェース
     */
    public static class OnsDialogBuilder {

        /**
         * Each field maps to one Bundle key in build; an int id left at 0 means no resource.
         */
        private boolean isLargeHeightLayout;

        private int titleId;

        private String titleText;

        private boolean progressVisible;

        private int messageId;
        private CharSequence message;

        private int messageGravity;

        private TitleAlignment titleAlignment;

        /**
         * Grows with each addListItems call; build writes it out through putListItems.
         */
        ArrayList<String> listItems = new ArrayList<>();

        /**
         * Filled two at a time by setButtons, primary id first.
         */
        ArrayList<Integer> buttonIds = new ArrayList<>();

        boolean eraseSelf = false;

        /**
         * False unless setCancelable(true) is called.
         */
        private boolean cancelable = false;

        /**
         * コンストラクタ
         *
         */
        public OnsDialogBuilder(Fragment fragment) {
        }

        /**
         * OnsDialog型を生成します。
         *
         * @return 生成されたOnsDialog型
         */

        public OnsDialog build() {
            // The Bundle becomes the fragment's arguments, which onCreateDialog, onStart and
            // onBackKeyPressed read back.
            final DialogFragment dialogFragment = new OnsDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_LARGE_HEIGHT_LAYOUT",
                isLargeHeightLayout);
            bundle.putInt("TITLE_ID", titleId);
            // TITLE_CHAR is written only when text is set, so the null default in onCreateDialog
            // means there is no text title.
            if (null != titleText) {
                bundle.putString("TITLE_CHAR", titleText);
            }
            bundle.putBoolean("PROGRESS_VISIBLE_ID",
                                progressVisible);
            bundle.putInt("MSG_ID", messageId);
            // With no alignment, no MSG_SETTING key is written, and the message keeps the gravity
            // chosen in the earlier steps.
            if (titleAlignment != null) {
                bundle.putString("MSG_SETTING", titleAlignment.value);
            }
            bundle.putCharSequence("MSG_CHAR", message);
            bundle.putInt("MSG_GRAVITY", messageGravity);
            putListItems(bundle, "LIST_SIZE", listItems);
            bundle.putIntegerArrayList("SET_BTN_LIST", buttonIds);
            bundle.putIntegerArrayList("SET_LIST_LIST", buttonIds);
            bundle.putBoolean("SET_ERASE_YOUR_SELF", eraseSelf);
            bundle.putBoolean("IS_CANCELABLE", cancelable);

            dialogFragment.setArguments(bundle);
            return (OnsDialog) dialogFragment;
        }

        /**
         * OnsDialog型を生成します。
         *
         * @return 生成されたOnsDialog型
         */
        public OnsDialog create() {
            // Same as build; both return the fragment without showing it.
            return build();
        }

        /**
         * プログレスバーの表示有無を設定します
         *
         * @param isVisible プログレスバーの表示有無
         * @return 設定したBuilder
         */
        public OnsDialogBuilder setProgressVisible(final boolean isVisible) {
            this.progressVisible = isVisible;
            return this;
        }

        /**
         * ランドスケープレイアウト調整の使用有無を設定します。
         *
         * @param enabled ランドスケープレイアウト調整の使用有無
         * @return 設定した Builder
         */
        public OnsDialogBuilder setLargeHeightLayout(boolean enabled) {
            this.isLargeHeightLayout = enabled;
            return this;
        }

        /**
         * ダイアログの見出しを、指定された名前IDの文字列に設定します。
         *
         * @param titleId 見出しに表示する文字列の名前ID
         * @return 設定した Builder
         */

        public OnsDialogBuilder setTitleId(int titleId) {
            // Clearing the text means only the title kind set most recently is kept.
            this.titleId = titleId;
            this.titleText = null;
            return this;
        }
        /**
         * ダイアログの見出しを文字列で設定します
         *
         * @param titleText 見出しの文字列
         * @return 設定した Builder
         */
        public OnsDialogBuilder setTitle(String titleText) {
            this.titleText = titleText;
            this.titleId = 0;
            return this;
        }
        /**
         * ダイアログに表示するメッセージを、指定した名前IDの文字列に設定します。
         *
         * @param messageId 表示する文字列のリソースID
         * @return 設定した Builder
         */
        public OnsDialogBuilder setMessage(int messageId) {
            // Gravity 0 keeps the layout's own message gravity.
            return setMessage(messageId, 0);
        }

        public OnsDialogBuilder setMessage(int messageId, int gravity) {
            // The resource id and the text message are stored separately, and when both are set
            // the resource id is shown. Gravity is shared between them, so the last setMessage
            // call decides it.
            this.messageId = messageId;
            this.messageGravity = gravity;
            return this;
        }

        /**
         * ダイアログに表示するメッセージを、指定した文字列に設定します。
         *
         * @param message 表示する文字列
         * @return 設定した Builder
         */
        public OnsDialogBuilder setMessage(CharSequence message) {
            return setMessage(message, 0);
        }

        public OnsDialogBuilder setMessage(CharSequence message, int gravity) {
            this.message = message;
            this.messageGravity = gravity;
            return this;
        }

        /**
         * ダイアログに設定してあるメッセージのアラインメント及び見出しの表示有無を設定します
         *
         * @param titleAlignment 見出しの表示有無及びアラインメント
         * @return 設定した Builder
         */
        public OnsDialogBuilder setTitleAlignment(final TitleAlignment titleAlignment) {
            this.titleAlignment = titleAlignment;
            return this;
        }

        /**
         * リスト項目を追加します。
         *
         * @param listItems リストアイテムのリスト
         * @return 設定した Builder
         */
        public OnsDialogBuilder addListItems(ArrayList<String> listItems) {
            // Appends in order after any items already added; a row's position in this list is the
            // index later reported by onListItemSelected.
            for (int i = 0; i < listItems.size(); i++) {
                this.listItems.add(listItems.get(i));
            }
            return this;
        }

        /**
         * ダイアログに表示するボタンを設定します。
         *
         * @param primaryButtonId プライマリボタンの文字列リソースID
         * @param secondaryButtonId セカンダリボタンの文字列リソースID
         * @return 設定した Builder
         */
        public OnsDialogBuilder setButtons(Integer primaryButtonId, Integer secondaryButtonId) {
            // Passing null as the secondary id gives the one-button layout, and the back key then
            // does nothing.
            buttonIds.add(primaryButtonId);
            buttonIds.add(secondaryButtonId);
            return this;
        }

        /**
         * ダイアログ内のボタンがクリックされてもダイアログを閉じないようにします。
         *
         * @param eraseSelf trueの場合、ボタンのクリック時にdismiss()しない
         * @return 設定した Builder
         */
        public OnsDialogBuilder setEraseSelf(final boolean eraseSelf) {
            this.eraseSelf = eraseSelf;
            return this;
        }

        /**
         * Whether the dialog closes on back or an outside touch through the standard cancel path.
         *
         * @param cancelable true to let the dialog be cancelled
         * @return 設定した Builder
         */
        public OnsDialogBuilder setCancelable(final boolean cancelable) {
            // Read back by onCreateDialog through the IS_CANCELABLE key.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Writes each item under LIST_MSG_ID plus its index, then the count under the given key:
         * items A and B give LIST_MSG_ID0 = A, LIST_MSG_ID1 = B and a count of 2. The count tells
         * onCreateDialog how many keys to read back.
         */
        private void putListItems(Bundle bundle, String listSize, ArrayList<String> items) {
            if (bundle != null) {
                for (int i = 0; i < items.size(); i++) {
                    bundle.putString("LIST_MSG_ID" + i, items.get(i));
                }
                bundle.putInt(listSize, items.size());
            }
        }
    }
}
