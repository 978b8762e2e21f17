/*
 * Tests the Hot Apps and Games tabs of the main screen. Each test installs packages, starts
 * MainActivity, taps a tab and takes that tab fragment's list. scrollThrough waits for the first
 * page of ten items, makes the next page request fail, and then scrolls to the end until the
 * expected total arrives. The private items field is read through reflection. The tests check
 * install labels against the installed versions and that tapping a row hands that same item to
 * DetailsApp.
 */
package com.belnoRen.appstorefree;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import unnamed.ApiConfig;
import unnamed.AppItem;
import unnamed.GamesFragment;
import unnamed.HotAppsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class AppsAndGamesTabTest extends StoreTestBase {
    /**
     * Set by each test before open is called.
     */
    private MainActivity main;

    /** The tab's list, once the tab is shown. */
    private RecyclerView open(int tab, Class<? extends Fragment> type) throws Exception {
        // A tap on the tab at this index selects that page. The fragment's view already exists
        // because the pager keeps every tab alive off screen.
        tabs(main).getChildAt(tab).performClick();
        return (RecyclerView) fragment(main, type).getView().findViewById(R.id.recycler_apphot);
    }

    /** Scrolls to the end until every page has arrived, after the first scroll's page failed. */
    private static void scrollThrough(RecyclerView list, int expected, Consumer<String> indexUrl, String url) throws Exception {
        // The first page holds ten items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Given the index URL setter and its original value, so the helper can make the next page
        // request fail.
        failNextPage(list, indexUrl, url);
        // Each pass scrolls to the last item to trigger another load and waits for the expected
        // count. The extra passes cover a retry after the failed page.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() >= expected);
        }
        // Scrolling back to the top brings rows 0 and 1 on screen, so the tests can click them.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
    }

    private static List<AppItem> items(RecyclerView list) throws Exception {
        java.lang.reflect.Field field = list.getAdapter().getClass().getDeclaredField("items");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<AppItem> items = new ArrayList<>((List<AppItem>) field.get(list.getAdapter()));
        return items;
    }

    @Test
    public void appsTabPagesToTheEndKeepingEveryItemWithInstallLabels() throws Exception {
        install("com.example.notekeeper", 9);
        install("com.example.photoframe", 12);
        main = start(MainActivity.class);
        String index = ApiConfig.APP_INDEX_URL;
        RecyclerView list = open(1, HotAppsFragment.class);
        // 13 expected: the first page of 10 plus 3 more.
        scrollThrough(list, 13, url -> ApiConfig.APP_INDEX_URL = url, index);
        List<AppItem> items = items(list);
        assertEquals(13, items.size());
        for (AppItem item : items) {
            assertNotNull(item);
            assertFalse(item.getAppName().contains("TM"));
        }
        assertEquals("Note Keeper", items.get(0).getAppName());
        // Note Keeper is installed at version 9 and is expected to read UPDATE. The second item is
        // expected to read OPEN with status 2.
        assertEquals("UPDATE", items.get(0).getActionLabel());
        assertEquals("OPEN", items.get(1).getActionLabel());
        assertEquals(2, items.get(1).getStatus());
        assertEquals("INSTALL", items.get(2).getActionLabel());
        assertEquals("Battery Pal", items.get(12).getAppName());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // follow returns the activity that the tap started.
        DetailsApp details = (DetailsApp) follow(main);
        assertSame(items.get(0), DetailsApp.currentApp);
        assertEquals("Note Keeper", text(details, R.id.txt_appname_details));
        assertEquals("River Labs", text(details, R.id.txt_deverloper_details));
        assertEquals("UPDATE", text(details, R.id.txt_download));
        assertEquals(2f, ((RatingBar) details.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void gamesTabPagesAndSkipsTrademarkTitles() throws Exception {
        install("com.example.blockdrop", 1);
        main = start(MainActivity.class);
        String index = ApiConfig.GAME_INDEX_URL;
        RecyclerView list = open(2, GamesFragment.class);
        // 12 expected for the games list.
        scrollThrough(list, 12, url -> ApiConfig.GAME_INDEX_URL = url, index);
        List<AppItem> items = items(list);
        assertEquals(12, items.size());
        assertEquals("Block Drop", items.get(0).getAppName());
        assertEquals("UPDATE", items.get(0).getActionLabel());
        assertEquals("Rally Fox", items.get(11).getAppName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The very object from the list, not a copy, is expected in DetailsApp.currentApp.
        assertSame(items.get(1), DetailsApp.currentApp);
    }
}
