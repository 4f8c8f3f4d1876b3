/*
 * Stateless value holding fixed spacing constants: base 8, reference height 190, minimum 8,
 * maximum 8 and padding ratio 1. `equals` compares only constants, so any two instances are equal.
 * `hashCode` mixes only those same constants.
 */
package app.widget3;

import drawing.BitmapCanvas;

public final class SlideSpacingConfig {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SlideSpacingConfig && Float.compare(8.0f, 8.0f) == 0 && Float.compare(190.0f, 190.0f) == 0 && Float.compare(8.0f, 8.0f) == 0 && Float.compare(8.0f, 8.0f) == 0 && Float.compare(1.0f, 1.0f) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(1.0f) + BitmapCanvas.mixHash(8.0f, BitmapCanvas.mixHash(8.0f, BitmapCanvas.mixHash(190.0f, Float.hashCode(8.0f) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "SlideSpacingConfig(spacingBaseDp=8.0, spacingReferenceHeightDp=190.0, spacingMinDp=8.0, spacingMaxDp=8.0, outerPaddingRatio=1.0)";
    }
}
