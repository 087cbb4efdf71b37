/*
 * Stand-in for com.custom.vg.list.OnItemLongClickListener: a long click on one item of a
 * CustomListView (parent is null; position is the adapter position).
 */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
