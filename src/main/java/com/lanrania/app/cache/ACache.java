/*
 * Stores and reads bitmaps as PNG files in a folder named ACache in the app's cache directory, one
 * file per key, named by the key's MD5 hex digest. get returns one instance per folder path from a
 * static map, so callers with the same context share it. put and getAsBitmap both find the file
 * through newFile, which recreates the folder if it was removed.
 */
package com.lanrania.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Small disk cache of bitmaps in the app's cache folder "ACache". Keys are image keys or URLs;
 * each is stored under the md5 of the key.
 */
public class ACache {

	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Synchronized so that two threads can't create two instances for the same path.
	 */
	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * 保存bitmap
	 */
	public void put(String key, Bitmap value) {
		if (key == null || value == null) {
			return;
		}
		File file = newFile(key);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value is ignored. If the write fails, the catch
			// deletes the partial file so that getAsBitmap won't read it.
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 读取bitmap,不存在时返回null
	 */
	public Bitmap getAsBitmap(String key) {
		if (key == null) {
			return null;
		}
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private File newFile(String key) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, hash(key));
	}

	private static String hash(String key) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits, so a name is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest fails, the name falls back to the key's hashCode, which different keys
			// can share.
			return String.valueOf(key.hashCode());
		}
	}
}
