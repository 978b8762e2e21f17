/*
 * Receives a new width and height, and a boolean toggle state.
 */
package unnamed;

public interface LayoutCallback {
    void onResize(int width, int height);
    void onToggle(boolean globalState);
}
