/*
 * Stand-in for the ws library's pull-to-refresh ILoadingLayout: what getLoadingLayoutProxy returns;
 * the label set here is shown by the indicator while the user pulls.
 */
package com.ws.library.widget.pulltorefresh;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);
}
