/*
 * Binds investor records to list rows with an avatar, a name with a verified badge, company and
 * title, and followed industries. Unlike the CommonAdapter subclasses, it extends BaseAdapter
 * directly and keeps its own inflater, context and list. Avatars are loaded with an xUtils
 * BitmapUtils built in the constructor. Row views are reused through a ViewHolder kept in the view
 * tag.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.lanrania.app.entity.InvestorsEntity;
import com.lanrania.app.utils.CommonTools;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InvestorsAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private List<InvestorsEntity> entities;

	private Context context;

	public InvestorsAdapter(Context context, List<InvestorsEntity> entities) {
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.entities = entities;
		this.context = context;

	}

	@Override
	public int getCount() {
		// The row count follows the list passed in. Only a reference to that list is stored, so
		// later changes to it change the count.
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
			convertView = inflater.inflate(R.layout.list_item_investors, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvestorsEntity investorsEntity = entities.get(position);

		// verified investors get a badge, others an empty placeholder drawable
		Drawable drawable = null;
		// Only the exact string "1" marks an investor as verified.
		if ("1".equals(investorsEntity.getIs_auth())) {

			drawable = context.getResources().getDrawable(R.drawable.icon_v);

		} else {
			// The empty drawable still replaces any badge a recycled row may carry.
			drawable = new BitmapDrawable();
		}
		// Bounds are required because setCompoundDrawables places drawables by their bounds. The
		// badge sits to the right of the name.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

		holder.tv_name.setCompoundDrawables(null, null, drawable, null);
		
		holder.tv_name.setText(investorsEntity.getReal_name());
		
		// Company and title are joined with no separator between them.
		holder.tv_office.setText(CommonTools.inflterNull(investorsEntity.getCompany())+CommonTools.inflterNull(investorsEntity.getTitle()));
		if(StringUtils.isNotEmpty(investorsEntity.getIndustry())){
			holder.tv_attention.setText("关注: "+investorsEntity.getIndustry());
		} else {
			// The text is cleared explicitly so a recycled row does not keep the previous
			// investor's industries.
			holder.tv_attention.setText("");
		}
		if (StringUtils.isNotEmpty(investorsEntity.getLogo())) {
			bitmapUtils.display(holder.iv, "http://cdn-app.example/"+ investorsEntity.getLogo()+"!w100");
		} else {
			holder.iv.setImageResource(R.drawable.icon_project_default_avator);
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_attention)
		private TextView tv_attention;
		@ViewInject(R.id.tv_office)
		private TextView tv_office;
	}
}
