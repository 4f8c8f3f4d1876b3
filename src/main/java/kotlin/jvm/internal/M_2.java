package kotlin.jvm.internal;

/** A shared mutable int captured by the app's lambdas (what Ref.IntRef is to Kotlin code). */
public final class M_2 {
    public int a;

    public M_2(int a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
