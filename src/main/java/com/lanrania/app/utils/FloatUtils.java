/*
 * Formats a float with exactly two decimals, e.g. 2f gives "2.00".
 */
package com.lanrania.app.utils;

import java.text.DecimalFormat;

public class FloatUtils {
	public static String float2(float f){
		DecimalFormat decimalFormat=new DecimalFormat("0.00"); 
		String p=decimalFormat.format(f);
		return p;
	}
}
