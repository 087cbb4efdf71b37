/*
 * Stand-in for the ws library's PullToRefreshBase (Android-PullToRefresh): a vertical LinearLayout
 * holding the refreshable view between a top and a bottom indicator. Pulling down at the top (or up
 * at the bottom, in Mode.BOTH) past a threshold starts a refresh; setRefreshing() starts one from the
 * start. Either way the listener is called on the main looper; onRefreshComplete() ends it.
 */
package com.ws.library.widget.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The real library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY; this stub has only
     * these three values.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String REFRESHING_LABEL = "正在加载...";

    T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * These default labels are fixed strings here, while the real loading layouts read their
     * labels from string resources.
     */
    private CharSequence mHeaderPullLabel = "下拉刷新";
    private CharSequence mFooterPullLabel = "上拉加载更多";
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final boolean mBuilt;

    private final int mTouchSlop;
    private final int mThreshold;
    private float mInitialX, mInitialY;
    private TextView mPulling; // mHeader or mFooter while a pull gesture is under way

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A refresh fires after a fixed 48 dp pull; the real class compares the pull, slowed by
        // friction, with the height of its header or footer layout.
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = makeIndicator(context);
        mFooter = makeIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        setPadding(0, 0, 0, 0);
        // The XML attributes were handed to the inner view too: it keeps the padding, the wrapper
        // keeps the visibility.
        mRefreshableView.setVisibility(VISIBLE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBuilt = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView makeIndicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff888888);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Children declared in XML go inside the refreshable view (e.g. the ScrollView). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mBuilt && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the top indicator and calls onPullDownToRefresh / onRefresh, as a pull down would. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    public final void onRefreshComplete() {
        // The indicators are hidden at once; the real class scrolls the header or footer back out
        // of sight with an animation.
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** Sets the pull label of the start and/or end indicator. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderPullLabel = label;
                if (includeEnd) mFooterPullLabel = label;
            }
        };
    }

    private void startRefresh(final boolean fromStart) {
        mRefreshing = true;
        TextView indicator = fromStart ? mHeader : mFooter;
        indicator.setText(REFRESHING_LABEL);
        indicator.setVisibility(VISIBLE);
        if (mMode == Mode.DISABLED) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (mOnRefreshListener2 != null) {
                    if (fromStart) {
                        mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
                    if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
                        mPulling = mHeader;
                    } else if (dy < 0 && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
                        mPulling = mFooter;
                    }
                }
                return mPulling != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    onInterceptTouchEvent(ev);
                }
                if (mPulling != null) {
                    // Only the pull label is ever shown; the real indicator switches to its
                    // release label once pulled past the threshold and shows an image beside the
                    // text.
                    mPulling.setText(mPulling == mHeader ? mHeaderPullLabel : mFooterPullLabel);
                    mPulling.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null) {
                    mPulling.setVisibility(GONE);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(ev.getY() - mInitialY) >= mThreshold) {
                        startRefresh(mPulling == mHeader);
                    }
                    mPulling = null;
                }
                return true;
        }
        return false;
    }
}
