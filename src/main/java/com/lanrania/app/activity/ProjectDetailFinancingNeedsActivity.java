/*
 * Fetches a project's financing requirements once and fills three text fields. init reads the
 * "pid" extra and calls getData, which shows a progress dialog and posts the request. onSuccess
 * closes the dialog, takes the first element of the "data" array, maps it to DATA with Gson and
 * hands it to updateUI. There is no refresh or retry; a failed or empty response leaves the fields
 * as the layout set them.
 */
package com.lanrania.app.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目详情-融资需求界面
 */
@ContentView(R.layout.activity_project_detail_financing_needs)
public class ProjectDetailFinancingNeedsActivity extends OwnApplyActivity {
	@ViewInject(R.id.tv_top_title) //顶部标题
	private TextView tv_title;
	@ViewInject(R.id.tv_project_round) //轮次
	private TextView tv_project_round;
	@ViewInject(R.id.tv_project_scale) //规模
	private TextView tv_project_scale;
	@ViewInject(R.id.tv_project_shares) //股份
	private TextView tv_project_shares;
	
	private String pid;
	
	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("融资需求");
		pid = getIntent().getStringExtra("pid");
		
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// The dialog shown here is closed at the start of onSuccess, whatever the response.
		CustomProgressDialog.createProgressDialog(this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", pid);
		String url = "https://api.platform.example/project/get_project_finance_by_id";
		// Only one request is made, so the flag is 0 and onSuccess never checks it.
		UtilHttp.sendPost(url, params, 0, this);
	}
	
	@Override
	public void onSuccess(String result, int flag) {
		LogUtils.d(result);
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(result)) {
			int code = GsonUtils.getCode(result);
			if (code == 1) {
				JSONObject object = GsonUtils.getJSONObject(result);
				JSONArray array = object.optJSONArray("data");
				// A missing or empty array leaves the fields untouched instead of filling them
				// with nulls.
				if (array == null || array.length() == 0) {
					return ;
				}
				// Only the first record is shown; any further elements of "data" are ignored.
				JSONObject obj = array.optJSONObject(0);
				DATA data = GsonUtils.getInstance().fromJson(obj.toString(), DATA.class);
				updateUI(data);
			}
		}
	}
	
	private void updateUI(DATA data) {
		tv_project_round.setText(data.getInvest_round());
		// Units are appended to the raw strings: an amount of "500" reads "500万元" and shares of
		// "15" reads "15%".
		tv_project_scale.setText(data.getAmount_financed()+"万元");
		tv_project_shares.setText(data.getShares()+"%");
	}
	
	@OnClick(R.id.img_top_back)
	public void onViewClick(View view) {
		onBackPressed();
	}
	
	/**
	 * Gson target for one financing record; field names must match the JSON keys, and updateUI
	 * reads only the round, amount and shares.
	 */
	class DATA implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private String id;
		private String project_id;
		private String addtime;
		private String content;
		private String amount_financed;
		private String shares;
		private String invest_round;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getProject_id() {
			return project_id;
		}
		public void setProject_id(String project_id) {
			this.project_id = project_id;
		}
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getAmount_financed() {
			return amount_financed;
		}
		public void setAmount_financed(String amount_financed) {
			this.amount_financed = amount_financed;
		}
		public String getShares() {
			return shares;
		}
		public void setShares(String shares) {
			this.shares = shares;
		}
		public String getInvest_round() {
			return invest_round;
		}
		public void setInvest_round(String invest_round) {
			this.invest_round = invest_round;
		}
	}
}
