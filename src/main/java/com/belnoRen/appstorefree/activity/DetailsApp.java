/*
 * Shows the details page for the app held in the static currentApp and lets the user open its
 * store listing or share it. onCreate picks the shared download store and download path, binds and
 * prefills the views, then requests the app's JSON. When that answers, the handler fills the page
 * and builds the screenshot strip. It then requests the developer's other apps, which fill a
 * second horizontal list. The callers' static fields currentApp, detailsLoaded and useLocalPackage
 * drive every step. Download callbacks rewrite the download button and record a code in
 * ApiConfig.currentPosition.
 */
package com.belnoRen.appstorefree.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.application.ContextApplication;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppItem;
import unnamed.AppStore;
import unnamed.ApiConfig;
import unnamed.BaseUrlResolver;
import unnamed.DeveloperAppsAdapter;
import unnamed.DownloadListener2;
import unnamed.ImageItem;
import unnamed.ImageSliderDialog;
import unnamed.OnDeveloperClickListener;
import unnamed.ScreenshotsAdapter;

/**
 * Acts as its own click listener for the download and more-developer buttons and as the
 * DownloadListener2 that receives progress, error, completion and cancel events.
 */
public class DetailsApp extends AppCompatActivity implements View.OnClickListener, DownloadListener2 {
    private ImageView iconView;
    private TextView appNameText;
    private TextView rateText;
    private TextView developerText;
    private RatingBar ratingBar;
    private TextView downloadText;
    private ArrayList<ImageItem> screenshots;
    private RecyclerView screenRecycler;
    private ScreenshotsAdapter screenAdapter;
    private TextView screenshotsLabel;
    private ScrollView detailScroll;
    /**
     * Download folder prefix, joined directly to a package name, so "/d/" and "a.b" give the path
     * "/d/a.b.apk".
     */
    private String basePath = "";
    private AppStore downloadManager;
    /**
     * Last computed percentage, 0 to 100, kept between onProgress calls.
     */
    private int downloadProgress = 0;
    /**
     * Only while true does onProgress write the percentage onto the download button; set from
     * download status 0 in initViews and onCancel.
     */
    private boolean downloadActive = false;
    private ProgressBar screenshotsProgress;
    private ProgressBar detailsProgress;
    private TextView versionText;
    private TextView releaseDateText;
    private TextView sizeText;
    private TextView categoryText;
    private TextView requirementText;
    private TextView oldVersionsText;
    private ExpandableTextView descriptionText;
    private ExpandableTextView introText;
    /**
     * Static flag: when false, initViews prefills the header from currentApp and the response
     * leaves the header alone; when true, the server response supplies icon, title, rate and
     * package name. Nothing in this class changes it.
     */
    public static boolean detailsLoaded = false;
    private LinearLayout developerLayout;
    private ArrayList<AppItem> developerApps;
    private TextView whatsNewHeader;
    private ImageView moreDeveloperButton;
    /**
     * Static, set by the caller before this activity starts; onCreate reads it without a null
     * check when building the request URL.
     */
    public static AppItem currentApp;
    /**
     * Selects the key in the details URL: the package name when true, the app id when false.
     */
    public static boolean useLocalPackage = false;
    private PublisherAdView adView;
    private PublisherAdRequest adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details_app);
        // Reuses the application-wide store when one exists, otherwise makes one bound to this
        // activity.
        if(AppContextHolder.getStore()!=null)
            downloadManager=AppContextHolder.getStore();
        else
            downloadManager=new AppStore(this);
        // basePath must be set before initViews, because the prefill builds currentApp's APK path
        // from it.
        if(AppContextHolder.getSettings()!=null)
            basePath=AppContextHolder.getSettings().getDownloadPath();
        else
            basePath=new BaseUrlResolver(this).getDownloadPath();
        // Views are bound first because the details response writes straight into them; initViews
        // also assigns screenRecycler, which the touch listener below needs.
        initViews();
        setClickListeners();
        // With app id 42 this requests ITEM_VIEW_URL + "42.json?" + PARAM_LANGUAGE + "=en"; the
        // package-name branch differs only in the key.
        if(useLocalPackage) {
            loadDetails(ApiConfig.ITEM_VIEW_URL + currentApp.getPackageName() + ".json?" + ApiConfig.PARAM_LANGUAGE + "=en");
        }else{
            loadDetails(ApiConfig.ITEM_VIEW_URL +currentApp.getAppId() + ".json?" + ApiConfig.PARAM_LANGUAGE + "=en");
        }
        // Tapping a screenshot opens a slideshow dialog with the whole screenshots list and the
        // tapped index as its start position.
        screenRecycler.addOnItemTouchListener(new ScreenshotsAdapter.RecyclerTouchListener(getApplicationContext(), screenRecycler, new ScreenshotsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception while building or showing the dialog is swallowed, so a failed tap
                // simply does nothing.
                try{
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("images", screenshots);
                    bundle.putInt("position", position);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ImageSliderDialog newFragment = ImageSliderDialog.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }catch (Exception e){}
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // The ad view is made visible only once onAdLoaded fires; if loading fails it keeps its
        // layout visibility.
        adView = (PublisherAdView) findViewById(R.id.publisherAdView);
        adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Only the download button is wired here; the more-developer and old-versions views get this
     * listener inside initViews.
     */
    private void setClickListeners() {
        downloadText.setOnClickListener(this);
    }

    private void initViews() {
        // The toolbar's up arrow finishes the activity directly rather than going through
        // onBackPressed.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View sample1 = findViewById(R.id.sample1);
        descriptionText = (ExpandableTextView) sample1.findViewById(R.id.expand_text_view);
        View sample2 = findViewById(R.id.sample2);
        introText = (ExpandableTextView) sample2.findViewById(R.id.expand_text_view);
        whatsNewHeader = (TextView) findViewById(R.id.txt_header_whatnew);
        moreDeveloperButton = (ImageView) findViewById(R.id.layout_more_developer);
        moreDeveloperButton.setOnClickListener(this);
        // Both progress fields are bound to the same view id, so hiding either one hides the
        // single bar they share.
        screenshotsProgress = (ProgressBar) findViewById(R.id.load_pro);
        detailsProgress = (ProgressBar) findViewById(R.id.load_pro);
        detailsProgress.setVisibility(View.VISIBLE);
        screenshotsLabel = (TextView) findViewById(R.id.txt_screenshots);
        oldVersionsText = (TextView) findViewById(R.id.txt_oldversions);
        oldVersionsText.setOnClickListener(this);
        developerLayout = (LinearLayout) findViewById(R.id.layout_developer);
        iconView = (ImageView) findViewById(R.id.img_icon_details);
        appNameText = (TextView) findViewById(R.id.txt_appname_details);
        rateText = (TextView) findViewById(R.id.number_rate);
        developerText = (TextView) findViewById(R.id.txt_deverloper_details);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        downloadText = (TextView) findViewById(R.id.txt_download);
        detailScroll = (ScrollView) findViewById(R.id.scroll_detail);
        versionText = (TextView) findViewById(R.id.txt_version);
        releaseDateText = (TextView) findViewById(R.id.txt_release_date);
        sizeText = (TextView) findViewById(R.id.txt_size);
        categoryText = (TextView) findViewById(R.id.txt_category);
        requirementText = (TextView) findViewById(R.id.txt_requirement);
        // Prefill from the list item only on first entry.
        if (currentApp != null && !detailsLoaded) {
            Picasso.with(this).load(currentApp.getLinkImage()).into(iconView);
            // The stored path is the path part of basePath + package + ".apk"; the case-2 branch
            // below checks this file.
            currentApp.setPath(Uri.parse(basePath + currentApp.getPackageName() + ".apk").getPath());
            appNameText.setText(currentApp.getAppName());
            downloadText.setText(currentApp.getActionLabel());
            // Rate is shown in parentheses, so a rate of 4 reads "(4)".
            rateText.setText("("+currentApp.getRate()+")");
            developerText.setText(currentApp.getDeveloperName());
            ratingBar.setRating(currentApp.getRate());
        }
        // Reflect the current download state on the download button
        if (currentApp != null && currentApp.getAppId() != null) {
            // Status codes map to labels: 0 turns on the percentage display, 1 shows RESUME, 2
            // shows OPEN or INSTALL, 3 shows INSTALL. 4 and any unlisted value keep the prefilled
            // label with downloadActive false.
            switch (downloadManager.getDownloadStatus(currentApp.getAppId())) {
                case 4:
                    downloadActive = false;
                    break;
                case 1:
                    downloadActive = false;
                    downloadText.setText("RESUME");
                    break;
                case 2:
                    downloadActive = false;
                    // With status 2, a missing APK file at the stored path gives INSTALL, while an
                    // existing file gives OPEN.
                    if (!new File(Uri.parse(currentApp.getPath()).getPath()).exists()) {
                        downloadActive = false;
                        downloadText.setText("INSTALL");
                    }else
                        downloadText.setText("OPEN");
                    break;
                case 0:
                    downloadActive=true;
                    break;
                case 3:
                    downloadActive = false;
                    downloadText.setText("INSTALL");
                    break;
            }
        }
        // Bound last, but still before onCreate attaches the screenshot touch listener.
        screenRecycler = (RecyclerView) findViewById(R.id.recylerview_screen);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Only the share item is handled; every item, shared or not, still reaches the superclass.
        switch (item.getItemId()){
            case R.id.menu_share:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The shared text is the public Play Store web link built from the package
                    // name.
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+ currentApp.getPackageName());
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (Exception e) {
                    // If starting the share fails, the exception just ends this case without
                    // feedback.
                    break;
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgress(int progress, int total) {
        // Integer division truncates, so 512 of 2048 gives 25; a total of 0 keeps the previous
        // percentage. progress * 100 stays within int range only up to a progress of 21,474,836.
        if (total != 0)
            downloadProgress = progress * 100 / total;
        if (downloadActive) {
            // While a download is not active the percentage is still computed but not shown.
            downloadText.setText(downloadProgress + " %");
        }
    }

    @Override
    public void onError(String error) {
        // The error text replaces the button label, and currentPosition becomes 1; onCancel and
        // onComplete store 2 and 3.
        downloadText.setText(error);
        ApiConfig.currentPosition=1;
    }

    @Override
    public void onComplete(String path) {
        // Completion records only the code, leaving the button label unchanged.
        ApiConfig.currentPosition=3;
    }
    @Override
    public void onCancel() {
        ApiConfig.currentPosition=2;
        // After a cancel the label becomes OPEN, and the store's status is read again: only status
        // 0 turns the percentage display back on.
        downloadText.setText("OPEN");
        if(downloadManager.getDownloadStatus(currentApp.getAppId())==0){
            downloadActive=true;
        }else{
            downloadActive=false;
        }
    }


    /**
     * Must run after the screenshots list is filled, since the adapter receives that list; the
     * strip scrolls horizontally.
     */
    private void setupScreenshots() {
        screenAdapter = new ScreenshotsAdapter(getApplicationContext(), screenshots);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        screenRecycler.setLayoutManager(layoutManager);
        screenRecycler.setItemAnimator(new DefaultItemAnimator());
        screenRecycler.setAdapter(screenAdapter);
        // Because this bar is shared with detailsProgress, hiding it here hides the one loading
        // indicator.
        screenshotsProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id; ids without a case, such as the old-versions text, do
        // nothing.
        switch (v.getId()) {
            case R.id.txt_download:
                try {
                    // Tries the Play Store app first through a market URI; if no activity handles
                    // it, the https page opens instead, and a failure there is not caught.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + currentApp.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + currentApp.getPackageName())));
                }
                break;

            case R.id.layout_more_developer:
                // MoreAppDeveloperActivity reads the static baseUrl, so it must be set before
                // starting it. The developer id is the one stored by loadDetails.
                MoreAppDeveloperActivity.baseUrl = ApiConfig.DEVELOPER_VIEW_URL + currentApp.getDeveloperId() + ".json?" + ApiConfig.PARAM_LANGUAGE + "=en";
                startActivity(new Intent(this, MoreAppDeveloperActivity.class));
                break;
        }

    }


    /**
     * Queues a GET for the details JSON and fills the page from the answer. Any missing key or
     * wrong type throws inside the try and stops every later step. For example, a missing "size"
     * key leaves category, screenshots and developer apps unset, and only a log line records it.
     */
    private void loadDetails(String url) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A new list on every response, so a recreated page never keeps the
                        // previous app's screenshots.
                        screenshots = new ArrayList<>();
                        try {
                            // The header is rewritten from the server when the prefill was skipped
                            // or the request used a package name. The package name is then taken
                            // from the response key "pakage_name".
                            if (detailsLoaded || useLocalPackage) {
                                Picasso.with(DetailsApp.this).load(response.getString("link_icon")).into(iconView);
                                appNameText.setText(response.getString("title"));
                                downloadText.setText(currentApp.getActionLabel());
                                rateText.setText("("+response.getInt("rate")+")");
                                ratingBar.setRating(response.getInt("rate"));
                                currentApp.setPackageName(response.getString("pakage_name"));
                            }
                            // The free flag comes from the "isset_file" key.
                            currentApp.setFree(response.getBoolean("isset_file"));
                            currentApp.setDeveloperName(response.getString("developer_name"));
                            // The developer id is stored here before the developer-apps request
                            // and the more-developer button read it.
                            currentApp.setDeveloperId(response.getString("developer_id"));
                            developerText.setText(currentApp.getDeveloperName());
                            currentApp.setWebLink(response.getString("link_web"));
                            // The section header is hidden when the description is empty and shown
                            // otherwise; the description text itself is still set below.
                            if (response.getString("description").equals("")) {
                                whatsNewHeader.setVisibility(View.GONE);
                            } else {
                                whatsNewHeader.setVisibility(View.VISIBLE);
                            }
                            descriptionText.setText(Html.fromHtml(response.getString("description")));
                            introText.setText(Html.fromHtml(response.getString("intro_text")));
                            requirementText.setText(response.getString("version_requirement"));
                            // A version code of -1 means only the name is shown; name "1.2" with
                            // code 7 reads "1.2(7)".
                            if (response.getInt("version_code") != -1) {
                                versionText.setText(response.getString("version_name") + "(" + response.getInt("version_code") + ")");
                            } else {
                                versionText.setText(response.getString("version_name"));
                            }
                            releaseDateText.setText(response.getString("release_date"));
                            sizeText.setText(response.getString("size"));
                            categoryText.setText(response.getString("category_name"));
                            // The details become visible before screenshot parsing, so a bad
                            // screenshot field still leaves the filled details on screen.
                            detailScroll.setVisibility(View.VISIBLE);
                            downloadText.setVisibility(View.VISIBLE);
                            detailsProgress.setVisibility(View.GONE);
                            // The value is read as a string and parsed again, which accepts a JSON
                            // array or a string holding one.
                            JSONArray jArray = new JSONArray(response.getString("screen_shots"));
                            screenshotsProgress.setVisibility(View.VISIBLE);
                            // An empty array shows the screenshots label and hides the strip and
                            // its progress bar; a non-empty array does the opposite for the label
                            // and strip.
                            if (jArray.length() == 0) {
                                screenshotsLabel.setVisibility(View.VISIBLE);
                                screenRecycler.setVisibility(View.GONE);
                                screenshotsProgress.setVisibility(View.GONE);
                            } else {
                                screenshotsLabel.setVisibility(View.GONE);
                                screenRecycler.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImageUrl(jArray.getString(i));
                                screenshots.add(imageItem);
                            }
                            // The developer request starts only after the screenshots are set up,
                            // always asking for page 0.
                            setupScreenshots();
                            loadDeveloperApps(ApiConfig.DEVELOPER_VIEW_URL + currentApp.getDeveloperId() + ".json?" + ApiConfig.PARAM_LANGUAGE + "=en&" + ApiConfig.PARAM_PAGE + "=0");
                        } catch (Exception e) {
                            Log.d("test_json", "Error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the user sees a toast, and the page keeps its
                        // loading state because nothing is hidden or shown.
                        Log.d("test_json", "Error: " + error.getMessage());
                        Toast.makeText(DetailsApp.this, "Cannot connect to Server", Toast.LENGTH_LONG).show();
                    }
                });
        ContextApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Fetches the developer's apps and turns each entry into an AppItem with a label that depends
     * on installed packages. The list is replaced before the request, so a failed request leaves
     * it empty.
     */
    private void loadDeveloperApps(String url) {
        developerApps = new ArrayList<>();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The more button appears only when the server reports more than one
                            // page, since this list shows page 0 alone.
                            if (response.getInt("total_page") > 1) {
                                moreDeveloperButton.setVisibility(View.VISIBLE);
                            } else {
                                moreDeveloperButton.setVisibility(View.GONE);
                            }
                            JSONArray jArray = response.getJSONArray("data");
                            for(int i = 0 ; i < jArray.length() ; i++){
                                JSONObject eachObject = (JSONObject) jArray.get(i);
                                // Get Main Information of apps object
                                AppItem appItem = new AppItem();
                                appItem.setAppId(eachObject.getString("id"));
                                // Apostrophes are stripped from the title.
                                appItem.setAppName(eachObject.getString("title").replace("'", ""));
                                appItem.setPackageName(eachObject.getString("package"));
                                // Each item starts with status 4; only an installed, up-to-date
                                // app is moved to status 2 below.
                                appItem.setStatus(4);
                                appItem.setVersionCode(eachObject.getInt("version_code"));
                                appItem.setDeveloperId(eachObject.getString("developer_id"));
                                appItem.setDeveloperName(eachObject.getString("developer_name"));
                                appItem.setLinkImage(eachObject.getString("link_icon"));
                                appItem.setFileSize(eachObject.getString("file_size"));
                                appItem.setRate(eachObject.getInt("rate"));
                                // The path uses the package name, or the cleaned title when the
                                // package is empty. Here ".apk" is appended after taking the URI
                                // path, so basePath "/d/" and title "Foo" give "/d/Foo.apk".
                                if(!appItem.getPackageName().equals("")){
                                    appItem.setPath(Uri.parse(basePath + appItem.getPackageName()).getPath()+".apk");
                                }else{
                                    appItem.setPath(Uri.parse(basePath + appItem.getAppName()).getPath()+".apk");
                                }
                                // installedNames and installedVersionCodes are parallel lists, read at
                                // the same index.
                                if (ApiConfig.installedNames.contains(appItem.getPackageName())){
                                    Log.d("test_check", "checked: " + ApiConfig.installedNames.indexOf(appItem.getPackageName()));
                                    // indexOf finds the first match, and that index reads the
                                    // matching installed version.
                                    int indexOfInstallerApp = ApiConfig.installedNames.indexOf(appItem.getPackageName());
                                    // An installed version lower than the version code
                                    // marks the app as UPDATE. Otherwise it shows OPEN with status 2.
                                    if (ApiConfig.installedVersionCodes.get(indexOfInstallerApp) < appItem.getVersionCode()){
                                        appItem.setActionLabel("UPDATE");
                                    } else {
                                        appItem.setActionLabel("OPEN");
                                        appItem.setStatus(2);
                                    }
                                }else{
                                    appItem.setActionLabel("INSTALL");
                                }
                                developerApps.add(appItem);
                            }
                            // The section shows only when at least one app was parsed; the null
                            // check cannot fail, since the list is created before the request.
                            if (developerApps != null && developerApps.size() > 0) {
                                developerLayout.setVisibility(View.VISIBLE);
                                setupDeveloperApps();
                            } else {
                                developerLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // One bad entry aborts the whole loop, so the section keeps its
                            // previous visibility and no list is built.
                            Log.d("test_json", "Error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("test_json", "Error: " + error.getMessage());
                    }
                });
        ContextApplication.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Binds the developer apps to a horizontal list. A developer click calls recreate(), which
     * runs onCreate again using the static currentApp and flags as they stand at that moment.
     */
    private void setupDeveloperApps() {
        DeveloperAppsAdapter developerAppsAdapter = new DeveloperAppsAdapter(this, developerApps);
        RecyclerView developerRecycler = (RecyclerView) findViewById(R.id.recylerview_developer);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        developerRecycler.setLayoutManager(layoutManager);
        developerRecycler.setAdapter(developerAppsAdapter);
        developerAppsAdapter.setDeveloperClickListener(new OnDeveloperClickListener() {
            @Override
            public void onDeveloperClick() {
                recreate();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If MainActivity.isOpened is false, back starts MainActivity, sets the flag and finishes
        // this screen; otherwise back behaves normally.
        if (!MainActivity.isOpened) {
            this.startActivity(new Intent(this, MainActivity.class));
            MainActivity.isOpened = true;
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
