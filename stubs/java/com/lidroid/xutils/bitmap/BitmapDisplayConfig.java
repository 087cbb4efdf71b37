// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.BitmapDisplayConfig): the display settings handed to
// BitmapLoadCallBack.onLoadCompleted; the app only receives it, so it holds nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
