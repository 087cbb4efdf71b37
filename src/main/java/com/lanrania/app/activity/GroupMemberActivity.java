/*
 * Shows a sortable, searchable list of users and turns the user's selection into one of three
 * server requests. The request depends on the mode in the launching intent: create a new group
 * with the chosen members, remove chosen members from an existing group, or add chosen users to an
 * existing group. init reads the mode, sets the title bar, binds the adapter to the shared list
 * and fills that list. The list comes either from the user-list endpoint (request code 0) or from
 * the members carried in the intent's group details. The right-hand button routes to save, delete
 * or invited. onSuccess dispatches each reply by the request code it was sent with.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.ProjectContctAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.GroupDetailsEntity;
import com.lanrania.app.entity.UserListEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.SortSidebar;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.chatui.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_group_members)
public class GroupMemberActivity extends OwnApplyActivity {

    public final static String EXTRA_TYPE = "type";
    /**
     * Mode of the screen, read once in init from EXTRA_TYPE. init defaults to 0 when the extra is
     * missing, so this -1 is always replaced. A value other than the three mode constants leaves
     * the title bar untouched, loads nothing and makes the right button do nothing.
     */
    private int type = -1;
    /**
     * Mode constants compared with type: ADD_MEMBER creates a new group, DEL_MEMBER removes
     * members from an existing group, and INVITED_MEMBER adds members to an existing group.
     */
    public final static int ADD_MEMBER = 112;
    public final static int DEL_MEMBER = 113;
    public final static int INVITED_MEMBER=114;

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.progress)
    private LinearLayout progress;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.tv_right_top_activity)
    private TextView tv_right;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.sidebar)
    private SortSidebar sidebar;

    /**
     * Built over the same list object that this class fills, so every refill must clear and add in
     * place and then call notifyDataSetChanged; assigning a new ArrayList to list would leave the
     * adapter showing the old one.
     */
    private ProjectContctAdapter adapter;

    private List<User> list;
    /**
     * Group being edited, taken from the "obj" extra in the two modes that act on an existing
     * group. Its group id goes with every delete and invite request, and in DEL_MEMBER mode its
     * members fill the list.
     */
    private GroupDetailsEntity detailsEntity;

    /**
     * Dispatches replies by the code given to sendPost: 0 user list, 1 group created, 2 members
     * deleted, 5 members invited. An empty result only closes the progress dialog. A reply whose
     * code is not 1 shows the server message and leaves the list and the activity result
     * unchanged.
     */
    @Override
    public void onSuccess(String result, int what) {
        Lg.i(what + "=" + result);
        CustomProgressDialog.dismiss();
        if (StringUtils.isNotEmpty(result)) {
            if (GsonUtils.getCode(result) == 1) {
                JSONObject jo = GsonUtils.getJSONObject(result);
                switch (what) {
                    case 0:
                        CustomProgressDialog.dismiss();
                        JSONArray array = jo.optJSONArray("data");

                        ArrayList<UserListEntity> arr = (ArrayList<UserListEntity>) GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<UserListEntity>>() {
                        }.getType());

                        // Cleared before filling, so a repeated reply replaces the rows instead of
                        // duplicating them.
                        list.clear();
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                User user = new User();
                                // An empty logo is stored as a null avatar rather than an empty
                                // string.
                                if (StringUtils.isEmpty(arr.get(i).getLogo())) {
                                    user.setAvatar(null);
                                } else {
                                    user.setAvatar(arr.get(i).getLogo());
                                }
                                // Display name, nick and header all start as the real name;
                                // setUserHearder below then replaces the header with the
                                // one-letter index key.
                                user.setHeader(arr.get(i).getReal_name());
                                user.setUsername(arr.get(i).getReal_name());
                                user.setUser_id(arr.get(i).getId());
                                user.setNick(arr.get(i).getReal_name());
                                user.setCompany(arr.get(i).getCompany());
                                user.setIs_auth(arr.get(i).getIs_auth());
                                user.setTitle(arr.get(i).getTitle());
                                this.setUserHearder(arr.get(i).getReal_name(), user);
                                list.add(user);
                            }
                        }

                        // 根据a-z进行排序源数据
                        Collections.sort(list, new Comparator<User>() {
                            @Override
                            public int compare(User lhs, User rhs) {
                                // Plain string order of headers: "#" has a lower character code
                                // than any uppercase letter, so headers Z, #, L sort as #, L, Z.
                                // Collections.sort is stable, so users sharing a letter keep the
                                // server's order.
                                return lhs.getHeader().compareTo(rhs.getHeader());
                            }
                        });
                        adapter.notifyDataSetChanged();
                        break;
                    // Group created: RESULT_OK (-1) goes back to the caller and the screen closes.
                    case 1:
                        Intent intent = new Intent();
                        setResult(-1, intent);
                        onBackPressed();
                        break;
                    // Deletion succeeded: the removed rows are dropped locally instead of
                    // reloading, and RESULT_OK is set while the screen stays open for further
                    // deletions.
                    case 2:

                        // deleteUsers holds the users removed by the last delete request.
                        list.removeAll(deleteUsers);
                        adapter.notifyDataSetChanged();
                        setResult(RESULT_OK);

                        break;
                    // Invitation succeeded; same result and close as for creation.
                    case 5:
                        Intent intent_invite = new Intent();
                        setResult(-1, intent_invite);
                        onBackPressed();
                        break;
                }
            } else {
                Toast.makeText(this, GsonUtils.getMsg(result), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void init() {
        AppManager.addActivity(this);

        // A missing extra reads as 0, which matches no mode.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (type == ADD_MEMBER) {
            tv_title.setText("添加群成员");
            tv_right.setText("完成");
            tv_right.setVisibility(View.VISIBLE);
        } else if (type == DEL_MEMBER) {
            tv_title.setText("删除群成员");
            tv_right.setText("完成");
            tv_right.setVisibility(View.VISIBLE);
        } else if(type==INVITED_MEMBER){
            tv_title.setText("添加群成员");
            tv_right.setText("完成");
            tv_right.setVisibility(View.VISIBLE);
        }

        list = new ArrayList<User>();
        // The adapter owns selection and filtering; this screen only reads back the users it marks
        // selected.
        adapter = new ProjectContctAdapter(this, R.layout.list_item_contact_sort, list, true);

        mListView.setAdapter(adapter);
        sidebar.setListView(mListView);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Touching the list hides the soft keyboard when it may be showing and some view
                // has focus; returning false lets the list still scroll and take clicks.
                if (GroupMemberActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && GroupMemberActivity.this.getCurrentFocus() != null)
                    ((InputMethodManager) GroupMemberActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GroupMemberActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke hands the full current text to the adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Data source per mode: ADD_MEMBER and INVITED_MEMBER fetch the full user list from the
        // server, while DEL_MEMBER shows only the group's current members from the intent, with no
        // network call. INVITED_MEMBER still reads "obj" because invited needs its group id.
        if (type == ADD_MEMBER) {
            getContact();
        } else if (type == DEL_MEMBER) {
            detailsEntity = (GroupDetailsEntity) getIntent().getSerializableExtra("obj");
            initData();
        }else if(type==INVITED_MEMBER){
            detailsEntity = (GroupDetailsEntity) getIntent().getSerializableExtra("obj");
            getContact();
        }
    }

    /**
     * Builds rows from detailsEntity's members with the same field mapping and header sort as the
     * code 0 reply, so both sources look alike. detailsEntity must be set first, and a null member
     * list leaves the screen empty.
     */
    private void initData() {
        ArrayList<GroupDetailsEntity.MemberEntity> arr = detailsEntity.getMembers();

        list.clear();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                User user = new User();
                if (StringUtils.isEmpty(arr.get(i).getLogo())) {
                    user.setAvatar(null);
                } else {
                    user.setAvatar(arr.get(i).getLogo());
                }
                user.setHeader(arr.get(i).getReal_name());
                user.setUsername(arr.get(i).getReal_name());
                user.setUser_id(arr.get(i).getId());
                user.setNick(arr.get(i).getReal_name());
                user.setCompany(arr.get(i).getCompany());
                user.setIs_auth(arr.get(i).getIs_auth());
                user.setTitle(arr.get(i).getTitle());
                this.setUserHearder(arr.get(i).getReal_name(), user);
                list.add(user);
            }
        }

        // 根据a-z进行排序源数据
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the user list with the login token under code 0; the progress dialog opened here is
     * closed at the top of onSuccess.
     */
    private void getContact() {
        CustomProgressDialog.createProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());

        UtilHttp.sendPost("https://api.app-backend.example/User/get_userlist", params, 0, this);
    }

    @OnClick({R.id.back_top_activity, R.id.fl_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_top_activity:
                onBackPressed();
                break;
            case R.id.fl_right:
                if (type == ADD_MEMBER) {
                    save();
                } else if (type == DEL_MEMBER) {
                    delete();
                }else if(type==INVITED_MEMBER){
                     invited();
                }
                break;
        }
    }

    /**
     * Sends the selected user ids under code 5 to be added to detailsEntity's group.
     */
    private void invited(){
        StringBuffer sb = new StringBuffer();
        List<User> users = adapter.getSelectList();
        // Each selected user appends its id and a comma, e.g. ids 3 and 7 give "3,7,". A non-empty
        // buffer therefore always ends with a comma, and the trim below yields "3,7".
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected()) {
                sb.append(users.get(i).getUser_id()).append(",");
            }
        }

        // With nothing selected the buffer stays empty, so only a toast is shown and no request is
        // sent.
        if (StringUtils.isEmpty(sb.toString())) {
            Toast.makeText(this, "请添加群组成员", Toast.LENGTH_SHORT).show();
        } else {

            String memebers = null;
            if (sb.toString().endsWith(",")) {
                memebers = sb.toString().substring(0, sb.toString().length() - 1);
            }
            CustomProgressDialog.createProgressDialog(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("users", memebers);
            params.addBodyParameter("group_id",detailsEntity.getGroupid());
            UtilHttp.sendPost("https://api.app-backend.example/huanxin/add_group_member_batch", params, 5, this);
        }
    }

    /**
     * Sends the selected users in one request under code 2; a successful reply removes their rows.
     */
    private void delete() {
        List<User> users = adapter.getSelectList();
        // Replaced on every call and kept in a field because the code 2 reply removes these same
        // User objects from list.
        deleteUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected()) {
                deleteUsers.add(users.get(i));
            }
        }
        if (deleteUsers.size() == 0) {
            Toast.makeText(this, "您还没有选择成员", Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < deleteUsers.size(); i++) {
                // A separator goes before every id except the first, so ids 3 and 7 give "3,7"
                // with no trailing comma to trim.
                sb.append(i == 0 ? "" : ",").append(deleteUsers.get(i).getUser_id());
            }
            deleteMember(sb.toString());
        }
    }

    private List<User> deleteUsers;

    /**
     * Posts the group id, the comma-joined ids and the token under code 2.
     */
    private void deleteMember(String users) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("group_id", detailsEntity.getGroupid());
        params.addBodyParameter("users", users);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.app-backend.example/huanxin/del_group_member", params, 2, this);
    }

    /**
     * Creates a new group. Its name, description, visibility, logo and tags are not entered here:
     * they pass through from the launching intent's extras and are sent with the selected ids as
     * members under code 1.
     */
    private void save() {
        StringBuffer sb = new StringBuffer();
        List<User> users = adapter.getSelectList();
        // Same comma-joined id list as in invited, trimmed the same way.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected()) {
                sb.append(users.get(i).getUser_id()).append(",");
            }
        }

        if (StringUtils.isEmpty(sb.toString())) {
            Toast.makeText(this, "请添加群组成员", Toast.LENGTH_SHORT).show();
        } else {

            String memebers = null;
            if (sb.toString().endsWith(",")) {
                memebers = sb.toString().substring(0, sb.toString().length() - 1);
            }
            String logo = getIntent().getStringExtra("logo");
            String name = getIntent().getStringExtra("name");
            String desc = getIntent().getStringExtra("desc");
            String is_public = getIntent().getStringExtra("ispublic");
            String tags = getIntent().getStringExtra("tags");

            CustomProgressDialog.createProgressDialog(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("groupname", name);
            params.addBodyParameter("desc", desc);
            params.addBodyParameter("public", is_public);
            params.addBodyParameter("members", memebers);
            params.addBodyParameter("logo", logo);
            params.addBodyParameter("tags", tags);
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            Lg.i("name " + name + "\ndesc " + desc + "\npublic " + is_public + "\nmembers " + memebers + "\nlogo " + logo + "\ntags " + tags);
            UtilHttp.sendPost("https://api.app-backend.example/huanxin/add_group", params, 1, this);
        }
    }


    /**
     * Header rules: "item_new_friends" gets "". An empty name or a leading digit gives "#".
     * Otherwise the first character's pinyin is taken as one uppercase letter, for example 张
     * gives "Z", and anything outside a-z becomes "#".
     */
    protected void setUserHearder(String username, User user) {
        // The header comes from the nick when set, otherwise from the username. The username
        // argument only feeds the "item_new_friends" check, and the callers here pass the real
        // name, which also fills both fields.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }

        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Only the first character is converted: HanziToPinyin returns a list of tokens, and
            // the first token's target is cut to one uppercase letter.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }

    }

}
