/*
 * Immutable key pairing a resource id with a requested pixel size. Two keys are equal only when
 * both fields match, and `hashCode` uses the same two fields.
 */
package app.widget3;

import app.text.StringFormatter;

public final class SampleCardBitmapKey {
    public final int requestedSizePx;
    public final int resId;

    public SampleCardBitmapKey(int i, int i2) {
        this.resId = i;
        this.requestedSizePx = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SampleCardBitmapKey)) {
            return false;
        }
        SampleCardBitmapKey sampleCardBitmapKey = (SampleCardBitmapKey) obj;
        if (this.resId != sampleCardBitmapKey.resId || this.requestedSizePx != sampleCardBitmapKey.requestedSizePx) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // `Integer.hashCode` returns the int itself, so `resId`=2 and `requestedSizePx`=64 give
        // 2*31+64 = 126. Overflow for large values wraps silently in int arithmetic.
        return Integer.hashCode(this.requestedSizePx) + (Integer.hashCode(this.resId) * 31);
    }

    @Override
    public final String toString() {
        return StringFormatter.formatFields("SampleCardBitmapCacheKey(resId=", this.resId, ", requestedSizePx=", this.requestedSizePx, ")");
    }
}
