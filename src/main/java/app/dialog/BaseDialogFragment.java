/*
 * Base for dialogs that, when an SdlHost among the parent fragments enables SDL, lift the dialog's
 * content out of its own window and show it inside the host's remote view. onStart sizes and
 * centers the dialog window and installs a back-key hook. onResume, which runs after it, copies
 * that window's width, height and gravity onto a frame placed over a dimming overlay in the remote
 * view. onDestroyView takes the overlay out again. While SDL is on, getContext switches to the
 * host's context.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.log.Logger;
import app.navi.fragment.SdlHost;

import jp.co.ralmetro.hmi.R;

public class BaseDialogFragment extends DialogFragment {
	private ViewGroup sdlContainer = null;
	/**
	 * The dialog's content view, taken as the first child of the window's decor view; null means
	 * it has not been moved yet for the current view, which keeps onResume from moving it twice.
	 */
	private View contentView = null;
	private boolean sdlSuppressed = false;
	private ViewGroup baseFrame = null;
	private boolean dismissedBeforeAdded = false;

	// Walks up the parent fragments looking for the SDL host.
	private SdlHost findSdlInfoProxy() {
		// The search starts at this fragment's parent; it returns null without logging when there
		// is no parent at all, and logs an error only when the chain reaches a top-level fragment
		// that is not an SdlHost.
		Fragment current = this;
		while (true) {
			Fragment parent = current.getParentFragment();
			if (parent == null) {
				return null;
			}
			if (parent instanceof SdlHost) {
				return (SdlHost) parent;
			}
			if (parent.getParentFragment() == null) {
				break;
			}
			current = parent;
		}
		Logger.error("BaseDialogFragment", "getSdlInfoProxy SdlInfoProxy not found.");
		return null;
	}

	/**
	 * These helpers and isSdlEnabled use the lookup result directly, so they, and getContext
	 * through isSdlEnabled, need an SdlHost among the parent fragments.
	 */
	private Context getSdlContext() {
		return findSdlInfoProxy().getSdlContext();
	}

	public View getSdlRemoteView() {
		return findSdlInfoProxy().getSdlRemoteView();
	}

	@Override
	public void dismiss() {
		// Before attachment this records the request, and onStart then dismisses. isActive then
		// stays false for the life of this instance, since the flag is never cleared.
		if (isAdded()) {
			super.dismiss();
		} else {
			// Not attached yet; remember the request instead of dismissing.
			dismissedBeforeAdded = true;
		}
	}

	public boolean isActive() {
		return !dismissedBeforeAdded;
	}

	/**
	 * In landscape, fits the dialog below the activity's visible frame: height is display height
	 * minus the frame's top minus a margin, and y is half that top; for example display 720, top
	 * 40 and margin 60 give height 620 and y 20. Nothing changes in portrait or when the dialog,
	 * window or activity is missing.
	 */
	protected void adjustLandscapeWindow() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				Window window = dialog.getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					int displayHeight = getResources().getDisplayMetrics().heightPixels;
					Rect visibleRect = new Rect();
					Activity activity = getActivity();
					if (activity != null) {
						activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
						int margin = getResources().getDimensionPixelSize(
								R.dimen.nav_hmi_favorite_register_dialog_top_bottom_margin_for_sdl);
						int entranceCardHeight = (displayHeight - visibleRect.top - margin);
						int offsetY = visibleRect.top / 2;
						params.height = entranceCardHeight;
						params.y = offsetY;
						window.setAttributes(params);
					}
				}
			}
		}
	}

	@Override
	public Context getContext() {
		// While SDL is enabled, views built from this context, such as the frames in onResume and
		// layouts inflated by subclasses, use the host's context.
		return isSdlEnabled() ? getSdlContext() : super.getContext();
	}

	@Override
	public void onDestroyView() {
		Logger.traceIn();
		super.onDestroyView();
		// Detaching baseFrame takes the moved content with it, and clearing contentView lets the
		// next onResume move the content of a newly created view.
		if (sdlContainer != null) {
			sdlContainer.removeView(baseFrame);
			sdlContainer = null;
			baseFrame = null;
		}
		contentView = null;
		Logger.traceOut();
	}

	@Override
	public void onResume() {
		Logger.traceIn();
		super.onResume();
		if (isSdlEnabled() && contentView == null) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				Window window = dialog.getWindow();
				if (window != null) {
					View decorView = window.getDecorView();
					if (decorView instanceof ViewGroup) {
						ViewGroup decorGroup = (ViewGroup) decorView;
						contentView = decorGroup.getChildAt(0);
					}
				} else {
					Logger.debug("BaseDialogFragment", "window is null at onResume");
				}
			} else {
				Logger.debug("BaseDialogFragment", "dialog is null at onResume");
			}
			// Move the dialog content out of the dialog window into the SDL remote view.
			if (contentView != null) {
				sdlContainer = (ViewGroup) getSdlRemoteView().findViewById(R.id.container_fourth_layer_for_sdl);
				// A view can have only one parent, so the content must leave the dialog window
				// before it is added to dialogFrame.
				if (contentView != null && contentView.getParent() != null) {
					ViewGroup parent = (ViewGroup) contentView.getParent();
					parent.removeView(contentView);
				}
			}
			if (sdlContainer != null) {
				ViewGroup frame = new FrameLayout(getContext());
				baseFrame = frame;
				frame.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				Context context = getContext();
				if (context != null) {
					int color = getResources().getColor(R.color.nav_hmi_sdl_dialog_background_overlay_for_sdl, context.getTheme());
					baseFrame.setBackgroundColor(color);
				}
				// The listener makes the overlay clickable, so taps on it are consumed instead of
				// reaching views beneath it.
				baseFrame.setOnClickListener(v -> {
					Logger.debug("BaseDialogFragment", "mBaseFrame Clicked");
				});
				sdlContainer.addView(baseFrame);
				FrameLayout dialogFrame = new FrameLayout(getContext());
				dialogFrame.addView(contentView);
				if (dialog != null) {
					Window window = dialog.getWindow();
					if (window != null) {
						WindowManager.LayoutParams attrs = window.getAttributes();
						// onStart runs before onResume, so these attributes already hold the
						// width, WRAP_CONTENT height and center gravity set there; copying them
						// keeps the moved content at the dialog's size and position.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(attrs.width, attrs.height);
						params.gravity = attrs.gravity;
						dialogFrame.setLayoutParams(params);
						if (context != null) {
							int whiteColor = getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme());
							dialogFrame.setBackgroundColor(whiteColor);
						}
						baseFrame.addView(dialogFrame);
					} else {
						Logger.debug("BaseDialogFragment", "window is null at onResume");
					}
				} else {
					Logger.debug("BaseDialogFragment", "dialog is null at onResume");
				}
			}
		}
		Logger.traceOut();
	}

	@Override
	public void onStart() {
		Logger.traceIn();
		super.onStart();
		// Carries out a dismiss requested before the fragment was added; isAdded is now true, so
		// the call reaches DialogFragment. The window setup below still runs.
		if (dismissedBeforeAdded) {
			dismiss();
		}
		Dialog dialog = getDialog();
		if (dialog != null) {
			DialogInterface.OnKeyListener listener = (dialogInterface, keyCode, event) -> {
				// Key code 4 is the back key. Both the down and the up event of one press are
				// consumed, but the handler runs only on the up event.
				if (4 == event.getKeyCode()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						BaseDialogFragment.this.onBackKeyPressed();
					}
					return true;
				}
				return false;
			};
			dialog.setOnKeyListener(listener);
			Window window = dialog.getWindow();
			if (window != null) {
				int width = getResources().getDimensionPixelSize(
						R.dimen.nav_hmi_on_screen_display_dialog_width_for_sdl);
				window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				Context context = getContext();
				if (context != null) {
					int color = getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color_for_sdl,
							context.getTheme());
					window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(color), 0));
				}
				View decorView = window.getDecorView();
				if (decorView != null) {
					decorView.setBackgroundResource(R.color.nav_hmi_develop_not_visible_parts_color_for_sdl);
				}
			}
		}
		Logger.traceOut();
	}

	/**
	 * Hook for subclasses, called on the back key's up event; does nothing by default.
	 */
	protected void onBackKeyPressed() {
	}

	public boolean isSdlEnabled() {
		// True only when the host reports SDL as enabled and sdlSuppressed is false.
		return findSdlInfoProxy().enableSdl() && !sdlSuppressed;
	}
}
