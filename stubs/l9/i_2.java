// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package l9;

import java.util.HashSet;

/** A batch of local writes not yet accepted by the server. */
public class i_2 {
    public final int batchId;
    public final HashSet<Object> keys;

    public i_2(int batchId, HashSet<Object> keys) {
        this.batchId = batchId;
        this.keys = keys;
    }

    /** The keys of the documents the batch writes. */
    public HashSet<Object> b() {
        return keys;
    }
}
