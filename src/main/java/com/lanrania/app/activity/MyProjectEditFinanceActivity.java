/*
 * Edits a project's financing needs: scale, shares, round and description. init fills the inputs
 * and the key_ fields from the "obj" extra, then requests category data whose invest_round list
 * feeds a wheel popup, the only way to set the round. save reads the three text inputs, checks
 * that all four values are non-empty, shows a progress dialog and posts them with the pid and
 * token. onSuccess dismisses the dialog. It keeps the category data for GET_AREA, and for
 * COMMIT_DATA it returns RESULT_OK and closes; a reply whose code is not 1 shows the server
 * message instead.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.listener.OnWheelSelectItemListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.SingleWheelPopupWindow;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_project_edit_finance)
public class MyProjectEditFinanceActivity extends OwnApplyActivity {
	
	/**
	 * Request codes given to UtilHttp.sendPost and switched on in onSuccess, so the two values
	 * must stay distinct.
	 */
	public static final int GET_AREA = 1001;
	public static final int COMMIT_DATA = 1002;
	
	@ViewInject(R.id.root)
	private LinearLayout rootLayout;
	 @ViewInject(R.id.tv_top_title) 
       private TextView tv_title;
	 @ViewInject(R.id.tv_right_top_activity) private TextView tv_right;
	 
	 @ViewInject(R.id.rl_project_finance) private RelativeLayout finance1Layout;
	 @ViewInject(R.id.linearLayout_finance) private LinearLayout financeLayout;
	 
	 @ViewInject(R.id.topbar_finance)
	 private RelativeLayout topbar;
	 @ViewInject(R.id.edt_project_finanl_desc) private EditText edt_finanl_desc;
	 @ViewInject(R.id.edt_project_scale) private EditText edt_scale;
		@ViewInject(R.id.edt_project_shares) private EditText edt_share;
	 
	 /**
	  * Stays null until the first successful GET_AREA reply, and the round row checks it before
	  * opening the popup.
	  */
	 private CateDataEntity cateDataEntity;
	 
	 private ProjectDetailFinancingNeedsActivity.DATA data;
	 
	 @ViewInject(R.id.tv_fround)
	 private TextView tv_project_add_fround;
	 
	 
	 /**
	  * Hold the values being edited. They start null, init copies them from data when present, and
	  * save overwrites the three text values from the inputs before checking them.
	  */
	 private String key_project_scale = null;
		private String key_project_shares = null;
		private String key_project_round = null;
		private String key_project_finanl_desc = null;
	
	
	@Override
	public void onSuccess(String result, int method) {
		LogUtils.d(result);
		CustomProgressDialog.dismiss();
		// An empty reply is ignored after the dialog is dismissed, so the user sees nothing.
		if(StringUtils.isNotEmpty(result)){
			if(GsonUtils.getCode(result)==1){
			switch (method) {
			case GET_AREA:
				JSONObject j = GsonUtils.getJSONObject(result).optJSONObject(
						"data");
				cateDataEntity = GsonUtils.getInstance().fromJson(
						j.toString(), CateDataEntity.class);
				
				break;
			case COMMIT_DATA:
				// The result carries no extras; the caller only learns that the edit succeeded.
				Intent it = new Intent();
				setResult(RESULT_OK, it);
				onBackPressed();
				break;
			}

			}else{
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}
		}
	}
	@Override
	public void init() {
		AppManager.addActivity(this);
		InputMethodUtils.setupUI(rootLayout, this);
		// The "obj" extra, a ProjectDetailFinancingNeedsActivity.DATA, seeds the inputs and the key_
		// fields; it is null for a project without a financing record, whose pid comes as "pid".
		data = (ProjectDetailFinancingNeedsActivity.DATA)getIntent().getSerializableExtra("obj");
		
		tv_title.setText("融资需求编辑");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		
		finance1Layout.setVisibility(View.GONE);
		financeLayout.setVisibility(View.VISIBLE);
		
		if (data != null) {
			key_project_finanl_desc = data.getContent();
			key_project_round = data.getInvest_round();
			key_project_scale = data.getAmount_financed();
			key_project_shares = data.getShares();
		}
		
		edt_finanl_desc.setText(key_project_finanl_desc);
		edt_scale.setText(key_project_scale);
		edt_share.setText(key_project_shares);
		
		
		// The round is shown in a TextView rather than an EditText because it is chosen from the
		// popup, never typed.
		tv_project_add_fround.setText(key_project_round);
		
		// This first load shows no progress dialog, so the dismiss in onSuccess has nothing to
		// close.
		getArea();
	}
	private void getArea() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/get_area", params, GET_AREA, this);
	}
	/**
	 * Keeps the label and key_project_round in step. save reads the round from the field, not from
	 * the label.
	 */
	OnWheelSelectItemListener roundItemListener = new OnWheelSelectItemListener() {
		@Override
		public void onWheelSelectItem(String item) {
			tv_project_add_fround.setText(item);
			key_project_round = item;
		}
	};
	
	@OnClick({R.id.back_top_activity,R.id.tv_right_top_activity,R.id.project_add_item_round})
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_right_top_activity:
			save();
			break;
		case R.id.project_add_item_round:
			// Before the category data arrives, a tap only re-requests it; the user has to tap
			// again once it has loaded to get the popup.
			if (cateDataEntity != null) {
				SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, cateDataEntity.getInvest_round(), roundItemListener);
			} else {
				getArea();
			}
			
			break;
		
		}
	}
	/**
	 * Values are trimmed before the checks, and the checks run in the order scale, shares, round,
	 * description, so only the first missing one is reported. For example, a scale of "  " trims
	 * to "" and stops at the scale message, even if shares is also empty.
	 */
	private void save() {

		key_project_scale = edt_scale.getText().toString().trim();
		key_project_shares = edt_share.getText().toString().trim();
		key_project_finanl_desc = edt_finanl_desc.getText().toString().trim();
		if (StringUtils.isEmpty(key_project_scale)) {
			ToastUtils.makeText("请填写融资规模");
			return;
		}
		if (StringUtils.isEmpty(key_project_shares)) {
			ToastUtils.makeText("请填写出让股份");
			return;
		}
		if (StringUtils.isEmpty(key_project_round)) {
			ToastUtils.makeText("请选择融资轮次");
			return;
		}
		if (StringUtils.isEmpty(key_project_finanl_desc)) {
			ToastUtils.makeText("请选择融资描述");
			return;
		}
		CustomProgressDialog.createProgressDialog(MyProjectEditFinanceActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("amount_financed", key_project_scale);
		params.addBodyParameter("shares", key_project_shares);
		params.addBodyParameter("invest_round", key_project_round);
		params.addBodyParameter("finance_content", key_project_finanl_desc);
		// An existing financing record supplies its own project id; otherwise the id comes from
		// the "pid" extra.
		params.addBodyParameter("pid", data != null ? data.getProject_id() : getIntent().getStringExtra("pid"));
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/edit_project_finance", params, COMMIT_DATA,this);
	}

}
