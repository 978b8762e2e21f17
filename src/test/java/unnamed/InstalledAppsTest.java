/*
 * Checks how the store treats apps already on the device. AppLauncher.checkInstalled compares an
 * item's version code with the installed one for the same package: a higher store version opens
 * DetailsApp with that item, while an equal one shows a toast and starts nothing. The installed
 * tab of MainActivity lists packages from Robolectric's package manager with a "versionName
 * (versionCode)" label, and the second entry of a row's menu starts an ACTION_DELETE intent for
 * that package.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.StoreTestBase;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class InstalledAppsTest extends StoreTestBase {

    /**
     * Builds an item for the same package that install() puts on the device, varying only the
     * version code.
     */
    private static AppItem item(int versionCode) {
        AppItem item = new AppItem();
        item.setAppId("101");
        item.setPackageName("com.example.notekeeper");
        item.setVersionCode(versionCode);
        return item;
    }

    @Test
    public void checkInstalledComparesWithTheInstalledVersion() throws Exception {
        install("com.example.notekeeper", 9);
        // A bare Activity serves as AppLauncher's context; what it starts is read from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store's version 11 is an update for the installed 9: its details open.
        AppItem update = item(11);
        new AppLauncher(activity).checkInstalled(update);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DetailsApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(update, DetailsApp.currentApp);

        // Equal versions, 9 and 9: the test waits for the toast text and finds no started
        // activity.
        new AppLauncher(activity).checkInstalled(item(9));
        waitFor(() -> "Da cai dat".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installedTabListsUserAppsAndAsksToUninstall() throws Exception {
        install("com.example.notekeeper", 9);
        install("com.example.photoframe", 12);
        // A label with styling is listed like a plain one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.photoframe").applicationInfo.nonLocalizedLabel = new SpannableString("Photo Frame");
        MainActivity main = start(MainActivity.class);
        tabs(main).getChildAt(4).performClick();
        RecyclerView list = (RecyclerView) fragment(main, MainActivity.InstalledAppsFragment.class).getView().findViewById(R.id.recycler_apphot);
        // Waits until every row is laid out, so that the loop below can find both apps among the
        // children.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        View row = null;
        View styled = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txt_appname);
            if (name.getText().toString().equals("com.example.notekeeper")) {
                row = list.getChildAt(i);
            } else if (name.getText().toString().equals("Photo Frame")) {
                styled = list.getChildAt(i);
            }
        }
        // The version column shows versionName then versionCode in parentheses; install() names
        // version 12 "v12".
        assertEquals("v12 (12)", ((TextView) styled.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("v9 (9)", ((TextView) row.findViewById(R.id.txt_version)).getText().toString());

        row.findViewById(R.id.img_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 1 of the popup list is the uninstall choice; it starts a delete intent with a
        // package: URI.
        find(popup.getContentView(), ListView.class).performItemClick(null, 1, 1);
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notekeeper", uninstall.getData().toString());
    }
}
