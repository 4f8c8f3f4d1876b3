/*
 * Single-method callback that receives one int index.
 */
package app.ui.adapters;

public interface IndexCallback {
    void onSelected(int i);
}
