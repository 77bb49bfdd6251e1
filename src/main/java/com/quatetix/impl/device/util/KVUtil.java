/*
 * Builds key=value text lines ending in CRLF, and an error reply of the same form: Error=-1, then
 * Msg holding the exception message.
 */
package com.quatetix.impl.device.util;

public class KVUtil {

    public static String LN = "\r\n";

    public static String keyValue(String key, int value) {
        return key + "=" + value + LN;
    }

    public static String keyValue(String key, String value) {
        return key + "=" + value + LN;
    }

    public static String toErrorString(Exception e) {
        return "Error=-1\r\nMsg=" + e.getMessage();
    }

}
