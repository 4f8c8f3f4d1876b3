// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.compat;

/** Applies a transaction on an attached surface (API 34). */
public class AttachedSurfaceCompat {
    public static void applyTransaction(android.view.AttachedSurfaceControl control, android.view.SurfaceControl.Transaction transaction) {
        control.applyTransactionOnDraw(transaction);
    }
}
