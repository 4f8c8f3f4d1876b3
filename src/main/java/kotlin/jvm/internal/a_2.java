package kotlin.jvm.internal;

/**
 * Function reference of the app's factories and bound calls: the referenced function's arity,
 * bound receiver, owner class, name, JVM signature and flags. Subclasses implement the call.
 */
public class a_2 {
    public final int arity;
    protected final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public a_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    /** A reference to the constructor of [owner] with JVM [signature]. */
    public a_2(Class owner, String signature) {
        this(0, null, owner, "<init>", signature, 0);
    }
}
