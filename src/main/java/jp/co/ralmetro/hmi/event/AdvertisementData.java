/*
 * Holds an advertisement's property maps in two slots: the current data and a fallback that later
 * instances inherit. The three-argument constructor fills only the fallback. The four-argument one
 * fills the current data and copies the fallback of the instance passed in, so a fallback set once
 * is carried along a chain of updates. Reads go through getters and two checks that share one
 * private lock: hasValidAdvertisement tests the current data for required text fields, and
 * isValidLocation tests the fallback for an icon and in-range coordinates.
 */
package jp.co.ralmetro.hmi.event;

import java.util.Map;

public class AdvertisementData {
    public final String className = AdvertisementData.class.getName();
    /**
     * Final fields for the two maps and a key. A null key is stored as an empty string, so
     * getKey-style readers never see null here, while the maps are kept exactly as given.
     */
    public static class AdvertisementMap{
        public final Map properties;
        public final Map extraProperties;
        public final String key;
        public AdvertisementMap(Map properties, Map extraProperties, String key){
            this.properties = properties;
            this.extraProperties = extraProperties;
            if(key == null) {
                this.key = "";
            } else {
                this.key = key;
            }
        }
    }
    /**
     * Inclusive bounds used by isValidLocation: latitude 90.0 passes, while 90.1 fails.
     */
    private final Double minLatitude = -90.0;
    private final Double maxLatitude = 90.0;
    private final Double minLongitude = -180.0;
    private final Double maxLongitude = 180.0;
    /**
     * Starts a chain with data left null, so hasValidAdvertisement is false for this instance.
     */
    public AdvertisementData(Map properties, Map extraProperties, String key){
        data = null;
        fallbackData = null;
        synchronized(lock){
            fallbackData = new AdvertisementMap(properties, extraProperties, key);
        }
    }
    /**
     * The new maps become data, and only the fallback of previousData is read; when previousData
     * is null, the fallback stays null.
     */
    public AdvertisementData(Map properties, Map extraProperties, String key,AdvertisementData previousData){
        data = null;
        fallbackData = null;
        synchronized(lock){
            data = new AdvertisementMap(properties, extraProperties, key);
            if(previousData != null){
                fallbackData = previousData.fallbackData;
            } else {
                fallbackData = null;
            }
        }
    }
    public AdvertisementMap getData(){
        synchronized(lock){
            return data;
        }
    }
    public AdvertisementMap getFallbackData(){
        synchronized(lock){
            return fallbackData;
        }
    }
    /**
     * True only when data exists and all six keys below hold non-empty values. Each value is cast
     * to String, so a value of another type throws ClassCastException rather than returning false.
     */
    public boolean hasValidAdvertisement(){
        synchronized(lock){
            if(data == null){
                return false;
            }
            if(data.properties.get("icon") == null || ((String) data.properties.get("icon")).equals("")){
                return false;
            }
            String title = (String) data.properties.get("title");
            if(title == null || title.equals("")){
                return false;
            }
            String subTitle = (String) data.properties.get("subtitle");
            if(subTitle == null || subTitle.equals("")){
                return false;
            }
            String advertisement = (String) data.properties.get("advertisement");
            if(advertisement == null || advertisement.equals("")){
                return false;
            }
            String externalLink = (String) data.properties.get("external_link");
            if(externalLink == null || externalLink.equals("")){
                return false;
            }
            String uiTemplate = (String) data.properties.get("ui_template");
            if(uiTemplate == null || uiTemplate.equals("")){
                return false;
            }
            return true;
        }
    }
    /**
     * Checks the fallback rather than the current data: it needs a non-empty icon plus lat and lon
     * as Double within the bounds, so lat 35.6 with lon 139.7 passes and lon 180.5 fails.
     */
    public boolean isValidLocation(){
        synchronized(lock){
            if(fallbackData == null){
                return false;
            }
            if(fallbackData.properties.get("icon") == null || ((String) fallbackData.properties.get("icon")).equals("")){
                return false;
            }
            Double latitude = (Double) fallbackData.properties.get("lat");
            Double longitude = (Double) fallbackData.properties.get("lon");
            if(latitude == null || longitude == null){
                return false;
            }
            if(minLatitude > latitude || maxLatitude < latitude){
                return false;
            }
            if(minLongitude > longitude || maxLongitude < longitude){
                return false;
            }
            return true;
        }
    }
    private AdvertisementMap data;
    private AdvertisementMap fallbackData;
    private Object lock = new Object();
}
