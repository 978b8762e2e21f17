/*
 * Callback that receives a clicked AppItem together with its list position.
 */
package unnamed;

public interface OnAppClickListener {
    public void onItemClick(AppItem item, int position);
}
