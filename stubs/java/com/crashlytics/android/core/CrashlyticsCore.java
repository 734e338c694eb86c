// Stand-in for CrashlyticsCore (Crashlytics is not served here): holds its settings and reports nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public Builder disabled(boolean disabled) {
            // Nothing is ever reported, so enabled and disabled behave the same.
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
