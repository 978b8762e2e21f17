/*
 * These tests cover the app store's download table, reached through AppContextHolder.getStore(),
 * and the saved preferences read and written by BaseUrlResolver. The first test tracks rows as
 * they are inserted, updated, filtered as active and deleted. The second test checks the default
 * settings, then checks that saved values are read back by a fresh instance.
 */
package unnamed;

import android.net.Uri;

import com.belnoRen.appstorefree.StoreTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoreAndSettingsTest extends StoreTestBase {

    /**
     * Builds a download row named "App " + id, so the name check further down can tell which row
     * came back.
     */
    private static AppItem download(String id, int status, String path) {
        AppItem item = new AppItem();
        item.setAppId(id);
        item.setAppName("App " + id);
        item.setStatus(status);
        item.setPath(path);
        return item;
    }

    private static List<String> ids(List<AppItem> items) {
        List<String> ids = new ArrayList<>();
        for (AppItem item : items) {
            ids.add(item.getAppId());
        }
        return ids;
    }

    @Test
    public void downloadsTableKeepsStatusProgressAndActiveDownloads() throws Exception {
        AppStore store = AppContextHolder.getStore();
        // An id that is not in the table reads 4 for both status and progress, and the later
        // checks use the same 4 to mean "row gone".
        assertEquals(4, store.getDownloadStatus("a"));
        assertEquals(4, store.getCurrentDownload("a"));

        store.insertDownload(download("a", 1, "/nowhere/a.apk"));
        store.updateStatus(ApiConfig.STATUS_DOWNLOADING, "a");
        store.updateCurrentDownload(40, "a");
        store.insertDownload(download("a", 3, "/nowhere/other.apk"));
        // Inserting "a" a second time with status 3 and another path must not replace the row: the
        // status stays 1 and the progress stays 40.
        assertEquals(1, store.getDownloadStatus("a"));
        assertEquals(40, store.getCurrentDownload("a"));

        // A real temporary file, passed as a file URI, gives "present" a finished download whose
        // file exists, unlike "gone", whose path does not exist.
        File apk = File.createTempFile("done", ".apk");
        store.insertDownload(download("present", ApiConfig.STATUS_DONE, Uri.fromFile(apk).toString()));
        store.insertDownload(download("gone", ApiConfig.STATUS_DONE, "/nowhere/gone.apk"));
        store.insertDownload(download("idle", ApiConfig.STATUS_NONE, "/nowhere/idle.apk"));
        // Only "a" (in progress) and "present" (done, file exists) should be active. "idle" has no
        // status, and "gone" is dropped because its file is missing.
        List<String> active = ids(store.getActiveDownloads());
        assertTrue(active.contains("a"));
        assertTrue(active.contains("present"));
        assertFalse(active.contains("gone"));
        assertFalse(active.contains("idle"));
        // After the active list is read, "gone" reads 4 like an unknown id, so the missing-file
        // row is no longer found.
        assertEquals(4, store.getDownloadStatus("gone"));
        assertEquals("App present", store.getActiveDownloads().get(active.indexOf("present")).getAppName());

        store.deleteDownload("a");
        assertEquals(4, store.getDownloadStatus("a"));
    }

    @Test
    public void settingsHaveDefaultsAndKeepWhatIsSaved() {
        // These asserts rely on defaults: a download path ending in the APK TREND folder,
        // Wi-Fi-only off, install after download on, delete file on, and new user on.
        BaseUrlResolver settings = new BaseUrlResolver(RuntimeEnvironment.getApplication());
        assertTrue(settings.getDownloadPath().endsWith(File.separator + "APK TREND" + File.separator));
        assertFalse(settings.isOnlyWifi());
        assertTrue(settings.isInstallDownloaded());
        assertTrue(settings.isDeleteFile());
        assertTrue(settings.isNewUser());

        settings.setDownloadPath("/sdcard/apps/");
        settings.setOnlyWifi(true);
        settings.setInstallDownloaded(false);
        settings.setDeleteFile(false);
        settings.setNewUser(false);
        // A second instance must return the saved values, which shows they are stored in
        // preferences rather than kept in the first object.
        BaseUrlResolver again = new BaseUrlResolver(RuntimeEnvironment.getApplication());
        assertEquals("/sdcard/apps/", again.getDownloadPath());
        assertTrue(again.isOnlyWifi());
        assertFalse(again.isInstallDownloaded());
        assertFalse(again.isDeleteFile());
        assertFalse(again.isNewUser());
    }
}
