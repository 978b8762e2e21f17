/*
 * Runs the store's search screen. Before any query it shows a suggestion panel with one featured
 * app and a group of tags, both loaded from ITEM_SUGGEST_URL. A typed query or a tapped tag
 * replaces that panel with a paged list of results. searchApps starts a search by resetting
 * currentPage and the results list, parseResults turns each JSON page into AppItem rows added to
 * results, and loadMoreResults fetches later pages from the adapter's load-more callback. These
 * steps share query, currentPage, totalPages and results, and a response is dropped when results
 * is no longer the list it was started for.
 */
package com.belnoRen.appstorefree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.application.ContextApplication;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppItem;
import unnamed.ApiConfig;
import unnamed.BaseUrlResolver;
import unnamed.HotAppsAdapter;
import unnamed.OnLoadMoreListener;

public class SearchActivity extends AppCompatActivity {

    private MaterialSearchView searchView;
    private LinearLayout suggestLayout;
    private RecyclerView resultRecycler;
    private ProgressBar progressBar;
    private HotAppsAdapter resultAdapter;
    /**
     * A new list is created for each search, and the identity of this list is what marks a
     * response as current.
     */
    private ArrayList<AppItem> results;
    /**
     * Already URL-encoded, and reused for every later page of the same search.
     */
    private String query = "";
    /**
     * The featured app from the suggestion feed. It stays null until that feed answers, and until
     * then the panel click does nothing.
     */
    private AppItem selectedApp;

    private String storagePath = "";
    private int currentPage = 1;
    /**
     * Zero until a page arrives. Every parsed page, first or later, overwrites it with its
     * total_page.
     */
    private int totalPages;
    private LinearLayout appSuggestLayout;
    private ImageView iconView;
    private TextView nameView, developerView, sizeView;
    private RatingBar ratingBar;
    private TagGroup tagGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_activity);

        //===========GET APP STORAGE========
        if (AppContextHolder.getSettings() != null) {
            // The folder is resolved before loadAppDetails is sent, because its response builds
            // the featured app's file path from storagePath.
            storagePath = AppContextHolder.getSettings().getDownloadPath();
        } else
            storagePath = new BaseUrlResolver(this).getDownloadPath();

        initViews();
        // Only sends the request. results is set right after, before any response can arrive,
        // because Volley delivers answers later on the main thread.
        loadAppDetails(ApiConfig.ITEM_SUGGEST_URL);
        results = new ArrayList<>();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        suggestLayout = (LinearLayout) findViewById(R.id.layout_suggest);
        suggestLayout.setVisibility(View.VISIBLE);

        tagGroup = (TagGroup) findViewById(R.id.tag_group_large);
        // tagClickListener is a field set up when the object is built, so it already exists here
        // even though it is declared at the end of the class.
        tagGroup.setOnTagClickListener(tagClickListener);

        appSuggestLayout = (LinearLayout) findViewById(R.id.layout_appsuggets);
        progressBar = (ProgressBar) findViewById(R.id.load_pro);

        resultRecycler = (RecyclerView) findViewById(R.id.recycler_result);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setHasFixedSize(false);


        iconView = (ImageView) findViewById(R.id.img_icon);
        nameView = (TextView) findViewById(R.id.txt_appname);
        developerView = (TextView) findViewById(R.id.txt_deverloper);
        sizeView = (TextView) findViewById(R.id.txt_size);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setHintTextColor(Color.parseColor("#E7E7E7"));
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.color_cursor_white);
        searchView.setSuggestions(getResources().getStringArray(R.array.query_suggestions));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Switches from the suggestion panel to the result list before the request goes
                // out.
                suggestLayout.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);

                // The query is URL-encoded, spaces as %20. The encoded text is stored so every
                // later page of this query reuses it.
                SearchActivity.this.query = Uri.encode(query);
                searchApps(ApiConfig.SEARCH_URL + ApiConfig.PARAM_KEYWORD + "=" + Uri.encode(query) + "&" + ApiConfig.PARAM_PAGE + "=1");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        appSuggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedApp != null) {
                    // The app is handed over through DetailsApp's static fields, which are set
                    // just before the screen starts, with both flags reset to false.
                    DetailsApp.detailsLoaded = false;
                    DetailsApp.useLocalPackage = false;
                    DetailsApp.currentApp = selectedApp;
                    startActivity(new Intent(SearchActivity.this, DetailsApp.class));
                }
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // Binds the search view to the menu's search item.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps out one level at a time. An open search box closes first, then a visible
        // result list gives way to the suggestions, and only after that does the screen close.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else if (resultRecycler.getVisibility() == View.VISIBLE) {
            resultRecycler.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9999: voice search request
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    // Only the first match is used. Passing false fills the box without
                    // submitting, so no search runs until the user submits it.
                    searchView.setQuery(searchWrd, false);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the suggestion panel. The response needs both an "item" and a "tags" array. If either
     * is missing, or any read fails, the catch only logs it and the panel keeps whatever it showed
     * before.
     */
    private void loadAppDetails(String link) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("item");
                    JSONArray tagArray = response.getJSONArray("tags");

                    // Only the first item is used. An empty array leaves selectedApp null and
                    // skips the app row, but the tags are still filled in.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        selectedApp = new AppItem();
                        selectedApp.setAppId(jsonObject.getString("id"));
                        selectedApp.setAppName(jsonObject.getString("title"));
                        selectedApp.setPackageName(jsonObject.getString("package"));
                        selectedApp.setVersionCode(jsonObject.getInt("version_code"));
                        selectedApp.setDeveloperId(jsonObject.getString("developer_id"));
                        selectedApp.setDeveloperName(jsonObject.getString("developer_name"));
                        selectedApp.setLinkImage(jsonObject.getString("link_icon"));
                        selectedApp.setRate(jsonObject.getInt("rate"));
                        selectedApp.setStatus(4);
                        // Built by plain joining, without apkPath's folder check, keeping only the
                        // text after the last '/' of the package name. For example, "com.foo"
                        // under "/sdcard/store/" gives "/sdcard/store/com.foo.apk".
                        selectedApp.setPath(storagePath + getFileName(selectedApp.getPackageName()) + ".apk");
                        selectedApp.setActionLabel(getString(R.string.install));
                        selectedApp.setFileSize(jsonObject.getString("file_size"));

                        //set app detail
                        nameView.setText(selectedApp.getAppName());
                        Picasso.with(SearchActivity.this).load(selectedApp.getLinkImage()).into(iconView);
                        developerView.setText(selectedApp.getDeveloperName());

                        // A rate of -1 is shown as zero stars, and any other value is shown as
                        // given.
                        if (selectedApp.getRate() != -1)
                            ratingBar.setRating(selectedApp.getRate());
                        else
                            ratingBar.setRating(0f);

                        sizeView.setText("| " + selectedApp.getFileSize());
                    }

                    // Tags keep the server's order, and an empty array gives an empty tag group.
                    String[] tags = new String[tagArray.length()];
                    for (int i = 0; i < tagArray.length(); i++) tags[i] = tagArray.getString(i);
                    tagGroup.setTags(tags);

                } catch (Exception e) {
                    Log.d("test_json", "ERROR: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Starts a new search. The page counter goes back to 1 and a fresh results list is created, so
     * rows from an earlier search are not mixed in.
     */
    private void searchApps(String url) {
        progressBar.setVisibility(View.VISIBLE);
        currentPage = 1;
        results = new ArrayList<>();
        // The first page of an older search, answered after this one started, is dropped.
        final ArrayList<AppItem> pageList = results;
        Log.d("test_xxx", "" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (pageList != results)
                    return;
                parseResults(response);
                // A new adapter is built for each search over the freshly filled list, and it
                // replaces the previous one.
                resultAdapter = new HotAppsAdapter(SearchActivity.this, resultRecycler, results);
                resultRecycler.setAdapter(resultAdapter);
                progressBar.setVisibility(View.GONE);
                resultAdapter.setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Uses totalPages as read from the most recently parsed page. For example,
                        // with totalPages 4 and currentPage 4, no further request is sent.
                        if (currentPage + 1 <= totalPages) {
                            currentPage = currentPage + 1;
                            // Later pages reuse the stored, already encoded query, so they match
                            // the first page even if the text in the search box has changed since.
                            loadMoreResults(ApiConfig.SEARCH_URL + ApiConfig.PARAM_KEYWORD + "=" + query + "&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                            Log.d("test_json", "LINK: " + ApiConfig.GAME_INDEX_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                            Log.d("test_json", "" + currentPage);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server failure shows the same "Not found result" message, not
                // only an empty result.
                progressBar.setVisibility(View.GONE);
                Snackbar.make(findViewById(R.id.container), "Not found result", Snackbar.LENGTH_LONG).show();
                Log.d("test_xxx", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Used for both the first page and every later page. It updates totalPages and adds the kept
     * rows to results without touching the adapter, so callers must notify it afterwards. A
     * JSONException keeps the rows parsed so far, drops the rest of the page and is only logged.
     */
    private void parseResults(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            totalPages = response.getInt("total_page");

            // An empty page shows the message, and this also happens when a later page comes back
            // empty.
            if (jsonArray.length() == 0) {
                Snackbar.make(findViewById(R.id.container), "Not found result", Snackbar.LENGTH_LONG).show();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                //======================CHECK APP IN BLACKLIST============================
                String check = jsonObject.getString("title");
                // Needs at least three TRADEMARK_SYMBOLS entries. Each check is a case-sensitive
                // substring test.
                if (!check.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {
                    AppItem appItem = new AppItem();
                    appItem.setAppId(jsonObject.getString("id"));
                    // Apostrophes are removed from titles, which also affects the fallback file
                    // name built below.
                    appItem.setAppName(jsonObject.getString("title").replace("'", ""));
                    appItem.setPackageName(jsonObject.getString("package"));
                    appItem.setStatus(4);
                    appItem.setVersionCode(jsonObject.getInt("version_code"));
                    appItem.setDeveloperId(jsonObject.getString("developer_id"));
                    appItem.setDeveloperName(jsonObject.getString("developer_name"));
                    appItem.setLinkImage(jsonObject.getString("link_icon"));
                    appItem.setFileSize(jsonObject.getString("file_size"));
                    appItem.setRate(jsonObject.getInt("rate"));

                    if (!appItem.getPackageName().equals(""))
                        appItem.setPath(apkPath(appItem.getPackageName()));
                    else
                        appItem.setPath(apkPath(appItem.getAppName())); // no package: name the file after the title

                    // Parallel lists: the index in installedNames picks the installed version.
                    // A lower version gives UPDATE, an equal or higher one gives OPEN with type 2,
                    // and no entry gives INSTALL.
                    if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                        Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                        int index = ApiConfig.installedNames.indexOf(appItem.getPackageName());

                        // Example: installed version 3 against server version 4 gives UPDATE.
                        // Version 4 against 4 gives OPEN.
                        if (ApiConfig.installedVersionCodes.get(index) < appItem.getVersionCode()) {
                            appItem.setActionLabel("UPDATE");
                        } else {
                            appItem.setActionLabel("OPEN");
                            appItem.setStatus(2);
                        }
                    } else
                        appItem.setActionLabel("INSTALL");

                    results.add(appItem);
                    if (results == null || results.size() <= 0) {
                        Snackbar.make(findViewById(R.id.container), "Not found result", Snackbar.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last '/'. With no '/', the index is -1, so the substring starts
     * at 0 and the whole string comes back.
     */
    private String getFileName(String fullPath) {
        return fullPath.substring(fullPath.lastIndexOf('/') + 1);
    }

    /**
     * Joins storagePath and the name, adds ".apk", and keeps the file in the folder that holds
     * storagePath + "x". The joined path is kept only if its canonical form starts with that
     * folder plus a separator. Otherwise, or if canonicalising throws, the last segment is placed
     * directly in the folder. Example: "/sdcard/store/" with "../a" resolves outside the folder
     * and becomes "/sdcard/store/a.apk".
     */
    private String apkPath(String name) {
        String path = Uri.parse(storagePath + name).getPath() + ".apk";
        String probe = Uri.parse(storagePath + "x").getPath();
        // With no path part there is nothing to check against, so the joined value is returned
        // unchanged.
        if (probe == null)
            return path;
        File dir = new File(probe).getParentFile();
        // When there is no parent folder, the bare file name is returned.
        if (dir == null)
            return getFileName(path);
        try {
            String dirPath = dir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.startsWith(dirPath + File.separator))
                return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(dir, getFileName(path)).getPath();
    }

    /**
     * Fetches one more page into the current results list, using a null row as the loading
     * placeholder.
     */
    private void loadMoreResults(String url) {
        if (results != null) {
            results.add(null); //show circular progress loading
            // The insert notice is posted rather than called directly, so it runs after the
            // current call returns instead of during it.
            resultRecycler.post(new Runnable() {
                @Override
                public void run() {
                    // There is no need to use notifyDataSetChanged()
                    resultAdapter.notifyItemInserted(results.size() - 1);
                }
            });
        }
        // A response that comes back after a new search started belongs to the old list and is
        // dropped.
        final ArrayList<AppItem> pageList = results;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (pageList != results)
                    return;
                // The placeholder is expected to be last. Example: 30 rows plus the placeholder
                // leave 30 after removal, and position 30 is reported as removed.
                results.remove(results.size() - 1);
                resultAdapter.notifyItemRemoved(results.size());

                parseResults(response);

                // A full refresh is used because parseResults may add any number of rows,
                // including none.
                resultAdapter.notifyDataSetChanged();
                resultAdapter.finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the placeholder goes and the page is asked for again on the next
                // scroll.
                Log.d("test_json", "Error: " + error.getMessage());
                // A failure from an older search is ignored. Otherwise it would take a row off the
                // new list and lower the new search's page counter.
                if (pageList != results)
                    return;
                results.remove(results.size() - 1);
                resultAdapter.notifyItemRemoved(results.size());
                currentPage--;
                resultAdapter.finishLoading();
            }
        });

        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Tapping a tag runs the same steps as submitting a query: the panel is hidden, the results
     * are shown, the query is stored and page 1 is fetched.
     */
    private TagGroup.OnTagClickListener tagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            suggestLayout.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);

            // A tag is stored and searched exactly like a typed query, URL-encoded.
            query = Uri.encode(tag);
            searchApps(ApiConfig.SEARCH_URL + ApiConfig.PARAM_KEYWORD + "=" + Uri.encode(tag) + "&" + ApiConfig.PARAM_PAGE + "=1");
        }
    };
}
