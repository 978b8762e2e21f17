/*
 * Lists installed applications from a list of ApplicationInfo, showing each one's label, icon, and
 * version name with code. Each row has a popup menu to open or uninstall the app. Opening starts
 * the package's launch intent directly. Uninstalling is not done here: it is handed to the
 * listener given to setUninstallListener, through onProgressChanged with the package name and row
 * position. Labels and icons come from the PackageManager passed to the constructor, while version
 * details are read through the context's own PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;

import java.util.ArrayList;

public class InstalledAppsAdapter extends RecyclerView.Adapter {

    public class InstalledAppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, moreButton;
        TextView name, version;

        public InstalledAppViewHolder(View itemview) {
            super(itemview);
            icon = itemview.findViewById(R.id.img_app);
            name = itemview.findViewById(R.id.txt_appname);
            version = itemview.findViewById(R.id.txt_version);
            moreButton = itemview.findViewById(R.id.img_more);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.menu_more, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_open:
                                    try {
                                        // Appending "" turns a null package name into the text
                                        // "null" instead of passing null. A package with no
                                        // launcher entry yields a null intent, and then nothing is
                                        // started.
                                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(apps.get(getPosition()).packageName + "");
                                        if (intent != null) {
                                            context.startActivity(intent);
                                        }

                                    } catch (Exception e) {

                                    }
                                    break;
                                case R.id.menu_uninstall:
                                    try {
                                        // The listener receives both the package name and the
                                        // holder's current row position; the size check keeps an
                                        // empty list from being indexed.
                                        if (uninstallListener != null && apps != null && apps.size() > 0) {
                                            uninstallListener.onProgressChanged(apps.get(getPosition()).packageName + "", getPosition());
                                        }
                                    } catch (Exception e) {

                                    }
                                    break;
                            }
                            // Returns false for both menu items, so the click is reported as not
                            // consumed.
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });

        }
    }

    ArrayList<ApplicationInfo> apps;
    private Context context;
    private PackageManager packageManager;
    /**
     * Scratch fields overwritten by each onBindViewHolder call; they hold the last bound row's
     * data and mean nothing outside that call.
     */
    private ApplicationInfo applicationInfo;
    private PackageInfo packageInfo;
    private OnDownloadProgressListener uninstallListener;

    public InstalledAppsAdapter(Context context, ArrayList<ApplicationInfo> apps, PackageManager packageManager) {
        this.apps = apps;
        this.context = context;
        this.packageManager = packageManager;
    }

    public void setUninstallListener(OnDownloadProgressListener downloadListener) {
        this.uninstallListener = downloadListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        InstalledAppViewHolder appViewHolder;
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_managerapp, parent, false);
        appViewHolder = new InstalledAppViewHolder(v);

        return appViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InstalledAppViewHolder viewHolder = (InstalledAppViewHolder) holder;
        if (apps != null && apps.size() > 0) {
            applicationInfo = apps.get(position);

            // The label is set as it comes, so a styled one keeps its styling.
            viewHolder.name.setText(packageManager.getApplicationLabel(applicationInfo));

            viewHolder.icon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));

            try {
                // Looked up by package name with no flags, so a package removed since the list was
                // built throws NameNotFoundException.
                packageInfo = context.getPackageManager().getPackageInfo(applicationInfo.packageName + "", 0);
                // Example: versionName "2.1" with versionCode 34 is shown as "2.1 (34)".
                String tmpVersion = String.valueOf(packageInfo.versionCode);
                tmpVersion = tmpVersion.replaceAll("'", " ");
                viewHolder.version.setText(packageInfo.versionName + " " + "(" + tmpVersion + ")");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A recycled row would otherwise keep another app's version.
                viewHolder.version.setText("");
            }

        }

    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the list passed to the constructor.
        return apps.size();
    }

}
