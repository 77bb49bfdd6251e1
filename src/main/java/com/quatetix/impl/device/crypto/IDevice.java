package com.quatetix.impl.device.crypto;

import com.quatetix.impl.device.key.RSAKeyInfo;
import com.quatetix.impl.device.key.SymmKeyInfo;

import java.io.IOException;
import java.util.List;

/**
 * 通过TCP/IP协议连接HSM设备
 */
public interface IDevice {

	/** HSM设备指定密钥用途为"交易密钥",其索引的计算偏移. */
	public static final int TK_INDEX_OFFSET = 0x100;

	/** HSM设备指定密钥用途为"数据密钥",其索引的计算偏移. */
	public static final int WK_INDEX_OFFSET = 0x200;

	/** HSM设备指定密钥用途为"交易密钥",其索引的大小. */
	public static final int TK_INDEX_SIZE = 0x100;
	
	/** HSM设备指定密钥用途为"PBOC密钥",其索引的计算偏移. */
	public static final int PBOC_KEY_INDEX_OFFSET = 0x100;

	/**
	 * Write local file.
	 * 
	 * @param name
	 *            Name of file (not include path).
	 * @param data
	 *            Data of file.
	 * @return
	 */
	public boolean writefile(final String name, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Read local file.
	 * 
	 * @param name
	 *            Name of file (not include path).
	 * @return Data of file.
	 */
	public byte[] readfile(final String name) throws ParamException,
			SocketException, HsmException;

	/**
	 * Delete RSA keypair in module
	 * 
	 * @param keyIndex
	 *            Index of key in module.
	 * @return
	 */
	public boolean delRSAKeyPair(final int keyIndex) throws ParamException,
			SocketException, HsmException;

	/**
	 * Delete SM2 keypair in module
	 * 
	 * @param keyIndex
	 *            Index of key in module.
	 * @return
	 */
	public boolean delSM2KeyPair(final int keyIndex) throws ParamException,
			SocketException, HsmException;

	/**
	 * 在模块中生成指定索引的对称密钥。
	 * 
	 * @param keyIndex
	 *            索引号
	 * @return the boolean
	 */
	public boolean generateSymmKey(final int keyIndex) throws ParamException,
			SocketException, HsmException;

	/**
	 * 删除模块中指定索引的对称密钥，并返回删除状态
	 * 
	 * @param keyIndex
	 *            索引号
	 * @return the byte[]
	 */
	public byte[] delSymmKey(final int keyIndex) throws ParamException,
			SocketException, HsmException;

	/**
	 * 判断指定索引的对称密钥在模块中是否存在。
	 * 
	 * @param keyIndex
	 *            索引号
	 * @return the boolean
	 */
	public boolean existSymmKey(final int keyIndex) throws ParamException,
			SocketException, HsmException;

	/**
	 * 判断指定索引和密钥类型的对称密钥在模块中是否存在。
	 * 
	 * @param keyIndex
	 *            the key index
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @return the boolean
	 */
	public boolean existSymmKey(final int keyIndex, final int keyType)
			throws ParamException, SocketException, HsmException;

	/**
	 * 获取密码设备中拥有的对称密钥信息列表。(注意，本接口会旧数量的密钥信息都申请资源并分离出来，在密钥数量多的情况下将导致系统当前的效率降低)
	 * 
	 * @return the list
	 */
	public List<SymmKeyInfo> listSymmKey() throws ParamException,
			SocketException, HsmException;

	/**
	 * Lists all rsa keys.
	 * 
	 * @return list of rsa keys
	 * @throws ParamException
	 *             a param exception
	 * @throws SocketException
	 *             a socket exception
	 * @throws HsmException
	 *             a hsm exception
	 */
	public List<RSAKeyInfo> listRsaKey() throws ParamException,
			SocketException, HsmException;

	/**
	 * List sm2 keys.
	 * 
	 * @return list of sm2 keys
	 * @throws ParamException
	 *             a param exception
	 * @throws SocketException
	 *             a socket exception
	 * @throws HsmException
	 *             a hsm exception
	 */
	public List<Integer> listSm2Key() throws ParamException, SocketException,
			HsmException;

	/**
	 * 导入密钥并返回密钥数据
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param keyData
	 *            密钥数据
	 * @return 成功返回密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] importKey(final int keyType, final int keyIndex,
			final byte[] keyData) throws ParamException, SocketException,
			HsmException;

	/**
	 * 用密钥加密密钥直接导入RSA密钥对,采用主索引方案
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param publicKey
	 *            RSA公钥数据,格式为128字节公开指数加256字节模数,全部按照大字节序(big
	 *            endian)
	 * @param privateKey
	 *            KEK加密数据
	 * @return 成功返回true，失败抛出 <code>HsmException</code> 异常
	 */
	public boolean rsaImportKeyPair(final int keyIndex, final int kekType,
			final byte[] publicKey, final byte[] privateKey)
			throws ParamException, SocketException, HsmException;

	/**
	 * 生成RSA内部存储密钥对.
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param keyBits
	 *            密钥位长度
	 * @return 返回公开密钥数据
	 */
	public byte[] genInternalKeyPair_RSA(final int keyType, final int keyIndex,
			final int keyBits) throws ParamException, SocketException,
			HsmException;

	/**
	 * 生成SM2内部存储密钥对.
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。由于内部存储只能使用内部密钥，本参数必须可与SGD_SM2_EXG
	 *            ,SGD_SM2_SIG,SGD_SM2_ENC按位或。
	 * @param keyIndex
	 *            密钥索引
	 * @return 返回公开密钥 <code>SM2PublicKey</code> 结构体，注意不是标准公钥格式字节串。
	 */
	public byte[] genInternalKeyPair_SM2(final int keyType, final int keyIndex)
			throws ParamException, SocketException, HsmException;

	/**
	 * 产生RSA密钥对，并以外部保护形式返回。
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param keyBits
	 *            密钥位长度
	 * @return 外部保护形式的密钥对数据
	 */
	public byte[] genExternalKeyPair_RSA(final int keyType, final int keyIndex,
			final int keyBits) throws ParamException, SocketException,
			HsmException;

	/**
	 * 产生SM2作为对称密钥的保护密钥，并以外部保护形式返回。
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @return 返回ECCPrivateKeyBlob结构的8*n字节数据
	 */
	public byte[] genExternalKeyPair_SM2(final int keyType, final int keyIndex)
			throws ParamException, SocketException, HsmException;

	/**
	 * 派生出的外部保护形式密钥
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),
	 *            0x00000800(PBOC
	 *            最终密钥)；其它算法（包括键值为零的情况）将会被认为是0x00000400。
	 * @param keyIndex
	 *            派生产生密钥索引
	 * @param algoData
	 *            用于密钥派生的数据，不能为空 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为:ARQC, 数据完整性, IC
	 *            PIN算法采用类似标准的密钥派生算法
	 * @param saltData
	 *            派生因子
	 * @param times
	 *            迭代次数
	 * @param desKeyLen
	 *            派生密钥长度,取值为8、16或24
	 * @return the byte[]
	 */
	public byte[] deriveKeyByLMK(final int algorithm, final int keyIndex,
			final byte[] algoData, final byte[] saltData, final int times,
			final int desKeyLen) throws ParamException, SocketException,
			HsmException;

	/**
	 * 主索引分散并返回LMK加密后的密钥数据
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),0x00000800(PBOC最终密钥)；
	 *            其它算法（包括键值为零的情况）将会被认为是0x00000400。 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为: ARQC, 数据完整性, IC PIN算法采用类似标准的密钥派生算法
	 * @param keyIndex
	 *            密钥索引
	 * @param algoIndex
	 *            用于密钥派生运算的算法因子（比如控制位等）
	 * @param algoData
	 *            用于密钥派生的数据，不能为空
	 * @param iterateTime
	 *            迭代次数
	 * @param deriveKeyLength
	 *            派生密钥长度
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] deriveKeyByLMK(final int algorithm, final int keyIndex,
			final int algoIndex, final byte[] algoData, final int iterateTime,
			final int deriveKeyLength) throws ParamException, SocketException,
			HsmException;

	/**
	 * 密钥索引分散并返回KEK加密后的密钥数据,KEK以数据形式给出
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),
	 *            0x00000800(PBOC
	 *            最终密钥)；其它算法（包括键值为零的情况）将会被认为是0x00000400。 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为: ARQC, 数据完整性, IC PIN算法采用类似标准的密钥派生算法
	 * @param kekType
	 *            key encryption key type, the value see SGD_KEY_TYPE_XXX
	 * @param kekData
	 *            KEK加密数据，长度为8的n倍，最大为64
	 * @param keyIndex
	 *            密钥索引
	 * @param algoData
	 *            用于密钥派生的数据，不能为空
	 * @param saltData
	 *            派生因子
	 * @param iterateTime
	 *            迭代次数
	 * @param deriveKeyLength
	 *            派生密钥长度
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] deriveKeyByKEK(final int algorithm, final int kekType,
			final byte[] kekData, final int keyIndex, final byte[] algoData,
			final byte[] saltData, final int iterateTime,
			final int deriveKeyLength) throws ParamException, SocketException,
			HsmException;

	/**
	 * 密钥索引分散并返回KEK加密后的密钥数据,KEK以索引形式给出
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),
	 *            0x00000800(PBOC
	 *            最终密钥)；其它算法（包括键值为零的情况）将会被认为是0x00000400。 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为: ARQC, 数据完整性, IC PIN算法采用类似标准的密钥派生算法
	 * @param kekType
	 *            key encryption key type, the value see SGD_KEY_TYPE_XXX
	 * @param kekIndex
	 *            kek索引
	 * @param keyIndex
	 *            密钥索引
	 * @param algoIndex
	 *            用于密钥派生运算的索引
	 * @param algoData
	 *            用于密钥派生的数据，不能为空
	 * @param iterateTime
	 *            迭代次数
	 * @param deriveKeyLength
	 *            派生密钥长度
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] deriveKeyByKEK(final int algorithm, final int kekType,
			final int kekIndex, final int keyIndex, final int algoIndex,
			final byte[] algoData, final int iterateTime,
			final int deriveKeyLength) throws ParamException, SocketException,
			HsmException;

	/**
	 * 密钥索引分散并返回KEK加密后的密钥数据,KEK以数据形式给出
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),
	 *            0x00000800(PBOC
	 *            最终密钥)；其它算法（包括键值为零的情况）将会被认为是0x00000400。 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为: ARQC, 数据完整性, IC PIN算法采用类似标准的密钥派生算法
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekData
	 *            KEK加密数据，长度为8的n倍，最大为64
	 * @param keyIndex
	 *            密钥索引
	 * @param algoIndex
	 *            用于密钥派生运算的索引
	 * @param algoData
	 *            用于密钥派生的数据，不能为空
	 * @param iterateTime
	 *            迭代次数
	 * @param deriveKeyLength
	 *            派生密钥长度
	 * @return the byte[]
	 */
	public byte[] deriveKeyByKEK(final int algorithm, final int kekType,
			final byte[] kekData, final int keyIndex, final int algoIndex,
			final byte[] algoData, final int iterateTime,
			final int deriveKeyLength) throws ParamException, SocketException,
			HsmException;

	/**
	 * 密钥索引分散并返回KEK加密后的密钥数据,KEK以索引形式给出
	 * 
	 * @param algorithm
	 *            密钥派生算法,目前仅支持 0x00000400(PBOC 计算过程密钥),
	 *            0x00000800(PBOC
	 *            最终密钥)；其它算法（包括键值为零的情况）将会被认为是0x00000400。 对于使用不同算法的密钥派生，计算方法有目大的区别:
	 *            PBOC算法按照密钥最终用途分为: ARQC, 数据完整性, IC PIN算法采用类似标准的密钥派生算法
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekIndex
	 *            KEK索引
	 * @param keyIndex
	 *            密钥索引
	 * @param algoData
	 *            用于密钥派生的数据，不能为空
	 * @param saltData
	 *            派生因子
	 * @param iterateTime
	 *            迭代次数
	 * @param deriveKeyLength
	 *            派生密钥长度
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] deriveKeyByKEK(final int algorithm, final int kekType,
			final int kekIndex, final int keyIndex, final byte[] algoData,
			final byte[] saltData, final int iterateTime,
			final int deriveKeyLength) throws ParamException, SocketException,
			HsmException;

	/**
	 * 主索引密钥导出并返回外部密码KEK加密后的密钥数据
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param kekIndex
	 *            KEK索引
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekData
	 *            KEK加密数据
	 * @return the byte[]
	 */
	public byte[] transKeyLMK2KEK(final int keyType, final int keyIndex,
			final int kekIndex, final int kekType, final byte[] kekData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 主索引密钥导出并返回外部密码KEK加密后的密钥数据
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param kekData
	 *            KEK加密数据，长度为8的n倍，最大为64
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param keyData
	 *            密钥数据
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] transKeyLMK2KEK(final int keyType, final int keyIndex,
			final byte[] kekData, final int kekType, final byte[] keyData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 直接给出密钥密文和KEK数据,用KEK数据解密密钥并返回LMK加密后的密钥
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekData
	 *            KEK加密数据，长度为8的n倍，最大为64
	 * @param keyIndex
	 *            密钥索引
	 * @param keyData
	 *            密钥密文数据，长度为8的n倍
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code>异常
	 */
	public byte[] transKeyKEK2LMK(final int keyType, final int kekType,
			final byte[] kekData, final int keyIndex, final byte[] keyData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 直接给出密钥密文和KEK索引,用KEK索引解密密钥并返回LMK加密后的密钥
	 * 
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param kekIndex
	 *            KEK索引
	 * @param keyIndex
	 *            密钥索引
	 * @param keyData
	 *            密钥密文数据，长度为8的n倍
	 * @return 成功返回采用密钥加密的密钥数据，失败抛出 <code>HsmException</code> 异常
	 */
	public byte[] transKeyKEK2LMK(final int kekType, final int keyType,
			final int kekIndex, final int keyIndex, final byte[] keyData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 导出内部存储的公钥.
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @return 返回公开密钥 <code>RSAPublicKey</code>结构体。
	 */
	public byte[] exportPublicKey_RSA(final int keyIndex) throws SocketException,
			HsmException, ParamException;

	/**
	 * 获取指定SM2密钥的内部存储的公钥.
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @return 返回公开密钥 <code>SM2PublicKey</code>结构体，注意不是标准公钥格式字节串。
	 */
	public byte[] exportPublicKey_SM2(final int keyIndex) throws SocketException,
			HsmException, ParamException;

	/**
	 * Exports a key.
	 * 
	 * @param algorithm
	 *            the algorithm
	 * @param keyIndex
	 *            the key index
	 * @param keyLength
	 *            the key length
	 * @return the byte[]
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 * @throws ParamException
	 *             the param exception
	 */
	public byte[] exportKey(final int algorithm, final int keyIndex,
			final int keyLength) throws SocketException, HsmException,
			ParamException;

	/**
	 * 导出密钥中的密钥信息，目前仅支持密钥长度（位长度）。注意：仅permission_create属性为false方可使用。
	 * 
	 * @param keyType
	 *            KEY 类型,
	 *            SGD_KEY_TYPE_INTERNAL,SGD_KEY_TYPE_EXCHANGE,SGD_KEY_TYPE
	 *            _SIGN,SGD_KEY_TYPE_ENCRYPT
	 * @param keyIndex
	 *            密钥索引
	 * @return 密钥信息
	 */
	public int getKeyInfo(final int keyType, final int keyIndex)
			throws SocketException, HsmException, ParamException, IOException;

	/**
	 * 在模块中生成指定索引的内部密钥。
	 * 
	 * @param keyUsage
	 *            密钥用途，可以使用表 13-15 类型代表的按位或值。
	 * @param keyIndex
	 *            密钥索引（由控制设置）。
	 * @param keyBits
	 *            密钥位长度，对于对称密钥此参数即为密钥长度，可以为0，表示符合用途要
	 *            求的缺省长度。
	 */
	public void genInternalKey(final int keyUsage, final int keyIndex,
			final int keyBits) throws SocketException, HsmException,
			ParamException;

	/**
	 * 生成指定索引的内部密钥，并返回KEK加密后的密钥，KEK以索引形式给出
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param keyBits
	 *            密钥位长度
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekIndex
	 *            KEK索引
	 * @param algorithm
	 *            算法标识
	 * @return the byte[]
	 */
	public byte[] genInternalKeyByKEK(final int keyType, final int keyIndex,
			final int keyBits, final int kekType, final int kekIndex,
			final int algorithm) throws SocketException, HsmException,
			ParamException;

	/**
	 * 生成指定索引的内部密钥，并返回KEK加密后的密钥，KEK以数据形式给出
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyIndex
	 *            密钥索引
	 * @param keyBits
	 *            密钥位长度
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param kekData
	 *            密钥加密密钥数据
	 * @param algorithm
	 *            算法标识
	 * @return the byte[]
	 */
	public byte[] genInternalKeyByKEK(final int keyType, final int keyIndex,
			final int keyBits, final int kekType, final byte[] kekData,
			final int algorithm) throws SocketException, HsmException,
			ParamException;

	/**
	 * 生成外部密钥并返回LMK加密后的密钥
	 * 
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param keyBits
	 *            密钥位长度
	 * @return 返回采用内部密钥加密的密钥数据
	 */
	public byte[] genExternalKeyByLMK(final int keyType, final int keyBits)
			throws SocketException, HsmException, ParamException;

	/**
	 * 生成外部密钥并返回KEK加密后的密钥，KEK以索引形式给出
	 * 
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param algorithm
	 *            算法标识
	 * @param kekIndex
	 *            KEK索引
	 * @param keyBits
	 *            密钥位长度
	 * @return the byte[]
	 */
	public byte[] genExternalkeyByKEK(final int kekType, final int keyType,
			final int algorithm, final int kekIndex, final int keyBits)
			throws SocketException, HsmException, ParamException;

	/**
	 * 生成外部密钥并返回KEK加密后的密钥，KEK以数据形式给出
	 * 
	 * @param kekType
	 *            密钥加密密钥类型
	 * @param keyType
	 *            密钥类型，参见SGD_KEY_TYPE_XXX的常量值。
	 * @param algorithm
	 *            算法标识
	 * @param kekData
	 *            密钥加密密钥数据
	 * @param keyBits
	 *            密钥位长度
	 * @return the byte[]
	 */
	public byte[] genExternalKeyByKEK(final int kekType, final int keyType,
			final int algorithm, final byte[] kekData, final int keyBits)
			throws SocketException, HsmException, ParamException;

	/**
	 * 使用指定内部索引密钥、算法和模式加密。(注意，输入输出数据的长度为16的整数倍)
	 * 
	 * @param keyIndex
	 *            密钥索引。
	 * @param algorithm
	 *            算法标识，本接口算法范围为：DES、SM1、SM4，其中DES算法标识参见SGD_ 开始的常量值，
	 *            SM1、SM4算法标识分别为SGD_SM1、SGD_SM4。
	 * @param modeFlag
	 *            模式标识，参见SGD
	 * @param ivLen
	 *            初始化向量的分组数
	 * @param iv
	 *            初始化向量。（可以替代初始IV或者同样作为初始IV）
	 * @param outLen
	 *            输出的密文数据的分配长度（输出空间大小）。
	 * @param data
	 *            输入的明文数据，其长度必为算法分组长度的整数倍。
	 * @param outData
	 *            输出的密文数据。
	 * @return the byte[]
	 */
	public byte[] encrypt(final int keyIndex, final int algorithm,
			final int modeFlag, final int ivLen, final byte[] iv,
			final int outLen, final byte[] data, final byte[] outData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 使用直接提供的密钥密文、算法、模式加密 (注意，输入输出数据的长度为16的整数倍)
	 * 
	 * @param algorithm
	 *            算法标识。现在支持的算法标识及其密钥类型参见函数SDF_GenerateKeyWithKEK中对应的算法标识。
	 * @param modeFlag
	 *            模式标识，参见SGD_开始的常量值。具体的模式要求： ECB模式，不使用初始化向量，但参数中应该输入数据长度；
	 *            CBC模式，初始化向量IV用1～4个16字节长的初始化向量，其中ivLen代表初始化向量的分组数。 采用DES和3DES算法时，不要求用户提供IV；
	 *            ECB 模式使用算法，必须提供督促化向量时，使用指定的32字节的IV 协商出地向量IV2。
	 * @param ivLen
	 *            初始化向量的分组数
	 * @param key
	 *            密钥密文。具体地说，针对于算法标识，不同类型的密钥格式分别是： DES， SGD_DES:16字节的密钥密文，
	 *            模块内部解析成为 8字节的密钥明文；SGD_3DES_112:SM1,SM4:16字节的密钥密文，模块内部解析成为16字节的密钥明文。
	 * @param iv
	 *            初始化向量。（DES算法SGD_SMS4时使用，可以替代初始IV或者同样作为初始IV）
	 * @param outLen
	 *            输出的密文数据的分配长度（输出空间大小）。
	 * @param data
	 *            输入的明文数据密钥明文，其长度必为算法分组长度的整数倍。
	 * @param outData
	 *            输出的密文数据。
	 * @return the byte[]
	 */
	public byte[] encrypt(final int algorithm, final int modeFlag,
			final int ivLen, final byte[] key, final byte[] iv,
			final int outLen, final byte[] data, final byte[] outData)
			throws SocketException, HsmException, ParamException;

	/**
	 * 使用指定内部索引密钥、算法和模式解密
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param algorithm
	 *            编号
	 * @param modeFlag
	 *            模式标识
	 * @param ivLen
	 *            初始化向量的分组数
	 * @param iv
	 *            初始化向量。（可以替代初始IV或者同样作为初始IV）
	 * @param outLen
	 *            输出的明文数据的分配长度（输出空间大小）。
	 * @param data
	 *            需解密的数据
	 * @param dataOut
	 *            输出的明文数据。
	 * @return the byte[]
	 */
	public byte[] decrypt(final int keyIndex, final int algorithm,
			final int modeFlag, final int ivLen, final byte[] iv,
			final int outLen, final byte[] data, final byte[] dataOut)
			throws SocketException, HsmException, ParamException;

	/**
	 * 直接给出密钥密文解密
	 * 
	 * @param algorithm
	 *            算法编号
	 * @param modeFlag
	 *            模式标识
	 * @param ivLen
	 *            初始化向量的分组数
	 * @param keyData
	 *            密钥密文
	 * @param iv
	 *            初始化向量。（可以替代初始IV或者同样作为初始IV）
	 * @param outLen
	 *            输出的明文数据的分配长度（输出空间大小）。
	 * @param data
	 *            输入的密文数据。
	 * @param dataOut
	 *            输出的明文数据。
	 * @return the byte[]
	 */
	public byte[] decrypt(final int algorithm, final int modeFlag,
			final int ivLen, final byte[] keyData, final byte[] iv,
			final int outLen, final byte[] data, final byte[] dataOut)
			throws SocketException, HsmException, ParamException;

	/**
	 * Rsa private key opt.
	 * 
	 * @param keyIndex
	 *            the key index
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] rsaPrivateKeyOpt(final int keyIndex, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Rsa private key opt.
	 * 
	 * @param privatekey
	 *            the privatekey
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] rsaPrivateKeyOpt(final byte[] privatekey, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Rsa public key opt.
	 * 
	 * @param keyindex
	 *            the keyindex
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] rsaPublicKeyOpt(final int keyindex, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Rsa public key opt.
	 * 
	 * @param pubkey
	 *            the pubkey
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] rsaPublicKeyOpt(final byte[] pubkey, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Sm2 public key encrypt.
	 * 
	 * @param index
	 *            the index
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PublicKeyEncrypt(final int index, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Sm2 public key encrypt.
	 * 
	 * @param pubkey
	 *            the pubkey
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PublicKeyEncrypt(final byte[] pubkey, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Sm2 private key decrypt.
	 * 
	 * @param index
	 *            the index
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PrivateKeyDecrypt(final int index, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Sm2 private key decrypt.
	 * 
	 * @param privatekey
	 *            the privatekey
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PrivateKeyDecrypt(final byte[] privatekey,
			final byte[] data) throws ParamException, SocketException,
			HsmException;

	/**
	 * Sm2 public key verify.
	 * 
	 * @param index
	 *            the index
	 * @param data
	 *            the data
	 * @param sign
	 *            the sign
	 * @return true, if successful
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public boolean sm2PublicKeyVerify(final int index, final byte[] data,
			final byte[] sign) throws ParamException, SocketException,
			HsmException;

	/**
	 * Sm2 public key verify.
	 * 
	 * @param pubkey
	 *            the pubkey
	 * @param data
	 *            the data
	 * @param sign
	 *            the sign
	 * @return true, if successful
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public boolean sm2PublicKeyVerify(final byte[] pubkey, final byte[] data,
			final byte[] sign) throws ParamException, SocketException,
			HsmException;

	/**
	 * Sm2 private key sign.
	 * 
	 * @param index
	 *            the index
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PrivateKeySign(final int index, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Sm2 private key sign.
	 * 
	 * @param privatekey
	 *            the privatekey
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] sm2PrivateKeySign(final byte[] privatekey, final byte[] data)
			throws ParamException, SocketException, HsmException;

	/**
	 * Generate mac.
	 * 
	 * @param keyIndex
	 *            the key index
	 * @param algoIndex
	 *            the algo index
	 * @param algoFlag
	 *            the algo flag
	 * @param ivLen
	 *            the iv length
	 * @param iv
	 *            the iv
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] generateMAC(final int keyIndex, final int algoIndex,
			final int algoFlag, final int ivLen, final byte[] iv,
			final byte[] data) throws ParamException, SocketException,
			HsmException;

	/**
	 * 使用指定内部索引密钥、算法和模式生成MAC
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param algoIndex
	 *            算法索引
	 * @param algoFlag
	 *            算法标识
	 * @param ivLen
	 *            初始向量长度
	 * @param iv
	 *            初始向量
	 * @param outLen
	 *            分配的输出空间长度
	 * @param data
	 *            待加密数据
	 * @param macData
	 *            输出的MAC数据
	 * @return macData
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] generateMAC(final int keyIndex, final int algoIndex,
			final int algoFlag, final int ivLen, final byte[] iv,
			final int outLen, final byte[] data, final byte[] macData)
			throws ParamException, SocketException, HsmException;

	/**
	 * Generate mac.
	 * 
	 * @param algoIndex
	 *            the algo index
	 * @param algoFlag
	 *            the algo flag
	 * @param ivLen
	 *            the iv length
	 * @param key
	 *            the key
	 * @param iv
	 *            the iv
	 * @param data
	 *            the data
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] generateMAC(final int algoIndex, final int algoFlag,
			final int ivLen, final byte[] key, final byte[] iv,
			final byte[] data) throws ParamException, SocketException,
			HsmException;

	/**
	 * 使用直接提供的密钥、算法和模式生成MAC
	 * 
	 * @param algoIndex
	 *            算法索引
	 * @param algoFlag
	 *            算法标识
	 * @param ivLen
	 *            初始向量长度
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始向量
	 * @param outLen
	 *            分配的输出空间长度
	 * @param data
	 *            待加密数据
	 * @param macData
	 *            输出的MAC数据
	 * @return macData
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] generateMAC(final int algoIndex, final int algoFlag,
			final int ivLen, final byte[] key, final byte[] iv,
			final int outLen, final byte[] data, final byte[] macData)
			throws ParamException, SocketException, HsmException;

	/**
	 * 模块产生一个随机数.
	 * 
	 * @param length
	 *            the length
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] generateRandom(final int length) throws ParamException,
			SocketException, HsmException;

	/**
	 * Its parameters match genCMAC up to encMode. Here iv takes the slot where genCMAC takes
	 * devicekey, and there is no padding argument, so the two calls cannot be swapped by position.
	 * size is a separate int from data, so callers keep it equal to the length they mean to send.
	 * The method both returns a byte array and accepts macData, so check which one holds the
	 * result before relying on either.
	 */
	public byte[] encrypt_apdu(final int testkeyIndex, final int algoFlag,
			final int modeFlag, final int size, final byte[] initv,
			final int encStype, final int encMode, final byte[] iv,
			final byte[] data, final byte[] macData) throws SocketException,
			HsmException, ParamException;

	/**
	 * 建议使用这个方法生成CMAC方式
	 * 
	 * @param testkeyIndex
	 *            密钥索引
	 * @param algoFlag
	 *            密钥类型
	 * @param modeFlag
	 *            密钥用途
	 * @param size
	 *            data的大小
	 * @param initv
	 *            初始化向量
	 * @param encStype
	 *            加密方式
	 * @param encMode
	 *            加密模式
	 * @param devicekey
	 *            加密密钥
	 * @param data
	 *            源密文
	 * @param scData
	 *            加密后数据
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] genCMAC(final int testkeyIndex, final int algoFlag,
			final int modeFlag, final int size, final byte[] initv,
			final int encStype, final int encMode, final byte[] devicekey,
			final byte[] data, final byte[] scData, final int padding)
			throws ParamException, SocketException, HsmException;

	/**
	 * 分散得到会话密钥
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param deviceType
	 *            设备类型
	 * @param keyIndex
	 *            密钥索引
	 * @param deviceKey
	 *            设备密钥
	 * @param keyLen
	 *            密钥长度
	 * @return the byte[]
	 * @throws ParamException
	 *             the param exception
	 * @throws SocketException
	 *             the socket exception
	 * @throws HsmException
	 *             the hsm exception
	 */
	public byte[] divKey(final int reserved1, final int keyType,
			final int deviceType, final byte[] deviceTag, final int keyIndex,
			final int reserved2, final byte[] reserved3, final int divMode,
			final byte[] reserved4, final byte[] salt, final byte[] deviceKey,
			final int keyLen) throws ParamException, SocketException,
			HsmException;

	/**
	 * 生成散列值
	 * 
	 * @param algo
	 * @param data
	 * @return
	 * @throws ParamException
	 * @throws SocketException
	 * @throws HsmException
	 */
	public byte[] hash(final int algo, final byte[] data) throws ParamException,
			SocketException, HsmException;

	/**
	 * The upper-case parameter names are used as they stand. LENGTH and IMSI_LENGTH are plain ints
	 * passed beside the byte arrays. This signature does not tie them to the array sizes, so
	 * callers keep them consistent with IMSI and the other inputs. KEYc is taken as an argument
	 * while a byte array is also returned, so the output can arrive in more than one place.
	 */
	public byte[] encDecCMSIMKey(final byte[] KEY_ENC,
			final byte[] KEY_AUTH_ENC, final byte[] SRC_S, final byte[] CLA,
			final int TEST_KEY_INDEX1, final int ALGO_FLAG_TYPE,
			final int MODE_FLAG, final int LENGTH, final byte[] DevKEY,
			final byte[] LUHN, final int IMSI_LENGTH, final byte[] IMSI,
			final byte[] KEYc) throws ParamException, SocketException,
			HsmException;

	/**
	 * This takes both a key index (keyindex) and raw key bytes (key). keyLen and alen are ints
	 * passed separately from the arrays, so callers keep each one in line with the array it
	 * describes. avOut is passed in while a byte array is also returned, so check which one holds
	 * the result.
	 */
	public byte[] AVCalculate(final int keyindex, final int keyType,
			final int alg, final int ope, final byte[] key, final int keyLen,
			final byte[] storePwd, final byte[] inputPwd, final byte[] avOut,
			final int alen) throws ParamException, SocketException,
			HsmException;

	/**
	 * inlen and keylen are ints given beside inData and pkey rather than read from them, so they
	 * must match the arrays actually passed. outData is supplied by the caller while a byte array
	 * is also returned. Parameter order mixes the index, algorithm and mode ints with the arrays,
	 * so use named locals at call sites to avoid transposing same-typed arguments.
	 */
	public byte[] userPasswordTransEncrypt(final int keyIndex,
			final int algoIndex, final int algoFlag, final int transformMode,
			final byte[] iv, final byte[] inData, final int inlen,
			final byte[] outData, final byte[] pkey, final int keylen,
			final int of) throws ParamException, SocketException, HsmException;
}
