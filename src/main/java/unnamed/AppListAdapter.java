/*
 * Feeds an AdapterView such as a ListView one row per AppItem, showing its name, file size, rating
 * and an icon loaded from a URL. getView inflates a row only when no recycled view is passed in.
 * It then caches the row's child views in a holder stored as the view's tag, so later calls reuse
 * them instead of searching the layout again. The list passed in is kept by reference, so changes
 * to it show once the widget is told to refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> alApp) {

        this.context = context;
        this.apps = alApp;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppListAdapter.AppListViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // row's root element.
            convertView = inflater.inflate(R.layout.layout_item_default, null);

            holder = new AppListAdapter.AppListViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.txt_appname);
            holder.size = (TextView) convertView.findViewById(R.id.txt_size);
            holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar);

            convertView.setTag(holder);
        } else {
            holder = (AppListAdapter.AppListViewHolder) convertView.getTag();

        }

        AppItem appItem = apps.get(position);
        holder.name.setText(appItem.getAppName());
        if (appItem.getFileSize() != null) {
            holder.size.setText(appItem.getFileSize());

        } else {
            // Cleared explicitly because a recycled row would otherwise keep showing the previous
            // item's size.
            holder.size.setText("");

        }
        holder.rating.setRating(appItem.getRate());
        // Picasso fetches the icon in the background and sets it on the ImageView when it is
        // ready.
        Picasso.with(context).load(appItem.getLinkImage()).into(holder.icon);

        return convertView;
    }

    static class AppListViewHolder {

        ImageView icon;
        TextView name;
        TextView size;
        RatingBar rating;
    }
}
