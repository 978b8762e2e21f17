/*
 * Keeps one shared instance that stores the application context, a BaseUrlResolver and an
 * AppStore, each read and written through static methods. Nothing is stored until init or a setter
 * runs, so the getters return null before then. A setter overwrites any earlier value.
 */
package unnamed;

import android.content.Context;

/**
 * Process-wide holder for the application context, settings and store, reached only through
 * static accessors.
 */
public class AppContextHolder {
    private Context appContext;
    private BaseUrlResolver settings;
    private AppStore store;

    // Lazily initialised singleton instance
    static class Holder {
        /**
         * The nested class is initialised by the JVM only when getInstance first touches it, which
         * creates the single instance exactly once.
         */
        private static AppContextHolder instance = new AppContextHolder();

        private Holder() {}
    }

    private static AppContextHolder getInstance() {
        return Holder.instance;
    }

    public static void init(Context context) {
        // Only the first call binds a context; later calls keep the one already stored.
        if (getAppContext() == null) getInstance().bindAppContext(context);
    }

    public static Context getAppContext() {
        return getInstance().appContext;
    }

    private void bindAppContext(Context context) {
        // Holding the application context rather than the one passed in keeps an Activity from
        // being retained for the life of the process.
        this.appContext = context.getApplicationContext();
    }

    public static void setSettings(BaseUrlResolver settings) {
        getInstance().settings = settings;
    }

    public static BaseUrlResolver getSettings() {
        return getInstance().settings;
    }

    public static void setStore(AppStore store) {
        getInstance().store = store;
    }

    public static AppStore getStore() {
        return getInstance().store;
    }
}
