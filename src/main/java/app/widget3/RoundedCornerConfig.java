/*
 * Stateless value with a fixed 20.0 radius. Any two instances are equal, all share
 * `Float.hashCode(20.0f)`, and `toString` always reports `radiusDp=20.0`.
 */
package app.widget3;

public final class RoundedCornerConfig {
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RoundedCornerConfig) && Float.compare(20.0f, 20.0f) == 0;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(20.0f);
    }

    @Override
    public final String toString() {
        return "Rounded(radiusDp=20.0)";
    }
}
