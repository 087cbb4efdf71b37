/*
 * Fetches the extended description of the item given by the intent's id and shows it as a locally
 * built HTML page in a web view. init sets up the web view and sends one request. onSuccess parses
 * the response's data object into HtmlData and passes it to update, which assembles the page,
 * loads it and hides the progress layout.
 */
package com.lanrania.app.subject;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_subject_project_detail_more)
public class SubjectProjectDetailMoreActivity extends OwnApplyActivity {
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @ViewInject(R.id.progress)
    private LinearLayout progressLayout;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    private String id;
    /**
     * Inline CSS placed ahead of the body in every generated page; the title, content and con
     * classes it defines are the ones update writes.
     */
    private String style = "<style>" + "window,html,body{overflow-x:hidden !important;-webkit-overflow-scrolling: touch !important;overflow: scroll !important;}*{font-family: \"Microsoft YaHei\", \"\u5fae\u8f6f\u96c5\u9ed1\", \"STHeiti\", \"WenQuanYi Micro Hei\"}" + "a{color:#333;text-decoration:none;}html,body{height:100%;padding:0;margin:0 5px ;background:#f1f1f1;}body >div{background:#fff;overflow:hidden;}img{max-width:100%;}" + ".div{color:#333;}.con{margin-top:20px;}" + ".title{margin:10px 10px 10px 15px;border-left:8px solid #26A4DE;padding-left:10px; font-size:18px;}" + ".content{margin:10px 10px 20px 28px;color:#777; line-height:1.7em;}" + "</style>";

    @Override
    public void onSuccess(String result, int what) {
        Lg.i(result);
        // An empty result does nothing, so the progress layout stays visible; a code other than 1
        // hides the progress layout without loading any content.
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                JSONObject jsonObject = GsonUtils.getJSONObject(result);
                JSONObject json = jsonObject.optJSONObject("data");
                HtmlData htmlData = GsonUtils.getInstance().fromJson(json.toString(), HtmlData.class);
                mWebView.loadUrl("http://www.company.example");
                update(htmlData);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds an HTML page from the non-empty sections and shows it in the web view.
     */
    private void update(HtmlData htmlData) {
        // Sections appear in a fixed order (highlights, market, product, target users,
        // profitable), and an empty or null field leaves out its whole block, heading included.
        StringBuffer body = new StringBuffer();
        body.append(style);
        body.append("<body><div class=\"div\">");
        if (StringUtils.isNotEmpty(htmlData.highlights)) {
            // Only the highlights block uses a plain wrapper; the later ones use con, which adds a
            // top margin. So if highlights is empty, the first section shown still starts with
            // that margin.
            body.append("<div>");
            body.append("<div class=\"title\">").append("项目亮点").append("</div>");
            // Field values are appended as they are, so any markup they contain is rendered by the
            // web view.
            body.append("<div class=\"content\">").append(htmlData.highlights).append("</div>");
            body.append("</div>");
        }
        if (StringUtils.isNotEmpty(htmlData.market)) {
            body.append("<div class=\"con\">");
            body.append("<div class=\"title\">").append("市场背景分析").append("</div>");
            body.append("<div class=\"content\">").append(htmlData.market).append("</div>");
            body.append("</div>");
        }
        if (StringUtils.isNotEmpty(htmlData.product)) {
            body.append("<div class=\"con\">");
            body.append("<div class=\"title\">").append("产品特点").append("</div>");
            body.append("<div class=\"content\">").append(htmlData.product).append("</div>");
            body.append("</div>");
        }
        if (StringUtils.isNotEmpty(htmlData.target_users)) {
            body.append("<div class=\"con\">");
            body.append("<div class=\"title\">").append("目标用户群").append("</div>");
            body.append("<div class=\"content\">").append(htmlData.target_users).append("</div>");
            body.append("</div>");
        }
        if (StringUtils.isNotEmpty(htmlData.profitable)) {
            body.append("<div class=\"con\">");
            body.append("<div class=\"title\">").append("盈利模式").append("</div>");
            body.append("<div class=\"content\">").append(htmlData.profitable).append("</div>");
            body.append("</div>");
        }
        body.append("</div></body>");
        String html = body.toString();
        Lg.i(html);

        // With a null base URL and an explicit MIME type and encoding, the string is rendered
        // directly as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        tv_title.setText("了解更多");
        id = getIntent().getStringExtra("id");
        // JavaScript is enabled for the generated page, and returning true from
        // shouldOverrideUrlLoading keeps the web view from navigating when a link is tapped.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("id", id);
        // Request code 0; onSuccess does not check the code, since this screen sends only this one
        // request.
        UtilHttp.sendPost("https://api.company.example/item/more", params, 0, this);
    }

    @OnClick(R.id.back_top_activity)
    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.back_top_activity:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * Filled from the response's data object through GsonUtils; each field is the body of one
     * section, and update skips any field that is empty or absent.
     */
    class HtmlData {
        public String highlights;
        public String market;
        public String product;
        public String target_users;
        public String profitable;
    }
}
