// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package j9;

import android.database.sqlite.SQLiteDatabase;
import g9.z_2;

/** The local cache database. */
public class A_2 {
    public final SQLiteDatabase db;

    public A_2(SQLiteDatabase db) {
        this.db = db;
    }

    /** A statement for sql. */
    public z_2 g(String sql) {
        return new z_2(db, sql);
    }
}
