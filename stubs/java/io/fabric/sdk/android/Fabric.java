// Stand-in for Fabric (not served here): accepts kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /**
     * Returns nothing and starts none of the kits, unlike Fabric, whose with initializes them and
     * returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
    }
}
