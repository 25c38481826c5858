/*
 * Holds up to two BannerInfo records, a primary and a secondary, and guards both behind a
 * per-instance lock object. The first constructor fills only the secondary slot. The second fills
 * the primary from its arguments and takes the secondary from another holder, so a holder can be
 * built on top of an earlier one. isBannerComplete validates the primary's attribute strings, and
 * isPositionValid validates the secondary's icon and coordinates against fixed world bounds.
 */
package app.audio;

import java.util.Map;

public class BannerInfoHolder {
    public static class BannerInfo {
        public final Map attributes;
        public final Map options;
        public final String label;

        /**
         * The two maps are stored as given, even when null, but a null label becomes the empty
         * string, so label is never null.
         */
        public BannerInfo(Map map, Map map2, String str) {
            this.attributes = map;
            this.options = map2;
            String str2 = "";
            if (str != null) {
                str2 = str;
            }
            this.label = str2;
        }
    }

    public final String className;
    /**
     * Both constructors set these to the same fixed bounds: latitude from -90 to 90, longitude
     * from -180 to 180.
     */
    private final Double maxLatitude;
    private final Double maxLongitude;
    private final Double minLatitude;
    private final Double minLongitude;
    /**
     * Every read and write of primary and secondary is wrapped in synchronized on this object.
     */
    private Object lock;
    private BannerInfo primary;
    private BannerInfo secondary;

    public boolean isBannerComplete() {
        BannerInfo bannerInfo;
        synchronized (this.lock) {
            bannerInfo = this.primary;
            if (bannerInfo == null) {
                return false;
            }
            // Each value is cast to String, so a non-String value throws ClassCastException. A
            // missing or empty value for any of icon, title, subtitle, external_link or
            // ui_template makes the result false.
            if (this.primary.attributes.get("icon") == null || ((String) this.primary.attributes.get("icon")).equals("")) {
                return false;
            } else if (this.primary.attributes.get("title") == null || ((String) this.primary.attributes.get("title")).equals("")) {
                return false;
            } else if (this.primary.attributes.get("subtitle") == null || ((String) this.primary.attributes.get("subtitle")).equals("")) {
                return false;
            } else if (this.primary.attributes.get("external_link") == null || ((String) this.primary.attributes.get("external_link")).equals("")) {
                return false;
            } else {
                String uiTemplate = (String) this.primary.attributes.get("ui_template");
                return uiTemplate != null && !uiTemplate.equals("");
            }
        }
    }

    public boolean isPositionValid() {
        BannerInfo bannerInfo;
        synchronized (this.lock) {
            bannerInfo = this.secondary;
            if (bannerInfo == null) {
                return false;
            }
            if (this.secondary.attributes.get("icon") == null || ((String) this.secondary.attributes.get("icon")).equals("")) {
                return false;
            }
            // lat and lon must be stored as Double instances; any other boxed type fails the cast.
            Double d = (Double) this.secondary.attributes.get("lat");
            Double d2 = (Double) this.secondary.attributes.get("lon");
            if (d == null || d2 == null) {
                return false;
            } else if (this.minLatitude.doubleValue() > d.doubleValue() || this.maxLatitude.doubleValue() < d.doubleValue()) {
                return false;
            } else {
                // A longitude of -180.0 passes, and 180.1 fails on the upper bound.
                if (!(this.minLongitude.doubleValue() > d2.doubleValue()) && !(this.maxLongitude.doubleValue() < d2.doubleValue())) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * primary stays null and nothing here sets it later, so isBannerComplete returns false for a
     * holder built this way.
     */
    public BannerInfoHolder(Map map, Map map2, String primaryName) {
        this.lock = new Object();
        this.className = BannerInfoHolder.class.getName();
        this.minLatitude = Double.valueOf(-90.0d);
        this.maxLatitude = Double.valueOf(90.0d);
        this.minLongitude = Double.valueOf(-180.0d);
        this.maxLongitude = Double.valueOf(180.0d);
        synchronized (this.lock) {
            this.secondary = new BannerInfo(map, map2, primaryName);
        }
    }

    /**
     * The other holder's secondary object is shared by reference, read without taking that
     * holder's lock. A null holder leaves secondary null, so isPositionValid returns false.
     */
    public BannerInfoHolder(Map map, Map map2, String dataName, BannerInfoHolder bannerInfoHolder) {
        this.lock = new Object();
        this.className = BannerInfoHolder.class.getName();
        this.minLatitude = Double.valueOf(-90.0d);
        this.maxLatitude = Double.valueOf(90.0d);
        this.minLongitude = Double.valueOf(-180.0d);
        this.maxLongitude = Double.valueOf(180.0d);
        synchronized (this.lock) {
            this.primary = new BannerInfo(map, map2, dataName);
            this.secondary = bannerInfoHolder == null ? null : bannerInfoHolder.secondary;
        }
    }

    public BannerInfo getPrimary() {
        synchronized (this.lock) {
            return this.primary;
        }
    }

    public BannerInfo getSecondary() {
        synchronized (this.lock) {
            return this.secondary;
        }
    }
}
