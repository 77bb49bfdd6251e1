package com.quatetix.hsm.saf;

/**
 * Operations on the cryptographic device. Every call except SAF_SetMessHeaderLen and SAF_SM1CFB
 * reports through a SAFResult, whose result code is read against the ErrorCode constants.
 * SAF_SM1CFB returns the output bytes directly. Any call may throw SAFException. Length arguments
 * are passed separately from their arrays, and the implementation checks each one against its
 * array. Key indexes start at 1; an index of 0 means the key is given by value instead. In
 * SAF_SM1CFB, modes 1 and 3 encrypt and modes 2 and 4 decrypt.
 */
public interface SAFAPI {

	/**
	 * 设置消息头长度
	 * 
	 * @param len
	 *            消息头长度
	 */
	void SAF_SetMessHeaderLen(int len);

	/**
	 * 获取可用设备数目
	 * 
	 * @param DevMessType
	 *            要查询设备的类型
	 * @throws SAFException
	 */
	SAFResult SAF_GetDeviceNum(int DevMessType) throws SAFException;

	/**
	 * 产生双算法密钥
	 * 
	 * @param GenMode
	 *            1-产生密钥，2-由CompNum个32字节分量合成
	 * @param Index
	 *            密钥存储下标
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_GenKey_SM1AndSM4(int GenMode, int Index, int CompNum,
			byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException;

	/**
	 * 分散双算法密钥
	 * 
	 * @param DivKeyIndex
	 *            母密钥索引
	 * @param DivNum
	 *            分散次数，DivData每次32字节
	 * @param DivData
	 *            分散因子数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_Div_SM1AndSM4(int Mode, int AlgMode, int DivKeyIndex,
			int DivNum, byte[] DivData, int ProtectKeyIndex,
			byte[] ProtectPubKey, int SaveIndex) throws SAFException;

	/**
	 * 产生SM2密钥对
	 * 
	 * @param Index
	 *            SM2密钥索引值(1到N)
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_GenSM2KeyPair(int Index) throws SAFException;

	/**
	 * 导出SM2公钥
	 * 
	 * @param Index
	 *            SM2密钥索引值
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ExportSM2PubKey(int Index) throws SAFException;

	/**
	 * 内部密钥加密SM2密钥对
	 * 
	 * @param EncIndex
	 *            内部主密钥索引
	 * @param SM2Index
	 *            SM2密钥索引，0表示使用SM2PubKey
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_TransKey_LMK2SM2(int EncIndex, int SM2Index, byte[] SM2PubKey)
			throws SAFException;

	/**
	 * 内部密钥解密SM2密钥对
	 * 
	 * @param SM2Index
	 *            SM2密钥索引
	 * @param KeyLen
	 *            待解密数据长度
	 * @param KeyCipher
	 *            待解密数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_TransKey_SM22LMK(int SM2Index, int KeyLen, byte[] KeyCipher,
			int SaveIndex) throws SAFException;

	/**
	 * 导入双算法密钥
	 * 
	 * @param KeyCipher
	 *            密钥数据
	 * @param SaveIndex
	 *            密钥存储下标(1-128)
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ImportKey_SM1AndSM4(int Alg, int ProtectKeyIndex,
			byte[] KeyCipher, int SaveIndex) throws SAFException;

	/**
	 * 导出双算法密钥
	 * 
	 * @param KeyIndex
	 *            密钥存储下标(1-128)
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ExportKey_SM1AndSM4(int Alg, int ProtectKeyIndex, int KeyIndex)
			throws SAFException;

	/**
	 * SM2加密
	 * 
	 * @param SM2KeyIndex
	 *            密钥存储下标(1-100)，0表示使用SM2PubKey
	 * @param DataLen
	 *            待加密数据长度
	 * @param Data
	 *            待加密数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PubKeyEncrypt(int SM2KeyIndex, byte[] SM2PubKey,
			int DataLen, byte[] Data) throws SAFException;

	/**
	 * SM2私钥解密
	 */
	SAFResult SAF_SM2PriKeyDecrypt(int SM2KeyIndex, int CipherLen, byte[] Cipher)
			throws SAFException;

	/**
	 * SM1/SM4加解密
	 */
	SAFResult SAF_SM1_SM4_EncAndDec(int Alg, int Index, byte[] KeyCipher,
			int ProIndex, int DivNum, byte[] DivData, int Flag, int Mode,
			byte[] IV, int PadMode, int DataLen, byte[] Data)
			throws SAFException;

	/**
	 * 密钥合成
	 * 
	 * @param SaveIndex
	 *            密钥存储下标（1~128）
	 * @param CompNum
	 *            分量个数（2~9）
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_ComposeKey(int Alg, int SaveIndex, int CompNum,
			byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException;

	/**
	 * SM2签名
	 * 
	 * @param SM2Index
	 *            签名私钥索引
	 * @param DataLen
	 *            待签名数据长度
	 * @param Data
	 *            待签名数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PriKeySign(int SM2Index, int DataLen, byte[] Data)
			throws SAFException;

	/**
	 * 外部SM2公钥验签
	 * 
	 * @param SM2Index
	 *            验签密钥索引，0表示使用SM2PubKey
	 * @param SM2PubKey
	 *            验签公钥
	 * @param sign
	 *            SM2签名值
	 * @param DataLen
	 *            待验签数据长度
	 * @param Data
	 *            待验签数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM2PubKeyVerify(int SM2Index, byte[] SM2PubKey,
			byte[] sign, int DataLen, byte[] Data)
			throws SAFException;

	/**
	 * SM3_HASH
	 * 
	 * @param Alg
	 *            杂凑类型
	 * @param IDLen
	 *            ID长度
	 * @param ID
	 *            杂凑用ID
	 * @param DataLen
	 *            待杂凑数据长度
	 * @param Data
	 *            待杂凑数据
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_SM3_HASH(int Alg, int IDLen, byte[] ID, byte[] SM2PubKey,
			int DataLen, byte[] Data) throws SAFException;

	/**
	 * SM1加密
	 * 
	 * @param mode
	 *            1、3表示加密，2、4表示解密
	 * @param KeyIndex
	 *            SM1密钥索引值
	 * @param IV
	 *            输入IV
	 * @param Data
	 *            待加密数据
	 * @return 加密后的密文
	 * @throws SAFException
	 */
	byte[] SAF_SM1CFB(int mode, int KeyIndex, byte[] IV, byte[] Data)
			throws SAFException;

	/**
	 * 密钥衍生
	 * 
	 * @param KeyIndex1
	 *            母密钥索引
	 * @param DivData1
	 *            密钥分散因子
	 * @param DivDataLen2
	 *            DivData2长度的一半，范围0-16
	 * @return SAFResult
	 * @throws SAFException
	 */
	SAFResult SAF_DivKeyEx(int Alg, int KeyIndex1, int DivNum,
			byte[] DivData1, int KeyIndex2, int DivDataLen2, byte[] DivData2,
			int StartPos, int KekIndex, byte[] PubKey) throws SAFException;

	/**
	 * 产生随机数
	 * 
	 * @param length
	 *            产生随机数长度（1~N）
	 * @return 产生的随机数
	 * @throws SAFException
	 */
	SAFResult SAF_GenRand(int length) throws SAFException;

}
