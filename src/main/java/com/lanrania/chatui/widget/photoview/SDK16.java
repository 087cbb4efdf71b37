package com.lanrania.chatui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 包装 API 16 才提供的 View.postOnAnimation(Runnable)。
 */
@TargetApi(16)
public class SDK16 {
	
	/**
	 * 在下一动画帧执行 runnable。
	 * @param view
	 * @param runnable
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		// Callers must check the API level first, because this method does not exist below API 16.
		view.postOnAnimation(runnable);
	}
}
