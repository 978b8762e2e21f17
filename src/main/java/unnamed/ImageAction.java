package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * One pending image load for a target. The target is held weakly, so a pending load does not keep
 * it alive.
 */
abstract class ImageAction<T> {
    final ImageLoader picasso;
    final ImageRequest request;
    final WeakReference<T> target;
    final boolean noFade;
    final int memoryPolicy;
    final Drawable errorDrawable;
    final String key;
    final boolean skipMemoryCache;

    boolean complete;
    boolean cancelled;

    ImageAction(ImageLoader picasso, T target, ImageRequest request, boolean noFade,
                boolean skipMemoryCache, int memoryPolicy, Drawable errorDrawable, String key) {
        this.picasso = picasso;
        this.request = request;
        // When the target is collected, this reference is enqueued on picasso.referenceQueue
        // carrying the action, so the queue's reader can tell which action lost its target.
        this.target = new ActionReference<T>(this, target, picasso.referenceQueue);
        this.noFade = noFade;
        this.skipMemoryCache = skipMemoryCache;
        this.memoryPolicy = memoryPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key; 
    }

    abstract void complete(Bitmap result, ImageLoader.Source from);
    abstract void error();
    void cancel() {
        cancelled = true;
    }

    ImageRequest getRequest() {
        return request;
    }

    /**
     * Returns null once the target has been garbage collected.
     */
    T getTarget() {
        return target.get();
    }

    String getKey() {
        return key;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }

    ImageLoader getPicasso() {
        return picasso;
    }

    static class ActionReference<T> extends WeakReference<T> {
        final ImageAction action;

        public ActionReference(ImageAction action, T referent, ReferenceQueue<? super T> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
