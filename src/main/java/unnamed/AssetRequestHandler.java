package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends ImageHunter {
    protected static final String ANDROID_ASSET_SEGMENT = "android_asset";
    private static final int ASSET_PREFIX_LENGTH = (ContentResolver.SCHEME_FILE + ":///" + ANDROID_ASSET_SEGMENT + "/").length();
    private final AssetManager assetManager;

    public AssetRequestHandler(Context c, ImageLoader imageLoader, Dispatcher dispatcher, Cache cache,
                               Stats stats, ImageAction action) {
        super(imageLoader, dispatcher, cache, stats, action);
        this.assetManager = c.getAssets();
    }

    @Override
    ImageLoader.Source getLoadedFrom() {
        // Assets are reported as loaded from disk.
        return ImageLoader.Source.DISK;
    }

    @Override
    Bitmap decode(ImageRequest data) throws IOException {
        String filePath = data.uri.toString().substring(ASSET_PREFIX_LENGTH);
        return decodeAsset(filePath);
    }

    Bitmap decodeAsset(String filePath) throws IOException {
        BitmapFactory.Options options = createBitmapOptions(request);
        if (requiresInSampleSize(options)) {
            InputStream is = null;
            try {
                is = assetManager.open(filePath);
                // This decode consumes the stream, so the asset is opened again below for the real
                // decode.
                BitmapFactory.decodeStream(is, null, options);
            } finally {
                Utils.closeQuietly(is);
            }
            // Uses what the first pass stored in options to set the sample size from the target
            // width and height.
            calculateInSampleSize(request.targetWidth, request.targetHeight, options);
        }
        InputStream is = assetManager.open(filePath);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            Utils.closeQuietly(is);
        }
    }
}
