/*
 * Checks whether a store item is installed in an older version, and if so opens the details screen
 * for it. Three loaders run in a chain, each started from the previous one's onPostExecute: first
 * the installed apps, then their package names, then their version codes. The index of the package
 * name in the names list is reused to read the version code, so both lists must follow the order
 * of the same apps list. Nothing happens when a loader returns null or an empty list, or when the
 * package is not in the names list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.belnoRen.appstorefree.activity.DetailsApp;

import java.util.ArrayList;

public class AppLauncher {
    public Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    public void checkInstalled(final AppItem app) {
        UserAppsLoader userAppsLoader = new UserAppsLoader(context) {
            @Override
            protected void onPostExecute(ArrayList<ApplicationInfo> o) {
                onAppsLoaded(o);

            }

            protected void onAppsLoaded(ArrayList<ApplicationInfo> apps) {
                super.onPostExecute(apps);
                if (apps != null && apps.size() > 0) {
                    findAppPosition(apps, app);
                    // installedApps is replaced only for a non-empty result, and only after the
                    // package-name lookup has been started, not finished.
                    ApiConfig.installedApps = apps;
                }
            }
        };
        userAppsLoader.execute();
    }

    public void findAppPosition(final ArrayList<ApplicationInfo> apps, final AppItem app) {
        PackageNameLoader packageNameLoader = new PackageNameLoader(context) {
            @Override
            protected void onPostExecute(ArrayList<String> o) {
                onPackageNamesLoaded(o);
            }

            protected void onPackageNamesLoaded(ArrayList<String> packageNames) {
                super.onPostExecute(packageNames);
                // A package missing from the names list stops the chain here, so no version codes
                // are loaded.
                if (packageNames != null && packageNames.size() > 0 && packageNames.contains(app.getPackageName())) {
                    int position = packageNames.indexOf(app.getPackageName());
                    Log.d("test_scan", "Postion: " + position);
                    if (position != -1){
                        openDetailsIfUpdate(apps, app, position);
                    }

                }
            }

        };
        packageNameLoader.execute(apps);
    }

    private void openDetailsIfUpdate(ArrayList<ApplicationInfo> apps, final AppItem app, final int position) {
        VersionCodeLoader versionCodeLoader = new VersionCodeLoader(context) {
            @Override
            protected void onPostExecute(ArrayList<Integer> o) {
                onVersionCodesLoaded(o);
            }

            protected void onVersionCodesLoaded(ArrayList<Integer> codes) {
                super.onPostExecute(codes);
                if (codes != null && codes.size() > 0){
                    // For example, installed code 10 against store code 12 opens details, while 12
                    // against 12, or any higher installed code, shows the toast.
                    if (codes.get(position) < app.getVersionCode()) {
                        // The item is handed over through DetailsApp's static fields, which are
                        // set before the activity starts.
                        DetailsApp.currentApp = app;
                        DetailsApp.detailsLoaded = false;
                        DetailsApp.useLocalPackage = false;
                        AppLauncher.this.context.startActivity(new Intent(AppLauncher.this.context, DetailsApp.class));
                    } else {
                        Toast.makeText(AppLauncher.this.context,"Da cai dat",Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        versionCodeLoader.execute(apps);
    }
}
