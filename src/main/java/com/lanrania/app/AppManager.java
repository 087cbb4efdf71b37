/*
 * Keeps one process-wide list of weak references to open activities, so that one activity can
 * finish all the others. Both methods are synchronized on the class. Each addActivity call first
 * drops entries that were collected, are finishing or are the same activity, so an activity is
 * listed at most once.
 */
package com.lanrania.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity registry. Activities are held weakly, so a finished activity that was never removed
 * can still be collected.
 */
public class AppManager {

	/**
	 * Holds weak references only, so this list alone never keeps an activity alive.
	 */
	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	/**
	 * 添加Activity到堆栈
	 */
	public static synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 结束除keep以外的所有Activity
	 */
	public static synchronized void finishOtherAllActivity(Activity keep) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a != keep) {
				if (a != null && !a.isFinishing()) {
					a.finish();
				}
				it.remove();
			}
		}
	}
}
