/*
 * Checks two entry points that reach the app from outside an activity: a messaging event handed to
 * MyFirebaseMessagingService, and a package-added broadcast delivered to the receivers the
 * manifest declares. The push test reads the posted notification from Robolectric's
 * NotificationManager shadow, then replays its content intent through SplashScreen on to
 * DetailsApp. The receiver test toggles the delete-file setting and checks whether the file named
 * by PackageReceiver.pendingFilePath survives the broadcast.
 */
package com.belnoRen.appstorefree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnoRen.appstorefree.activity.DetailsApp;
import com.belnoRen.appstorefree.activity.SplashScreen;
import com.belnoRen.appstorefree.firebase.MyFirebaseMessagingService;
import com.belnoRen.appstorefree.uitls.PackageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.ApiConfig;
import unnamed.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndReceiverTest extends StoreTestBase {

    @Test
    public void pushMessagePostsNotificationThatOpensDetailsThroughSplash() throws Exception {
        // The extras mirror a push payload, all as strings; version_code later reads back as the
        // int 11 on the details screen.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("id", "101").putExtra("title", "Note Keeper").putExtra("package", "com.example.notekeeper")
                .putExtra("version_code", "11").putExtra("developer_id", "d2").putExtra("developer_name", "River Labs")
                .putExtra("message", "Now with folders").putExtra("link_icon", ApiConfig.baseUrl + "image/icon-101.png")
                .putExtra("rate", "2").putExtra("file_size", "8 MB");
        // Builds the service and hands it the event as a start command; the notification is read
        // with no wait after this returns.
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is read here and again after the second message, whose title then shows there, so
        // the second post replaces the first under the same id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Note Keeper", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Now with folders", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());

        // The content intent targets SplashScreen rather than DetailsApp, so the push data must
        // survive a fresh launch through the splash.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tapped.getComponent().getClassName());
        // The tap comes after the process has ended, which clears the app's static fields.
        DetailsApp.currentApp = null;
        // setup() runs the splash through its lifecycle; follow() then builds the activity it
        // started, which must be DetailsApp.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tapped).setup().get();
        DetailsApp details = (DetailsApp) follow(splash);
        assertEquals("Note Keeper", ((android.widget.TextView) details.findViewById(R.id.txt_appname_details)).getText().toString());
        assertEquals(11, DetailsApp.currentApp.getVersionCode());

        // A message without a version code still posts its notification.
        event.putExtra("title", "Photo Frame").removeExtra("version_code");
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 2);
        assertEquals("Photo Frame", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Delivers the broadcast to the receivers that the manifest registers for it, as the system does. */
    private static void broadcast(Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    @Test
    public void packageInstallDeletesThePendingApkWhenSettingsSaySo() throws Exception {
        // A real temporary file, so deletion can be checked with exists().
        File apk = File.createTempFile("pending", ".apk");
        // The pending path is held as a file URI string; after a deleting broadcast it is reset to
        // the empty string.
        PackageReceiver.pendingFilePath = Uri.fromFile(apk).toString();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notekeeper"));
        AppContextHolder.getSettings().setDeleteFile(false);
        broadcast(added);
        assertTrue(apk.exists());

        AppContextHolder.getSettings().setDeleteFile(true);
        broadcast(added);
        assertFalse(apk.exists());
        assertEquals("", PackageReceiver.pendingFilePath);
    }
}
