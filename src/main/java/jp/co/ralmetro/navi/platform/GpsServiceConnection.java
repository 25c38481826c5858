/*
 * Connects the location service to the shared NaviComponents holder and chooses the location
 * source when the service binds. On connect, the binder's service is stored in the holder, and the
 * service is moved to the foreground for background start or car mode. On the first connect only,
 * recorded-trajectory playback is used when the debug setting allows it; otherwise live updates
 * start. Later connects restart live updates unless playback is running. On disconnect, playback
 * or location is stopped, the service reference is cleared, and the service is unbound.
 */
package jp.co.ralmetro.navi.platform;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import jp.co.ralmetro.navi.R;

public final class GpsServiceConnection implements ServiceConnection  {

    public final NaviComponents _components;

    public GpsServiceConnection(NaviComponents components) {
        this._components = components;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Objects.toString(componentName);
        // The cast assumes the bound service hands back a LocationBinder; any other binder type
        // throws ClassCastException here.
        LocationBinder binder = (LocationBinder) iBinder;
        this._components.mGPSLocationService = binder.mService;
        // Either flag puts the service in the foreground before any playback or live-update setup
        // begins.
        if(this._components.mbStartBackground
                || (this._components.getCarOperationMode())) {
            this._components.startForegroundLocationService(false);
        }

        //The initial startup process is called once.
        if(this._components.mbFirst) {

            //Location trajectory reproduction setting
            LocationUpdatesService service = this._components.mGPSLocationService;
            boolean isPlayback;
            // Three outcomes: debug setting off gives false; an existing playback reader gives
            // true without reopening; otherwise a new reader is created and the result of its
            // open() decides.
            if (!PlatformDebugDiagFragment.isDebugSettingValue(service.getApplicationContext(),
                    R.string.key_debugsetting_location_play_setting)) {
                isPlayback = false;
            } else if (service.playback != null) {
                isPlayback = true;
            } else {
                boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
                service.playback = new LocationLogReader();
                if (service.locationCallback != null) {
                    // When a live callback is registered, its updates are removed before the log
                    // is opened, even if open() then fails.
                    service.locationClient.removeLocationUpdates(service.locationCallback);
                }
                isPlayback = service.playback.open();
            }

            //Location trajectory reproduction processing
            if (isPlayback && (!this._components.mbLogPlaying)) {
                // mbLogPlaying becomes true only if startPlayback reports success; if playback was
                // already marked as playing, this branch is skipped and live updates start
                // instead.
                this._components.mbLogPlaying = this._components.mGPSLocationService.startPlayback();

                //Location trajectory reproduction control
                if(this._components.mDebugInfoView != null) {
                    boolean playing = this._components.mbLogPlaying;
                    // The label is looked up through the debug fragment's activity, and
                    // requireActivity throws if that fragment is not attached.
                    TextView playView = (TextView) this._components.mDebugInfoView.fragment.requireActivity()
                            .findViewById(R.id.textView_location_play_displayed);
                    if (playView != null) {
                        if (playing) {
                            playView.setVisibility(View.VISIBLE);
                        } else {
                            playView.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                //After reproduction is completed, location acquisition start/stop execution
                this._components.mGPSLocationService.startLocationUpdates();
            }

            // Cleared only after the first-connect work, so every later reconnect takes the else
            // branch and never re-reads the playback setting.
            this._components.mbFirst = false;
        }else{
            // On reconnect, live updates restart only when no playback is running; during playback
            // the service is left as it is.
            if(!this._components.mbLogPlaying) {
                //Location trajectory reproduction control
                if(this._components.mDebugInfoView != null) {
                    // Inside this branch mbLogPlaying is false, so the label is always set to
                    // GONE.
                    boolean playing = this._components.mbLogPlaying;
                    TextView playView = (TextView) this._components.mDebugInfoView.fragment.requireActivity()
                            .findViewById(R.id.textView_location_play_displayed);
                    if (playView != null) {
                        if (playing) {
                            playView.setVisibility(View.VISIBLE);
                        } else {
                            playView.setVisibility(View.GONE);
                        }
                    }
                }
                //After reproduction is completed, location acquisition start/stop execution
                this._components.mGPSLocationService.startLocationUpdates();
            }
        }

        //Guide connection=> foreground service connection
        if(this._components.mGuide) {
            // Runs after the playback or live choice; mGuide is true here.
            this._components.startOrStopForegroundLocationService(false, this._components.mGuide);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Objects.toString(componentName);
        //Location trajectory reproduction processing
        if (this._components.mbLogPlaying) {
            // The stop call depends on mbLogPlaying, which keeps its value after disconnect.
            this._components.mGPSLocationService.stopTracking();
        } else {
            //Location acquisition stop processing
            this._components.mGPSLocationService.stopLocationService();
        }
        // The reference is cleared before unbinding, so code that reads mGPSLocationService
        // afterwards sees null.
        this._components.mGPSLocationService = null;

        //Service shutdown
        this._components.mContext.unbindService(this._components.mServiceConnection);
        this._components.mBound = false;
        //All travel regulation application
        this._components.notifyDrivingRegulationsState(-1.0f);
    }
}
