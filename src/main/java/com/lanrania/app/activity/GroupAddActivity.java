/*
 * Creates a new group or edits an existing one, depending on the "type" extra (GROUP_ADD or
 * GROUP_EDIT). A picked avatar is shown at once and uploaded, and the returned file URL becomes
 * logo. Tags come from a server list of hot tags, and tapping a tag moves it between the hot list
 * and the selected list, with at most 3 selected. tagMap remembers each selected tag's former
 * index so that it can be put back there. On confirm, edit mode posts the fields and closes with
 * RESULT_OK, while add mode hands the fields to member selection and closes with that screen's
 * result.
 */
package com.lanrania.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.TagAdapter;
import com.lanrania.app.base.OwnMultiApplyCommitImageActivity;
import com.lanrania.app.entity.GroupDetailsEntity;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.AppCustomListView;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QiniuUploadImagesUitls;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 群组 创建和编辑 页面
 *
 */
@ContentView(R.layout.activity_group_add)
public class GroupAddActivity extends OwnMultiApplyCommitImageActivity {

	@ViewInject(R.id.root)
	private LinearLayout rootLayout;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;
	@ViewInject(R.id.iv_head)
	private CircleImageView imageView;
	@ViewInject(R.id.edt_group_name)
	private EditText edt_name;
	@ViewInject(R.id.edt_group_desc)
	private EditText edt_desc;
	@ViewInject(R.id.listView_group_tag)
	private AppCustomListView mListView;
	@ViewInject(R.id.listView_hot_tag)
	private AppCustomListView mListView1;
	@ViewInject(R.id.rl_item_2)
	private RelativeLayout relativeLayout;
	@ViewInject(R.id.tv_group_public)
	private TextView tv_public;
	@ViewInject(R.id.tv_hint_tag)
	private TextView tv_tag; // 没有添加推荐标签时显示
	
	/**
	 * Values expected in the EXTRA intent extra; any other value, including the default 0, leaves
	 * the title unset and the right-hand button hidden, but tags are still fetched.
	 */
	public static final int GROUP_ADD = 12;
	public static final int GROUP_EDIT = 13;
	public static final String EXTRA = "type";
	/**
	 * Tags for the two server requests; onSuccess switches on them.
	 */
	private static final int REQUEST_CODE_TAGS = 1000014;
	private static final int REQUEST_CODE_COMMIT = 1000015;
	private int group_type;

	/**
	 * Set only in edit mode, from the "obj" extra; read by updateUI, by the tag response handler
	 * and by save.
	 */
	private GroupDetailsEntity detailsEntity;
	/**
	 * Either the existing logo (edit mode) or the URL returned by the last successful upload; save
	 * and next both refuse to continue while it is empty.
	 */
	private String logo;

	private List<String> hotTags = null;
	private List<String> groupTags = null;
	private TagAdapter hotAdapter = null;
	private TagAdapter groupAdapter = null;
	/**
	 * Sent as the string "true" or "false"; the default "false" matches the "否" label set in add
	 * mode and the dialog's preselected index 1.
	 */
	private String ispublic="false";//群是否公开

	/**
	 * Index 0 maps to ispublic "true" and index 1 to "false" in selectPublic.
	 */
	private String[] is_public = new String[] { "是", "否" };
	
	@Override
	public void onSuccess(String result, int tag) {

		Lg.i(result);
		CustomProgressDialog.dismiss();
		// The progress dialog is dismissed before this check, so it also closes when a request
		// fails.
		if (!StringUtils.isNotEmpty(result) || GsonUtils.getCode(result) != 1) {
			return;
		}
		JSONObject obj = GsonUtils.getJSONObject(result);
		switch (tag) {
		case REQUEST_CODE_TAGS:
			// The whole response is parsed into TagData, whose data array holds the hot tag names.
			TagData data = GsonUtils.getInstance().fromJson(obj.toString(), TagData.class);
			hotTags.clear();
			hotTags.addAll(CommonTools.converterArrayString(data.getData()));

			// In edit mode the group's existing tags arrive as one space-separated string; for
			// example, "a b" becomes the selected tags ["a", "b"].
			if (group_type == GroupAddActivity.GROUP_EDIT) {
				if (StringUtils.isNotEmpty(detailsEntity.getTags())) {
					String[] strings = detailsEntity.getTags().split(" ");

					groupTags.clear();
					groupTags.addAll(CommonTools.converterArrayString(strings));
					groupAdapter.notifyDataSetChanged();
					if(groupTags.size()!=0){
						tv_tag.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				
				// For each selected tag that also appears among the hot tags, its hot-list index
				// is recorded in tagMap and it is removed from the hot list, so it is shown only
				// as selected.
				for(int i=0; i<groupTags.size(); i++){
					for(int j=0; j<hotTags.size(); j++){
						if(groupTags.get(i).equals(hotTags.get(j))){
							tagMap.put(hotTags.get(j), j);
							hotTags.remove(j);
						}
					}
				}
				
			}
			hotAdapter.notifyDataSetChanged();
			break;

		case REQUEST_CODE_COMMIT:
			// Shows the server's message, reports RESULT_OK to the caller and closes.
			Toast.makeText(this, GsonUtils.getMsg(result), Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		default:

			break;
		}

	}

	/**
	 * Key is a selected tag's text and value is the index it had in hotTags when it was taken,
	 * used to put it back in roughly the same place.
	 */
	private Map<String, Integer> tagMap;
	@Override
	public void init() {
		AppManager.addActivity(this);
		InputMethodUtils.setupUI(rootLayout, this);
		group_type = getIntent().getIntExtra(EXTRA, 0);
		// initTags must run first, because the tag response fills the lists and adapters it
		// creates.
		initTags();
		getTags();
		if (group_type == GROUP_ADD) {
			tv_title.setText("填写群资料");
			tv_right.setText("下一步");
			tv_right.setVisibility(View.VISIBLE);
			
			tv_public.setText("否");
		} else if (group_type == GROUP_EDIT) {
			detailsEntity = (GroupDetailsEntity) getIntent()
					.getSerializableExtra("obj");
			tv_title.setText("编辑群资料");
			tv_right.setText("完成");
			tv_right.setVisibility(View.VISIBLE);
			// The public/private row is hidden in edit mode, and save does not send ispublic.
			relativeLayout.setVisibility(View.GONE);
			
			updateUI();
		}

	}

	private void updateUI(){
		edt_name.setText(detailsEntity.getGroupname());
		edt_desc.setText(detailsEntity.getDescription());
		if(StringUtils.isNotEmpty(detailsEntity.getLogo())){
			// Keeping the existing logo lets save pass its logo check without a new upload.
			logo = detailsEntity.getLogo();
			
			ImageLoader.getInstance().displayImage("http://img.backend.example/" + detailsEntity.getLogo() + "!w50",
					imageView);
		}
	}
	
	private void getTags() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", LoginSharePreferences.getToken());

		UtilHttp.sendPost("https://api.backend.example/huanxin/tags", params, REQUEST_CODE_TAGS, this);

	}

	/**
	 * Gson target for the tag response: a status code, a message and the array of tag names.
	 */
	class TagData {
		private int code;
		private String msg;
		private String[] data;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String[] getData() {
			return data;
		}

		public void setData(String[] data) {
			this.data = data;
		}

	}

	/**
	 * Each adapter is given the list instance that is later mutated, so changing hotTags or
	 * groupTags and then calling notifyDataSetChanged is enough to redraw; both lists use 10 as
	 * their horizontal and vertical spacing.
	 */
	private void initTags() {

		tagMap = new HashMap<String, Integer>();
		
		hotTags = new ArrayList<String>();
		hotAdapter = new TagAdapter(this, hotTags);
		mListView1.setAdapter(hotAdapter);
		mListView1.setDividerWidth(10);
		mListView1.setDividerHeight(10);
		
		mListView.setDividerWidth(10);
		mListView.setDividerHeight(10);
		
		groupTags = new ArrayList<String>();
		groupAdapter = new TagAdapter(this, groupTags);
		mListView.setAdapter(groupAdapter);

		mListView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(tagMap.containsKey(position)){
					return;
				}
				
				// With 3 tags already selected, a tap only shows the limit toast and nothing
				// moves.
				if (groupTags.size() < 3) {
					
					// The index is recorded before the tag is removed from hotTags, so it can
					// later be restored to that place.
					tagMap.put(hotTags.get(position), position);
					groupTags.add(hotTags.get(position));
					groupAdapter.notifyDataSetChanged();
					hotTags.remove(position);
					hotAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(GroupAddActivity.this, "最多只能添加3个标签",
							Toast.LENGTH_SHORT).show();
				}
				// The hint text is swapped for the selected list once any tag has been picked.
				if (tagMap.size() != 0) {
					tv_tag.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		});
		mListView1.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				return false;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// put the tag back at its former place, or at the end when that place no longer exists
				Integer index = tagMap.get(groupTags.get(position));
				// For example, a tag taken from index 4 while hotTags now holds 2 items is
				// inserted at 2, the end; a tag with no recorded index also goes to the end.
				int insertAt = index == null ? hotTags.size() : Math.min(index, hotTags.size());
				hotTags.add(insertAt, groupTags.get(position));
				hotAdapter.notifyDataSetChanged();
				
				// groupTags.get(position) is read before groupTags.remove(position), so the map
				// entry for the same tag is removed.
				tagMap.remove(groupTags.get(position));
				groupTags.remove(position);
				groupAdapter.notifyDataSetChanged();
				// The hint text replaces the selected list once no selected tags remain.
				if (groupTags.size() == 0) {
					tv_tag.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}

			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				return false;
			}
		});

	}

	@OnClick({ R.id.back_top_activity, R.id.fl_right, R.id.rl_item_1,
			R.id.rl_item_2 })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		// The right-hand button saves in edit mode and moves on to member selection in add mode.
		case R.id.fl_right:
			if (group_type == GroupAddActivity.GROUP_EDIT) {
				save();
			}else if(group_type==GroupAddActivity.GROUP_ADD){
				next();
			}
			
			break;
		case R.id.rl_item_1:
			showSelectIcon();
			break;
		case R.id.rl_item_2:
			selectPublic();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks logo, then name, then description, and the first one that is empty shows its toast
	 * and stops. Otherwise the selected tags are joined with single spaces (["a","b","c"] gives "a
	 * b c", and none gives ""), and the fields are posted together with the group id from
	 * detailsEntity.
	 */
	private void save(){
		String name = edt_name.getText().toString().trim();
		String desc = edt_desc.getText().toString().trim();
		if(!StringUtils.isNotEmpty(logo)){
			Toast.makeText(this, "请选择群组头像", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotEmpty(name)){
			Toast.makeText(this, "请填写群组名称", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotEmpty(desc)){
			Toast.makeText(this, "请填写群组描述", Toast.LENGTH_SHORT).show();
		}else{
			
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<groupTags.size(); i++){
				if(i!=groupTags.size()-1){
					buffer.append(groupTags.get(i)).append(" ");
				}else{
					buffer.append(groupTags.get(i));
				}
			}
			
			CustomProgressDialog.createProgressDialog(this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("groupname", name);
			params.addBodyParameter("desc", desc);
			params.addBodyParameter("logo", logo);
			params.addBodyParameter("tags", buffer.toString());
			params.addBodyParameter("group_id", detailsEntity.getGroupid());
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			Lg.i("name " + name + "\ndesc " + desc + "\nlogo " + logo
					+ "\ntags " + buffer.toString());
			UtilHttp.sendPost("https://api.backend.example/huanxin/modify_group",
					params, REQUEST_CODE_COMMIT, this);
		}
	}
	
	/**
	 * Runs the same checks and tag join as save, then passes the fields and ispublic to the member
	 * screen, with type 112 and request code 113.
	 */
	private void next(){
		String name = edt_name.getText().toString().trim();
		String desc = edt_desc.getText().toString().trim();
		if(!StringUtils.isNotEmpty(logo)){
			Toast.makeText(this, "请选择群组头像", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotEmpty(name)){
			Toast.makeText(this, "请填写群组名称", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotEmpty(desc)){
			Toast.makeText(this, "请填写群组描述", Toast.LENGTH_SHORT).show();
		}else{
			
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<groupTags.size(); i++){
				if(i!=groupTags.size()-1){
					buffer.append(groupTags.get(i)).append(" ");
				}else{
					buffer.append(groupTags.get(i));
				}
			}
			
			Intent intent = new Intent(this, GroupMemberActivity.class);
			intent.putExtra("logo", logo);
			intent.putExtra("name", name);
			intent.putExtra("desc", desc);
			intent.putExtra("ispublic", ispublic);
			intent.putExtra("tags", buffer.toString());
			intent.putExtra("type", 112);
			startActivityForResult(intent, 113);
		}
	}
	
	/**
	 * The dialog always opens with index 1 ("否") preselected whatever the current choice is;
	 * picking an item updates both the label and ispublic, then closes the dialog.
	 */
	private void selectPublic() {
		new AlertDialog.Builder(this, 3).setTitle("是否公开群")
				.setSingleChoiceItems(is_public, 1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_public.setText(is_public[which]);
						if(which==0){
							ispublic = "true";
						}else{
							ispublic = "false";
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void imageToCommit(Bitmap bitmap, File file) {
		imageView.setImageBitmap(bitmap);
		final String path = file.getAbsolutePath();
		QiniuUploadImagesUitls.getInstance().prapareToken(
				new OnRequestQiniuTokenListener() {

					@Override
					public void onRequestQiniuToken(String qiniuToken) {

						QiniuUploadImagesUitls.getInstance().uploadImage(path, qiniuToken,
								new QiniuUploadUitls.QiniuUploadUitlsListener() {

									@Override
									public void onSucess(String fileUrl) {
										logo = fileUrl;

									}

									@Override
									public void onError(int errorCode,
											String msg) {
										ToastUtils.makeText("图片上传失败,请重新选择");
									}

									@Override
									public void onProgress(int progress) {

									}
								});

					}

				}

		, new ArrayList<String>());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 113 is the request code used by next; the member screen's result data is passed on to
		// this screen's caller before closing.
		if(requestCode==113 && resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			onBackPressed();
		}
	}
}
