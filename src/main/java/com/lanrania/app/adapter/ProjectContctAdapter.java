/*
 * Renders a sectioned, checkable contact list of User objects on top of SortBaseAdapter, which
 * supplies the inflater, row layout, list, checkbox flag and context used here. Each row shows a
 * section header only where the header changes, an avatar, the nick with an optional badge image,
 * and the company plus title. Checking a box writes the selection into the User at that position
 * of copyUserList. getSelectList hands that whole list back so callers can read each user's
 * selected flag.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.chatui.domain.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectContctAdapter extends SortBaseAdapter {
    public ProjectContctAdapter(Context context, int res,
            List<User> list, boolean isShow) {
        super(context, res, list, isShow);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, null);

            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        User user = copyUserList.get(position);
        String header = user.getHeader();
        // isShow comes from the constructor and applies to every row, showing or hiding the
        // checkboxes for the whole list.
        if (isShow) {
            viewHolder.mBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBox.setVisibility(View.GONE);
        }

        // A header shows at position 0 or wherever it differs from the previous item's header, and
        // never when it is empty. Headers A, A, B show at rows 0 and 2 only, and a null header
        // past row 0 is always hidden.
        if ((position != 0) && ((header == null)
                || header.equals(getItem(position - 1).getHeader()))) {
            viewHolder.tv_header.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(header)) {
                viewHolder.tv_header.setVisibility(View.GONE);
            } else {
                viewHolder.tv_header.setVisibility(View.VISIBLE);
                viewHolder.tv_header.setText(header);
            }
        }
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            ImageLoader.getInstance().displayImage(
                    "http://images.example/" + user.getAvatar() + "!w50",
                    viewHolder.iv_head);
        } else {
            // Cancelling first stops an earlier load for this recycled ImageView from replacing
            // the default avatar.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_head);
            viewHolder.iv_head
                    .setImageResource(R.drawable.icon_project_default_avator);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(user.getNick());
        // When is_auth is "1", the nick is appended a second time with an ImageSpan over its whole
        // length. That copy is drawn as the badge icon, so the row reads as the nick followed by
        // the icon.
        if ("1".equals(user.getIs_auth())) {
       		SpannableString ss = new SpannableString(user.getNick());
            Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
            // An ImageSpan needs drawable bounds to measure itself, and the intrinsic size keeps
            // the icon at its natural dimensions.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(imageSpan, 0, user.getNick().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        viewHolder.tv_name.setText(ssb);
        viewHolder.tv_office.setText(user.getCompany() + user.getTitle());
        // The listener is replaced before setChecked below, so the state change on a recycled row
        // is written to the user at this position rather than the row's previous one.
        viewHolder.mBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            copyUserList.get(position).setSelected(true);
                        } else {
                            copyUserList.get(position).setSelected(false);
                        }
                    }
                });
        viewHolder.mBox.setChecked(user.isSelected());
        return convertView;
    }

    /**
     * Returns every user, checked or not; callers must read selection from each User's selected
     * flag.
     */
    public List<User> getSelectList() {
        return copyUserList;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head)
        ImageView iv_head;
        @ViewInject(R.id.tv_header)
        TextView tv_header;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_office)
        TextView tv_office;
        @ViewInject(R.id.check)
        CheckBox mBox;
    }
}
