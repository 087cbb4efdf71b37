/*
 * Shows the total project count and a flow list of tag labels, plus three fixed entries that open
 * the project list with a sort value. initData sends two posts: labels with flag 0 and the count
 * with flag 1. onSuccess routes each reply by flag, either filling labelEntities and rebuilding
 * the flow list through initFlow, or writing the count into tv_all. Nothing here sets isLoadLabel,
 * so each initData call sends both requests again.
 */
package com.lanrania.app.subject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.adapter.TagAdapter;
import com.lanrania.app.entity.SubHotLabelEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.SubjectProjectsActivity;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目
 */
public class SubFragment_Project extends BaseFragment{

	@ViewInject(R.id.flowLayout_3)	private CustomListView flowListView;
	/** 项目总数 */
	@ViewInject(R.id.tv_project_all)	private TextView tv_all;
	@ViewInject(R.id.tv_project_hot)	private TextView tv_hot;
	@ViewInject(R.id.tv_project_recomm)	private TextView tv_recomm;
	
	
	/**
	 * labelEntities and labelList stay in the same order, so a tapped flow position indexes both.
	 */
	private List<SubHotLabelEntity> labelEntities;
	private List<String> labelList;
	private boolean isLoadLabel = false;
	private Activity context;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,	@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_project, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		labelEntities = new ArrayList<>();
		labelList = new ArrayList<>();
	}
	
	@Override
	protected void initData() {
		if(!isLoadLabel){
			loadLabel();
			loadProjectCount();
		}
	}
	
	/** 获取项目总数 */
	private void loadProjectCount(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// Flag 1 sends the reply to updateUI through onSuccess.
		UtilHttp.sendPost("https://api.app.example/subject/projectcount", params, 1, this);
	}
	
	private void loadLabel(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("type_id", "4");   //参数 type_id = 4 获取标签
		UtilHttp.sendPost("https://api.app.example/subject/pic", params, 0, this);
	}
	
	

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		
		if(StringUtils.isNotEmpty(json) && (GsonUtils.getCode(json) == 1)) {
			
			JSONObject object = GsonUtils.getJSONObject(json);
			
			switch (flag) {
			case 0:
				
				JSONArray array = object.optJSONArray("data");
				// A missing data array gives a null list, which leaves labelEntities empty, so
				// initFlow shows an empty flow list.
				ArrayList<SubHotLabelEntity> labelArrayList = array == null ? null : GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<SubHotLabelEntity>>(){}.getType());
				labelEntities.clear();
				if(labelArrayList != null){
					labelEntities.addAll(labelArrayList);
				}
				
				initFlow();
				break;

				
			case 1:
				String count = object.optString("data");
				updateUI(count);
				break;
			default:
				break;
			}
		}
		
	}
	
	
	private void initFlow(){
		// Only each label's key is shown as tag text; the full entity is read back by position on
		// click.
		labelList.clear();
		for(SubHotLabelEntity labelEntity : labelEntities){
			Lg.i(labelEntity.key);
			labelList.add(labelEntity.key);
		}
		Lg.i("   ----------   " + labelList.size());
		flowListView.setVisibility(View.VISIBLE);
		flowListView.setDividerHeight(10);
		flowListView.setDividerWidth(10);
		flowListView.setAdapter(new TagAdapter(context, labelList));
        flowListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SubjectProjectsActivity.class);
				// Passes the label's target plus its key twice, as both "key" and "keyword".
				intent.putExtra("target", labelEntities.get(position).getTarget());
				intent.putExtra("key", labelEntities.get(position).getKey());
				intent.putExtra("keyword", labelEntities.get(position).getKey());
				startActivity(intent);
			}
        });
	}
	
	private void updateUI(String count) {
		// The count text from the server is substituted into the string resource's format.
		String allFormt = getResources().getString(R.string.subject_project_item_1_1);
		tv_all.setText(String.format(allFormt, count));
	}
	
	@OnClick({R.id.item_sub_prioject_1, R.id.item_sub_prioject_2, R.id.item_sub_prioject_3})
	public void onViewClick(View view){
		
		// One intent for all three entries; only the sort extra differs: empty for all projects,
		// "good" for recommended, "hot" for hot.
		Intent intent = new Intent(context, SubjectProjectsActivity.class);
		switch (view.getId()) {
		case R.id.item_sub_prioject_1:
			intent.putExtra("sort", "");
			break;

		case R.id.item_sub_prioject_2:
			intent.putExtra("sort", "good");
			break;
		case R.id.item_sub_prioject_3:
			intent.putExtra("sort", "hot");
			break;
		}
		
		startActivity(intent);
	}
}
