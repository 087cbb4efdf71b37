/*
 * Lists a project's team members and lets the user add, edit or swipe-delete them. The project
 * comes from the serialized "obj" extra, whose p_id is sent with every request. refreshData loads
 * the list (reply flag 0), and a successful delete (flag 1) triggers another load. Add and edit
 * both open a child screen with request code 101, and any RESULT_OK for that code reloads the
 * list. The confirm button returns RESULT_OK to this screen's own caller.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.swipemenulistview.SwipeMenu;
import com.ws.library.swipemenulistview.SwipeMenuCreator;
import com.ws.library.swipemenulistview.SwipeMenuItem;
import com.ws.library.swipemenulistview.SwipeMenuListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.activity.ProjectDetailTeamActivity.TeamEntity;
import com.lanrania.app.adapter.ProjectDetailTeamAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 项目-》团队成员：添加团队成员
 */
@ContentView(R.layout.activity_my_project_add_members)
public class MyProjectAddMembersActivity extends OwnApplyActivity{

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;
	@ViewInject(R.id.listView) //团队成员list 
	private SwipeMenuListView mListView;
	@ViewInject(R.id.progress)
	private LinearLayout progress;
	
	private ProjectDetailEntity detailEntity;
	private ProjectDetailTeamAdapter adapter;
	private ArrayList<TeamEntity> entities;
	
	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		if(StringUtils.isNotEmpty(json)){
			if(GsonUtils.getCode(json) == 1){
				
			}else{
				ToastUtils.makeText(GsonUtils.getMsg(json));
				// Only the list load shows the progress view, so only its failure hides it; a
				// failed delete just shows the message.
				if(flag == 0){
					progress.setVisibility(View.GONE);
				}
				return;
			}
			switch (flag) {
			case 0:
				progress.setVisibility(View.GONE);
				JSONArray array = GsonUtils.getJSONObject(json).optJSONArray("data");
				ArrayList<TeamEntity> data = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<TeamEntity>>(){}.getType());
				// The adapter was built over this same list object in initListView, so the list is
				// refilled in place rather than replaced.
				entities.clear();
				entities.addAll(data);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// Reloads from the server rather than removing the row locally, so the list always
				// matches the server after a delete.
				refreshData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		detailEntity = (ProjectDetailEntity) getIntent().getSerializableExtra("obj");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(18);
		tv_right.setText("确定");
		tv_title.setText("添加团队成员");
		
		// Must run before refreshData, because the flag 0 reply writes into entities and the
		// adapter created here.
		initListView();
		
		refreshData();
		
		// Builds the add-choice dialog once; btn_add only shows it, so this must run before that
		// button can be used.
		createSelctDialog(this);
		
	}
	
	private void initListView() {
		entities = new ArrayList<TeamEntity>();
		adapter = new ProjectDetailTeamAdapter(this, entities, 1);
		
		mListView.setAdapter(adapter);
		
		// step 1. create a MenuCreator
		
		SwipeMenuCreator creator = 
			new SwipeMenuCreator() {
	            @Override
	            public void create(SwipeMenu menu) {
	                // create "delete" item
	                SwipeMenuItem openItem = new SwipeMenuItem(
	                        getApplicationContext());
	                // set item background
	                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
	                // 90 dp converted for the current screen, for example 180 px at density 2.0.
	                openItem.setWidth(dp2px(90));
	                // set a icon
	                openItem.setIcon(R.drawable.ic_delete);
	                // add to menu
	                menu.addMenuItem(openItem);
	            }
	        };

        mListView.setMenuCreator(creator);
        
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the delete button.
                switch (index) {
                case 0:
                    // delete
                	delete(position);
                    break;
                }
            }
        });
        
        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}
			
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyProjectAddMembersActivity.this, MyProjectAddMemberActivity.class);
				// Passing the tapped entry as "obj" puts the form into edit mode, and the edit
				// endpoint is supplied as its post URL.
				intent.putExtra("post_url", "https://api.teamapp.example/project/edit_project_team");
				intent.putExtra("pid", detailEntity.getP_id());
				intent.putExtra("obj", (Serializable) entities.get(position));
				startActivityForResult(intent, 101);
			}
		});
		
	}
	
	protected void delete(int index) {
		TeamEntity entity = entities.get(index);
		// The current user's own entry is skipped: no request is sent, so the row stays and no
		// message is shown.
		if(!LoginSharePreferences.getId().equals(entity.getUser_id())){
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("pid", detailEntity.getP_id());
			// Delete sends the row id as "id", as edit does.
			params.addBodyParameter("id", entity.getId());
			UtilHttp.sendPost("https://api.teamapp.example/project/del_project_team", params, 1, MyProjectAddMembersActivity.this);
		}
		 
	}

	/**
     * dp转px
     */
    private int dp2px(int dp) {
        // Multiplies dp by the display density and truncates, for example 90 dp at density 3.0
        // gives 270 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

	@OnClick(value = {R.id.back_top_activity,R.id.tv_right_top_activity,R.id.btn_add})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_right_top_activity:
			// Confirm reports RESULT_OK with an empty intent; the back button leaves without
			// setting a result.
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			onBackPressed();
			break;
		case R.id.btn_add:
			dialog.show();
			break;
		}
	}
	/**
	 * Created in createSelctDialog from init and reused for every btn_add click.
	 */
	private Dialog dialog;
	private void createSelctDialog(final Context context) {
		//新建一个弹出的布局对象
		final View convertView = LayoutInflater.from(context).inflate(R.layout.select_photo_menu_layout, null);
		dialog = new Dialog(context,R.style.DialogStyle);
		dialog.setContentView(convertView);
		Window window = dialog.getWindow();
		//设置对话框大小  
		WindowManager.LayoutParams params = window.getAttributes();
		// Full screen width with bottom gravity makes the dialog a sheet along the bottom edge.
		params.width = getScreenWidth(context);
		params.gravity   = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);  

		// Reuses the photo menu layout with its labels replaced: the first row opens the blank
		// member form, the second the contacts picker.
		TextView tv_ablum = (TextView) convertView.findViewById(R.id.tv_menu_selcect_ablum);
		tv_ablum.setText("添加新团队成员");
		tv_ablum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
					// No "obj" or "user_id" extra is given, so the form opens in manual entry mode
					// and posts to the add endpoint.
					Intent intent = new Intent(context, MyProjectAddMemberActivity.class);
					intent.putExtra("pid", detailEntity.getP_id());
					intent.putExtra("post_url", "https://api.teamapp.example/project/add_project_team");
					startActivityForResult(intent, 101);
			}
		});
		TextView tv_take = (TextView) convertView.findViewById(R.id.tv_menu_selcect_take_photo);
		tv_take.setText("从好友中添加团队成员");
		tv_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(context, MyProjectContactsActivity.class);
					// The picker gets the same project id and add endpoint, and uses request code
					// 101 so its result also reloads the list.
					intent.putExtra("pid", detailEntity.getP_id());
					intent.putExtra("post_url", "https://api.teamapp.example/project/add_project_team");
					startActivityForResult(intent, 101);
				
			}
		});


		TextView tv_cancel = (TextView) convertView.findViewById(R.id.tv_menu_selcect_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//获取屏幕宽度
	public static int getScreenWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the member form and the contacts picker are started with 101, so a successful
		// result from either reloads the list.
		if(requestCode == 101 && resultCode == RESULT_OK){
			refreshData();
		}
	}

	private void refreshData() {
		// Hidden again in onSuccess when the flag 0 reply arrives.
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", detailEntity.getP_id());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// The reply comes back as flag 0, which replaces the whole list in onSuccess.
		UtilHttp.sendPost("https://api.teamapp.example/project/get_project_team_by_id", params, 0, MyProjectAddMembersActivity.this);
	}
	
}
