/*
 * Fills rows of a followed-people list from attention entries, reusing row views through an
 * xUtils-injected holder. Each bind shows the name and remark. It loads the logo with BitmapUtils
 * or draws a letter avatar from the name, and shows the title line only when the entry has a fan
 * id.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.AttentionEntity;
import com.lanrania.app.utils.PhotoUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyAttentionAdapter extends BaseAdapter {
    private List<AttentionEntity> entities;
    private LayoutInflater inflater;
    /**
     * Created once per adapter and reused for every row's logo load.
     */
    private BitmapUtils bitmapUtils;
    private Context mContext;

    public MyAttentionAdapter(Context context, List<AttentionEntity> entities){
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        this.entities = entities;
        mContext = context;
    }

    @Override
    public int getCount() {
        return entities.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_my_attention, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is read once and reused for both the label and the letter avatar below.
        String name = entities.get(position).getReal_name();
        holder.tv_name.setText(name);
        holder.tv_status_msg.setText(entities.get(position).getRemark());
        if (!TextUtils.isEmpty(entities.get(position).getLogo())) {
            bitmapUtils.display(holder.iv, "http://images.example/" + entities.get(position).getLogo());
        } else {// 没有头像，生成默认图片
            // With no logo, the avatar is drawn from the name's last character, so "Chen" gives
            // "n"; an empty name clears the image instead.
            if (name.length() > 0) {
                holder.iv.setImageBitmap(PhotoUtils.createBitmap(mContext, name.substring(name.length() - 1, name.length())));
            } else {
                holder.iv.setImageDrawable(null);
            }
        }

        // Visibility is set in both branches so a recycled row does not keep the previous entry's
        // title line.
        if (StringUtils.isEmpty(entities.get(position).getFan_id())) {
            holder.tv_office.setVisibility(View.GONE);
        } else {
            holder.tv_office.setVisibility(View.VISIBLE);
            holder.tv_office.setText(entities.get(position).getTitle());
        }
        return convertView;
    }

    /**
     * Fields map to layout ids through their annotations, not their names: iv reads iv_avator and
     * tv_status_msg reads tv_msg.
     */
    static class ViewHolder{
        @ViewInject(R.id.iv_avator)
        private ImageView iv;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_office)
        private TextView tv_office;
        @ViewInject(R.id.tv_msg)
        private TextView tv_status_msg;
    }
}
