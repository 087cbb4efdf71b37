/*
 * Lets the user write a new topic for the circle given by the "co_id" extra and post it. A text
 * watcher keeps a length counter against 150, shown in red when over, and stores the length in
 * len_count. The release button checks len_count before sending. A successful reply returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.lanrania.app.community;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 *  发布话题
 *
 */
@ContentView(R.layout.activity_community_input)
public class CommunityInputActivity extends OwnApplyActivity{
	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_release;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	//输入框
	@ViewInject(R.id.edt_input)
	private EditText edit;

	//圈子id
	private String co_id;
	//长度
	private int len_count;
	@Override
	public void init() {
		co_id = getIntent().getStringExtra("co_id");
		tv_title.setText("发话题");
		tv_release.setVisibility(View.VISIBLE);
		tv_release.setText("发布");
		tv_num.setText("0/150");
		Lg.i("-------co_id-----"+co_id);
		// Rebuilds the counter on each edit. For example, 152 characters shows "152" in red
		// followed by "/150", and 40 shows "40/150" in plain colour.
		edit.addTextChangedListener(new TextWatcher() {
			//根据输入内容的长度设置不同颜色
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = edit.getText();
				int len = editable.length();
				SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
				
				if (len > 150) {
					SpannableString ss = new SpannableString(String.valueOf(len));
					ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.red));
					ss.setSpan(fcs, 0, String.valueOf(len).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					ssBuilder.append(ss);
				}else{
					ssBuilder.append(String.valueOf(len));
				}
				ssBuilder.append("/150");
				
				tv_num.setText(ssBuilder);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//动态更新输入字符数
				len_count = s.length();
			}
		});
	}

	@OnClick({R.id.back_top_activity,R.id.fl_right})
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.fl_right:
			// len_count is the raw length, including spaces, so 151 characters is blocked even
			// when trimming would shorten it.
			if (len_count > 150) {
				ToastUtils.makeText("最大限制输入150字符，请检查重新输入");
			}else {
				send();
			}
			break;
		default:
			break;
		}
	}

	private void send() {
		String content = edit.getText().toString().trim();
		// Whitespace-only input is treated as empty and only shows a toast.
		if (StringUtils.isEmpty(content)) {
			ToastUtils.makeText("话题内容不能为空");
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginSharePreferences.getToken());
			params.addBodyParameter("coid",co_id);
			params.addBodyParameter("content",content);
			//默认0文字，1图片，2其它
			params.addBodyParameter("msg_type","0");
			//回复时的上一条内容的id
			params.addBodyParameter("pid","");
			Lg.i(content);
			// The flag is 0 because this screen sends only one request. The progress dialog opens
			// after dispatch and onSuccess dismisses it.
			UtilHttp.sendPost("https://api.forum-service.example/community/add_list", params, 0, this);
			CustomProgressDialog.createProgressDialog(this);
		}
		
	}

	@Override
	public void onSuccess(String json, int flag) {
		Lg.i(json);
		CustomProgressDialog.dismiss();
		// On failure the dialog closes but the screen stays open with the text kept.
		if (StringUtils.isNotEmpty(json)&&GsonUtils.getCode(json) == 1) {
			//返回到动态页面，并更新列表
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}

}
