package com.belnoRen.appstorefree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;
import com.belnoRen.appstorefree.application.ContextApplication;
import com.belnoRen.appstorefree.uitls.PackageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import store.StoreServer;
import unnamed.ApiConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the store server stand-in, reached through the proxy
 * setting that StoreServer.start() makes; resets the app's process-wide state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start();
    }

    /** An address where nothing listens, so a request to it fails as with no network. */
    public static final String MISSING = "http://localhost:1/missing.json?";
    private final Map<Field, Object> urls = new HashMap<>();

    @Before
    public void resetState() throws Exception {
        for (Field field : ApiConfig.class.getFields()) {
            if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers())) {
                urls.put(field, field.get(null));
            }
        }
        ApiConfig.installedApps.clear();
        ApiConfig.installedNames.clear();
        ApiConfig.installedVersionCodes.clear();
        DetailsApp.currentApp = null;
        DetailsApp.detailsLoaded = false;
        DetailsApp.useLocalPackage = false;
        MainActivity.isOpened = false;
        PackageReceiver.pendingFilePath = "";
    }

    /** Gives ApiConfig back the URLs that a test pointed at MISSING. */
    @After
    public void restoreUrls() throws Exception {
        for (Map.Entry<Field, Object> url : urls.entrySet()) {
            url.getKey().set(null, url.getValue());
        }
    }

    /** Lets the main looper and the clock run until the condition holds, or fails after a while. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The main screen's tab strip, once the screen has set up its tabs. */
    public static ViewGroup tabs(Activity main) throws Exception {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        waitFor(() -> strip.getChildCount() > 0);
        return strip;
    }

    /**
     * Scrolls a paged list to its end while the next page can't be had: the loading row goes
     * again. Then the page URL is given back and the list scrolled to its top, so that the next
     * scroll to the end asks for the page once more.
     */
    public static void failNextPage(RecyclerView list, Consumer<String> pageUrl, String url) throws Exception {
        int rows = list.getAdapter().getItemCount();
        pageUrl.accept(MISSING);
        // The failure is held back until the loading row is seen.
        RequestQueue queue = ContextApplication.getInstance().getRequestQueue();
        queue.stop();
        list.scrollToPosition(rows - 1);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        queue.start();
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        pageUrl.accept(url);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The activity that the given one started last, created as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    public static <F extends Fragment> F fragment(AppCompatActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree under root, itself included. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Installs a user app in Robolectric's package manager. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
