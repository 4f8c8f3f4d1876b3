// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package j9;

import N1.r_2;
import g9.z_2;

/** The local store: c the write queue, d the query cache, f the local documents view. */
public class g_2 {
    public final r_2 c;
    public final z_2 d;
    public final z_2 f;

    public g_2(r_2 mutationQueue, z_2 queryCache, z_2 localDocuments) {
        this.c = mutationQueue;
        this.d = queryCache;
        this.f = localDocuments;
    }
}
