/*
 * Opens the ShareSDK one-key share dialog for an item, pointing the title, text and site links at
 * a share page built from port and id. It first writes the logo file through FileUtils, then
 * initialises ShareSDK, fills in defaults for empty content and image, and shows the dialog.
 */
package com.lanrania.app.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.commons.lang3.StringUtils;

public class OneKeyShareUtil {

	public static void showShare(Context context, String title, String content,
			String port, String id, String imagePath) {
		FileUtils.saveBitmap(context);
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享连接
		String contentUrl = "http://m.share-portal.example/app/" + port + "?id=" + id;
		Lg.i(contentUrl);
		if (StringUtils.isEmpty(content)) {
			content = "创业联盟";
		}
		if (StringUtils.isEmpty(imagePath)) {
			imagePath = "http://cdn.image-store.example/logo.jpg";
		} else if (!imagePath.contains("http://") && !imagePath.contains("https://")) {
			imagePath = "http://cdn.image-store.example/"+imagePath;
		}
		Lg.i(imagePath);
		Lg.i("contentUrl : " + contentUrl);
		oks.setTitle(title);
		oks.setTitleUrl(contentUrl);
		oks.setText(content);
		oks.setImageUrl(imagePath);
		oks.setUrl(contentUrl);
		oks.setSite("创投圈动态");
		oks.setSiteUrl(contentUrl);

		// 启动分享GUI
		oks.show(context);
	}

}
