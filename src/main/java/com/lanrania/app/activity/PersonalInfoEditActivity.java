/*
 * Edits one text field of a profile passed in as obj. init reads the title, current text, user and
 * item code from the intent, and the top-right 保存 button runs save. save reloads every field from
 * user, replaces the one chosen by item with the trimmed input and posts them all. A code-1 reply
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.fragment.Fragment_Mine;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

@ContentView(R.layout.activity_personal_info_edit)
public class PersonalInfoEditActivity extends OwnApplyActivity {
    /**
     * Profile handed over by the caller; save reads it on each attempt, so fields other than the
     * edited one are resent unchanged.
     */
    private Fragment_Mine.User user;
    @ViewInject(R.id.tv_right_top_activity)
    private TextView tv_right;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.input)
    private EditText edt;
    // use for param
    private String real_name;
    private String nick_name;
    private String logo;
    private String email;
    private String gender;
    private String mobile;
    private String company;
    private String title;
    private String area;
    private String province;
    /**
     * Which field the input replaces; it is 0 when the extra is absent, and changeParam maps 0 to
     * no field.
     */
    private int item = 0;

    /**
     * Only the update post lands here. Success sets RESULT_OK, which the caller matches by its
     * request code, then leaves through onBackPressed; a failed code keeps the screen open and
     * toasts the message.
     */
    @Override
    public void onSuccess(String result, int id) {
        LogUtils.d(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                Intent it = new Intent();
                setResult(Activity.RESULT_OK, it);
                onBackPressed();
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(result));
            }
        }
    }

    /**
     * Fills the input with the current value, so the user edits it rather than retyping it.
     */
    @Override
    public void init() {
        AppManager.addActivity(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        edt.setText(getIntent().getStringExtra("content"));
        user = (Fragment_Mine.User) getIntent().getSerializableExtra("obj");
        item = getIntent().getIntExtra("item", 0);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // Item 8 is email, so the keyboard switches to an email address layout.
        if (item == 8) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @OnClick({R.id.back_top_activity, R.id.tv_right_top_activity})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_top_activity:
                save();
                break;
            case R.id.back_top_activity:
                onBackPressed();
                break;
        }
    }

    /**
     * 保存
     */
    public void save() {
        // Fields are reset from user on every attempt, so a rejected attempt leaves no edit behind
        // for the next one.
        real_name = user.getReal_name();
        nick_name = user.getNick_name();
        logo = user.getLogo();
        email = user.getEmail();
        gender = user.getGender();
        mobile = user.getMobile();
        company = user.getCompany();
        title = user.getTitle();
        area = user.getArea();
        province = user.getProvince();
        String txt = edt.getText().toString().trim();
        // Empty or whitespace-only input is refused, so a field cannot be cleared from this
        // screen.
        if (StringUtils.isEmpty(txt)) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        changeParam(txt);
        // The email check runs after changeParam, because only then does email hold the typed
        // text.
        if (item == 8 && !CommonTools.isEmail(email)) {
            ToastUtils.makeText("请输入正确的邮箱地址");
            return;
        }
        CustomProgressDialog.createProgressDialog(this);
        RequestParams param = new RequestParams();
        param.addBodyParameter("real_name", real_name);
        param.addBodyParameter("nick_name", nick_name);
        param.addBodyParameter("logo", logo);
        param.addBodyParameter("email", email);
        param.addBodyParameter("gender", gender);
        param.addBodyParameter("mobile", mobile);
        param.addBodyParameter("company", company);
        param.addBodyParameter("title", title);
        param.addBodyParameter("area", area);
        param.addBodyParameter("province", province);
        param.addBodyParameter("token", LoginSharePreferences.getToken());
        // Request id 0 is the only id this screen sends, so onSuccess does not branch on it.
        UtilHttp.sendPost("https://api.startup-app.example/User/update", param, 0, this);
    }

    /**
     * Maps item to a field: 2 name, 4 area, 5 company, 6 title, 8 email. Any other code changes
     * nothing, e.g. item 0 resends the profile as it was.
     */
    private void changeParam(String str) {
        switch (item) {
            case 2:
                real_name = str;
                break;
            case 4:
                area = str;
                break;
            case 5:
                company = str;
                break;
            case 6:
                title = str;
                break;
            case 8:
                email = str;
                break;
        }
    }
}
