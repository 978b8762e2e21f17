/*
 * Shows a RecyclerView of AppItem rows with endless scrolling. A null entry in the list stands for
 * a loading row with a spinner; every other entry is an app row. The constructor attaches a scroll
 * listener to the given RecyclerView, whose layout manager must be a LinearLayoutManager set
 * before this adapter is built. When the last visible row comes within loadMoreThreshold of the
 * end, the listener calls onLoadMore once and sets a loading flag. A caller wanting the spinner
 * adds a null entry, and must call finishLoading after the next page arrives, otherwise no further
 * load triggers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.activity.DetailsApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<AppItem> items;


    /**
     * View types returned by getItemViewType: a null item maps to loadingItemType, anything else
     * to appItemType.
     */
    private final int appItemType = 0;
    private final int loadingItemType = 1;

    private RecyclerView recyclerView;

    private int totalItemCount;
    private int lastVisiblePosition;
    /**
     * How close to the end, in rows, the last visible position may come before the next page is
     * requested.
     */
    private int loadMoreThreshold = 5;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? loadingItemType : appItemType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever returns the two types
        // handled here.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (viewType == appItemType) {
            v = inflater.inflate(R.layout.layout_item_apphot, parent, false);
            viewHolder = new HotAppViewHolder(v);
        } else if (viewType == loadingItemType) {
            v = inflater.inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HotAppViewHolder) {
            AppItem appItem = items.get(position);
            ((HotAppViewHolder) viewHolder).appName.setText(appItem.getAppName());
            ((HotAppViewHolder) viewHolder).developer.setText(appItem.getDeveloperName());
            ((HotAppViewHolder) viewHolder).size.setText(appItem.getFileSize());
            ((HotAppViewHolder) viewHolder).ratingBar.setRating(appItem.getRate());
            Picasso.with(context).load(appItem.getLinkImage()).into(((HotAppViewHolder) viewHolder).icon);
        } else if (viewHolder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty; the other methods index the list directly.
        return items == null ? 0 : items.size();
    }

    class HotAppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView appName;
        TextView developer;
        TextView install;
        TextView size;
        RatingBar ratingBar;

        public HotAppViewHolder(View v) {
            super(v);
            appName = v.findViewById(R.id.txt_appname);
            developer = (TextView) v.findViewById(R.id.txt_deverloper);
            install = (TextView) v.findViewById(R.id.txt_install);
            size = (TextView) v.findViewById(R.id.txt_size);
            icon = (ImageView) v.findViewById(R.id.img_icon);
            ratingBar =  v.findViewById(R.id.ratingBar);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen app reaches DetailsApp through its static fields; the Intent
                    // carries no extras.
                    DetailsApp.currentApp = items.get(getPosition());
                    DetailsApp.useLocalPackage = false;
                    Intent intent = new Intent(context, DetailsApp.class);
                    context.startActivity(intent);

                }
            });
        }

    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    public HotAppsAdapter(Context context, RecyclerView recyclerView, ArrayList<AppItem> appItems) {
        this.context = context;
        this.items = appItems;
        this.recyclerView = recyclerView;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds and a
                // load is requested; at position 14 it does not.
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // The loading flag blocks repeat requests while further scroll events arrive
                // during one fetch.
                if (!loading && totalItemCount <= (lastVisiblePosition + loadMoreThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener exists, so later scrolls request nothing until
                    // finishLoading is called.
                    loading = true;
                }
            }
        });
    }

    /**
     * Re-arms the scroll trigger, so the next approach to the end requests another page.
     */
    public void finishLoading() {
        this.loading = false;
    }

}
