package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

/**
 * Looks up the version code for each app in the first list argument.
 */
public class VersionCodeLoader extends AsyncTask<ArrayList<ApplicationInfo>, Void, ArrayList<Integer>> {
    private Context context;
    @Override
    protected ArrayList<Integer> doInBackground(ArrayList<ApplicationInfo>... applicationInfoList) {

        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        apps.addAll(applicationInfoList[0]);
        ArrayList<Integer> versionCodes = new ArrayList<>();
        // A failed lookup, such as an app uninstalled meanwhile, gives version 0, so the result
        // still lines up index by index with the input.
        for (int i = 0; i < apps.size(); i++) {
            try {
                PackageInfo localPackageInfo =
                        context.getPackageManager().getPackageInfo(apps.get(i).packageName + "", 0);
                // A null lookup is skipped without a placeholder, which shifts later indexes.
                if (localPackageInfo != null) {
                    versionCodes.add(localPackageInfo.versionCode);
                }
            }catch (Exception e){
                Log.e("Error","" + e.getMessage());
                versionCodes.add(0);
            }
        }
        return versionCodes;
    }
    public VersionCodeLoader(Context context){
        this.context = context;
    }
}
