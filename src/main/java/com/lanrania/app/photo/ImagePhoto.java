/*
 * Holds one image path with a getter and setter.
 */
package com.lanrania.app.photo;

/**
 * 图片item
 */
public class ImagePhoto {


	private String imagepath;

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
