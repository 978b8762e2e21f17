/*
 * Shows a paged list of the apps in one category, fetched as JSON from the static categoryUrl and
 * titled with the static categoryTitle, plus an ad banner. onCreate picks the download folder, and
 * loadApps fetches the first page, filters each entry, converts it to an AppItem, then builds the
 * adapter and its load-more listener. Each load-more call raises currentPage and runs
 * loadNextPage, which appends a loading row, fetches that page into the same mList and releases
 * the adapter's loading state. Both static fields must be set before the activity is created, and
 * loadNextPage relies on the adapter made by loadApps.
 */
package com.belnoRen.appstorefree.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.application.ContextApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppContextHolder;
import unnamed.AppItem;
import unnamed.BaseUrlResolver;
import unnamed.HotAppsAdapter;
import unnamed.OnLoadMoreListener;

public class MoreCategoriesActivity extends AppCompatActivity {
    /**
     * The first page is fetched from this URL unchanged. Later pages append '?' with language and
     * page parameters, so it is expected to carry no query string of its own.
     */
    public static String categoryUrl = "";
    /**
     * Read once, in initViews, as the toolbar title.
     */
    public static String categoryTitle = "";
    private RecyclerView recyclerView;
    private HotAppsAdapter adapter;
    private ArrayList<AppItem> mList;
    private ProgressBar progressBar;
    private String downloadPath = "";
    /**
     * Starts at 1 because the first request carries no page parameter; load-more asks for page 2
     * onward. With totalPage 4, pages 2, 3 and 4 are requested.
     */
    private int currentPage = 1;
    /**
     * Holds this default until the first response sets it from total_page.
     */
    private int totalPage = 10;
    private PublisherAdView adView;
    private PublisherAdRequest adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_morecontent);
        initViews();
        // The shared settings take precedence, and BaseUrlResolver supplies the path when none are
        // loaded. It must be set before responses arrive, since every item path is built from it.
        if (AppContextHolder.getSettings() != null) {
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        } else {
            downloadPath = new BaseUrlResolver(this).getDownloadPath();
        }
        mList = new ArrayList<>();
        loadApps(categoryUrl);

        adView = (PublisherAdView) findViewById(R.id.publisherAdView);
        adRequest = new PublisherAdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // The banner is made visible only from onAdLoaded; if no ad loads, it keeps the visibility
        // the layout gives it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is taken from the static field when the activity is created; changing the
        // field later does not update the bar.
        getSupportActionBar().setTitle(categoryTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.load_pro);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
    }

    /**
     * On success this builds the adapter. After a JSON error or a network failure there is no
     * adapter, so load-more never starts.
     */
    private void loadApps(String URL) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    // A response without total_page throws here before any entry is read.
                    totalPage = response.getInt("total_page");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        String title = jsonObject.getString("title");
                        // An entry whose title contains any of the three symbols is dropped and
                        // not replaced, so a page can add fewer rows than the array holds.
                        if (!title.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {

                            AppItem appItem = new AppItem();
                            appItem.setAppId(jsonObject.getString("id"));
                            // Here the name keeps any apostrophes, unlike in loadNextPage, and the
                            // fallback file name below uses it as sent.
                            appItem.setAppName(jsonObject.getString("title"));
                            appItem.setPackageName(jsonObject.getString("package"));
                            appItem.setPath(Uri.parse(downloadPath).getPath());
                            appItem.setStatus(4);
                            if (!appItem.getPackageName().equals("")) {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                            } else {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getAppName()).getPath() + ".apk");
                            }
                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));

                            appItem.setRate(jsonObject.getInt("rate"));
                            appItem.setFileSize(jsonObject.getString("file_size"));
                            // installedNames and installedVersionCodes are read at one index, so they
                            // must list the same apps in the same order.
                            if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                                Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));

                                int id = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                                // An installed version lower than the server's gives UPDATE.
                                // Installed 5 against 7 is UPDATE; 7 against 7 is OPEN, and status
                                // changes from 4 to 2.
                                if (ApiConfig.installedVersionCodes.get(id) < appItem.getVersionCode()) {
                                    appItem.setActionLabel("UPDATE");
                                } else {
                                    appItem.setActionLabel("OPEN");
                                    appItem.setStatus(2);
                                }
                            } else {
                                appItem.setActionLabel("INSTALL");
                            }
                            mList.add(appItem);
                        }
                    }
                    // The spinner is hidden and the adapter built even when every entry was
                    // filtered out, which leaves an empty list.
                    progressBar.setVisibility(View.GONE);
                    Log.d("test_json", "" + mList.size());
                    adapter = new HotAppsAdapter(MoreCategoriesActivity.this, recyclerView, mList);
                    recyclerView.setAdapter(adapter);
                    adapter.setLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Pages up to and including totalPage are requested. Past that point
                            // nothing is sent and no loading row is added.
                            if (currentPage + 1 <= totalPage) {
                                currentPage++;
                                // The language is fixed to en for every page after the first.
                                loadNextPage(categoryUrl + "?" + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                Log.d("test_json", "LINK: " + ApiConfig.GAME_INDEX_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                Log.d("test_json", "" + currentPage);

                            }
                        }
                    });
                } catch (JSONException e) {
                    // A missing or mistyped field in any entry ends parsing. No adapter is
                    // created; the spinner is hidden and the toast reports it.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MoreCategoriesActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged and shown in a toast; the spinner is hidden and nothing is
                // retried.
                Log.d("test_json", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MoreCategoriesActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Returns the text after the last '/'. For example, "a/b/app.apk" gives "app.apk". With no
     * '/', lastIndexOf returns -1 and the whole string is returned.
     */
    private String lastPathSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Appends the requested page to mList for the existing adapter. It must only run after
     * loadApps has created that adapter.
     */
    private void loadNextPage(String URL) {
        if (mList != null) {
            // null item shows the loading row at the end of the list
            mList.add(null);
            // Posting defers the insert notification to a later pass of the main loop instead of
            // running it inside the caller.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(mList.size() - 1);
                }
            });
        }
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Removes the trailing null before new rows go in. With 20 apps plus the loading
                // row, the size drops from 21 to 20 and position 20 is reported as removed.
                mList.remove(mList.size() - 1);
                adapter.notifyItemRemoved(mList.size());
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        String title = jsonObject.getString("title");
                        if (!title.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {
                            AppItem appItem = new AppItem();
                            appItem.setAppId(jsonObject.getString("id"));
                            // Apostrophes are stripped here, so the fallback file name for later
                            // pages is built without them.
                            appItem.setAppName(jsonObject.getString("title").replace("'", ""));
                            appItem.setPackageName(jsonObject.getString("package"));
                            appItem.setStatus(4);
                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));
                            if (!appItem.getPackageName().equals("")) {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                            } else {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getAppName()).getPath() + ".apk");
                            }
                            appItem.setRate(jsonObject.getInt("rate"));
                            appItem.setFileSize(jsonObject.getString("file_size"));
                            if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                                Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));

                                int id = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                                if (ApiConfig.installedVersionCodes.get(id) < appItem.getVersionCode()) {
                                    appItem.setActionLabel("UPDATE");
                                } else {
                                    appItem.setActionLabel("OPEN");
                                    appItem.setStatus(2);
                                }
                            } else {
                                appItem.setActionLabel("INSTALL");
                            }
                            mList.add(appItem);
                        }
                    }
                    // Rebinds the whole list once, after every kept entry of this page has been
                    // appended.
                    adapter.notifyDataSetChanged();
                    // A parse error keeps the rows read before it and also ends the batch. On a
                    // network error the row goes and the page is asked for again on the next
                    // scroll.
                    adapter.finishLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    adapter.finishLoading();
                    Toast.makeText(MoreCategoriesActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                Toast.makeText(MoreCategoriesActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // Removes the loading row the same way as on success, so the list again holds only
                // AppItems.
                mList.remove(mList.size() - 1);
                adapter.notifyItemRemoved(mList.size());
                // Stepping back, for example from 3 to 2, makes the next load-more compute page 3
                // again.
                currentPage--;
                adapter.finishLoading();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(request);
    }
}
