/*
 * Entry screen that shows a guide fragment on the app's first run and a splash fragment otherwise,
 * and forwards resume and pause to the analytics and push SDKs.
 */
package com.lanrania.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.MobclickAgent;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.fragment.Fragment_Guide;
import com.lanrania.app.fragment.Fragment_Splash;
import com.lanrania.app.utils.SpUitls;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection runs after super.onCreate so the ContentView layout, with its
        // container, exists before initView replaces the container's content.
        ViewUtils.inject(this);
        AppManager.addActivity(this);
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first-run flag picks which fragment fills the container; either way the transaction
        // is added to the back stack.
        if (SpUitls.getAppFirstRun()) {
            //第一次运行
            ft.replace(R.id.container, new Fragment_Guide())
                    .addToBackStack(null).commit();
        } else {
            ft.replace(R.id.container, new Fragment_Splash())
                    .addToBackStack(null).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause so each visible period is reported.
        MobclickAgent.onResume(getApplicationContext());
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
        JPushInterface.onPause(this);
    }
}
