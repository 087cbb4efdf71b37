package com.lanrania.app.utils;

import org.apache.commons.lang3.StringUtils;

public class StringTool {

	/**
	 * 字符串 null 处理
	 * 
	 * @param str
	 * @return
	 */
	public static String NULLToString(String str) {
		// null, "" and the literal text "null" all become "".
		return str != null && !"".equals(str) && !"null".equals(str) ? str : "";
	}

	/**
	 * 字符串转整型
	 * 
	 * @param str
	 * @return
	 */
	public static final int StringToInt(String str) {
		int k;
		if (StringUtils.isEmpty(str)) {
			k = 0;
		} else {
			// Non-numeric or whitespace-only input throws NumberFormatException.
			k = Integer.parseInt(str);
		}
		return k;

	}

}
