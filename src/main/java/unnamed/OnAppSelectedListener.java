/*
 * Callback that receives one chosen AppItem, with no position attached.
 */
package unnamed;

public interface OnAppSelectedListener {
    public void onAppSelected(AppItem item);
}
