/*
 * Draws a community feed with two row layouts: a plain notice when msg_type is "3", and a topic
 * row otherwise. Topic rows show the text, an embedded list of comments when there are any, and a
 * project card when msg_type is "1". Tapping a topic row or one of its comments opens
 * CommunityDetailActivity with the topic's ct_id. Tapping the project card opens
 * CommunityProjectActivity with its pid. The owner's list is kept by reference, so its changes
 * appear once the adapter is notified.
 */
package com.lanrania.app.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.listview.ScrollListView;
import com.lanrania.app.R;
import com.lanrania.app.community.CommunityDetailActivity;
import com.lanrania.app.community.CommunityProjectActivity;
import com.lanrania.app.community.entity.CommunityTopicCommentEntity;
import com.lanrania.app.community.entity.CommunityTopicEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicAdapter extends BaseAdapter {

	private List<CommunityTopicEntity> entities;
	private LayoutInflater inflater;
	/**
	 * Overwritten on each topic bind, so it only refers to the comment adapter of the row drawn
	 * last.
	 */
	private CommunityTopicCommentAdapter commentAdapter;
	private Context mContext;
	private List<CommunityTopicCommentEntity> commentEntities=new ArrayList<CommunityTopicCommentEntity>();
	private static final int COMMUNITY_TYPE_NOTICE=0;
	private static final int COMMUNITY_TYPE_TOPIC=1;

	public CommunityTopicAdapter(Context context,
			List<CommunityTopicEntity> data) {
		inflater=LayoutInflater.from(context);
		this.entities = data;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The item id is just the position.
		return id;
	}


	@Override
	public int getItemViewType(int position) {
		// Only "3" maps to a notice; any other value, including null, gives a topic row.
		String type=entities.get(position).msg_type;
		// 0.notice
		if ("3".equals(type)) {
			return COMMUNITY_TYPE_NOTICE;
			// 1.topic
		} else {
			return COMMUNITY_TYPE_TOPIC;
		}
	}
	@Override
	public int getViewTypeCount() {
		// Must match the two types getItemViewType returns, so the list only recycles a row into a
		// slot of the same layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		int type=getItemViewType(position);
		if (convertView == null) {
			// One holder class serves both layouts; only the fields of the inflated layout are
			// read below.
			viewHolder=new ViewHolder();
			switch (type) {
			case COMMUNITY_TYPE_NOTICE:
				convertView=inflater.inflate(R.layout.row_commnuity_notice, null);
				break;
			case COMMUNITY_TYPE_TOPIC:
				convertView=inflater.inflate(R.layout.row_commnuity_topic, null);
				break;
			}
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		CommunityTopicEntity entity = entities.get(position);
		
		switch (type) {
		case COMMUNITY_TYPE_NOTICE:
			viewHolder.tv_notice.setText(entity.content);
			break;

		case COMMUNITY_TYPE_TOPIC:
			viewHolder.tv_topic_title.setText(entity.content);
			// Both branches set visibility because a recycled row keeps its old state. Two
			// comments show the line and the sub-list; a null or empty list hides both.
			if (null != entity.comentlist && entity.comentlist.size() > 0) {
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.subListView.setVisibility(View.VISIBLE);

				// A fresh CommunityTopicCommentAdapter is built on each bind over the topic's own
				// comment list.
				commentAdapter = new CommunityTopicCommentAdapter(mContext,entity.comentlist);
				viewHolder.subListView.setAdapter(commentAdapter);
				viewHolder.subListView.setOnItemClickListener(new OnViewItemClick(entity));
				
			} else {
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.subListView.setVisibility(View.GONE);
			}
			
			// The project card is filled from prodesc only for msg_type "1"; every other topic row
			// hides the card.
			if ("1".equals(entity.msg_type)) {
				viewHolder.projectLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://images.service.example/" + entity.prodesc.logo,
						viewHolder.imageView);
				viewHolder.tv_title.setText(entity.prodesc.project_name);
				viewHolder.tv_intro.setText(entity.prodesc.intro);
				viewHolder.projectLayout.setOnClickListener(new OnViewPojrctClick(entity));
			} else {
				viewHolder.projectLayout.setVisibility(View.GONE);
			}
			
			// Notice rows get no click handler here, so only topic rows open the detail screen.
			convertView.setOnClickListener(new OnViewClick(entity));
			break;
		}

		return convertView;
	}
	
	
	class OnViewClick implements View.OnClickListener{
		private CommunityTopicEntity entity;
		public OnViewClick(CommunityTopicEntity communityTopicEntity) {
			entity=communityTopicEntity;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, CommunityDetailActivity.class);
			intent.putExtra("c_id", entity.ct_id);
			mContext.startActivity(intent);
		}
	}
	
	class OnViewItemClick implements AdapterView.OnItemClickListener{
		private CommunityTopicEntity entity;
		public OnViewItemClick(CommunityTopicEntity communityTopicEntity) {
			this.entity=communityTopicEntity;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped comment's position is ignored; any comment opens the whole topic.
			Intent intent=new Intent(mContext, CommunityDetailActivity.class);
			intent.putExtra("c_id", entity.ct_id);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Opens the project page for the topic's pid rather than the topic itself.
	 */
	class OnViewPojrctClick implements View.OnClickListener{
		private CommunityTopicEntity entity;
		public OnViewPojrctClick(CommunityTopicEntity entity) {
			this.entity=entity;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, CommunityProjectActivity.class);
			intent.putExtra("p_id", entity.pid);
			mContext.startActivity(intent);
		}
		
	}

	
	static class ViewHolder{
		@ViewInject(R.id.tv_notice_content)
		private TextView tv_notice;
		
		@ViewInject(R.id.tv_topic_title)
		private TextView tv_topic_title;
		
		@ViewInject(R.id.line)
		private View line;
		@ViewInject(R.id.sub_listView)
		private ScrollListView subListView;
		
		@ViewInject(R.id.layout_project)
		private RelativeLayout projectLayout;
		
		@ViewInject(R.id.logo)
		private ImageView imageView;
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		@ViewInject(R.id.tv_intro)
		private TextView tv_intro;
	}

}
