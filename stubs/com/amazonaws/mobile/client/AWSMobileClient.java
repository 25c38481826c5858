// Stand-in for the AWS Mobile Client (com.amazonaws:aws-android-sdk-mobile-client, not served): the
// app uses it only as the (guest) credentials of Pinpoint; there is no AWS account to sign in to.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, AWSConfiguration configuration, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(UserState.GUEST));
    }
}
