/*
 * Shows the category names passed in the "data" string-array extra as a selectable grid, and
 * returns between one and three chosen names to the caller. onCreate injects the annotated views
 * and builds an IndustryAdapter over CateEntity objects converted from that array. The confirm
 * button later reads the selection state back from the same adapter's entities. The number of
 * selected entries decides whether a result is set.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.adapter.IndustryAdapter;
import com.lanrania.app.entity.CateEntity;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.ToastUtils;

//项目领域选择界面
@ContentView(R.layout.activity_project_industry)
public class ProjectIndustryActivity extends Activity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right_top_activity)
    private TextView tv_right;
    @ViewInject(R.id.gridView)
    private GridView mGridView; //九宫格

    private String[] data = null;
    private IndustryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before the title and right-hand text views are touched, because those
        // fields stay null until ViewUtils fills them.
        ViewUtils.inject(this);
        AppManager.addActivity(this);
        tv_title.setText("项目领域");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");

        data = getIntent().getStringArrayExtra("data");

        adapter = new IndustryAdapter(this, CommonTools.converterArrayCateEntity(data));
        mGridView.setAdapter(adapter);
    }

    @OnClick({R.id.back_top_activity, R.id.tv_right_top_activity})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.back_top_activity://返回，取消选择
                onBackPressed();
                break;

            case R.id.tv_right_top_activity://确定选择，当选择了之后，再判断选择了几个
                // Reset on each confirm tap, because count is a field that keeps its value between
                // clicks.
                count = 0;
                for (CateEntity entity : adapter.getEntities()){
                    if (entity.isSelected()){
                        count ++;
                    }
                }

                if (count == 0){
                    ToastUtils.makeText("您还未选择");
                    break;
                }

                // Example: with four items selected, only the toast shows; no result is set and
                // the screen stays open.
                if (count > 3){
                    ToastUtils.makeText("只能选择3项");
                    break;
                }

                // This second pass copies names in list order. nms was sized from the first count,
                // so the k < count check keeps the index inside the array.
                int k = 0;
                String[] nms = new String[count];
                for (int i = 0; i < adapter.getEntities().size(); i++){
                    if (adapter.getEntities().get(i).isSelected() && k < count){
                        nms[k++] = adapter.getEntities().get(i).getName();
                    }
                }


                Intent intent = new Intent();
                // The caller reads the chosen names under "name" as a String array of length 1 to
                // 3.
                intent.putExtra("name", nms);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private int count = 0;
}
