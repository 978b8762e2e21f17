/*
 * Shows a paged list of games in one RecyclerView, fetched from the game index URL with language
 * en. The first page is requested when the tab first becomes visible. Its response creates the
 * HotAppsAdapter over the items list and registers a load-more listener, which asks for the
 * following pages through fetchPage until total_page is reached. Both paths go through parseApps,
 * which filters titles, builds each AppItem with a local .apk path and an action label taken from
 * the installed-app lists in ApiConfig, and appends it to items. A null entry in items marks a
 * page in flight.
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

public class GamesFragment extends Fragment {

    private RecyclerView recyclerView;

    private ArrayList<AppItem> items;
    private HotAppsAdapter adapter;
    /**
     * Upper bound on pages for load-more; it is 10 until the first response replaces it with
     * total_page.
     */
    private int totalPages = 10;
    private ProgressBar progressBar;
    /**
     * Directory prefix for each item's .apk path, read in onCreateView before any page is parsed.
     */
    private String downloadPath = "";
    /**
     * Number of the last page asked for; onLoadMore raises it before the request and the error
     * path lowers it again.
     */
    private int currentPage = 1;
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fr_apphot, container, false);

        // Uses the shared resolver when one has been registered; otherwise builds a new one from
        // the activity only to read the path.
        if(AppContextHolder.getSettings() != null){
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        }else {
            downloadPath = new BaseUrlResolver(getActivity()).getDownloadPath();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_apphot);

        progressBar = (ProgressBar) view.findViewById(R.id.load_pro);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);

        // The same list is later handed to the adapter, so every change to it must be followed by
        // a notify call.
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
            loadFirstPage(ApiConfig.GAME_INDEX_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
            Log.d("test_pager", "Game: " + isVisibleToUser);
        }
    }

    /**
     * Appends a null loading marker, then requests one more page. It is called only from the
     * load-more listener, which exists only once the adapter does.
     */
    private void fetchPage(final String url){
        if (items != null) {
            items.add(null);
            // The insert notice is deferred to the view's message queue instead of being sent
            // inside the caller's stack.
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
                // Assumes the marker is still last: with 20 items plus the marker, size drops from
                // 21 to 20 and position 20 is reported removed.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                parseApps(response);
                // The whole list is redrawn because parseApps may add any number of rows,
                // including none when every title is filtered.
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
                // If page 3 fails, this returns currentPage to 2, so the next load-more asks for
                // page 3 again.
                currentPage -= 1;
                adapter.finishLoading();
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Appends one page of entries to items and refreshes totalPages; callers notify the adapter. A
     * JSONException stops the loop at the bad entry and keeps the entries from that page already
     * added.
     */
    private void parseApps(JSONObject response){
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            // Read before the loop, so a page whose entries all fail to parse still updates the
            // page limit.
            totalPages = response.getInt("total_page");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String name = jsonObject.getString("title");
                // skip entries whose title contains a blocked word
                if(!name.contains(ApiConfig.TRADEMARK_SYMBOLS[0]) && !name.contains(ApiConfig.TRADEMARK_SYMBOLS[1]) && !name.contains(ApiConfig.TRADEMARK_SYMBOLS[2])){
                    AppItem appItem = new AppItem();
                    appItem.setAppId(jsonObject.getString("id"));
                    // Apostrophes are removed from the stored name only; the blocked-word check
                    // above used the raw title.
                    appItem.setAppName(jsonObject.getString("title").replace("'",""));
                    appItem.setPackageName(jsonObject.getString("package"));
                    // Every item starts at status 4; only the installed-and-current case below
                    // changes it, to 2.
                    appItem.setStatus(4);
                    appItem.setVersionCode(jsonObject.getInt("version_code"));
                    appItem.setDeveloperId(jsonObject.getString("developer_id"));
                    appItem.setDeveloperName(jsonObject.getString("developer_name"));
                    appItem.setLinkImage(jsonObject.getString("link_icon"));
                    appItem.setFileSize(jsonObject.getString("file_size"));
                    appItem.setRate(jsonObject.getInt("rate"));
                    if(!appItem.getPackageName().equals("")){
                        appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                    }else {
                        appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                    }

                    // Relies on installedVersionCodes sharing indexes with installedNames.
                    if(ApiConfig.installedNames.contains(appItem.getPackageName())) {
                        Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                        int pos = ApiConfig.installedNames.indexOf(appItem.getPackageName());

                        // An installed version 5 against a server version 7 gives UPDATE; an
                        // installed version of 7 or higher gives OPEN.
                        if(ApiConfig.installedVersionCodes.get(pos) < appItem.getVersionCode()){
                            appItem.setActionLabel("UPDATE");
                        }
                        else{
                            appItem.setActionLabel("OPEN");
                            appItem.setStatus(2);
                        }
                    }else {
                        // Packages absent from installedNames get INSTALL and keep status 4.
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
     * Shows the spinner, then on success parses page 1 into items and only then creates and
     * attaches the adapter, so fetchPage cannot run before an adapter exists.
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
                        // With totalPages 3 and currentPage 3 the check fails and no request goes
                        // out, so scrolling past the last page does nothing.
                        if (currentPage + 1 <= totalPages) {
                            currentPage += 1;
                            fetchPage(ApiConfig.GAME_INDEX_URL + ApiConfig.PARAM_LANGUAGE+ "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                            Log.d("test_json", "LINK: " + ApiConfig.GAME_INDEX_URL + ApiConfig.PARAM_LANGUAGE+ "=en&" + ApiConfig.PARAM_PAGE + "=" + currentPage);
                            Log.d("test_json","" + currentPage);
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
     * Returns the text after the last slash, or the whole string when there is none, because
     * lastIndexOf then gives -1; a/b/c.apk gives c.apk.
     */
    private String lastPathSegment(String url) {
        int index = url.lastIndexOf('/');
        return url.substring(index + 1);
    }
}
