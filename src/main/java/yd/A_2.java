package yd;

/** The single "no value" result the app's callbacks and coroutine bodies return. */
public final class A_2 {
    public static final A_2 a = new A_2();

    private A_2() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
