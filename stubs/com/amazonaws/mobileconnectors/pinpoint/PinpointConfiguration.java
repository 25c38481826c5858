// Stand-in for AWS Pinpoint (com.amazonaws:aws-android-sdk-pinpoint, not served).
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
    final Context context;

    /**
     * Drops the provider and configuration the SDK keeps.
     */
    public PinpointConfiguration(Context context, AWSMobileClient credentialsProvider, AWSConfiguration configuration) {
        this.context = context.getApplicationContext();
    }
}
