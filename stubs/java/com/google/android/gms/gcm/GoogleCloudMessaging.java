// Stand-in for GoogleCloudMessaging (play-services-gcm is not served here): only the Instance ID scope.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
