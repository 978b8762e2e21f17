/*
 * Picks the screen to open at launch from the intent extras and then finishes itself, so the
 * splash never stays in the back stack. A notification flag opens DetailsApp directly. A bundle of
 * ten or more extras is read as a push payload, rebuilt into an app entry and handed to DetailsApp
 * through its static fields. Anything else, including no extras at all, opens MainActivity.
 */
package com.belnoRen.appstorefree.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belnoRen.appstorefree.R;

import unnamed.AppItem;
import unnamed.ApiConfig;

public class SplashScreen extends Activity {
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splashcreen);
        // Routing runs at once in onCreate, with no timer or handler post, so the layout shows
        // only until the next activity starts.
        routeToNextScreen();
    }

    private void routeToNextScreen(){
        Intent activityIntent;
        if(getIntent() != null && getIntent().getExtras() != null){
            // Checked before the payload test, so an intent with this flag opens DetailsApp
            // without rebuilding any app entry here, even when it also carries ten or more extras.
            if(getIntent().getExtras().getBoolean(ApiConfig.EXTRA_FROM_NOTIFICATION, false)){
                activityIntent = new Intent(this, DetailsApp.class);
                startActivity(activityIntent);
                finish();
            }else if(getIntent().getExtras().keySet() != null && getIntent().getExtras().keySet().size() >= 10){
                // Launched with a push data payload in the extras: build the app entry from it
                Log.d("MyFirebaseMsgService", " Running...");
                // The threshold of ten matches the ten extras that
                // MyFirebaseMessagingService.showNotification puts, so a tap on its notification
                // lands here. Keys not listed below are ignored, and a listed key that is absent
                // leaves its field unset.
                AppItem appRes = new AppItem();
                // Values are read with getString, so an extra stored under one of these keys as a
                // non-String type comes back null.
                for (String key : getIntent().getExtras().keySet()) {
                    Log.d("MyFirebaseMsgService", " Running...: " + key);
                    if(key.equals("id")){
                        appRes.setAppId(getIntent().getExtras().getString(key));
                    }else if(key.equals("title")){
                        appRes.setAppName(getIntent().getExtras().getString(key));
                    }else if(key.equals("package")){
                        appRes.setPackageName(getIntent().getExtras().getString(key));
                    }else if(key.equals("message")){
                        appRes.setMessage(getIntent().getExtras().getString(key));
                    }else if(key.equals("version_code")){
                        try {
                            // version_code and rate arrive as strings; a non-numeric or missing
                            // value throws NumberFormatException, which is only logged and leaves
                            // the field unset, e.g. "12" becomes 12 but "abc" is skipped.
                            appRes.setVersionCode(Integer.parseInt(getIntent().getExtras().getString(key)));
                        } catch (NumberFormatException e) {
                            Log.d("MyFirebaseMsgService", "Error: " + e.getMessage());
                        }
                    }else if(key.equals("developer_name")){
                        appRes.setDeveloperName(getIntent().getExtras().getString(key));
                    }else if(key.equals("developer_id")){
                        appRes.setDeveloperId(getIntent().getExtras().getString(key));
                    }else if(key.equals("link_icon")){
                        appRes.setLinkImage(getIntent().getExtras().getString(key));
                    }else if(key.equals("rate")){
                        try {
                            appRes.setRate(Integer.parseInt(getIntent().getExtras().getString(key)));
                        } catch (NumberFormatException e) {
                            Log.d("MyFirebaseMsgService", "Error: " + e.getMessage());
                        }
                    }else if(key.equals("file_size")){
                        appRes.setFileSize(getIntent().getExtras().getString(key));
                    }
                }
                // Status and label are set after the loop, so no payload key can override them.
                appRes.setStatus(4);
                appRes.setActionLabel(getString(R.string.install));
                // DetailsApp gets the app through static fields rather than the intent, so these
                // are assigned before startActivity below.
                DetailsApp.useLocalPackage = false;
                DetailsApp.detailsLoaded = false;
                DetailsApp.currentApp = appRes;
                // Emptying the extras means a later read of this intent finds no payload, so the
                // app is not rebuilt from it again.
                getIntent().replaceExtras(new Bundle());
                activityIntent = new Intent(this, DetailsApp.class);
                startActivity(activityIntent);
                finish();
            }else{
                activityIntent = new Intent(this, MainActivity.class);
                // Together these flags reuse an existing MainActivity in the task and clear the
                // activities above it, instead of stacking a new copy.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityIntent);
                finish();
            }
        }else{
            activityIntent = new Intent(this, MainActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
            finish();
        }
    }
}
