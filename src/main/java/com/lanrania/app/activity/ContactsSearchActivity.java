/*
 * Screen for a contacts search layout: init only registers the activity with AppManager, and
 * onSuccess ignores every reply it receives.
 */
package com.lanrania.app.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.base.OwnMultiApplyActivity;

@ContentView(R.layout.activity_contacts_search)
public class ContactsSearchActivity extends OwnMultiApplyActivity{

	@Override
	public void onSuccess(String json, int flag) {
		
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
	}

}
