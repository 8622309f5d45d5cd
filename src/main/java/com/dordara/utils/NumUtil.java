/*
 * Formats a count compactly for display.
 */
package com.dordara.utils;

public class NumUtil {

	public static String parseAndFormat(int input){
		String outPutFlatString = null;
		// Only values above 1000 are scaled, so 1000 stays "1000" while 2345 becomes "2.3K", using
		// the default locale's decimal mark.
		if(input>1000){
			float outPutFloat = (float)input/1000;
			outPutFlatString = (String.format("%.1f", outPutFloat)+"K");
		}else{
			outPutFlatString = String.valueOf(input);
		}
		return outPutFlatString;
	}
	
}
