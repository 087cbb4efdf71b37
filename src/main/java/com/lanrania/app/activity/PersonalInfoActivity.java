/*
 * Shows the signed-in user's profile and lets them change it. init fetches the profile with
 * request id 0, and onSuccess stores it in the login preferences and fills the views through
 * updateUI. Every edit ends in a post that sends all profile fields with request id 1; a
 * successful id 1 reply sets refresh and fetches again, so the follow-up reply also sends a
 * user_update broadcast. Avatar changes run picker result, upload token request, image upload,
 * then a Handler message carrying the uploaded key into logo and save.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.ws.library.widget.wheel.OnWheelChangedListener;
import com.ws.library.widget.wheel.WheelView;
import com.ws.library.widget.wheel.adapter.ArrayWheelAdapter;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnMultiApplyCommitImageActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.entity.UserDataEntity;
import com.lanrania.app.entity.UserInfoEntity;
import com.lanrania.app.fragment.Fragment_Mine;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.AreaUtils;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends OwnMultiApplyCommitImageActivity implements
        OnWheelChangedListener, View.OnClickListener {
    @ViewInject(R.id.root)
    private LinearLayout rootLayout;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_head)
    private CircleImageView circleImage;
    // personal 信息
    @ViewInject(R.id.tv_personal_name)
    private TextView tv_personal_name;
    @ViewInject(R.id.tv_personal_area)
    private TextView tv_personal_area;
    @ViewInject(R.id.tv_personal_company)
    private TextView tv_personal_company;
    @ViewInject(R.id.tv_personal_coffice)
    private TextView tv_personal_office;
    @ViewInject(R.id.tv_personal_mobile)
    private TextView tv_personal_mobile;
    @ViewInject(R.id.tv_personal_email)
    private TextView tv_personal_email;
    @ViewInject(R.id.tv_personal_gender)
    private TextView tv_personal_gender;
    @ViewInject(R.id.tv_personal_edu)
    private TextView tv_personal_edu;
    @ViewInject(R.id.tv_personal_work)
    private TextView tv_personal_work;
    // use for param
    private PopupWindow popupWindow;
    /**
     * Working copy of the profile fields that save posts. updateUI loads them from the fetched
     * user, and the gender dialog, area popup and avatar upload each overwrite one of them before
     * calling save.
     */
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
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 省Wheel
     */
    private WheelView mViewProvince;
    /**
     * 市Wheel
     */
    private WheelView mViewCity;
    /**
     * Last profile fetched by getUserInfo. It is null until the first id 0 reply parses, and
     * onItemViewClick fetches again instead of acting while it is null.
     */
    private Fragment_Mine.User user;
    /**
     * Display labels for the gender dialog; index i here pairs with the code genders_num[i] sent
     * to the server, e.g. choosing index 2 shows 女 and sends "2".
     */
    private String[] genders = new String[]{"保密", "男", "女"};
    /**
     * Must keep the same length and order as genders, since the dialog's chosen index reads both
     * arrays.
     */
    private String[] genders_num = new String[]{"0", "1", "2"};
    /**
     * Set once a save or an edit screen succeeds. It is never reset to false, so from then on
     * every profile reply sends the user_update broadcast.
     */
    private boolean refresh = false;
    /**
     * Supplies the province array and the province-to-city map loaded once in init.
     */
    private AreaUtils areaUtils;

    /**
     * Shared callback for UtilHttp posts, branching on the id passed to sendPost: 0 is the profile
     * fetch and 1 is the update from save. The progress dialog is dismissed first whatever the
     * outcome. An empty result is ignored silently, and a code other than 1 shows the server's msg
     * as a toast.
     */
    @Override
    public void onSuccess(String result, int id) {
        LogUtils.d(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                switch (id) {
                    case 0:
                        // The profile sits under data.user in the reply; it is turned back into
                        // JSON text so Gson can parse it into the User type.
                        JSONObject data = GsonUtils.getJSONObject(result).optJSONObject("data").optJSONObject("user");
                        user = GsonUtils.getInstance().fromJson(data.toString(), Fragment_Mine.User.class);
                        if (user != null) {
                            // Rebuilds the stored login info from the fresh profile while keeping
                            // the current login type, so later reads of LoginSharePreferences
                            // return the updated fields.
                            LoginInfoEntity m = new LoginInfoEntity();
                            UserDataEntity ue = new UserDataEntity();
                            UserInfoEntity u = new UserInfoEntity();
                            u.setCompany(user.getCompany());
                            u.setEmail(user.getEmail());
                            u.setGender(user.getGender());
                            u.setId(user.getId());
                            u.setIs_auth(user.getIs_auth());
                            u.setLogo(user.getLogo());
                            u.setMobile(user.getMobile());
                            u.setNick_name(user.getNick_name());
                            u.setPassword(user.getPassword());
                            u.setReal_name(user.getReal_name());
                            u.setTitle(user.getTitle());
                            u.setUser_type(user.getUser_type());
                            ue.setUser_info(u);
                            ue.setLogin_type(LoginSharePreferences.getLoginType());
                            m.setData(ue);
                            LoginSharePreferences.saveUserInfo(m);
                            updateUI();
                        }
                        // Runs even when the user failed to parse, as long as a save or edit has
                        // set refresh.
                        if (refresh) {
                            Lg.i("发送广播");
                            Intent it = new Intent("user_update");
                            sendBroadcast(it);
                        }
                        break;
                    case 1:// 更新
                        // An update reply carries no profile, so the profile is fetched again;
                        // setting refresh makes that fetch's reply broadcast the change.
                        refresh = true;
                        getUserInfo();
                        break;
                }
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(result));
            }
        }
    }

    /**
     * Registers with AppManager and loads the area data once, so later popups reuse it, then
     * starts the first profile fetch. The views keep their layout defaults until that reply
     * arrives.
     */
    @Override
    public void init() {
        AppManager.addActivity(this);
        tv_title.setText(getResources().getString(R.string.personal_edit_title));
        areaUtils = new AreaUtils(this);
        mProvinceDatas = areaUtils.getProvinceData();
        mCitisDatasMap = areaUtils.getCityData();
        //update personal
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The dialog opened here is dismissed in onSuccess; the session token is the only body
        // parameter.
        CustomProgressDialog.createProgressDialog(this);
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.startup-app.example/User/get_info", rp, 0, this);
    }

    /**
     * Copies the fetched user into the fields save posts, so a later single-field save resends the
     * rest unchanged. Views are set only for non-empty values, so an empty field keeps whatever
     * its view already shows. Gender codes other than 0, 1 or 2 likewise leave the gender text
     * alone.
     */
    private void updateUI() {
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

        if (StringUtils.isNotEmpty(user.getLogo())) {
            // The stored logo is a key appended to the image host's base address, and the image
            // loader fetches and shows the result.
            ImageLoader.getInstance().displayImage("http://cdn.startup-app.example/" + user.getLogo(), circleImage);
        }
        if (StringUtils.isNotEmpty(user.getReal_name())) {
            tv_personal_name.setText(user.getReal_name());
        }
        if (StringUtils.isNotEmpty(user.getArea())) {
            tv_personal_area.setText(user.getArea());
        }
        if (StringUtils.isNotEmpty(user.getCompany())) {
            tv_personal_company.setText(user.getCompany());
        }
        if (StringUtils.isNotEmpty(user.getTitle())) {
            tv_personal_office.setText(user.getTitle());
        }
        if (StringUtils.isNotEmpty(user.getMobile())) {
            tv_personal_mobile.setText(user.getMobile());
        }
        if (StringUtils.isNotEmpty(user.getEmail())) {
            tv_personal_email.setText(user.getEmail());
        }
        if ("0".equals(user.getGender())) {
            tv_personal_gender.setText("保密");
        } else if ("1".equals(user.getGender())) {
            tv_personal_gender.setText("男");
        } else if ("2".equals(user.getGender())) {
            tv_personal_gender.setText("女");
        }
    }

    /**
     * Rows 9 and 10 open the education and work screens with type 9 or 10 and need no profile, so
     * they skip the refetch guard. Row 7 is bound but has no case, so a click on it does nothing
     * once the user is loaded.
     */
    @OnClick({R.id.back_top_activity, R.id.iv_head, R.id.personal_menu_1, R.id.personal_menu_2, R.id.personal_menu_3, R.id.personal_menu_4, R.id.personal_menu_5, R.id.personal_menu_6,
            R.id.personal_menu_7, R.id.personal_menu_8, R.id.personal_menu_9, R.id.personal_menu_10})
    public void onItemViewClick(View view) {
        // Until the profile is fetched, the entries that read or save it fetch it again instead.
        if (user == null && view.getId() != R.id.back_top_activity
                && view.getId() != R.id.personal_menu_9 && view.getId() != R.id.personal_menu_10) {
            getUserInfo();
            return;
        }
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.personal_menu_1:
            // Row 1 and the avatar image both open the inherited photo picker, whose result comes
            // back through imageToCommit.
            case R.id.iv_head://头像
                // 选择相册或照片
                showSelectIcon();
                break;
            // The text rows share PersonalInfoEditActivity. item tells it which field the input
            // replaces (2 name, 5 company, 6 title, 8 email), obj carries the whole user so the
            // other fields are resent, and request code 1010 is matched in onActivityResult.
            case R.id.personal_menu_2://真实姓名
            {
                Intent it = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                it.putExtra("title", getResources().getString(R.string.personal_edit_menu_2));
                it.putExtra("content", user.getReal_name());
                it.putExtra("obj", user);
                it.putExtra("item", 2);
                startActivityForResult(it, 1010);
            }
            break;
            case R.id.personal_menu_3: {
                // Choosing an entry saves at once; there is no confirm step.
                showGenderDialog();
            }
            break;
            case R.id.personal_menu_4: {
                // Area is picked from wheels rather than typed; the popup's ok button saves it.
                initPopup();
            }
            break;
            case R.id.personal_menu_5: {
                Intent it = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                it.putExtra("title", getResources().getString(R.string.personal_edit_menu_5));
                it.putExtra("content", user.getCompany());
                it.putExtra("obj", user);
                it.putExtra("item", 5);
                startActivityForResult(it, 1010);
            }
            break;
            case R.id.personal_menu_6: {
                Intent it = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                it.putExtra("title", getResources().getString(R.string.personal_edit_menu_6));
                it.putExtra("content", user.getTitle());
                it.putExtra("obj", user);
                it.putExtra("item", 6);
                startActivityForResult(it, 1010);
            }
            break;
            case R.id.personal_menu_8: {
                Intent it = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                it.putExtra("title", getResources().getString(R.string.personal_edit_menu_8));
                it.putExtra("content", user.getEmail());
                it.putExtra("obj", user);
                it.putExtra("item", 8);
                startActivityForResult(it, 1010);
            }
            break;
            case R.id.personal_menu_9: {
                Intent it = new Intent(PersonalInfoActivity.this,
                        PersonalEduWorkAddActivity.class);
                it.putExtra("name", getResources().getString(R.string.personal_edit_menu_9));
                it.putExtra("type", 9);
                startActivity(it);
            }
            break;
            case R.id.personal_menu_10: {
                Intent it = new Intent(PersonalInfoActivity.this,
                        PersonalEduWorkAddActivity.class);
                it.putExtra("name", getResources().getString(R.string.personal_edit_menu_10));
                it.putExtra("type", 10);
                startActivity(it);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The list always opens with 保密 checked, whatever the current gender. Picking index which sets
     * gender to genders_num[which], updates the label, closes the dialog and saves; e.g. which 1
     * gives gender "1" and the label 男.
     */
    private void showGenderDialog() {
        new AlertDialog.Builder(this, 3)
                .setTitle("性别选择")
                .setSingleChoiceItems(genders, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gender = genders_num[which];
                        tv_personal_gender.setText(genders[which]);
                        dialog.dismiss();
                        save();
                    }
                })
                .create().show();
    }

    /**
     * Shows the chosen bitmap at once, before any upload, and keeps its file path for the upload;
     * getToken then starts the upload chain.
     */
    @Override
    protected void imageToCommit(Bitmap bitmap, File path) {
        circleImage.setImageBitmap(bitmap);
        this.path = path.getAbsolutePath();
        getToken();
    }

    /**
     * Posts the session token to get an upload token, read from the reply's data field, and hands
     * it with the saved path to uploadImage. On failure it only shows a toast, and the preview set
     * in imageToCommit stays.
     */
    private void getToken() {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token", LoginSharePreferences.getToken());
        // 初始化HttpUtils
        HttpUtils httpUtils = new HttpUtils();
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.startup-app.example/up/get_token", rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Lg.i(arg1);
                        ToastUtils.makeText("头像上传失败,请重新选择");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Lg.i(arg0.result);
                        String token = GsonUtils.getJSONObject(arg0.result).optString("data");
                        uploadImage(path, token);
                    }
                });
    }

    /**
     * Local file path of the last picked image, set in imageToCommit and read by getToken's
     * success callback.
     */
    private String path = "";

    /**
     * On success the uploaded key is sent to handler, and error toasts go through runOnUiThread.
     * Both therefore reach the UI on the main thread, whichever thread the listener calls on.
     */
    private void uploadImage(String path, String pic_token) {
        QiniuUploadUitls.getInstance().uploadImage(path, pic_token,
                new QiniuUploadUitls.QiniuUploadUitlsListener() {
                    @Override
                    public void onSucess(String picurl) {
                        // 通过handler保存头像地址
                        Lg.i("1111111111111" + picurl);
                        // Message.obtain(handler) makes handler the target, so sendToTarget
                        // delivers the message to its handleMessage.
                        Message m = Message.obtain(handler);
                        m.obj = picurl;
                        m.sendToTarget();

                    }

                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        Lg.e("头像上传失败:" + msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeText("头像上传失败,请重新选择");
                            }
                        });
                    }
                });
    }

    /**
     * Built by a field initializer while the activity is created on the main thread, so
     * handleMessage runs there. It stores the uploaded key as logo and saves the whole profile.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String path = msg.obj.toString();
            Lg.i("path:" + path);
            logo = path;
            save();
        }
    };

    /**
     * 保存
     */
    public void save() {
        // Posts every working field, not only the changed one, so each must already hold the
        // server's value; before updateUI they are null. Request id 1 makes onSuccess fetch again
        // afterwards. Unlike getUserInfo it opens no progress dialog, though onSuccess still
        // dismisses one.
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
        UtilHttp.sendPost("https://api.startup-app.example/User/update", param, 1, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1010 with RESULT_OK, meaning the edit screen saved successfully, triggers a
        // refetch, with refresh set so the change is broadcast.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            refresh = true;
            getUserInfo();
        }
    }

    /**
     * Builds a new popup on every call and shows it at the bottom of the window. A background
     * drawable together with outside-touchable and focusable lets a touch outside it or the back
     * key close it.
     */
    private void initPopup() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.popup_layout_select_area, null);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(tv_personal_area, Gravity.BOTTOM, 0, 0);

        mViewProvince = (WheelView) contentView.findViewById(R.id.wheelprovince);
        mViewCity = (WheelView) contentView.findViewById(R.id.wheelcity);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);

        // The city wheel gets its adapter from updateCities, which also fills both current names,
        // so ok has values even if neither wheel is turned.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        updateCities();
    }


    /**
     * A province change rebuilds the city list and resets it to its first entry. A city change
     * looks the name up by index in the current province's array, e.g. cities [A, B] with index 1
     * gives B.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            int pCurrent = mViewCity.getCurrentItem();
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        }
    }

    /**
     * 根据当前的省, 更新市WheelView的信息
     */
    private void updateCities() {
        // A province with no city entry gets a single empty choice, so the city wheel and
        // mCurrentCityName still get a value.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mCurrentCityName = cities[0];
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
    }


    /**
     * Only the popup's buttons are wired here. ok copies the wheel selection into province and
     * area and saves; cancel only closes the popup, leaving both fields unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            case R.id.ok:
                popupWindow.dismiss();
                province = mCurrentProviceName;
                area = mCurrentCityName;
                save();
                Lg.i("省:" + mCurrentProviceName + "    市：" + mCurrentCityName);
                break;
        }
    }
}
