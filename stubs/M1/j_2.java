// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package M1;

/** Supplies a value when asked. */
public interface j_2 {
    Object get();
}
