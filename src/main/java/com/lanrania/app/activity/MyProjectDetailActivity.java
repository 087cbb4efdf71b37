/*
 * Shows a summary of one of the user's projects and opens the editors for each part of it. init
 * reads the ProjectFindEntity extra and sends two requests keyed by its p_id. The tag 0 reply
 * loads the details into detailEntity and fills the counters, and the tag 1 reply loads the first
 * financing record into data. Each row opens an editor for a result, passing detailEntity or data.
 * On RESULT_OK, request 101 reloads the details and request 102 reloads both the details and the
 * financing record. The back button always reports RESULT_OK to the caller.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.entity.ProjectFindEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.StringTool;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_project_detail)
public class MyProjectDetailActivity extends OwnApplyActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_project_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_project_intro)
	private TextView tv_intro;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;
	@ViewInject(R.id.tv_finanl_need)
	private TextView tv_finanl_need;
	@ViewInject(R.id.tv_talent_need)
	private TextView tv_talent_need;
	@ViewInject(R.id.tv_team_member)
	private TextView tv_team_member;
	@ViewInject(R.id.tv_pics)
	private TextView tv_pics;
	@ViewInject(R.id.tv_mark)
	private TextView tv_mark;
	@ViewInject(R.id.tv_tab_1)
	private TextView tv_praise;
	@ViewInject(R.id.tv_tab_2)
	private TextView tv_comment;
	@ViewInject(R.id.tv_tab_3)
	private TextView tv_attention;

	/**
	 * Project passed in by the caller. Its p_id keys every request, and the object is also handed
	 * to the preview screen.
	 */
	private ProjectFindEntity findEntity;
	/**
	 * Latest project details. This is null until the first tag 0 reply and is replaced on each
	 * refresh.
	 */
	private ProjectDetailEntity detailEntity;
	/**
	 * Holds the first financing record from the tag 1 response and is passed to the finance
	 * editor (with the pid). It stays null while that response is missing or its array is empty.
	 */
	private ProjectDetailFinancingNeedsActivity.DATA data;

	@Override
	public void onSuccess(String result, int tag) {
		Lg.i(result);
		// An empty reply or a code other than 1 is ignored, so the screen keeps what it last
		// showed.
		if (!StringUtils.isNotEmpty(result) || GsonUtils.getCode(result) != 1)
			return;
		JSONObject json = GsonUtils.getJSONObject(result);
		switch (tag) {
		case 0:
			JSONObject jsonObject = json.optJSONObject("data");
			detailEntity = GsonUtils.getInstance().fromJson(jsonObject.toString(), ProjectDetailEntity.class);
			updateUI();
			break;
		case 1:
			JSONArray array = GsonUtils.getJSONObject(result).optJSONArray("data");
			// When there is no financing record, the amount text keeps its current value and data
			// is left as it was.
			if (array == null || array.length() == 0)
				return;
			JSONObject jsonObject2 = array.optJSONObject(0);
			data = GsonUtils.getInstance().fromJson(jsonObject2.toString(), ProjectDetailFinancingNeedsActivity.DATA.class);
			// An empty amount shows the placeholder text instead of a blank.
			if (StringUtils.isEmpty(data.getAmount_financed())) {
				tv_finanl_need.setText("无");
			} else {
				tv_finanl_need.setText(data.getAmount_financed());
			}
			break;
		default:
			break;
		}
	}

	private void updateUI() {
		if (StringUtils.isNotEmpty(detailEntity.getLogo())) {
			// The logo path is appended to a fixed image host with a size suffix. Without a logo
			// the view keeps its default image.
			ImageLoader.getInstance().displayImage("http://img.projectapp.example/" + detailEntity.getLogo() + "!w50", iv_head);
		}
		tv_name.setText(StringTool.NULLToString(detailEntity.getProject_name()));
		tv_intro.setText(StringTool.NULLToString(detailEntity.getIntro()));

		// Each counter is overwritten only when its value is non-empty, so a missing value keeps
		// the view's earlier text.
		if (StringUtils.isNotEmpty(detailEntity.getPraise_count())) {
			tv_praise.setText(detailEntity.getPraise_count());
		}
		if (StringUtils.isNotEmpty(detailEntity.getComment_count())) {
			tv_comment.setText(detailEntity.getComment_count());
		}
		if (StringUtils.isNotEmpty(detailEntity.getFocus_count())) {
			tv_attention.setText(detailEntity.getFocus_count());
		}
		// Shows the number of entries in the par list, for example 3 for three entries, or the
		// placeholder when the list is empty.
		if (detailEntity.getPar().size() != 0) {
			tv_talent_need.setText(String.valueOf(detailEntity.getPar().size()));
		} else {
			tv_talent_need.setText("无");
		}

		tv_team_member.setText(detailEntity.getTeam_count());
		tv_pics.setText(detailEntity.getPic_count());
		// The mark count is the size of the mark list.
		tv_mark.setText(String.valueOf(detailEntity.getMark().size()));
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		findEntity = (ProjectFindEntity) getIntent().getSerializableExtra("obj");
		tv_title.setText("项目详情");
		tv_right.setText("预览");
		tv_right.setVisibility(View.VISIBLE);
		// The two requests are independent and can answer in either order, because each tag
		// updates different views.
		refreshData();
		getFinanceNeed();
	}

	private void getFinanceNeed() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", findEntity.getP_id());
		UtilHttp.sendPost("https://api.projectapp.example/project/get_project_finance_by_id", params, 1, this);
	}

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", findEntity.getP_id());
		UtilHttp.sendPost("https://api.projectapp.example/project/get_project_info", params, 0, this);
	}

	@OnClick({ R.id.tv_right_top_activity, R.id.back_top_activity, R.id.rl_item_1, R.id.rl_item_2, R.id.rl_item_3,
			R.id.rl_item_4, R.id.rl_item_5, R.id.rl_item_6 })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			// Back always returns RESULT_OK, so the caller refreshes whether or not anything was
			// edited.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		case R.id.tv_right_top_activity:
			Intent intent2 = new Intent(this, ProjectDetailActivity.class);
			intent2.putExtra("obj", findEntity);
			intent2.putExtra("detail_url", "https://api.projectapp.example/project/get_project_info");
			startActivity(intent2);
			break;
		case R.id.rl_item_1:
			Intent intent3 = new Intent(this, MyProjectEditActivtiy.class);
			intent3.putExtra("obj", detailEntity);
			startActivityForResult(intent3, 101);
			break;
		case R.id.rl_item_2:
			// The finance editor receives the stored financing record and the pid. It uses request
			// code 102, so both requests run again when it returns.
			Intent intent4 = new Intent(this, MyProjectEditFinanceActivity.class);
			intent4.putExtra("obj", data);
			intent4.putExtra("pid", findEntity.getP_id());
			startActivityForResult(intent4, 102);
			break;
		case R.id.rl_item_3:
			Intent intent5 = new Intent(this, MyProjectEditTalentActivity.class);
			// The same editor serves both talent needs and marks; the type and post_url extras
			// decide which one it handles.
			intent5.putExtra("type", 10030);
			intent5.putExtra("post_url", "https://api.projectapp.example/project/get_project_partner");
			intent5.putExtra("obj", detailEntity);
			startActivityForResult(intent5, 101);
			break;
		case R.id.rl_item_4:
			Intent intent6 = new Intent(this, MyProjectAddMembersActivity.class);
			intent6.putExtra("obj", detailEntity);
			startActivityForResult(intent6, 101);
			break;
		case R.id.rl_item_5:
			Intent intent7 = new Intent(this, MyProjectEditPicsActivity.class);
			intent7.putExtra("obj", detailEntity);
			startActivityForResult(intent7, 101);
			break;
		case R.id.rl_item_6:
			Intent intent8 = new Intent(this, MyProjectEditTalentActivity.class);
			intent8.putExtra("type", 10031);
			intent8.putExtra("post_url", "https://api.projectapp.example/project/get_project_mark_by_id");
			intent8.putExtra("obj", detailEntity);
			startActivityForResult(intent8, 101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK) {
			refreshData();
		}
		// After a finance edit, both the financing record and the project details are reloaded.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			getFinanceNeed();
			refreshData();
		}
	}
}
