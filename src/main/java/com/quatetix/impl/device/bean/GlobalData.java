/*
 * Gathers the device layer's shared settings in static fields: logging and connection defaults,
 * buffer and key-size limits, algorithm and hash identifiers, and command codes grouped by their
 * upper bits. It also holds error codes built from a base, key-type codes, padding and MAC
 * choices, six big integers and one named logger. Many fields are public and not final, so an
 * assignment anywhere changes the value every caller reads. Derived sizes are computed once, when
 * the class is initialized, and do not follow later changes.
 */
package com.quatetix.impl.device.bean;

import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GlobalData
{
    /**
     * Read from the user.home system property once, when the class is initialized; setting the
     * property later does not change this field.
     */
    public static String LOG_DEFAULT_DIR = System.getProperty("user.home");

    public static String LOG_DEFAULT_NAME = "swsds.log";

    public static int LOG_DEFAULT_LEVEL = 1;

    public static int LOG_DEFAULT_MAXSIZE = 10;

    public static int LOG_DEFAULT_FILECOUNT = 10;



    public static final String DEVICE_CARD = "card";

    public static final String DEVICE_HSM = "hsm";

    /**
     * Holds the same text as DEVICE_HSM, so comparing a string against either constant gives the
     * same result.
     */
    public static final String DEVICE_DEFAULT = "hsm";



    public static int MAX_HSM_COUNT = 10;

    public static int DEFAULT_CONN_PORT = 6666;

    public static String DEFALUT_CONN_PASSWORD = "11111111";

    public static String DEFAULT_SKAC_PASSWORD = "11111111";

    public static int DEFAULT_CONNECT_TIMEOUT = 30 ;

    public static int DEFAULT_SERVICE_TIMEOUT = 30 ;

    public static int DEFAULT_CONNECT_POOLSIZE = 10;

    public static String DEFAULT_SDS_CFG_FILE = "swsds.ini";

    public static int MAX_FILE_NAME_LENGTH = 32;

    public static int MAX_NAME_LENGTH = 128;

    public static int MAX_KEY_LENGTH = 32;

    public static int MAX_KEY_COUNT = 1024;

    public static int MAX_ISK_ACCESS_PWD_LEN = 32;

    public static int MAX_BUFFER_SIZE = 8000;


    /**
     * The three sizes below are derived from this field in declaration order, so they must stay
     * after it. None of them is final, so changing this value at run time does not recompute them.
     */
    public static int ExRSAref_MAX_BITS = 4096;

    /**
     * Bits rounded up to whole bytes: (4096 + 7) / 8 = 512 by integer division. ExRSArefPublicKey
     * sizes its n and e buffers and its 1028-byte record from this value.
     */
    public static int ExRSAref_MAX_LEN = (ExRSAref_MAX_BITS + 7) / 8;

    /**
     * Half the bits, rounded up: (4096 + 1) / 2 = 2048, so the byte length below is (2048 + 7) / 8
     * = 256.
     */
    public static int ExRSAref_MAX_PBITS = (ExRSAref_MAX_BITS + 1) / 2;

    public static int ExRSAref_MAX_PLEN = (ExRSAref_MAX_PBITS + 7) / 8;

    public static int ECCref_MAX_CIPHER_LEN = 136;


    /**
     * Same derivation with a 2048-bit cap, giving 256 bytes, 1024 half-bits and 128 bytes; the
     * RSAref group below produces the identical numbers.
     */
    public static int LiteRSAref_MAX_BITS = 2048;

    public static int LiteRSAref_MAX_LEN = (LiteRSAref_MAX_BITS + 7) / 8;

    public static int LiteRSAref_MAX_PBITS = (LiteRSAref_MAX_BITS + 1) / 2;

    public static int LiteRSAref_MAX_PLEN = (LiteRSAref_MAX_PBITS + 7) / 8;




    public static int RSAref_MAX_BITS = 2048;

    public static int RSAref_MAX_LEN = (RSAref_MAX_BITS + 7) / 8;

    public static int RSAref_MAX_PBITS = (RSAref_MAX_BITS + 1) / 2;

    public static int RSAref_MAX_PLEN = (RSAref_MAX_PBITS + 7) / 8;

    public static int ECCref_MAX_BITS = 256;

    /**
     * (256 + 7) / 8 = 32 bytes.
     */
    public static int ECCref_MAX_LEN = (ECCref_MAX_BITS + 7) / 8;


    //ALGORITHM IDENTIFIER
    public static int SGD_RSA = 0x00010000;

    /**
     * Each asymmetric family has its own bit in the third byte: RSA 0x0001, SM2 0x0002, DSA 0x0004
     * and ECDSA 0x0008. The second byte selects a variant, for example 0x0100 or 0x0200.
     */
    public static int SGD_RSA_SIGN = 0x00010100;

    public static int SGD_RSA_ENC = 0x00010200;

    public static int SGD_SM2 = 0x00020000;

    public static int SGD_SM2_1 = 0x00020100;

    public static int SGD_SM2_2 = 0x00020200;

    public static int SGD_SM2_3 = 0x00020400;

    public static int SGD_DSA = 0x00040000;

    public static int SGD_ECDSA = 0x00080000;


    //company command

     public static int SWC_GET_DEVICE_INFO = 0x00020001; //get device, compnay, version

     /**
      * Company codes share the upper half 0x0002 and count up in the lower half. Other groups use
      * their own upper half: 0x0004 for key management, 0x0008 for public-key operations, 0x0010
      * for symmetric, 0x0020 for hash and 0x0040 for file, with further commands under 0x0080 and
      * 0x0100.
      */
     public static int SWC_GEN_RANDOM =  0x00020002;    //generate random

     public static int SWC_GET_PRI_KEY_ACCESS = 0x00020003;

     public static int SWC_REL_PRI_KEY_ACCESS = 0x00020004;

     public static int SWC_GET_KEY_STATUS = 0x00020005;


    //key manage command

     public static int SWC_EXP_PUB_KEY = 0x00040001;

     public static int SWC_GEN_KEY_PAIR = 0x00040002;

     public static int SWC_GEN_KEY_WITH_PUK = 0x00040003;

     public static int SWC_IMP_KEY_WITH_PRK = 0x00040004;

     public static int SWC_EXG_DIGIT_ENVELOP = 0x00040005;

     public static int SWC_GEN_AGMT_DATA = 0x00040006;

     public static int SWC_GEN_AGMT_KEY  = 0x00040007;

     public static int SWC_GEN_AGMT_D_AND_K = 0x00040008;

     public static int SWC_IMPORT_KEY = 0x00040009;

     public static int SWC_DESTROY_KEY = 0x0004000A;

     public static int SWC_GEN_KEY_WITH_KEK = 0x0004000B;

     public static int SWC_IMP_KEY_WITH_KEK = 0x0004000C;

     public static int SWC_GET_KEY_HANDLE = 0x0004000D;

     public static int SWC_GEN_INT_KEY_PAIR = 0x0004000E;

     public static int SWC_IMP_KEY_PAIR = 0x0004000F;

     public static int SWC_IMP_KEYPAIR = 0x00800016;

     public static int SWC_SET_SK_PWD = 0x00040010;

     public static int SWC_GEN_KEK = 0x00040011;

     public static int SWC_IMP_KEK = 0x00040012;




    //key type

     public static int KEY_TYPE_ECDSA = 7;

     /**
      * Key-type codes are the distinct integers 0 to 8 plus 20 for the DER form.
      */
     public static int KEY_TYPE_DSA = 6;

     public static int KEY_TYPE_RSA_EX = 5;

     public static int KEY_TYPE_RSA = 4;

     public static int KEY_TYPE_RSA_DER = 20;

     public static int KEY_TYPE_ECC = 3;

     public static int KEY_TYPE_SYMM_KEY = 8;

     public static int KEY_TYPE_SESSION_KEY = 2;

     public static int KEY_TYPE_KEK = 1;

     public static int KEY_TYPE_EXTERNAL_KEY = 0;


     /**
      * Has the same value as SGD_RSA; the two belong to different identifier sets, so only the
      * context of use tells them apart.
      */
     public static int SWC_LOG_OUT =  0x00010000;         //company command id: logout


    //public key operater command ID
     public static int SWC_RSA_PUB_KEY_OPT = 0x00080001;  //RSA public key operator command ID

     public static int SWC_RSA_PRI_KEY_OPT = 0x00080002;  //RSA private key opertator command ID

     public static int SWC_ECC_SIGN = 0x00080003;         //ECC signature

     public static int SWC_ECC_VERIFY = 0x00080004;       //ECC verification

     public static int SWC_ECC_ENCRYPT = 0x00080005;      //ECC public key encrypt

     public static int SWC_ECC_DECRYPT = 0x00080006;      //ECC private key decrypt


    //symmetric key operater command ID
     public static int SWC_SYMM_ENCRYPT = 0x00100001;     //symmetric encrypt

     public static int SWC_SYMM_DECRYPT = 0x00100002;     //symmetric decrypt

     public static int SWC_SYMM_MAC     = 0x00100003;     //calculate mac

    //hash command
     public static int SWC_HASH_INIT = 0x00200001;        //hash initializing

     /**
      * Hash commands are SWC_HASH (0x00200000) plus 1 to 4.
      */
     public static int SWC_HASH_UPDATE = 0x00200002;      //hash updating

     public static int SWC_HASH_FINAL = 0x00200003;       //hash final

     public static int SWC_HASH_SIGNAL  = 0x00200004;

    //file operation
     public static int SWC_CREATE_FILE = 0x00400001;

     public static int SWC_READ_FILE = 0x00400002;

     public static int SWC_WRITE_FILE = 0x00400003;

     public static int SWC_DELETE_FILE = 0x00400004;



     /**
      * Key-management codes that continue after SWC_IMP_KEK (0x00040012), even though they are
      * listed after the file commands.
      */
     public static int SWC_DESTROY_KEY_EX = 0x00040013;

     public static int SWC_GEN_KEY_PAIR_EX = 0x00040014;

    /**
     * The 0x0080 group runs from 0x00800001 here to 0x00800007 at SWC_RACAL_MAC, and continues
     * further down from 0x00800008.
     */
    public static int SWC_RACAL_EXP_KEY = 0x00800001;

    public static int SWC_RACAL_IMP_KEY = 0x00800002;

    public static int SWC_RACAL_DIV_KEY = 0x00800003;

    public static int SWC_RACAL_TRANS_CIPHER = 0x00800004;

    public static int SWC_RACAL_ENCRYPT = 0x00800005;

    public static int SWC_RACAL_DECRYPT = 0x00800006;

    public static int SWC_RACAL_MAC = 0x00800007;

    /**
     * Hash identifiers are distinct single bits, from 0x01 up to 0x80, with 0x40 not defined here.
     */
    public static int SGD_SM3 = 0x00000001;

    public static int SGD_SHA1 = 0x00000002;

    public static int SGD_SHA256 = 0x00000004;

    public static int SGD_SHA512 = 0x00000008;

    public static int SGD_SHA384 = 0x00000010;

    public static int SGD_SHA224 = 0x00000020;

    public static int SGD_MD5 = 0x00000080;

    //SDR BASE
     public static int SDR_BASE = 0x01000000;


    //SWR BASE
     public static int SWR_BASE = SDR_BASE + 0x010000;    //company define

     /**
      * Error codes are offsets from SWR_BASE = SDR_BASE + 0x010000 = 0x01010000, so this one is
      * 0x01010001 and SWR_FILE_ALREADY_EXIST is 0x01010006. SDR_BASE is declared first, so it is
      * already set when SWR_BASE is computed.
      */
     public static int SWR_INVALID_USER = SWR_BASE + 0x01;

     public static int SWR_INVALID_AUTHENCODE = SWR_BASE + 0x02;

     public static int SWR_PROTOCOL_VER_ERR = SWR_BASE + 0x03;

     public static int SWR_INVALID_COMMAND = SWR_BASE + 0x04;

     public static int SWR_INVALID_PACKAGE = SWR_BASE + 0x05;

     /**
      * Takes the value of SWR_INVALID_PACKAGE (0x01010005) once, at class initialization;
      * reassigning SWR_INVALID_PACKAGE later leaves this field unchanged.
      */
     public static int SWR_INVALID_PARAMETERS = GlobalData.SWR_INVALID_PACKAGE;

     public static int SWR_FILE_ALREADY_EXIST = SWR_BASE + 0x06;

    /**
     * Numerically equal to KEY_TYPE_KEK, as KEY_TYPE_SIGN is to KEY_TYPE_SESSION_KEY, so the value
     * alone does not say which set a key type comes from. The final int fields from here on are
     * compile-time constants, so other classes get them inlined and must be recompiled when one
     * changes.
     */
    public static final int KEY_TYPE_ENC = 0x01;

    public static final int KEY_TYPE_SIGN = 0x02;

    public static final int DEF_RSA_BITS = 1024;

    /** SM1 encryption mode. */
    public static final int SGD_SM1_ECB = 0x00000101;
    /**
     * A mode identifier is an algorithm part plus a mode bit in the low byte: ECB 0x01, CBC 0x02,
     * CFB 0x04, OFB 0x08, MAC 0x10 and CTR 0x20. For example, SGD_SM1_CBC = 0x0100 | 0x02 =
     * 0x0102.
     */
    public static final int SGD_SM1_CBC = 0x00000102;
    public static final int SGD_SM1_CFB = 0x00000104;
    public static final int SGD_SM1_OFB = 0x00000108;
    public static final int SGD_SM1_MAC = 0x00000110;
    public static final int SGD_SM1_CTR = 0x00000120;

    /** TDES encryption mode. */
    public static final int SGD_3DES_ECB = 0x00000801;
    /**
     * The algorithm part is 0x0800 here; DES uses 0x4000, SSF33 0x0200, AES 0x0400 and SM4 0x2000,
     * with the same mode bits.
     */
    public static final int SGD_3DES_CBC = 0x00000802;
    public static final int SGD_3DES_CFB = 0x00000804;
    public static final int SGD_3DES_OFB = 0x00000808;
    public static final int SGD_3DES_MAC = 0x00000810;
    public static final int SGD_3DES_CTR = 0x00000820;

    /** DES encryption mode. */
    public static final int SGD_DES_ECB = 0x00004001;
    public static final int SGD_DES_CBC = 0x00004002;
    public static final int SGD_DES_CFB = 0x00004004;
    public static final int SGD_DES_OFB = 0x00004008;
    public static final int SGD_DES_MAC = 0x00004010;
    public static final int SGD_DES_CTR = 0x00004020;

    /** SSF33 encryption mode. */
    public static final int SGD_SSF33_ECB = 0x00000201;
    public static final int SGD_SSF33_CBC = 0x00000202;
    public static final int SGD_SSF33_CFB = 0x00000204;
    public static final int SGD_SSF33_OFB = 0x00000208;
    public static final int SGD_SSF33_MAC = 0x00000210;
    public static final int SGD_SSF33_CTR = 0x00000220;

    /** AES encryption mode. */
    public static final int SGD_AES_ECB = 0x00000401;
    public static final int SGD_AES_CBC = 0x00000402;
    public static final int SGD_AES_CFB = 0x00000404;
    public static final int SGD_AES_OFB = 0x00000408;
    public static final int SGD_AES_MAC = 0x00000410;
    public static final int SGD_AES_CTR = 0x00000420;

    /** SM4 encryption mode. */
    public static final int SGD_SM4_ECB = 0x00002001;
    public static final int SGD_SM4_CBC = 0x00002002;

    public static final int KEY_TYPE_KEK_PLAIN = 0x00;                  // 明文

    /**
     * The codes 0x99 to 0xA1 appear again with the same names and values in PBOCData, so a change
     * here needs the matching change there.
     */
    public static final int KEY_TYPE_LMK = 0x99;                      // 主密钥LMK，不能用与加解密运算；

    public static final int KEY_TYPE_TRANSFER_KEY = 0x9A;                  // 传输密钥，不能用与加解密运算；

    public static final int KEY_TYPE_WORK_KEY = 0x9D;                  // 工作密钥，不能用与加解密运算；

    public static final int KEY_TYPE_TK_ENC = 0x9B;                      // 传输加密密钥

    public static final int KEY_TYPE_TK_MAC = 0x9C;                    // 传输MAC密钥

    public static final int KEY_TYPE_WK_APP = 0x9E;                    // 应用工作密钥

    public static final int KEY_TYPE_WK_ENC = 0x9F;                 // 工作加密密钥

    public static final int KEY_TYPE_WK_MAC = 0xA0;                    // 计算PIN Block密钥

    public static final int KEY_TYPE_WK_KMU = 0xA1;                       // 组件分量密钥

    public static final int KEY_TYPE_BANK = 0xAB;                  // 银行密钥

    public static final int KEY_TYPE_ZMK = 0xC9;                       // ZMK密钥

    /**
     * One logger named SWSDS, shared by every reader of this field and created when GlobalData is
     * initialized.
     */
    public static final Logger log = Logger.getLogger("SWSDS");

    /**
     * A compile-time false constant; checks on it in other classes are fixed at their compile
     * time, so turning it on means recompiling them.
     */
    public static final boolean isDebug = false;

    public static int RSA_USAGE_ENC = 1;

    public static int RSA_USAGE_SIGN = 2;

    /**
     * Six big integers parsed from base-16 text when the class is initialized. BigInteger values
     * cannot change, but these fields are not final, so assigning one replaces the value for every
     * reader.
     */
    public static BigInteger p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);

    public static BigInteger a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);

    public static BigInteger b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);

    public static BigInteger n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    public static BigInteger Gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);

    public static BigInteger Gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

    static {
        // Runs after the field initializers above it, so log is already set. Level.ALL makes the
        // logger pass every record on, leaving any filtering to its handlers.
        log.setLevel(Level.ALL);
    }

    /**
     * 从传输密钥到本地存储密钥
     */
    public static final int TRANS_KEK_TO_LMK = 0X00;
    /**
     * 从本地存储密钥到传输密钥
     */
    public static final int TRANS_LMK_TO_KEK = 0X01;

    public static final int MAX_REFDATA_LENGTH = 64; // 引用数据(分散因子)

    public static final int MAX_PIN_BLOCK_LENGTH = 16;

    /**
     * Continues the 0x0080 group from 0x08 through 0x0E here, then with 0x10 to 0x18, with gaps,
     * further down.
     */
    public static final int SWC_RACAL_TRANS_LMK2KEK = 0x00800008;

    public static final int SWC_RACAL_TRANS_KEK2LMK = 0x00800009;

    public static final int SWC_RACAL_DIV_KEK_EX = 0x0080000A;

    public static final int SWC_RACAL_ENCRYPT_EX = 0x0080000B;

    public static final int SWC_RACAL_DECRYPT_EX = 0x0080000C;

    public static final int SWC_RACAL_MAC_EX = 0x0080000D;

    /**
     * Codes in the 0x0100 upper half, from 0x01000005 to 0x0100000D, are listed out of numeric
     * order over the next lines.
     */
    public static final int SWC_PBOC_ENCRYPT = 0x01000005;

    public static final int SWC_PBOC_DECRYPT = 0x01000006;

    public static final int SWC_EXT_RSA_PRIVATE_OPT = 0x01000007;

    public static final int SWC_RACAL_GEN_KEY = 0x0080000E;

    public static final int SWC_EXP_PUB_KEY_DER = 0x0100000A;

    public static final int SWC_EXT_RSA_PUBKEY_OPT = 0x0100000B;

    public static final int SWC_EXT_ECC_VERIFY = 0x0100000C;

    public static final int SWC_EXT_ECC_ENCRYPT = 0x0100000D;

    public static final int SWC_EXT_ECC_SIGN = 0x01000008;

    public static final int SWC_EXT_ECC_DECRYPT = 0x01000009;

    public static final int SWC_APDU_ENCRYPT = 0x00800010;

    public static final int SWC_APDU_DECRYPT = 0x00800011;

    public static final int SWC_GEN_CMAC = 0x00800012;

    public static final int SWC_DIV_MUL_KEY = 0x00800013;

    public static final int SWC_HASH = 0x00200000;

    public static final int SWC_ENCDEC_CMSIMKEY = 0x00800016;

    public static final int SWC_AVCALC = 0x00800017;

    public static final int SWC_PASSWORD_TRANS_ENC = 0x00800018;

    /**
     * Bit flags: BYLMK 1 OR BYKEK 2 gives BYLMKANDKEK 3, so a test such as (x & BYKEK) != 0 is
     * true for both BYKEK and BYLMKANDKEK.
     */
    public static final int BYLMK = 1;

    public static final int BYKEK = 2;

    public static final int BYLMKANDKEK = BYLMK | BYKEK;

    /**
     * Mechanism codes are 0, 1, 2 and 4; no code 3 is defined.
     */
    public final static int MECHANISM_EXPLAIN_DER = 0;

    public final static int MECHANISM_ECNRYPT_DER = 1;

    public final static int MECHANISM_DER_ENCRYPT = 2;

    public final static int MECHANISM_CFCA = 4;

    public static final int NO_PADDING = 0;

    public static final int PADDING_PBOC = 1;

    public static final int PADDING_PKCS5 = 2;

    public static final int MAC_ANSI_X9_19 = 1;

    public static final int MAC_ANSI_X9_9 = 2;

    public static final int MAC_PBOC = 3;

    public static final int MAX_KEY_G = 1;          // 密钥分组数

    public static final int MAX_KEY_V = 64;         // 密钥版本数

    public static final int MAX_KEY_I = 10;         // 密钥索引数

    // 设备状态
    public static final int HSM_STATUS_FINE = 1; // 正常

    /**
     * Statuses run from 1 to 3, so an int left at its default 0 matches none of them.
     */
    public static final int HSM_STATUS_BAD = 2; // 异常

    public static final int HSM_STATUS_DEL = 3; // 被删除

    // 添删设备锁
    public static final String ADDHSM_LOCK_NAME = "ADDHSM";

    public static final String DELHSM_LOCK_NAME = "DELHSM";


}
