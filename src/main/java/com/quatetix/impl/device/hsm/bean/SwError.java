/*
 * Defines the device's numeric return codes and turns any code into a readable message with its
 * hex value. SDR_* codes sit just above SDR_BASE (0x01000000), and SWR_* codes just above SWR_BASE
 * (0x01010000), grouped by offset: 0x1xx for socket errors, 0x2xx for semaphore and HSM
 * availability, 0x3xx for configuration. A static block fills a private int-keyed map with a
 * message per code. toErrorInfo reads that map and appends the padded hex form.
 */
package com.quatetix.impl.device.hsm.bean;

import java.util.HashMap;

public class SwError {

	public static int SDR_OK = 0x0;
	public static int SDR_BASE = 0x01000000;
	public static int SDR_UNKNOWERR = SDR_BASE + 0x00000001;
	public static int SDR_NOTSUPPORT = SDR_BASE + 0x00000002;
	public static int SDR_COMMFAIL = SDR_BASE + 0x00000003;
	public static int SDR_HARDFAIL = SDR_BASE + 0x00000004;
	public static int SDR_OPENDEVICE = SDR_BASE + 0x00000005;
	public static int SDR_OPENSESSION = SDR_BASE + 0x00000006;
	public static int SDR_PARDENY = SDR_BASE + 0x00000007;
	public static int SDR_KEYNOTEXIST = SDR_BASE + 0x00000008;
	public static int SDR_ALGNOTSUPPORT = SDR_BASE + 0x00000009;
	public static int SDR_ALGMODNOTSUPPORT = SDR_BASE + 0x0000000A;
	public static int SDR_PKOPERR = SDR_BASE + 0x0000000B;
	public static int SDR_SKOPERR = SDR_BASE + 0x0000000C;
	public static int SDR_SIGNERR = SDR_BASE + 0x0000000D;
	public static int SDR_VERIFYERR = SDR_BASE + 0x0000000E;
	public static int SDR_SYMOPERR = SDR_BASE + 0x0000000F;
	public static int SDR_STEPERR = SDR_BASE + 0x00000010;
	public static int SDR_FILESIZEERR = SDR_BASE + 0x00000011;
	public static int SDR_FILENOEXIST = SDR_BASE + 0x00000012;
	public static int SDR_FILEOFSERR = SDR_BASE + 0x00000013;
	public static int SDR_KEYTYPEERR = SDR_BASE + 0x00000014;
	public static int SDR_KEYERR = SDR_BASE + 0x00000015;

	public static int SWR_BASE = SDR_BASE + 0x00010000;
	public static int SWR_INVALID_USER = SWR_BASE + 0x00000001;
	public static int SWR_INVALID_AUTHENCODE = SWR_BASE + 0x00000002;
	public static int SWR_PROTOCOL_VER_ERR = SWR_BASE + 0x00000003;
	public static int SWR_INVALID_COMMAND = SWR_BASE + 0x00000004;
	public static int SWR_INVALID_PACKAGE = SWR_BASE + 0x00000005;
	public static int SWR_INVALID_PARAMETERS = SWR_BASE + 0x00000005;
	public static int SWR_FILE_ALREADY_EXIST = SWR_BASE + 0x00000006;

	public static int SWR_SOCKET_ERR_BASE = SWR_BASE + 0x100;
	public static int SWR_SOCKET_TIMEOUT = SWR_BASE + 0x100;
	public static int SWR_CONNECT_ERR = SWR_BASE + 0x101;
	public static int SWR_SET_SOCKOPT_ERR = SWR_BASE + 0x102;
	public static int SWR_SOCKET_SEND_ERR = SWR_BASE + 0x104;
	public static int SWR_SOCKET_RECV_ERR = SWR_BASE + 0x105;
	public static int SWR_SOCKET_RECV_0 = SWR_BASE + 0x106;

	public static int SWR_SEM_TIMEOUT = SWR_BASE + 0x201;
	public static int SWR_NO_VALID_HSM = SWR_BASE + 0x202;

	public static int SWR_CONFIG_ERR = SWR_BASE + 0x301;

	public static int USER_KEY_NOT_EXISTS_ERR = 0x01020008;

	/**
	 * Wraps a raw HashMap so callers can use int keys; each int is boxed to an Integer, matching
	 * the boxed lookups in toErrorInfo.
	 */
	private static class Error extends HashMap {
		private static final long serialVersionUID = 1;

		public String get(int key) {
			return (String) super.get(new Integer(key));
		}

		public Object put(int key, String value) {
			return super.put(new Integer(key), value);
		}
	}

	/**
	 * Filled once when the class initialises and only read afterwards.
	 */
	private static Error err = new Error();
	static {
		err.put(SDR_OK, "成功");
		err.put(SDR_UNKNOWERR, "未知错误");
		err.put(SDR_NOTSUPPORT, "不支持");
		err.put(SDR_COMMFAIL, "通信错误");
		err.put(SDR_HARDFAIL, "硬件错误");
		err.put(SDR_OPENDEVICE, "打开设备错误");
		err.put(SDR_OPENSESSION, "打开会话句柄错误");
		err.put(SDR_PARDENY, "权限不满足");
		err.put(SDR_KEYNOTEXIST, "密钥不存在");
		err.put(SDR_ALGNOTSUPPORT, "不支持的算法");
		err.put(SDR_ALGMODNOTSUPPORT, "不支持的算法模式");
		err.put(SDR_PKOPERR, "公钥运算错误");
		err.put(SDR_SKOPERR, "私钥运算错误");
		err.put(SDR_SIGNERR, "签名错误");
		err.put(SDR_VERIFYERR, "验证错误");
		err.put(SDR_SYMOPERR, "对称运算错误");
		err.put(SDR_STEPERR, "步骤错误");
		err.put(SDR_FILESIZEERR, "文件大小错误");
		err.put(SDR_FILENOEXIST, "文件不存在");
		err.put(SDR_FILEOFSERR, "文件操作偏移量错误");
		err.put(SDR_KEYTYPEERR, "密钥类型错误");
		err.put(SDR_KEYERR, "密钥错误");
		err.put(SWR_INVALID_USER, "无效的用户名");
		err.put(SWR_INVALID_AUTHENCODE, "无效的授权码");
		err.put(SWR_PROTOCOL_VER_ERR, "不支持的协议版本");
		err.put(SWR_INVALID_COMMAND, "错误的命令字");
		err.put(SWR_INVALID_PARAMETERS, "参数错误");
		err.put(SWR_FILE_ALREADY_EXIST, "已存在同名文件");
		err.put(SWR_SOCKET_TIMEOUT, "超时错误");
		err.put(SWR_CONNECT_ERR, "连接服务器错误");
		err.put(SWR_SET_SOCKOPT_ERR, "设置Socket参数错误");
		err.put(SWR_SOCKET_SEND_ERR, "发送LOGINRequest错误");
		err.put(SWR_SOCKET_RECV_ERR, "发送LOGINRequest错误");
		err.put(SWR_SOCKET_RECV_0, "发送LOGINRequest错误");
		err.put(SWR_SEM_TIMEOUT, "超时错误");
		err.put(SWR_CONFIG_ERR, "配置文件错误");
		err.put(USER_KEY_NOT_EXISTS_ERR, "密钥不存在");
	}

	/**
	 * Known codes give their own message; codes with no entry, such as SWR_NO_VALID_HSM, get the
	 * SDR_UNKNOWERR message instead. Either way the hex code is appended, e.g. SDR_COMMFAIL gives
	 * its message plus "[0x01000003]".
	 */
	public static final String toErrorInfo(int nRetCode) {
		if (err.containsKey(new Integer(nRetCode))) {
			return err.get(new Integer(nRetCode)) + "[" + toHexString(nRetCode)
					+ "]";
		} else {
			return err.get(SDR_UNKNOWERR) + "[" + toHexString(nRetCode) + "]";
		}
	}

	/**
	 * Pads to eight hex digits: 5 becomes "0x00000005". Negative codes already have eight digits,
	 * so −1 becomes "0xffffffff".
	 */
	private static final String toHexString(int n) {
		String code = Integer.toHexString(n);
		for (int i = code.length(); i < 8; ++i) {
			code = "0" + code;
		}
		return "0x" + code;
	}
}
