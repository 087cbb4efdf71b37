/*
 * Reports a praise tap together with the row's position and its article.
 */
package com.lanrania.app.listener;

import com.lanrania.app.entity.ArticleEntity;

/**
 * 资讯列表中点赞图标的点击。
 */
public interface OnArticlePraiseListener {
	void onArticlePraise(int position, ArticleEntity entity);
}
