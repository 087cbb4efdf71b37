/*
 * Fills up to five comment text views in a row from a VenturEntity's comment list, and shows a
 * "more" view that opens the details screen once there are at least five comments. Each
 * CommentItem wraps one TextView and builds its text from clickable spans: the commenter's name,
 * an optional reply target name, then the comment body. initCommentData stores the listener,
 * context and row position in fields that CommentItem.setContent reads, so those fields must be
 * set before any item content is built.
 */
package com.lanrania.app.venturecc;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.activity.VentureTrendDetailsActivity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.VentureClickSpan;
import com.lanrania.app.listener.VentureCommentClickCpan;

import org.apache.commons.lang3.StringUtils;

public class CommentView {

    /**
     * The order of these ids sets which view shows which comment index, and commentMaxCount is
     * taken from the array's length (five).
     */
    private static final int[] commentIds = {R.id.comment_0, R.id.comment_1, R.id.comment_2, R.id.comment_3, R.id.comment_4};

    private static final int commentMaxCount = commentIds.length;

    private int parentPos;

    private CommentItem[] commentItems;

    private TextView commentMore;

    private OnVentureCommentClick commentClick;

    private Context context;

    private ImageView iv_comment;

    /**
     * Looks up the "more" view (comment_5), the comment icon and one CommentItem per id once, so
     * later binds only change text and visibility.
     */
    public CommentView(View convertView) {

        commentMore = (TextView) convertView.findViewById(R.id.comment_5);
        iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);

        commentItems = new CommentItem[commentMaxCount];

        for (int i = 0; i < commentIds.length; i++) {
            commentItems[i] = new CommentItem((TextView) convertView.findViewById(commentIds[i]));
        }
    }

    /**
     * The three fields are assigned before the loop because setContent on each item reads them.
     */
    public void initCommentData(final VenturEntity entity, final Context context, OnVentureCommentClick commentClick, int parentPos) {

        this.commentClick = commentClick;

        this.context = context;

        this.parentPos = parentPos;

        // With 7 comments, display is 5, the hiding loop below runs zero times and "more" is
        // shown; with 3, items 0 to 2 are filled, 3 and 4 are hidden and "more" is hidden.
        int display = Math.min(commentMaxCount, entity.getComments().size());

        int i = 0;

        if(entity.getComments().size() > 0){
            iv_comment.setVisibility(View.VISIBLE);
        }
        else {
            iv_comment.setVisibility(View.GONE);
        }

        for (; i < display; i++) {

            commentItems[i].setVisibility(View.VISIBLE);

            commentItems[i].setContent(entity.getComments().get(i), i);
        }

        // Hides the unused slots so comments set by an earlier call do not stay visible.
        for (; i < commentMaxCount; i++) {
            commentItems[i].setVisibility(View.GONE);
        }

        // Uses >= rather than >, so exactly five comments still shows the link even though all
        // five are already listed.
        if (entity.getComments().size() >= commentMaxCount) {
            commentMore.setVisibility(View.VISIBLE);
            commentMore.setText("查看全部评论");
            commentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VentureTrendDetailsActivity.class);
                    intent.putExtra("id", entity.getAt_id());
                    context.startActivity(intent);
                }
            });
        } else {
            commentMore.setVisibility(View.GONE);
        }
    }

    public class CommentItem {

        private TextView comment_content;

        public CommentItem(TextView convertView) {
            comment_content = convertView;
        }

        public void setVisibility(int visibility) {
            comment_content.setVisibility(visibility);
        }

        /**
         * Builds the text as name, an optional fixed reply word plus the second name, then ": "
         * and the content, each name and the content carrying its own span.
         */
        public void setContent(VentureCommentEntity entity, int position) {

            VentureClickSpan clickSpan = new VentureClickSpan(context, entity.getUser_id());

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(entity.getReal_name());
            // The name span is built with the commenter's user_id; the reply name below uses
            // getId2() instead.
            ss1.setSpan(clickSpan, 0, entity.getReal_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss1);//追加到字符串builder

            if (StringUtils.isNotEmpty(entity.getName2())) {
                ssb.append("回复");
                VentureClickSpan clickSpan1 = new VentureClickSpan(context, entity.getId2());
                SpannableString ss2 = new SpannableString(entity.getName2());
                ss2.setSpan(clickSpan1, 0, entity.getName2().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ss2);//追加到字符串builder
            }

            ssb.append(": ");

            // Gets the stored row position and this comment's index, so the listener set next can
            // tell which row and which comment was tapped.
            VentureCommentClickCpan clickSpan2 = new VentureCommentClickCpan(context, null, parentPos, position, entity);

            clickSpan2.setVentureCommentClick(commentClick);

            SpannableString string = new SpannableString(entity.getContent());

            string.setSpan(clickSpan2, 0, entity.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(string);

            comment_content.setText(ssb);

            // Lets the text view deliver taps to the clickable spans; without a movement method
            // the spans do not react.
            comment_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }
}
