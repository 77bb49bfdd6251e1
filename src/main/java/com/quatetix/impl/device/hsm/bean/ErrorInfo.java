/*
 * Builds the error-message strings for a device layer. The fixed texts for null inputs, missing
 * responses and unimplemented calls are public constants. The other texts are private prefixes
 * that callers reach only through static builders, which append the offending numbers as a
 * bracketed name[value] list. HSM covers input checks and key, random, RSA, SM2 and symmetric
 * operations, and SDS covers returned lengths that do not match an expected structure size. Each
 * builder keeps no state, makes a fresh StringBuilder per call and returns a new String, and main
 * prints sample output to standard error.
 */
package com.quatetix.impl.device.hsm.bean;

/**
 * Has no fields or instance methods of its own; it only groups the two nested message sets and a
 * demo entry point.
 */
public class ErrorInfo {

    /**
     * The public constants here are complete messages that take no parameters. The private
     * constants are only prefixes, and the builders below finish them with a parenthesised list of
     * name[value] pairs, so editing a prefix changes every message built from it.
     */
    public static class HSM {
        public final static String DATAINPUT_IS_NULL = "dataInput is null";
        public final static String SYMMETRY_KEY_IS_NULL = "symmetry key is null";
        public final static String RSA_PUBLIC_KEY_IS_NULL = "rsa public key is null";
        public final static String RSA_PRIVATE_KEY_IS_NULL = "rsa private key is null";
        public final static String SM2_PUBLIC_KEY_IS_NULL = "sm2 public key is null";
        public final static String SM2_PRIVATE_KEY_IS_NULL = "sm2 private key is null";
        public final static String SM2_SIGNATUE_IS_NULL = "sm2 signature is null";
        public final static String SM2_CIPHER_IS_NULL = "sm2 cipher is null";
        public final static String NOT_IMPLEMENT = "not implement";

        /**
         * A prefix never reaches callers bare; it is always followed by the suffix that its
         * builder appends.
         */
        private final static String DATAINPUT_LENGTH_INVALID = "dataInput length invalid";
        private final static String KEYTYPE_INVALID = "keyType invalid";
        private final static String KEYINDEX_INVALID = "keyIndex invalid";
        private final static String RSA_MODULES_INVALID = "modules invalid";
        private final static String RANDOM_LENGTH_INVALID = "genarate random length invalid";

        private final static String GEN_RANDOM_FAILED = "genarate random failed";
        private final static String RSA_GEN_KEY_FAILED = "rsa genarate keypair failed";
        private final static String SM2_GEN_KEY_FAILED = "sm2 genarate keypair failed";
        private final static String RSA_EXPORT_PUBLICKEY_FAILED = "rsa export public key failed";
        private final static String SM2_EXPORT_PUBLICKEY_FAILED = "sm2 export public key failed";

        /**
         * Builders for "internal" messages report keyIndex and keyType. Builders for "external"
         * messages report only modules or keyLength, so the two kinds differ in which numbers
         * appear.
         */
        private final static String GET_PRIVATEKEY_ACCESS_RIGHT_FAILED = "get private key access right failed";
        private final static String RSA_IMPORT_KEY_PAIR_FAILED = "rsa internal private key operation failed";
        private final static String RSA_INTERNALE_PRIVATEKEY_OPERATION_FAILED = "rsa internal private key operation failed";
        private final static String RSA_INTERNALE_PUBLICKEY_OPERATION_FAILED = "rsa internal public key operation failed";
        private final static String RSA_EXTERNALE_PRIVATEKEY_OPERATION_FAILED = "rsa external private key operation " +
                " failed";
        private final static String RSA_EXTERNALE_PUBLICKEY_OPERATION_FAILED = "rsa external public key operation " +
                " failed";

        private final static String SM2_INTERNALE_PRIVATEKEY_DECRYPTION_FAILED =
                "sm2 internal private key decryption failed";
        private final static String SM2_INTERNALE_PUBLICKEY_ENCRYPTION_FAILED =
                "sm2 internal public key encryption failed";
        private final static String SM2_EXTERNALE_PRIVATEKEY_DECRYPTION_FAILED =
                "sm2 external private key decryption failed";
        private final static String SM2_EXTERNALE_PUBLICKEY_ENCRYPTION_FAILED =
                "sm2 external public key encryption failed";

        private final static String SM2_INTERNALE_PRIVATEKEY_SIGN_FAILED = "sm2 internal private key sign failed";
        private final static String SM2_INTERNALE_PUBLICKEY_VERIFY_FAILED = "sm2 internal public key verify";
        private final static String SM2_EXTERNALE_PRIVATEKEY_SIGN_FAILED = "sm2 external private key sign failed";
        private final static String SM2_EXTERNALE_PUBLICKEY_VERIFY_FAILED = "sm2 external public key verify";

        private final static String SYMMETRY_INTERNAL_ENCRYPTION_FAILED = "symmetry internal encryption failed";
        private final static String SYMMETRY_INTERNAL_DECRYPTION_FAILED = "symmetry internal decryption failed";
        private final static String SYMMETRY_EXTERNAL_ENCRYPTION_FAILED = "symmetry external encryption failed";
        private final static String SYMMETRY_EXTERNAL_DECRYPTION_FAILED = "symmetry external decryption failed";

        /**
         * The suffix goes straight after the prefix with no space; keyIndexInvalid(323) gives
         * "keyIndex invalid(keyIndex[323])".
         */
        public static String keyIndexInvalid(int keyIndex) {
            StringBuilder sb = new StringBuilder();
            sb.append(KEYINDEX_INVALID).append("(keyIndex[").append(keyIndex).append("])");
            return sb.toString();
        }

        /**
         * keyTypeInvalid(3) gives "keyType invalid(keyType[3])"; the value is printed in decimal
         * as given, negative numbers included.
         */
        public static String keyTypeInvalid(int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(KEYTYPE_INVALID).append("(keyType[").append(keyType).append("])");
            return sb.toString();
        }

        /**
         * genRandomLengthInvalid(9999) gives "genarate random length invalid(length[9999])".
         */
        public static String genRandomLengthInvalid(int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(RANDOM_LENGTH_INVALID).append("(length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * The four overloads share one prefix and print their fields in the fixed order keyIndex,
         * keyType, modules, length, and each larger overload adds one field in front. For example,
         * (10) gives "dataInput length invalid(length[10])".
         */
        public static String dataInputLengthInvalid(int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(DATAINPUT_LENGTH_INVALID).append("(length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * Every parameter is an int, so swapped arguments compile silently; (1024, 123) reports
         * modules[1024] and length[123].
         */
        public static String dataInputLengthInvalid(int modules, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(DATAINPUT_LENGTH_INVALID).append("(modules[").append(modules).append("], ")
                  .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * With three ints, the first one is always reported as keyIndex; no three-argument form
         * names keyType.
         */
        public static String dataInputLengthInvalid(int keyIndex, int modules, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(DATAINPUT_LENGTH_INVALID).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("modules[").append(modules).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * (1, 2, 1024, 123) gives "dataInput length invalid(keyIndex[1], keyType[2],
         * modules[1024], length[123])".
         */
        public static String dataInputLengthInvalid(int keyIndex, int keyType, int modules, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(DATAINPUT_LENGTH_INVALID).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("], ")
                    .append("modules[").append(modules).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * The text comes from the modules prefix, so keyBitsInvalid(123) gives "modules
         * invalid(modules[123])".
         */
        public static String keyBitsInvalid(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_MODULES_INVALID).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        /**
         * The modules value is the only detail carried; rsaGenKeyFailed(2048) ends in
         * "(modules[2048])".
         */
        public static String rsaGenKeyFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_GEN_KEY_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        /**
         * Same shape as the RSA builder but with the SM2 prefix; sm2GenKeyFailed(256) ends in
         * "(modules[256])".
         */
        public static String sm2GenKeyFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_GEN_KEY_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        /**
         * genRandomFailed(32) gives "genarate random failed(length[32])".
         */
        public static String genRandomFailed(int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(GEN_RANDOM_FAILED).append("(length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * Appends keyIndex, then keyType, separated by ", "; (1, 2) ends in "(keyIndex[1],
         * keyType[2])".
         */
        public static String rsaImportKeyPairFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_IMPORT_KEY_PAIR_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String rsaExportPublicKeyFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_EXPORT_PUBLICKEY_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        /**
         * getPrivateKeyAccessRightFailed(1, 2) gives "get private key access right
         * failed(keyIndex[1], keyType[2])".
         */
        public static String getPrivateKeyAccessRightFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(GET_PRIVATEKEY_ACCESS_RIGHT_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String rsaInternalPrivateKeyOperationFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_INTERNALE_PRIVATEKEY_OPERATION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String rsaInternalPublicKeyOperationFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_INTERNALE_PUBLICKEY_OPERATION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        /**
         * External RSA builders carry only the modules value, with no key index; an input of 1024
         * ends in "(modules[1024])".
         */
        public static String rsaExternalPrivateKeyOperationFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_EXTERNALE_PRIVATEKEY_OPERATION_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        public static String rsaExternalPublicKeyOperationFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_EXTERNALE_PUBLICKEY_OPERATION_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        public static String sm2ExportPublicKeyFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_EXPORT_PUBLICKEY_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        /**
         * Uses the same keyIndex/keyType suffix as the RSA internal builders, so only the prefix
         * tells SM2 and RSA messages apart.
         */
        public static String sm2InternalPrivateKeyDecrytionFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_INTERNALE_PRIVATEKEY_DECRYPTION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String sm2InternalPublicKeyEncryptionFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_INTERNALE_PUBLICKEY_ENCRYPTION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        /**
         * Like the other external SM2 builders, this reports only modules; an input of 256 ends in
         * "(modules[256])".
         */
        public static String sm2ExternalPrivateKeyDecryptionFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_EXTERNALE_PRIVATEKEY_DECRYPTION_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        public static String sm2ExternalPublicKeyEncryptionFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_EXTERNALE_PUBLICKEY_ENCRYPTION_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        /**
         * Sign and verify builders follow the same split: the internal ones take keyIndex and
         * keyType, and the external ones take modules.
         */
        public static String sm2InternalPrivateKeySignFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_INTERNALE_PRIVATEKEY_SIGN_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String sm2InternalPublicKeyVerifyFailed(int keyIndex, int keyType) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_INTERNALE_PUBLICKEY_VERIFY_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("keyType[").append(keyType).append("])");
            return sb.toString();
        }

        public static String sm2ExternalPrivateKeySignFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_EXTERNALE_PRIVATEKEY_SIGN_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        public static String sm2ExternalPublicKeyVerifyFailed(int modules) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_EXTERNALE_PUBLICKEY_VERIFY_FAILED).append("(modules[").append(modules).append("])");
            return sb.toString();
        }

        /**
         * Converts algId with Integer.toHexString, which gives lowercase digits with no leading
         * zeros and shows negative values as eight-digit two's complement. For example, (1, 255,
         * 16) gives "symmetry internal encryption failed(keyIndex[1], algId[0xff], length[16])",
         * and an algId of -1 shows as "algId[0xffffffff]".
         */
        public static String symmetryInternalKeyEncryptionFailed(int keyIndex, int algId, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMMETRY_INTERNAL_ENCRYPTION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("algId[0x").append(Integer.toHexString(algId)).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * The layout matches the internal encryption builder; only the prefix differs.
         */
        public static String symmetryInternalKeyDecryptionFailed(int keyIndex, int algId, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMMETRY_INTERNAL_DECRYPTION_FAILED).append("(keyIndex[").append(keyIndex).append("], ")
                    .append("algId[0x").append(Integer.toHexString(algId)).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * External symmetric messages report the key's length in place of a key index; (16, 255,
         * 32) ends in "(keyLength[16], algId[0xff], length[32])".
         */
        public static String symmetryExternalKeyEncryptionFailed(int keyLength, int algId, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMMETRY_EXTERNAL_ENCRYPTION_FAILED).append("(keyLength[").append(keyLength).append("], ")
                    .append("algId[0x").append(Integer.toHexString(algId)).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }

        /**
         * Same layout as the external encryption builder, with the decryption prefix.
         */
        public static String symmetryExternalKeyDecryptionFailed(int keyLength, int algId, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMMETRY_EXTERNAL_DECRYPTION_FAILED).append("(keyLength[").append(keyLength).append("], ")
                    .append("algId[0x").append(Integer.toHexString(algId)).append("], ")
                    .append("length[").append(length).append("])");
            return sb.toString();
        }
    }

    /**
     * Each length-error builder puts the expected structure size beside the length actually
     * returned, so a mismatch can be read straight from the text.
     */
    public static class SDS {
        // 客户端错误
        public final static String RESP_PARAMS_IS_NULL = "response params is null";

        // 解析错误
        private final static String RSA_PUBLICKEY_LENGTH_ERROR = "rsa public key length error";
        private final static String RSA_PRIVATEKEY_LENGTH_ERROR = "rsa private key length error";
        private final static String SM2_PUBLICKEY_LENGTH_ERROR = "sm2 public key length error";
        private final static String SM2_PRIVATEKEY_LENGTH_ERROR = "sm2 private key length error";
        private final static String SM2_CIPHER_LENGTH_ERROR = "sm2 cipher length error";
        private final static String SM2_SIGNATURE_LENGTH_ERROR = "sm2 signature length error";

        /**
         * The two sizes are joined by "/" before the returned length. main's call (2048, 3072,
         * 356) prints "rsa public key length error(RSArefPublicKey size[2048/3072], Return
         * length[356])".
         */
        public static String rsaPublicKeyLengthError(int size1, int size2, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_PUBLICKEY_LENGTH_ERROR).append("(RSArefPublicKey size[").append(size1).append("/")
                    .append(size2).append("], ").append("Return length[").append(length).append("]")
                    .append(")");
            return sb.toString();
        }

        /**
         * Same shape as the public-key builder, labelled RSArefPrivateKey.
         */
        public static String rsaPrivateKeyLengthError(int size1, int size2, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(RSA_PRIVATEKEY_LENGTH_ERROR).append("(RSArefPrivateKey size[").append(size1).append("/")
                    .append(size2).append("], ").append("Return length[").append(length).append("]")
                    .append(")");
            return sb.toString();
        }

        /**
         * SM2 builders take one expected size; (132, 64) gives "sm2 public key length
         * error(SM2refPublicKey size[132], Return length[64])".
         */
        public static String sm2PublicKeyLengthError(int size, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_PUBLICKEY_LENGTH_ERROR).append("(SM2refPublicKey size[").append(size).append("], ")
                    .append("Return length[").append(length).append("]").append(")");
            return sb.toString();
        }

        /**
         * Same single-size shape, labelled SM2refPrivateKey.
         */
        public static String sm2PrivateKeyLengthError(int size, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_PRIVATEKEY_LENGTH_ERROR).append("(SM2refPrivateKey size[").append(size).append("], ")
                    .append("Return length[").append(length).append("]").append(")");
            return sb.toString();
        }

        /**
         * The cipher and signature builders differ from the key builders only in prefix and
         * structure label.
         */
        public static String sm2CipherLengthError(int size, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_CIPHER_LENGTH_ERROR).append("(SM2refCipher size[").append(size).append("], ")
                    .append("Return length[").append(length).append("]").append(")");
            return sb.toString();
        }

        public static String sm2SignatureLengthError(int size, int length) {
            StringBuilder sb = new StringBuilder();
            sb.append(SM2_SIGNATURE_LENGTH_ERROR).append("(SM2refSignature size[").append(size).append("], ")
                    .append("Return length[").append(length).append("]").append(")");
            return sb.toString();
        }
    }

    /**
     * Prints sample messages to standard error so their formats can be checked by eye; it compares
     * nothing and returns nothing. The bare println calls print blank lines that separate the
     * groups.
     */
    public static void main(String[] args) {
        System.err.println();
        System.err.println(HSM.DATAINPUT_IS_NULL);
        System.err.println(HSM.NOT_IMPLEMENT);
        System.err.println(HSM.RSA_PRIVATE_KEY_IS_NULL);
        System.err.println(HSM.RSA_PUBLIC_KEY_IS_NULL);
        System.err.println(HSM.SM2_CIPHER_IS_NULL);
        System.err.println(HSM.SM2_PRIVATE_KEY_IS_NULL);
        System.err.println(HSM.SM2_PUBLIC_KEY_IS_NULL);
        System.err.println(HSM.SM2_SIGNATUE_IS_NULL);
        System.err.println(HSM.SYMMETRY_KEY_IS_NULL);

        System.err.println();
        // The sample ints only fill the brackets and carry no meaning of their own.
        System.err.println(HSM.dataInputLengthInvalid(10));
        System.err.println(HSM.dataInputLengthInvalid(1024, 123));
        System.err.println(HSM.dataInputLengthInvalid(1, 1024, 123));
        System.err.println(HSM.dataInputLengthInvalid(1, 2, 1024, 123));
        System.err.println(HSM.genRandomLengthInvalid(9999));
        System.err.println(HSM.getPrivateKeyAccessRightFailed(1, 2));
        System.err.println(HSM.keyBitsInvalid(123));
        System.err.println(HSM.keyIndexInvalid(323));
        System.err.println(HSM.keyTypeInvalid(3));
        System.err.println(HSM.rsaExportPublicKeyFailed(1, 2));
        System.err.println(HSM.rsaExternalPrivateKeyOperationFailed(1024));
        System.err.println(HSM.rsaExternalPublicKeyOperationFailed(1024));
        System.err.println(HSM.rsaGenKeyFailed(2048));
        System.err.println(HSM.rsaInternalPrivateKeyOperationFailed(1, 2));
        System.err.println(HSM.rsaInternalPublicKeyOperationFailed(1, 2));
        System.err.println(HSM.sm2ExportPublicKeyFailed(1, 2));
        System.err.println(HSM.sm2ExternalPrivateKeyDecryptionFailed(256));
        System.err.println(HSM.sm2ExternalPrivateKeyDecryptionFailed(256));
        System.err.println(HSM.sm2ExternalPrivateKeySignFailed(256));
        System.err.println(HSM.sm2ExternalPublicKeyVerifyFailed(256));
        System.err.println(HSM.sm2GenKeyFailed(256));
        System.err.println(HSM.sm2InternalPrivateKeyDecrytionFailed(1, 2));
        System.err.println(HSM.sm2InternalPrivateKeySignFailed(1, 2));
        System.err.println(HSM.sm2InternalPublicKeyEncryptionFailed(1, 2));
        System.err.println(HSM.sm2InternalPublicKeyVerifyFailed(1, 2));

        // These hex literals show algId coming back out in hex through the symmetric builders.
        System.err.println(HSM.symmetryExternalKeyDecryptionFailed(16, 0x3023, 16));
        System.err.println(HSM.symmetryExternalKeyEncryptionFailed(32, 0xa48b, 32));
        System.err.println(HSM.symmetryInternalKeyDecryptionFailed(1, 0x7eb0, 16));
        System.err.println(HSM.symmetryInternalKeyEncryptionFailed(1, 0x26a1, 32));
        // Eleven blank lines set the single SDS sample apart from the HSM output.
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        System.err.println();
        // Only one SDS builder is exercised; the others are not printed.
        System.err.println(SDS.rsaPublicKeyLengthError(2048, 3072, 356));
    }
}
