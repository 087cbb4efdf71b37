/*
 * Binds contact rows for a sorted list backed by SortBaseAdapter, reusing each row through a
 * ViewHolder. A user with a null header is drawn as a fixed entry with only its nick and a
 * built-in icon. Every other user gets an optional section letter and a remote or default avatar.
 * It also shows the nick, with a verified badge when is_auth is 1, and company plus title.
 */
package com.lanrania.chatui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.adapter.SortBaseAdapter;
import com.lanrania.chatui.domain.User;

import java.util.List;

/**
 * 联系人列表. The rows with a null header are the fixed entries (通信录好友, 二度好友, 新的朋友, 我的群组) and
 * show only their nick; the other rows are friends, with the section letter on the first row of
 * each letter. The list is read live, so the caller may change it and call notifyDataSetChanged.
 */
public class ContactAdapter extends SortBaseAdapter {

    public ContactAdapter(Context context, int resource, List<User> objects, int unused) {
        super(context, resource, objects, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = getItem(position);
        String header = user.getHeader();
        if (header == null) {
            holder.tv_header.setVisibility(View.GONE);
            holder.tv_office.setVisibility(View.GONE);
            holder.tv_name.setText(user.getNick());
            // Cancelling any pending image load stops an earlier request for this recycled row
            // from later replacing the icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_avatar);
            // The entry whose username is item_groups gets the group icon; the other fixed entries
            // use the default avatar.
            holder.iv_avatar.setImageResource("item_groups".equals(user.getUsername())
                    ? R.drawable.icon_contact_group : R.drawable.icon_project_default_avator);
            return convertView;
        }

        // A letter shows only on the first row or when it differs from the row above, so headers
        // A, A, B show it on rows 0 and 2. An empty header never shows one.
        if (!TextUtils.isEmpty(header) && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
            holder.tv_header.setVisibility(View.VISIBLE);
            holder.tv_header.setText(header);
        } else {
            holder.tv_header.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            // The image address is built from the avatar value with a fixed prefix and a size
            // suffix.
            ImageLoader.getInstance().displayImage("http://images.example/" + user.getAvatar() + "!w50",
                    holder.iv_avatar);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_avatar);
            holder.iv_avatar.setImageResource(R.drawable.icon_project_default_avator);
        }
        String nick = user.getNick() == null ? "" : user.getNick();
        SpannableStringBuilder ssb = new SpannableStringBuilder(nick);
        // For verified users a second copy of the nick is appended and fully covered by an
        // ImageSpan, so the text reads as the nick followed by the badge image.
        if ("1".equals(user.getIs_auth()) && nick.length() > 0) {
            SpannableString ss = new SpannableString(nick);
            Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        holder.tv_name.setText(ssb);
        holder.tv_office.setVisibility(View.VISIBLE);
        // Company and title are joined with no separator, and nulls become empty strings.
        holder.tv_office.setText(nullToEmpty(user.getCompany()) + nullToEmpty(user.getTitle()));
        return convertView;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_header)
        TextView tv_header;
        @ViewInject(R.id.iv_avatar)
        ImageView iv_avatar;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_office)
        TextView tv_office;
    }
}
