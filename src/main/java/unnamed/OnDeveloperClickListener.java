package unnamed;

/**
 * Told when one of the developer's other apps is tapped; the app is already in DetailsApp.currentApp.
 */
public interface OnDeveloperClickListener {
    public void onDeveloperClick();
}
