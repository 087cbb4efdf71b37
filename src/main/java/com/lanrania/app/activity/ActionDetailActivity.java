/*
 * Shows one event, fetched by the "id" intent extra, and lets the user sign up for it. The detail
 * request (flag 0) fills detailEntity, and updateUI then draws every view from that entity: image,
 * title, sponsor, start time, address, sign-up count against the limit, the HTML body in the
 * WebView, and the button. updateUI also picks a button state code into is_apply, which
 * onViewClick reads later. Only state 0 sends the apply request (flag 1). A successful apply marks
 * the entity as applied, raises the local count by one and redraws without fetching again.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.ActionDetailEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_action_detail)
public class ActionDetailActivity extends OwnApplyActivity {

	@ViewInject(R.id.iv_rigth_top_activity)
	private ImageView iv_right;
	@ViewInject(R.id.iv)
	private ImageView imageView;
	@ViewInject(R.id.tv_situation)
	private TextView tv_situation;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sponsor)
	private TextView tv_sponsor;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.btn)
	private Button btn;
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	/**
	 * Null until the first flag-0 response arrives; the share click checks for this before use.
	 */
	private ActionDetailEntity detailEntity;

	/**
	 * Button state set only in updateUI: 0 sign-up open, 1 deadline passed, 2 full, 3 already
	 * applied.
	 */
	private int is_apply = 0;
	/**
	 * Count of applicants as an int. updateUI parses it again from the entity on each draw, and a
	 * successful apply increases it so the label updates without a refetch.
	 */
	private int apply_persion = 0;

	/**
	 * Prepended to the HTML body so that images in it shrink to the WebView width instead of
	 * overflowing.
	 */
	private String web_style = "<style>img{max-width:100%}</style>";

	@Override
	public void init() {
		tv_top_title.setText("活动详情");
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.icon_article_share);

		mWebView.clearHistory();
		mWebView.getSettings().setDefaultFontSize(16);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Returning true swallows taps on links in the content, so the WebView never navigates
		// away from the loaded HTML.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		getData();
	}

	private void getData() {
		// Dismissed at the top of onSuccess, before the data is checked, so it closes even on an
		// empty or failed response.
		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		params.addBodyParameter("id", getIntent().getStringExtra("id"));
		// Flag 0 sends the response to the branch of onSuccess that parses the detail.
		UtilHttp.sendPost("https://api.backend.example/activity/info", params, 0,this);
	}

	@Override
	public void onSuccess(String data, int flag) {
		Lg.i(data);
		CustomProgressDialog.dismiss();
		if(StringUtils.isNotEmpty(data)){
			// Any code other than 1 shows the server message as a toast and leaves detailEntity
			// unchanged.
			if(GsonUtils.getCode(data) == 1){
				switch (flag) {
				case 0:
					JSONObject object = GsonUtils.getJSONObject(data).optJSONObject("data");
					detailEntity = GsonUtils.getInstance().fromJson(object.toString(),ActionDetailEntity.class);
					updateUI();
					break;

				case 1:
					// Example: a count of "5" gives apply_persion 5 in updateUI; here it becomes 6
					// and is written back as "6". The redraw then sees is_applied "1" and shows
					// state 3.
					detailEntity.setIs_applied("1");
					apply_persion ++;
					detailEntity.getActivity().setApply_person(String.valueOf(apply_persion));
					updateUI();
					break;

				default:
					break;
				}
			}else {
				Toast.makeText(this, GsonUtils.getMsg(data), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateUI() {
		if (StringUtils.isNotEmpty(detailEntity.getActivity().getPic())) {
			imageView.setVisibility(View.VISIBLE);
			Lg.i( "http://images.backend.example/" + detailEntity.getActivity().getPic());
			// The image is requested with a "!w480" suffix on its path; the view is hidden when
			// the entity has no picture.
			ImageLoader.getInstance().displayImage("http://images.backend.example/" + detailEntity.getActivity().getPic() + "!w480", imageView);
		}else {
			imageView.setVisibility(View.GONE);
		}
		tv_title.setText(detailEntity.getActivity().getTitle());
		tv_sponsor.setText("主办单位: " + detailEntity.getActivity().getEntre());

		// Both values are seconds since the epoch, so they are multiplied by 1000 for
		// milliseconds. end_time comes from the apply deadline, not the event end, and drives the
		// button logic below.
		long srat_time = Long.parseLong(detailEntity.getActivity().getStart_time());
		long end_time = Long.parseLong(detailEntity.getActivity().getApply_et());
		tv_date.setText("活动时间: " +DateUtil.getDateTime(srat_time*1000));

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("活动地址: ");
		// With an empty address, only the label is shown; otherwise the whole address gets the
		// colour span.
		if (StringUtils.isNotEmpty(detailEntity.getActivity().getAddress())) {
			SpannableString ss = new SpannableString(detailEntity.getActivity().getAddress());
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.action_after));
			ss.setSpan(span, 0, detailEntity.getActivity().getAddress().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		}
		tv_address.setText(ssb);

		SpannableStringBuilder ssb1 = new SpannableStringBuilder();

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.action_txt_1));
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.action_txt_1));

		SpannableString ss1 = new SpannableString( detailEntity.getActivity().getApply_person());
		ss1.setSpan(colorSpan, 0, detailEntity.getActivity().getApply_person().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb1.append("报名情况: ").append("已报名").append(ss1).append("人/");
		apply_persion =  Integer.parseInt(detailEntity.getActivity().getApply_person());
		// A limit of "0" means no cap. It shows the unlimited label here and below becomes
		// Integer.MAX_VALUE, so applys < limit always holds.
		if ("0".equals(detailEntity.getActivity().getLimit_person())) {
			ssb1.append("无限额");
		}else {
			SpannableString ss2 = new SpannableString(detailEntity.getActivity().getLimit_person());
			ss2.setSpan(colorSpan1, 0, detailEntity.getActivity().getLimit_person().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb1.append("限额").append(ss2).append("人");
		}
		tv_situation.setText(ssb1);

		StringBuffer sb = new StringBuffer();
		sb.append(web_style).append("<body>").append(detailEntity.getActivity().getContent()).append("</body>");
		mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);

		long current_time = System.currentTimeMillis();

		btn.setVisibility(View.VISIBLE);
		// The deadline is checked first and overrides both the applied and full states. Example:
		// apply_et 1700 gives a deadline of 1,700,000 ms.
		if (current_time > end_time * 1000) {
			is_apply = 1;
			btn.setBackgroundColor(getResources().getColor(R.color.action_before));
			btn.setText("报名截止");
		}else {
			// Only "0" counts as not applied; any other value gives state 3.
			if ("0".equals(detailEntity.getIs_applied())) {
				int applys = Integer.parseInt(detailEntity.getActivity().getApply_person());
				int limit = Integer.parseInt(detailEntity.getActivity().getLimit_person());
				if (limit == 0) {
					limit = Integer.MAX_VALUE;
				}
				// Example: 30 applicants with a limit of 30 fails applys < limit, so the button
				// shows full and is_apply is 2.
				if (applys < limit) {
					is_apply = 0;
					btn.setBackgroundColor(getResources().getColor(R.color.action_after));
					btn.setText("报名");
				}else {
					is_apply = 2;
					btn.setBackgroundColor(getResources().getColor(R.color.action_before));
					btn.setText("报名已满");
				}
			}else {
				is_apply = 3;
				btn.setBackgroundColor(getResources().getColor(R.color.action_before));
				btn.setText("我已报名");
			}
		}
	}

	@OnClick({R.id.back_top_activity,R.id.tv_situation,R.id.iv_rigth_top_activity,R.id.btn})
	public void onViewClick(View view){
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;

		case R.id.tv_situation:
			Intent intent = new Intent(this,ActionDetailApplyActivity.class);
			// The entity travels as an Intent extra, so ActionDetailEntity must be Serializable or
			// Parcelable for this overload.
			intent.putExtra("obj", detailEntity);
			startActivity(intent);
			break;

		case R.id.iv_rigth_top_activity:
			if (detailEntity == null) {
				break;
			}
			OneKeyShareUtil.showShare(this, "示例应用", detailEntity.getActivity().getTitle(), "activity", getIntent().getStringExtra("id"),detailEntity.getActivity().getPic());
			break;

		case R.id.btn:
			// Only state 0 reaches the network; the other states show a toast matching the button
			// text.
			switch (is_apply) {
			case 0:
				apply();
				break;
			case 1:
				Toast.makeText(this, "报名已结束", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "报名已满", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, "我已报名", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the stored profile fields from LoginSharePreferences with flag 1, so the result
	 * reaches the applied branch of onSuccess.
	 */
	private void apply(){
		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("aid", getIntent().getStringExtra("id"));
		params.addBodyParameter("mobile", LoginSharePreferences.getMobile());
		params.addBodyParameter("real_name", LoginSharePreferences.getRealName());
		params.addBodyParameter("company", LoginSharePreferences.getCompany());
		params.addBodyParameter("title", LoginSharePreferences.getTitle());
		params.addBodyParameter("logo", LoginSharePreferences.getLogo());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.backend.example/activity/apply_activity", params,1, this);
	}
}
