/*
 * Holds a fixed multi-line text banner as a constant; main prints it to standard output and
 * getVersion hands the same string back.
 */
package com.quatetix;

/**
 * 版本信息
 */
public class Version {

	static final String VERSION = "/**************************************\n"
			+ " *   EXAMPLECORP INFO V3              *\n"
			+ " *                                    *\n"
			+ " *   create: dev                      *\n"
			+ " *     time: 2013-12-31               *\n"
			+ " *   modify: mx                       *\n"
			+ " *     time: 2014-1-13                *\n"
			+ " *  version: v3.0.14                  *\n"
			+ " *  company: vendor                   *\n"
			+ " *                                    *\n"
			+ " **************************************/";

	
	public static void main(String[] args) {
		System.out.println(VERSION);
	}

	/**
	 * Returns the banner main prints, so callers can read it without writing to the console.
	 */
	public static String getVersion() {
		return VERSION;
	}
	
}
