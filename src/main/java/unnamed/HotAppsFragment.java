/*
 * Lists apps page by page from the app index URL in one RecyclerView, in the same way as the games
 * list. The first visible showing requests page 1; once it arrives, items is wrapped in a
 * HotAppsAdapter whose load-more listener pulls later pages through fetchPage. parseApps drops
 * entries with blocked words in their titles, skips a rate of -1, works out each .apk path and
 * labels each entry against the installed packages in ApiConfig, with the update and open labels
 * taken from string resources. A trailing null in items stands for a page still loading.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.application.ContextApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAppsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ArrayList<AppItem> items;
    private HotAppsAdapter adapter;
    private int currentPage = 1;
    /**
     * Page ceiling for load-more; it is 10 until total_page from the first response overwrites it.
     */
    private int totalPages = 10;
    /**
     * Prefix for the local .apk paths, set once in onCreateView.
     */
    private String downloadPath = "";

    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fr_apphot, container, false);
        // Prefers the BaseUrlResolver registered in AppContextHolder; otherwise builds one from
        // the activity just for this read.
        if(AppContextHolder.getSettings() != null){
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        }else {
            downloadPath = new BaseUrlResolver(getActivity()).getDownloadPath();
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_apphot);
        progressBar = (ProgressBar) view.findViewById(R.id.load_pro);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        // The same list object is later given to HotAppsAdapter, so every edit must be paired with
        // an adapter notification.
        items = new ArrayList<>();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstLoad clears when the first page is asked for, so showing the tab again before it
        // arrives sends no second request; a failed request sets it again.
        if(isVisibleToUser && firstLoad) {
            firstLoad = false;
            loadFirstPage(ApiConfig.APP_INDEX_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
            Log.d("test_pager", "App: " + isVisibleToUser);
        }
    }

    /**
     * Called only from the load-more listener: it adds a null row as a loading marker and requests
     * the page at url.
     */
    private void fetchPage(final String url){


        if (items != null) {
            items.add(null);
            // Posting delays the insert notification until the view's queue runs it, outside the
            // calling stack.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(items.size() - 1);
                }
            });
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response){
                // Drops the trailing marker: with 12 items plus the marker, size goes from 13 to
                // 12 and index 12 is reported removed.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                parseApps(response);
                // A full refresh follows because the number of rows parseApps adds is not known in
                // advance.
                adapter.notifyDataSetChanged();
                adapter.finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                // The loading marker goes and the page is asked for again on the next scroll.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                // If page 4 fails, currentPage is left at 3, so the next load-more tries page 4
                // again.
                currentPage -= 1;
                adapter.finishLoading();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Appends the filtered entries of one page to items and sets totalPages, leaving adapter
     * notification to the caller. On a JSONException the loop ends early and the page's earlier
     * entries stay.
     */
    private void parseApps(JSONObject response){
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            totalPages = response.getInt("total_page");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String name = jsonObject.getString("title");
                // skip entries whose title contains a blocked word
                if(!name.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !name.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !name.contains(ApiConfig.TRADEMARK_SYMBOLS[2])){
                    AppItem appItem = new AppItem();
                    appItem.setAppId(jsonObject.getString("id"));
                    // Only the stored name loses its apostrophes; the filter above checked the
                    // original title.
                    appItem.setAppName(jsonObject.getString("title").replace("'",""));
                    appItem.setPackageName(jsonObject.getString("package"));
                    // Status starts at 4 and becomes 2 only for an installed package whose version
                    // is current.
                    appItem.setStatus(4);
                    appItem.setVersionCode(jsonObject.getInt("version_code"));
                    appItem.setDeveloperId(jsonObject.getString("developer_id"));
                    appItem.setDeveloperName(jsonObject.getString("developer_name"));
                    appItem.setLinkImage(jsonObject.getString("link_icon"));
                    appItem.setFileSize(jsonObject.getString("file_size"));
                    // A rate of -1 is not copied, so the item keeps whatever rate AppItem starts
                    // with.
                    if(jsonObject.getInt("rate") != -1) {
                        appItem.setRate(jsonObject.getInt("rate"));
                    }
                    if(!appItem.getPackageName().equals("")){
                        appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                    }else {
                        appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                    }
                    // installedVersionCodes must be index-aligned with installedNames for this
                    // lookup to pair correctly.
                    if(ApiConfig.installedNames.contains(appItem.getPackageName())) {
                        int pos = ApiConfig.installedNames.indexOf(appItem.getPackageName());

                        // The labels come from string resources here, so this needs the fragment
                        // to be attached; an installed version 3 against a server version 4 gives
                        // the update label.
                        if(ApiConfig.installedVersionCodes.get(pos) < appItem.getVersionCode()){
                            appItem.setActionLabel(getString(R.string.update));
                        }
                        else{
                            appItem.setActionLabel(getString(R.string.open));
                            appItem.setStatus(2);
                        }
                    }else {
                        // The install label is a literal, unlike the resource-based update and
                        // open labels.
                        appItem.setActionLabel("INSTALL");
                    }
                    items.add(appItem);

                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the spinner and requests page 1; the adapter and its load-more listener are set up
     * only after that page is parsed.
     */
    private void loadFirstPage(String url){
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response){
                parseApps(response);
                progressBar.setVisibility(View.GONE);
                adapter = new HotAppsAdapter(getActivity(), recyclerView, items);
                recyclerView.setAdapter(adapter);
                firstLoad = false;
                adapter.setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Stops asking once currentPage reaches totalPages; with total_page 2,
                        // only page 2 is ever fetched here.
                        if (currentPage + 1 <= totalPages) {
                            currentPage += 1;
                            fetchPage(ApiConfig.APP_INDEX_URL + ApiConfig.PARAM_LANGUAGE+ "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                        }
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test_json", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                firstLoad = true;
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Gives the part after the last slash, or the whole url when it has none; x/y.apk gives y.apk.
     */
    private String lastPathSegment(String url) {
        int index = url.lastIndexOf('/');
        return url.substring(index + 1);
    }
}
