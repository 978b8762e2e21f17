/*
 * Shows a scrolling, paged list of apps fetched as JSON from the static baseUrl, with an ad
 * banner. onCreate picks the download folder, then loadApps fetches page 0, turns each kept entry
 * into an AppItem and builds the adapter with a load-more listener. That listener raises
 * currentPage and calls loadNextPage, which appends a null loading row, fetches the next page into
 * the same mList and tells the adapter it may load again. mList, currentPage, totalPage and
 * downloadPath are shared by both request paths, and loadNextPage needs the adapter that loadApps
 * creates.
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

import unnamed.AppContextHolder;
import unnamed.AppItem;
import unnamed.ApiConfig;
import unnamed.BaseUrlResolver;
import unnamed.HotAppsAdapter;
import unnamed.OnLoadMoreListener;

public class MoreAppDeveloperActivity extends AppCompatActivity {
    /**
     * The page parameter is joined to this value with '&', so it is expected to already hold a
     * query string. onCreate reads it at once, so it must be set before this activity starts.
     */
    public static String baseUrl = "";
    private RecyclerView recyclerView;
    private HotAppsAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The same list instance is handed to the adapter; loadNextPage appends to it in place and may
     * hold one trailing null while a page loads.
     */
    private ArrayList<AppItem> mList;

    private PublisherAdView adView;
    private PublisherAdRequest adRequest;
    private String downloadPath = "";
    /**
     * Page last asked for. The first request uses page 0, and a failed next-page load steps it
     * back by one.
     */
    private int currentPage = 0;
    /**
     * Holds this default until the first response replaces it with total_page. With totalPage 3,
     * load-more asks for pages 1, 2 and 3, then stops because 4 > 3.
     */
    private int totalPage = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_morecontent);
        initViews();
        mList = new ArrayList<>();

        // The shared settings take precedence, and BaseUrlResolver supplies the path when none are
        // loaded. It must be set before responses arrive, since every item path is built from it.
        if (AppContextHolder.getSettings() != null) {
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        } else {
            downloadPath = new BaseUrlResolver(this).getDownloadPath();
        }
        // The adapter and its load-more listener exist only after this response arrives, so no
        // next page can be requested before then.
        loadApps(baseUrl + "&" + ApiConfig.PARAM_PAGE + "=0");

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
        // Tapping the up arrow only finishes this activity, returning to whatever screen is below
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);

        progressBar = (ProgressBar) findViewById(R.id.load_pro);
    }

    /**
     * Volley delivers both callbacks on the main thread, so they can touch the views and mList
     * directly.
     */
    private void loadApps(String URL) {
        Log.d("test_json", "" + URL);
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    // A response without total_page throws here before any entry is read, which
                    // ends in the catch below.
                    totalPage = response.getInt("total_page");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        String title = jsonObject.getString("title");
                        // An entry whose title contains any of the three symbols is dropped and
                        // not replaced, so a page can add fewer rows than the array holds.
                        if (!title.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !title.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {
                            AppItem appItem = new AppItem();
                            appItem.setAppId(jsonObject.getString("id"));
                            // Apostrophes are stripped from the stored name, which also feeds the
                            // fallback file name below.
                            appItem.setAppName(jsonObject.getString("title").replace("'", ""));
                            appItem.setPackageName(jsonObject.getString("package"));
                            // Status 4 is the default for each item; only the OPEN case below
                            // changes it, to 2.
                            appItem.setStatus(4);
                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));
                            appItem.setFileSize(jsonObject.getString("file_size"));
                            appItem.setRate(jsonObject.getInt("rate"));
                            if (!appItem.getPackageName().equals("")) {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                            } else {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getAppName()).getPath() + ".apk");
                            }
                            // installedNames and installedVersionCodes are read at the same index, so
                            // both lists must hold the same apps in the same order.
                            if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                                Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));

                                int id = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                                // An installed version lower than the server's gives UPDATE.
                                // Installed 5 against 7 is UPDATE; 7 against 7, or 8 against 7, is
                                // OPEN.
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
                    // The adapter and load-more listener are set even when no entry survives
                    // filtering, so an empty first page hides the spinner too.
                    if (mList != null) {
                        progressBar.setVisibility(View.GONE);
                        // Each run of this response builds a new adapter around the same mList and
                        // replaces any earlier one on the RecyclerView.
                        adapter = new HotAppsAdapter(MoreAppDeveloperActivity.this, recyclerView, mList);
                        recyclerView.setAdapter(adapter);
                        adapter.setLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Pages up to and including totalPage are requested. Past that
                                // point the call does nothing: no request is sent and no loading
                                // row is added.
                                if (currentPage + 1 <= totalPage) {
                                    currentPage++;
                                    loadNextPage(baseUrl + "&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                    Log.d("test_json", "LINK: " + baseUrl + "&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                    Log.d("test_json", "" + currentPage);

                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // A missing or mistyped field in any entry ends parsing here. Entries added
                    // before it stay in mList, but no adapter is created, so nothing is shown; the
                    // spinner is hidden.
                    Log.d("test_json", "Error: " + e.getMessage());
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures hide the spinner and show a toast; nothing is retried.
                Log.d("test_json", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MoreAppDeveloperActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns the text after the last '/'. For example, "a/b/app.apk" gives "app.apk". With no
     * '/', lastIndexOf returns -1 and the whole string comes back.
     */
    private String lastPathSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Appends the next page to mList for the existing adapter. It must only run after loadApps has
     * created that adapter.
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
                            appItem.setAppName(jsonObject.getString("title").replace("'", ""));
                            appItem.setPackageName(jsonObject.getString("package"));
                            if (!appItem.getPackageName().equals("")) {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                            } else {
                                appItem.setPath(Uri.parse(downloadPath + appItem.getAppName()).getPath() + ".apk");
                            }
                            appItem.setStatus(4);
                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));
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
                    Toast.makeText(MoreAppDeveloperActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                Toast.makeText(MoreAppDeveloperActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
