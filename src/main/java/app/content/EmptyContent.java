/*
 * A singleton c_2 whose a() returns 0; every EmptyContent equals every other and shares one fixed
 * hash code.
 */
package app.content;

import Mc.c_2;

public final class EmptyContent extends c_2 {
    public static final EmptyContent INSTANCE = new EmptyContent();

    @Override
    public Long a() {
        return 0L;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type test, rather than identity alone, makes any second instance compare equal,
        // which matches the constant hashCode.
        return obj instanceof EmptyContent;
    }

    public int hashCode() {
        return 1450860306;
    }

    public String toString() {
        return "EmptyContent";
    }
}
