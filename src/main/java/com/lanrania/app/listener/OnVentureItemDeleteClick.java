/*
 * Declares the callback that receives a post the user chose to delete.
 */
package com.lanrania.app.listener;

import com.lanrania.app.entity.VenturEntity;

/**
 * 删除自己发布的动态的点击监听
 */
public interface OnVentureItemDeleteClick {

	public void onVentureItemDelete(VenturEntity entity);
}
