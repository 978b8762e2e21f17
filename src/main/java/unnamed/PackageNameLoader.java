/*
 * Background task that turns the first ApplicationInfo list passed to execute into a list of
 * package names in the same order, so index i of the result names entry i of the input. Any other
 * argument lists are ignored. An exception ends the loop, and the names gathered so far are
 * returned.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class PackageNameLoader extends AsyncTask<ArrayList<ApplicationInfo>, Void, ArrayList<String>> {
    private Context context;

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ApplicationInfo>... applicationInfoList) {

        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        apps.addAll(applicationInfoList[0]);
        ArrayList<String> packageNames = new ArrayList<>();
        try {
            for (int i = 0; i < apps.size(); i++) {
                packageNames.add(apps.get(i).packageName);
            }
        } catch (Exception e) {
            Log.e("Error","" + e.getMessage());
        }
        return packageNames;
    }
    public PackageNameLoader(Context context){
        this.context = context;
    }
}
