/*
 * Binds project comments into rows through CommonAdapter, which supplies the data list, inflater
 * and context used here. Each row shows the commenter's avatar, the name with an optional badge
 * image, and the company plus title. It also shows the comment body, prefixed with a reply marker
 * and the recipient's name when the comment answers someone. The body is wrapped in a
 * ProjectDetailCommentClickSpan built with the current reply listener, so
 * setOnReplyProjectCommentListener must be called before rows are bound; rows bound earlier keep
 * the listener they were built with.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.listener.OnReplyProjectCommentListener;
import com.lanrania.app.listener.ProjectDetailCommentClickSpan;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.StringTool;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectDetailCommentAdapter extends
        CommonAdapter<ProjectDetailEntity.CommentEntity> {
    private OnReplyProjectCommentListener listener;

    public ProjectDetailCommentAdapter(Context context,
            List<ProjectDetailEntity.CommentEntity> list) {
        super(context, list);
    }

    /**
     * Takes effect only for rows bound after this call, since each bind copies the listener into a
     * new click span.
     */
    public void setOnReplyProjectCommentListener(OnReplyProjectCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.list_item_project_detail_comment, null);
            // Setting the tag before injection works because the tag is the same holder object
            // that injection then fills.
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectDetailEntity.CommentEntity entity = mData.get(position);
        // Logs the raw logo value, which may be empty, before choosing how to load the avatar.
        Lg.i(entity.getLogo());
        if (StringUtils.isNotEmpty(entity.getLogo())) {
            ImageLoader.getInstance().displayImage(
                    "http://images.example/" + entity.getLogo() + "!w50",
                    holder.headImageView);
        } else {
            // Cancelling stops a pending load for this recycled ImageView from replacing the
            // default avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.headImageView);
            holder.headImageView
                    .setImageResource(R.drawable.icon_project_default_avator);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // NULLToString covers a missing real_name in the plain text and in the badge branch below.
        ssb.append(StringTool.NULLToString(entity.getReal_name()));
        // For authenticated users the name is appended again under an ImageSpan spanning its full
        // length, so that copy draws as the badge icon after the plain name.
        if ("1".equals(entity.getIs_auth())) {
            String badgeText = StringTool.NULLToString(entity.getReal_name());
       		SpannableString ss = new SpannableString(badgeText);
            Drawable d = mContext.getResources().getDrawable(R.drawable.icon_v);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(imageSpan, 0, badgeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        holder.nameTextView.setText(ssb);
        holder.officeTextView.setText(entity.getCompany() + entity.getTitle());
        SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
        // With a recipient name, the body becomes the reply marker, the name and a colon, followed
        // by the content; otherwise it is the content alone.
        if (StringUtils.isNotEmpty(entity.getRec_user_name())) {
            ssbBuilder.append("回复 ").append(entity.getRec_user_name())
                    .append(":");
        }
        // The span covers the whole content but not the reply prefix, so only the comment text
        // responds to taps and passes this entity to the listener.
        ProjectDetailCommentClickSpan clickSpan = new ProjectDetailCommentClickSpan(mContext, listener, entity);
        SpannableString ssString = new SpannableString(entity.getContent());
        ssString.setSpan(clickSpan, 0, entity.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbBuilder.append(ssString);
        holder.contentTextView.setText(ssbBuilder);
        // LinkMovementMethod dispatches touches on the text to its clickable spans; without it the
        // content span would not receive taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head)
        ImageView headImageView;
        @ViewInject(R.id.tv_name)
        TextView nameTextView;
        @ViewInject(R.id.tv_office)
        TextView officeTextView;
        @ViewInject(R.id.tv_praise)
        TextView praiseTextView;
        @ViewInject(R.id.tv_content)
        TextView contentTextView;
    }
}
