/*
 * Replays a recorded location log, one CSV line per handler callback. Each run turns the pending
 * line into a Location, passes it to LocationUpdatesService while LocationLogReader.locationReady
 * is set, and stores it as LocationLogReader.lastLocation. It then reads ahead and reposts itself
 * after the gap between the two lines' first-field timestamps. The handler and reader are shared
 * with the owning LocationLogReader, and release clears both there; while paused, run only reposts
 * itself every 500 ms without consuming a line.
 */
package jp.co.ralmetro.navi.platform;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;

public final class LocationLogReplayer implements Runnable {
    public final LocationLogReader owner;
    public BufferedReader reader;
    /**
     * The line to replay on the next run; null makes the next run end playback.
     */
    public String line;
    public boolean paused;
    /**
     * First-field timestamp of the pending line, the base for the next delay.
     */
    public long lastTime;

    public LocationLogReplayer(LocationLogReader owner, BufferedReader reader, String line, long lastTime) {
        this.owner = owner;
        this.reader = reader;
        this.line = line;
        this.lastTime = lastTime;
    }

    /**
     * Cancels pending posts, closes the reader and detaches both from the owner, then restores the
     * 500 ms interval. The reader references are cleared only if close succeeds.
     */
    public final void release() {
        if (owner.handler != null) {
            owner.handler.removeCallbacks(this);
            owner.handler = null;
        }
        if (reader != null) {
            try {
                reader.close();
                reader = null;
                owner.reader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LocationLogReader.intervalMs = 500;
    }

    @Override
    public final void run() {
        Location location = null;
        long currentTime;
        String line = this.line;

        if (line == null) {
            release();
            return;
        }
        if (paused) {
            owner.handler.postDelayed(this, 500);
            return;
        }
        // Field 0 is the scheduling timestamp; fields 1 to 7 are latitude, longitude, altitude,
        // accuracy, time, speed and bearing, and field 8 is the provider name.
        String[] item = line.split(",");
        if(item.length == 9){
            location = new Location(item[8]);
            location.setLatitude(Double.parseDouble(item[1]));
            location.setLongitude(Double.parseDouble(item[2]));
            location.setAltitude(Double.parseDouble(item[3]));
            location.setAccuracy(Float.parseFloat(item[4]));
            location.setTime(Long.parseLong(item[5]));
            location.setSpeed(Float.parseFloat(item[6]));
            // A negative bearing in the log leaves the bearing unset.
            if(!(Float.parseFloat(item[7]) < 0)){
                location.setBearing(Float.parseFloat(item[7]));
            }

        }
        location.getProvider();
        location.getTime();
        System.currentTimeMillis();
        if (LocationLogReader.locationReady) {
            if (LocationUpdatesService.instance == null) {
                LocationUpdatesService.instance = new LocationUpdatesService();
            }
            LocationUpdatesService.instance.handleLocation(location);
        }
        LocationLogReader.lastLocation = location;
        // skip malformed lines; 0 marks the end of the log
        do {
            this.line = line = LocationLogReader.readLogLine(reader);
            if (line == null) {
                currentTime = 0;
            } else {
                String[] fields = line.split(",");
                if (fields.length != 9) {
                    currentTime = -1;
                } else {
                    String timeField = fields[0].trim();
                    // An empty timestamp ends playback just like the end of the file.
                    if (timeField.length() == 0) {
                        currentTime = 0;
                    } else {
                        try {
                            currentTime = Long.parseLong(timeField);
                        } catch (NumberFormatException e) {
                            currentTime = -1;
                        }
                    }
                }
            }
        } while (currentTime == -1);
        long lastTime = this.lastTime;
        // Example: lastTime 1000 and a next timestamp of 3500 repost this run after 2500 ms and
        // set intervalMs to 3500.
        if (currentTime > lastTime) {
            long delta = currentTime - lastTime;
            this.lastTime = currentTime;
            System.currentTimeMillis();
            owner.handler.postDelayed(this, delta);
            LocationLogReader.intervalMs = delta + 1000;
            return;
        }
        if (0 == currentTime) {
            release();
        }
        else {
            // A timestamp not later than the previous one is replayed at once, with the 500 ms
            // interval.
            owner.handler.post(this);
            LocationLogReader.intervalMs = 500;
        }
    }
}
