/*
 * Immutable width and height pair with value equality, so two requests with the same size are
 * equal and hash alike, for example as map keys.
 */
package com.sytenia.ui.create;

public final class ScaledFrameRequest {
    public final int height;
    public final int width;

    public ScaledFrameRequest(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScaledFrameRequest)) {
            return false;
        }
        ScaledFrameRequest scaledFrameRequest = (ScaledFrameRequest) obj;
        return this.width == scaledFrameRequest.width && this.height == scaledFrameRequest.height;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 × width + height; for example, width 2 and height 3 give 31 × 2 + 3 = 65.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31);
    }

    @Override
    public final String toString() {
        return "ScaledFrameRequest(width=" + this.width + ", height=" + this.height + ")";
    }
}
