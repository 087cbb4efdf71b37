/*
 * Reuses the picked-photo grid for pictures already on the server, turning each stored key into a
 * remote URL with a size suffix.
 */
package com.lanrania.app.photo;

import android.content.Context;

import java.util.ArrayList;

/**
 * 项目图集网格：imagepath 是服务器上的图片 key，最后一格是“+”（添加）
 */
public class ImagePhotoAdapter1 extends ImagePhotoAdapter {

	public ImagePhotoAdapter1(Context context, ArrayList<ImagePhoto> list) {
		super(context, list);
	}

	@Override
	protected String getImageUri(String imagepath) {
		return "http://img.project-hub.example/" + imagepath + "!w100";
	}
}
