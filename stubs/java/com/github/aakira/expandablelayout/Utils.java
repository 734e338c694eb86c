// Stand-in for the expandable layout's Utils (not served here): interpolators by number, for the
// two numbers the app asks for.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    public static final int FAST_OUT_SLOW_IN_INTERPOLATOR = 7;
    public static final int LINEAR_INTERPOLATOR = 8;

    private Utils() {
    }

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        switch (interpolatorType) {
            case FAST_OUT_SLOW_IN_INTERPOLATOR:
                return new FastOutSlowInInterpolator();
            case LINEAR_INTERPOLATOR:
                return new LinearInterpolator();
            // Other types throw here; the library also builds others, such as bounce and
            // overshoot.
            default:
                throw new IllegalArgumentException("Unknown interpolator type: " + interpolatorType);
        }
    }
}
