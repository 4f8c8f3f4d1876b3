/*
 * Immutable holder of six floats: x and y offsets, alpha, rotation, depth and scale. `equals` and
 * `hashCode` both cover all six, and `toString` prints them under one-letter labels.
 */
package app.widget3;

import drawing.BitmapCanvas;

public final class QuadTransform {
    public final float alpha;
    public final float depth;
    public final float offsetX;
    public final float offsetY;
    public final float rotation;
    public final float scale;

    public QuadTransform(float f, float f2, float f3, float f4, float f5, float f6) {
        this.offsetX = f;
        this.offsetY = f2;
        this.alpha = f3;
        this.rotation = f4;
        this.depth = f5;
        this.scale = f6;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuadTransform)) {
            return false;
        }
        QuadTransform quadTransform = (QuadTransform) obj;
        // `Float.compare` is used rather than `==`, so NaN equals NaN and 0.0f differs from -0.0f.
        // This matches how `Float.hashCode` treats those values, which keeps hashing consistent
        // with equality.
        if (Float.compare(this.offsetX, quadTransform.offsetX) != 0 || Float.compare(this.offsetY, quadTransform.offsetY) != 0 || Float.compare(this.alpha, quadTransform.alpha) != 0 || Float.compare(this.rotation, quadTransform.rotation) != 0 || Float.compare(this.depth, quadTransform.depth) != 0 || Float.compare(this.scale, quadTransform.scale) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from `offsetX`'s hash times 31 and folds in `offsetY`, alpha, rotation and depth
        // in constructor order through nested `mixHash` calls. `scale`'s plain hash is added last.
        return Float.hashCode(this.scale) + BitmapCanvas.mixHash(this.depth, BitmapCanvas.mixHash(this.rotation, BitmapCanvas.mixHash(this.alpha, BitmapCanvas.mixHash(this.offsetY, Float.hashCode(this.offsetX) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "Quad(x=" + this.offsetX + ", y=" + this.offsetY + ", a=" + this.alpha + ", r=" + this.rotation + ", z=" + this.depth + ", s=" + this.scale + ")";
    }
}
