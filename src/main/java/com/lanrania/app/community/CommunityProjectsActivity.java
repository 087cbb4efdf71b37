/*
 * Lists the signed-in user's projects and lets them post one, with a short message, to the
 * community whose id arrives as the "co_id" extra. init binds an empty list to the adapter and
 * starts the project fetch. Both network calls answer through onSuccess, which tells them apart by
 * the tag passed to sendPost: 0 for the list, 1 for the post. Tapping a row opens a dialog that
 * previews the project and has a text box. Confirming calls send, and a successful post returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.lanrania.app.community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.adapter.ProjectFindAdapter;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

@ContentView(R.layout.activity_community_projects)
public class CommunityProjectsActivity extends OwnApplyActivity implements OnItemClickListener{

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.progress)
	private LinearLayout progressLayout;
	@ViewInject(R.id.empty)
	private FrameLayout emptyLayout;
	
	/**
	 * Created once in init and handed to the adapter, so it is cleared and refilled in place;
	 * assigning a new list would leave the adapter drawing the old one.
	 */
	private List<ProjectFindEntity> entities;
	private ProjectFindAdapter adapter;
	
	/**
	 * Read from the intent in init and sent as "coid" with every post; it is null if the caller
	 * supplied no such extra.
	 */
	private String co_id;

	@Override
	public void onSuccess(String json, int flag) {
		// Dismissed for both tags because only send shows this dialog, while the list fetch uses
		// progressLayout.
		CustomProgressDialog.dismiss();
		progressLayout.setVisibility(View.GONE);
		// A reply that is empty or whose code is not 1 only hides the spinners, so the list keeps
		// its previous contents.
		if (StringUtils.isNotEmpty(json)&&GsonUtils.getCode(json)==1) {
			switch (flag) {
			case 0:
				JSONArray JsonArray=GsonUtils.getJSONObject(json).optJSONArray("data");
				ArrayList<ProjectFindEntity> projectFindEntities=GsonUtils.getInstance().fromJson(JsonArray.toString(), new TypeToken<ArrayList<ProjectFindEntity>>() {}.getType());
				entities.clear();
				entities.addAll(projectFindEntities);
				adapter.notifyDataSetChanged();
				// The empty view follows the refilled list: a reply with an empty "data" array
				// shows it, and any rows hide it.
				if (entities.size()!=0) {
					emptyLayout.setVisibility(View.GONE);
				}else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				Intent intent=new Intent();
				// The caller gets RESULT_OK with an empty intent, then the screen closes through
				// onBackPressed.
				setResult(RESULT_OK, intent);
				onBackPressed();
				break;

			}
		}
		
	}

	@Override
	public void init() {
		
		tv_title.setText("我的项目");
		
		co_id = getIntent().getStringExtra("co_id");
		
		entities = new ArrayList<ProjectFindEntity>();
		adapter = new ProjectFindAdapter(this, entities);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Called last because its reply writes into entities and adapter, which must already
		// exist.
		applyData();
	}
	
	private void applyData() {
		progressLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// Both values come from the stored login. Tag 0 routes the reply to the list branch of
		// onSuccess.
		params.addBodyParameter("user_id", LoginSharePreferences.getId());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		
		UtilHttp.sendPost("https://api.service.example/project/get_my_projects", params, 0, this);
		
	}



	@OnClick(R.id.iv_top_back)
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.iv_top_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes entities directly, which holds while the list view has no header rows.
		final ProjectFindEntity entity=entities.get(position);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		LayoutInflater mInflater=LayoutInflater.from(this);
		View convertView=mInflater.inflate(R.layout.layout_community_project, null);
		builder.setView(convertView);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.logo);
		TextView tv_title=(TextView)convertView.findViewById(R.id.tv_title);
		TextView tv_intro=(TextView)convertView.findViewById(R.id.tv_intro);
		// Declared final so the positive button reads the text at click time, not when the dialog
		// is built.
		final EditText edit=(EditText)convertView.findViewById(R.id.edt);
		
		// The entity's logo is a path appended to the image host.
		ImageLoader.getInstance().displayImage("http://images.service.example/"+entity.getLogo(), imageView);
		tv_title.setText(entity.getProject_name());
		tv_intro.setText(entity.getIntro());
		
		builder.setPositiveButton("发布", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// The text is trimmed before send checks its length, so surrounding spaces don't
				// count; empty text is still sent.
				send(edit.getText().toString().trim(),entity.getP_id());
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		Dialog dialog=builder.create();
		dialog.show();
		
		
	}
	
	
	protected void send(String content,String p_id) {
		
		// The length is counted in Java chars. A 150-char message is sent, while 151 chars only
		// shows a toast. The dialog is already dismissed at that point, so the typed text is gone.
		if (content.length()>150) {
			ToastUtils.makeText("最大限制输入150字符，请检查重新输入");
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",LoginSharePreferences.getToken());
			params.addBodyParameter("coid", co_id);
			params.addBodyParameter("content", content);
			// msg_type "1" is the value for which CommunityTopicAdapter draws a project card from
			// the entry's pid.
			params.addBodyParameter("msg_type", "1");
			params.addBodyParameter("pid", p_id);
			
			UtilHttp.sendPost("https://api.service.example/community/add_list", params, 1, this);
			
			// Shown after the request is queued; onSuccess dismisses it when tag 1 answers.
			CustomProgressDialog.createProgressDialog(this);
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Closes a progress dialog still showing when the screen is destroyed, for instance before
		// the post reply arrives.
		CustomProgressDialog.dismiss();
		super.onDestroy();
	}
	
	
	

}
