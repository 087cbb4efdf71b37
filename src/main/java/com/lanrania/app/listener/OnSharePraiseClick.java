package com.lanrania.app.listener;

import com.lanrania.app.entity.VenturEntity;

/**
 * 创投圈列表中赞、取消赞、分享的点击监听
 */
public interface OnSharePraiseClick {

	/**
	 * 赞，position为列表中的位置
	 */
	public void praise(int position);

	/**
	 * 取消赞
	 */
	public void del_praise(int position, VenturEntity entity);

	/**
	 * 分享
	 */
	public void share(int position);
}
