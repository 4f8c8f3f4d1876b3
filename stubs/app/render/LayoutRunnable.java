// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.render;

/** Lays out the player view inside a surface sync. */
public class LayoutRunnable implements Runnable {
    private final Runnable layout;

    public LayoutRunnable(Runnable layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.run();
    }
}
