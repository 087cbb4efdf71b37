/*
 * Lets the user fill in a talent requirement for a project and posts it to an endpoint that the
 * caller supplies. The requirement is either new or prefilled from a ParterEntity passed in the
 * intent. init reads the extras and requests the option lists. The GET_AREA reply stores those
 * lists in parterItem and, when an entity was passed, fills the form from it. Each of the three
 * wheel pickers writes the chosen label to a TextView and converts it to a 1-based code kept in
 * talent_type, coop_type or salary_type. save checks the form and posts it, and a successful
 * COMMIT_DATA reply returns RESULT_OK to the caller and closes the screen.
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
import com.lanrania.app.entity.ProjectDetailEntity;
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

@ContentView(R.layout.activity_my_project_add_talent)
public class MyProjectAddTalentActivity extends OwnApplyActivity {

	@ViewInject(R.id.top_bar_talent)
	private RelativeLayout topbar;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_rigth;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_coop)
	private TextView tv_coop;
	@ViewInject(R.id.tv_salary)
	private TextView tv_salary;
	@ViewInject(R.id.edt_officer)
	private EditText edt_officer;
	@ViewInject(R.id.edt_desc)
	private EditText edt_desc;
	@ViewInject(R.id.root)
	private LinearLayout rootLayout;

	/**
	 * Request tags that route replies in onSuccess: GET_AREA marks the option-list fetch and
	 * COMMIT_DATA marks the form submission.
	 */
	public static final int GET_AREA = 1001;
	public static final int COMMIT_DATA = 1002;
	private String pid;
	/**
	 * Entity being edited, read from the obj extra. It is null when a new requirement is added;
	 * then save sends a null id and no prefill happens.
	 */
	private ProjectDetailEntity.ParterEntity parterEntity;
	/**
	 * Option lists from the server. This stays null until the GET_AREA reply arrives, and the
	 * pickers and every label-to-code lookup depend on it.
	 */
	private ParterItem parterItem;

	/**
	 * -1 means nothing is selected yet, and save refuses to submit while any of the three codes is
	 * still -1.
	 */
	private int talent_type = -1;
	private int coop_type = -1;
	private int salary_type = -1;
	private String work_type = null;
	private String talent_desc = null;

	@Override
	public void onSuccess(String result, int tag) {
		LogUtils.d(result);
		// The dialog is dismissed before the result is checked, so a rejected submit still clears
		// the spinner opened in save.
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(result)) {
			if (GsonUtils.getCode(result) == 1) {
				switch (tag) {
				case GET_AREA:
					JSONObject object = GsonUtils.getJSONObject(result).optJSONObject("data");
					parterItem = GsonUtils.getInstance().fromJson(object.toString(), ParterItem.class);
					// Prefilling has to wait for the option lists, because updateUI maps the
					// stored labels back to codes through parterItem.
					if (parterEntity != null) {
						updateUI();
					}
					break;
				case COMMIT_DATA:
					// Returns RESULT_OK so the calling screen can reload its data, then closes
					// this one.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					onBackPressed();
					break;
				default:
					break;
				}
			} else {
				// A code other than 1 shows the server's message. An empty result does nothing
				// beyond dismissing the dialog.
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}
		}
	}

	private void updateUI() {
		tv_type.setText(parterEntity.getType1());
		edt_officer.setText(parterEntity.getType2());
		tv_coop.setText(parterEntity.getItem1());
		tv_salary.setText(parterEntity.getItem3());
		edt_desc.setText(parterEntity.getContent());

		// Recovers the codes from the stored labels. A label that is not in the current lists
		// leaves its code unset, so save asks the user to pick it.
		getTalent_type(parterEntity.getType1());
		getCoop_type(parterEntity.getItem1());
		getSalary_type(parterEntity.getItem3());
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		pid = getIntent().getStringExtra("pid");
		parterEntity = (ProjectDetailEntity.ParterEntity) getIntent().getSerializableExtra("obj");
		InputMethodUtils.setupUI(rootLayout, this);
		tv_title.setText("添加人才需求");
		tv_rigth.setVisibility(View.VISIBLE);
		tv_rigth.setText("提交");
		tv_rigth.setTextSize(18);
		getCate();
	}

	private void getCate() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.projectapp.example/project/get_project_par_items", params, GET_AREA, this);
	}

	@OnClick({ R.id.back_top_activity, R.id.tv_right_top_activity, R.id.rl_1, R.id.rl_3, R.id.rl_4 })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.rl_1:
			// Until the option lists have loaded, tapping a picker row sends the fetch again
			// instead of opening the wheel.
			if (parterItem == null) { getCate(); break; }
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, parterItem.getPartner_class1(), listener);
			break;
		case R.id.rl_3:
			if (parterItem == null) { getCate(); break; }
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, parterItem.getCooperation(), listener2);
			break;
		case R.id.rl_4:
			if (parterItem == null) { getCate(); break; }
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, parterItem.getSalary(), listener3);
			break;
		case R.id.tv_right_top_activity:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		work_type = edt_officer.getText().toString().trim();
		talent_desc = edt_desc.getText().toString().trim();

		// The checks run in form order and stop at the first failure with a toast, so only one
		// message shows per tap.
		if (talent_type == -1) {
			ToastUtils.makeText("请选择人才类型");
			return;
		}
		if (StringUtils.isEmpty(work_type)) {
			ToastUtils.makeText("请填写招聘岗位");
			return;
		}
		if (coop_type == -1) {
			ToastUtils.makeText("请选择合作方式");
			return;
		}
		if (salary_type == -1) {
			ToastUtils.makeText("请选择薪资范围");
			return;
		}

		if (StringUtils.isEmpty(talent_desc)) {
			ToastUtils.makeText("请填写职位描述");
			return;
		}

		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("pid", pid);
		// A new requirement sends a null id, and an edit sends the id of the existing entity.
		params.addBodyParameter("id", parterEntity == null ? null : parterEntity.getId());
		params.addBodyParameter("talent_type", String.valueOf(talent_type));
		params.addBodyParameter("coop_type", String.valueOf(coop_type));
		params.addBodyParameter("work_type", work_type);
		params.addBodyParameter("salary_type", String.valueOf(salary_type));
		params.addBodyParameter("talent_content", talent_desc);
		// The endpoint comes from the caller's post_url extra, so the same screen serves both
		// adding and editing.
		UtilHttp.sendPost(getIntent().getStringExtra("post_url"), params, COMMIT_DATA, this);
	}

	OnWheelSelectItemListener listener = new OnWheelSelectItemListener() {
		@Override
		public void onWheelSelectItem(String result) {
			tv_type.setText(result);
			getTalent_type(result);
		}
	};
	OnWheelSelectItemListener listener2 = new OnWheelSelectItemListener() {
		@Override
		public void onWheelSelectItem(String result) {
			tv_coop.setText(result);
			getCoop_type(result);
		}
	};
	OnWheelSelectItemListener listener3 = new OnWheelSelectItemListener() {
		@Override
		public void onWheelSelectItem(String result) {
			tv_salary.setText(result);
			getSalary_type(result);
		}
	};

	/**
	 * Scans the talent-type labels in order, and a match at index i sets the code to i + 1; for
	 * example, the third label gives 3. With no match the previous code stays. With duplicate
	 * labels the last match wins, because the loop never stops early.
	 */
	protected void getTalent_type(String result) {
		for (int i = 0; i < parterItem.getPartner_class1().length; i++) {
			if (result.equals(parterItem.getPartner_class1()[i])) {
				talent_type = i + 1;
			}
		}
	}

	/**
	 * Uses the same 1-based mapping as getTalent_type, over the cooperation labels.
	 */
	protected void getCoop_type(String result) {
		for (int i = 0; i < parterItem.getCooperation().length; i++) {
			if (result.equals(parterItem.getCooperation()[i])) {
				coop_type = i + 1;
			}
		}
	}

	/**
	 * Uses the same 1-based mapping, over the salary labels.
	 */
	protected void getSalary_type(String result) {
		for (int i = 0; i < parterItem.getSalary().length; i++) {
			if (result.equals(parterItem.getSalary()[i])) {
				salary_type = i + 1;
			}
		}
	}

	/**
	 * Gson target for the data object of the GET_AREA reply. Each array is the label list of one
	 * picker, and the order of each array defines the codes that save sends.
	 */
	class ParterItem {
		private String[] partner_class1;
		private String[] cooperation;
		private String[] salary;

		public String[] getPartner_class1() {
			return partner_class1;
		}

		public void setPartner_class1(String[] partner_class1) {
			this.partner_class1 = partner_class1;
		}

		public String[] getCooperation() {
			return cooperation;
		}

		public void setCooperation(String[] cooperation) {
			this.cooperation = cooperation;
		}

		public String[] getSalary() {
			return salary;
		}

		public void setSalary(String[] salary) {
			this.salary = salary;
		}

	}
}
