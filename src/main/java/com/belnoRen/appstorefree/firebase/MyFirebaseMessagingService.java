/*
 * Turns an incoming push message into an app entry and posts a notification for it.
 * onMessageReceived reads the data map, and handleJsonMessage reads a JSON string instead. Both
 * hand the entry to showNotification, which stores it in DetailsApp's static fields, copies it
 * into the extras of an intent for SplashScreen, downloads the icon on the calling thread and
 * posts the notification.
 */
package com.belnoRen.appstorefree.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.SplashScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppItem;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; a key missing from the map gives null, which the string
        // setters receive unchanged.
        Map<String, String> data = remoteMessage.getData();
        AppItem appRes = new AppItem();
        appRes.setAppId(data.get("id"));
        appRes.setAppName(data.get("title"));
        appRes.setPackageName(data.get("package"));
        // A missing or non-numeric version code or rate leaves its field unset, as in
        // handleJsonMessage.
        try {
            appRes.setVersionCode(Integer.parseInt(data.get("version_code")));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }
        appRes.setDeveloperId(data.get("developer_id"));
        appRes.setDeveloperName(data.get("developer_name"));
        appRes.setMessage(data.get("message"));
        appRes.setLinkImage(data.get("link_icon"));
        try {
            appRes.setRate(Integer.parseInt(data.get("rate")));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }
        appRes.setFileSize(data.get("file_size"));
        showNotification(appRes);
    }

    /**
     * Bad JSON, or a version_code or rate that cannot be read as an int such as "abc", throws
     * JSONException, which skips showNotification entirely. Without an "id" key no field is set,
     * yet a notification is still shown.
     */
    private void handleJsonMessage(String message) {
        Log.d(TAG, "No 1");
        try {
            JSONObject jsonObject = new JSONObject(message);
            AppItem appRes = new AppItem();
            if (jsonObject.has("id")){
                appRes.setAppId(jsonObject.getString("id"));
                if (jsonObject.has("title")) {
                    appRes.setAppName(jsonObject.getString("title"));
                }
                if (jsonObject.has("package")) {
                    appRes.setPackageName(jsonObject.getString("package"));
                }
                if (jsonObject.has("version_code")) {
                    appRes.setVersionCode(jsonObject.getInt("version_code"));
                }
                if (jsonObject.has("developer_id")) {
                    appRes.setDeveloperId(jsonObject.getString("developer_id"));
                }
                if (jsonObject.has("developer_name")) {
                    appRes.setDeveloperName(jsonObject.getString("developer_name"));
                }
                if (jsonObject.has("link_icon")) {
                    appRes.setLinkImage(jsonObject.getString("link_icon"));
                }
                if (jsonObject.has("rate")) {
                    appRes.setRate(jsonObject.getInt("rate"));
                }
                if (jsonObject.has("message")) {
                    appRes.setMessage(jsonObject.getString("message"));
                }
                if (jsonObject.has("file_size")) {
                    appRes.setFileSize(jsonObject.getString("file_size"));
                }
            }
            showNotification(appRes);
        } catch (JSONException e) {
            Log.d(TAG, "Error: "+e.getMessage());
        }
    }

    private void showNotification(AppItem appRes) {
        // Status and label are fixed here, so an entry gets the same values whichever parser built
        // it.
        appRes.setActionLabel("INSTALL");
        appRes.setStatus(4);

        // SplashScreen's payload branch rebuilds the entry from the extras and reassigns these
        // same three fields.
        DetailsApp.currentApp = appRes;
        DetailsApp.detailsLoaded = false;
        DetailsApp.useLocalPackage = false;

        // The app travels in the extras under the push payload's keys, so that SplashScreen builds
        // it again even when this process has ended before the tap.
        Intent intent = new Intent(this, SplashScreen.class);
        // Exactly ten extras are put, matching SplashScreen's threshold of ten keys; the two
        // numbers go in as strings because SplashScreen parses them back with Integer.parseInt.
        intent.putExtra("id", appRes.getAppId()).putExtra("title", appRes.getAppName())
                .putExtra("package", appRes.getPackageName()).putExtra("message", appRes.getMessage())
                .putExtra("version_code", String.valueOf(appRes.getVersionCode())).putExtra("developer_name", appRes.getDeveloperName())
                .putExtra("developer_id", appRes.getDeveloperId()).putExtra("link_icon", appRes.getLinkImage())
                .putExtra("rate", String.valueOf(appRes.getRate())).putExtra("file_size", appRes.getFileSize());
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intents that differ only in extras count as equal, so request code 0 with
        // FLAG_UPDATE_CURRENT reuses one pending intent for every message and replaces its extras
        // with the newest app's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download_nofi)
                .setLargeIcon(getBitmapFromUrl(appRes.getLinkImage()))
                .setContentTitle(appRes.getAppName())
                .setContentText(appRes.getMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0 makes each message replace the notification before it, so only the latest app
        // is shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Returns null when the URL is malformed or the connection or read fails (each an IOException
     * that is printed and swallowed), or when the stream does not decode as an image.
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        // Allows the blocking download below on the calling thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The relaxed policy is set on the calling thread and stays in force after this method
            // returns.
            StrictMode.setThreadPolicy(policy);
        }Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
