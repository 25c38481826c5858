// Stand-in for AWS Pinpoint (com.amazonaws:aws-android-sdk-pinpoint, not served): the push endpoint
// of this install (an id kept in the app's preferences) and its device token. Nothing is sent to AWS,
// so sessions and events go nowhere.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.SharedPreferences;

import java.util.UUID;

public class PinpointManager {
    private static final String PREFS = "pinpoint_stand_in";

    private final SharedPreferences preferences;
    private final NotificationClient notificationClient = new NotificationClient();
    private final SessionClient sessionClient = new SessionClient();
    private final AnalyticsClient analyticsClient = new AnalyticsClient();
    private final TargetingClient targetingClient = new TargetingClient();

    public PinpointManager(PinpointConfiguration configuration) {
        preferences = configuration.context.getSharedPreferences(PREFS, 0);
        if (preferences.getString("endpoint_id", null) == null) {
            preferences.edit().putString("endpoint_id", UUID.randomUUID().toString()).apply();
        }
    }

    public NotificationClient getNotificationClient() {
        return notificationClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public TargetingClient getTargetingClient() {
        return targetingClient;
    }

    public class NotificationClient {
        public void registerDeviceToken(String token) {
            // Only stores the token, where the SDK also updates this install's endpoint with it.
            preferences.edit().putString("device_token", token).apply();
        }
    }

    public static class SessionClient {
        public void startSession() {
        }

        public void stopSession() {
        }
    }

    public static class AnalyticsClient {
        public void submitEvents() {
        }
    }

    public class TargetingClient {
        public EndpointProfile currentEndpoint() {
            return new EndpointProfile(preferences.getString("endpoint_id", null));
        }
    }

    public static class EndpointProfile {
        private final String endpointId;

        EndpointProfile(String endpointId) {
            this.endpointId = endpointId;
        }

        public String getEndpointId() {
            return endpointId;
        }
    }
}
