package jp.co.ralmetro.hmi.common;

/**
 * One current-position icon of the icon settings: the picture shown in the app's list, the car
 * icon and the car's large (21) icon, each a file path or the launcher's content.
 */
public class IconInfo {
    private String appIcon;
    private String carIcon;
    private String car21Icon;

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setCar21Icon(String car21Icon) {
        this.car21Icon = car21Icon;
    }

    public String getAppImagePath() {
        return appIcon;
    }

    public String getCarPng72Path() {
        return carIcon;
    }

    public String getCarApng128Path() {
        return car21Icon;
    }
}
