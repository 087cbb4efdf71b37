/*
 * Binds message-reminder entries into list rows, reusing each row view through a holder whose
 * fields xUtils injects from the row layout. getView reads the entry at the row's position
 * straight from the list given to the constructor. getList returns that same list, so callers who
 * change it must notify the adapter themselves. Rows whose type is "join_group" show an accept
 * button instead of the content text. Tapping that button hands the row's entity to the listener
 * set with setOnAcceptAddGroupListener, which must be set before any such button is tapped.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.MessageReminderEntity;
import com.lanrania.app.listener.OnAcceptAddGroupListener;
import com.lanrania.app.utils.PhotoUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageRemindAdapter extends BaseAdapter {
    private List<MessageReminderEntity> entities;
    private LayoutInflater inflater;
    /**
     * AddGroupListener reads this field at click time rather than at bind time, so setting a new
     * listener also affects rows already on screen.
     */
    private OnAcceptAddGroupListener acceptAddGroupListener;
    private Context mContext;

    public MessageRemindAdapter(Context context, List<MessageReminderEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
        this.mContext = context;
    }

    public void setOnAcceptAddGroupListener(OnAcceptAddGroupListener groupListener) {
        acceptAddGroupListener = groupListener;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    /**
     * Returns the list the adapter reads from, not a copy made here, so edits made through it show
     * up after the next notify.
     */
    public List<MessageReminderEntity> getList() {
        return entities;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so inflation and injection happen once
        // per row view rather than once per bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_message_remind, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_1.setVisibility(View.GONE);
        holder.tv_name.setText(entities.get(position).getReal_name());
        holder.tv_info.setText(entities.get(position).getMessage());
        holder.tv_msg.setText(entities.get(position).getContent());
        holder.tv_date.setText(DateUtil.getTime(entities.get(position).getTime()));
        // Both branches set the visibility of tv_msg and tv_group, because a recycled row may
        // still carry the other row type's state.
        if ("join_group".equals(entities.get(position).getP_type())) {
            holder.tv_msg.setVisibility(View.GONE);
            holder.tv_group.setVisibility(View.VISIBLE);
            holder.tv_group.setText("同意");
            // A new listener is attached on every bind, so a recycled row's button points at the
            // entity now shown rather than the one the row was first built for.
            holder.tv_group.setOnClickListener(new AddGroupListener(entities.get(position)));
        } else {
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_group.setVisibility(View.GONE);
        }
        // The avatar falls back in order: the remote logo, then a bitmap drawn from the last
        // character of the real name ("Anna" gives "a"), then an empty image.
        if (StringUtils.isNotEmpty(entities.get(position).getLogo())) {
            ImageLoader.getInstance().displayImage("http://images.example/" + entities.get(position).getLogo(), holder.iv);
        } else {
            String name = entities.get(position).getReal_name();
            if (StringUtils.isNotEmpty(name)) {
                holder.iv.setImageBitmap(PhotoUtils.createBitmap(mContext, name.substring(name.length() - 1, name.length())));
            } else {
                // Cancelling the pending load stops an earlier request for this recycled ImageView
                // from overwriting the cleared image.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv);
                holder.iv.setImageDrawable(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_info)
        private TextView tv_info;
        @ViewInject(R.id.iv_1)
        private ImageView iv_1;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_msg)
        private TextView tv_msg;
        @ViewInject(R.id.tv_group)
        private TextView tv_group;
    }

    /**
     * Holds the entity given at bind time, so a click reports that row's entry even if the row is
     * later rebound.
     */
    class AddGroupListener implements View.OnClickListener {
        MessageReminderEntity entity;

        public AddGroupListener(MessageReminderEntity messageReminderEntity) {
            this.entity = messageReminderEntity;
        }

        @Override
        public void onClick(View view) {
            acceptAddGroupListener.onAcceptAddGroup(entity);
        }
    }
}
