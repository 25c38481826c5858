/*
 * Dialog fragment base that shows either as a normal dialog window or, when an ancestor
 * SdlInfoProxy enables SDL, takes the dialog's content out of its window and puts it into a
 * container in that proxy's remote view. onStart sizes and centres the window and installs the
 * back key handler. onResume then moves the content, once per view, into a click-absorbing overlay
 * frame sized from those window attributes, and onDestroyView takes the overlay down again.
 * getContext and isSdlEnabled look the proxy up through the parent fragment chain on every call,
 * and a dismiss requested before the fragment is added is deferred to onStart.
 */
package jp.co.ralmetro.hmi.fragment.parts;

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

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.util.HmiLog;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Container in the proxy's remote view that receives baseFrame; it is non-null only between a
     * successful move in onResume and onDestroyView.
     */
    private ViewGroup sdlContainer = null;
    /**
     * First child of the dialog's decor view once it has been moved; while it is non-null,
     * onResume does not move content again.
     */
    private View sdlContentView = null;
    private boolean sdlDisabled = false;
    /**
     * Full-size overlay inside sdlContainer that holds the sized frame around the content, so
     * removing it also removes the content.
     */
    private ViewGroup baseFrame = null;
    // 未追加の状態でdismissが呼ばれた場合に立てるフラグ
    private boolean dismissPending = false;

    /**
     * Walks up the parent fragments and returns the nearest one implementing SdlInfoProxy. A
     * fragment with no parent gets null without a log; if the walk reaches a fragment that has no
     * parent and none matched, an error is logged and null returned.
     */
    private SdlInfoProxy findSdlInfoProxy() {
        Fragment parentFragment = this;
        do {
            parentFragment = parentFragment.getParentFragment();
            if (null == parentFragment) {
                return null;
            } else if (parentFragment instanceof SdlInfoProxy) {
                return (SdlInfoProxy)parentFragment;
            }
        } while (parentFragment.getParentFragment() != null);

        HmiLog.logError("BaseDialogFragment", "getSdlInfoProxy SdlInfoProxy not found.");
        return null;
    }

    /**
     * Requires an SdlInfoProxy ancestor, because the lookup result is used without a null check;
     * getSdlRemoteView has the same requirement.
     */
    private Context getSdlContext() {
        return findSdlInfoProxy().getSdlContext();
    }

    public View getSdlRemoteView() {
        return findSdlInfoProxy().getSdlRemoteView();
    }

    /**
     * A dismiss before the fragment is added sets dismissPending, and onStart then dismisses it.
     * From then on, isActive() reports false.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        } else {
            dismissPending = true;
        }
    }

    public boolean isActive() {
        return !dismissPending;
    }

    /**
     * 画面横時に呼び出す。
     */
    protected void adjustLandscapeSize() {
        // Only in landscape, and only when the dialog, window and activity all exist, the window
        // is stretched to the screen height minus the visible frame's top offset and a margin,
        // then moved down by half that offset. For example, heightPixels 1080, frame top 60 and
        // margin 40 give height 980 and y 30.
        Configuration configuration = getResources().getConfiguration();
        // 横画面
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 画面サイズを変更
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    Rect rect = new Rect();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int margin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_favorite_register_dialog_top_bottom_margin);
                        params.height = screenHeight - rect.top - margin;
                        params.y = rect.top / 2;
                        window.setAttributes(params);
                    }
                }
            }
        }
    }

    @Override
    public Context getContext() {
        // With SDL enabled, everything styled or inflated through this context uses the proxy's
        // context rather than the host activity's, and each call repeats the parent chain lookup.
        return isSdlEnabled() ? getSdlContext() : super.getContext();
    }

    @Override
    public void onDestroyView() {
        HmiLog.traceIn();
        super.onDestroyView();

        // Removing baseFrame also detaches the moved content, which sits in a frame inside
        // baseFrame.
        if (this.sdlContainer != null) {
            this.sdlContainer.removeView(this.baseFrame);
            this.sdlContainer = null;
            this.baseFrame = null;
        }
        // Cleared even when no container was found, so the next onResume for a new view moves its
        // content again.
        this.sdlContentView = null;

        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();

        // SDL有効時はダイアログのViewをSDL用コンテナへ移して表示する
        if (isSdlEnabled() && (sdlContentView == null)) {
            // The decor view's first child is the dialog's content root; if the dialog or window
            // is missing, sdlContentView stays null and nothing is moved.
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    if (view instanceof ViewGroup) {
                        this.sdlContentView = ((ViewGroup) view).getChildAt(0);
                    }
                } else {
                    HmiLog.logDebug("BaseDialogFragment", "window is null at onResume");
                }
            } else {
                HmiLog.logDebug("BaseDialogFragment", "dialog is null at onResume");
            }
            if (this.sdlContentView != null) {
                this.sdlContainer = getSdlRemoteView().findViewById(R.id.container_fourth_layer_for_sdl); // Activityレベルやダイアログレベルで使用する前提のため、View全体をコンテナ（base）として使う

                // 元の親Viewから切り離す
                if (this.sdlContentView != null && this.sdlContentView.getParent() != null) {
                    ((ViewGroup) this.sdlContentView.getParent()).removeView(this.sdlContentView);
                }
            }
            // The overlay is built only once a container was found.
            if (this.sdlContainer != null) {
                this.baseFrame = new FrameLayout(getContext());
                FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.baseFrame.setLayoutParams(baseParams);
                Context context = getContext(); // テーマに紐づくリソースの取り出し用にContextを取得
                if (null != context) {
                    // テーマを指定してカラーを取得してください。
                    int color = getResources().getColor(R.color.nav_hmi_sdl_dialog_background_overlay, context.getTheme());
                    this.baseFrame.setBackgroundColor(color);
                }
                this.baseFrame.setOnClickListener(view -> // baseでclickを受け、下のviewへclickが伝わらないようにする
                        HmiLog.logDebug("BaseDialogFragment", "mBaseFrame Clicked"));
                this.sdlContainer.addView((this.baseFrame));
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.addView(this.sdlContentView);
                // frameLayoutのサイズの設定
                if (null != dialog) {
                    Window window = dialog.getWindow();
                    if (window !=null) {
                        // onStart runs before onResume, so these are normally the
                        // on-screen-display dialog width, WRAP_CONTENT and CENTER, with the height
                        // changed only if adjustLandscapeSize ran.
                        WindowManager.LayoutParams params = window.getAttributes();
                        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(params.width, params.height);
                        param.gravity = params.gravity;
                        frameLayout.setLayoutParams(param);
                        // フレームレイアウトにbrand_whiteカラーの背景を設定する
                        if (null != context) {
                            frameLayout.setBackgroundColor(getResources().getColor(R.color.nav_hmi_brand_white, context.getTheme()));
                        }
                        // If the dialog or window is missing here, baseFrame is added as an
                        // overlay without the content frame.
                        this.baseFrame.addView(frameLayout);
                    } else {
                        HmiLog.logDebug("BaseDialogFragment", "window is null at onResume");
                    }
                } else {
                    HmiLog.logDebug("BaseDialogFragment", "dialog is null at onResume");
                }
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // A deferred dismiss runs first, and the window is still configured below.
        if (dismissPending) {
            dismiss();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Every back key event is consumed. Both the down and the up event of one press are
            // consumed, but onBackKeyPressed runs only on the up event.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onBackKeyPressed();
                        }
                        return true;
                    }

                    return false;
                }
            });

            Window window = dialog.getWindow();
            if (window != null) {
                // The width is a fixed dimension and the height wraps the content; onResume copies
                // these attributes to the SDL frame.
                window.setLayout(
                        getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_width),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);

                // デバッグ用のウィンドウ背景色を適用
                Context context = getContext();
                if (null != context) {
                    int color = getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color, context.getTheme());
                    window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(color), 0));
                }

                View view = window.getDecorView();
                if (view != null) {
                    // デバッグ用のデコレーションビュー背景色を設定
                    view.setBackgroundResource(R.color.nav_hmi_develop_not_visible_parts_color);
                }
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Does nothing by default; subclasses override it to react to the back key, which the listener
     * in onStart otherwise swallows.
     */
    protected void onBackKeyPressed() {

    }

    public boolean isSdlEnabled() {
        // Needs an SdlInfoProxy ancestor; true only when the proxy enables SDL and sdlDisabled is
        // false.
        return findSdlInfoProxy().enableSdl() && this.sdlDisabled == false;
    }

    /**
     * Same as isActive, so a dialog whose dismiss was deferred reports that it cannot be shown.
     */
    public boolean canShow() {
        return isActive();
    }
}
