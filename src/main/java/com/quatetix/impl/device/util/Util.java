/*
 * Holds a compile-time debug switch that is set to false.
 */
package com.quatetix.impl.device.util;

public class Util {

	public static final boolean DEBUG = false;
}
