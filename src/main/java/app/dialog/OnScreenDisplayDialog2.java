/*
 * Builds a non-cancelable dialog with an optional title, message, progress indicator,
 * single-choice list and one or two buttons, and forwards button, back-key and list choices to its
 * parent fragment. Builder gathers the settings into the argument bundle under fixed string keys.
 * onCreateDialog reads them back and shows or hides each part of one inflated layout. The selected
 * row lives in selectedIndex, which is shared by two parts. The row adapter uses it to redraw the
 * radio buttons and to enable the secondary button. The secondary button listener reports it.
 * Events reach the parent only if it implements Callback2, which onAttach checks once.
 */
package app.dialog;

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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.log.Logger;
import jp.co.ralmetro.hmi.R;

/**
 * 画面上に表示するダイアログを定義するクラスです。
 */
public class OnScreenDisplayDialog2 extends BaseDialogFragment {

    /** ログ用TAG */
    public static final String TAG = "r.i";
    /**
     * Dialogの表示に利用するタイトルスタイルの列挙型を定義します。<br/>
     */
    public enum TitleStyle{CENTER_TITLE_VISIBLE("center_title_visible"),
        CENTER_TITLE_GONE("center_title_gone"),
        START_TITLE_VISIBLE("start_title_visible"),
        START_TITLE_GONE("start_title_gone");
        /**
         * Text written under MSG_SETTING and matched with equals in onCreateDialog. The CENTER or
         * START part picks the message gravity, and the VISIBLE or GONE part picks which top
         * margin the message gets.
         */
        private final String label;
        TitleStyle(String label){
            this.label = label;
        }
    }
    /** コールバックを処理するハンドラ */
    private Callback2 callback = null;
    /** リストの初期選択位置 初期状態では未選択 */
    private final int defaultIndex = -1;
    /** リストの選択位置 初期状態では未選択 */
    private int selectedIndex = defaultIndex;
    /**
     * コンストラクタ<br>
     */
    public OnScreenDisplayDialog2() {
    }

    /**
     * Back acts only in the two-button layout, where the list has a non-null second entry. There
     * it dismisses the dialog and reports a primary click. With no buttons or a single button, the
     * key does nothing here.
     */
    @Override
    protected void onBackKeyPressed() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            ArrayList<Integer> buttonIds = bundle.getIntegerArrayList("SET_BTN_LIST");
            if(!(buttonIds == null || buttonIds.size() <= 1 || buttonIds.get(1) == null)) {
                dismiss();
                if(callback != null) {
                    callback.onPrimaryClicked(this);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.traceIn();
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // instanceof is also false for a null parent, so a parent that does not implement
        // Callback2 leaves callback null, and later clicks are only logged.
        if(fragment instanceof Callback2) {
            callback = (Callback2)fragment;
            // The parent is told at once, before onCreateDialog runs in the fragment lifecycle, so
            // it can keep a reference to this dialog.
            callback.onAttached(this);
        }else{
            Logger.debug(TAG,"fragment is null at onAttach");
        }
        Logger.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither the back key nor a touch outside closes the dialog. Closing goes through the
        // buttons or onBackKeyPressed.
        setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int titleId = bundle.getInt("TITLE_ID");   // Title ID (Resource)
            String titleChar = bundle.getString("TITLE_CHAR", null);                      // Title ID (String)
            int messageId = bundle.getInt("MSG_ID");    // Message ID (Resource)
            String messageSetting = bundle.getString("MSG_SETTING", null);          // Message setting
            CharSequence messageChar = bundle.getCharSequence("MSG_CHAR",null);     // Message (String)
            int messageGravity = bundle.getInt("MSG_GRAVITY", Gravity.NO_GRAVITY);  // Message gravity
            ArrayList<Integer> buttonIds = bundle.getIntegerArrayList("SET_BTN_LIST");  // Button ids
            ListView secondaryBtnTxt = dialogView.findViewById(R.id.ons_dialog_menu_list);
            // Rows are stored by putStringList as a count plus numbered keys. For a LIST_SIZE of 3
            // the loop reads LIST_MSG_ID0, LIST_MSG_ID1 and LIST_MSG_ID2.
            int listSize = bundle.getInt("LIST_SIZE",0);
            ArrayList<String> listItems = new ArrayList<>();
            for (int i = 0; i < listSize; i++){
                listItems.add(bundle.getString("LIST_MSG_ID"+i));
            }
            if(listSize != 0){
                // When a message is shown above the list, the list gets side, top and bottom
                // margins from dimension resources. The cast needs the list's parent to use
                // margin-capable layout params.
                if(messageId != 0){
                    ViewGroup.LayoutParams layoutParams = secondaryBtnTxt.getLayoutParams();
                    if (layoutParams != null){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.setMargins(
                                getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical_for_sdl),
                                getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_dialog_list_margin_top_for_sdl),
                                getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical_for_sdl),
                                getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_dialog_txt_marginVertical_for_sdl));
                        secondaryBtnTxt.setLayoutParams(marginLayoutParams);
                    }else {
                        Logger.debug(TAG,"layoutParams is null at onCreateDialog");
                    }
                }
                secondaryBtnTxt.setVisibility(View.VISIBLE);
                ListView finalSecondaryBtnTxt = secondaryBtnTxt;
                // The layout passed to ArrayAdapter is not used for rows. getView inflates its own
                // row layout and keeps the text view in a ViewHolder tag so recycled rows skip the
                // lookup.
                finalSecondaryBtnTxt.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.nav_hmi_on_screen_display_dialog_for_sdl, listItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        if(convertView == null){
                            convertView = View.inflate(parent.getContext(), R.layout.nav_hmi_sharing_list_for_sdl, null);
                            holder = new ViewHolder();
                            holder.list = convertView.findViewById(R.id.sharing_list_txt);
                            convertView.setTag(holder);
                        }else {
                            holder = (ViewHolder) convertView.getTag();
                        }

                        holder.list.setVisibility(View.VISIBLE);
                        String item = getItem(position);
                        holder.list.setText(item);

                        RadioButton radioButton = convertView.findViewById(R.id.right_radio_button);
                        // The listener is set on every bind, so a recycled row always reports the
                        // position it shows now. A tap stores that position and redraws all rows,
                        // so only one radio button stays checked.
                        convertView.findViewById(R.id.sharing_list_view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.debug(TAG,"btnFrame::onClick| position: "+ position);
                                selectedIndex = position;
                                notifyDataSetChanged();
                            }
                        });
                        boolean isSelected = (selectedIndex == position);
                        radioButton.setChecked(isSelected);
                        // Each bind also syncs the secondary button and enables it once any row is
                        // selected. This way the choice cannot be confirmed while selectedIndex is
                        // still -1.
                        TextView onsSecondaryBtnTxt = dialogView.findViewById(R.id.ons_dialog_secondary_btn);
                        if(onsSecondaryBtnTxt != null){
                            onsSecondaryBtnTxt.setEnabled(selectedIndex != defaultIndex);
                        }else {
                            Logger.debug(TAG,"onsSecondaryBtnTxt is null at onCreateDialog#getView");
                        }
                        return convertView;
                    }
                    class ViewHolder {
                        TextView list;
                    }
                });
                ScrollView scrollView = dialogView.findViewById(R.id.title_message_container_scroll_view);
                if (scrollView != null) {
                    // The title and message area starts sized to its content, with no scroll bar,
                    // and leaves the remaining height to the list.
                    scrollView.setVerticalScrollBarEnabled(false);

                    final LinearLayout.LayoutParams scrollViewLp =
                            (LinearLayout.LayoutParams)scrollView.getLayoutParams();
                    scrollViewLp.weight = 0;
                    scrollViewLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    ViewTreeObserver vto = finalSecondaryBtnTxt.getViewTreeObserver();
                    if (vto != null) {
                        // リストが最小の高さに満たない場合、タイトル・メッセージ側をスクロールさせる
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so the height
                                // check runs once, after the first layout pass.
                                ViewTreeObserver viewTreeObserver =
                                        finalSecondaryBtnTxt.getViewTreeObserver();
                                if (viewTreeObserver != null) {
                                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                                }

                                int count = finalSecondaryBtnTxt.getCount();
                                if (count > 0) {
                                    // The required height is the list's minimum height, plus the
                                    // border-radius dimension when there are two or more rows. For
                                    // example, a 120 px minimum and an 8 px radius give 128 px for
                                    // three rows and 120 px for one row.
                                    int listHeight = finalSecondaryBtnTxt.getMinimumHeight() +
                                            (count > 1 ? (int) getResources().getDimension(
                                                    R.dimen.nav_hmi_textview_background_border_radius_for_sdl) : 0);
                                    // If the list came out shorter, it is pinned to that height.
                                    // The title and message area then takes the remaining weight
                                    // with height 0, so it becomes the part that scrolls. The
                                    // adapter refresh redraws the rows at the new size.
                                    if (finalSecondaryBtnTxt.getHeight() < listHeight) {

                                        ViewGroup.LayoutParams viewGroupLp =
                                                finalSecondaryBtnTxt.getLayoutParams();
                                        // Only LinearLayout params carry a weight, so other params
                                        // are left unchanged.
                                        if (viewGroupLp instanceof LinearLayout.LayoutParams) {
                                            viewGroupLp.height = listHeight;
                                            ((LinearLayout.LayoutParams) viewGroupLp).weight = 0;
                                        }
                                        scrollViewLp.weight = 1;
                                        scrollViewLp.height = 0;
                                        scrollView.setVerticalScrollBarEnabled(true);
                                        dialogView.invalidate();
                                        ListAdapter listAdapter =
                                                finalSecondaryBtnTxt.getAdapter();
                                        if (listAdapter instanceof BaseAdapter) {
                                            ((BaseAdapter) listAdapter).notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }else {
                secondaryBtnTxt.setVisibility(View.GONE);
            }

            TextView onsDialogTitleTxt = dialogView.findViewById(R.id.ons_dialog_title);
            // A resource title wins over a text title. setTitleText clears titleId so that the
            // text title can show.
            if (titleId != 0) {
                onsDialogTitleTxt.setVisibility(View.VISIBLE);
                onsDialogTitleTxt.setText(titleId);
            } else if (titleChar != null) {
                onsDialogTitleTxt.setVisibility(View.VISIBLE);
                onsDialogTitleTxt.setText(titleChar);
            } else {
                onsDialogTitleTxt.setVisibility(View.GONE);
            }
            TextView onsDialogMessageTxt = dialogView.findViewById(R.id.ons_dialog_txt);
            // The message follows the same precedence: a non-zero resource ID wins, otherwise a
            // non-empty text is shown. Only the text message gets LinkMovementMethod, so links
            // inside it respond to taps.
            if (messageId != 0) {
                onsDialogMessageTxt.setVisibility(View.VISIBLE);
                onsDialogMessageTxt.setText(messageId);
                if (messageGravity != Gravity.NO_GRAVITY) {
                    onsDialogMessageTxt.setGravity(messageGravity);
                }
            } else if (messageChar != null && !messageChar.equals("")) {
                onsDialogMessageTxt.setVisibility(View.VISIBLE);
                onsDialogMessageTxt.setText(messageChar);
                onsDialogMessageTxt.setMovementMethod(LinkMovementMethod.getInstance());
                if (messageGravity != Gravity.NO_GRAVITY) {
                    onsDialogMessageTxt.setGravity(messageGravity);
                }
            } else {
                onsDialogMessageTxt.setVisibility(View.GONE);
            }
            // This runs after the gravity set above, so a message shown without a title is centred
            // horizontally whatever messageGravity was.
            if (onsDialogTitleTxt.getVisibility() == View.GONE && onsDialogMessageTxt.getVisibility() == View.VISIBLE) {
                onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            }

           // Applied last, a message setting overrides both gravity steps above and replaces the
           // message margins. A label that matches no TitleStyle changes nothing.
           if (messageSetting != null && onsDialogMessageTxt.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) onsDialogMessageTxt.getLayoutParams();
                // Both CENTER styles centre the text and both START styles align it to the start.
                // The VISIBLE styles use the title-visible top margin, and the GONE styles use the
                // plain top margin.
                if (messageSetting.equals(TitleStyle.CENTER_TITLE_VISIBLE.label)) {
                    onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    onsDialogMessageTxt.setLayoutParams(marginLayoutParams);
                } else if (messageSetting.equals(TitleStyle.CENTER_TITLE_GONE.label)) {
                    onsDialogMessageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    onsDialogMessageTxt.setLayoutParams(marginLayoutParams);
                } else if (messageSetting.equals(TitleStyle.START_TITLE_VISIBLE.label)) {
                    onsDialogMessageTxt.setGravity(Gravity.START);
                    marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    onsDialogMessageTxt.setLayoutParams(marginLayoutParams);
                } else if (messageSetting.equals(TitleStyle.START_TITLE_GONE.label)) {
                    onsDialogMessageTxt.setGravity(Gravity.START);
                    marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom_for_sdl));
                    onsDialogMessageTxt.setLayoutParams(marginLayoutParams);
                }
            }
            View progressView = dialogView.findViewById(R.id.ons_progress);
            // An absent key reads as false, so the progress view is hidden by default.
            boolean progressVisible = bundle.getBoolean("PROGRESS_VISIBLE_ID", false);
            if (progressVisible) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
            // An empty SET_BTN_LIST (addButtonIds never called) hides both button frames. A null
            // second entry selects the single-button layout. The Integer entries unbox to string
            // resource IDs for setText.
            if (buttonIds.isEmpty()) {
                dialogView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.GONE);
                dialogView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
            } else if (buttonIds.get(1) == null) {
                dialogView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.ons_dialog_one_btn)).setText(buttonIds.get(0));
                dialogView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.ons_dialog_primary_btn)).setText(buttonIds.get(0));
                ((TextView) dialogView.findViewById(R.id.ons_dialog_secondary_btn)).setText(buttonIds.get(1));
                dialogView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.VISIBLE);
            }
            // ボタンのリスナーの定義
            View.OnClickListener onClickPrimaryBtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arguments are read again at click time. With SET_ERASE_YOUR_SELF true
                    // the dialog stays open, and the parent decides when to dismiss it.
                    Bundle bundle = getArguments();
                    if(bundle != null) {
                        boolean isEraseYourself = bundle.getBoolean("SET_ERASE_YOUR_SELF", false);
                        if(!isEraseYourself){
                            dismiss();
                        }
                    }else {
                        Logger.debug(TAG,"bundle is null at onCreateDialog#onClickPrimaryBtn");
                    }
                    if(callback != null) {
                        callback.onPrimaryClicked(OnScreenDisplayDialog2.this);
                    }else {
                        Logger.debug(TAG,"mCallback is null at onCreateDialog#onClickPrimaryBtn");
                    }
                }
            };
            // With a list present, the secondary button confirms the selected row through
            // onListItemSelected; otherwise it reports onSecondaryClicked.
            View.OnClickListener onClickSecondaryBtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = getArguments();
                    if(bundle != null) {
                        boolean isEraseYourself = bundle.getBoolean("SET_ERASE_YOUR_SELF", false);
                        if(!isEraseYourself){
                            dismiss();
                        }
                    }else {
                        Logger.debug(TAG,"bundle is null at onCreateDialog#onClickSecondaryBtn");
                    }
                    if(callback != null) {
                        // listSize is captured from the enclosing scope, so which callback fires
                        // is fixed when the dialog view is built.
                        if(listSize != 0){
                            callback.onListItemSelected(OnScreenDisplayDialog2.this, selectedIndex);
                        }else {
                            callback.onSecondaryClicked(OnScreenDisplayDialog2.this);
                        }
                    }else {
                        Logger.debug(TAG,"mCallback is null at onCreateDialog#onClickSecondaryBtn");
                    }
                }
            };
            // The single-button layout's button shares the primary listener, so a lone button
            // reports onPrimaryClicked.
            dialogView.findViewById(R.id.ons_dialog_primary_btn).setOnClickListener(onClickPrimaryBtn);
            dialogView.findViewById(R.id.ons_dialog_one_btn).setOnClickListener(onClickPrimaryBtn);
            dialogView.findViewById(R.id.ons_dialog_secondary_btn).setOnClickListener(onClickSecondaryBtn);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * 親クラスのonStart()の処理が終わった後に，
     * 本クラスの処理を行います。
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        Bundle bundle = getArguments();
        if(bundle != null){
            // adjustLandscapeWindow comes from the base class. It is applied only after
            // super.onStart(), when the dialog window is shown.
            boolean isLargeHeightLayout = bundle.getBoolean("IS_LARGE_HEIGHT_LAYOUT", false);
            if(isLargeHeightLayout){
                adjustLandscapeWindow();
            }
        }
        Logger.traceOut();
    }

    /**
     * Builderクラスを定義します。<br>
     */
    public static class Builder {
        /**
         * Settings default to 0, null or false, and build copies each one into the bundle. There,
         * 0 IDs, a null text and an absent MSG_SETTING all mean that part is left out.
         */
        private boolean largeHeightLayout;
        private int titleId;
        private String titleText;
        private boolean progressVisible;
        private int messageId;
        private TitleStyle messageSetting;
        private int messageGravity;
        private CharSequence messageText;
        /**
         * Row texts for the selectable list, written to the bundle by putStringList in build.
         */
        ArrayList<String> listItems = new ArrayList<>();
        /**
         * Button string resource IDs, added in pairs. onCreateDialog looks only at the first two
         * entries, so only the first addButtonIds call decides the buttons.
         */
        ArrayList<Integer> buttonIds = new ArrayList<>();
        /**
         * When true, the dialog stays open after a button tap.
         */
        boolean eraseSelf = false;


        /**
         * コンストラクタ<br>
         * @param fragment Fragmentオブジェクト
         */
        public Builder(@NonNull Fragment fragment) {
        }

        /**
         * タイトルの文字列を設定します。<br>
         *
         * @param title タイトル文字列
         * @return 本Builderオブジェクト
         */
        public Builder setTitleText(String title){
            // Clearing titleId lets the text title show, since a non-zero ID takes precedence in
            // onCreateDialog.
            this.titleText = title;
            this.titleId = 0;
            return this;
        }

        /**
         * メッセージのリソースIDを設定します。<br>
         *
         * @param messageId メッセージのリソースID
         * @return 本Builderオブジェクト
         */
        public Builder setMessageId(@StringRes int messageId){
            // Resets gravity to NO_GRAVITY, which onCreateDialog reads as keeping the layout's own
            // gravity.
            return setMessageIdAndGravity(messageId, Gravity.NO_GRAVITY);
        }

        /**
         * メッセージのリソースIDおよびポジションインデックスを設定します。<br>
         *
         * @param messageId メッセージのリソースID
         * @param messageGravity メッセージのポジションインデックス
         * @return 本Builderオブジェクト
         */
         public Builder setMessageIdAndGravity(@StringRes int messageId, int messageGravity){
            this.messageId = messageId;
            // Gravity is one field shared with the text setters, so the last message setter called
            // decides it.
            this.messageGravity = messageGravity;
            return this;
        }
        /**
         * メッセージの文字列を設定します。<br>
         *
         * @param messageText メッセージの文字列
         * @return 本Builderオブジェクト
         */
         public Builder setMessageText(CharSequence messageText){
            return setMessageTextAndGravity(messageText, Gravity.NO_GRAVITY);
        }

        /**
         * メッセージの文字列およびポジションインデックスを設定します。<br>
         *
         * @param messageText メッセージの文字列
         * @param messageGravity メッセージのポジションインデックス
         * @return 本Builderオブジェクト
         */
         public Builder setMessageTextAndGravity(CharSequence messageText, int messageGravity){
            // Setting a text does not clear messageId; if both are set, the resource message is
            // the one shown.
            this.messageText = messageText;
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * メッセージの表示設定を設定します。<br>
         *
         * @param messageSetting メッセージの表示設定
         * @return 本Builderオブジェクト
         */
        public Builder setMessageSetting(TitleStyle messageSetting){
            this.messageSetting = messageSetting;
            return this;
        }

        /**
         * ボタンのリソースIDを設定します。<br>
         *
         * @param leftButtonId 左ボタンのリソースID
         * @param rightButtonId 右ボタンのリソースID
         * @return 本Builderオブジェクト
         */
        public Builder addButtonIds(Integer leftButtonId, Integer rightButtonId){
            // A null right ID is kept in the list and selects the single-button layout. For
            // example, addButtonIds(okId, null) shows one button labelled with okId.
            this.buttonIds.add(leftButtonId);
            this.buttonIds.add(rightButtonId);
            return this;
        }

        /**
         * ボタン押下時にダイアログを閉じないかを設定します。<br>
         *
         * @param isEraseSelf trueの場合、ボタン押下時にダイアログを閉じない
         * @return 本Builderオブジェクト
         */
        public Builder setEraseSelf(boolean isEraseSelf){
            this.eraseSelf = isEraseSelf;
            return this;
        }

        /**
         * Bundleに制御情報を設定します。<br>
         *
         * @return ダイアログ
         */
        public OnScreenDisplayDialog2 build() {
            // Each value goes under the key that onCreateDialog, onStart or onBackKeyPressed
            // reads. The two nullable strings are put only when set, so getString falls back to
            // null.
            Bundle arguments = new Bundle();
            arguments.putBoolean("IS_LARGE_HEIGHT_LAYOUT", this.largeHeightLayout);
            arguments.putInt("TITLE_ID",titleId);
            if(titleText != null){
                arguments.putString("TITLE_CHAR",titleText);
            }
            arguments.putBoolean("PROGRESS_VISIBLE_ID", this.progressVisible);
            arguments.putInt("MSG_ID",messageId);
            if (messageSetting != null) {
                arguments.putString("MSG_SETTING", messageSetting.label);
            }
            arguments.putCharSequence("MSG_CHAR",this.messageText);
            arguments.putInt("MSG_GRAVITY", messageGravity);
            // Writes the row texts and LIST_SIZE. With no items LIST_SIZE is 0, and onCreateDialog
            // hides the list.
            putStringList(arguments,"LIST_SIZE",listItems);
            arguments.putIntegerArrayList("SET_BTN_LIST",buttonIds);
            arguments.putIntegerArrayList("SET_LIST_LIST",buttonIds);
            arguments.putBoolean("SET_ERASE_YOUR_SELF", this.eraseSelf);
            OnScreenDisplayDialog2 dialogFragment = new OnScreenDisplayDialog2();
            dialogFragment.setArguments(arguments);
            return dialogFragment;
        }

        /**
         * リストの文字列と件数をBundleに設定します。<br>
         */
        private void putStringList(
                Bundle bundle, String key, ArrayList<String> arrayList) {
            if (bundle != null) {
                // Each row goes under LIST_MSG_ID plus its index, and the count is stored under
                // key. For ["A","B"] that gives LIST_MSG_ID0, LIST_MSG_ID1 and key set to 2.
                for (int i = 0; i < arrayList.size(); i++) {
                    bundle.putString("LIST_MSG_ID"+i, (String) arrayList.get(i));
                }
                bundle.putInt(key, arrayList.size());
            }
        }
        /**
         * Bundleに制御情報を設定します。<br>
         *
         * @return ダイアログ
         */
        public OnScreenDisplayDialog2 create() { return build(); }
    }
    /**
     * コールバックのハンドラを定義します。<br>
     */
    public interface Callback2 {
        /**
         * オンアタチイベント時にコールします。<br>
         *
         * @param dialog                   ダイアログ
         */
        void onAttached(@NonNull OnScreenDisplayDialog2 dialog);

        /**
         * ダイアログクリックイベント時にコールします。<br>
         *
         * @param dialog                   ダイアログ
         */
        void onPrimaryClicked(@NonNull OnScreenDisplayDialog2 dialog);

        /**
         * ダイアログクリックイベント時にコールします。<br>
         *
         * @param dialog                   ダイアログ
         */
        void onSecondaryClicked(@NonNull OnScreenDisplayDialog2 dialog);

        /**
         * ダイアログクリックイベント時にコールします。<br>
         *
         * @param dialog                   ダイアログ
         * @param position                 リストの選択位置
         */
        void onListItemSelected(@NonNull OnScreenDisplayDialog2 dialog, int position);

    }
}
