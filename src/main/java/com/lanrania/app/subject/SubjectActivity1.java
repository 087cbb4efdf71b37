/*
 * Shows the subject home screen. One POST carrying the login token fetches featured subjects, hot
 * areas and hot tags, and onSuccess fills a horizontal card strip, four hot-area rows and a tag
 * flow list from the parsed entity. The activity itself is the MulParamsHttpCallback passed to
 * UtilHttp, so a failed request arrives here as an empty string while the request wrapper shows
 * the error toast with this activity as context. Taps on a card, tag, hot area or sort tab, and
 * the search key, open SubjectProjectsActivity1 with extras describing what to list.
 */
package com.lanrania.app.subject;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrania.app.R;
import com.lanrania.app.adapter.TagAdapter;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.SubHomeEntity;
import com.lanrania.app.entity.SubHotLabelEntity;
import com.lanrania.app.entity.SubSpecialEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@ContentView(R.layout.activity_subject_1)
public class SubjectActivity1 extends OwnApplyActivity {
    @ViewInject(R.id.container)
    private LinearLayout layout;
    @ViewInject(R.id.scrollView)
    private HorizontalScrollView mScrollView;
    @ViewInject(R.id.progress)
    private LinearLayout progressLayout;
    @ViewInject(R.id.flowLayout)
    private CustomListView flowLayout;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;//搜索

    /**
     * The last parsed response; it stays null until a successful reply, and the hot-area clicks
     * read it later.
     */
    private SubHomeEntity entity;
    /**
     * Hot tags in server order; labelList holds their keys at the same indices, so a clicked
     * position indexes both lists.
     */
    private List<SubHotLabelEntity> labelEntities;
    private List<String> labelList;
    /**
     * The four count views here and the four name views below are parallel: index i in both shows
     * hot area i.
     */
    private List<TextView> textView_nums;
    private List<TextView> textView_texts;

    /**
     * Cards get rounded corners with radius 10, one drawable while loading and another on failure,
     * and are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(10))
            .showImageOnLoading(R.drawable.ic_load_failed)
            .showImageOnFail(R.drawable.icon_sub_project_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The hot-area views are collected before applyData sends the request, so both lists are
     * filled before any response can arrive.
     */
    @Override
    public void init() {
        labelList = new ArrayList<>();
        labelEntities = new ArrayList<>();
        textView_nums = new ArrayList<>();
        textView_nums.add((TextView) findViewById(R.id.tv_sub_hot_1));
        textView_nums.add((TextView) findViewById(R.id.tv_sub_hot_2));
        textView_nums.add((TextView) findViewById(R.id.tv_sub_hot_3));
        textView_nums.add((TextView) findViewById(R.id.tv_sub_hot_4));

        textView_texts = new ArrayList<>();
        textView_texts.add((TextView) findViewById(R.id.tv_sub_hot_area_1));
        textView_texts.add((TextView) findViewById(R.id.tv_sub_hot_area_2));
        textView_texts.add((TextView) findViewById(R.id.tv_sub_hot_area_3));
        textView_texts.add((TextView) findViewById(R.id.tv_sub_hot_area_4));

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on an Enter key event; the keyboard is
                // hidden first, then the trimmed text is searched, even when it is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String key = edt_search.getText().toString().trim();
                    search(key);
                }
                // Returning false leaves the event to the editor's default handling as well.
                return false;
            }
        });

        applyData();
    }

    /**
     * The keyword travels as the name extra.
     */
    protected void search(String key) {
        Intent intent = new Intent(this, SubjectProjectsActivity1.class);
        intent.putExtra("name", key);
        startActivity(intent);
    }

    //获取热门专题，项目标签和热门地区
    private void applyData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        // Flag 0 is the only request sent from here, so onSuccess does not look at the flag.
        UtilHttp.sendPost("https://api.example/project/get_subtagslist", params, 0, this);
    }

    @OnClick(R.id.rl_sub_start)
    public void onMoreClick(View view) {
        startActivity(new Intent(this, SubjectSpecialActivity.class));
    }

    /**
     * tab_3 maps to sort hot and tab_4 to good, while tab_1 and tab_2 both send an empty sort. Any
     * other id still starts the screen, with no sort extra.
     */
    public void onTabMenuClick(View view) {
        Intent intent = new Intent(this, SubjectProjectsActivity1.class);
        switch (view.getId()) {
            case R.id.tab_1:
                intent.putExtra("sort", "");
                break;
            case R.id.tab_2:
                intent.putExtra("sort", "");
                break;
            case R.id.tab_3:
                intent.putExtra("sort", "hot");
                break;
            case R.id.tab_4:
                intent.putExtra("sort", "good");
                break;
        }
        startActivity(intent);
    }

    //进入热门地区
    public void onHotClick(View view) {
        // A tab whose hot area has not been loaded is ignored. Before the first successful
        // response entity is null.
        Intent intent = new Intent(this, SubjectProjectsActivity1.class);
        intent.putExtra("target", "area");
        // Tab rl_tab_N reads hot area N-1. With three loaded areas, rl_tab_3 passes the name of
        // area index 2 as key; with only two, it returns without starting anything.
        switch (view.getId()) {
            case R.id.rl_tab_1:
                if (!hasHotArea(0)) return;
                intent.putExtra("key", entity.getHotarea().get(0).name);
                break;
            case R.id.rl_tab_2:
                if (!hasHotArea(1)) return;
                intent.putExtra("key", entity.getHotarea().get(1).name);
                break;
            case R.id.rl_tab_3:
                if (!hasHotArea(2)) return;
                intent.putExtra("key", entity.getHotarea().get(2).name);
                break;
            case R.id.rl_tab_4:
                if (!hasHotArea(3)) return;
                intent.putExtra("key", entity.getHotarea().get(3).name);
                break;
        }
        startActivity(intent);
    }

    /**
     * True only when a response has been parsed and its hot-area list has an entry at index.
     */
    private boolean hasHotArea(int index) {
        return entity != null && entity.getHotarea() != null && index < entity.getHotarea().size();
    }

    @Override
    public void onSuccess(String json, int flag) {
        Lg.i(json);
        // An empty json is how a failed request reaches this method, so the emptiness test keeps
        // failures from being parsed.
        if (StringUtils.isNotEmpty(json) && GsonUtils.getCode(json) == 1) {//如果code==1说明返回的数据是正确的
            // Only the data object is mapped onto SubHomeEntity. Each section below is applied
            // only when present, so a reply missing one leaves that part of the screen as it was.
            JSONObject jsonObject = GsonUtils.getJSONObject(json).optJSONObject("data");
            entity = GsonUtils.getInstance().fromJson(jsonObject.toString(), SubHomeEntity.class);

            if (entity != null) {
                if (entity.subject != null)
                    initHorzontalView(entity.subject);
                if (entity.hotarea != null)
                    updateHotArea(entity.hotarea);
                if (entity.hottags != null) {
                    // Clearing before addAll replaces the tags from an earlier reply instead of
                    // appending to them.
                    labelEntities.clear();
                    labelEntities.addAll(entity.hottags);
                    initFlow();
                }
            }
        }
    }

    /**
     * Rebuilds labelList from labelEntities and installs a new TagAdapter, so it must run after
     * labelEntities has been refreshed.
     */
    private void initFlow() {
        labelList.clear();
        for (SubHotLabelEntity labelEntity : labelEntities) {
            Lg.i(labelEntity.key);
            labelList.add(labelEntity.key);
        }
        Lg.i("   ----------   " + labelList.size());
        flowLayout.setVisibility(View.VISIBLE);
        // Tags are spaced 20 apart in both directions.
        flowLayout.setDividerHeight(20);
        flowLayout.setDividerWidth(20);
        flowLayout.setAdapter(new TagAdapter(this, labelList));
        flowLayout.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubjectActivity1.this, SubjectProjectsActivity1.class);
                // target, key and keyword all come from the tag at the clicked position, and key
                // and keyword carry the same value.
                intent.putExtra("target", labelEntities.get(position).getTarget());
                intent.putExtra("key", labelEntities.get(position).getKey());
                intent.putExtra("keyword", labelEntities.get(position).getKey());
                startActivity(intent);
            }
        });
    }

    /**
     * Writes each area's name and num into the views at the same index.
     */
    private void updateHotArea(List<SubHomeEntity.SubHotArea> hotarea) {
        for (int i = 0; i < hotarea.size(); i++) {
            SubHomeEntity.SubHotArea subHotArea = hotarea.get(i);
            textView_texts.get(i).setText(subHotArea.name);
            textView_nums.get(i).setText(subHotArea.num);
        }
    }

    //生成专题横向列表
    private void initHorzontalView(List<SubSpecialEntity> hdata) {
        // Old cards are removed and the strip height is set before the empty check, so an empty
        // list still leaves a cleared strip of that height.
        layout.removeAllViews();
        int width = getWindowManager().getDefaultDisplay().getWidth();//Returns the number of pixels available horizontally for the user to interact with.
        // The height is width*3/10: on a 1080-pixel-wide display the strip is 324 pixels tall, and
        // each card below is 1080*3/5 = 648 pixels wide.
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 10));
        LayoutInflater mInflater = LayoutInflater.from(this);
        if (hdata == null || hdata.size() <= 0) {
            return;
        }
        int count = hdata.size();
        for (int i = 0; i < count; i++) {
            // Inside the loop this local entity hides the field of the same name.
            SubSpecialEntity entity = hdata.get(i);
            final View convertView = mInflater.inflate(R.layout.row_subject_hot_horizontal, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
            tv_name.setText(entity.subject_name);
            // pic is treated as a path under the image host.
            ImageLoader.getInstance().displayImage("http://images.example/" + entity.pic, imageView, options);
            convertView.setOnClickListener(new HorizontalViewListener(entity));
            convertView.setLayoutParams(new FrameLayout.LayoutParams(width * 3 / 5, FrameLayout.LayoutParams.MATCH_PARENT));
            layout.addView(convertView);
        }
    }

    /**
     * Each card gets its own listener holding its subject, so a click opens the project list
     * filtered by that subject's key with target keyword.
     */
    class HorizontalViewListener implements View.OnClickListener {
        public SubSpecialEntity specialEntity;

        public HorizontalViewListener(SubSpecialEntity entity) {
            this.specialEntity = entity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SubjectActivity1.this, SubjectProjectsActivity1.class);
            intent.putExtra("keyword", specialEntity.key);
            intent.putExtra("target", "keyword");
            startActivity(intent);
        }
    }
}
