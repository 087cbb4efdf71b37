/*
 * Binds a list of VenturEntity feed posts to rows inflated from list_item_venturecc. Each row gets
 * the author header, relation label, time, post body, and the praise, share and comment counters
 * with their sub-lists. Rows are recycled through a ViewHolder: xUtils fills its view fields once
 * per inflation, and its CommentView, ContentView and LinkUserView helpers draw the body, comments
 * and linked users. Taps go through the inner OnViewClick, which looks the entity up by position
 * in the shared list at click time. For praise, comment, share and delete it calls the listener
 * registered through the setters, and the tap does nothing if none was set. An avatar tap instead
 * opens the image pager through startIntentImageViewPager.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.listener.OnSharePraiseClick;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.OnVentureItemDeleteClick;
import com.lanrania.app.listener.OnVentureRealseCommentClick;
import com.lanrania.app.listener.VentureClickSpan;
import com.lanrania.app.photo.ImagePagerActivity;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.PhotoUtils;
import com.lanrania.app.venturecc.CommentView;
import com.lanrania.app.venturecc.ContentView;
import com.lanrania.app.venturecc.ImageContentClick;
import com.lanrania.app.venturecc.LinkUserView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class VentureAdapter extends BaseAdapter{

	/**
	 * Held by reference and handed out by getList, so callers editing it change what the adapter
	 * shows; OnViewClick also indexes it at click time, so positions must still match the list.
	 */
	private ArrayList<VenturEntity> entities;
	private Context context;
	private LayoutInflater inflater;
	
	private OnSharePraiseClick praiseClick;
	private OnVentureCommentClick commentClick;
	private OnVentureRealseCommentClick realseCommentClick;
	private OnVentureItemDeleteClick itemDeleteClick;
	
	/**
	 * Avatar loading options shared by every row: ic_load_failed shows both while loading and on
	 * failure, results are cached in memory and on disk, and RGB_565 keeps two bytes per pixel
	 * instead of four.
	 */
	private DisplayImageOptions options;
	
	public VentureAdapter(Context context, ArrayList<VenturEntity> entities) {
		this.context = context;
		this.entities = entities;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_failed)
		.showImageOnFail(R.drawable.ic_load_failed)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * OnViewClick reads these listener fields only when tapped, so a listener set after rows are
	 * on screen still takes effect for them.
	 */
	public void setOnSharePraiseClick(OnSharePraiseClick praiseClick) {
		this.praiseClick = praiseClick;
	}
	
	public void setOnVentureCommentClick(OnVentureCommentClick commentClick) {
		this.commentClick = commentClick;
	}
	
	public void setOnVentureRealseCommentClick(OnVentureRealseCommentClick realseCommentClick) {
		this.realseCommentClick = realseCommentClick;
	}
	
	public void setOnVentureItemDeleteClick(OnVentureItemDeleteClick itemDeleteClick) {
		this.itemDeleteClick = itemDeleteClick;
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<VenturEntity> getList() {
		return entities;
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
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// Inflated with no parent, so the layout_* attributes on the XML root are not applied
			// to the row.
			convertView = inflater.inflate(R.layout.list_item_venturecc, null);
			holder = new ViewHolder();
			holder.commentView = new CommentView(convertView);
			holder.contentView = new ContentView(convertView, 
					new ImageContentClick(context));
			holder.linkUserView = new LinkUserView(convertView);
			// Fills every @ViewInject field from convertView once per inflation; the holder is
			// then kept in the tag so recycled rows skip the id lookups.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final VenturEntity entity = entities.get(position);
		final String real_name = entity.getReal_name();
		// With a logo, the avatar is loaded by ImageLoader and the loaded bitmap is also stored in
		// the app's ACache under the logo name; tapping the avatar then opens the pager.
		if(StringUtils.isNotEmpty(entity.getLogo())) {
			ImageLoader.getInstance()
			.displayImage("http://images.example/" + entity.getLogo() + "!w50", holder.iv_head, options,
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					ZibenApp.getInstance().getACache().put(entity.getLogo(), loadedImage);
				}
			});
			holder.iv_head.setOnClickListener(new OnViewClick(position, 0));
		} else {
			// Without a logo, the avatar is generated from the last character of real_name, e.g. a
			// three-character name takes substring(2, 3).
			holder.iv_head.setImageBitmap(PhotoUtils.createBitmap(context, 
					real_name.substring(real_name.length() - 1, real_name.length())));
			// Cleared so a recycled row does not keep the avatar tap handler of the post it showed
			// before.
			holder.iv_head.setOnClickListener(null);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		SpannableString ss = new SpannableString(real_name);
		// The whole name becomes one span carrying the author's user_id; LinkMovementMethod below
		// is what lets tv_name pass taps to such spans.
		VentureClickSpan clickSpan = new VentureClickSpan(context, entity.getUser_id());
		ss.setSpan(clickSpan, 0, real_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		// For verified authors a second copy of real_name is appended, fully covered by one
		// ImageSpan, so those characters are drawn as the single icon_v badge after the name.
		if("1".equals(entity.getIs_auth())) {
			SpannableString ss2 = new SpannableString(real_name);
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_v);
			// ImageSpan sizes itself from the drawable's bounds, so without setBounds the badge
			// would be drawn at zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			ss2.setSpan(span, 0, real_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss2);
		}
		holder.tv_name.setText(ssb);
		holder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		// Company and title are joined with no separator between them.
		holder.tv_company_office.setText(new StringBuilder().append(entity.getCompany()).append(entity.getTitle()).toString());
		Drawable drawable;
		if(entity.getSpreaddone() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.icon_venturecc_praise_pressed);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.icon_venturecc_praise_normal);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
		holder.tv_share.setCompoundDrawables(drawable, null, null, null);
		holder.tv_address.setText(entity.getArea());
		// Maps msg_type "0" and an empty value to a hidden label, "1" to 好友 and "2" to 好友的好友.
		if(StringUtils.isNotEmpty(entity.getMsg_type())) {
			if("0".equals(entity.getMsg_type())) {
				holder.tv_friend.setVisibility(View.GONE);
			} else if("1".equals(entity.getMsg_type())) {
				holder.tv_friend.setVisibility(View.VISIBLE);
				holder.tv_friend.setText("好友");
			} else if("2".equals(entity.getMsg_type())) {
				holder.tv_friend.setVisibility(View.VISIBLE);
				holder.tv_friend.setText("好友的好友");
			}
		} else {
			holder.tv_friend.setVisibility(View.GONE);
		}
		holder.tv_date.setVisibility(View.VISIBLE);
		// add_time must hold a decimal long; anything else makes Long.parseLong throw
		// NumberFormatException.
		holder.tv_date.setText(DateUtil.getTime(Long.parseLong(entity.getAdd_time())));
		
		//判断是否等于当前用户id，如果等于，则显示删除按钮，反之隐藏
		//并设置是否删除的监听
		if(entity.getUser_id().equals(LoginSharePreferences.getId())) {
			holder.tv_delete.setVisibility(View.VISIBLE);
			// The delete tap handler is attached only when the post belongs to the logged-in user.
			holder.tv_delete.setOnClickListener(new OnViewClick(position, 0));
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		
		
		// The post body, including any images, is drawn by ContentView from the entity.
		holder.contentView.setData(entity, context);
		
		// The share icon's pressed state follows spreaddone, and its size also fixes the praise
		// icon's bounds below.
		if(entity.getSpreaddone() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.icon_venturecc_share_pressed);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.icon_venturecc_share_normal);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
		holder.tv_share.setCompoundDrawables(drawable, null, null, null);
		
		Drawable praiseDrawable;
		// The praise icon's pressed state follows praisedone, the same flag OnViewClick uses to
		// choose between praise and del_praise.
		if(entity.getPraisedone() == 1) {
			praiseDrawable = context.getResources().getDrawable(R.drawable.icon_venturecc_praise_pressed);
		} else {
			praiseDrawable = context.getResources().getDrawable(R.drawable.icon_venturecc_praise_normal);
		}
		//赞图标沿用分享图标的尺寸
		praiseDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
		holder.tv_praise.setCompoundDrawables(praiseDrawable, null, null, null);
		
		
		//以下代码是设置评论、赞、分享的各种条数
		if("0".equals(entity.getType())) {
			// The list size only decides between a number and the label; the number shown is
			// praise_count, so a list of 5 praises with praise_count 12 shows "12".
			if(entity.getPraises().size() > 0) {
				holder.tv_praise.setText(entity.getPraise_count() + "");
			} else {
				holder.tv_praise.setText("赞");
			}
			if(entity.getSpreads().size() > 0) {
				holder.tv_share.setText(entity.getSpread_count() + "");
			} else {
				holder.tv_share.setText("分享");
			}
			if(entity.getComments().size() > 0) {
				holder.tv_comment.setText(entity.getComment_count() + "");
			} else {
				holder.tv_comment.setText("评论");
			}
		} else if("1".equals(entity.getType())) {
			// For type "1" the praise and share numbers come from the origin entity, e.g. 3
			// praises here with origin praise_count 10 shows "10"; if origin is null the labels
			// show even when the lists are non-empty, while comments still use this entity's
			// count.
			if(entity.getPraises().size() > 0 && entity.getOrigin() != null) {
				holder.tv_praise.setText(entity.getOrigin().getPraise_count() + "");
			} else {
				holder.tv_praise.setText("赞");
			}
			if(entity.getSpreads().size() > 0 && entity.getOrigin() != null) {
				holder.tv_share.setText(entity.getOrigin().getSpread_count() + "");
			} else {
				holder.tv_share.setText("分享");
			}
			if(entity.getComments().size() > 0) {
				holder.tv_comment.setText(entity.getComment_count() + "");
			} else {
				holder.tv_comment.setText("评论");
			}
		}
		//判断赞列表，评论列表和分享列表的个数，如果都是0 ，则隐藏整个布局，反之则反过
		if(entity.getPraises().size() == 0 && 
				entity.getComments().size() == 0 &&
				entity.getSpreads().size() == 0) {
			holder.layout_comment.setVisibility(View.GONE);
		} else {
			holder.layout_comment.setVisibility(View.VISIBLE);
			// The praise, share and comment sub-views are only refreshed while the section is
			// visible; commentClick and position go to CommentView so taps on a comment can report
			// which post they belong to.
			holder.linkUserView.showLinkPraises(context, entity.getPraises());
			holder.linkUserView.showLinkShares(context, entity.getSpreads());
			holder.commentView.initCommentData(entity, context, commentClick, position);
		}
		// Each bind attaches fresh listeners holding this row's position, replacing those from
		// whatever post the recycled row showed before.
		holder.tv_share.setOnClickListener(new OnViewClick(position, 0));
		holder.tv_praise.setOnClickListener(new OnViewClick(position, 0));
		holder.tv_comment.setOnClickListener(new OnViewClick(position, 0));
		return convertView;
	}
	
	/**
	 * Passes the picture names, the starting index and a size suffix to ImagePagerActivity under
	 * the extras "pics", "index" and "size", which that activity must read by the same keys.
	 */
	private void startIntentImageViewPager(String[] strings, int index, String size) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("pics", strings);
		intent.putExtra("index", index);
		intent.putExtra("size", size);
		context.startActivity(intent);
	}
	
	/**
	 * Holds the position captured at bind time and dispatches on the id of the tapped view, so one
	 * listener class serves the avatar, praise, comment, share and delete views.
	 */
	class OnViewClick implements View.OnClickListener {
		
		private int position;
		
		public OnViewClick(int position, int pos) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_praise:
				if(praiseClick != null) {
					// praisedone 0 means not yet praised, so the tap praises; any other value
					// removes the praise and also passes the entity.
					if(entities.get(position).getPraisedone() == 0) {
						praiseClick.praise(position);
					} else {
						praiseClick.del_praise(position, entities.get(position));
					}
				}
				break;
			case R.id.tv_comment:
				if(realseCommentClick != null) {
					// Type "0" posts can always be commented on; type "1" posts only when an
					// origin exists; other types ignore the tap.
					if("0".equals(entities.get(position).getType())) {
						realseCommentClick.realseVentureComment(position, entities.get(position));
					} else if("1".equals(entities.get(position).getType())) {
						if(entities.get(position).getOrigin() != null)
							realseCommentClick.realseVentureComment(position, entities.get(position));
					}
				}
				break;
			case R.id.iv_head:
				// Opens the pager on the single logo at index 0 with the same "!w50" suffix used
				// when loading the avatar.
				startIntentImageViewPager(new String[]{entities.get(position).getLogo()}, 0, "!w50");
				break;
			case R.id.tv_share:
				if(praiseClick != null) {
					praiseClick.share(position);
				}
				break;
			case R.id.tv_delete:
				if(itemDeleteClick != null) {
					itemDeleteClick.onVentureItemDelete(entities.get(position));
				}
				break;
			default:
				break;
			}
		}
	}
	
	static class ViewHolder {
		@ViewInject(R.id.iv_head)
		private ImageView iv_head;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_company_office)
		private TextView tv_company_office;
		@ViewInject(R.id.tv_share)
		private TextView tv_share;
		@ViewInject(R.id.tv_address)
		private TextView tv_address;
		@ViewInject(R.id.tv_friend)
		private TextView tv_friend;
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
		@ViewInject(R.id.tv_delete)
		private TextView tv_delete;
		
		@ViewInject(R.id.iv_content)
		private ImageView iv_content;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.tv_kuosan)
		private TextView tv_kuosan;
		@ViewInject(R.id.iv_praise)
		private ImageView iv_praise;
		@ViewInject(R.id.iv_share)
		private ImageView iv_share;
		@ViewInject(R.id.iv_comment)
		private ImageView iv_comment;
		@ViewInject(R.id.tv_peoples)
		private TextView tv_peoples;
		@ViewInject(R.id.tv_shares)
		private TextView tv_shares;
		@ViewInject(R.id.tv_praise)
		private TextView tv_praise;
		@ViewInject(R.id.tv_comment)
		private TextView tv_comment;
		@ViewInject(R.id.rl_venturecc_comment)
		private RelativeLayout layout_comment;
		@ViewInject(R.id.iv_content_cate)
		private ImageView iv_content_cate;
		@ViewInject(R.id.rl_cate)
		private RelativeLayout layout_cate;
		@ViewInject(R.id.tv_date_cate)
		private TextView tv_date_cate;
		@ViewInject(R.id.tv_content_cate)
		private TextView tv_content_cate;
		
		@ViewInject(R.id.llt_topic_image)
		private LinearLayout layoutTopicImage;
		@ViewInject(R.id.llt_topic_1)
		private LinearLayout layoutTopic1;
		@ViewInject(R.id.llt_topic_2)
		private LinearLayout layoutTopic2;
		@ViewInject(R.id.llt_topic_3)
		private LinearLayout layoutTopic3;
		
		
		@ViewInject(R.id.rl_item)
		private RelativeLayout layoutItem;
		
		private LinkUserView linkUserView;
		private CommentView commentView;
		private ContentView contentView;
	}
}
