// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): display(ImageView, uri[, callback]) handed on to
// Universal-Image-Loader 1.9.5 (inited with its default configuration if the app has not inited it).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** The container must be an ImageView (all the app passes); UIL shows the image, then the callback runs. */
    public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        if (callBack == null) {
            loader.displayImage(uri, (ImageView) container);
            return;
        }
        if (uri == null || uri.isEmpty()) {
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        loader.displayImage(uri, (ImageView) container, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    callBack.onLoadFailed(container, imageUri, null);
                } else {
                    // Always reports URI and a new empty config, even when UIL served the bitmap
                    // from its cache, whereas xUtils passes its own display config and
                    // MEMORY_CACHE or DISK_CACHE when it hits a cache.
                    callBack.onLoadCompleted(container, imageUri, loadedImage, new BitmapDisplayConfig(),
                            BitmapLoadFrom.URI);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed(container, imageUri, null);
            }
        });
    }
}
