package com.quatetix.hsm.saf;

/**
 * API 错误码
 */
public class ErrorCode {
	/**
	 * 密码机内部错误
	 */
	public static final int HSM_INTERNAL_ERROR = 0x00010000;
	/**
	 * 服务器端socket连接失败
	 */
	public static final int SOCKET_EXCEPTION = 0x00010001;
	/**
	 * 传入参数错误
	 */
	public static final int PARAM_INVALID = 0x00010002;
	/**
	 * 密钥不存在
	 */
	public static final int KEY_NOT_EXISTS_EXCEPTION = 0x00010003;
	/**
	 * 生成密钥对错误
	 */
	public static final int GENENRATE_KEY_EXCEPTION = 0x00010004;
	/**
	 * 密码机操作错误
	 */
	public static final int HSM_OPERATION_ERROR = 0x00010005;
	/**
	 * 不支持的算法
	 */
	public static final int UNSUPPORT_ALG = 0x00010006;

	/**
	 * 错误的己方密钥索引值
	 */
	public static final int INVALID_KEY_INDEX = 0x00010007;

	/**
	 * 错误的运算类型
	 */
	public static final int INVALID_OPERATION_TYPE = 0x00010008;

	/**
	 * 错误的指定运算数据或填充数据长度
	 */
	public static final int INVALID_INDATA_LENGTH = 0x00010009;

	/**
	 * 错误的填充方式标志
	 */
	public static final int INVALID_PADDING_FLAG = 0x00010010;
	
	/**
	 * 不被支持的模数长度
	 */
	public static final int UNSUPPORT_MODOLUS = 0x00010011;

	/**
	 * 随机数R1比对错误
	 */
	public static final int RANDOM_R1_COMPARE_ERR = 0x00010012;
}
