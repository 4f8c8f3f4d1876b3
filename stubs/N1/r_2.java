// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package N1;

import l9.i_2;
import java.util.HashSet;

/**
 * The queue of local write batches of one user: b is the database (j9.A_2), e the user id; c
 * decodes a stored batch, h removes one, f checks the queue after a change.
 */
public class r_2 {
    public final Object b;
    public final Object e;

    public r_2(Object database, String uid) {
        this.b = database;
        this.e = uid;
    }

    public i_2 c(int batchId, byte[] encoded) {
        return new i_2(batchId, new HashSet<>());
    }

    public void h(i_2 batch) {
    }

    public void f() {
    }
}
