package com.quatetix.hsm.saf;

/**
 * Operations on the cryptographic device. Every call except SAF_SetMessHeaderLen and SAF_SM1CFB
 * reports through a SAFResult, whose result code is read against the ErrorCode constants.
 * SAF_SM1CFB returns the output bytes directly. Any call may throw SAFException. Length arguments
 * are passed separately from their arrays, and nothing in this interface ties one to the other, so
 * callers must keep each length equal to the bytes actually meant. Key indexes start at 1; several
 * methods document an upper bound of 100. In SAF_ImportKey_SM1AndSM4 and SAF_ExportKey_SM1AndSM4,
 * nFlag means 0 for an SM1 key, 1 for an SM4 key and 2 for a foreign-algorithm key. In SAF_SM1CFB,
 * isEncipher is 1 to encrypt and 0 to decrypt. In SAF_DivKeyEx, divLength must lie in 6 to 32 and
 * oprerType selects 0 for encryption-class or 1 for MAC-class derivation. Arrays such as
 * pbOutData, outputBuffer, pOutData and the keyData parameters are supplied by the caller.
 */
public interface SAFAPI {

	/**
	 * 设置消息头长度
	 * 
	 * @param length
	 *            消息头长度
	 */
	void SAF_SetMessHeaderLen(int length);

	/**
	 * 获取可用设备数目
	 * 
	 * @param type
	 *            要查询设备的类型
	 * @throws SAFException
	 */
	SAFResult SAF_GetDeviceNum(int type) throws SAFException;

	/**
	 * 产生双算法密钥
	 * 
	 * @param index
	 *            密码系统主密钥索引
	 * @param type
	 *            产生密钥的类型常量(AL_KEY_SM1或AL_KEY_SM4)
	 * @param len
	 *            产生密钥的长度
	 * @param r1
	 *            第一次随机数的长度
	 * @param r2
	 *            第二随机数的长度
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_GenKey_SM1AndSM4(int index, int type, int len, byte[] r1,
			byte[] r2, byte[] keyData, byte[] keyData1, byte[] keyData2,
			byte[] keyData3, byte[] keyData4, byte[] keyData5, byte[] keyData6)
			throws SAFException;

	/**
	 * 分散双算法密钥
	 * 
	 * @param fIndex
	 *            密码系统主密钥索引
	 * @param fDivKeyIndex
	 *            第一组分散因子索引
	 * @param fRight
	 *            对中心KEK使用的权限
	 * 
	 * @param iLeftLen
	 *            第一组分散因子长度
	 * @param bLeftInfo
	 *            第一组分散因子数据
	 * @param iRightLen
	 *            第二组分散因子长度
	 * @param bRightInfo
	 *            第二组分散因子数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_Div_SM1AndSM4(int fIndex, int fDivKeyIndex, int fRight,
			int iLeftLen, byte[] bLeftInfo, int iRightLen, byte[] bRightInfo,
			int isLot) throws SAFException;

	/**
	 * 产生SM2密钥对
	 * 
	 * @param i
	 *            SM2密钥索引值(1到N)
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_GenSM2KeyPair(int i) throws SAFException;

	/**
	 * 导出SM2公钥
	 * 
	 * @param keyIndex
	 *            SM2密钥索引值
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ExportSM2PubKey(int keyIndex) throws SAFException;

	/**
	 * 内部密钥加密SM2密钥对
	 * 
	 * @param index
	 *            内部主密钥索引
	 * @param len
	 *            待加密数据长度
	 * @param pInData
	 *            待加密数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_TransKey_LMK2SM2(int index, int len, byte[] pInData)
			throws SAFException;

	/**
	 * 内部密钥解密SM2密钥对
	 * 
	 * @param keyIndex
	 *            内部主密钥索引
	 * @param inLen
	 *            待解密数据长度
	 * @param pInData
	 *            待解密数据
	 * @param outLen
	 *            待返回解密数据的长度
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_TransKey_SM22LMK(int keyIndex, int inLen, byte[] pInData,
			int outLen) throws SAFException;

	/**
	 * 导入双算法密钥
	 * 
	 * @param nIPKeyIndex
	 *            密钥存储下标(1-100)
	 * @param nFlag
	 *            密钥的属性, 其中: 0-SM1算法密钥 1-SM4算法密钥 2-国外算法密钥
	 * @param key
	 *            密钥数据
	 * @param nKeyLen
	 *            密钥的长度
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ImportKey_SM1AndSM4(int nIPKeyIndex, int nFlag, byte[] key,
			int nKeyLen) throws SAFException;

	/**
	 * 导出双算法密钥
	 * 
	 * @param nFIPKeyIndex
	 *            密钥存储下标(1-100)
	 * @param nFlag
	 *            密钥的属性, 其中: 0-SM1算法密钥 1-SM4算法密钥 2-国外算法密钥
	 * @param nKeyLen
	 *            密钥的长度
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ExportKey_SM1AndSM4(int nFIPKeyIndex, int nFlag, int nKeyLen)
			throws SAFException;

	/**
	 * SM2加密
	 * 
	 * @param nKeyIndex
	 *            密钥存储下标(1-100)
	 * @param pbInData
	 *            待加密数据
	 * @param nInDataLen
	 *            待加密数据长度
	 * @param pbOutData
	 *            加密后的数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PubKeyEncrypt(int nKeyIndex, byte[] pbInData,
			int nInDataLen, byte[] pbOutData) throws SAFException;

	/**
	 * SM2私钥解密
	 */
	SAFResult SAF_SM2PriKeyDecrypt(int keyIndex, int pbDataLen, byte[] cipher)
			throws SAFException;

	/**
	 * SM1/SM4加解密
	 */
	SAFResult SAF_SM1_SM4_EncAndDec(int flag, int nIPKeyIndex, byte[] pbKey,
			int nKeyLen, int nKeyFlag, byte[] pbIV, int align, int nDataLen,
			byte[] pbData, int nLenOut, int encOrDec, byte[] outputBuffer)
			throws SAFException;

	/**
	 * 密钥合成
	 * 
	 * @param index
	 *            产生会话密钥的密钥索引值（1~N）
	 * @param type
	 *            产生密钥的类型常量（0~1）
	 * @param len
	 *            密码系统LMK加密后的密钥值长度（1~n）
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ComposeKey(int index, int type, int len, byte[] r1,
			byte[] r2, byte[] r3, byte[] r4, byte[] r5, byte[] keyData,
			byte[] keyData1, byte[] keyData2, byte[] keyData3)
			throws SAFException;

	/**
	 * SM2签名
	 * 
	 * @param index
	 *            签名私钥索引
	 * @param dataLen
	 *            待签名数据长度
	 * @param pInData
	 *            待签名数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PriKeySign(int index, int dataLen, byte[] pInData)
			throws SAFException;

	/**
	 * 外部SM2公钥验签
	 * 
	 * @param index
	 *            验签密钥索引
	 * @param pbData
	 *            待验签数据
	 * @param pbSignature
	 *            SM2签名值
	 * @param nDataLen
	 *            待验签数据长度
	 * @param pbPublicKey
	 *            验签公钥
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PubKeyVerify(int index, byte[] pbData,
			byte[] pbSignature, int nDataLen, byte[] pbPublicKey)
			throws SAFException;

	/**
	 * SM3_HASH
	 * 
	 * @param i
	 *            杂凑类型
	 * @param dataLen
	 *            待杂凑数据长度
	 * @param pInData
	 *            待杂凑数据
	 * @param pId
	 *            杂凑用ID
	 * @param idLen
	 *            ID长度
	 * @param pOutData
	 *            输出的数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM3_HASH(int i, int dataLen, byte[] pInData, byte[] pId,
			int idLen, byte[] pOutData) throws SAFException;

	/**
	 * SM1加密
	 * 
	 * @param isEncipher
	 *            1表示加密，0表示解密
	 * @param keyIndex
	 *            SM1密钥索引值
	 * @param inputData
	 *            待加密数据
	 * @param ii
	 *            输入IV
	 * @return 加密后的密文
	 * @throws SAFException
	 */
	byte[] SAF_SM1CFB(int isEncipher, int keyIndex,
			byte[] inputData, byte[] ii) throws SAFException;

	/**
	 * 密钥衍生
	 * 
	 * @param keyIndex
	 *            母KEK索引
	 * @param divKeyIndex
	 *            衍生KEK索引
	 * @param oprerType
	 *            0-衍生加密类,包括加密、解密、签名、验签；1-衍生MAC类
	 * @param divData
	 *            密钥分散因子
	 * @param vi0
	 *            IVi
	 * @param divLength
	 *            分散因子长度，范围6-32
	 * @param oprerData
	 *            密钥所在权限位
	 * @param retVi0
	 *            返回的IV结果
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_DivKeyEx(int keyIndex, int divKeyIndex, int oprerType,
			byte[] divData, int vi0, int divLength, byte[] oprerData,
			int retVi0, int c, byte[] keyData) throws SAFException;

	/**
	 * 产生随机数
	 * 
	 * @param randomLength
	 *            产生随机数长度（1~N）
	 * @return 产生的随机数
	 * @throws SAFException
	 */
	SAFResult SAF_GenRand(int randomLength) throws SAFException;

}
