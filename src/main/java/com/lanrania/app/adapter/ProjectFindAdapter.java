/*
 * Lists found projects, showing a logo, a title followed by badge icons, an intro, an industry and
 * area line, and view and praise counts. Rows are recycled through a ViewHolder stored in the view
 * tag and filled by xUtils injection. Every field is read straight from the entities list by
 * position. Logos load through one BitmapUtils created per adapter, and the divider under the last
 * row is hidden.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.ProjectFindEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectFindAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectFindEntity> entities;
    /**
     * Created once per adapter with the context and reused for every row's logo.
     */
    private BitmapUtils bitmapUtils;
    private Context context;

    public ProjectFindAdapter(Context context, List<ProjectFindEntity> entities){
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
        this.entities = entities;
        this.context = context;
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
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_projects, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String name = entities.get(position).getProject_name();
        // The title is the plain name followed by zero, one or two badges. Each badge is another
        // copy of the name with an ImageSpan over its whole length, so that copy is drawn as the
        // icon only and its text never shows.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name);
        int lenght = name.length();
        // Example: the name "Abc" with both flags gives 9 characters, "Abc" followed by two
        // 3-character spans, drawn as Abc, then the financing icon, then the recruit icon. With
        // only one flag set, only that one icon follows.
        if(entities.get(position).isNeed_finance() && entities.get(position).isNeed_par()) {
            SpannableString ss = new SpannableString(name);
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.icon_project_financing);
            // The bounds must be set to the intrinsic size because ImageSpan draws the drawable
            // within its bounds, which are empty on a drawable freshly taken from resources.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            ss.setSpan(imageSpan, 0, lenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(ss);
            SpannableString ss1 = new SpannableString(name);
            drawable = this.context.getResources().getDrawable(R.drawable.icon_project_recruit);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan1 = new ImageSpan(drawable);
            ss1.setSpan(imageSpan1, 0, lenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(ss1);
        }
        else if(entities.get(position).isNeed_finance()) {
            SpannableString ss = new SpannableString(name);
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.icon_project_financing);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            ss.setSpan(imageSpan, 0, lenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(ss);
        }
        else if(entities.get(position).isNeed_par()){
            SpannableString ss = new SpannableString(name);
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.icon_project_recruit);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            ss.setSpan(imageSpan, 0, lenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(ss);
        }
        // Visibility is set in both branches because a recycled row view keeps whatever its
        // previous row set. Only the final position hides the divider.
        if(position==getCount()-1){
            holder.layout_line.setVisibility(View.GONE);
        }else{
            holder.layout_line.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(ssb);
        holder.tv_intro.setText(entities.get(position).getIntro());
        // The separator between industry and area is a full-width dash character.
        holder.tv_address.setText(entities.get(position).getIndustry()+"－"+entities.get(position).getArea());
        // A null or empty logo shows the bundled default image instead of starting a network load.
        if(StringUtils.isNotEmpty(entities.get(position).getLogo())){
            bitmapUtils.display(holder.iv, "http://cdn.example/"+entities.get(position).getLogo());
        }else{
            holder.iv.setImageResource(R.drawable.icon_home_project_default);
        }
        holder.tv_browse.setText(entities.get(position).getCounts().getPv());
        holder.tv_prise.setText(entities.get(position).getCounts().getPraise_count() );
        return convertView;
    }

    /**
     * ViewUtils.inject fills each field from the view with the matching resource id when the row
     * is first inflated.
     */
    static class ViewHolder{
        @ViewInject(R.id.tv_prise)
        private TextView tv_prise;
        @ViewInject(R.id.tv_browse)
        private TextView tv_browse;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;
        @ViewInject(R.id.tv_intro)
        private TextView tv_intro;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.llt_line)
        private LinearLayout layout_line;
    }


}
