/*
 * Drives the search screen: its suggestion block and tag cloud loaded on start, queries typed into
 * the MaterialSearchView, a tag tap, a voice result, paged results, and the back presses that
 * close search, hide results and finally finish. Helpers find text anywhere in the view tree, wait
 * for the five tags that mark a loaded screen, and type a query by opening the toolbar search item
 * and firing the keyboard's search action. One step stops Volley's request queue so that a reply
 * for an older query lands after a newer search, and checks that it is dropped.
 */
package com.belnoRen.appstorefree;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.SearchActivity;
import com.belnoRen.appstorefree.application.ContextApplication;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends StoreTestBase {

    /**
     * Depth-first walk that returns true as soon as any TextView under root, root included, shows
     * exactly text; used where the message is found by wording rather than by view id.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static SearchActivity loadedSearch() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        TagGroup tags = (TagGroup) search.findViewById(R.id.tag_group_large);
        // Five tags is taken as the sign that the screen's start-up request has answered; the
        // suggested app row is read straight after.
        waitFor(() -> tags.getTags().length == 5);
        return search;
    }

    private static void type(SearchActivity search, String query) throws Exception {
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        // The search menu item exists only once the options menu is built, so it is waited for
        // before being invoked.
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        MaterialSearchView searchView = (MaterialSearchView) search.findViewById(R.id.search_view);
        assertTrue(searchView.isSearchOpen());
        // The search field is the first EditText found in the MaterialSearchView's tree.
        EditText field = find(searchView, EditText.class);
        field.setText(query);
        // Sends IME_ACTION_SEARCH as the keyboard's search key would, submitting the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void suggestionAndTypedQueryShowPagedResults() throws Exception {
        SearchActivity search = loadedSearch();
        assertEquals("Music Box", ((TextView) search.findViewById(R.id.txt_appname)).getText().toString());
        assertEquals("Bright Pixel", ((TextView) search.findViewById(R.id.txt_deverloper)).getText().toString());
        // The size text carries a leading separator, so the exact string includes it.
        assertEquals("| 14 MB", ((TextView) search.findViewById(R.id.txt_size)).getText().toString());
        search.findViewById(R.id.layout_appsuggets).performClick();
        // Tapping the suggestion opens DetailsApp and leaves the chosen app in the static
        // currentApp.
        assertEquals(DetailsApp.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("103", DetailsApp.currentApp.getAppId());

        type(search, "e");
        // Submitting hides the suggestion layout in favour of the result list.
        assertEquals(View.GONE, search.findViewById(R.id.layout_suggest).getVisibility());
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_result);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10 && results.getChildCount() > 0);
        // Scrolling to the last of the first ten rows asks for page two; 16 rows means six more
        // arrived.
        results.scrollToPosition(9);
        waitFor(() -> results.getAdapter().getItemCount() == 16);
        results.scrollToPosition(0);
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        View first = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Note Keeper", ((TextView) first.findViewById(R.id.txt_appname)).getText().toString());
        first.performClick();
        assertEquals("101", DetailsApp.currentApp.getAppId());
    }

    @Test
    public void tagsVoiceResultEmptyResultAndBack() throws Exception {
        SearchActivity search = loadedSearch();
        TagGroup tags = (TagGroup) search.findViewById(R.id.tag_group_large);
        assertEquals(Arrays.asList("music", "racing", "puzzle", "photo", "tools"), Arrays.asList(tags.getTags()));
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_result);
        // Tag index 2 is puzzle, whose search returns a single result.
        tags.getChildAt(2).performClick();
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, results.getVisibility());

        // With results shown and the search view closed, one back press hides the results and
        // brings back the suggestions without leaving the screen.
        search.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_suggest).getVisibility());

        tags.getChildAt(1).performClick();
        // The racing tag yields no hits; the empty message is looked up by its wording.
        waitFor(() -> shows(search.getWindow().getDecorView(), "Not found result"));

        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("music")));
        Intent recognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The shadow delivers the recognizer's result list for request code 9999 as if speech
        // recognition had answered, and the recognized word fills the search field.
        search.startActivityForResult(recognize, 9999);
        shadowOf(search).receiveResult(recognize, Activity.RESULT_OK, voice);
        MaterialSearchView searchView = (MaterialSearchView) search.findViewById(R.id.search_view);
        assertEquals("music", find(searchView, EditText.class).getText().toString());

        type(search, "e");
        waitFor(() -> results.getAdapter().getItemCount() == 10 && results.getChildCount() > 0);
        // The second page of "e", answered after the search for "music" started, is dropped.
        RequestQueue queue = ContextApplication.getInstance().getRequestQueue();
        // With the queue stopped, the page-two request stays pending; 11 rows are the ten results
        // plus the loading row.
        queue.stop();
        results.scrollToPosition(9);
        waitFor(() -> results.getAdapter().getItemCount() == 11);
        type(search, "music");
        // Restarting lets both the held page of "e" and the new "music" search answer; only the
        // single music result may remain.
        queue.start();
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getVisibility() == View.VISIBLE);
        ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        // Back with search open closes the search view and keeps results; the next back hides
        // results; only the third back finishes the activity.
        search.onBackPressed();
        assertFalse(searchView.isSearchOpen());
        assertEquals(View.VISIBLE, results.getVisibility());
        search.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
