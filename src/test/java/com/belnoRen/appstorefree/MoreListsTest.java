/*
 * Exercises the app's longer list screens (a category's apps, the top free apps and a developer's
 * apps) by starting each activity under Robolectric, waiting on the main looper until its
 * RecyclerView fills, then reading rows through small lookup helpers. Each screen takes its source
 * from a static URL field (categoryUrl, contentUrl, baseUrl), which a test assigns before start()
 * or which a category click sets. Paging is driven by scrolling toward the last row and waiting
 * for the adapter count to grow. failNextPage from the base class points the URL at an unreachable
 * address for one page, then gives it back.
 */
package com.belnoRen.appstorefree;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnoRen.appstorefree.activity.MainActivity;
import com.belnoRen.appstorefree.activity.MoreAppDeveloperActivity;
import com.belnoRen.appstorefree.activity.MoreCategoriesActivity;
import com.belnoRen.appstorefree.activity.MoreContentActivity;

import org.junit.Test;

import unnamed.ApiConfig;
import unnamed.CategoriesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoreListsTest extends StoreTestBase {

    /**
     * Waits until the adapter exists, holds at least expected items and has laid out at least one
     * child, so that text() can find a bound holder; expected is a floor, not an exact count.
     */
    private static RecyclerView listOf(Activity activity, int id, int expected) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= expected && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads a TextView in the row bound at position; the row must be laid out, since
     * findViewHolderForAdapterPosition returns null for rows not on screen and the chained call
     * would then throw.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesTabOpensTheCategoryList() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Child 3 of the tab strip is Categories, in the tab order checked by
        // StartAndMainScreenTest.
        tabs(main).getChildAt(3).performClick();
        View view = fragment(main, CategoriesFragment.class).getView();
        RecyclerView games = (RecyclerView) view.findViewById(R.id.recycler_game);
        RecyclerView apps = (RecyclerView) view.findViewById(R.id.recycler_app);
        // Exactly two rows in each list, so position 1 of the games list is laid out before it is
        // read.
        waitFor(() -> apps.getAdapter() != null && apps.getChildCount() == 2 && games.getChildCount() == 2);
        assertEquals("Racing", text(games, 1, R.id.txt_title));
        assertEquals("Tools", text(apps, 0, R.id.txt_title));

        // Clicking the first app category sets MoreCategoriesActivity.categoryUrl from that
        // category and starts the activity; follow() then builds it from the recorded intent.
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cate).performClick();
        assertEquals(ApiConfig.CATEGORY_VIEW_URL + "c1.json", MoreCategoriesActivity.categoryUrl);
        Activity category = follow(main);
        assertEquals("Tools", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        // listOf only waits for at least 7 rows; the next line pins the count to exactly 7.
        RecyclerView list = listOf(category, R.id.recycler_more, 7);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Note Keeper", text(list, 0, R.id.txt_appname));
    }

    @Test
    public void moreContentPagesThroughTheFreeApps() throws Exception {
        // The URL is a static field, so it is set before the activity is built.
        MoreContentActivity.contentUrl = ApiConfig.TOP_FREE_APPS_URL + ApiConfig.PARAM_LANGUAGE + "=en";
        MoreContentActivity more = start(MoreContentActivity.class);
        // The first page holds ten, one of which has a trademark symbol in its title.
        RecyclerView list = listOf(more, R.id.recycler_more, 9);
        assertEquals("Map Walker", text(list, 0, R.id.txt_appname));
        assertEquals("Oak Games", text(list, 0, R.id.txt_deverloper));
        assertEquals("38 MB", text(list, 0, R.id.txt_size));
        assertEquals(2f, ((RatingBar) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar)).getRating(), 0f);
        // Scrolling to row 8 of the first page makes the list ask for the next one; the count
        // reaching 13 shows that page was appended.
        list.scrollToPosition(8);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // Row 12 may not be laid out straight after the scroll, so its holder is waited for before
        // it is read.
        waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
        assertTrue(text(list, 12, R.id.txt_appname).length() > 0);
    }

    @Test
    public void moreContentHidesItsSpinnerOnAFailedFirstPageAndPagesOnAfterAFailedLaterOne() throws Exception {
        // With MISSING the first page request fails; the test checks only that the load_pro
        // progress view ends GONE.
        MoreContentActivity.contentUrl = MISSING;
        MoreContentActivity failed = start(MoreContentActivity.class);
        waitFor(() -> failed.findViewById(R.id.load_pro).getVisibility() == View.GONE);

        String freeApps = ApiConfig.TOP_FREE_APPS_URL + ApiConfig.PARAM_LANGUAGE + "=en";
        MoreContentActivity.contentUrl = freeApps;
        RecyclerView list = listOf(start(MoreContentActivity.class), R.id.recycler_more, 9);
        // One later page fails and freeApps is then restored, leaving the list at its top; the
        // following scroll to row 8 must ask again and reach 13 rows.
        failNextPage(list, url -> MoreContentActivity.contentUrl = url, freeApps);
        list.scrollToPosition(8);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void categoryListPagesOnAfterAFailedPage() throws Exception {
        // Same recovery check for the category list, whose page URL lives in categoryUrl.
        String apps = ApiConfig.baseUrl + "app/index.json";
        MoreCategoriesActivity.categoryUrl = apps;
        RecyclerView list = listOf(start(MoreCategoriesActivity.class), R.id.recycler_more, 9);
        failNextPage(list, url -> MoreCategoriesActivity.categoryUrl = url, apps);
        list.scrollToPosition(8);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void moreFromTheDeveloperListsTheDevelopersApps() throws Exception {
        MoreAppDeveloperActivity.baseUrl = ApiConfig.DEVELOPER_VIEW_URL + "d3.json?" + ApiConfig.PARAM_LANGUAGE + "=en";
        MoreAppDeveloperActivity more = start(MoreAppDeveloperActivity.class);
        // Ten on the first page, one with a trademark symbol; the second page adds one more.
        RecyclerView list = listOf(more, R.id.recycler_more, 9);
        assertEquals("Photo Frame", text(list, 0, R.id.txt_appname));
        assertEquals("Oak Games", text(list, 0, R.id.txt_deverloper));
        // Each pass scrolls to the current last row and must again end at 10 rows, so asking
        // beyond the last page adds nothing.
        for (int page = 0; page < 3; page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
        }
        // Row 9 may still be the loading row of the empty page after the last one.
        waitFor(() -> list.findViewHolderForAdapterPosition(9) != null
                && list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.txt_appname) != null);
        assertEquals("Night Racer", text(list, 9, R.id.txt_appname));
        assertEquals(View.GONE, more.findViewById(R.id.publisherAdView).getVisibility());
    }
}
