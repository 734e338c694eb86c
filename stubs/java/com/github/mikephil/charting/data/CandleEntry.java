// Stand-in for MPAndroidChart 1.x CandleEntry (not served here): a candle at an x index; its plain
// value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        // Unlike the library, low, open and close are not kept.
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
