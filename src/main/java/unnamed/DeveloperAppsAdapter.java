/*
 * Lists AppItem entries, icon and name only, in a RecyclerView and reports taps to an optional
 * listener. A tap stores the chosen app in DetailsApp.currentApp and clears
 * DetailsApp.useLocalPackage. It then calls onDeveloperClick, leaving the listener to decide what
 * to open; the adapter itself starts no activity. The listener can be set after construction or
 * never; with none set, a tap only updates the static fields.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeveloperAppsAdapter extends RecyclerView.Adapter {

    public class DeveloperAppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;

        public DeveloperAppViewHolder(View itemview) {
            super(itemview);
            icon = (ImageView) itemview.findViewById(R.id.img_icon);
            name = (TextView) itemview.findViewById(R.id.txt_appname);

            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailsApp.useLocalPackage = false;
                    // getPosition gives the holder's current adapter position, so a recycled
                    // holder picks the app it now displays.
                    DetailsApp.currentApp = developerApps.get(getPosition());
                    if (listener != null) {
                        listener.onDeveloperClick();
                    }
                }
            });

        }
    }

    private ArrayList<AppItem> developerApps;
    private Context context;
    /**
     * Optional; null until setDeveloperClickListener is called.
     */
    private OnDeveloperClickListener listener;

    public DeveloperAppsAdapter(Context context, ArrayList<AppItem> developerApps) {
        this.developerApps = developerApps;
        this.context = context;
    }

    public void setDeveloperClickListener(OnDeveloperClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DeveloperAppViewHolder viewHolder;
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_appdeveloper, parent, false);
        viewHolder = new DeveloperAppViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DeveloperAppViewHolder viewHolder = (DeveloperAppViewHolder) holder;
        AppItem apps = developerApps.get(position);

        viewHolder.name.setText(apps.getAppName());
        // The name is set at once, while Picasso loads the icon by URL in the background.
        Picasso.with(context).load(apps.getLinkImage()).into(viewHolder.icon);
    }

    @Override
    public int getItemCount() {
        return developerApps.size();
    }

}
