package kotlin.jvm.internal;

/** A shared mutable reference captured by the app's lambdas (what Ref.ObjectRef is to Kotlin code). */
public final class O_2 {
    public Object a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
