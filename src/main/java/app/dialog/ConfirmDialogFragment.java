/*
 * Confirmation dialog whose layout shows a title and either three labeled buttons or a single
 * bottom button with a fixed label. Builder packs the title and button string ids into the
 * fragment arguments, and onCreateDialog reads them back to build an AlertDialog around the
 * inflated layout. Each button, and the back key when a bottom id is set, dismisses the dialog and
 * then reports to the parent fragment if it implements ConfirmListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.log.Logger;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

public class ConfirmDialogFragment extends BaseDialogFragment {
	public static final String TAG = "r.c";

	private static final String ARG_DIALOG_TITLE = "DIALOG_TITLE";
	private static final String ARG_SET_BTN_LIST = "SET_BTN_LIST";

	public static class Builder{
		private String title;
		/**
		 * Button string resource ids in left, right, bottom order; bundled as is, even when empty.
		 */
		private ArrayList<Integer> buttonIds = new ArrayList<>();

		public Builder(Fragment target){
		}

		public ConfirmDialogFragment build() {
			Bundle arg = new Bundle();
			String title = this.title;
			if (title != null) {
				arg.putString(ARG_DIALOG_TITLE, title);
			}

			arg.putIntegerArrayList(ARG_SET_BTN_LIST, buttonIds);

			ConfirmDialogFragment fragment = new ConfirmDialogFragment();
			fragment.setArguments(arg);
			return fragment;
		}

		public ConfirmDialogFragment.Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Appends three ids per call; onCreateDialog needs exactly three, so a second call (six
		 * ids) makes it fall back to the single bottom button.
		 */
		public Builder setButtons(Integer leftBtn, Integer rightBtn, Integer bottomBtn) {
			this.buttonIds.add(leftBtn);
			this.buttonIds.add(rightBtn);
			this.buttonIds.add(bottomBtn);
			return this;
		}
	}

	public interface ConfirmListener {
		void register(final ConfirmDialogFragment fragment);
		void onLeftClicked(final ConfirmDialogFragment fragment);
		void onRightClicked(final ConfirmDialogFragment fragment);
		void onBottomClicked(final ConfirmDialogFragment fragment);
	}

	/**
	 * Parent fragment set in onAttach; stays null when the parent does not implement
	 * ConfirmListener, and then clicks only dismiss.
	 */
	private ConfirmListener callback = null;

	// The back key acts like the bottom button when one is configured.
	@Override
	protected void onBackKeyPressed() {
		Bundle arg = getArguments();
		if (arg != null) {
			ArrayList<Integer> buttonIds = arg.getIntegerArrayList(ARG_SET_BTN_LIST);
			// Needs at least three ids with a non-null third; with no buttons configured the back
			// key does nothing, although the bottom button still shows its fixed label.
			if (buttonIds != null && buttonIds.size() > 2 && buttonIds.get(2) != null) {
				dismiss();
				if (callback != null) {
					callback.onBottomClicked(this);
				}
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment parent = getParentFragment();
		if (parent instanceof ConfirmListener) {
			callback = (ConfirmListener)parent;
			callback.register(this);
		} else {
			Logger.debug(TAG, "fragment is null at onAttach");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With cancelling off, the back key does not close the dialog by itself; it reaches
		// onBackKeyPressed through the key listener set in BaseDialogFragment.onStart.
		setCancelable(false);

		ArrayList<Integer> buttonIds;
		String title = null;

		Bundle arg = getArguments();
		if (arg != null) {
			title = arg.getString(ARG_DIALOG_TITLE);
			buttonIds = arg.getIntegerArrayList(ARG_SET_BTN_LIST);
		} else {
			buttonIds = new ArrayList<>();
		}

		// The layout is inflated with getContext, which may be the SDL host's context, while the
		// AlertDialog below is built from the activity.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_bev_shortcut_confirm_dialog_for_sdl, null);

		if (title != null) {
			TextView titleTxt = view.findViewById(R.id.bev_confirm_dialog_title);
			titleTxt.setText(title);
		}

		TextView leftBtn = view.findViewById(R.id.bev_confirm_dialog_left_btn);
		TextView rightBtn = view.findViewById(R.id.bev_confirm_dialog_right_btn);
		TextView bottomBtn = view.findViewById(R.id.bev_confirm_dialog_bottom_btn);

		// For example, one setButtons call gives three ids and all three buttons show their
		// strings; no call gives zero ids, so left and right are hidden and the bottom button
		// shows the fixed label.
		boolean isThreeBtn = (3 == buttonIds.size());

		if (leftBtn != null){
			leftBtn.setVisibility(isThreeBtn ? View.VISIBLE : View.GONE);
			leftBtn.setText(isThreeBtn ? getText(buttonIds.get(0)) : "");
			leftBtn.setOnClickListener(v -> {
				// Each button requests the dismiss before the callback runs.
				dismiss();

				if (callback != null) {
					callback.onLeftClicked(this);
				} else {
					Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickLeftBtn");
				}
			});
		} else{
			Logger.error(TAG, "leftBtn is null at onCreateDialog");
		}

		if (rightBtn != null){
			rightBtn.setVisibility(isThreeBtn ? View.VISIBLE : View.GONE);
			rightBtn.setText(isThreeBtn ? getText(buttonIds.get(1)) : "");
			rightBtn.setOnClickListener(v -> {
				dismiss();

				if (callback != null) {
					callback.onRightClicked(this);
				} else {
					Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickRightBtn");
				}
			});
		} else{
			Logger.error(TAG, "rightBtn is null at onCreateDialog");
		}

		if (bottomBtn != null){
			bottomBtn.setText(isThreeBtn ? getText(buttonIds.get(2)) : "キャンセル");
			bottomBtn.setOnClickListener(v -> {
				dismiss();

				if (callback != null) {
					callback.onBottomClicked(this);
				} else {
					Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickBottomBtn");
				}
			});
		} else{
			Logger.error(TAG, "bottomBtn is null at onCreateDialog");
		}

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());

		alertDialogBuilder.setView(view);
		return alertDialogBuilder.create();
	}
}
