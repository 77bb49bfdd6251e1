package com.quatetix.impl.device.util;

/**
 * 通讯数据解析工具
 */
public class ParseUtil {

	/**
	 * 解析响应数据头 requestId 发送流水号 sessionId 类型 length 后续数据长度
	 * 
	 * 各域为4 byte length值需要进行大小端转换
	 */
	public static int[] parseResponseHeader(byte[] bytes) {

		// All three 4-byte fields are needed; short input gives null. Bytes past 12 are ignored.
		if (bytes.length < 12) {
			return null;
		}

		int[] nums = new int[3];
		byte[] temp = new byte[4];
		int index = 0;
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 4; i++) {
				temp[i] = bytes[index++];
			}
			nums[j] = ConvertUtil.ByteToInt(temp);
		}

		return nums;
	}
}
