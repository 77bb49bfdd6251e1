/*
 * Holds a lowercased copy of a string and runs prefix and substring tests against it. Arguments
 * are not lowercased, so any uppercase argument never matches.
 */
package com.quatetix.impl.device.util;

/**
 * 字符串处理
 */
public class StringEx {

	private String str = null;
	
	public StringEx(String str) {
		
		// A null argument throws NullPointerException here.
		this.str = str.toLowerCase();
	}
	
	public StringEx substring(int beginIndex) {
		return new StringEx(str.substring(beginIndex));
	}
	
	public boolean startsWith(String prefix) {
		return str.startsWith(prefix);
	}
	
	public boolean contains(String s) {
		
		if ( s.length() > str.length() ) {
			return false;
		}
		
		int len = str.length() - s.length();
		int i = 0, j = 0;
		boolean flag = true;
		// Brute-force check of each start index from 0 to len. An empty s matches at index 0, so
		// the result is true.
		for (i = 0; i < len + 1; i++) {
			flag = true;
			for (j = 0; j < s.length(); j++) {
				if ( str.charAt(i + j) != s.charAt(j) ) {
					flag = false;
					break;
				}
			}
			
			if ( flag ) {
				break;
			}
		}

		return flag;
	}

	@Override
	public String toString() {

		return str;
	}

}
