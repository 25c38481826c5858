// Stand-in for the AWS Mobile Client (com.amazonaws:aws-android-sdk-mobile-client, not served).
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
