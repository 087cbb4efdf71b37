package com.lanrania.app.listener;

/**
 * Result of the version check (CheckVersionUtil).
 */
public interface OnUpdateListener {
	void onUpdate(boolean need_update, String url, String version);
}
