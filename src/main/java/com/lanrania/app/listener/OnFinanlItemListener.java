/*
 * Splits a comment row into two taps, each reported with the row's position.
 */
package com.lanrania.app.listener;

/**
 * 融资快讯评论行的点击：点内容回复该评论，点头像看评论人。
 */
public interface OnFinanlItemListener {
	void onFinanlItem(int position);

	void onAvatarListener(int position);
}
