/*
 * Strips trailing zeros after a decimal point, dropping the point when the fraction is all zeros:
 * "12.500" becomes "12.5", "3.00" becomes "3", "100" stays.
 */
package com.ralneto.global;

//取消字符串结尾为0
public class myMethod  {
   public String removeTailZero(String s){
	   int len=s.length();
		if (s.charAt(len-1)=='0') {
			Boolean isInteger = true;
			for (int j = 0; j < len; j++) {
				if (s.charAt(len - j - 1) == '.') {
					isInteger = false;
					break;
				}
			}
			if (!isInteger) {
				int i;
				// 统计结尾的0个数，若小数部分全为0则连小数点一起去掉
				for (i = 0; i < len && s.charAt(len - i - 1) != '.'; i++) {
					if (s.charAt(len - i - 1) != '0') {
						i--;
						break;
					}
				}
				s=s.substring(0, len - i - 1);
			}
		}
		return s;
	}
}
