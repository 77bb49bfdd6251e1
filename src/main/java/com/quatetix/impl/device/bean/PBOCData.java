/*
 * Groups standalone constants: a CRLF line ending, a length of 8 for the key divergence factor,
 * key selectors 1 and 2, a code of 0x98, and key-type codes. The key-type codes 0x99 to 0xA1
 * repeat GlobalData's values under the same names, so the two copies must be changed together.
 */
package com.quatetix.impl.device.bean;

public class PBOCData {

	public static final String LN = "\r\n";

	public static final int KEY_DIV_INFACTOR_LENGTH = 8; // 密钥分散因子长度

	public static final int NOT_EXP_RSA = 0x98;

	public static final int PUBKEY = 0x01;

	public static final int PRIKEY = 0x02;

	public static final int KEY_TYPE_LMK = 0x99;                      // 主密钥LMK，不能用与加解密运算；

	public static final int KEY_TYPE_TRANSFER_KEY = 0x9A;             // 传输密钥，不能用与加解密运算；

	public static final int KEY_TYPE_WORK_KEY = 0x9D;                 // 工作密钥，不能用与加解密运算；

	public static final int KEY_TYPE_TK_ENC = 0x9B;                   // 传输加密密钥

	public static final int KEY_TYPE_TK_MAC = 0x9C;                   // 传输MAC密钥

	public static final int KEY_TYPE_WK_APP = 0x9E;                   // 应用工作密钥

	public static final int KEY_TYPE_WK_ENC = 0x9F;                   // 工作加密密钥

	public static final int KEY_TYPE_WK_MAC = 0xA0;                   // 计算PIN Block密钥

	public static final int KEY_TYPE_WK_KMU = 0xA1;                   // 组件分量密钥

}
