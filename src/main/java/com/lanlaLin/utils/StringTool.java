package com.lanlaLin.utils;

public class StringTool {
	private static StringBuilder sb = new StringBuilder();
	private static String digits;
	private static String prependSign;
	
	/**
	 * Synchronized, as every call shares the one builder and temporaries above.
	 */
	public static synchronized String formatNumber(long number, boolean prePlusSign) {
		prependSign = prePlusSign?"+":"";
		// A negative number always gets "-", whatever prePlusSign is.
		if(number<0){
			prependSign = "-";
			// Drops the sign from the text instead of negating, which overflows for Long.MIN_VALUE.
			digits = Long.toString(number).substring(1);
		} else {
			digits = Long.toString(number);
		}
		sb.setLength(0);
		int threeDigits = 0;
		for(int i=digits.length()-1;i>-1;i--){
			threeDigits++;
			sb.insert(0, digits.charAt(i));
			// The i>0 check keeps a comma off the front, so 123456 gives "123,456" and 1234567
			// gives "1,234,567".
			if(threeDigits%3==0 && i>0){
				sb.insert(0, ",");
			}
		}
		sb.insert(0, prependSign);
		return sb.toString();
	}
}
