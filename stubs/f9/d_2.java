// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package f9;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Gives the auth token for requests; d counts token changes, x0 asks again. */
public class d_2 {
    public int d;

    public Task<Object> x0() {
        return Tasks.forResult(null);
    }
}
