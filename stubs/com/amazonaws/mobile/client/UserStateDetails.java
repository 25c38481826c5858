// Stand-in for the AWS Mobile Client (com.amazonaws:aws-android-sdk-mobile-client, not served).
package com.amazonaws.mobile.client;

public class UserStateDetails {
    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
