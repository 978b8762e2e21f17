/*
 * Reads and writes user settings in a private shared-preferences file: download folder,
 * Wi-Fi-only, install after download, delete file, and a new-user flag. One editor is made in the
 * constructor and reused. Each setter commits at once, which writes synchronously on the calling
 * thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class BaseUrlResolver {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public BaseUrlResolver(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("database_apktrend", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getDownloadPath() {
        // With no saved path, the default is the external storage root plus "APK TREND" with a
        // trailing separator. This default is computed again on each call.
        return prefs.getString("path_download", Environment.getExternalStorageDirectory() + File.separator + "APK TREND" + File.separator);
    }

    public void setDownloadPath(String downloadPath) {
        editor.putString("path_download", downloadPath).commit();
    }

    public void setOnlyWifi(boolean onlyWifi) {
        editor.putBoolean("only_wifi", onlyWifi).commit();
    }

    public boolean isOnlyWifi() {
        return prefs.getBoolean("only_wifi", false);
    }

    public void setInstallDownloaded(boolean installDownloaded) {
        editor.putBoolean("install_downloaded", installDownloaded).commit();
    }

    /**
     * install_downloaded, delete_file and newUser default to true, while only_wifi defaults to
     * false.
     */
    public boolean isInstallDownloaded() {
        return prefs.getBoolean("install_downloaded", true);
    }

    public void setDeleteFile(boolean deleteFile) {
        editor.putBoolean("delete_file", deleteFile).commit();
    }

    public boolean isDeleteFile() {
        return prefs.getBoolean("delete_file", true);
    }

    public void setNewUser(boolean newUser) {
        editor.putBoolean("newUser", newUser).commit();
    }

    public boolean isNewUser() {
        return prefs.getBoolean("newUser", true);
    }
}
