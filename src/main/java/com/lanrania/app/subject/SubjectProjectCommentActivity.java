/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives in the intent, and
 * lets the user reply to one comment through an input popup at the bottom of the screen. Pulling
 * down reloads page 1 and replaces the list, while pulling up requests the next page and appends
 * it. Every server answer comes back through onSuccess, which tells the three request kinds apart
 * by the REFRESH, LOADMORE and REPLY_COMMENT codes passed to UtilHttp.sendPost. A reply needs
 * onRecSubComment to run first, because it stores the target comment's id, list position and
 * author name, which the send step and the later success handler read.
 */
package com.lanrania.app.subject;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubProjectCommentEntity;
import com.lanrania.app.entity.SubProjectRecCommentEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.subject.adapter.SubProjectCommentAdapter;
import com.lanrania.app.subject.listener.OnRecSubProjectCommentListener;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRecSubProjectCommentListener so that the adapter can call back into onRecSubComment
 * when a reply is started on one of its rows.
 */
@ContentView(R.layout.activity_subject_project_comment)
public class SubjectProjectCommentActivity extends OwnApplyActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnRecSubProjectCommentListener {

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    private SubProjectCommentAdapter adapter;
    /**
     * The adapter was built with this same list, so the list is changed in place and then
     * notifyDataSetChanged is called, rather than being replaced.
     */
    private List<SubProjectCommentEntity> entities;
    /**
     * Holds the page last requested: refreshData resets it to 1 and loadMoreData raises it before
     * sending. If a load-more answer fails, it is lowered again, so the next pull-up asks for the
     * same page.
     */
    private int page = 1;
    private String id;
    /**
     * Request codes handed to UtilHttp.sendPost and returned as what in onSuccess to choose the
     * branch.
     */
    private static final int REFRESH = 1000;
    private static final int LOADMORE = 1001;
    private static final int REPLY_COMMENT = 1002;
    /**
     * popupWindow and edt are created anew on each showInputWindow call. The reply success branch
     * reads edt's text and dismisses popupWindow, so both must still be the popup the reply was
     * sent from.
     */
    private PopupWindow popupWindow;
    private EditText edt;
    private Button btn_send;
    /**
     * Reply target set by onRecSubComment: cid is sent to the server, position picks the entity
     * whose rec list gets the new reply, and real_name fills the input hint.
     */
    private String cid;
    private int position;
    private String real_name;

    @Override
    public void init() {
        AppManager.addActivity(this);
        initView();
    }

    private void initView() {
        tv_title.setText("全部评论");
        id = getIntent().getStringExtra("id");
        entities = new ArrayList<>();
        adapter = new SubProjectCommentAdapter(this, entities);
        adapter.setOnRecSubProjectCommentListener(this);
        mListView.setAdapter(adapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (fetch the next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // Starts the refresh indicator half a second after setup; the page request itself is sent
        // only from the onPullDownToRefresh callback.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onSuccess(String res, int what) {
        // An answer counts only if it is non-empty and its code is 1; anything else ends the
        // refresh animation and, for load-more, undoes the page increment. Example: a request for
        // page 2 fails, page goes back to 1, and the next pull-up asks for 2 again.
        if (StringUtils.isNotEmpty(res) && GsonUtils.getCode(res) == 1) {
            JSONObject j = GsonUtils.getJSONObject(res);
            switch (what) {
            case REFRESH:
            case LOADMORE:
                JSONArray array = j.optJSONArray("data");
                ArrayList<SubProjectCommentEntity> d = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<SubProjectCommentEntity>>() {
                }.getType());

                // Refresh replaces the list with page 1 while load-more appends; for example, a
                // 10-row first page plus a 10-row second page gives 20 rows.
                if (REFRESH == what) {
                    entities.clear();
                }
                entities.addAll(d);
                adapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                break;
            // The reply is built locally from the stored login profile instead of reloading the
            // list. It is put at index 0 of the target comment's rec list, so it shows first.
            case REPLY_COMMENT: {
                SubProjectRecCommentEntity e = new SubProjectRecCommentEntity();
                e.company = LoginSharePreferences.getCompany();
                // The text is read here, before the field is cleared a few lines down, so the
                // stored reply matches what was typed into the popup.
                e.content = edt.getText().toString().trim();
                e.id = LoginSharePreferences.getId();
                e.is_auth = LoginSharePreferences.getIsAuth();
                e.logo = LoginSharePreferences.getLogo();
                e.real_name = LoginSharePreferences.getRealName();
                e.title = LoginSharePreferences.getTitle();
                e.user_id = LoginSharePreferences.getId();
                entities.get(position).rec.add(0, e);
                // Puts the input back to its default hint and empty text once the reply has been
                // accepted.
                edt.setHint("发表评论");
                edt.setText("");
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            }
            default:
                break;
            }
        } else {
            mListView.onRefreshComplete();
            if (what == LOADMORE) {
                page--;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    private void refreshData() {
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("id", id);
        UtilHttp.sendPost("https://api.company.example/item/commentlist", params, REFRESH, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData();
    }

    private void loadMoreData() {
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("id", id);
        UtilHttp.sendPost("https://api.company.example/item/commentlist", params, LOADMORE, this);
    }

    @Override
    public void onRecSubComment(int position, String cid, String real_name) {
        this.cid = cid;
        this.position = position;
        this.real_name = real_name;
        showInputWindow();
    }

    /**
     * Inflates a fresh input popup, wires its send button to send(), shows the popup at the bottom
     * of the window and raises the keyboard.
     */
    private void showInputWindow() {
        Lg.i(" getCurrentFocus() " + getCurrentFocus());
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_input, null);
        edt = (EditText) view.findViewById(R.id.input_comment);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        edt.setHint("回复：" + real_name);
        // The last argument makes the popup focusable, so its EditText can take keyboard input.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Setting a background together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // ADJUST_RESIZE makes the popup move up with the soft keyboard instead of being covered by
        // it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Lg.i(" getCurrentFocus() " + getCurrentFocus());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // toggleSoftInput flips the keyboard state; called right after the popup is shown, it
        // opens the keyboard for the new input.
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void send() {
        replyComment();
    }

    /**
     * Blank or whitespace-only text only shows a toast and sends nothing. Otherwise the trimmed
     * text is posted for cid with the stored user id, and the answer is handled in onSuccess under
     * REPLY_COMMENT.
     */
    private void replyComment() {
        String con = edt.getText().toString().trim();
        if (StringUtils.isEmpty(con)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("user_id", LoginSharePreferences.getId());
            params.addBodyParameter("cid", cid);
            params.addBodyParameter("content", con);
            UtilHttp.sendPost("https://api.company.example/item/rec", params, REPLY_COMMENT, this);
        }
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
}
