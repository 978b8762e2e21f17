import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.StoreTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreServer;
import unnamed.AppItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app under Robolectric, its host here (mvn -q test -Dtest=StartApp).
 * It starts the store server stand-in, which points the HTTP proxy setting at itself, creates the
 * launcher activity that the manifest names, follows the activity it starts to the main screen,
 * and prints what that screen shows once its tabs are set up and the Featured tab has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer.start();
        // -Dinstalled=package:versionCode,... installs user apps first, as a phone would have them.
        for (String app : System.getProperty("installed", "").split(",")) {
            if (app.contains(":")) {
                StoreTestBase.install(app.split(":")[0], Integer.parseInt(app.split(":")[1]));
            }
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The main screen sets up its tabs once it has read the installed apps.
        ViewGroup tabs = StoreTestBase.tabs(activity);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
        }
        System.out.println(titles);

        GridView lastGrid = (GridView) activity.findViewById(R.id.grid_grossing_app);
        StoreTestBase.waitFor(() -> lastGrid.getAdapter() != null);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_featured);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && !(child instanceof GridView) && ((ViewGroup) child).getChildAt(0) instanceof TextView) {
                child = ((ViewGroup) child).getChildAt(0);
            }
            if (child instanceof TextView) {
                System.out.println(((TextView) child).getText());
            } else if (child instanceof GridView && ((GridView) child).getAdapter() != null) {
                GridView grid = (GridView) child;
                for (int k = 0; k < grid.getAdapter().getCount(); k++) {
                    AppItem item = (AppItem) grid.getAdapter().getItem(k);
                    System.out.println("  " + item.getAppName() + " | " + item.getDeveloperName() + " | " + item.getFileSize() + " | " + item.getActionLabel());
                }
            }
        }
    }
}
