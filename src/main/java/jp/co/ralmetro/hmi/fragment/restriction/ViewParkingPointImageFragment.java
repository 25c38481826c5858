/*
 * Shows a full-screen photo of the parking point, read from a content URI given before the view is
 * created. onCreateView starts a background thread that opens the URI, decodes and re-orients the
 * bitmap, and posts it back to the UI thread for the ImageView. Tapping the image shows or hides
 * the tool bar. The start and back hooks are emptied, so this screen skips the base class's
 * display-mode requests.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.HmiLog;

public class ViewParkingPointImageFragment extends ParkingPointBaseFragment {

    /**
     * Must be set through setImageUri before onCreateView. When it is null, no image is loaded.
     */
    private Uri imageUri;

    @Override
    public String getFragmentName() {
        return "ViewParkingPointImageFragment";
    }

    /**
     * Shows or hides the tool bar when the image is tapped.
     */
    private static class ImageToolbarToggle implements View.OnClickListener {
        /**
         * The inflated root view, searched for tool_bar_base_frame on each tap.
         */
        private final View anchorView;

        ImageToolbarToggle(View anchorViewParam) {
            anchorView = anchorViewParam;
        }

        @Override
        public void onClick(View v) {
            // VISIBLE becomes INVISIBLE. Any other state, including GONE, becomes VISIBLE.
            if (anchorView.findViewById(R.id.tool_bar_base_frame).getVisibility() == View.VISIBLE) {
                anchorView.findViewById(R.id.tool_bar_base_frame).setVisibility(View.INVISIBLE);
            } else {
                anchorView.findViewById(R.id.tool_bar_base_frame).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected AbsFragment.SavePointCallback createSavePointCallback() {
        // Returns the base callback as is, with no screen-specific behaviour.
        return new AbsFragment.SavePointCallback();
    }

    private View inflateImageLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.nav_hmi_fragment_view_parking_image, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflateImageLayout(inflater, container, savedInstanceState);

        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClicked();
            }
        });

        rootView.findViewById(R.id.parking_point_image).setOnClickListener(new ImageToolbarToggle(rootView));

        // Decode the image off the UI thread, then show it
        if (imageUri != null) {
            // The stream read and the decode run on a new thread to keep them off the UI thread.
            // Only the final view update is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(getFragmentName(), "onCreateView#run Thread");
                    Bitmap bitmap;
                    BufferedInputStream bufferedInputStream = null;
                    InputStream inputStream = null;
                    try {
                        Context context = getContext();
                        // A detached fragment ends the thread before any stream is opened.
                        if (context == null) {
                            return;
                        }
                        inputStream = context.getContentResolver().openInputStream(imageUri);
                        bufferedInputStream = new BufferedInputStream(inputStream);

                        // BitmapFactory.decodeStream returns null for data it cannot decode. The
                        // result is then corrected for orientation using the same URI.
                        bitmap = ImageBitmapUtils.correctBitmapOrientation(BitmapFactory.decodeStream(bufferedInputStream), getContext(), imageUri);
                        // Views may only be touched on the UI thread. A null bitmap or a missing
                        // ImageView leaves the view empty.
                        runOnUiThreadSafe(new Runnable() {
                            @Override
                            public void run() {
                                HmiLog.logDebug(getFragmentName(), "onCreateView#run runOnUiThreadWithFailSafe");
                                final ImageView imageView = (ImageView) rootView.findViewById(R.id.parking_point_image);
                                if (bitmap != null && imageView != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Any failure is logged and the image simply stays blank. The screen keeps
                        // working.
                        HmiLog.logError(getFragmentName(), "Exception thrown at onCreateView", ex);
                    } finally {
                        // Each stream is closed in its own try, so a failure closing one does not
                        // stop the other from being closed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ex) {
                                HmiLog.logError(getFragmentName(), "Exception thrown at onCreateView#finally", ex);
                            }
                        }
                        if (bufferedInputStream != null) {
                            try {
                                bufferedInputStream.close();
                            } catch (IOException ex) {
                                HmiLog.logError(getFragmentName(), "Exception thrown at onCreateView#finally", ex);
                            }
                        }
                    }
                }
            }).start();
        }

        HmiLog.traceOut();
        return rootView;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Overrides the base without calling it, so no default display mode is requested on start.
     */
    @Override
    protected void onFragmentStart(Bundle bundle) {

    }

    /**
     * The same as onFragmentStart: neither super nor requestDefaultDispMode runs when returning to
     * this screen.
     */
    @Override
    protected void onFragmentBack(Bundle bundle) {

    }
}
