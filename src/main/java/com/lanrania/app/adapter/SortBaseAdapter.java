/*
 * Shows contact users with section headers taken from each user's header, and narrows the list by
 * a name filter. getCount and getItem read copyUserList, which notifyDataSetChanged rebuilds from
 * userList and filterKey. The Filter only normalizes the typed text and stores it on publish, so
 * the matching itself happens in notifyDataSetChanged. getSections and both section lookups work
 * on the shown list, so they change with the filter.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.lanrania.chatui.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the contact lists sorted by header letter. copyUserList is the list shown: the caller's
 * list itself, or while a name filter is set, the users of that list whose nick contains it. The
 * caller may change its list and then call notifyDataSetChanged. The sections are the headers, for
 * the sidebar.
 */
public abstract class SortBaseAdapter extends BaseAdapter implements SectionIndexer, Filterable {
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected int res;
    /**
     * The same object as userList while no filter is set, and a new list otherwise.
     */
    protected List<User> copyUserList;
    protected boolean isShow;
    private List<User> userList;
    /**
     * Trimmed and lower-cased by the filter. Null or empty means no filtering.
     */
    private String filterKey;
    private Filter filter;

    public SortBaseAdapter(Context context, int res, List<User> list, boolean isShow) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.res = res;
        this.userList = list;
        this.copyUserList = list;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        return copyUserList.size();
    }

    @Override
    public User getItem(int position) {
        return copyUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        if (TextUtils.isEmpty(filterKey)) {
            copyUserList = userList;
        } else {
            List<User> filtered = new ArrayList<User>();
            for (User user : userList) {
                // Falls back to the username when nick is null. A user with neither is left out
                // while a filter is set.
                String name = user.getNick() != null ? user.getNick() : user.getUsername();
                // This is a case-insensitive substring test, for example filter "li" matches nick
                // "Lily" because "lily" contains "li".
                if (name != null && name.toLowerCase().contains(filterKey)) {
                    filtered.add(user);
                }
            }
            copyUserList = filtered;
        }
        super.notifyDataSetChanged();
    }

    /**
     * 按名字过滤; an empty text shows the whole list again.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // No list work is done here, because this step runs off the main thread. The
                    // key is passed to publishResults, which runs on the main thread.
                    results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterKey = (String) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<String>();
        for (User user : copyUserList) {
            String header = user.getHeader();
            // Sections keep the order in which headers first appear in the shown list, and empty
            // or repeated headers are skipped. For example, headers A, A, B, "" give the sections
            // [A, B].
            if (!TextUtils.isEmpty(header) && !sections.contains(header)) {
                sections.add(header);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        // A section outside the range maps to position 0.
        if (section < 0 || section >= sections.length) {
            return 0;
        }
        for (int i = 0; i < copyUserList.size(); i++) {
            // Returns the first shown row that has that header.
            if (sections[section].equals(copyUserList.get(i).getHeader())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= copyUserList.size()) {
            return 0;
        }
        // A row with an empty header is in no section and falls through to 0.
        String header = copyUserList.get(position).getHeader();
        Object[] sections = getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(header)) {
                return i;
            }
        }
        return 0;
    }
}
