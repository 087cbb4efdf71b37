/*
 * Android screen for adding or editing one education or work record and posting it to a server.
 * init reads a title name and a mode code from the launching Intent, plus a serialized entity for
 * the edit modes. initData then relabels the shared form rows and prefills them, depending on
 * whether name matches the education or the work menu string. Clicks on the degree and date rows
 * open bottom popups whose pending choices sit in fields until OK copies them into the form. save
 * checks the fields for the mode and posts them, and onSuccess closes the screen with RESULT_OK
 * when the reply code is 1.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.view.PickerView;
import com.ws.library.widget.wheelview.WheelView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.EduEntity;
import com.lanrania.app.entity.WorkEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * 编辑教育经历和工作经历
 */
@ContentView(R.layout.activity_personal_edu_work_edit)
public class PersonalEduWorkEditActivity extends OwnApplyActivity implements View.OnClickListener {
	/** 编辑工作*/
	public static final int EDIT_WORK = 10022;
	/** 编辑教育经历*/
	public static final int EDIT_EDU = 10021;
	/** 添加工作*/
	public static final int ADD_WORK = 10023;
	/** 添加教育经历*/
	public static final int ADD_EDU = 10024;
	
	/** type*/
	public static final String EXTRA_TYPE = "type";
	
	/** 头部标题*/
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	/** 保存*/
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;
	/** name*/
	private String name;
	/** type*/
	private int typecalss;
	
	
	/** 学历*/
	private String degress_level;
	/** 开始时间*/
	private String start_date;
	/** 结束时间*/
	private String end_date;
	/** 选择中的开始时间*/
	private String pick_start_date;
	/** 选择中的结束时间*/
	private String pick_end_date;
	/** popu*/
	private PopupWindow popupWindow;
	/** type*/
	private int typecate;
	/** 总布局*/
	@ViewInject(R.id.root)
	private LinearLayout rootLayout;
	/** 教育经历*/
	private EduEntity eduEntity;
	/** 工作经历*/
	private WorkEntity workEntity;
	/** id*/
	private String id;
	
	
	/**学校*/
	@ViewInject(R.id.input1)
	private EditText input;
	/** 专业*/
	@ViewInject(R.id.input2)
	private EditText input1;
	/** 学位*/
	@ViewInject(R.id.input3)
	private TextView textDegress;
	/** 起止时间*/
	@ViewInject(R.id.input4)
	private TextView textDate;
	/** 描述*/
	@ViewInject(R.id.input5)
	private EditText input4;
	/**
	 * Row labels filled by initData from the education or work menu strings; the work form sets
	 * all of them except textView3.
	 */
	@ViewInject(R.id.tv_1)
	private TextView textView1;
	@ViewInject(R.id.tv_2)
	private TextView textView2;
	@ViewInject(R.id.tv_3)
	private TextView textView3;
	@ViewInject(R.id.tv_4)
	private TextView textView4;
	@ViewInject(R.id.tv_5)
	private TextView textView5;
	
	/**
	 * Both are hidden only when name matches the work menu string, so they stay visible on the
	 * education form.
	 */
	@ViewInject(R.id.line_option)
	private View line;
	@ViewInject(R.id.llt_option)
	private LinearLayout layout;
	
	/** 要显示的Menu*/
	private String[] type = null;
	/** 要显示的Menu*/
	private String[] edu = null;
	
	/** 要显示的Menu*/
	private String[] work = null;
	
	/**
	 * Degree choices shown in the wheel; initPopup presets degress_level to the second entry
	 * before any scrolling.
	 */
	private String[] degress = { "专科", "本科","硕士", "博士","博士后","其他"};
	/**
	 * Handles the reply to the post made in save, which passes this activity to UtilHttp.sendPost
	 * with request type 0. The progress dialog opened by save is dismissed first. Code 1 sets
	 * RESULT_OK so the caller can react, then leaves; any other code toasts the server message. An
	 * empty result only dismisses the dialog.
	 */
	@Override
	public void onSuccess(String result, int type) {
		LogUtils.d(result);
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(result)) {
			switch (GsonUtils.getCode(result)) {
			case 1:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				onBackPressed();
				break;
			default:
				ToastUtils.makeText(GsonUtils.getMsg(result));
				break;
			}
		} 
	}
	/**
	 * The mode extra defaults to 0, and only EDIT_WORK and EDIT_EDU read the obj extra, so both
	 * entities stay null in the add modes. The name extra picks which form initData builds, apart
	 * from the mode code.
	 */
	@Override
	public void init() {
		AppManager.addActivity(this);
		name = getIntent().getStringExtra("name");
		typecalss = getIntent().getIntExtra(EXTRA_TYPE, 0);
		
		if (typecalss == EDIT_WORK) {
			workEntity = (WorkEntity) getIntent().getSerializableExtra("obj");
		}else if (typecalss == EDIT_EDU) {
			eduEntity = (EduEntity) getIntent().getSerializableExtra("obj");
		}
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_title.setText(name);
		InputMethodUtils.setupUI(rootLayout, this);
		initData();
	}
	
	
	/**
	 * type holds the two strings compared with name: index 0 selects the education form and index
	 * 1 the work form. A name matching neither leaves the layout's own labels. Prefill runs only
	 * when the mode matches the form and also sets start_date/end_date, so an edited record passes
	 * the date check in save without reopening the picker. id is set only here, so it stays null
	 * when adding.
	 */
	private void initData() {
		type = new String[]{ getResources().getString(R.string.personal_edit_menu_10),getResources().getString(R.string.personal_edit_menu_9)};
		
		edu = new String[]{ getResources().getString(R.string.personal_edu_menu_1),getResources().getString(R.string.personal_edu_menu_2),getResources().getString(R.string.personal_edu_menu_3),
				getResources().getString(R.string.personal_edu_menu_4),getResources().getString(R.string.personal_edu_menu_5)};
		work = new String[]{ getResources().getString(R.string.personal_edu_menu_7),getResources().getString(R.string.personal_edu_menu_8),getResources().getString(R.string.personal_edu_menu_4),
				getResources().getString(R.string.personal_edu_menu_9)};
		
		if (type[0].equals(name)) {
			textView1.setText(edu[0]);
			textView2.setText(edu[1]);
			textView3.setText(edu[2]);
			textView4.setText(edu[3]);
			textView5.setText(edu[4]);
			if (typecalss == EDIT_EDU) {
				id = eduEntity.getId();
				input.setText(eduEntity.getSchool());
				input1.setText(eduEntity.getProfessional());
				textDegress.setText(eduEntity.getCertificate());
				start_date = eduEntity.getStart_date();
				end_date = eduEntity.getEnd_date();
				textDate.setText(start_date+"－"+end_date);
				input4.setText(eduEntity.getContent());
			}
		}else if (type[1].equals(name)) {
			layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			textView1.setText(work[0]);
			textView2.setText(work[1]);
			textView4.setText(work[2]);
			textView5.setText(work[3]);
			if (typecalss == EDIT_WORK) {
				id = workEntity.getId();
				input.setText(workEntity.getCompany());
				input1.setText(workEntity.getPost());
				start_date = workEntity.getStart_date();
				end_date = workEntity.getEnd_date();
				textDate.setText(start_date+"－"+end_date);
				input4.setText(workEntity.getContent());
			}
		}
	}
	
	/**
	 * Builds a new popup on every call and stores it in popupWindow, replacing any earlier one,
	 * because onClick dismisses whichever popup is current. Pressing OK without scrolling writes
	 * the preset second degree; scrolling updates degress_level through onSelected.
	 */
	private void initPopup(View view){
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_layout_degress, null);
		//初始化popupwindow
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//设置静态背景
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		//允许点击外部关闭
		popupWindow.setOutsideTouchable(true);
		//允许获取焦点
		popupWindow.setFocusable(true);
		WheelView wv = (WheelView) popView.findViewById(R.id.wheel_view_wv);
		TextView textCancel =  (TextView) popView.findViewById(R.id.cancel);
		TextView textOK =  (TextView) popView.findViewById(R.id.ok);
		textCancel.setOnClickListener(this);
		textOK.setOnClickListener(this);
		wv.setOffset(1);
		degress_level = degress[1];
		wv.setItems(Arrays.asList(degress));
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				degress_level = item;
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * typecate records which popup was opened (1 degree, 2 dates), so onClick knows what OK should
	 * apply.
	 */
	@OnClick({R.id.back_top_activity,R.id.tv_right_top_activity,R.id.input3,R.id.input4})
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.input3:
			typecate = 1;
			initPopup(v);
			break;
		case R.id.input4:
			typecate = 2;
			initDateDiolag(v);
			break;
		case R.id.tv_right_top_activity:
			save();
			break;
		}
	}
	
	/**
	 * Both field pairs are read up front because input and input1 serve as school/professional or
	 * company/post depending on the form; the mode code, not name, picks the URL and the checks.
	 * Each failed check toasts and returns before any request is made.
	 */
	private void save() {
		String url=null;
		String content = input4.getText().toString().trim();
		String school = input.getText().toString().trim();
		String professional = input1.getText().toString().trim();
		// Taken untrimmed from the TextView that onClick fills with the chosen degree.
		String certificate = textDegress.getText().toString();
		
		String company = input.getText().toString().trim();
		String post = input1.getText().toString().trim();
		RequestParams params = new RequestParams();
		switch (typecalss) {
		case ADD_EDU:
		case EDIT_EDU:
			if (typecalss == ADD_EDU) {
				url = "https://api.sample-app.example/User/add_edu";
			}else {
				url = "https://api.sample-app.example/User/edit_edu";
			}
			if (StringUtils.isEmpty(school)) {
				ToastUtils.makeText("请填写学校");
				return;
			}
			if (StringUtils.isEmpty(professional)) {
				ToastUtils.makeText("请填写专业");
				return;
			}
			if (StringUtils.isEmpty(certificate)) {
				ToastUtils.makeText("请选择学历");
				return;
			}
			params.addBodyParameter("school", school);
			params.addBodyParameter("professional", professional);
			params.addBodyParameter("certificate", certificate);
			break;
		case ADD_WORK:
		case EDIT_WORK:
			if (typecalss == ADD_WORK) {
				url = "https://api.sample-app.example/User/add_work";
			}else {
				url = "https://api.sample-app.example/User/edit_work";
			}
			if (StringUtils.isEmpty(company)) {
				ToastUtils.makeText("请填写公司");
				return;
			}
			if (StringUtils.isEmpty(post)) {
				ToastUtils.makeText("请填写职位");
				return;
			}
			params.addBodyParameter("company", company);
			params.addBodyParameter("post", post);
			break;
		}
		
		// Dates are year strings from the picker, and "至今" stands for the current year in the
		// comparison. For example, start 2015 with end "至今" compares 2015 against the current year
		// and passes, while start 2020 with end 2018 fails.
		if (StringUtils.isEmpty(start_date) || StringUtils.isEmpty(end_date)) {
			ToastUtils.makeText("请选择时间");
			return;
		}else {
			int start = Integer.parseInt(start_date);
			int end;
			if ("至今".equals(end_date)) {
				end = Calendar.getInstance().get(Calendar.YEAR);
			}else {
				end = Integer.parseInt(end_date);
			}
			if (start>end) {
				ToastUtils.makeText("您选择的时间段有误");
				return;
			}
		}
		// The dialog opens only after every check has passed; onSuccess dismisses it.
		CustomProgressDialog.createProgressDialog(this);
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// end_date is posted as the picked text, so "至今" is sent as that string, not as the year
		// used for the check.
		params.addBodyParameter("start_date", start_date);
		params.addBodyParameter("end_date", end_date);
		params.addBodyParameter("content", content);
		params.addBodyParameter("id", id);
		UtilHttp.sendPost(url, params, 0, this);
	}
	
	/**
	 * Shared by the Cancel and OK buttons of both popups. Cancel drops the pending picks and
	 * leaves the form as it was. On the education form typecate decides between degree and dates;
	 * on the work form any OK applies the picked dates.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.id.ok:
			popupWindow.dismiss();
			if (type[0].equals(name) && typecate == 1) {
				textDegress.setText(degress_level);
			}else if (type[0].equals(name) && typecate == 2) {
				start_date = pick_start_date;
				end_date = pick_end_date;
				textDate.setText(start_date+"－"+end_date);
			}else if (type[1].equals(name)) {
				start_date = pick_start_date;
				end_date = pick_end_date;
				textDate.setText(start_date+"－"+end_date);
			}
			break;
		}
	}
	
	/**
	 * Both pickers are built from initDateData. The end list drops the current year at index 0 and
	 * puts "至今" first in its place, so "present" replaces this year as an end choice.
	 */
	private void initDateDiolag(View v){
		ArrayList<String> data = new ArrayList<String>();
		data = initDateData();
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_layout_date, null);
		TextView textCancel =  (TextView) popView.findViewById(R.id.cancel);
		TextView textOK =  (TextView) popView.findViewById(R.id.ok);
		textCancel.setOnClickListener(this);
		textOK.setOnClickListener(this);
		PickerView pick_start = (PickerView) popView.findViewById(R.id.picker_start);
		PickerView pick_end = (PickerView) popView.findViewById(R.id.picker_end);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// The defaults and selections are held in pick_start_date/pick_end_date and only copied to
		// start_date/end_date and textDate when OK is pressed.
		pick_start.setData(data);
		// Index 2 is the default. With current year Y the start list is [Y, Y-1, Y-2, …], so the
		// default start is Y-2. The end list is [至今, Y-1, Y-2, …], so the default end is also Y-2,
		// a range that passes the check in save.
		pick_start_date = data.get(2);
		ArrayList<String> data1 = initDateData();
		data1.remove(0);
		data1.add(0, "至今");
		pick_end.setData(data1);
		pick_end_date = data1.get(2);
		// Each selection only updates the pending field; start_date and end_date change only when
		// OK is pressed.
		pick_start.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				pick_start_date =  text;
			}
		});
		pick_end.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				pick_end_date = text;
			}
		});
	}
	
	/**
	 * Returns a new list of years in descending order, from the current year down to 1950, since
	 * the loop stops before 1949. A fresh list is built on each call, so the edits made to the end
	 * list never change the start list.
	 */
	private ArrayList<String> initDateData() {
		ArrayList<String> dat = new ArrayList<String>();
		int end_year = 1949; // 最早年份（不含）
		Calendar calendar = Calendar.getInstance();
		int start_year = calendar.get(Calendar.YEAR); // 年
		for (int i = start_year; i > end_year; i--) {
			dat.add(String.valueOf(i));
		}
		return dat;
	}
}
