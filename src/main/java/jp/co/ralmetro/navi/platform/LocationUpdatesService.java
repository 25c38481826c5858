/*
 * Runs an Android bound service that gets fused location fixes every 300 ms, or replays fixes from
 * a recorded log, and passes a fix to the rest of the app as an in-process local broadcast.
 * Clients bind through LocationBinder and call startPlayback; it starts a LocationLogReplayer when
 * a playback reader is set, and otherwise falls back to startLocationUpdates, whose fixes go to
 * locationCallback. handleLocation processes a fix. It shares several things with the stop
 * methods: lastLocation, the static lastLocationTime, the CSV log writer and a 5-second restart
 * timer, which the stop methods cancel. When the last client unbinds, the service promotes itself
 * to the foreground with one ongoing notification (id 12345678, channel "channel_01"). Cancel and
 * notify calls on that notification are skipped until ensureNotificationChannel has fetched the
 * NotificationManager.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.navi.R;

public class LocationUpdatesService extends Service {
    public final LocationBinder iBinder = new LocationBinder(this);
    /**
     * Set by the constructor to the most recently constructed service object; startPlayback reads
     * it when tearing playback down.
     */
    public static LocationUpdatesService instance;
    public NotificationManager notificationManager = null;
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public Location lastLocation;
    public LocationResultCallback locationCallback = null;
    public Handler workerHandler = null;
    public PrintStream logWriter = null;
    /**
     * Non-null while a recorded log is being replayed; startLocationUpdates then requests no live
     * fixes, and handleLocation skips fault reports, file logging and the restart timer.
     */
    public LocationLogReader playback = null;
    /**
     * True from the startForeground call in startForegroundIfNeeded until onStartCommand or
     * stopForegroundIfStarted clears it.
     */
    public boolean bForeground;
    /**
     * Set true only by stopLocationService and back to false by startLocationUpdates and
     * stopTracking; while true, startForegroundIfNeeded does nothing.
     */
    public boolean running;
    /**
     * This handler and timeoutRunnable are always cancelled and nulled together, and are
     * re-created on every live fix.
     */
    public Handler timeoutHandler = null;
    public LocationRestartRunnable timeoutRunnable = null;
    /**
     * The stop methods reset it to 0; handleLocation compares the wall clock against it before
     * broadcasting.
     */
    public long lastLogTime = 0;
    /**
     * Fix time (ms since epoch) of the previous location. Being static, it is shared by every
     * service object and survives between sessions; it is 0 before the first fix, so the first
     * fault check is negative.
     */
    public static long lastLocationTime;

    public LocationUpdatesService() {
        instance = this;
        bForeground = false;
        running = false;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public final void onCreate() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationResultCallback(this);
        locationRequest = LocationRequest.create();
        // Ask for a fix every 300 ms, never faster, at high accuracy and with no minimum movement,
        // so a stationary device keeps reporting.
        locationRequest.setInterval(300);
        locationRequest.setFastestInterval(300);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(0.0f);

        try {
            // Without location permission this throws SecurityException, which is swallowed so
            // service creation still completes.
            locationClient.getLastLocation()
                .addOnCompleteListener(new LastLocationCompleteListener(this));
        } catch (SecurityException se) {
            String debugMsg = se.toString();
        }

        // Background thread for workerHandler; onDestroy empties its queue and quits its looper.
        HandlerThread workerThread = new HandlerThread("LocationUpdatesService");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        bForeground = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent carrying this extra as true shuts the service down completely through
        // stopLocationService.
        boolean startedFromNotification = intent.getBooleanExtra("jp.co.dalletra_aw.locationupdatesforegroundservice.started_from_notification", false);
        if (startedFromNotification) {
            stopLocationService();
        }
        // Every start command also leaves foreground state and removes the notification.
        if (bForeground) {
            stopForeground(true);
            bForeground = false;
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Tear-down order: notification, worker thread, live updates, log file. locationCallback
        // is nulled last so any later startLocationUpdates call returns early.
        if (notificationManager != null) {
            notificationManager.cancel(12345678);
        }
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quitSafely();
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        setLogging(false);
        locationCallback = null;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Called once every client has unbound: the service moves to the foreground to keep
        // tracking if permission and flags allow. Returning true makes the system call onRebind
        // when a client binds again.
        startForegroundIfNeeded();
        return true;
    }

    public final void startLocationUpdates() {
        // Captured before the early returns so the native side receives the moment the start was
        // attempted.
        long elapsedRealtimeNs = SystemClock.elapsedRealtimeNanos();
        // During playback, or after onDestroy cleared the callback, nothing is requested and the
        // native side is not notified.
        if (playback != null) {
            return;
        }
        if (locationCallback == null) {
            return;
        }
        try {
            // Fixes are delivered on the looper of the thread calling this method.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            // The native side hears true on success, or false on SecurityException below; a
            // NullPointerException is swallowed with no notification at all.
            nativeNotifyServiceState(elapsedRealtimeNs, true);
            // The CSV log file is opened only when the location-logging debug setting is on.
            if (PlatformDebugDiagFragment.isDebugSettingValue(getApplicationContext(), R.string.key_debugsetting_location_logging)) {
                setLogging(true);
            }
            running = false;
        } catch (SecurityException se) {
            String debugMsg = se.toString();
            nativeNotifyServiceState(elapsedRealtimeNs, false);
        } catch (NullPointerException e) {
            String debugMsg = e.toString();
        }
    }

    public final void stopLocationService() {
        // Full shutdown. Unlike stopTracking, it also stops the service, closes the log file and
        // sets running, so a later unbind does not bring the service back to the foreground.
        try {
            // Cancelling the pending restart runnable keeps it from firing after tracking has
            // stopped.
            if (timeoutHandler != null && timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }
            lastLogTime = 0;
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(12345678);
            }
            if (locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            stopSelf();
            setLogging(false);
            running = true;
        } catch (SecurityException se) {
            String debugMsg = se.toString();
        }
    }

    public final void stopTracking() {
        // Pauses tracking but keeps the service alive and the log file open; clearing running lets
        // a later unbind promote the service to the foreground again.
        try {
            if (timeoutHandler != null && timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }
            lastLogTime = 0;
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(12345678);
            }
            if (locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            running = false;
        } catch (SecurityException se) {
            String debugMsg = se.toString();
        }
    }

    public final void stopForegroundIfStarted(boolean removeNotification) {
        // A no-op unless startForegroundIfNeeded ran; the notification id is cancelled whenever
        // the manager exists, whatever removeNotification says.
        if (bForeground) {
            stopForeground(removeNotification);
            if (notificationManager != null) {
                notificationManager.cancel(12345678);
            }
            bForeground = false;
        }
    }

    public final void startForegroundIfNeeded() {
        Context applicationContext = getApplicationContext();
        // Either coarse or fine permission is enough.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Skipped when already in the foreground, or after stopLocationService has set running.
        if (bForeground || running) {
            return;
        }
        // Looks for this class already running in the foreground; a match only matters during
        // playback, where lastLocation is copied from LocationLogReader. startForeground below
        // runs whether or not a match is found.
        for (ActivityManager.RunningServiceInfo next : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(next.service.getClassName()) && next.foreground) {
                if (playback != null) {
                    lastLocation = LocationLogReader.lastLocation;
                }
                break;
            }
        }
        // Same id that is cancelled and re-notified elsewhere, so every update replaces this
        // single notification.
        startForeground(12345678, buildNotification());
        bForeground = true;
    }

    public final Notification buildNotification() {
        Context context = getApplicationContext();
        final String channelId = "channel_01";
        // getIdentifier returns 0 when no resource has that name; the icon then falls back to the
        // app icon, and the title and text fall back to the packaged default strings.
        int defaultNotificationIconId = getResources().getIdentifier("location_notification_content_icon", "mipmap", context.getPackageName());
        if (defaultNotificationIconId == 0) {
            defaultNotificationIconId = getApplicationContext().getApplicationInfo().icon;
        }
        int defaultNotificationTitle = getResources().getIdentifier("location_notification_content_title", "string", context.getPackageName());
        if (defaultNotificationTitle == 0) {
            defaultNotificationTitle = R.string.location_notification_content_title_default;
        }
        int defaultNotificationText = getResources().getIdentifier("location_notification_content_text", "string", context.getPackageName());
        if (defaultNotificationText == 0) {
            defaultNotificationText = R.string.location_notification_content_text_default;
        }
        getResources().getString(defaultNotificationText);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
            .setContentText(getResources().getString(defaultNotificationText))
            .setContentTitle(getResources().getString(defaultNotificationTitle))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(defaultNotificationIconId)
            .setTicker(getResources().getString(defaultNotificationText))
            .setWhen(System.currentTimeMillis());

        Notification notification = builder.build();
        notification.flags = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tapping opens the top activity of the first app task. With a fixed request code of 999
        // and FLAG_UPDATE_CURRENT, each rebuild updates the same PendingIntent. On
        // SecurityException the notification is built without a tap action.
        try {
            String packageName = null;
            String className = null;
            List<ActivityManager.AppTask> list = am.getAppTasks();
            if (list.size() > 0) {
                ComponentName cn = list.get(0).getTaskInfo().topActivity;
                if (cn != null) {
                    packageName = cn.getPackageName();
                    className = cn.getClassName();
                }
            }
            // Tapping the notification brings the current top activity back
            if (packageName != null && className != null) {
                Intent click = new Intent();
                click.setClassName(packageName, className);
                click.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, 999, click, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (SecurityException e) {
            String debugMsg = e.toString();
        }
        // During playback the notification dismisses itself after LocationLogReader.intervalMs
        // milliseconds.
        if (playback != null) {
            builder.setTimeoutAfter(LocationLogReader.intervalMs);
        }
        return builder.build();
    }

    public final void handleLocation(final Location location) {
        long elapsedRealtimeNs = SystemClock.elapsedRealtimeNanos();
        lastLocation = location;

        location.hasBearing();
        location.getBearing();
        // Keeps bearings in 0..360, e.g. -90 becomes 270, before the value is logged or broadcast.
        if (lastLocation.hasBearing() && 0.0f > lastLocation.getBearing()) {
            lastLocation.setBearing(lastLocation.getBearing() + 360.0f);
        }
        long lastLogTime = this.lastLogTime;
        long logTime = System.currentTimeMillis();
        // A fix more than a second older than the previous one is reported as a fault
        boolean isFaultLocation = 1000 < lastLocationTime - lastLocation.getTime();
        if (playback == null) {
            // Example: a previous fix at 10000 ms and this fix at 8500 ms gives 1500 > 1000. A
            // "GPS"/"RTM" fault event then carries the previous time, this time, speed, altitude,
            // bearing (-1 when absent) and accuracy.
            if (isFaultLocation) {
                String lastTime = String.valueOf(lastLocationTime);
                String time = String.valueOf(lastLocation.getTime());
                String speed = String.valueOf(lastLocation.getSpeed());
                String altitude =  String.valueOf(lastLocation.getAltitude());
                String bearing = String.valueOf(lastLocation.hasBearing() ? lastLocation.getBearing() : -1.0f);
                String accuracy = String.valueOf(lastLocation.getAccuracy());
                FaultEvent.getInstance().sendFaultEvent("GPS", "RTM", lastTime + ", " + time + ", " + speed + ", " + altitude + ", " + bearing + ", " + accuracy);
            }
            // A row is the wall-clock ms followed by eight fix values, each ending in a comma;
            // Locale.ROOT keeps '.' as the decimal point. String.split drops the trailing empty
            // field, so a row splits into exactly the 9 tokens startPlayback requires.
            PrintStream writer = logWriter;
            Location l = lastLocation;
            if (l != null && writer != null) {
                writer.printf("%d,", new Object[]{Long.valueOf(System.currentTimeMillis())});
                writer.printf(Locale.ROOT, "%f,%f,%f,%f,%d,%f,%f,%s,",
                    new Object[]{
                        Double.valueOf(l.getLatitude()),
                        Double.valueOf(l.getLongitude()),
                        Double.valueOf(l.getAltitude()),
                        Float.valueOf(l.getAccuracy()),
                        Long.valueOf(l.getTime()),
                        Float.valueOf(l.getSpeed()),
                        Float.valueOf(l.hasBearing() ? l.getBearing() : -1.0f),
                        l.getProvider()
                    }
                );
                writer.println();
                writer.flush();
            }

            // Each live fix cancels the previous restart runnable and posts a new one 5000 ms out
            // on the current looper, so it runs only after 5 s with no fix.
            if (timeoutHandler != null && timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }
            timeoutHandler = new Handler(Looper.myLooper());
            timeoutRunnable = new LocationRestartRunnable(this);
            timeoutHandler.postDelayed(timeoutRunnable, 5000);
        }
        // Updated in both live and playback modes, after the fault check, so the next fix is
        // compared with this one even when this one was flagged.
        lastLocationTime = lastLocation.getTime();
        // The broadcast goes out only for fixes not flagged as faults, and only when the wall
        // clock is more than 5000 ms past the stored lastLogTime. Its elapsed time is the one
        // taken on entry to this method.
        if (!isFaultLocation && logTime - lastLogTime > 5000) {
            Intent broadcast = new Intent("jp.co.dalletra_aw.locationupdatesforegroundservice.broadcast");
            broadcast.putExtra("jp.co.dalletra_aw.locationupdatesforegroundservice.location", lastLocation);
            broadcast.putExtra("jp.co.dalletra_aw.locationupdatesforegroundservice.elapsedtime", elapsedRealtimeNs);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
            // The notification is refreshed only in the foreground and only once
            // ensureNotificationChannel has fetched the manager.
            if (bForeground && notificationManager != null) {
                notificationManager.notify(12345678, buildNotification());
            }
        }
    }

    public final void ensureNotificationChannel() {
        // The body runs once; until then notificationManager is null and the cancel and notify
        // calls elsewhere are skipped.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Context applicationContext = getApplicationContext();
            final String channelId = "channel_01";
            int resId = getResources().getIdentifier("location_notification_channel_name", "string", applicationContext.getPackageName());
            if (resId == 0) {
                resId = R.string.location_notification_channel_name_default;
            }
            // Notification channels exist from Android O; on those versions the channel
            // importance, LOW, governs rather than the builder's PRIORITY_HIGH. The id must match
            // the one in buildNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getResources().getString(resId),
                    NotificationManager.IMPORTANCE_LOW
                );

                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.cancel(12345678);
        }
    }

    public final boolean startPlayback() {
        boolean started = false;
        // Lines timed before this debug setting are skipped; 0 or a negative value disables
        // skipping.
        final long start_time = PlatformDebugDiagFragment.getDebugSettingLongValue(this, R.string.key_debugsetting_location_play_start_time);
        LocationLogReader logReader = this.playback;
        if (logReader != null && logReader.reader != null) {
            LocationLogReader.locationReady = true;
            // A replayer left from an earlier start is released before a new one is created.
            if (logReader.listener != null) {
                logReader.listener.release();
                logReader.listener = null;
            }
            String data;
            long currentTime;
            // Skip malformed lines and lines before the configured start time; 0 means end of log
            do {
                // Example: with start_time 1000 and rows timed 900 and 1100, the 900 row is
                // skipped and the loop stops at 1100. The 13-field header line and blank lines
                // (one token each) become -1 and are skipped.
                data = LocationLogReader.readLogLine(logReader.reader);
                currentTime = 0;
                if (data != null) {
                    String[] tokens = data.split(",");
                    if (tokens.length != 9) {
                        currentTime = -1;
                    } else {
                        String timeToken = tokens[0].trim();
                        if (timeToken.length() == 0) {
                            currentTime = 0;
                        } else {
                            try {
                                currentTime = Long.parseLong(timeToken);
                            } catch (NumberFormatException nfe) {
                                currentTime = -1;
                            }
                        }
                    }
                }
            } while (currentTime == -1 || currentTime > 0 && start_time > 0 && currentTime < start_time);
            // 0 means the log ended or a row had an empty timestamp: playback is torn down on the
            // static instance. started stays true, so live updates do not start.
            if (0 == currentTime) {
                if (LocationLogReader.locationReady) {
                    // Constructing a service here sets instance through the constructor; its
                    // playback is null, so nothing more happens.
                    if (instance == null) {
                        instance = new LocationUpdatesService();
                    }
                    LocationUpdatesService service = instance;
                    LocationLogReader instanceReader = service.playback;
                    if (instanceReader != null) {
                        if (instanceReader.listener != null) {
                            instanceReader.listener.release();
                            instanceReader.listener = null;
                        }
                        LocationLogReader.locationReady = false;
                        service.playback = null;
                    }
                }
            } else {
                // The replayer gets the first accepted line and its time. It is stored as the
                // reader's listener so a later start or teardown can release it, and it runs on
                // the reader's handler.
                LocationLogReplayer player = logReader.listener = new LocationLogReplayer(logReader, logReader.reader, data, currentTime);
                logReader.handler.post(player);
            }
            started = true;
        }
        // With no playback reader the service falls back to live fixes and returns false.
        if (!started) {
            startLocationUpdates();
        }
        return started;
    }

    public final void setLogging(boolean bEnable) {
        // Opening and closing happen under the service's lock, so two threads calling setLogging
        // cannot interleave them.
        synchronized (this) {
            if (bEnable) {
                openLogFile();
            } else if (logWriter != null) {
                logWriter.close();
                logWriter = null;
            }
        }
    }

    public final void openLogFile() {
        String logPath;
        // Does nothing if a writer is already open or StorageManager gives no path, so enabling
        // twice keeps one stream.
        if (logWriter == null && (logPath = StorageManager.getInstance().getLocationLogPathForWriting()) != null) {
            File file = new File(logPath);
            PrintStream stream;
            Date now = new Date(System.currentTimeMillis());
            // The header has nine column names matching handleLocation's rows, then the creation
            // time, OS release, device model and SIM operator code, each quoted and
            // comma-terminated.
            String data = "\"localtime(since1970millisec)\",";
            String data2 = (data + "\"latitude(deg)\",") + "\"longitude(deg)\",";
            String data3 = ((data2 + "\"altitude(m)\",") + "\"Accuracy\",") + "\"timestamp(since1970millisec)\",";
            // Locale.Category exists only from API 24 (N); older versions use the plain default
            // locale.
            String format = (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z", Locale.getDefault(Locale.Category.FORMAT)) : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z", Locale.getDefault())).format(now);
            String data4 = ((data3 + "\"speed(mps)\",") + "\"Bearing\",") + "\"Provider\",";
            String data5 = ((data4 + "\"" + format + "\",") + "\"" + ("OS Ver" + Build.VERSION.RELEASE) + "\",") + "\"" + Build.MODEL + "\",";
            String data6 = data5 + "\"" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator() + "\",";
            String encoder = Charset.defaultCharset().name();
            try {
                // A new file is created; an existing one is appended to, so earlier sessions are
                // kept, and each session starts with a blank line and its own header.
                if (!file.exists()) {
                    stream = new PrintStream(file, encoder);
                } else {
                    stream = new PrintStream(new FileOutputStream(file.getPath(), true), false, encoder);
                }
                stream.println();
                stream.print(data6);
                stream.println();
                stream.flush();
            } catch (FileNotFoundException | UnsupportedEncodingException e) {
                e.printStackTrace();
                stream = null;
            }
            logWriter = stream;
        }
    }

    /**
     * Implemented in native code; receives the elapsedRealtimeNanos taken as startLocationUpdates
     * began, and whether the request succeeded.
     */
    public native void nativeNotifyServiceState(long elapsedRealtimeNs, boolean started);

}
