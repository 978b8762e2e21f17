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
        // One failed lookup ends the loop, so the result can be shorter than the input and no
        // longer lines up index by index.
        try {
            for (int i = 0; i < apps.size(); i++) {
                PackageInfo localPackageInfo =
                        context.getPackageManager().getPackageInfo(apps.get(i).packageName + "", 0);
                // A null lookup is skipped without a placeholder, which also shifts later indexes.
                if (localPackageInfo != null) {
                    versionCodes.add(localPackageInfo.versionCode);
                }
            }
        }catch (Exception e){
            Log.e("Error","" + e.getMessage());
        }
        return versionCodes;
    }
    public VersionCodeLoader(Context context){
        this.context = context;
    }
}
