// Stand-in for Crashlytics (not served here): reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setUserEmail(String email) {
    }

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            // The core's settings have no effect because nothing is reported.
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
