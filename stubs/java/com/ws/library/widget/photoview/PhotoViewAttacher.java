/*
 * Stand-in for the ws library's PhotoViewAttacher: shows the ImageView's picture fitted and centred
 * (no pinch zoom) and reports a tap on it to the OnPhotoTapListener, with the tap point as a fraction
 * of the view's width and height. The ImageView keeps working as a view: the app's long-click
 * listener still fires.
 */
package com.ws.library.widget.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private OnPhotoTapListener mPhotoTapListener;
    private float mTapX, mTapY;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapX = v.getWidth() > 0 ? event.getX() / v.getWidth() : 0f;
                mTapY = v.getHeight() > 0 ? event.getY() / v.getHeight() : 0f;
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoTapListener != null) {
                    mPhotoTapListener.onPhotoTap(v, mTapX, mTapY);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Called when the drawable changed: lays the new picture out fitted again. */
    public void update() {
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.requestLayout();
        mImageView.invalidate();
    }
}
