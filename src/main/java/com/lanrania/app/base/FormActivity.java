/*
 * Base activity whose onCreate runs the superclass setup, then the subclass's required init(),
 * then the optional initConfigure() hook, which does nothing by default.
 */
package com.lanrania.app.base;

import android.os.Bundle;

public abstract class FormActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initConfigure();
        
        
	}
	
	public abstract void init();
	
	public void initConfigure(){
		
	}
	
	

}
