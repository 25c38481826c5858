// Stand-in for the AWS SDK's configuration (com.amazonaws:aws-android-sdk-core, not served): the app
// has no awsconfiguration.json, so it holds nothing.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {
    public AWSConfiguration(Context context) {
    }
}
