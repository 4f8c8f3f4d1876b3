// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package C8;

/** An auth token result; a is the token. */
public class s_2 {
    public final Object a;

    public s_2(Object token) {
        this.a = token;
    }
}
