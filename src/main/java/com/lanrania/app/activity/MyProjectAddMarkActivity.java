/*
 * A form for adding or editing a project milestone: a year-and-month date plus a description,
 * posted to a URL the caller supplies. init reads the project id and an optional existing
 * MarkEntity, fills the form from that entity, and builds a date picker that starts at today. save
 * checks both fields, shows a progress dialog and posts. onSuccess dismisses the dialog and, on
 * code 1, returns RESULT_OK to the caller and closes; otherwise it shows the server message.
 */
package com.lanrania.app.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

@ContentView(R.layout.activity_my_project_add_mark)
public class MyProjectAddMarkActivity extends OwnApplyActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right_top_activity)
    private TextView tv_rigth;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    private DatePickerDialog datePickerDialog;
    @ViewInject(R.id.edt_desc)
    private EditText edt_desc;
    /**
     * time and desc are read from the form on each save, and pid comes from the pid extra.
     */
    private String time, desc, pid;
    /**
     * Non-null only when the caller passed an obj extra; its id is then sent with the post, and
     * otherwise id is sent as null.
     */
    private ProjectDetailEntity.MarkEntity markEntity;
    @Override
    public void onSuccess(String json, int flag) {
        LogUtils.d(json);
        // Dismissed before the json check, so the dialog closes even on an empty reply.
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(json)) {
            if (GsonUtils.getCode(json) == 1) {
                Intent intent = new Intent();
                // -1 equals Activity.RESULT_OK and tells the caller the mark was saved; the intent
                // carries no extras.
                setResult(-1,intent);
                onBackPressed();
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(json));
            }
        }
    }

    @Override
    public void init() {
        AppManager.addActivity(this);
        pid = getIntent().getStringExtra("pid");
        markEntity = (ProjectDetailEntity.MarkEntity)getIntent().getSerializableExtra("obj");
        tv_title.setText("添加大事记");
        tv_rigth.setVisibility(View.VISIBLE);
        tv_rigth.setText("提交");
        tv_rigth.setTextSize(18);
        if(markEntity != null) {
            tv_date.setText(markEntity.getDateline());
            edt_desc.setText(markEntity.getContent());
        }
        // The picker opens on the current date, not on the date of a prefilled mark.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, so picking the third month gives 2 and shows 3月 after
                // the year; no day is included.
                tv_date.setText(year + "年" + (monthOfYear + 1) + "月");
            }
        }, year, month, day);
        // only year and month are picked
        DateUtil.hidDay(datePickerDialog);
    }

    @OnClick({R.id.back_top_activity, R.id.tv_right_top_activity, R.id.rl_1})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.rl_1:
                datePickerDialog.show();
                break;
            case R.id.tv_right_top_activity:
                save();
                break;
        }
    }

    private void save() {
        desc = edt_desc.getText().toString().trim();
        // The date is read back from the label, so an unchanged prefilled dateline is sent exactly
        // as getDateline gave it.
        time = tv_date.getText().toString().trim();
        // The date is checked before the description, so with both empty only the date prompt
        // appears.
        if (StringUtils.isEmpty(time)) {
            ToastUtils.makeText("请选择时间");
        } else if (StringUtils.isEmpty(desc)) {
            ToastUtils.makeText("请填写事记内容");
        } else {
            CustomProgressDialog.createProgressDialog(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("date", time);
            params.addBodyParameter("mark_content", desc);
            params.addBodyParameter("pid", pid);
            params.addBodyParameter("id", markEntity == null ? null:markEntity.getId());
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            // The endpoint comes from the post_url extra, so the same form serves whichever URL
            // the caller chooses; flag 0 is ignored in onSuccess.
            UtilHttp.sendPost(getIntent().getStringExtra("post_url"), params, 0, this);
        }
    }
}
