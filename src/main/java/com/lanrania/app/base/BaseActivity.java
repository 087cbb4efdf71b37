package com.lanrania.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of every form screen: sets the @ContentView layout and binds @ViewInject fields and
 * @OnClick methods before FormActivity calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

}
