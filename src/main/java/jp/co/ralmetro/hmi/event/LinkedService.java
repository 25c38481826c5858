package jp.co.ralmetro.hmi.event;

/**
 * A service linked through the location link: EventManager.onServiceLinkChanged stores it in
 * LocationLinkServiceManager and reports its link status by its service id.
 */
public class LinkedService {
    public static class Info {
        public String serviceId;
    }

    private final Info info = new Info();

    public LinkedService(String serviceId) {
        info.serviceId = serviceId;
    }

    public Info getInfo() {
        return info;
    }
}
