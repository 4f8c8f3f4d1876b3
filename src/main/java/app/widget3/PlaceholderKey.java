/*
 * Immutable value of `resId`, `width` and `height`, with `equals` comparing all three fields.
 */
package app.widget3;

import app.format.StaticHelpers;

import app.text.StringFormatter;

public final class PlaceholderKey {
    public final int height;
    public final int resId;
    public final int width;

    public PlaceholderKey(int i, int i2, int i3) {
        this.resId = i;
        this.width = i2;
        this.height = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceholderKey)) {
            return false;
        }
        PlaceholderKey placeholderKey = (PlaceholderKey) obj;
        if (this.resId != placeholderKey.resId || this.width != placeholderKey.width || this.height != placeholderKey.height) {
            return false;
        }
        return true;
    }

    /**
     * Uses exactly the fields that `equals` compares, seeding `mixHash` with `resId` times 31 and
     * adding `height`'s hash last.
     */
    @Override
    public final int hashCode() {
        return Integer.hashCode(this.height) + StringFormatter.mixHash(this.width, Integer.hashCode(this.resId) * 31, 31);
    }

    @Override
    public final String toString() {
        return StaticHelpers.appendIntAndString(StaticHelpers.buildMixed("PlaceholderKey(resId=", this.resId, ", width=", this.width, ", height="), this.height, ")");
    }
}
