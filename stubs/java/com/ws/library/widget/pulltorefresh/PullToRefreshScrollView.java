/*
 * Stand-in for the ws library's PullToRefreshScrollView: a PullToRefreshBase around a ScrollView.
 * The child declared in XML goes inside the ScrollView; scrollTo scrolls the content.
 */
package com.ws.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView sv = new ScrollView(context, attrs);
        sv.setId(View.generateViewId());
        return sv;
    }

    @Override
    public void scrollTo(int x, int y) {
        mRefreshableView.scrollTo(x, y);
    }
}
