/*
 * Builds a form for creating a project: a round logo, name, area, category, stage, team size,
 * intro, three collapsible sections (content, web links, financing) and a grid of extra photos. On
 * start it fetches category data into dataEntity, which the category, stage, size and round
 * pickers read. Photos come from the camera (captured, cropped, written to sdcardTempFile) or a
 * multi-pick screen, and selectType decides whether a result feeds the logo (1) or the grid (2).
 * Submitting uploads every grid photo first, counts successes in handler, then saveData validates
 * and posts the form. A successful reply returns RESULT_OK and closes the screen.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.circle.CircleImageView;
import com.ws.library.widget.listview.ScrollGridView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;
import com.lanrania.app.listener.OnWheelSelectCityListener;
import com.lanrania.app.listener.OnWheelSelectItemListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePhoto;
import com.lanrania.app.photo.ImagePhotoAdapter;
import com.lanrania.app.photo.PhotoPickActivity;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.MenuDialog;
import com.lanrania.app.ui.MutilWheelPopupWindow;
import com.lanrania.app.ui.SingleWheelPopupWindow;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QINiuTokenUtils;
import com.lanrania.app.utils.QiniuUploadImagesUitls;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_project_add)
public class ProjectAddActivity extends OwnApplyActivity implements MenuDialog.OnSelectPhotoMenuItemListener {

    /**
     * Flag handed to UtilHttp.sendPost and returned to onSuccess, so the reply is parsed as
     * category data.
     */
    public static final int GET_AREA = 1001;

    /**
     * Flag for the form submission reply; onSuccess closes the screen when it arrives with code 1.
     */
    public static final int COMMIT_DATA = 1002;

    /**
     * Anchor view for every wheel popup opened from this screen.
     */
    @ViewInject(R.id.top_bar_add_project)
    private RelativeLayout topbar;

    /**
     * Passed to InputMethodUtils.setupUI in init.
     */
    @ViewInject(R.id.root)
    private LinearLayout rootLayout;

    /**
     * Grid of extra photos; the adapter's cell at index photos.size(), one past the last photo,
     * acts as the add button.
     */
    @ViewInject(R.id.gridView)
    private ScrollGridView mGridView;

    /**
     * Logo
     */
    @ViewInject(R.id.iv_logo)
    private CircleImageView circleImage;

    /**
     * 项目名称
     */
    @ViewInject(R.id.edt_project_name)
    private EditText edt_name;

    /**
     * 项目地区
     */
    @ViewInject(R.id.tv_project_add_area)
    private TextView tv_project_add_area;

    /**
     * 所属领域
     */
    @ViewInject(R.id.tv_project_add_field)
    private TextView tv_project_add_field;

    /**
     * 项目阶段
     */
    @ViewInject(R.id.tv_project_add_stage)
    private TextView tv_project_add_stage;

    /**
     * 团队规模
     */
    @ViewInject(R.id.tv_project_add_team_scale)
    private TextView tv_project_add_scale;

    /**
     * 简介
     */
    @ViewInject(R.id.edt_project_intro)
    private EditText edt_intro;

    /**
     * Header that shows or hides edt_content; its right-hand arrow is swapped by isOpenEdtContent.
     */
    @ViewInject(R.id.tv_project_add_content)
    private TextView tv_project_add_content;

    /**
     * 项目内容
     */
    @ViewInject(R.id.edt_project_content)
    private EditText edt_content;

    /**
     * Header that shows or hides webLayout and swaps its arrow through isOpenWebLayout.
     */
    @ViewInject(R.id.tv_project_add_web)
    private TextView tv_project_add_web;

    /**
     * Holds the official, iOS and Android URL fields; their text is sent whether this layout is
     * shown or hidden.
     */
    @ViewInject(R.id.linearLayout_web)
    private LinearLayout webLayout;

    /**
     * 官网
     */
    @ViewInject(R.id.edt_project_officeweb)
    private EditText edt_officeweb;

    /**
     * IOS地址
     */
    @ViewInject(R.id.edt_project_iosweb)
    private EditText edt_iosweb;

    /**
     * Android地址
     */
    @ViewInject(R.id.edt_project_androidweb)
    private EditText edt_androidweb;

    /**
     * Header that shows or hides financeLayout through isOpenFinanceLayout.
     */
    @ViewInject(R.id.tv_project_add_finance)
    private TextView tv_project_add_finance;

    /**
     * Holds the round, amount, shares and process fields; like the web fields, they are sent even
     * when collapsed.
     */
    @ViewInject(R.id.linearLayout_finance)
    private LinearLayout financeLayout;

    /**
     * 融资轮次
     */
    @ViewInject(R.id.tv_fround)
    private TextView tv_project_add_fround;

    /**
     * 投资期望
     */
    @ViewInject(R.id.edt_project_scale)
    private EditText edt_scale;

    /**
     * 出让股权
     */
    @ViewInject(R.id.edt_project_shares)
    private EditText edt_share;

    /**
     * 流程说明
     */
    @ViewInject(R.id.edt_project_finanl_desc)
    private EditText edt_finanl_desc;

    /**
     * Top-bar submit button; init makes it visible and a tap on it or on fl_right runs save.
     */
    @ViewInject(R.id.tv_right_top_activity)
    private TextView rightTv;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    /**
     * Each flag starts false, so the first tap on a header opens its section; every tap flips one
     * flag and then its isOpen method syncs visibility and arrow.
     */
    private boolean isOpen_content, isOpen_web, isOpen_finance;

    /**
     * Null until the GET_AREA reply is parsed; holds the industry data and the stage, scale and
     * round string arrays the pickers show.
     */
    private CateDataEntity dataEntity;

    /**
     * Grid photos in display order; it is handed to the adapter in init, and each change here is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ImagePhoto> photos;

    private ImagePhotoAdapter adapter;

    /**
     * 0 until a photo menu is opened; 1 routes album and camera results to the logo, 2 to the
     * grid.
     */
    private int selectType = 0;

    /**
     * 项目LOGO
     */
    private String key_project_logo = null;

    /**
     * 项目名称
     */
    private String key_project_name = null;

    /**
     * 项目地区
     */
    private String key_project_area = null;

    /**
     * 项目省份
     */
    private String key_project_province = null;

    /**
     * 所属领域
     */
    private String key_project_industry = null;

    /**
     * 项目阶段
     */
    private int key_project_stage = -1;

    /**
     * 团队规模
     */
    private int key_project_teamscale = -1;

    /**
     * 项目简介
     */
    private String key_project_intro = null;

    /**
     * 项目内容
     */
    private String key_project_content = null;

    /**
     * 投资期望
     */
    private String key_project_scale = null;

    /**
     * 出让股权
     */
    private String key_project_shares = null;

    /**
     * 融资轮次
     */
    private String key_project_round = null;

    /**
     * 项目流程说明
     */
    private String key_project_finanl_desc = null;

    /**
     * 官网地址
     */
    private String key_project_officeweb = null;

    /**
     * iOS下载地址
     */
    private String key_project_iosweb = null;

    /**
     * Android下载地址
     */
    private String key_project_androidweb = null;

    /**
     * 其他图集
     */
    private String key_project_pics = null;

    /**
     * Sets the title and submit button, wires the photo grid, then requests category data so the
     * pickers have something to show.
     */
    @Override
    public void init() {
        AppManager.addActivity(this);
        InputMethodUtils.setupUI(rootLayout, this);
        tv_title.setText("创建项目");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setBackgroundResource(R.drawable.bg_project_commit);
        rightTv.setText("提交");
        // The list must exist before the adapter is built around it.
        photos = new ArrayList<ImagePhoto>();
        adapter = new ImagePhotoAdapter(this, photos);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tap is on the add cell past the last photo.
                if (position == photos.size()) {

                    // Marks the coming album or camera result as a grid photo.
                    selectType = 2;

                    showPhotoSelectMenu();
                } else {
                    // Tapping an existing photo removes it at once, without asking; the item is
                    // removed by object, looked up through the adapter.
                    photos.remove((ImagePhoto) adapter.getItem(position));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Started here so dataEntity is usually filled before the user reaches a picker;
        // onViewClick requests it again if it is still null.
        getArea();

    }

    /**
     * 请求项目分类数据
     */
    private void getArea() {

        // Only the login token is sent; the reply carries all category lists.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());

        UtilHttp.sendPost("https://api.startupboard.example/project/get_area", params, GET_AREA, this);
    }

    /**
     * Any progress dialog is dismissed first; an empty reply is ignored with no message, code 1
     * means success and any other code shows the server's msg as a toast.
     */
    @Override
    public void onSuccess(String result, int flag) {

        Lg.e(result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                switch (flag) {
                    case GET_AREA:
                        // The reply's data object is mapped onto CateDataEntity with Gson.
                        JSONObject object = GsonUtils.getJSONObject(result).optJSONObject("data");
                        dataEntity = GsonUtils.getInstance().fromJson(object.toString(), CateDataEntity.class);
                        break;
                    case COMMIT_DATA:
                        // The caller receives RESULT_OK with an empty intent, then the screen
                        // closes through onBackPressed.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(result));
            }
        }
    }

    /**
     * Dispatches every annotated tap: back, logo, area, the four data-driven pickers, the three
     * section headers and both submit views.
     */
    @OnClick({R.id.back_top_activity, R.id.project_add_item_logo, R.id.project_add_item_area,
            R.id.project_add_item_field, R.id.project_add_item_stage, R.id.project_add_item_scale,
            R.id.tv_project_add_content, R.id.tv_project_add_web, R.id.tv_project_add_finance,
            R.id.project_add_item_round, R.id.fl_right, R.id.tv_right_top_activity})
    public void onViewClick(View view) {
        // The category, stage, size and round pickers need dataEntity; while it is null the tap
        // only refetches it, so the user has to tap again after the reply arrives.
        if (dataEntity == null
                && (view.getId() == R.id.project_add_item_field
                        || view.getId() == R.id.project_add_item_stage
                        || view.getId() == R.id.project_add_item_scale
                        || view.getId() == R.id.project_add_item_round)) {
            getArea();
            return;
        }

        switch (view.getId()) {

            case R.id.back_top_activity:
                this.onBackPressed();
                break;

            case R.id.project_add_item_logo:

                // Marks the coming album or camera result as the logo.
                selectType = 1;
                showPhotoSelectMenu();
                break;

            case R.id.project_add_item_area:

                showAreaSelectDialog();
                break;

            case R.id.project_add_item_field:
                Intent intent = new Intent(ProjectAddActivity.this, ProjectIndustryActivity.class);
                // The category screen gets the industry data and answers under
                // RESULT_REQUEST_PROJECT_INDUSTRY, handled in onActivityResult.
                intent.putExtra("data", dataEntity.getIndustry());
                startActivityForResult(intent, RESULT_REQUEST_PROJECT_INDUSTRY);
                break;

            case R.id.project_add_item_stage:

                // Shows the stage strings; statusItemListener turns the chosen text back into its
                // index.
                SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, dataEntity.getProject_status(),
                        statusItemListener);
                break;

            case R.id.project_add_item_scale:
                SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, dataEntity.getScale(), scaleItemListener);
                break;

            case R.id.tv_project_add_content:
                // Flips the flag; the conditional has the same effect as plain negation.
                isOpen_content = !isOpen_content ? true : false;
                isOpenEdtContent();
                break;

            case R.id.tv_project_add_web:
                isOpen_web = !isOpen_web ? true : false;
                isOpenWebLayout();
                break;

            case R.id.tv_project_add_finance:
                isOpen_finance = !isOpen_finance ? true : false;
                isOpenFinanceLayout();
                break;

            case R.id.project_add_item_round:
                SingleWheelPopupWindow.createWheelPopupWindow(this, topbar, dataEntity.getInvest_round(),
                        roundItemListener);
                break;

            // Both the frame and the text of the top-right button submit.
            case R.id.fl_right:
            case R.id.tv_right_top_activity:
                save();
                break;

            default:
                break;
        }
    }

    /**
     * Number of upload success messages since save last reset it; it is only changed in
     * handleMessage.
     */
    int count = 0;

    /**
     * Upload callbacks post here instead of touching state themselves, so that count is changed
     * and saveData runs on the thread that built this activity. The form is sent only when the
     * number of success messages equals the photo count, for example the third message when three
     * photos are queued. Failed uploads never post, so they never add to the count; each ends the
     * dialog and is reported instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // One message arrives per successful upload.
            count = count + 1;
            // Compared with the photo count at the moment each message arrives.
            if (count == photos.size()) {

                // Uploaded URLs are read from the uploader singleton, in the order it recorded
                // them.
                ArrayList<String> data = QiniuUploadImagesUitls.getInstance().getImages();
                // Each URL is followed by a semicolon, so two uploads give "u1;u2;" with a
                // trailing separator.
                StringBuffer sb = new StringBuffer();
                for (String path : data) {
                    sb.append(path).append(";");
                }

                key_project_pics = sb.toString();

                Lg.i("图集：" + key_project_pics);
                Lg.i("LOGO：" + key_project_logo);
                // saveData shows its own dialog once the form is complete.
                CustomProgressDialog.dismiss();
                // Sends the form now that key_project_pics holds every URL.
                saveData();
            }
        }
    };

    /**
     * 保存
     */
    private void save() {
        // With no grid photos the form goes straight to validation and key_project_pics stays
        // null.
        if (photos.size() == 0) {
            saveData();
        } else {

            // The dialog stays up across all uploads; handleMessage or the first error dismisses
            // it.
            CustomProgressDialog.createProgressDialog(this);

            // Reset so messages from an earlier attempt are not counted toward this one.
            count = 0;

            // Uploads start only once the uploader has a token; every photo uses that one token.
            QiniuUploadImagesUitls.getInstance().prapareToken(new OnRequestQiniuTokenListener() {

                @Override
                public void onRequestQiniuToken(String token) {
                    // One upload per photo; they may finish in any order, since only the number of
                    // successes is checked.
                    for (int i = 0; i < photos.size(); i++) {

                        QiniuUploadImagesUitls.getInstance().uploadImage(photos.get(i).getImagepath(), token,
                                new QiniuUploadUitls.QiniuUploadUitlsListener() {

                                    @Override
                                    public void onSucess(String fileUrl) {

                                        // Message.obtain(handler) targets handler, so the count is
                                        // raised on the handler's thread, not the upload
                                        // callback's.
                                        Message msg = Message.obtain(handler);
                                        msg.sendToTarget();
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        // Any failure dismisses the dialog and asks the user to
                                        // resubmit; count is not raised, so this attempt never
                                        // sends the form.
                                        CustomProgressDialog.dismiss();
                                        ToastUtils.makeText("图片上传失败,请重新提交");
                                    }

                                });
                    }
                }
            }, new ArrayList<String>());
        }
    }

    /**
     * Reads every text field, trimmed, then checks the required ones in order: logo, name, area,
     * category, stage, team size, intro. The first one missing shows a toast and nothing is sent.
     * Content, web and financing fields are optional and are sent as they are, empty or not.
     */
    private void saveData() {

        key_project_name = edt_name.getText().toString().trim();

        key_project_intro = edt_intro.getText().toString().trim();

        key_project_content = edt_content.getText().toString().trim();

        key_project_scale = edt_scale.getText().toString().trim();

        key_project_shares = edt_share.getText().toString().trim();

        key_project_finanl_desc = edt_finanl_desc.getText().toString().trim();

        key_project_officeweb = edt_officeweb.getText().toString().trim();

        key_project_iosweb = edt_iosweb.getText().toString().trim();

        key_project_androidweb = edt_androidweb.getText().toString().trim();

        // The logo is checked first because only uploadLogo sets it, after an asynchronous token
        // request.
        if (StringUtils.isEmpty(key_project_logo)) {

            ToastUtils.makeText("请选择项目LOGO");

        } else if (StringUtils.isEmpty(key_project_name)) {

            ToastUtils.makeText("请填写项目名称");

        } else if (StringUtils.isEmpty(key_project_area) && StringUtils.isEmpty(key_project_province)) {

            ToastUtils.makeText("请选择项目地址");

        } else if (StringUtils.isEmpty(key_project_industry)) {

            ToastUtils.makeText("请选择项目项目领域");

        } else if (key_project_stage == -1) {

            ToastUtils.makeText("请选择项目阶段");

        } else if (key_project_teamscale == -1) {

            ToastUtils.makeText("请选择项目团队规模");

        } else if (StringUtils.isEmpty(key_project_intro)) {

            ToastUtils.makeText("请填写项目简介");
        } else {
            // Dismissed again in onSuccess when the reply arrives.
            CustomProgressDialog.createProgressDialog(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("project_name", key_project_name);
            params.addBodyParameter("logo", key_project_logo);
            params.addBodyParameter("area", key_project_area);
            params.addBodyParameter("province", key_project_province);
            // Stage and team size are sent as index strings, e.g. the third stage becomes "2".
            params.addBodyParameter("p_status", key_project_stage + "");
            params.addBodyParameter("scale", key_project_teamscale + "");
            params.addBodyParameter("intro", key_project_intro);
            params.addBodyParameter("p_content", key_project_content);
            params.addBodyParameter("amount_financed", key_project_scale);
            params.addBodyParameter("shares", key_project_shares);
            // Sent as the chosen text, not an index; null if no round was picked.
            params.addBodyParameter("invest_round", key_project_round);
            params.addBodyParameter("finance_content", key_project_finanl_desc);
            params.addBodyParameter("industry", key_project_industry);
            // Null when there were no grid photos, otherwise the semicolon-joined URL list.
            params.addBodyParameter("pics", key_project_pics);
            // These two fields are always sent empty.
            params.addBodyParameter("talent_info", "");
            params.addBodyParameter("mark_info", "");
            params.addBodyParameter("url", key_project_officeweb);
            params.addBodyParameter("app_url", key_project_iosweb);
            params.addBodyParameter("android_url", key_project_androidweb);
            params.addBodyParameter("token", LoginSharePreferences.getToken());

            // The reply returns to onSuccess with COMMIT_DATA.
            UtilHttp.sendPost("https://api.startupboard.example/project/add_project", params, COMMIT_DATA, this);
        }
    }

    /**
     * Shows the chosen stage text and stores its index in project_status. With
     * ["idea","demo","live"], choosing "demo" sets 1. If the text matches no entry the previous
     * index stays; if it appears twice, the last match wins.
     */
    OnWheelSelectItemListener statusItemListener = new OnWheelSelectItemListener() {

        @Override
        public void onWheelSelectItem(String result) {
            tv_project_add_stage.setText(result);
            for (int i = 0; i < dataEntity.getProject_status().length; i++) {
                if (dataEntity.getProject_status()[i].equals(result)) {
                    key_project_stage = i;
                }
            }
        }
    };

    /**
     * Same lookup as the stage listener, over the team-size array, storing into
     * key_project_teamscale.
     */
    OnWheelSelectItemListener scaleItemListener = new OnWheelSelectItemListener() {

        @Override
        public void onWheelSelectItem(String result) {
            tv_project_add_scale.setText(result);
            for (int i = 0; i < dataEntity.getScale().length; i++) {
                if (dataEntity.getScale()[i].equals(result)) {
                    key_project_teamscale = i;
                }
            }
        }
    };

    /**
     * The round is kept as text, so no index lookup is needed.
     */
    OnWheelSelectItemListener roundItemListener = new OnWheelSelectItemListener() {

        @Override
        public void onWheelSelectItem(String result) {
            tv_project_add_fround.setText(result);
            key_project_round = result;
        }
    };

    /**
     * Opens the province and city wheels; the label shows "province city" while the two parts are
     * stored separately for the form.
     */
    private void showAreaSelectDialog() {
        MutilWheelPopupWindow.createWheelDialog(this, topbar, new OnWheelSelectCityListener() {

            @Override
            public void onWheelSelectCity(String province, String city) {
                tv_project_add_area.setText(province + " " + city);
                key_project_area = city;
                key_project_province = province;
            }
        });
    }

    /**
     * The dialog calls back onSelectMenuAlbum, onSelectMenuTake or onSelectMenuCancel on this
     * activity.
     */
    private void showPhotoSelectMenu() {
        Dialog dialog = MenuDialog.createMenuDialog(this, this);
        dialog.show();
    }

    /**
     * Binds the delete icon inside a grid cell to remove the item at the position captured when
     * the cell was bound.
     */
    protected void deletePic(View view, final int position) {
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photos.remove((ImagePhoto) adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The context must be an Activity, since it is cast to reach the window manager; returns the
     * display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Shows the web fields with an up arrow or hides them with a down arrow, following isOpen_web.
     */
    private void isOpenWebLayout() {
        Drawable d;
        if (isOpen_web) {
            webLayout.setVisibility(View.VISIBLE);
            d = getResources().getDrawable(R.drawable.icon_project_up);
        } else {
            webLayout.setVisibility(View.GONE);
            d = getResources().getDrawable(R.drawable.icon_project_down);
        }
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tv_project_add_web.setCompoundDrawables(null, null, d, null);
    }

    /**
     * Same toggle as the web section, for the financing fields and isOpen_finance.
     */
    private void isOpenFinanceLayout() {
        Drawable d;
        if (isOpen_finance) {
            financeLayout.setVisibility(View.VISIBLE);
            d = getResources().getDrawable(R.drawable.icon_project_up);
        } else {
            financeLayout.setVisibility(View.GONE);
            d = getResources().getDrawable(R.drawable.icon_project_down);
        }

        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tv_project_add_finance.setCompoundDrawables(null, null, d, null);
    }

    /**
     * Same toggle, for the content field and isOpen_content.
     */
    private void isOpenEdtContent() {
        Drawable d;
        if (isOpen_content) {
            edt_content.setVisibility(View.VISIBLE);
            d = getResources().getDrawable(R.drawable.icon_project_up);
        } else {
            d = getResources().getDrawable(R.drawable.icon_project_down);
            edt_content.setVisibility(View.GONE);
        }
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tv_project_add_content.setCompoundDrawables(null, null, d, null);
    }

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them.
     */
    public static final int RESULT_REQUEST_FOLLOW = 1002;
    public static final int RESULT_REQUEST_IMAGE = 100;
    public static final int RESULT_REQUEST_PHOTO = 1005;
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int RESULT_REQUEST_SELECT_PHOTO = 1006;
    public static final int RESULT_REQUEST_SELECT_SINGLE = 1007;
    public static final int RESULT_REQUEST_PROJECT_INDUSTRY = 1008;
    /**
     * Bundle key for the temp file path, so a camera or crop result that arrives after the
     * activity is recreated still reads the same file.
     */
    private static final String STATE_CAMERA_FILE = "camera_file";
    /**
     * The file of the latest capture or logo pick (cropping writes to it too); each capture or
     * logo pick starts a new one, so gallery photos taken with the camera keep their own paths.
     */
    public File sdcardTempFile = new File(ZibenApp.getInstance().getExternalCacheDir() + "temp"
            + System.currentTimeMillis() + ".png");

    /**
     * For the logo, the system picker crops straight into the temp file; for the grid, the
     * multi-pick screen opens. With selectType 0 nothing opens.
     */
    @Override
    public void onSelectMenuAlbum(View view, Dialog dialog) {
        dialog.dismiss();
        if (selectType == 1) {
            gotoAblmSingle();
        } else if (selectType == 2) {
            gotoAblum();
        }
    }

    /**
     * Camera capture serves both targets; sentPicToNext later routes the cropped result by
     * selectType.
     */
    @Override
    public void onSelectMenuTake(View view, Dialog dialog) {
        dialog.dismiss();
        gotoTakePicture();
    }

    @Override
    public void onSelectMenuCancel(View view, Dialog dialog) {

        dialog.dismiss();
    }

    /**
     * Keeps the current temp file path across recreation, for example while the camera app is in
     * front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdcardTempFile != null) {
            outState.putString(STATE_CAMERA_FILE, sdcardTempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When no path was saved, the field keeps the new file it got at construction.
        String path = savedInstanceState.getString(STATE_CAMERA_FILE);
        if (path != null) {
            sdcardTempFile = new File(path);
        }
    }

    /**
     * Each branch needs RESULT_OK, so cancelled or failed results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {

            // The camera wrote to the temp file; it is now passed to the cropper.
            startPhotoZoom(Uri.fromFile(sdcardTempFile));

        } else if (requestCode == RESULT_REQUEST_PHOTO && resultCode == RESULT_OK) {

            // The crop returns its bitmap in the extras, written to disk in sentPicToNext.
            sentPicToNext(data);
        } else if (requestCode == RESULT_REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            // The multi-pick screen returns its choices under "data"; each path becomes a grid
            // photo, with no count check here.
            @SuppressWarnings("unchecked")
            ArrayList<PhotoPickActivity.ImageInfo> infos = (ArrayList<PhotoPickActivity.ImageInfo>) data
                    .getSerializableExtra("data");
            if (infos != null && infos.size() > 0) {
                for (PhotoPickActivity.ImageInfo imageInfo : infos) {
                    ImagePhoto imagePhoto = new ImagePhoto();
                    imagePhoto.setImagepath(imageInfo.path);
                    photos.add(imagePhoto);
                }
            }
            // Refreshes even when nothing was chosen.
            adapter.notifyDataSetChanged();

        } else if (requestCode == RESULT_REQUEST_SELECT_SINGLE && resultCode == RESULT_OK) {
            // 保存裁剪后的图片
            Bitmap bitmap = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
            // The picker wrote the cropped image to the temp file, which is decoded for the
            // preview and then uploaded as the logo.
            circleImage.setImageBitmap(bitmap);

            uploadLogo(sdcardTempFile.getAbsolutePath());

        } else if (requestCode == RESULT_REQUEST_PROJECT_INDUSTRY && resultCode == RESULT_OK) {
            // Chosen names are joined with spaces and a trailing space, so ["A","B"] gives "A B ",
            // used both as the label and as the sent value.
            String[] da = data.getStringArrayExtra("name");
            StringBuffer sb = new StringBuffer();
            for (String string : da) {
                sb.append(string).append(" ");
            }
            key_project_industry = sb.toString();
            tv_project_add_field.setText(sb.toString());
        }
    }

    /**
     * 上传项目logo
     * 
     * @param absolutePath
     */
    private void uploadLogo(final String absolutePath) {

        // After a token is obtained, the uploader's list is cleared and the image uploaded.
        // key_project_logo is set only if the list already holds a URL when startUploadImage
        // returns; otherwise it keeps its earlier value.
        QINiuTokenUtils.prepareToken(new OnRequestQiniuTokenListener() {

            @Override
            public void onRequestQiniuToken(String token) {
                // Cleared so that data.get(0) can only be this logo's URL, not one left from an
                // earlier upload.
                QiniuUploadUitls.getInstance().clearArray();

                QINiuTokenUtils.startUploadImage(absolutePath, token);

                ArrayList<String> data = QiniuUploadUitls.getInstance().getImages();
                if (data.size() != 0) {
                    key_project_logo = data.get(0);
                }
            }
        });

    }

    /**
     * 进入相册界面
     * 
     */
    public void gotoAblum() {
        Intent intent = new Intent(ProjectAddActivity.this, PhotoPickActivity.class);
        // Asks the picker for at most six photos in total, e.g. with four already in the grid it
        // passes 2.
        intent.putExtra("EXTRA_MAX", 6 - photos.size());
        startActivityForResult(intent, RESULT_REQUEST_SELECT_PHOTO);
    }

    /**
     * 进入拍照界面
     * 
     */
    public void gotoTakePicture() {
        // A new file per capture, so earlier camera photos in the grid keep their own paths.
        sdcardTempFile = new File(ZibenApp.getInstance().getExternalCacheDir() + "temp" + System.currentTimeMillis() + ".png");
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
        startActivityForResult(cameraintent, RESULT_REQUEST_PICK_PHOTO);
    }

    /**
     * System gallery pick with crop extras: 1:1 aspect, 300 by 300 output, written to a fresh temp
     * file; handled under RESULT_REQUEST_SELECT_SINGLE.
     */
    public void gotoAblmSingle() {
        sdcardTempFile = new File(ZibenApp.getInstance().getExternalCacheDir() + "temp" + System.currentTimeMillis() + ".png");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, RESULT_REQUEST_SELECT_SINGLE);

    }

    // 裁剪图片的方法
    private void startPhotoZoom(Uri uri) {

        // Crop request at 1:1 aspect and 300 by 300; "return-data" makes the cropper return the
        // bitmap in the result extras rather than a file, handled under RESULT_REQUEST_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, RESULT_REQUEST_PHOTO);

    }

    /**
     * Writes the cropped bitmap into the temp file as JPEG at quality 100, then hands the file to
     * the logo or to the gallery according to selectType. If the crop returns no extras, nothing
     * is written; if the write fails, nothing is handed on.
     */
    private void sentPicToNext(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        Bitmap photo = null;
        if (bundle != null) {
            // The cropped bitmap arrives under the key "data".
            photo = bundle.getParcelable("data");
            ByteArrayOutputStream baos = null;
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            try {
                baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] photodata = baos.toByteArray();
                System.out.println(photodata.toString());
                fos = new FileOutputStream(sdcardTempFile);
                bos = new BufferedOutputStream(fos);
                bos.write(photodata);
            } catch (Exception e) {
                e.printStackTrace();
                // On a write failure the method returns, so nothing is handed on; the finally
                // block still closes the streams.
                return;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closing the buffered stream flushes the JPEG bytes into fos; fos is then closed
                // again, which has no further effect on a stream already closed.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The logo path shows the bitmap and uploads the file; the grid path adds the file as a
        // new photo.
        if (selectType == 1) {
            circleImage.setImageBitmap(photo);
            uploadLogo(sdcardTempFile.getAbsolutePath());
        } else if (selectType == 2) {

            addImagePhoto();
        }
    }

    /**
     * Adds the temp file only while the grid holds fewer than six photos; at six the capture is
     * dropped, though the grid still refreshes.
     */
    private void addImagePhoto() {
        ImagePhoto imagePhoto = new ImagePhoto();
        imagePhoto.setImagepath(sdcardTempFile.getAbsolutePath());
        if (photos.size() < 6) {
            photos.add(imagePhoto);
        }
        adapter.notifyDataSetChanged();
    }
}
