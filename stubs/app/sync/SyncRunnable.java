// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.sync;

/** The no-op step a surface sync group runs when the surface is ready. */
public class SyncRunnable implements Runnable {
    public final int kind;

    public SyncRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
