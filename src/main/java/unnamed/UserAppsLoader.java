/*
 * Background task that lists installed applications and keeps only those flagged neither as system
 * apps nor as updated system apps. The context given to the constructor supplies the
 * PackageManager, and the matching ApplicationInfo objects are returned in the order the
 * PackageManager lists them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserAppsLoader extends AsyncTask<Void, Void, ArrayList<ApplicationInfo>> {
    List<ApplicationInfo> installedApps;
    PackageManager packageManager;
    private Context context;
    @Override
    protected ArrayList<ApplicationInfo> doInBackground(Void... voids) {
        ArrayList<ApplicationInfo> userApps = new ArrayList<>();
        packageManager = context.getPackageManager();
        installedApps = packageManager.getInstalledApplications(0);
        for(ApplicationInfo info : installedApps){
            // Both bits must be clear, so an app preinstalled in the system image is dropped even
            // after the user has updated it.
            if(((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)){
                userApps.add(info);
            }
        }
        return userApps;
    }
    public UserAppsLoader(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("test_app", "applicationInfos: ");
    }


}
