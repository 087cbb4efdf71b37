/*
 * Binds article records to rows showing an optional picture, title, date, source, praise count and
 * view count, with a divider under every row except the last. Whether an article is already
 * praised is read from the app-wide praise map, whose values hold article ids. That check chooses
 * the praise icon and decides what a tap on the praise count does. Taps are passed to an
 * OnArticlePraiseListener registered through setOnArticlePraiseListener, and until one is set a
 * tap does nothing.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.ArticleDetailEntity;
import com.lanrania.app.entity.ArticleEntity;
import com.lanrania.app.listener.OnArticlePraiseListener;
import com.lanrania.app.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InformationAdapter extends CommonAdapter<ArticleEntity> {
	private OnArticlePraiseListener listener;

	public InformationAdapter(Context context, List<ArticleEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_information, null);
			viewHolder = new ViewHolder();

			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArticleEntity entity = mData.get(postion);
		if (StringUtils.isNotEmpty(entity.getPicture())) {

			viewHolder.imageView.setVisibility(View.VISIBLE);

			// Unlike the home adapters, picture is used as a complete URL with no host prefix.
			ImageLoader.getInstance().displayImage(entity.getPicture(),
					viewHolder.imageView);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}

		// no divider below the last item
		if (postion == mData.size() - 1) {
			viewHolder.lineLayout.setVisibility(View.GONE);
		} else {
			// The divider is set visible explicitly because a recycled row may previously have
			// been the last one.
			viewHolder.lineLayout.setVisibility(View.VISIBLE);
		}
		
		Map<String, String> map = ZibenApp.getInstance().getPraiseArticle();
		
		Drawable d = null;
		// The lookup is by value, so article ids must be stored as the map's values; the keys play
		// no part here.
		if (map.containsValue(entity.getArt_id())) {

			d = mContext.getResources().getDrawable(
					R.drawable.icon_project_praise_pressed);

		} else {

			d = mContext.getResources().getDrawable(
					R.drawable.icon_project_praise_normal);
		}
		// setCompoundDrawables draws by the drawable's bounds, so the bounds are set to its
		// intrinsic size first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		viewHolder.tv_praise.setCompoundDrawables(d, null, null, null);

		viewHolder.tv_name.setText(entity.getTitle());
		viewHolder.tv_date.setText(entity.getCreate_time());
		viewHolder.tv_source.setText("来源:" + entity.getOrigin());
		viewHolder.tv_praise.setText(entity.getPraise_count());
		viewHolder.tv_scan.setText(entity.getHits());

		// A new listener is attached on every bind, so a click acts on this position's article and
		// not on the recycled row's old one.
		viewHolder.tv_praise.setOnClickListener(new OnPraise(entity, postion,map));
		return convertView;
	}

	/**
	 * Returns the backing list itself rather than a copy. Changes made through it are what getView
	 * reads.
	 */
	public List<ArticleEntity> getList() {
		return mData;
	}

	static class ViewHolder {

		@ViewInject(R.id.iv)
		ImageView imageView;

		@ViewInject(R.id.item)
		LinearLayout itemLayout;

		@ViewInject(R.id.linelayout)
		LinearLayout lineLayout;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_date)
		TextView tv_date;

		@ViewInject(R.id.tv_source)
		TextView tv_source;

		@ViewInject(R.id.tv_praise)
		TextView tv_praise;

		@ViewInject(R.id.tv_scan)
		TextView tv_scan;

	}

	public void setOnArticlePraiseListener(OnArticlePraiseListener listener) {
		this.listener = listener;
	}

	class OnItem implements View.OnClickListener {
		ArticleDetailEntity entity;

		public OnItem(ArticleDetailEntity detailEntity) {
			entity = detailEntity;
		}

		@Override
		public void onClick(View v) {
		}
	}

	class OnPraise implements View.OnClickListener {

		ArticleEntity entity;
		int index;
		Map<String,String> map;
		public OnPraise(ArticleEntity entity, int position,Map<String,String> map) {
			this.entity = entity;
			this.index = position;
			this.map = map;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {

				// Checks the map captured at bind time. An article that is already praised only
				// shows a toast; otherwise the listener receives the position and the entity.
				if (map.containsValue(entity.getArt_id())) {
					// 已经赞过
					ToastUtils.makeText("已赞过");
				} else {
					listener.onArticlePraise(index, entity);
				}

			}
		}

	}

}
