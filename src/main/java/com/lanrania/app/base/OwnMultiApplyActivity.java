/*
 * Adds no members of its own: it joins FormActivity's init flow with the MulParamsHttpCallback
 * interface and leaves that interface's methods to subclasses.
 */
package com.lanrania.app.base;

import com.lanrania.app.net.MulParamsHttpCallback;

public abstract class OwnMultiApplyActivity extends FormActivity implements
		MulParamsHttpCallback {

	

}
