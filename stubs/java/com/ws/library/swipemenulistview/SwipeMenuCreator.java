/*
 * Stand-in for the ws library's SwipeMenuCreator: fills the menu of a row when it is first opened.
 */
package com.ws.library.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
