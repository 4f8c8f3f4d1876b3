// Stand-in for a Cloud Firestore internal (obfuscated name), which the registry does not serve.
package g9;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A statement on the local cache database (bind args with g, run with F); as the local documents
 * view it also takes batch ids to forget (B) and answers documents for keys (o), kept in a_5.
 */
public class z_2 {
    public final SQLiteDatabase db;
    public final String sql;
    private Object[] args = new Object[0];
    public Object a_5;

    public z_2(SQLiteDatabase db, String sql) {
        this.db = db;
        this.sql = sql;
    }

    public void g(Object[] bindArgs) {
        this.args = bindArgs;
    }

    public Cursor F() {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        return db.rawQuery(sql, strings);
    }

    /** Drops what is kept for value (a batch id, or the documents of a key set). */
    public void B(Object value) {
    }

    /** The documents kept for keys; the stand-in keeps none. */
    public Object o(Object keys) {
        return new java.util.HashMap<Object, Object>();
    }
}
