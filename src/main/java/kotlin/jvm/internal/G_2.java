package kotlin.jvm.internal;

/** Property reference with one receiver, handed on to kotlin.jvm.internal.PropertyReference1Impl. */
public class G_2 extends PropertyReference1Impl {
    public G_2(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
