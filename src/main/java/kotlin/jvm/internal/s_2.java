package kotlin.jvm.internal;

/**
 * Function reference without a receiver: the referenced function's arity, owner class, name, JVM
 * signature and flags. Subclasses implement the call.
 */
public class s_2 {
    public final int arity;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public s_2(int arity, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
