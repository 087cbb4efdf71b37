/*
 * Shows one article passed in as an ArticleEntity. It fills title, date, source, like and view
 * counts from that entity, then fetches the article body and renders it in a WebView. Liking posts
 * a request and, on success, records the article as liked, raises the local count, redraws the
 * header and sets RESULT_OK so the list screen reloads. Both requests come back through onSuccess,
 * with flag 0 for the body and 1 for the like.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ArticleDetailEntity;
import com.lanrania.app.entity.ArticleEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.ToastUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_information_detail)
public class InformationDetailActivity extends OwnApplyActivity {
    @ViewInject(R.id.tv_top_title)
    TextView tv_title;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_source)
    TextView tv_source;
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.tv_praise)
    TextView tv_praise;
    @ViewInject(R.id.tv_scan)
    TextView tv_scan;
    @ViewInject(R.id.tv_praise_people)
    TextView tv_praise_people;

    private ArticleEntity entity;
    private ArticleDetailEntity detailEntity;

    /**
     * Set after a successful like; the back button then sets RESULT_OK again before closing.
     */
    private boolean isrefresh = false;
    /**
     * Put before the HTML so images are scaled down to the WebView's width.
     */
    private String web_style = "<style>img{max-width:100%}</style>";


    @Override
    public void init() {
        tv_title.setText("资讯详情");
        entity = (ArticleEntity) getIntent().getSerializableExtra("obj");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL is handled, and nothing else is done,
                // so links tapped in the article do not navigate.
                return true;
            }
        });
        initData();
    }

    private void initData() {
        if (entity != null) {
            Map<String,String> map = ZibenApp.getInstance().getPraiseArticle();
            // The icon is shown pressed when the app-wide liked map holds this article id as a
            // value, the same check praise uses.
            Drawable d = map.containsValue(entity.getArt_id()) ?
                    getResources().getDrawable(R.drawable.icon_project_praise_pressed) :
                    getResources().getDrawable(R.drawable.icon_project_praise_normal);
            // setCompoundDrawables uses the bounds as given, so they are set to the drawable's own
            // size first.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            tv_praise.setCompoundDrawables(d, null, null, null);
            tv_name.setText(entity.getTitle());
            tv_date.setText(entity.getCreate_time());
            tv_source.setText("来源:" + entity.getOrigin());
            tv_praise.setText(entity.getPraise_count());
            tv_praise_people.setText(new StringBuilder(String.valueOf(entity.getPraise_count())).append("人赞过").toString());
            tv_scan.setText(entity.getHits());
        }
        // Runs on every initData call, so after a like the body is fetched and loaded again as
        // well.
        applyData();
    }

    private void applyData() {
        // The dialog is closed at the start of onSuccess for either flag.
        CustomProgressDialog.createProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("id", entity.getArt_id());
        UtilHttp.sendPost("https://m.app-server.example/article/appinfo", params, 0, this);
    }

    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(json)) {
            if (GsonUtils.getCode(json) == 1) {
                switch (flag) {
                    case 0:
                        JSONObject object = GsonUtils.getJSONObject(json);
                        object = object.optJSONObject("data");
                        detailEntity = GsonUtils.getInstance().fromJson(object.toString(), ArticleDetailEntity.class);
                        updateUI();
                        break;
                    case 1:
                        isrefresh = true;
                        // Setting the result here means the list screen sees RESULT_OK even if the
                        // user leaves with the system back key.
                        setResult(RESULT_OK);
                        ZibenApp.getInstance().savePraiseArticle(entity.getArt_id());
                        // An empty count counts as 0; "0" becomes "1".
                        int count = StringUtils.isEmpty(entity.getPraise_count()) ? 0 : Integer.parseInt(entity.getPraise_count());
                        count++;
                        entity.setPraise_count(String.valueOf(count));
                        // Redraws the header with the new count and the liked icon, and through
                        // applyData requests the body again.
                        initData();
                        break;
                }
            } else {
                ToastUtils.makeText(GsonUtils.getMsg(json));
            }
        }
    }


    private void updateUI() {
        StringBuffer sb = new StringBuffer();
        // The entity's picture goes in as a leading image before the server content, all inside
        // one body element.
        sb.append(web_style).append("<body>").append("<img src=\"").append(entity.getPicture()).append("\"/>").append(detailEntity.getContent()).append("</body>");
        Lg.i(sb.toString());
        mWebView.loadDataWithBaseURL(null, sb.toString(),
                "text/html", "utf-8", null);

    }

    @OnClick({R.id.back_top_activity, R.id.tv_praise_people, R.id.tv_share})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                if (isrefresh) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_praise_people:
                praise();
                break;
            case R.id.tv_share:
                // The title fills both text arguments, followed by the type "article", the article
                // id and its picture.
                OneKeyShareUtil.showShare(this, entity.getTitle(), entity.getTitle(), "article", entity.getArt_id(), entity.getPicture());
                break;
        }
    }


    private void praise() {
        Map<String, String> map = ZibenApp.getInstance().getPraiseArticle();
        // A like already recorded locally is refused with a toast and no request.
        if (map.containsValue(entity.getArt_id())) {
            Toast.makeText(this, "已赞过", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("aid", entity.getArt_id());
            UtilHttp.sendPost("https://m.app-server.example/article/praisearticle", params, 1, this);
        }
    }
}
