/*
 * Binds group entries to recycled rows that hold two alternative layouts. A group whose
 * is_recommend is "1" uses the item_2 layout, with owner name, owner company and title, owner
 * avatar and group logo. Other groups use item_1, with name, owner, an optional description and
 * logo. Both paths render the owner's name with a badge ImageSpan when the owner is verified. Both
 * fall back to default drawables when a logo is empty. The space-separated tags string is split
 * and shown through a TagAdapter in the flow list. A corner icon marks recommended groups on one
 * view and hot groups on another.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.entity.GroupEntity;
import com.lanrania.app.utils.CommonTools;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GroupAdapter extends CommonAdapter<GroupEntity> {

	public GroupAdapter(Context context, List<GroupEntity> data) {
		super(context, data);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) { 
			// Passing the parent with attach=false lets the row take layout params from the list
			// without being added to it here.
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_group_list, parent, false);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupEntity entity = mData.get(position); 
		// The tag flow list gets a new TagAdapter on every bind, so recycled rows never show the
		// previous group's tags.
		initFlowLayout(viewHolder.mListView, entity.getTags());

		// Both containers' visibility is set in each branch, because a recycled row may have shown
		// the other layout.
		if ("1".equals(entity.getIs_recommend())) {
			viewHolder.item1.setVisibility(View.GONE);
			viewHolder.item2.setVisibility(View.VISIBLE);
			viewHolder.tv_group_name1.setText(entity
					.getGroupname());
			viewHolder.tv_group_intro1.setText(entity.getDescription());
			// The member count is followed by "人". For example, 12 renders as "12人".
			viewHolder.tv_group_number1.setText(entity.getAffiliations_count()
			 				+ "人");
			// The owner name is appended once as plain text. For verified owners (is_auth "1") a
			// second copy is appended whose whole length is replaced by the badge drawable, so the
			// badge appears after the name.
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(entity.getQunzhu().getReal_name());
			if ("1".equals(entity.getQunzhu().getIs_auth())) {
				SpannableString ss = new SpannableString(entity.getQunzhu()
						.getReal_name());
				
				Drawable d = mContext.getResources()
								.getDrawable(R.drawable.icon_v);
				
				ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(imageSpan, 0, entity.getQunzhu().getReal_name().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				// The bounds are set after the span is created but before setText measures it, so
				// the badge is laid out at its intrinsic size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ssb.append(ss);
			}
			viewHolder.tv_group_main1.setText(ssb);
			// Owner company and title are concatenated with no separator. For example, "X" and "Y"
			// show as "XY".
			viewHolder.tv_group_main_intro1.setText(entity.getQunzhu().getCompany()+entity.getQunzhu().getTitle());
			viewHolder.tv_group_main_intro1.setText(entity.getQunzhu().getCompany()+entity.getQunzhu().getTitle());
			// The owner avatar uses the "!w50" suffix, while the group logo uses "!w100".
			if (StringUtils.isNotEmpty(entity.getQunzhu().getLogo())) {
				ImageLoader.getInstance().displayImage(
						"http://cdn.example/"
								+ entity.getQunzhu().getLogo() + "!w50",
						viewHolder.iv_group_mian1);
			} else {
				// Cancelling first stops a load started for this recycled ImageView's previous
				// group from later replacing the default image.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_group_mian1);
				viewHolder.iv_group_mian1
						.setImageResource(R.drawable.icon_project_default_avator);
			}
			if (StringUtils.isNotEmpty(entity.getLogo())) {
				ImageLoader.getInstance().displayImage(
						"http://cdn.example/"
								+ entity.getLogo() + "!w100",
						viewHolder.iv_group1);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_group1);
				viewHolder.iv_group1
						.setImageResource(R.drawable.icon_group_default_avator);
			}
		} else {
			viewHolder.item1.setVisibility(View.VISIBLE);
			viewHolder.item2.setVisibility(View.GONE);
			viewHolder.tv_group_name.setText(entity.getGroupname());
			
			viewHolder.tv_group_number
					.setText(entity.getAffiliations_count()
							+ "人");
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(entity.getQunzhu().getReal_name());
			if ("1".equals(entity.getQunzhu().getIs_auth())) {
				SpannableString ss = new SpannableString(entity.getQunzhu()
						.getReal_name());
				
				Drawable d = mContext.getResources()
								.getDrawable(R.drawable.icon_v);
				
				ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(imageSpan, 0, entity.getQunzhu().getReal_name().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ssb.append(ss);
			}
			viewHolder.tv_group_main.setText(ssb);
			
			// In the plain layout the description view is hidden when the description is empty.
			// The recommended layout sets its description text without this check.
			if (StringUtils.isNotEmpty(entity.getDescription())) {
				viewHolder.tv_group_intro.setVisibility(View.VISIBLE);
				viewHolder.tv_group_intro.setText(entity.getDescription()); 
			} else {
				viewHolder.tv_group_intro.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(entity.getLogo())) {
				ImageLoader.getInstance().displayImage(
						"http://cdn.example/"
								+ entity.getLogo() + "!w100",
						viewHolder.iv_group);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_group);
				viewHolder.iv_group
						.setImageResource(R.drawable.icon_group_default_avator);
			}
		}

		// A recommended group shows its icon on iv_tag1. A hot, non-recommended group shows its
		// icon on iv_tag. Each branch clears the other view, or both, so a recycled row cannot
		// keep a stale icon.
		if ("1".equals(entity.getIs_recommend())) {
			viewHolder.iv_tag1
					.setImageResource(R.drawable.icon_group_tag_recommend);
			viewHolder.iv_tag.setImageBitmap((null));
			
		} else if ("1".equals(entity.getIs_hot())) {
			viewHolder.iv_tag1.setImageBitmap((null));
			viewHolder.iv_tag.setImageResource(R.drawable.icon_group_tag_hot);
		} else {
			viewHolder.iv_tag.setImageBitmap((null));
			viewHolder.iv_tag1.setImageBitmap((null));
		}
 
		return convertView;
	}
	/**
	 * 根据tags生成相应个数的标签布局
	 * 
	 * @param flowLayout
	 * @param tag
	 */
	private void initFlowLayout(CustomListView flowLayout, String tag) {
		// A null or empty tag string hides the flow list. Otherwise the string is split on single
		// spaces: "a b" gives two tags, and "a  b" gives three, with an empty middle tag.
		if (StringUtils.isNotEmpty(tag)) {
			flowLayout.setVisibility(View.VISIBLE);
			String[] tags = tag.split(" ");
			// Spacing between tags is set to 10 on both axes before the adapter is attached.
			flowLayout.setDividerHeight(10);
			flowLayout.setDividerWidth(10);
			flowLayout.setAdapter(new TagAdapter(mContext,
					CommonTools.converterArrayString(tags)));
			flowLayout.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

				}
			});
			// Returning true marks long clicks as consumed. Short clicks are accepted and do
			// nothing.
			flowLayout.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					return true;
				}
			});
		} else {
			flowLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * The unsuffixed fields belong to the item_1 layout and the fields ending in 1 belong to the
	 * item_2 layout. The exceptions are the shared flow list and the two tag icons.
	 */
	static class ViewHolder {
		@ViewInject(R.id.tv_group_intro)
		private TextView tv_group_intro;

		@ViewInject(R.id.tv_group_name)
		private TextView tv_group_name;

		@ViewInject(R.id.tv_group_main)
		private TextView tv_group_main;

		@ViewInject(R.id.tv_group_number)
		private TextView tv_group_number;

		@ViewInject(R.id.iv_group)
		private ImageView iv_group;

		@ViewInject(R.id.iv_group_tag)
		private ImageView iv_tag;

		@ViewInject(R.id.iv_group_tag1)
		private ImageView iv_tag1;

		@ViewInject(R.id.flowLayout_2)
		private CustomListView mListView;

		@ViewInject(R.id.item_1)
		private FrameLayout item1;

		@ViewInject(R.id.item_2)
		private FrameLayout item2;

		@ViewInject(R.id.iv_group1)
		private ImageView iv_group1;

		@ViewInject(R.id.tv_group_name1)
		private TextView tv_group_name1;

		@ViewInject(R.id.tv_group_intro1)
		private TextView tv_group_intro1;

		@ViewInject(R.id.tv_group_main1)
		private TextView tv_group_main1;
		

		@ViewInject(R.id.iv_group_main1)
		private ImageView iv_group_mian1;

		@ViewInject(R.id.tv_group_main_intro1)
		private TextView tv_group_main_intro1;

		@ViewInject(R.id.tv_group_number1)
		private TextView tv_group_number1;

	}
}
