/*
 * Builds a store home screen with a top image slider, seven grids of apps and games, and two ad
 * banners, each grid filled from a JSON endpoint through the app's shared Volley queue.
 * onCreateView reads the download prefix, binds the views and starts two independent requests: the
 * slider list and the first grid section. Each grid loader parses a "data" array into AppItem
 * objects, derives an APK path and an INSTALL, UPDATE or OPEN label from the installed-app lists
 * in ApiConfig, binds an AppListAdapter and then queues the next section's request. Tapping a grid
 * cell or a slide hands the chosen AppItem to DetailsApp through its static fields before that
 * activity starts. onStop halts the slider's automatic cycling.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.MoreContentActivity;
import com.belnoRen.appstorefree.application.ContextApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own slide click listener and page change listener, so setupSlider can
 * register this for both roles on every slide and on the slider layout.
 */
public class FeaturedFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private SliderLayout sliderLayout;
    private ProgressBar loadingBar;
    /**
     * contentLayout wraps the grid sections and is revealed only by the editor picks request, on
     * success or failure; the two more layouts open MoreContentActivity when tapped.
     */
    private LinearLayout moreAppsLayout, moreGamesLayout, extraLayout, contentLayout;

    /**
     * Each banner gets its own request object, built once in onCreateView just before its load
     * call.
     */
    private PublisherAdRequest gameAdRequest, editorAdRequest;
    private PublisherAdView gameBannerAd, editorBannerAd;

    /**
     * Each grid is paired by name with one item list and one adapter below, and only that
     * section's loader sets its adapter and click listener.
     */
    private GridView freeGameGrid, freeAppGrid, editorPicksGrid, everGameGrid, everAppGrid, grossingAppGrid, grossingGameGrid;

    /**
     * The lists are created in onCreateView and each loader appends to its own. The grid click
     * handlers index into the same list, so list order must match grid position. sliderItems keeps
     * slides in server order, which can differ from the order they are shown in.
     */
    private ArrayList<AppItem> freeGameItems, freeAppItems, editorPicksItems, everGameItems, everAppItems, grossingAppItems, grossingGameItems, sliderItems;

    private AppListAdapter freeGameAdapter, freeAppAdapter, editorPicksAdapter, everGameAdapter, everAppAdapter, grossingAppAdapter, grossingGameAdapter;

    /**
     * Index into sliderItems of the last opened slide; it keeps its previous value, 0 at first,
     * when a tap matches no item.
     */
    private int selectedSlideIndex = 0;
    /**
     * Prefix for every APK path built below; it stays empty until onCreateView assigns it.
     */
    private String downloadPath = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_fr_featured, container, false);

        // The download path comes from the shared settings when present; otherwise it is read
        // from the activity. It must be set before any load request runs, because every APK path
        // is built from it.
        if (AppContextHolder.getSettings() != null){
            downloadPath = AppContextHolder.getSettings().getDownloadPath();
        } else {
            BaseUrlResolver baseUrlResolver = new BaseUrlResolver(getActivity());
            downloadPath = baseUrlResolver.getDownloadPath();
        }

        // bindViews must run before any loader, since loadEditorPicks touches loadingBar at once
        // and every response handler writes to the bound grids.
        bindViews(view);
        // Setup apps grid list
        freeGameItems        = new ArrayList<>();
        freeAppItems         = new ArrayList<>();
        everGameItems        = new ArrayList<>();
        everAppItems         = new ArrayList<>();
        editorPicksItems     = new ArrayList<>();
        grossingAppItems     = new ArrayList<>();
        grossingGameItems    = new ArrayList<>();

        sliderItems = new ArrayList<>();
        // The slider request runs alongside the grid chain; it neither waits for nor starts any
        // other request.
        loadSliderItems(ApiConfig.BANNER_INDEX_URL);
        // Section URLs are built by plain concatenation of the language parameter set to "en" and
        // the page parameter set to "1". This assumes the base URLs already end in "?" or "&".
        loadEditorPicks(ApiConfig.EDITOR_PICKS_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");

        // Each banner is fixed to the medium rectangle size and made visible only in onAdLoaded.
        // If no ad loads, the view keeps the visibility the layout gives it.
        editorBannerAd = (PublisherAdView) view.findViewById(R.id.banner_edit);
        editorBannerAd.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        editorAdRequest = new PublisherAdRequest.Builder().build();
        editorBannerAd.loadAd(editorAdRequest);
        editorBannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                editorBannerAd.setVisibility(View.VISIBLE);
            }
        });

        // Same set-up for the games banner, with its own request and its own listener.
        gameBannerAd = (PublisherAdView) view.findViewById(R.id.banner_game);
        gameBannerAd.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        gameAdRequest = new PublisherAdRequest.Builder().build();
        gameBannerAd.loadAd(gameAdRequest);
        gameBannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                gameBannerAd.setVisibility(View.VISIBLE);
            }

        });

        return  view;
    }

    /**
     * First link of the section chain and the only loader that drives the progress bar: it is
     * shown here and hidden when this request ends, by success, parse failure or network error.
     * Volley runs these listeners on the main thread, which is why they can change views directly.
     */
    private void loadEditorPicks(String url) {
        loadingBar.setVisibility(View.VISIBLE);
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws JSONException when "data" is missing or is not an array,
                    // which sends control to the catch block with no items added.
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();

                        // Each getString or getInt throws if its key is absent, and getInt also
                        // throws if the value is not numeric. One bad entry ends the loop: earlier
                        // entries stay in the list, but no adapter is bound to the grid.
                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));

                        // The APK path is the download prefix plus the package name, or plus the
                        // app id when the package name is empty. Uri.getPath keeps only the path
                        // part, so a prefix "/files/apk/" with package "a.b" gives
                        // "/files/apk/a.b.apk", while a prefix that starts with a scheme and host
                        // loses both.
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }
                        // The installed check looks up the item's package name in
                        // ApiConfig.installedNames. It reads the installed version from
                        // installedVersionCodes at the same index, so both lists must stay in step,
                        // position for position.
                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            // indexOf returns the first match, so if a package name appears twice
                            // in installedNames only its first version code is compared.
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            // An installed version lower than the server's version_code marks the
                            // item "UPDATE". An equal or higher version marks it "OPEN" and sets
                            // type 2. Items whose package name is absent from the list get
                            // "INSTALL".
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()) {
                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel("INSTALL");
                        }
                        // Items go into the field list itself, the same list the click handler
                        // below reads from.
                        editorPicksItems.add(appItem);
                    }

                    // The progress bar is hidden and the content shown once editor picks arrive.
                    // If this first request fails, the handlers below do the same and go on.
                    loadingBar.setVisibility(View.GONE);
                    if (contentLayout.getVisibility() == View.GONE){
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    // A response of exactly ten entries is cut to nine by dropping the last one.
                    // Nine entries or eleven entries are kept as they are.
                    if (editorPicksItems != null && editorPicksItems.size() == 10) {
                        editorPicksItems.remove(editorPicksItems.size() - 1);
                    }
                    // A fresh adapter is built over the field list and replaces whatever adapter
                    // the grid had before.
                    editorPicksAdapter = new AppListAdapter(getActivity(), editorPicksItems);
                    editorPicksGrid.setAdapter(editorPicksAdapter);
                    // The handler reads the list at tap time, so a tapped position maps to the
                    // item at that index in editorPicksItems.
                    editorPicksGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            // DetailsApp takes its input from these static fields, so all three
                            // are assigned before the activity starts. currentApp refers to the
                            // list's own AppItem object, so later changes to that object are
                            // shared.
                            DetailsApp.useLocalPackage = false;
                            DetailsApp.currentApp = editorPicksItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    // The sections load one after another rather than in parallel: each request is
                    // queued from the success path of the one before it, and free games also when
                    // editor picks fail. The chain runs
                    // editor picks, free games, free apps, ever games, ever apps, grossing games,
                    // grossing apps. An error or a JSONException at any later step stops every
                    // section after it from loading.
                    loadFreeGames(ApiConfig.TOP_FREE_GAMES_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
                } catch (JSONException e) {
                    // On a parse failure the screen is still revealed and the chain still moves on
                    // to free games, so a bad editor picks payload does not hold back the other
                    // sections.
                    e.printStackTrace();
                    loadingBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    loadFreeGames(ApiConfig.TOP_FREE_GAMES_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is handled like a parse failure: the progress bar is
                // hidden, the content is shown and the chain continues with free games.
                Log.d("test_json", "Error: " + error.getMessage());
                loadingBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                loadFreeGames(ApiConfig.TOP_FREE_GAMES_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Second section, queued only from loadEditorPicks. Unlike that method, it leaves the progress
     * bar and content layout alone, and on a network error or bad JSON it only logs, so free apps
     * and every later section are not requested.
     */
    private void loadFreeGames(String url) {
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();
                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));
                        // Same path rule as the editor picks: package name first, app id when the
                        // package name is empty, with only the path part of the parsed URI kept.
                        if (!appItem.getPackageName().equals("")){
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        }else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        // Labels depend on ApiConfig's installed lists as they stand when this
                        // response is parsed, not when the request was sent.
                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){
                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }

                        }else {
                            appItem.setActionLabel("INSTALL");
                        }
                        freeGameItems.add(appItem);

                    }
                    // Same cut as the other sections: ten entries become nine, and any other count
                    // is left alone.
                    if (freeGameItems != null && freeGameItems.size() == 10) {
                        freeGameItems.remove(freeGameItems.size() - 1);
                    }
                    freeGameAdapter = new AppListAdapter(getActivity(), freeGameItems);

                    freeGameGrid.setAdapter(freeGameAdapter);

                    freeGameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            // The tapped position indexes freeGameItems, which was handed
                            // unchanged to the adapter, so the cell and the opened item match.
                            DetailsApp.currentApp = freeGameItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);

                            getActivity().startActivity(intent);
                        }
                    });

                    // Free apps are requested only after this grid is bound, so the sections fill
                    // one at a time in chain order.
                    loadFreeApps(ApiConfig.TOP_FREE_APPS_URL + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs, which stops the chain at this section.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Third section, queued only from loadFreeGames after its grid is bound. It parses and labels
     * entries the same way, into freeAppItems and freeAppGrid.
     */
    private void loadFreeApps(String url) {
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();

                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));

                        // An empty package name switches the file name to the app id; for example,
                        // id "42" with the prefix "/files/" gives "/files/42.apk".
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        // A package missing from installedNames is labelled INSTALL and its status
                        // is left unset.
                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){
                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel("INSTALL");
                        }

                        freeAppItems.add(appItem);
                    }

                    // Ten entries become nine; a short or long page passes through untouched.
                    if (freeAppItems != null && freeAppItems.size() == 10) {
                        freeAppItems.remove(freeAppItems.size() - 1);
                    }
                    freeAppAdapter = new AppListAdapter(getActivity(), freeAppItems);

                    freeAppGrid.setAdapter(freeAppAdapter);
                    freeAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            // The handler indexes freeAppItems at tap time, so it opens the same
                            // object the adapter shows in that cell.
                            DetailsApp.currentApp = freeAppItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    // The best-ever game URL is used as it stands, with no language or page
                    // parameter appended, unlike the first three sections.
                    loadEverGames(ApiConfig.BEST_EVER_GAME_URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs, and the later sections are not requested.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Expects a top-level JSON array rather than an object with a "data" field. Each element
     * supplies item_id, title and image_src.
     */
    private void loadSliderItems(String url){
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Keyed by app id, so two entries with the same id produce one slide carrying
                    // the later image, while sliderItems still holds both items.
                    HashMap<String, String> slideMap = new HashMap<>();

                    for (int k = 0; k < response.length(); k++)
                    {
                        JSONObject jsonObject = (JSONObject) response.get(k);
                        AppItem appItem = new AppItem();
                        appItem.setAppId(jsonObject.getString("item_id"));
                        appItem.setAppName(jsonObject.getString("title"));
                        // Slider paths are the raw prefix plus the id and ".apk", without the
                        // Uri.getPath step the grids use, so a prefix with a scheme and host keeps
                        // both here.
                        appItem.setPath(downloadPath + appItem.getAppId() + ".apk");
                        // Every slide gets status 4 and no package name or version code, so no
                        // installed check is made for slides.
                        appItem.setStatus(4);
                        appItem.setLinkImage(jsonObject.getString("image_src"));
                        sliderItems.add(appItem);
                        slideMap.put(appItem.getAppId(), appItem.getLinkImage());
                    }
                    // Slides are built only after every entry has parsed. A JSONException in any
                    // entry leaves the slider empty, although the entries read before it remain in
                    // sliderItems.
                    setupSlider(slideMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the slider stays empty; the grid chain is not affected.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Fourth section, queued only from loadFreeApps' success path.
     */
    private void loadEverGames(String url) {

        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();
                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            // Example: installed 3, server 4 gives UPDATE; installed 4, server 4
                            // gives OPEN with status 2.
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){

                                // String.valueOf on a String returns that same text, so the labels
                                // here match the other sections.
                                appItem.setActionLabel(String.valueOf("UPDATE"));
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel(String.valueOf("INSTALL"));
                        }
                        everGameItems.add(appItem);
                    }

                    // Ten entries become nine, as in every grid section.
                    if (everGameItems != null && everGameItems.size() == 10) {
                        everGameItems.remove(everGameItems.size() - 1);
                    }
                    everGameAdapter = new AppListAdapter(getActivity(), everGameItems);

                    everGameGrid.setAdapter(everGameAdapter);

                    everGameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            // currentApp is the list's own object, chosen by the tapped position
                            // in everGameItems.
                            DetailsApp.currentApp = everGameItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);

                            getActivity().startActivity(intent);
                        }
                    });
                    // The best-ever app URL is also used without language or page parameters.
                    loadEverApps(ApiConfig.BEST_EVER_APP_URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs, so ever apps and the grossing sections are not
                // requested.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Fifth section, queued only from loadEverGames' success path.
     */
    private void loadEverApps(String url) {
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();

                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));

                        // Package name first, app id as fallback, then the ".apk" suffix on the
                        // path part of the parsed URI.
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        // Entries whose package name is in installedNames are compared by version
                        // code; all others get INSTALL.
                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){

                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel("INSTALL");
                        }
                        everAppItems.add(appItem);
                    }

                    // Ten entries become nine; the null check passes because the list was created
                    // in onCreateView.
                    if (everAppItems != null && everAppItems.size() == 10) {
                        everAppItems.remove(everAppItems.size() - 1);
                    }
                    // The adapter wraps everAppItems itself, the list the click handler below also
                    // reads.
                    everAppAdapter = new AppListAdapter(getActivity(), everAppItems);
                    everAppGrid.setAdapter(everAppAdapter);

                    everAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            DetailsApp.currentApp = everAppItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);

                            getActivity().startActivity(intent);
                        }
                    });
                    // Grossing games come before grossing apps in the chain.
                    loadGrossingGames(ApiConfig.GROSSING_GAME_URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs, and the two grossing sections are not requested.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Sixth section, queued only from loadEverApps' success path; its URL also carries no extra
     * parameters.
     */
    private void loadGrossingGames(String url) {
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();
                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));

                        // Same path rule as the other grid sections.
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            // An installed version lower than the server's gives UPDATE; equal or
                            // higher gives OPEN with status 2.
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){

                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel("INSTALL");
                        }

                        grossingGameItems.add(appItem);

                    }
                    // Ten entries become nine.
                    if (grossingGameItems != null && grossingGameItems.size() == 10) {
                        grossingGameItems.remove(grossingGameItems.size() - 1);
                    }
                    grossingGameAdapter = new AppListAdapter(getActivity(), grossingGameItems);

                    grossingGameGrid.setAdapter(grossingGameAdapter);

                    grossingGameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            // The tapped position indexes grossingGameItems, the list given to
                            // this grid's adapter.
                            DetailsApp.currentApp = grossingGameItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);

                            getActivity().startActivity(intent);
                        }
                    });
                    // Queues the last section only after this grid is bound.
                    loadGrossingApps(ApiConfig.GROSSING_APP_URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs, and grossing apps are not requested.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }
    /**
     * Last section. Its success path queues no further request, so the chain ends here whether it
     * succeeds or fails.
     */
    private void loadGrossingApps(String url) {
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        AppItem appItem = new AppItem();

                        appItem.setAppId(jsonObj.getString("id"));
                        appItem.setAppName(jsonObj.getString("title"));
                        appItem.setPackageName(jsonObj.getString("package"));
                        appItem.setVersionCode(jsonObj.getInt("version_code"));
                        appItem.setDeveloperId(jsonObj.getString("developer_id"));
                        appItem.setDeveloperName(jsonObj.getString("developer_name"));
                        appItem.setLinkImage(jsonObj.getString("link_icon"));
                        appItem.setRate(jsonObj.getInt("rate"));
                        appItem.setFileSize(jsonObj.getString("file_size"));

                        // Package name first, app id as fallback, path part only, then ".apk".
                        if (!appItem.getPackageName().equals("")) {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getPackageName()).getPath() + ".apk");
                        } else {
                            appItem.setPath(Uri.parse(downloadPath + appItem.getAppId()).getPath() + ".apk");
                        }

                        // Labels follow the same installed-version comparison as every other grid.
                        if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                            Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                            int versionPosition = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                            if(ApiConfig.installedVersionCodes.get(versionPosition) < appItem.getVersionCode()){

                                appItem.setActionLabel("UPDATE");
                            }else {
                                appItem.setActionLabel("OPEN");
                                appItem.setStatus(2);
                            }
                        }else {
                            appItem.setActionLabel("INSTALL");
                        }

                        grossingAppItems.add(appItem);
                    }
                    // Ten entries become nine.
                    if (grossingAppItems != null && grossingAppItems.size() == 10) {
                        grossingAppItems.remove(grossingAppItems.size() - 1);
                    }
                    grossingAppAdapter = new AppListAdapter(getActivity(), grossingAppItems);

                    grossingAppGrid.setAdapter(grossingAppAdapter);

                    grossingAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Jump to detail
                            DetailsApp.detailsLoaded = false;
                            DetailsApp.useLocalPackage = false;
                            // All three DetailsApp fields are set before the activity starts, as
                            // in the other grids.
                            DetailsApp.currentApp = grossingAppItems.get(position);

                            Intent intent = new Intent(getActivity(), DetailsApp.class);

                            getActivity().startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure leaves this grid without an adapter; the sections loaded
                    // before it keep their content.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener only logs.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Looks up by id every view this fragment uses. findViewById returns null for an id the layout
     * lacks, which would fail at the first use below.
     */
    private void bindViews(View view) {
        loadingBar =            (ProgressBar) view.findViewById(R.id.load_pro);
        sliderLayout            = (SliderLayout) view.findViewById(R.id.slider);
        // GridViews
        editorPicksGrid         = (GridView) view.findViewById(R.id.grid_editor_picks);
        freeGameGrid            = (GridView) view.findViewById(R.id.grid_gamefree);
        freeAppGrid             = (GridView) view.findViewById(R.id.grid_appfree);
        everGameGrid            = (GridView) view.findViewById(R.id.grid_ever_game);
        everAppGrid             = (GridView) view.findViewById(R.id.grid_ever_app);
        grossingGameGrid        = (GridView) view.findViewById(R.id.grid_grossing_game);
        grossingAppGrid         = (GridView) view.findViewById(R.id.grid_grossing_app);
        // LinearLayouts
        moreAppsLayout          = (LinearLayout) view.findViewById(R.id.more_apps);
        moreGamesLayout         = (LinearLayout) view.findViewById(R.id.more_games);
        contentLayout           = (LinearLayout) view.findViewById(R.id.content_featured);

        // None of the seven grids can take focus; taps still reach them through the item click
        // listeners set in the loaders.
        editorPicksGrid.setFocusable(false);
        freeGameGrid.setFocusable(false);
        freeAppGrid.setFocusable(false);
        everGameGrid.setFocusable(false);
        everAppGrid.setFocusable(false);
        grossingGameGrid.setFocusable(false);
        grossingAppGrid.setFocusable(false);


        // Event listener
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jump to more content
                MoreContentActivity.contentUrl = ApiConfig.TOP_FREE_APPS_URL  + ApiConfig.PARAM_LANGUAGE + "=en";
                // MoreContentActivity's static contentUrl is assigned before the intent is built,
                // and the intent carries no extras. This URL has the language parameter but no
                // page parameter, unlike the grid request for the same list.
                Intent intent = new Intent(getActivity(), MoreContentActivity.class);
                getActivity().startActivity(intent);
            }
        });

        moreGamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off for free games, again with the language parameter only.
                MoreContentActivity.contentUrl = ApiConfig.TOP_FREE_GAMES_URL  + ApiConfig.PARAM_LANGUAGE + "=en";
                Intent intent = new Intent(getActivity(), MoreContentActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Adds one TextSliderView per map entry. HashMap iteration order is not insertion order, so
     * slides may appear in a different order from the server's list.
     */
    private void setupSlider(HashMap<String, String> map){

        for (String name : map.keySet()) {
            // The caption shown on each slide is the map key, which is the app id, not the title.
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(name)
                    .image(map.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());

            // The bundle's "extra" value carries the app id, which onSliderClick matches back
            // against sliderItems.
            textSliderView.getBundle().putString("extra", name);
            sliderLayout.addSlider(textSliderView);
        }
        // Accordion is set first but replaced by the ZoomOut call at the end of this method, so
        // ZoomOut is the transformer in effect.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // The slider advances on its own every 2600 milliseconds until onStop stops the auto
        // cycle.
        sliderLayout.setDuration(2600);
        // The page listener only logs page changes; it does not update selectedSlideIndex.
        sliderLayout.addOnPageChangeListener(this);

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);

    }

    /**
     * Linear search of sliderItems for the first item whose app id equals the slide's "extra"
     * value; with duplicate ids, the first matching item is opened.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        for (int i = 0; i < sliderItems.size(); i++)
        {
            if (sliderItems.get(i).getAppId().equals(slider.getBundle().get("extra")))
            {
                selectedSlideIndex = i;
                break;
            }
        }
        // Slider items have no installed-version check, so their status is always set to the
        // localized install text before the details screen opens. detailsLoaded is set to true so
        // that DetailsApp can tell this path apart from the grid paths.
        sliderItems.get(selectedSlideIndex).setActionLabel(getString(R.string.install));
        // currentApp points at the list's own item, so the label written just above stays on that
        // item for later taps as well.
        DetailsApp.currentApp = sliderItems.get(selectedSlideIndex);
        DetailsApp.detailsLoaded = true;
        DetailsApp.useLocalPackage = false;

        Intent intent = new Intent(getActivity(), DetailsApp.class);
        getActivity().startActivity(intent);
    }


    /**
     * Scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Only logs the new page position; slide selection is tracked by onSliderClick alone.
        Log.d("Slider Demo", "Page Changed: "+ position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Stops automatic cycling when the fragment stops. Nothing in this class restarts it, so the
     * slider stays still until the view is created again.
     */
    @Override
    public void onStop() {
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

}
