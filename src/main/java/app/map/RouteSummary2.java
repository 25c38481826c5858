/*
 * Holds a route's title, subtitle, segment list and waypoint list.
 */
package app.map;

import java.util.ArrayList;

public class RouteSummary2 {

    private String title;
    private String subtitle;
    /**
     * Raw lists, so element types are not checked; the lists are stored as passed and the getters
     * return those same references.
     */
    private ArrayList segments;
    private ArrayList waypoints;

    public RouteSummary2(String title, String subtitle,
                         ArrayList segments, ArrayList waypoints) {
        this.title = title;
        this.subtitle = subtitle;
        this.segments = segments;
        this.waypoints = waypoints;
    }

    /**
     * Waypoints are the only field that can change after construction.
     */
    public void setWaypoints(ArrayList waypoints) {
        this.waypoints = waypoints;
    }

    public ArrayList getWaypoints() {
        return waypoints;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList getSegments() {
        return segments;
    }
}
