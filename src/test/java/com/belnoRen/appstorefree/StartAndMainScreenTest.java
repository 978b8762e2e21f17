/*
 * Covers launch and the main screen. The launcher intent resolves to SplashScreen, which forwards
 * to MainActivity, or to DetailsApp when the intent carries the notification flag or a push
 * payload that includes file_size. routeOf builds a splash with given extras, checks that it is
 * finishing and returns the class it started. The main-screen tests install packages into
 * Robolectric's package manager first, so that ApiConfig's installed lists fill. They then check
 * the five tabs and the search menu item, and that tapping tabs 1 to 3 loads each fragment's list.
 */
package com.belnoRen.appstorefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;
import com.belnoRen.appstorefree.activity.SearchActivity;
import com.belnoRen.appstorefree.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.AppContextHolder;
import unnamed.CategoriesFragment;
import unnamed.GamesFragment;
import unnamed.HotAppsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndMainScreenTest extends StoreTestBase {

    /**
     * Explicit intent to SplashScreen; null extras gives a plain launch.
     */
    private static Intent splashIntent(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Every checked route ends the splash: it must be finishing once it has started its next
     * activity.
     */
    private static String routeOf(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherStartsThroughSplashToMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // The application has set up the store and settings holders before any activity runs.
        assertNotNull(AppContextHolder.getStore());
        assertNotNull(AppContextHolder.getSettings());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        // isOpened is reset before each test, so true here means the main screen set it.
        assertTrue(MainActivity.isOpened);
    }

    @Test
    public void splashRoutesNotificationAndPushPayloadToDetails() {
        Bundle notification = new Bundle();
        // The notification flag alone is enough to route to details.
        notification.putBoolean(ApiConfig.EXTRA_FROM_NOTIFICATION, true);
        assertEquals(DetailsApp.class.getName(), routeOf(splashIntent(notification)));

        Bundle push = new Bundle();
        String[][] data = {{"id", "101"}, {"title", "Note Keeper"}, {"package", "com.example.notekeeper"},
                {"message", "New version"}, {"version_code", "11"}, {"developer_name", "River Labs"},
                {"developer_id", "d2"}, {"link_icon", "http://api.store.example/v1/image/icon-101.png"},
                {"rate", "2"}, {"file_size", "8 MB"}};
        for (String[] pair : data) {
            push.putString(pair[0], pair[1]);
        }
        // Both flags start true so that the push route can be seen to reset them to false.
        DetailsApp.useLocalPackage = true;
        DetailsApp.detailsLoaded = true;
        assertEquals(DetailsApp.class.getName(), routeOf(splashIntent(push)));
        assertEquals("101", DetailsApp.currentApp.getAppId());
        assertEquals("Note Keeper", DetailsApp.currentApp.getAppName());
        assertEquals("River Labs", DetailsApp.currentApp.getDeveloperName());
        assertEquals("d2", DetailsApp.currentApp.getDeveloperId());
        assertEquals(11, DetailsApp.currentApp.getVersionCode());
        // rate and version_code arrive as strings and read back as ints.
        assertEquals(2, DetailsApp.currentApp.getRate());
        assertEquals("8 MB", DetailsApp.currentApp.getFileSize());
        assertEquals("INSTALL", DetailsApp.currentApp.getActionLabel());
        assertFalse(DetailsApp.useLocalPackage);
        assertFalse(DetailsApp.detailsLoaded);

        // Dropping only file_size sends the splash to the main screen, as does an intent with no
        // extras.
        push.remove("file_size");
        assertEquals(MainActivity.class.getName(), routeOf(splashIntent(push)));
        assertEquals(MainActivity.class.getName(), routeOf(splashIntent(null)));
    }

    @Test
    public void mainScreenShowsTabsFillsInstalledListsAndOpensSearch() throws Exception {
        // Installed before the screen starts, so ApiConfig's installed lists hold these packages
        // after setup.
        install("com.example.notekeeper", 9);
        install("com.example.roadrush", 30);
        MainActivity main = start(MainActivity.class);
        ViewGroup strip = tabs(main);
        assertTrue(ApiConfig.installedNames.contains("com.example.roadrush"));
        String[] titles = {"Featured", "Apps", "Games", "Categories", "My apps"};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        // installedNames and installedVersionCodes are parallel lists: a name's index gives its
        // version code, and installedApps has the same length.
        int index = ApiConfig.installedNames.indexOf("com.example.notekeeper");
        assertEquals(9, (int) ApiConfig.installedVersionCodes.get(index));
        assertEquals(ApiConfig.installedNames.size(), ApiConfig.installedApps.size());

        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingATabLoadsIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        ViewGroup strip = tabs(main);
        // Index 1 is Apps (HotAppsFragment), 2 Games, 3 Categories; each wait ends when that tab's
        // list has an adapter.
        strip.getChildAt(1).performClick();
        RecyclerView apps = (RecyclerView) fragment(main, HotAppsFragment.class).getView().findViewById(R.id.recycler_apphot);
        waitFor(() -> apps.getAdapter() != null);
        strip.getChildAt(2).performClick();
        RecyclerView games = (RecyclerView) fragment(main, GamesFragment.class).getView().findViewById(R.id.recycler_apphot);
        waitFor(() -> games.getAdapter() != null);
        strip.getChildAt(3).performClick();
        RecyclerView categories = (RecyclerView) fragment(main, CategoriesFragment.class).getView().findViewById(R.id.recycler_app);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
    }
}
