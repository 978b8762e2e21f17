/*
 * Shows screenshot thumbnails from a list of ImageItem URLs in a RecyclerView, loading each one
 * through Glide. The holders register no click handlers. Instead, the nested
 * RecyclerTouchListener, once added to a RecyclerView as an item touch listener, passes each touch
 * to a GestureDetector. It reports single taps and long presses on a child row to an
 * ItemClickListener, together with that row's position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnoRen.appstorefree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ScreenshotsAdapter extends RecyclerView.Adapter {

    public class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ScreenshotViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    private Context context;
    private List<ImageItem> screenshots;

    public ScreenshotsAdapter(Context context, List<ImageItem> screenshots) {
        this.context = context;
        this.screenshots = screenshots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ScreenshotViewHolder viewHolder;
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_screenshots, parent, false);
        viewHolder = new ScreenshotViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ScreenshotViewHolder viewHolder = (ScreenshotViewHolder) holder;
        ImageItem screenshot = screenshots.get(position);
        // thumbnail(0.5f) first shows a copy at half the target size while the full image loads.
        // The image is then center-cropped, and DiskCacheStrategy.ALL keeps both the source and
        // the transformed result on disk.
        Glide.with(context)
                .load(screenshot.getImageUrl())
                .thumbnail(0.5f)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return screenshots.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here is what makes gestureDetector.onTouchEvent return true
                    // for the up event that completes a tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses fire from the detector's own timer, so the child is found here
                    // from the press coordinates rather than in onInterceptTouchEvent.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every event, but with this listener it returns true for the up
            // event of a single tap, so onItemClick fires once per tap.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildPosition(childView));
            }
            // Always false, so the RecyclerView keeps handling touches itself, scrolling still
            // works, and onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
