// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package j9;

import java.util.HashMap;
import java.util.HashSet;

/** The cache of remote documents: answers the documents kept for a key set. */
public class q_2 {
    private final HashMap<Object, Object> documents = new HashMap<>();

    public Object k(HashSet<Object> keys) {
        HashMap<Object, Object> found = new HashMap<>();
        for (Object key : keys) {
            if (documents.containsKey(key)) found.put(key, documents.get(key));
        }
        return found;
    }
}
