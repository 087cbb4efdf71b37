/*
 * Displays one zoomable image full screen inside a fragment. newInstance stores the URL and a size
 * string in the arguments, and onCreate reads them back. onCreateView builds the ImageView with a
 * PhotoViewAttacher whose single tap finishes the host activity. onActivityCreated first shows any
 * bitmap cached under the URL, then loads the URL with ImageLoader while a progress bar is shown.
 * Failure shows a toast naming the kind of error and success refreshes the attacher; both hide the
 * progress bar.
 */
package com.lanrania.app.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ws.library.widget.photoview.PhotoViewAttacher;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.utils.Lg;

/**
 * This fragment will be used to host ImageView which will display the image with the provided Image URL
 */
public class ImageDetailFragment extends Fragment {
    /**
     * The URL from the arguments; a value without an http or https scheme is rewritten into a full
     * image-host URL in onActivityCreated.
     */
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    /**
     * Adds pinch zoom and tap handling to mImageView; update must be called once a new image is in
     * place.
     */
    private PhotoViewAttacher mAttacher;
    private String size;
    /**
     * Shows a failure drawable when loading fails and caches loaded images in memory and on disk,
     * so reopening the same URL can skip the network.
     */
    DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_load_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Values go into the arguments Bundle rather than fields so that they survive the system
     * recreating the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String size) {
        ImageDetailFragment f = new ImageDetailFragment();

        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("size", size);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//用bundle将activity的数据传到fragment
        super.onCreate(savedInstanceState);
        // Both values are null when no arguments were set.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        size = getArguments() != null ? getArguments().getString("size") : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);//显示
        mAttacher = new PhotoViewAttacher(mImageView);//放大缩小的attacher
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {//单击图片关闭页面
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);//进度条
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read with the URL as passed in, before the rewrite below, so a cached copy
        // must be stored under the original argument.
        final Bitmap bitmap = ZibenApp.getInstance().getACache().getAsBitmap(mImageUrl);//从缓存获得bitmap
        mImageView.setImageBitmap(bitmap);
        if (!mImageUrl.contains("http://") && !mImageUrl.contains("https://"))
            mImageUrl = "http://images.example/" + mImageUrl + "!w800";//通过ImageLoader加载网络获取图片
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, displayImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
                Lg.i("" + bitmap);
                // Re-applies the cached bitmap, which may be null, as the network load begins,
                // with the progress bar showing over it.
                mImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                String message = null;
                // Maps the loader's failure type to a short message; a type not listed here leaves
                // message null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // The attacher re-reads the newly loaded image's size so that zoom limits and
                // bounds match it.
                mAttacher.update();
                mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            Toast.makeText(getActivity(), "保存图片成功！", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存图片失败！", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                });
            }
        });

    }

}
