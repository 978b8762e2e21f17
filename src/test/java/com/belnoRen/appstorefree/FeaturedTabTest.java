/*
 * Tests the Featured tab reached the way a user reaches it. loadedMainScreen starts the launcher
 * activity from the package's launch intent and follows it to MainActivity. It then waits until
 * the top-grossing apps grid has an adapter. The tests check that the banner slider holds three
 * distinct slides and opens the shown one in DetailsApp. They check that a failed editor-picks
 * request still lets the later grids fill. They check that every grid holds nine items, with
 * install labels, and that items and "more" links start DetailsApp or MoreContentActivity.
 */
package com.belnoRen.appstorefree;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;
import com.belnoRen.appstorefree.activity.MoreContentActivity;
import com.belnoRen.appstorefree.activity.SplashScreen;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import unnamed.ApiConfig;
import unnamed.AppItem;
import unnamed.FeaturedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeaturedTabTest extends StoreTestBase {

    /** The first main screen that the launcher opens, once its Featured tab has loaded. */
    private MainActivity loadedMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent leads to SplashScreen, and follow walks on to the main screen.
        MainActivity main = (MainActivity) follow(Robolectric.buildActivity(SplashScreen.class, launch).setup().get());
        tabs(main);
        GridView last = (GridView) main.findViewById(R.id.grid_grossing_app);
        // The wait is on the top-grossing apps grid, which is taken as the last grid to fill.
        waitFor(() -> last.getAdapter() != null);
        return main;
    }

    @Test
    public void sliderHoldsOneSlidePerBannerAndOpensItsItem() throws Exception {
        MainActivity main = loadedMainScreen();
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        Set<String> slides = new HashSet<>();
        // Six moves through the slider collect only three distinct ids, so it cycles through three
        // banners, each shown twice.
        for (int i = 0; i < 6; i++) {
            slides.add(slider.getCurrentSlider().getBundle().getString("extra"));
            slider.moveNextPosition(false);
        }
        assertEquals(3, slides.size());
        assertTrue(slides.contains("116"));

        String shown = slider.getCurrentSlider().getBundle().getString("extra");
        slider.getCurrentSlider().getView().performClick();
        assertEquals(DetailsApp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(shown, DetailsApp.currentApp.getAppId());
        // A banner's item is expected to be marked as already loaded and to read INSTALL, with its
        // apk path named after the app id, for example ending in "/116.apk".
        assertTrue(DetailsApp.detailsLoaded);
        assertEquals("INSTALL", DetailsApp.currentApp.getActionLabel());
        assertTrue(DetailsApp.currentApp.getPath().endsWith("/" + shown + ".apk"));
    }

    @Test
    public void failedEditorPicksStillShowTheLaterSections() throws Exception {
        // The editor picks fail to load. The spinner is still expected to hide and the content to
        // show, with only that grid left without an adapter.
        ApiConfig.EDITOR_PICKS_URL = MISSING;
        MainActivity main = loadedMainScreen();
        View featured = fragment(main, FeaturedFragment.class).getView();
        assertEquals(View.GONE, featured.findViewById(R.id.load_pro).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.content_featured).getVisibility());
        assertNull(((GridView) featured.findViewById(R.id.grid_editor_picks)).getAdapter());
        assertEquals(9, ((GridView) featured.findViewById(R.id.grid_gamefree)).getAdapter().getCount());
    }

    @Test
    public void sevenGridsFillInChainAndOpenDetailsOrMore() throws Exception {
        install("com.example.musicbox", 12);
        install("com.example.filepilot", 16);
        MainActivity main = loadedMainScreen();
        int[] grids = {R.id.grid_editor_picks, R.id.grid_gamefree, R.id.grid_appfree, R.id.grid_ever_game,
                R.id.grid_ever_app, R.id.grid_grossing_game, R.id.grid_grossing_app};
        for (int grid : grids) {
            // Each of the seven grids holds nine items.
            assertEquals(9, ((GridView) main.findViewById(grid)).getAdapter().getCount());
        }
        assertEquals(View.GONE, main.findViewById(R.id.banner_edit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.banner_game).getVisibility());
        GridView picks = (GridView) main.findViewById(R.id.grid_editor_picks);
        AppItem musicBox = (AppItem) picks.getAdapter().getItem(0);
        assertEquals("Music Box", musicBox.getAppName());
        // Music Box is installed at version 12 and is expected to read UPDATE. Its apk path uses
        // the package name, unlike the id-based path of a banner.
        assertEquals("UPDATE", musicBox.getActionLabel());
        assertTrue(musicBox.getPath().endsWith("/com.example.musicbox.apk"));
        assertEquals("OPEN", ((AppItem) picks.getAdapter().getItem(1)).getActionLabel());

        // The click on position 1 hands that exact adapter item to DetailsApp.
        picks.performItemClick(null, 1, 1);
        assertEquals(DetailsApp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSame(picks.getAdapter().getItem(1), DetailsApp.currentApp);

        main.findViewById(R.id.more_apps).performClick();
        assertEquals(MoreContentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The "more" links set MoreContentActivity.contentUrl to the list URL with language=en
        // appended, first for apps and then for games.
        assertEquals(ApiConfig.TOP_FREE_APPS_URL + "language=en", MoreContentActivity.contentUrl);
        main.findViewById(R.id.more_games).performClick();
        assertEquals(ApiConfig.TOP_FREE_GAMES_URL + "language=en", MoreContentActivity.contentUrl);
    }
}
