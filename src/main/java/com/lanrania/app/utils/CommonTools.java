/*
 * Static helpers for hashing, checking input formats, converting dp to pixels and turning arrays
 * into lists.
 */
package com.lanrania.app.utils;

import android.content.res.Resources;

import com.lanrania.app.entity.CateEntity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonTools {

	private CommonTools() {
	}

	/**
	 * md5加密,32位小写
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte unsigned before formatting, so a byte of -1
				// prints as ff and the 16-byte digest gives 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped as unchecked ones, since the standard Java
			// platform always provides MD5 and UTF-8.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 验证手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits starting with 1; a null or 12-digit input gives false.
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * dp转px
	 */
	public static int dpToPx(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Uses the system display density and rounds to nearest: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static List<String> converterArrayString(String[] array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (String s : array) {
				list.add(s);
			}
		}
		return list;
	}

	public static ArrayList<CateEntity> converterArrayCateEntity(String[] array) {
		ArrayList<CateEntity> list = new ArrayList<CateEntity>();
		if (array != null) {
			for (String s : array) {
				list.add(new CateEntity(s));
			}
		}
		return list;
	}

	/**
	 * null转为空字符串
	 */
	public static String inflterNull(String str) {
		return str == null ? "" : str;
	}
}
