/*
 * Tests DetailsApp, which reads the app to show from the static DetailsApp.currentApp. That field
 * must be set before each start. listItem builds the record a list would pass. loaded starts the
 * screen and waits until the developer's other apps have arrived, which marks the server record as
 * loaded. The tests cover, in order: the header first drawn from the item and then the full
 * record; the market, share, developer and back actions; lookup by package; a failed request; and
 * how stored download states and download callbacks set the action button. A final test covers the
 * screenshot slider.
 */
package com.belnoRen.appstorefree;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;
import com.belnoRen.appstorefree.activity.MoreAppDeveloperActivity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.ApiConfig;
import unnamed.AppContextHolder;
import unnamed.AppItem;
import unnamed.AppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsAppTest extends StoreTestBase {

    /** Map Walker as the lists hand it to DetailsApp. */
    private static AppItem listItem() {
        // Rate 2, status 4 and the INSTALL label are what the later assertions read back.
        AppItem item = new AppItem();
        item.setAppId("111");
        item.setAppName("Map Walker");
        item.setPackageName("com.example.mapwalker");
        item.setVersionCode(14);
        item.setDeveloperId("d3");
        item.setDeveloperName("Oak Games");
        item.setLinkImage(ApiConfig.baseUrl + "image/icon-111.png");
        item.setRate(2);
        item.setFileSize("38 MB");
        item.setActionLabel("INSTALL");
        item.setStatus(4);
        return item;
    }

    private static DetailsApp loaded(AppItem item) throws Exception {
        DetailsApp.currentApp = item;
        DetailsApp details = start(DetailsApp.class);
        RecyclerView developerApps = (RecyclerView) details.findViewById(R.id.recylerview_developer);
        // More than one child in the developer list means the server response has been applied.
        waitFor(() -> developerApps.getAdapter() != null && developerApps.getChildCount() > 1);
        return details;
    }

    @Test
    public void detailsShowTheItemThenItsFullRecordScreenshotsAndDeveloperApps() throws Exception {
        DetailsApp.currentApp = listItem();
        DetailsApp details = start(DetailsApp.class);
        // Read right after start, before the server answers, so these values come from the item
        // itself; "(2)" is its rate.
        assertEquals("Map Walker", text(details, R.id.txt_appname_details));
        assertEquals("Oak Games", text(details, R.id.txt_deverloper_details));
        assertEquals("(2)", text(details, R.id.number_rate));
        assertEquals("INSTALL", text(details, R.id.txt_download));

        details = loaded(listItem());
        assertEquals(View.VISIBLE, details.findViewById(R.id.scroll_detail).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_download).getVisibility());
        // Version and category come only from the server record: version 1.4 with code 14 shows as
        // "1.4(14)".
        assertEquals("1.4(14)", text(details, R.id.txt_version));
        assertEquals("Tools", text(details, R.id.txt_category));
        assertEquals("38 MB", text(details, R.id.txt_size));
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.recylerview_screen)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) details.findViewById(R.id.recylerview_developer)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_more_developer).getVisibility());
        // The ad view is expected to stay hidden.
        assertEquals(View.GONE, details.findViewById(R.id.publisherAdView).getVisibility());
        ImageView icon = (ImageView) details.findViewById(R.id.img_icon_details);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void detailsActionsOpenMarketShareDeveloperAppsAndMainScreen() throws Exception {
        install("com.example.quickscan", 3);
        start(MainActivity.class);
        // The installed lists fill asynchronously, so the test waits for Quick Scan before opening
        // details. It is installed at version 3, which makes its developer-list entry expected to
        // read UPDATE.
        waitFor(() -> ApiConfig.installedNames.contains("com.example.quickscan"));
        DetailsApp details = loaded(listItem());
        details.findViewById(R.id.txt_download).performClick();
        Intent market = shadowOf(details).getNextStartedActivity();
        // With the INSTALL label, the button opens the market page for the package.
        assertEquals("market://details?id=com.example.mapwalker", market.getData().toString());

        shadowOf(details).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.example.mapwalker"));

        details.findViewById(R.id.layout_more_developer).performClick();
        assertEquals(MoreAppDeveloperActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The developer list URL is built from developer id d3 and language en.
        assertEquals(ApiConfig.DEVELOPER_VIEW_URL + "d3.json?language=en", MoreAppDeveloperActivity.baseUrl);

        RecyclerView developerApps = (RecyclerView) details.findViewById(R.id.recylerview_developer);
        // Position 1 of the developer's apps is Quick Scan.
        View second = developerApps.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) second.findViewById(R.id.txt_appname)).getText().toString();
        second.performClick();
        assertEquals("Quick Scan", title);
        assertEquals(title, DetailsApp.currentApp.getAppName());
        assertEquals("UPDATE", DetailsApp.currentApp.getActionLabel());
        // The tap recreates the screen for Quick Scan (rate 5); Map Walker's 2 stars are not restored.
        waitFor(details::isDestroyed);
        DetailsApp recreated = null;
        // Keeps the last resumed DetailsApp, which is the recreated screen.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            recreated = resumed instanceof DetailsApp ? (DetailsApp) resumed : recreated;
        }
        assertEquals("(5)", text(recreated, R.id.number_rate));
        assertEquals(5f, ((RatingBar) recreated.findViewById(R.id.ratingBar)).getRating(), 0f);

        // With isOpened cleared, back is expected to start MainActivity instead of only finishing,
        // and to leave isOpened true.
        MainActivity.isOpened = false;
        recreated.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.isOpened);
    }

    @Test
    public void detailsByPackageFillTheHeaderFromTheServer() throws Exception {
        AppItem installed = new AppItem();
        installed.setPackageName("com.example.turbolap");
        installed.setActionLabel("UPDATE");
        // With useLocalPackage set, only the package name is known. The name comes from the
        // server, and the given UPDATE label is kept.
        DetailsApp.useLocalPackage = true;
        DetailsApp details = loaded(installed);
        assertEquals("Turbo Lap", text(details, R.id.txt_appname_details));
        assertEquals("UPDATE", text(details, R.id.txt_download));
    }

    @Test
    public void failedDetailsRequestToastsCannotConnect() throws Exception {
        AppItem missing = listItem();
        // Id 999 has no record on the server, so the request fails and a toast is expected.
        missing.setAppId("999");
        DetailsApp.currentApp = missing;
        start(DetailsApp.class);
        waitFor(() -> "Cannot connect to Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadStateFromTheStoreSetsTheButton() throws Exception {
        AppStore store = AppContextHolder.getStore();
        // Expected labels by status index. Status 4 is never stored, which stands for no download
        // record and reads INSTALL.
        String[] labels = {"INSTALL", "RESUME", "INSTALL", "INSTALL", "INSTALL"};
        for (int status = 0; status <= 4; status++) {
            AppItem item = listItem();
            item.setAppId("state" + status);
            if (status < 4) {
                item.setStatus(status);
                store.insertDownload(item);
            }
            DetailsApp.currentApp = item;
            DetailsApp details = start(DetailsApp.class);
            assertEquals("status " + status, labels[status], text(details, R.id.txt_download));
            // 512 of 2048 bytes is 25 %. Only the running status 0 shows progress; every other
            // status keeps its label.
            details.onProgress(512, 2048);
            assertEquals(status == 0 ? "25 %" : labels[status], text(details, R.id.txt_download));
        }
        // A finished download whose apk is present reads OPEN.
        File apk = new File(AppContextHolder.getSettings().getDownloadPath(), "com.example.mapwalker.apk");
        apk.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so either outcome is accepted.
        assertTrue(apk.createNewFile() || apk.exists());
        DetailsApp.currentApp = listItem();
        DetailsApp.currentApp.setAppId("state2");
        assertEquals("OPEN", text(start(DetailsApp.class), R.id.txt_download));
        // Deleted so that no later test sees the file.
        apk.delete();
    }

    @Test
    public void downloadCallbacksReportOnTheButton() throws Exception {
        AppItem item = listItem();
        item.setAppId("running");
        item.setStatus(0);
        AppContextHolder.getStore().insertDownload(item);
        DetailsApp.currentApp = item;
        DetailsApp details = start(DetailsApp.class);
        // The callbacks run in this order. The error label appears and currentPosition becomes 1;
        // complete sets 3; cancel sets 2 and reads OPEN; progress of 1 of 4 shows 25 %.
        details.onError("Failed");
        assertEquals("Failed", text(details, R.id.txt_download));
        assertEquals(1, ApiConfig.currentPosition);
        details.onComplete("/done.apk");
        assertEquals(3, ApiConfig.currentPosition);
        details.onCancel();
        assertEquals(2, ApiConfig.currentPosition);
        assertEquals("OPEN", text(details, R.id.txt_download));
        details.onProgress(1, 4);
        assertEquals("25 %", text(details, R.id.txt_download));
    }

    @Test
    public void tappedScreenshotOpensTheFullScreenSlider() throws Exception {
        DetailsApp details = loaded(listItem());
        RecyclerView screens = (RecyclerView) details.findViewById(R.id.recylerview_screen);
        // Waits for all three screenshots and for the second one's image, so the tap lands on a
        // laid-out view.
        waitFor(() -> screens.getChildCount() == 3 && ((ImageView) screens.getChildAt(1)).getDrawable() != null);
        View second = screens.getChildAt(1);
        // The tap goes to the centre of the second screenshot.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screens.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point form a single tap.
        screens.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slider = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("slideshow");
        TextView count = (TextView) slider.getView().findViewById(R.id.lbl_count);
        // The counter is one-based: position 1 reads "2 of 3", and jumping to position 2 without
        // animation reads "3 of 3".
        assertEquals("2 of 3", count.getText().toString());
        ((android.support.v4.view.ViewPager) slider.getView().findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertEquals("3 of 3", count.getText().toString());
        ImageView preview = (ImageView) slider.getView().findViewById(R.id.image_preview);
        assertNotNull(preview);
        waitFor(() -> preview.getDrawable() != null);
    }
}
