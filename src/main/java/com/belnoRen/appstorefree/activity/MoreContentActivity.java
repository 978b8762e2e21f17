/*
 * Shows a paged, scrolling list of store apps fetched as JSON from the address in contentUrl, plus
 * a banner ad. onCreate resolves the download folder, then loadApps fetches page 1, turns each row
 * into an AppItem and sets up the adapter. That adapter's load-more callback drives loadMoreApps
 * for each further page. Both loaders share the apps list, currentPage and totalPages, and both
 * use apkPath to place each app's file in the download folder. loadMoreApps is only called from
 * the listener that loadApps installs, so it always runs after page 1 has arrived and the adapter
 * exists.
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

import java.io.File;
import java.io.IOException;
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

public class MoreContentActivity extends AppCompatActivity {
    /**
     * Static, and read in onCreate and again for every later page, so it has to hold the list
     * address before this screen starts. Page numbers are joined with "&", so the value needs its
     * own query string already, for example one ending in "?cat=games".
     */
    public static String contentUrl = "";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ArrayList<AppItem> apps;
    private String downloadPath = "";
    private HotAppsAdapter adapter;
    /**
     * Last page asked for. It only rises on a scroll-triggered load and drops back by one when
     * that load fails.
     */
    private int currentPage = 1;
    /**
     * Limit used until page 1 arrives. That response's total_page then replaces it, and later
     * pages never update it.
     */
    private int totalPages = 10;
    private PublisherAdView adView;
    private PublisherAdRequest adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_morecontent);

        // Views come first because loadApps shows the progress bar at once.
        initViews();
        // Settings from the shared holder win, and the resolver is used only when there are none.
        // Either way the folder must be known before loadApps, since every row's file path is
        // built from it.
        if (AppContextHolder.getSettings() != null) {
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        } else
            downloadPath = new BaseUrlResolver(this).getDownloadPath();

        apps = new ArrayList<>();
        // Always page 1, matching the starting value of currentPage.
        loadApps(contentUrl + "&" + ApiConfig.PARAM_PAGE + "=1");

        //=====================ADMOB===================
        adView = (PublisherAdView) findViewById(R.id.publisherAdView);
        adRequest = new PublisherAdRequest.Builder().build();
        // The listener is attached after loadAd, and the view is made visible only once an ad has
        // loaded.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        //==================================END ADMOB========================
    }

    /**
     * The up arrow closes this screen. The list uses a vertical linear layout and may change size
     * as pages arrive.
     */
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

        recyclerView = (RecyclerView) findViewById(R.id.recycler_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        progressBar = (ProgressBar) findViewById(R.id.load_pro);
    }

    /**
     * Fetches the first page through the app-wide Volley queue. Unlike loadMoreApps, it also reads
     * total_page and creates the adapter and its load-more listener.
     */
    private void loadApps(String url) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // A missing "data" or "total_page", or any missing or non-numeric item field,
                    // throws. The rest of the page is then skipped, including the adapter setup
                    // below; the spinner is hidden and a toast is shown.
                    totalPages = response.getInt("total_page");

                    // Rows whose title holds any of the checked symbols are dropped entirely, so
                    // the list can grow by fewer rows than the page holds.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        //======================CHECK APP IN BLACKLIST============================
                        String check = jsonObject.getString("title");
                        // Only the first three TRADEMARK_SYMBOLS entries are checked, so the array
                        // needs at least three. Each check is a case-sensitive substring test on
                        // the title.
                        if (!check.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {
                            AppItem appItem = new AppItem();

                            appItem.setAppId(jsonObject.getString("id"));
                            appItem.setAppName(jsonObject.getString("title"));
                            appItem.setPackageName(jsonObject.getString("package"));
                            appItem.setPath(Uri.parse(downloadPath).getPath());
                            appItem.setStatus(4);

                            // apkPath adds ".apk" and keeps the file inside the download folder.
                            // For example, package "com.foo" with downloadPath "/sdcard/store/"
                            // gives "/sdcard/store/com.foo.apk".
                            if (!appItem.getPackageName().equals(""))
                                appItem.setPath(apkPath(appItem.getPackageName()));
                            else
                                appItem.setPath(apkPath(appItem.getAppName())); // no package: name the file after the title

                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));
                            appItem.setRate(jsonObject.getInt("rate"));
                            appItem.setFileSize(jsonObject.getString("file_size"));

                            // installedNames and installedVersionCodes are parallel lists,
                            // so the package's index in one gives its installed version in the
                            // other. A lower installed version gives UPDATE, an equal or higher
                            // one gives OPEN with type 2, and no entry gives INSTALL with type 4.
                            if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                                Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                                int index = ApiConfig.installedNames.indexOf(appItem.getPackageName());

                                // Example: installed version 5 against server version 7 gives
                                // UPDATE. Installed 7 against server 7 gives OPEN.
                                if (ApiConfig.installedVersionCodes.get(index) < appItem.getVersionCode()) {
                                    appItem.setActionLabel("UPDATE");
                                } else {
                                    appItem.setActionLabel("OPEN");
                                    appItem.setStatus(2);
                                }
                            } else
                                appItem.setActionLabel("INSTALL");

                            apps.add(appItem);
                        }
                    }
                    // Reached only when the whole page parsed. The spinner is hidden before the
                    // adapter is attached.
                    progressBar.setVisibility(View.GONE);
                    Log.d("test_json", "" + apps.size());
                    adapter = new HotAppsAdapter(MoreContentActivity.this, recyclerView, apps);
                    recyclerView.setAdapter(adapter);
                    // Example: with totalPages 3, a scroll at currentPage 2 asks for page 3. At
                    // page 3 the test fails and nothing is sent, so the list stops growing.
                    adapter.setLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (currentPage + 1 <= totalPages) {
                                currentPage = currentPage + 1;
                                loadMoreApps(contentUrl + "&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                Log.d("test_json", "LINK: " + contentUrl + "&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                                Log.d("test_json", "" + currentPage);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MoreContentActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MoreContentActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // The request runs asynchronously, and Volley calls the listeners above later on the main
        // thread.
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Returns the text after the last '/', so "/a/b.apk" gives "b.apk". With no '/', lastIndexOf
     * gives -1, so the whole string comes back.
     */
    private String getFileName(String fullPath) {
        return fullPath.substring(fullPath.lastIndexOf('/') + 1);
    }

    /**
     * Joins the download folder and the name, adds ".apk", and keeps the result inside that
     * folder. The folder is taken as the parent of downloadPath + "x", so a downloadPath ending in
     * "/" names the folder itself. If the canonical target starts with that folder plus a
     * separator, the joined path is returned unchanged. Otherwise, or if canonicalising throws,
     * only the last segment is placed under the folder. Example: "/sdcard/store/" with name "../a"
     * resolves to "/sdcard/a.apk", which is outside, so "/sdcard/store/a.apk" is returned.
     */
    private String apkPath(String name) {
        String path = Uri.parse(downloadPath + name).getPath() + ".apk";
        String probe = Uri.parse(downloadPath + "x").getPath();
        // When downloadPath has no path part there is no folder to check against, so the joined
        // value is returned as it is.
        if (probe == null)
            return path;
        File dir = new File(probe).getParentFile();
        // If the probe is a bare name with no parent, only the file name is returned.
        if (dir == null)
            return getFileName(path);
        try {
            String dirPath = dir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is added so that a sibling such as "/sdcard/store2" does not count as
            // inside "/sdcard/store".
            if (target.startsWith(dirPath + File.separator))
                return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(dir, getFileName(path)).getPath();
    }

    /**
     * Appends one page to the list the adapter already shows. A null entry stands for the loading
     * row while the request runs. This method does not update totalPages.
     */
    private void loadMoreApps(String url) {
        if (apps != null) {
            apps.add(null); //show circular progress loading
            // The insert notice is posted rather than sent directly, so it runs after the current
            // call returns instead of in the middle of it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // There is no need to use notifyDataSetChanged()
                    adapter.notifyItemInserted(apps.size() - 1);
                }
            });
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Expects the placeholder to still be the last entry; removing it first keeps it
                // from sitting between the old and new rows. Example: 20 rows plus the placeholder
                // drop to a size of 20, which is the placeholder's old position.
                apps.remove(apps.size() - 1);
                adapter.notifyItemRemoved(apps.size());
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        //======================CHECK APP IN BLACKLIST============================
                        String check = jsonObject.getString("title");
                        if (!check.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !check.contains(ApiConfig.TRADEMARK_SYMBOLS[2])) {
                            AppItem appItem = new AppItem();
                            appItem.setAppId(jsonObject.getString("id"));
                            // Apostrophes are stripped from the title on these pages, so a file
                            // name built from the title has none either.
                            appItem.setAppName(jsonObject.getString("title").replace("'", ""));
                            appItem.setPackageName(jsonObject.getString("package"));
                            appItem.setStatus(4);
                            appItem.setVersionCode(jsonObject.getInt("version_code"));
                            appItem.setDeveloperId(jsonObject.getString("developer_id"));
                            appItem.setDeveloperName(jsonObject.getString("developer_name"));
                            appItem.setLinkImage(jsonObject.getString("link_icon"));

                            if (!appItem.getPackageName().equals(""))
                                appItem.setPath(apkPath(appItem.getPackageName()));
                            else
                                appItem.setPath(apkPath(appItem.getAppName())); // no package: name the file after the title

                            appItem.setRate(jsonObject.getInt("rate"));
                            appItem.setFileSize(jsonObject.getString("file_size"));

                            if (ApiConfig.installedNames.contains(appItem.getPackageName())) {
                                Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                                int index = ApiConfig.installedNames.indexOf(appItem.getPackageName());

                                if (ApiConfig.installedVersionCodes.get(index) < appItem.getVersionCode()) {
                                    appItem.setActionLabel("UPDATE");
                                } else {
                                    appItem.setActionLabel("OPEN");
                                    appItem.setStatus(2);
                                }
                            } else
                                appItem.setActionLabel("INSTALL");
                            apps.add(appItem);
                        }
                    }

                    // A full refresh is used because the number of rows added depends on how many
                    // pass the title check.
                    adapter.notifyDataSetChanged();
                    // Called after the new rows are added. A parse error keeps the rows read
                    // before it and also ends the batch.
                    adapter.finishLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    adapter.finishLoading();
                    Toast.makeText(MoreContentActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                Toast.makeText(MoreContentActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // The placeholder row goes and the page counter steps back, so the next scroll
                // asks for the same page again.
                apps.remove(apps.size() - 1);
                adapter.notifyItemRemoved(apps.size());
                currentPage--;
                adapter.finishLoading();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
