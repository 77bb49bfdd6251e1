/*
 * Drives a networked cryptographic device over a byte request/reply protocol: most public SAF_
 * methods range-check their arguments and hand them to a private builder whose name ends in a
 * command code. Each builder that sends a request calls DeviceFactory.initDevice, writes the
 * command code and fields after MessHeaderLen reserved bytes, sends them through
 * NetComm.dataSendRecv, and expects the reply to open with a matching response code followed by
 * the status digits "00". Any other status becomes a two-digit result code in a SAFResult with no
 * data. On success the payload is copied out, mostly after checkLen bounds its declared length.
 * MessHeaderLen, set by SAF_SetMessHeaderLen, and the lazily created singleton are the only shared
 * state.
 */
package com.quatetix.hsm.saf;

import com.quatetix.impl.device.DeviceFactory;
import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.crypto.ParamException;
import com.quatetix.impl.device.hsm.exception.CryptoException;
import com.quatetix.impl.device.util.ByteUtil;
import com.quatetix.impl.util.Bytes;
import com.quatetix.impl.util.NetComm;
import com.quatetix.impl.util.Padding;

import java.util.logging.Logger;

public class SAFCrypto implements SAFAPI {
	private Logger logger = GlobalData.log;

	/**
	 * Volatile so that a thread reading a non-null value in the unsynchronized first check of
	 * getInstance also sees the fully constructed object, which double-checked locking depends on.
	 */
	private static volatile SAFCrypto saf = null;

	/**
	 * The outer null test skips the lock once the instance exists; the inner test, under the class
	 * lock, stops two threads that both saw null from each building their own instance.
	 */
	public static SAFCrypto getInstance() {
		if (saf == null)
			synchronized (SAFCrypto.class) {
				if (saf == null) {
					saf = new SAFCrypto();
				}
			}
		return saf;
	}

	/**
	 * Count of leading bytes reserved in every request before the command code, and skipped in
	 * every reply before the response code and status are read. Every offset in the builders is
	 * relative to it, and each builder reads it both when sizing the request and when parsing, so
	 * it should be set before commands are issued. It starts at 0.
	 */
	private int MessHeaderLen = 0;

	/**
	 * Sends command "34" laid out as header, code, a 4-byte key-length field and a 2-byte index
	 * field, both written by Bytes.Int2Num. A "35" reply with status "00" carries a 4-byte
	 * private-key length, that many bytes, and then a DER-encoded public key with no separate
	 * length field, so its size has to be worked out from its own DER header.
	 */
	private SAFResult SAF_GenRSAKeyPair_34(int Index, int KeyLength)
			throws SAFException {

		try {
			// Every builder starts with this call; a ParamException from it is reported as
			// SOCKET_EXCEPTION, while a CryptoException from the exchange below is reported as
			// PARAM_INVALID.
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		// Sized exactly for the header, the two code bytes, the 4-byte length and the 2-byte
		// index, so every byte written below lands inside the array with none left over.
		byte[] request = new byte[MessHeaderLen + 2 + 2 + 4];
		pos = MessHeaderLen;
		request[pos++] = '3';
		request[pos++] = '4';
		Bytes.Int2Num(KeyLength, request, pos, 4);
		pos += 4;
		Bytes.Int2Num(Index, request, pos, 2);
		pos += 2;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		// Bytes 0 and 1 after the header must echo the expected response code and bytes 2 and 3
		// must be the characters '0','0'; anything else drops to the error branch, which reads the
		// same two status bytes as a number.
		if (response[pos + 0] == '3' && response[pos + 1] == '5'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int PriKeyLen = 0;
			int PubKeyLen = 0;

			pos += 4;
			// The private key length is read from the 4 bytes after the status, and checkLen
			// confirms that many bytes follow before the array is allocated, so a reply declaring
			// more than it holds raises SAFException instead of failing inside arraycopy.
			PriKeyLen = Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, PriKeyLen);
			byte[] priKey = new byte[PriKeyLen];

			pos += 4;
			System.arraycopy(response, pos, priKey, 0, PriKeyLen);
			pos += PriKeyLen;
			// At least two bytes must remain for the DER tag and first length byte of the public
			// key, which are read at pos and pos+1 below.
			checkLen(response, pos, 2);

			// DER length of the public key: long form when the high bit is set
			int pubKeyDERLenTemp = 0;
			// When the first length byte is 0x80 or above, its low four bits give how many further
			// bytes hold the length. For example 0x30 0x81 0x89 ... has one length byte, 0x89 =
			// 137, so PubKeyLen = 2 + 1 + 137 = 140, covering tag, both length bytes and contents.
			if ((response[pos + 1] & 0x80) != 0) {
				int length = response[pos + 1] & 0x0F;
				checkLen(response, pos + 2, length);

				// Two or more length bytes are summed big-endian, each masked with 0xFF before
				// weighting by a power of 256. For 0x82 0x01 0x0A the loop adds 0x01*256 + 0x0A*1
				// = 266, and PubKeyLen becomes 2 + 2 + 266 = 270.
				if (length > 1) {
					for (int j = (response[pos + 1] & 0x0F) - 1; j >= 0; j--) {
						pubKeyDERLenTemp += (int) ((response[pos + 2 + j] & 0xFF) * (Math
								.pow(256, ((response[pos + 1] & 0x0F) - 1) - j)));
					}

				} else {
					// With a single length byte the loop runs once with weight 256^0 = 1, and the
					// 0xFF mask turns the signed byte into 0..255; a byte of 0x89, which Java
					// holds as -119, yields 137 rather than a negative length.
					for (int j = (response[pos + 1] & 0x0F) - 1; j >= 0; j--) {
						pubKeyDERLenTemp += 0xFF & (((int) (response[pos + 2
								+ j] * (Math
								.pow(256, ((response[pos + 1] & 0x0F) - 1) - j)))));
					}
				}
				PubKeyLen = 2 + (response[pos + 1] & 0x0F) + pubKeyDERLenTemp;

			} else {
				// In the short form the high bit is clear, so the signed byte already lies in
				// 0..127 and needs no mask; the key then spans the tag, the length byte and that
				// many content bytes.
				pubKeyDERLenTemp = response[pos + 1];
				PubKeyLen = 2 + pubKeyDERLenTemp;
			}

			// Bounds the whole public key, tag and length bytes included, against what is left of
			// the reply before copying it.
			checkLen(response, pos, PubKeyLen);
			byte[] pubKey = new byte[PubKeyLen];
			System.arraycopy(response, pos, pubKey, 0, PubKeyLen);

			// The public key goes in the first data slot and the private key block in the second,
			// with result code 0.
			Result = new SAFResult(code, pubKey, priKey);
		} else {
			// The two status characters are turned into a number by subtracting '0' from each; a
			// status of '1','5' becomes 1*10 + 5 = 15, which is returned as the result code with
			// both data slots null.
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;

	}

	/**
	 * Sends command "33": after the code come a 1-byte pad mode, a 2-byte key index, a 4-byte data
	 * length and the data itself. A "34" reply with status "00" holds a 4-byte output length and
	 * the output, returned as the first data slot.
	 */
	private SAFResult SAF_PriKeyDec_33(int PadMode, int Index, byte[] Data,
			int DataLen) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		// Sized as header + 2 code + 1 pad mode + 2 index + 4 length + DataLen, matching the
		// fields written below exactly; Data must hold at least DataLen bytes or arraycopy throws.
		byte[] request = new byte[MessHeaderLen + 2 + 1 + 2 + 4 + DataLen];
		pos = MessHeaderLen;
		request[pos + 0] = '3';
		request[pos + 1] = '3';
		pos += 2;
		Bytes.Int2Num(PadMode, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(Index, request, pos, 2);
		pos += 2;
		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == '3' && response[pos + 1] == '4'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 4);
			// Confirms the reply really holds outLen bytes after the length field before
			// allocating and copying, so an overstated length raises SAFException with
			// PARAM_INVALID.
			checkLen(response, pos + 4, outLen);
			byte[] Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Same request layout as the "33" builder but with command "30" and reply code "31"; the
	 * output length is read from the 4 bytes after the status and bounded by checkLen before the
	 * copy.
	 */
	private SAFResult SAF_PubKeyEnc_30(int PadMode, int Index, byte[] Data,
			int DataLen) throws SAFException {

		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		byte[] request = new byte[MessHeaderLen + 2 + 1 + 2 + 4 + DataLen];
		pos = MessHeaderLen;
		request[pos + 0] = '3';
		request[pos + 1] = '0';
		pos += 2;
		Bytes.Int2Num(PadMode, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(Index, request, pos, 2);
		pos += 2;
		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == '3' && response[pos + 1] == '1'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, outLen);
			byte[] Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "X1" with key type, a 3-byte index field, component count, component length
	 * and the component bytes. The first pass always writes index 0; on an "X2" success reply it
	 * copies CompLen*2 bytes straight after the status, with no length field and no checkLen, into
	 * the result, and may then send a second "X1" carrying the caller's index.
	 */
	private SAFResult SAF_ImportKey_X1(int KeyType, int Index, int CompNum,
			int CompLen, byte[] Comp) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		// Room is made for CompNum components of CompLen*2 bytes each, and the arraycopy below
		// takes that many bytes from Comp, so Comp must be at least that long; with CompNum 3 and
		// CompLen 16 it needs 96 bytes.
		byte[] request = new byte[MessHeaderLen + 2 + 1 + 3 + 1 + 2 + CompLen
				* CompNum * 2];
		pos = MessHeaderLen;
		request[MessHeaderLen + 0] = 'X';
		request[MessHeaderLen + 1] = '1';
		pos += 2;
		Bytes.Int2Num(KeyType, request, pos, 1);
		pos += 1;
		// The first pass always sends index 0 in the 3-byte index field, whatever Index the caller
		// passed.
		Bytes.Int2Num(0, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(CompNum, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(CompLen, request, pos, 2);
		pos += 2;
		System.arraycopy(Comp, 0, request, pos, CompLen * CompNum * 2);
		pos += CompLen * CompNum;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);
		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		// Output size is fixed at twice the component length, e.g. 32 bytes for CompLen 16; the
		// reply must hold that many bytes after the status or the arraycopy below throws.
		int outLen = CompLen * 2;
		byte[] Out = new byte[outLen];

		pos = MessHeaderLen;

		if (response[pos + 0] == 'X' && response[pos + 1] == '2'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			pos += 4;

			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			// a second request stores the key at the given index
			if (Index > 0) {
				// The second pass reuses the first request array and rewrites its fields at the
				// same offsets, changing the index field from 0 to the caller's Index, and is sent
				// with the same array length.
				pos = MessHeaderLen;
				request[pos + 0] = 'X';
				request[pos + 1] = '1';
				pos += 2;
				Bytes.Int2Num(KeyType, request, pos, 1);
				pos += 1;
				Bytes.Int2Num(Index, request, pos, 3);
				pos += 3;
				Bytes.Int2Num(CompNum, request, pos, 1);
				pos += 1;
				Bytes.Int2Num(CompLen, request, pos, 2);
				pos += 2;
				System.arraycopy(Comp, 0, request, pos, CompLen * CompNum);
				pos += CompLen * CompNum;

				try {
					response = NetComm.dataSendRecv(request);
				} catch (CryptoException ex) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							ex.getMessage());
				}

				// If the second reply is not "X2" with status "00", its status digits become the
				// result code and the output from the first pass is discarded.
				if (response[MessHeaderLen + 0] != 'X' || response[MessHeaderLen + 1] != '2'
						|| response[MessHeaderLen + 2] != '0' || response[MessHeaderLen + 3] != '0') {
					code = ((response[MessHeaderLen + 2] - '0') * 10)
							+ (response[MessHeaderLen + 3] - '0');
					Out = null;
					return Result = new SAFResult(code, null, null);
				}
			}

			return Result = new SAFResult(code, Out, null);

		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out = null;
			return Result = new SAFResult(code, null, null);
		}
	}

	/**
	 * Sends command "E0": block number, algorithm, flag and key type as single bytes, an optional
	 * 'X' or 'Y' marker, the key, input form, output form, pad mode, four pad characters, pad
	 * count, a 16-byte IV only when Flag > 1, a 3-byte data length written by Bytes.Int2Hex, then
	 * the data. An "E1" reply is parsed with Bytes.Hex2Int for its length.
	 */
	private SAFResult SAF_EncAndDec_E0(int BlockNum, int Alg, int Flag,
			int KeyType, byte[] Key, int InputForm, int OutputForm,
			int PadMode, byte[] PadChar, int PadCount, byte[] Iv, byte[] Data,
			int DataLen) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int requestLen = MessHeaderLen;
		// The size adds 6 for code plus four 1-byte fields, the key, 1+1+1+4+1 for forms, pad
		// mode, pad characters and pad count, 3 for the length and the data, plus 16 when an IV is
		// sent. A 16-byte key, Flag 1 and 24 data bytes give 6+16+8+3+24 = 57 bytes after the
		// header.
		if (Flag > 1) {
			requestLen += 6 + Key.length + 1 + 1 + 1 + 4 + 1 + 16 + 3
					+ Data.length;
		} else {
			requestLen += 6 + Key.length + 1 + 1 + 1 + 4 + 1 + 3 + Data.length;
		}
		// Keys longer than 16 bytes get one more byte, which is where the 'X' or 'Y' marker
		// written in the switch below goes.
		if (Key.length > 16) {
			requestLen++;
		}

		byte[] request = new byte[requestLen];
		pos = MessHeaderLen;
		request[pos + 0] = 'E';
		request[pos + 1] = '0';
		pos += 2;
		Bytes.Int2Num(BlockNum, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(Flag, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(KeyType, request, pos, 1);
		pos += 1;

		// A 32-byte key is preceded by 'X' and a 48-byte key by 'Y'; any other length is written
		// with no marker.
		switch (Key.length) {
		case 32:
			System.arraycopy("X".getBytes(), 0, request, pos, 1);
			pos += 1;
			break;
		case 48:
			System.arraycopy("Y".getBytes(), 0, request, pos, 1);
			pos += 1;
			break;
		}
		System.arraycopy(Key, 0, request, pos, Key.length);
		pos += Key.length;

		Bytes.Int2Num(InputForm, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(OutputForm, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(PadMode, request, pos, 1);
		pos += 1;
		// Exactly four pad bytes are copied, so PadChar must hold at least 4 bytes; SAF_EncAndDec
		// always passes a zeroed 4-byte array.
		System.arraycopy(PadChar, 0, request, pos, 4);
		pos += 4;
		Bytes.Int2Num(PadCount, request, pos, 1);
		pos += 1;

		if (Flag > 1) {
			System.arraycopy(Iv, 0, request, pos, 16);
			pos += 16;
		}

		// Unlike most commands, this length field is written with Bytes.Int2Hex in 3 bytes, and
		// the reply's length is read back with Bytes.Hex2Int to match.
		Bytes.Int2Hex(DataLen, request, pos, 3);
		pos += 3;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'E' && response[pos + 1] == '1'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			// Skips five bytes, the response code, the status and one more byte, before the 3-byte
			// output length.
			pos += 5;
			outLen = Bytes.Hex2Int(response, pos, 3);
			// Bounds the declared output length against the rest of the reply before allocating,
			// raising SAFException with PARAM_INVALID if it runs past the end.
			checkLen(response, pos + 3, outLen);
			byte[] Out = new byte[outLen];

			pos += 3;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YU" with a 4-byte requested length; a "YV" reply with status "00" carries a
	 * 4-byte length and that many bytes, returned as the first data slot.
	 */
	private SAFResult SAF_GenerateRandom_YU(int DataLen) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int requestLen = MessHeaderLen + 2 + 4;
		byte[] request = new byte[requestLen];

		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'U';
		pos += 2;
		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);
		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out = null;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'V'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			pos += 4;

			int outLen = Bytes.Num2Int(response, pos, 4);
			// The reply must hold the full declared length after the length field, otherwise
			// checkLen raises SAFException before any array is allocated.
			checkLen(response, pos + 4, outLen);
			Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			code = 0;
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out = null;
		}

		return new SAFResult(code, Out, null);
	}

	/**
	 * Sends command "YS" built in an 8192-byte scratch buffer: fixed fields 1 and hex 15, the
	 * transport key reference and its diversification data, the destination key type and
	 * reference, destination diversification only for type 14, fixed hex 13, the key cipher,
	 * offset, algorithm mode with optional IV, check flag with optional KCV, header and tail
	 * blocks, pad flag and LMK flag. The filled part is then copied to an exact-size array before
	 * sending.
	 */
	private SAFResult SAF_TransKey_YS(int TKeyIndex, byte[] TKeyCipher,
			int TKeyCipherLen, int TKeyDivMode, int TKeyDivTimes,
			byte[] TKeyRefData, int TKeyProcDivMode, byte[] TKeyProcData,
			int DestKeyType, int DestIndex, byte[] DestKeyCipher,
			int DestKeyCipherLen, int DestDivMode, int DestDivTimes,
			byte[] DestRefData, int DestProcDivMode, byte[] DestProcData,
			int AlgMode, byte[] IV, int PadFlag, byte[] KeyCipherByTKey,
			int KeyCipherByTKeyLen, int KeyOffset, byte[] KeyHeader,
			int KeyHeaderLen, byte[] KeyTail, int KeyTailLen, int KeyCheckFlag,
			byte[] KCV, int LMKEncFlag) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		// A fixed scratch size; the fields must total less than 8192 bytes or an arraycopy below
		// throws, and only the first pos bytes are sent.
		int requestLen = 8192;
		byte[] request = new byte[requestLen];

		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'S';
		pos += 2;
		Bytes.Int2Num(1, request, pos, 1);
		pos += 1;
		Bytes.Int2Hex(15, request, pos, 3);
		pos += 3;

		// Index 0 means the key travels inline: a 32-byte cipher is preceded by 'X' and a 48-byte
		// one by 'Y', and any other length writes no key field at all. A nonzero index is sent as
		// 'K' plus a 3-byte field from Bytes.Int2Hex.
		if (TKeyIndex == 0) {
			if (TKeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(TKeyCipher, 0, request, pos, TKeyCipherLen);
				pos += TKeyCipherLen;
			} else if (TKeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(TKeyCipher, 0, request, pos, TKeyCipherLen);
				pos += TKeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(TKeyIndex, request, pos, 3);
			pos += 3;
		}

		Bytes.Int2Num(TKeyDivMode, request, pos, 2);
		pos += 2;
		Bytes.Int2Num(TKeyDivTimes, request, pos, 1);
		pos += 1;
		// Each diversification round contributes 32 bytes of reference data, so TKeyDivTimes 2
		// copies 64 bytes; SAF_TransKey checks TKeyRefData is exactly that long.
		if (TKeyDivTimes > 0) {
			System.arraycopy(TKeyRefData, 0, request, pos, 32 * TKeyDivTimes);
			pos += 32 * TKeyDivTimes;
		}

		Bytes.Int2Num(TKeyProcDivMode, request, pos, 2);
		pos += 2;
		// The 32-byte process data block is present only when the process diversification mode is
		// nonzero; mode 0 writes just the 2-byte mode field.
		if (TKeyProcDivMode > 0) {
			System.arraycopy(TKeyProcData, 0, request, pos, 32);
			pos += 32;
		}

		Bytes.Int2Hex(DestKeyType, request, pos, 3);
		pos += 3;
		if (DestIndex == 0) {
			if (DestKeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(DestKeyCipher, 0, request, pos,
						DestKeyCipherLen);
				pos += DestKeyCipherLen;
			} else if (DestKeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(DestKeyCipher, 0, request, pos,
						DestKeyCipherLen);
				pos += DestKeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(DestIndex, request, pos, 3);
			pos += 3;
		}

		// Diversification fields for the destination key are written only for key type 14; for
		// type 13 the request goes straight on to the fixed field below, matching the validation
		// in SAF_TransKey.
		if (DestKeyType == 14) {
			Bytes.Int2Num(DestDivMode, request, pos, 2);
			pos += 2;
			Bytes.Int2Num(DestDivTimes, request, pos, 1);
			pos += 1;
			if (DestDivTimes > 0) {
				System.arraycopy(DestRefData, 0, request, pos, 32 * DestDivTimes);
				pos += 32 * DestDivTimes;
			}

			Bytes.Int2Num(DestProcDivMode, request, pos, 2);
			pos += 2;
			if (DestProcDivMode > 0) {
				System.arraycopy(DestProcData, 0, request, pos, 32);
				pos += 32;
			}
		}

		Bytes.Int2Hex(13, request, pos, 3);
		pos += 3;

		// The length field counts half of the bytes actually sent: KeyCipherByTKeyLen 16 sends 32
		// bytes, and SAF_TransKey requires the array length to equal twice the declared length
		// when the array is given.
		Bytes.Int2Num(KeyCipherByTKeyLen, request, pos, 4);
		pos += 4;
		System.arraycopy(KeyCipherByTKey, 0, request, pos,
				2 * KeyCipherByTKeyLen);
		pos += 2 * KeyCipherByTKeyLen;

		Bytes.Int2Num(KeyOffset, request, pos, 2);
		pos += 2;

		Bytes.Int2Num(AlgMode, request, pos, 1);
		pos += 1;

		// The 16-byte IV follows only when AlgMode is 1; with AlgMode 0 the next field is the
		// check flag.
		if (AlgMode == 1) {
			System.arraycopy(IV, 0, request, pos, 16);
			pos += 16;
		}
		Bytes.Int2Num(KeyCheckFlag, request, pos, 1);
		pos += 1;
		// A 6-byte check value follows only when KeyCheckFlag is 1.
		if (KeyCheckFlag == 1) {
			System.arraycopy(KCV, 0, request, pos, 6);
			pos += 6;
		}
		Bytes.Int2Num(KeyHeaderLen, request, pos, 4);
		pos += 4;
		// Header and tail blocks are each preceded by a 4-byte length and omitted when that length
		// is 0, so a null KeyHeader or KeyTail is never read if its length is 0.
		if (KeyHeaderLen > 0) {
			System.arraycopy(KeyHeader, 0, request, pos, KeyHeaderLen);
			pos += KeyHeaderLen;
		}

		Bytes.Int2Num(KeyTailLen, request, pos, 4);
		pos += 4;
		if (KeyTailLen > 0) {
			System.arraycopy(KeyTail, 0, request, pos, KeyTailLen);
			pos += KeyTailLen;
		}

		Bytes.Int2Num(PadFlag, request, pos, 1);
		pos += 1;

		Bytes.Int2Num(LMKEncFlag, request, pos, 1);
		pos += 1;

		// Trims the scratch buffer to the bytes actually written so the device receives the exact
		// request length.
		byte[] requestreal = new byte[pos];
		System.arraycopy(request, 0, requestreal, 0, pos);

		byte[] response = null;

		try {
			response = NetComm.dataSendRecv(requestreal);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out1 = null;
		// Preallocated for the second output and filled only when LMKEncFlag is 1; otherwise it is
		// set to null so the result's second slot is empty.
		byte[] Out2 = new byte[32];

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'T'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			code = 0;

			pos += 4;
			// The 4-byte field is doubled to give the byte count, so a field value of 16 reads 32
			// bytes; checkLen then bounds that doubled length against the reply.
			int out1Len = 2 * Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, out1Len);
			Out1 = new byte[out1Len];

			pos += 4;
			System.arraycopy(response, pos, Out1, 0, out1Len);
			pos += out1Len;

			if (LMKEncFlag == 1) {
				// With LMKEncFlag 1 a fixed 32 bytes follow the first output; they carry no length
				// field and are not bounded by checkLen.
				System.arraycopy(response, pos, Out2, 0, 32);
				pos += 32;
			} else
				Out2 = null;

		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out1 = null;
			Out2 = null;
		}

		return new SAFResult(code, Out1, Out2);

	}

	/**
	 * Sends command "YT": hex key type, key reference as in the "YS" builder, fixed 1, algorithm
	 * mode, an encryption mode byte only for key types 14 and 15, pad flag, diversification count
	 * and reference data, process mode with optional 32-byte data, an IV when AlgMode is 2, a
	 * 4-byte length and twice that many data bytes. A "YU" reply returns a doubled-length output.
	 */
	private SAFResult SAF_Encrypt_YT(int KeyType, int Index, byte[] KeyCipher,
			int KeyCipherLen, int DivTimes, byte[] RefData, int ProcDivMode,
			byte[] ProcData, int EncMode, int AlgMode, int PadFlag, byte[] IV,
			byte[] InData, int InDataLen) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int requestLen = 8192;
		byte[] request = new byte[requestLen];

		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'T';
		pos += 2;

		Bytes.Int2Hex(KeyType, request, pos, 3);
		pos += 3;

		if (Index == 0) {
			if (KeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(KeyCipher, 0, request, pos, KeyCipherLen);
				pos += KeyCipherLen;
			} else if (KeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(KeyCipher, 0, request, pos, KeyCipherLen);
				pos += KeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(Index, request, pos, 3);
			pos += 3;
		}

		Bytes.Int2Num(1, request, pos, 1);
		pos += 1;

		Bytes.Int2Num(AlgMode, request, pos, 1);
		pos += 1;

		// Only key types 14 and 15 carry the EncMode byte, mirroring SAF_Encrypt, which checks
		// EncMode only for those two types.
		if (KeyType == 14 || KeyType == 15) {
			Bytes.Int2Num(EncMode, request, pos, 1);
			pos += 1;
		}

		Bytes.Int2Num(PadFlag, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(DivTimes, request, pos, 1);
		pos += 1;
		if (DivTimes > 0) {
			// The whole RefData array is sent, not a multiple of 32 bytes, and SAF_Encrypt only
			// checks that it is non-null, so the caller's array size sets this field's width.
			System.arraycopy(RefData, 0, request, pos, RefData.length);
			pos += RefData.length;
		}

		Bytes.Int2Num(ProcDivMode, request, pos, 2);
		pos += 2;
		if (ProcDivMode > 0) {
			System.arraycopy(ProcData, 0, request, pos, 32);
			pos += 32;
		}

		// The IV is sent at its full array length only when AlgMode is 2; SAF_Encrypt requires it
		// to be non-null then but does not fix its size.
		if (AlgMode == 2) {
			System.arraycopy(IV, 0, request, pos, IV.length);
			pos += IV.length;
		}
		Bytes.Int2Num(InDataLen, request, pos, 4);
		pos += 4;
		// InDataLen counts half the bytes sent; SAF_Encrypt rejects InData unless its length is
		// exactly 2*InDataLen, so InDataLen 8 sends 16 bytes.
		System.arraycopy(InData, 0, request, pos, 2 * InDataLen);
		pos += 2 * InDataLen;

		byte[] requestreal = new byte[pos];
		System.arraycopy(request, 0, requestreal, 0, pos);

		byte[] response = null;

		try {
			response = NetComm.dataSendRecv(requestreal);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out1 = null;

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'U'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			code = 0;

			pos += 4;
			int out1Len = 2 * Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, out1Len);
			Out1 = new byte[out1Len];

			pos += 4;
			System.arraycopy(response, pos, Out1, 0, out1Len);
			pos += out1Len;
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out1 = null;
		}

		return new SAFResult(code, Out1, null);

	}

	/**
	 * Sends command "YW": fixed 1 and hex 14, key reference, 2-byte diversification mode, a 1-byte
	 * count written by Bytes.Int2Hex with 32 bytes of reference data per round, process mode and
	 * data, an always-present 16-byte IV, a 4-byte length with twice that many data bytes, and
	 * finally the pad flag. A "YX" reply carries a fixed 16-byte result.
	 */
	private SAFResult SAF_GenerateMAC_YW(int Index, byte[] KeyCipher,
			int KeyCipherLen, int DivMode, int DivTimes, byte[] RefData,
			int ProcDivMode, byte[] ProcData, int PadFlag, byte[] IV,
			byte[] InData, int InDataLen) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int requestLen = 8192;
		byte[] request = new byte[requestLen];

		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'W';
		pos += 2;
		Bytes.Int2Num(1, request, pos, 1);
		pos += 1;
		Bytes.Int2Hex(14, request, pos, 3);
		pos += 3;

		if (Index == 0) {
			if (KeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(KeyCipher, 0, request, pos, KeyCipherLen);
				pos += KeyCipherLen;
			} else if (KeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(KeyCipher, 0, request, pos, KeyCipherLen);
				pos += KeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(Index, request, pos, 3);
			pos += 3;
		}
		Bytes.Int2Num(DivMode, request, pos, 2);
		pos += 2;
		Bytes.Int2Hex(DivTimes, request, pos, 1);
		pos += 1;
		if (DivTimes > 0) {
			System.arraycopy(RefData, 0, request, pos, 32 * DivTimes);
			pos += 32 * DivTimes;
		}

		Bytes.Int2Num(ProcDivMode, request, pos, 2);
		pos += 2;
		if (ProcDivMode > 0) {
			System.arraycopy(ProcData, 0, request, pos, 32);
			pos += 32;
		}

		// The IV is sent unconditionally, and SAF_GenerateMAC guarantees it is exactly 16 bytes.
		System.arraycopy(IV, 0, request, pos, 16);
		pos += 16;

		Bytes.Int2Num(InDataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(InData, 0, request, pos, 2 * InDataLen);
		pos += 2 * InDataLen;

		Bytes.Int2Num(PadFlag, request, pos, 1);
		pos += 1;

		byte[] requestreal = new byte[pos];
		System.arraycopy(request, 0, requestreal, 0, pos);

		byte[] response = null;

		try {
			response = NetComm.dataSendRecv(requestreal);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out1 = null;

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'X'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			code = 0;

			pos += 4;
			// The result has no length field: exactly 16 bytes are taken after the status, without
			// a checkLen bound, so a shorter reply makes arraycopy throw.
			int out1Len = 16;
			Out1 = new byte[out1Len];

			System.arraycopy(response, pos, Out1, 0, out1Len);
			pos += out1Len;
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out1 = null;
		}

		return new SAFResult(code, Out1, null);

	}

	/**
	 * Sends command "YX" describing two keys in turn: the old key's reference, diversification and
	 * an always-present 32-byte process data block, then fixed hex 14, the new key's reference and
	 * diversification, the algorithm mode and a 16-byte IV when AlgMode is 1. A "YY" reply returns
	 * a doubled-length output, as in the "YS" builder.
	 */
	private SAFResult SAF_RepalceSafeFieldKey_YX(int OldIndex,
			byte[] OldKeyCipher, int OldKeyCipherLen, int OldDivMode,
			int OldDivTimes, byte[] OldRefData, int OldProcDivMode,
			byte[] OldProcData, int NewIndex, byte[] NewKeyCipher,
			int NewKeyCipherLen, int NewDivMode, int NewDivTimes,
			byte[] NewRefData, int AlgMode, byte[] IV) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int requestLen = 8192;
		byte[] request = new byte[requestLen];

		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'X';
		pos += 2;
		Bytes.Int2Num(1, request, pos, 1);
		pos += 1;
		Bytes.Int2Hex(14, request, pos, 3);
		pos += 3;

		if (OldIndex == 0) {
			if (OldKeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(OldKeyCipher, 0, request, pos, OldKeyCipherLen);
				pos += OldKeyCipherLen;
			} else if (OldKeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(OldKeyCipher, 0, request, pos, OldKeyCipherLen);
				pos += OldKeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(OldIndex, request, pos, 3);
			pos += 3;
		}

		Bytes.Int2Num(OldDivMode, request, pos, 2);
		pos += 2;
		Bytes.Int2Hex(OldDivTimes, request, pos, 1);
		pos += 1;
		if (OldDivTimes > 0) {
			System.arraycopy(OldRefData, 0, request, pos, 32 * OldDivTimes);
			pos += 32 * OldDivTimes;
		}

		Bytes.Int2Num(OldProcDivMode, request, pos, 2);
		pos += 2;
		// Copied without testing the mode, which works because SAF_RepalceSafeFieldKey requires
		// OldProcDivMode 1 or 2 and therefore a non-null 32-byte OldProcData.
		System.arraycopy(OldProcData, 0, request, pos, 32);
		pos += 32;

		Bytes.Int2Hex(14, request, pos, 3);
		pos += 3;
		if (NewIndex == 0) {
			if (NewKeyCipherLen == 32) {
				System.arraycopy("X".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(NewKeyCipher, 0, request, pos, NewKeyCipherLen);
				pos += NewKeyCipherLen;
			} else if (NewKeyCipherLen == 48) {
				System.arraycopy("Y".getBytes(), 0, request, pos, 1);
				pos += 1;
				System.arraycopy(NewKeyCipher, 0, request, pos, NewKeyCipherLen);
				pos += NewKeyCipherLen;
			}
		} else {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Hex(NewIndex, request, pos, 3);
			pos += 3;
		}

		Bytes.Int2Num(NewDivMode, request, pos, 2);
		pos += 2;
		Bytes.Int2Hex(NewDivTimes, request, pos, 1);
		pos += 1;
		if (NewDivTimes > 0) {
			System.arraycopy(NewRefData, 0, request, pos, 32 * NewDivTimes);
			pos += 32 * NewDivTimes;
		}

		Bytes.Int2Num(AlgMode, request, pos, 1);
		pos += 1;

		// Only AlgMode 1 sends the IV, although the public method accepts modes 1 to 3 and insists
		// on a 16-byte IV in every case.
		if (AlgMode == 1) {
			System.arraycopy(IV, 0, request, pos, 16);
			pos += 16;
		}

		byte[] requestreal = new byte[pos];
		System.arraycopy(request, 0, requestreal, 0, pos);

		byte[] response = null;

		try {
			response = NetComm.dataSendRecv(requestreal);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out1 = null;

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'Y'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			code = 0;

			pos += 4;
			// The 4-byte field is doubled into a byte count and bounded by checkLen before the
			// copy, as in the "YS" and "YT" replies.
			int out1Len = 2 * Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, out1Len);
			Out1 = new byte[out1Len];

			pos += 4;
			System.arraycopy(response, pos, Out1, 0, out1Len);
			pos += out1Len;

		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out1 = null;
		}

		return new SAFResult(code, Out1, null);

	}

	/**
	 * Throws SAFException with PARAM_INVALID unless the range off..off+len lies inside buf.
	 * Comparing len with buf.length - off avoids the int overflow that off + len could cause; with
	 * a 20-byte buffer and off 8, len 12 passes and len 13 fails.
	 */
	private static void checkLen(byte[] buf, int off, int len)
			throws SAFException {
		if (len < 0 || off < 0 || off > buf.length || len > buf.length - off) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "响应数据长度错误");
		}
	}

	@Override
	public void SAF_SetMessHeaderLen(int len) {
		// Zero and negative values are ignored, so once a positive header length is set it cannot
		// be put back to 0 through this method.
		if (len > 0)
			MessHeaderLen = len;

	}

	public SAFResult SAF_GenRSAKeyPair(int Index, int KeyLength)
			throws SAFException {

		// Accepts indexes 1 to 100 and shifts them to 0-based before sending, so Index 1 goes out
		// as 0 and Index 100 as 99; the SM2 commands below send their index unchanged.
		if (Index < 1 || Index > 100) {
			throw new SAFException(ErrorCode.INVALID_KEY_INDEX,
					"Index参数错误");
		}

		// Only requires the key length to be a multiple of 8; 1024 and 2048 pass, 1020 is
		// rejected. No upper or lower bound is checked.
		if ((KeyLength % 8) != 0) {
			throw new SAFException(
					ErrorCode.INVALID_INDATA_LENGTH,
					"终端序号长度错误");
		}

		Index = Index - 1;

		return SAF_GenRSAKeyPair_34(Index, KeyLength);
	}

	/**
	 * Pad mode must be 0 or 1 and the index 1 to 100, shifted to 0-based; the data length sent is
	 * taken from the array itself, so no separate length can disagree with it.
	 */
	public SAFResult SAF_PriKeyDec(int PadMode, int Index, byte[] Data)
			throws SAFException {
		if ((PadMode != 0) && (PadMode != 1))
			throw new SAFException(ErrorCode.INVALID_PADDING_FLAG, "PadMode参数错误");

		if (Index < 1 || Index > 100) {
			throw new SAFException(ErrorCode.INVALID_KEY_INDEX,
					"Index参数错误");
		}

		if (Data == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data为空");
		}
		Index = Index - 1;
		return SAF_PriKeyDec_33(PadMode, Index, Data, Data.length);
	}

	/**
	 * Same checks and 0-based index shift as SAF_PriKeyDec, passed to the "30" builder.
	 */
	public SAFResult SAF_PubKeyEnc(int PadMode, int Index, byte[] Data)
			throws SAFException {
		if ((PadMode != 0) && (PadMode != 1))
			throw new SAFException(ErrorCode.INVALID_PADDING_FLAG, "PadMode参数错误");

		if (Index < 1 || Index > 100) {
			throw new SAFException(ErrorCode.INVALID_KEY_INDEX,
					"Index参数错误");
		}
		if (Data == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data为空");
		}
		Index = Index - 1;
		return SAF_PubKeyEnc_30(PadMode, Index, Data, Data.length);
	}

	/**
	 * Key type 0 to 3, index 0 to 128, 2 to 9 components of 8, 16 or 32 bytes; Index 0 makes the
	 * builder skip its second pass. The length of Comp is not checked here, but the builder copies
	 * CompLen*CompNum*2 bytes from it.
	 */
	public SAFResult SAF_ImportKey(int KeyType, int Index, int CompNum,
			int CompLen, byte[] Comp) throws SAFException {
		if (KeyType < 0 || KeyType > 3) {
			throw new SAFException(ErrorCode.INVALID_PADDING_FLAG, "PadMode参数错误");
		}
		if (Index < 0 || Index > 128) {
			throw new SAFException(ErrorCode.INVALID_KEY_INDEX,
					"Index参数错误");
		}

		if (CompNum < 2 || CompNum > 9) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "CompNum参数错误");
		}

		if (!((CompLen == 8) || (CompLen == 16) || (CompLen == 32))) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "CompLen参数错误");
		}
		if (Comp == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Comp为空");
		}
		return SAF_ImportKey_X1(KeyType, Index, CompNum, CompLen, Comp);
	}

	/**
	 * Key is not null-checked here and its length picks the marker written by the "E0" builder.
	 * Block number 0, key type 2, input and output forms 0, pad mode 0, zeroed pad characters and
	 * pad count 0 are always sent, so padding is handled on this side rather than by the device.
	 */
	public SAFResult SAF_EncAndDec(int Alg, int Flag, byte[] Key,
			int PadMode, byte[] Iv, byte[] Data) throws SAFException {

		if (Alg < 0 || Alg > 1) {
			throw new SAFException(ErrorCode.INVALID_PADDING_FLAG, "Alg参数错误");
		}

		if (Flag < 1 || Flag > 2) {
			throw new SAFException(ErrorCode.INVALID_KEY_INDEX,
					"Flag参数错误");
		}

		if (PadMode < 0 || PadMode > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "CompNum参数错误");
		}

		// Flag 2 makes the builder send a 16-byte IV, so a null IV is rejected here; with Flag 1
		// the IV is never read.
		if (Flag == 2 && Iv == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Iv参数错误");
		}

		if (Data == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data为空");
		}
		int Padcount = 0;// 补位个数
		byte[] PadChar = new byte[4];
		byte[] newData = null;
		SAFResult Result = null;

		// With Alg 0 the data is padded before sending: PadMode 0 sends it unchanged, 1 applies
		// Padding.PBOCPadding and 2 Padding.PKCS5Padding, both to an 8-byte block, and the padded
		// length is what the "E0" request carries.
		if (Alg == 0) {
			switch (PadMode) {
			case 0:
				newData = Data;
				break;
			case 1:
				newData = Padding.PBOCPadding(Data, 8, true);
				break;
			case 2:
				newData = Padding.PKCS5Padding(Data, 8);
				break;
			default:
				break;
			}
			Result = SAF_EncAndDec_E0(0, Alg, Flag, 2,Key, 0, 0, 0, PadChar, Padcount, Iv, newData, newData.length);
		} else if (Alg == 1) {
			// With Alg 1 the data is sent as given and padding is removed from the reply instead.
			Result = SAF_EncAndDec_E0(0, Alg, Flag, 2,Key, 0, 0, 0, PadChar, Padcount, Iv, Data,
					Data.length);

			// Padding is stripped only when a pad mode is set and the device reported success; on
			// an error the original result, with its null data, is returned untouched.
			if ((PadMode == 1 || PadMode == 2) && Result.getResultCode() == 0) {
				byte[] newOut = Result.getData();
				newOut = PadMode == 1 ? Padding.UnPBOCPadding(newOut) : Padding.UnPKCS5Padding(newOut, 8);

				SAFResult newResult = new SAFResult(Result.getResultCode(),
						newOut, null);
				return newResult;
			}
		}
		return Result;
	}

	public SAFResult SAF_TransKey(int TKeyIndex, byte[] TKeyCipher,
			int TKeyCipherLen, int TKeyDivMode, int TKeyDivTimes,
			byte[] TKeyRefData, int TKeyProcDivMode, byte[] TKeyProcData,
			int DestKeyType, int DestIndex, byte[] DestKeyCipher,
			int DestKeyCipherLen, int DestDivMode, int DestDivTimes,
			byte[] DestRefData, int DestProcDivMode, byte[] DestProcData,
			int AlgMode, byte[] IV, int PadFlag, byte[] KeyCipherByTKey,
			int KeyCipherByTKeyLen, int KeyOffset, byte[] KeyHeader,
			int KeyHeaderLen, byte[] KeyTail, int KeyTailLen,
			int KeyCheckFlag, byte[] KCV, int LMKEncFlag) throws SAFException {

		// Index 0 means the transport key travels inline, so its array must exist and match the
		// declared length; the 32 or 48 byte marker choice is made later by the builder.
		if (TKeyIndex == 0
				&& (TKeyCipher == null || TKeyCipher.length != TKeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyCipher参数错误");

		// Transport and destination indexes are limited to 0 to 10, where 0 selects an inline
		// cipher instead of a stored key.
		if (TKeyIndex < 0 || TKeyIndex > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyIndex参数错误");

		if (TKeyDivMode < 1 || TKeyDivMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyDivMode参数错误");

		if (TKeyDivTimes < 0 || TKeyDivTimes > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyDivTimes参数错误");
		// Each diversification round needs 32 bytes of reference data, so TKeyDivTimes 3 requires
		// exactly 96 bytes; 0 rounds need no reference data.
		if (TKeyDivTimes > 0
				&& TKeyDivTimes <= 3
				&& (TKeyRefData == null || TKeyRefData.length != 32
						* TKeyDivTimes))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyDivTimes参数错误");

		if (TKeyProcDivMode < 0 || TKeyProcDivMode > 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyProcDivMode参数错误");
		if (TKeyProcDivMode > 0
				&& TKeyProcDivMode <= 2
				&& (TKeyProcData == null || TKeyProcData.length != 32))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"TKeyProcData参数错误");

		// Only destination key types 13 and 14 are accepted; type 14 additionally brings the
		// diversification fields checked in the block below.
		if (DestKeyType < 13 || DestKeyType > 14)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DestKeyType参数错误");

		if (DestIndex == 0
				&& (DestKeyCipher == null || DestKeyCipher.length != DestKeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DestKeyCipher参数错误");

		if (DestIndex < 0 || DestIndex > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DestIndex参数错误");

		if (DestDivMode < 1 || DestDivMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DestDivMode参数错误");

		if (DestKeyType == 14) {
			if (DestDivTimes < 0 || DestDivTimes > 3)
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"DestDivTimes参数错误");
			if (DestDivTimes > 0
					&& DestDivTimes <= 3
					&& (DestRefData == null || DestRefData.length != 32
							* DestDivTimes))
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"DestRefData参数错误");
			if (DestProcDivMode < 0 || DestProcDivMode > 2)
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"DestProcDivMode参数错误");
			if (DestProcDivMode > 0
					&& (DestProcData == null || DestProcData.length != 32))
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"DestProcData参数错误");
		}
		if (KeyCipherByTKey != null
				&& KeyCipherByTKey.length != KeyCipherByTKeyLen * 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyCipherByTKey参数错误");

		if (KeyOffset < 0)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyOffset参数错误");

		if (AlgMode < 0 || AlgMode > 1)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"AlgMode参数错误");
		// IV and KCV are read without a null test, so AlgMode 1 needs a non-null IV and
		// KeyCheckFlag 1 a non-null KCV, of 16 and 6 bytes respectively.
		if (AlgMode == 1 && IV.length != 16)
			throw new SAFException(ErrorCode.PARAM_INVALID, "IV参数错误");
		if (KeyCheckFlag < 0 || KeyCheckFlag > 1)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"AlgMode参数错误");
		if (KeyCheckFlag == 1 && KCV.length != 6)
			throw new SAFException(ErrorCode.PARAM_INVALID, "KCV参数错误");

		if (PadFlag < 0 || PadFlag > 1)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"PadFlag参数错误");

		// A given header or tail array must match its declared length; a null array passes this
		// test, and the builder reads it only when the declared length is above 0.
		if (KeyHeader != null && KeyHeader.length != KeyHeaderLen)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyHeader参数错误");
		if (KeyTail != null && KeyTail.length != KeyTailLen)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyTail参数错误");

		if (LMKEncFlag < 0 || LMKEncFlag > 1)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"LMKEncFlag参数错误");

		return SAF_TransKey_YS(TKeyIndex, TKeyCipher, TKeyCipherLen,
				TKeyDivMode, TKeyDivTimes, TKeyRefData, TKeyProcDivMode,
				TKeyProcData, DestKeyType, DestIndex, DestKeyCipher,
				DestKeyCipherLen, DestDivMode, DestDivTimes, DestRefData,
				DestProcDivMode, DestProcData, AlgMode, IV, PadFlag,
				KeyCipherByTKey, KeyCipherByTKeyLen, KeyOffset, KeyHeader,
				KeyHeaderLen, KeyTail, KeyTailLen, KeyCheckFlag, KCV,
				LMKEncFlag);

	}

	public SAFResult SAF_GenerateRandom(int DataLen) throws SAFException {
		// Accepts 0 to 2048 inclusive and passes the length unchanged to the "YU" builder.
		if (DataLen < 0 || DataLen > 2048) {
			throw new SAFException(ErrorCode.INVALID_PADDING_FLAG,
					"DataLen参数错误");
		}

		return SAF_GenerateRandom_YU(DataLen);
	}

	public SAFResult SAF_GenerateMAC(int Index, byte[] KeyCipher,
			int KeyCipherLen, int DivMode, int DivTimes, byte[] RefData,
			int ProcDivMode, byte[] ProcData, int PadFlag, byte[] IV,
			byte[] InData, int InDataLen) throws SAFException {

		// Index 0 requires an inline key cipher of the declared length, and indexes above 10 are
		// rejected; DivTimes must be 1 to 3, so reference data of 32 bytes per round is always
		// required.
		if (Index == 0
				&& (KeyCipher == null || KeyCipher.length != KeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyCipher参数错误");

		if (Index < 0 || Index > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Index参数错误");

		if (DivMode < 1 || DivMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivMode参数错误");

		if (DivTimes < 1 || DivTimes > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivTimes参数错误");
		if (DivTimes > 0
				&& (RefData == null || RefData.length != 32 * DivTimes))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"RefData参数错误");

		if (ProcDivMode < 0 || ProcDivMode > 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"ProcDivMode参数错误");

		if (ProcDivMode > 0 && (ProcData == null || ProcData.length != 32))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"ProcData参数错误");

		if (IV == null || IV.length != 16)
			throw new SAFException(ErrorCode.PARAM_INVALID, "IV参数错误");

		// InData must be twice InDataLen in bytes; with PadFlag 0 InDataLen must also be a
		// multiple of 8. InDataLen 16 with 32 bytes passes either way, while InDataLen 12 with 24
		// bytes passes only with PadFlag 1.
		if (PadFlag == 0 && (InData.length != 2 * InDataLen || InDataLen % 8 != 0))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"InData参数错误");

		if ((InData.length != 2 * InDataLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"InData参数错误");

		return SAF_GenerateMAC_YW(Index, KeyCipher, KeyCipherLen, DivMode,
				DivTimes, RefData, ProcDivMode, ProcData, PadFlag, IV, InData,
				InDataLen);
	}

	public SAFResult SAF_Encrypt(int KeyType, int Index, byte[] KeyCipher,
			int KeyCipherLen, int DivTimes, byte[] RefData, int ProcDivMode,
			byte[] ProcData, int EncMode, int AlgMode, int PadFlag, byte[] IV,
			byte[] InData, int InDataLen) throws SAFException {

		// Only key types 1, 2, 3, 8, 10, 12, 13, 14 and 15 are accepted; types 14 and 15 later
		// also need a valid EncMode.
		if (KeyType != 14 && KeyType != 13 && KeyType != 12 && KeyType != 15 && KeyType != 1 && KeyType != 10 && KeyType != 8 && KeyType != 2 && KeyType != 3 )
			throw new SAFException(ErrorCode.PARAM_INVALID,"KeyType参数错误");
		
		if (Index < 0 || Index > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,"KeyType参数错误");

		if (Index == 0&& (KeyCipher == null || KeyCipher.length != KeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,"KeyCipher参数错误");
		
		if (DivTimes < 0 || DivTimes > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,"DivTimes参数错误");
		if (DivTimes > 0 && RefData == null)
			throw new SAFException(ErrorCode.PARAM_INVALID,"RefData参数错误");
		
		if (ProcDivMode < 0 || ProcDivMode > 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,"ProcDivMode参数错误");

		if (ProcDivMode > 0 && ProcData == null)
			throw new SAFException(ErrorCode.PARAM_INVALID,"ProcData参数错误");

		if (KeyType == 14 || KeyType == 15){
			if (EncMode < 0 || EncMode >1)
				throw new SAFException(ErrorCode.PARAM_INVALID,"EncMode参数错误");
		}
		if (PadFlag < 0 || PadFlag > 1)
			throw new SAFException(ErrorCode.PARAM_INVALID,"ProcDivMode参数错误");

		// AlgMode must be 1 or 2, and mode 2 is the one that makes the builder send the IV, so
		// only it needs a non-null IV.
		if (AlgMode < 1 || AlgMode > 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,"ProcDivMode参数错误");

		if (AlgMode == 2 && IV == null)
			throw new SAFException(ErrorCode.PARAM_INVALID,"IV参数错误");
		
		if (InDataLen < 0)
			throw new SAFException(ErrorCode.PARAM_INVALID,"InDataLen参数错误");

		// InData carries two bytes for each unit of InDataLen; InDataLen 0 requires an empty
		// array.
		if (InData.length != 2 * InDataLen)
			throw new SAFException(ErrorCode.PARAM_INVALID,"InData参数错误");

		SAFResult Result = SAF_Encrypt_YT(KeyType, Index, KeyCipher,
				KeyCipherLen, DivTimes, RefData, ProcDivMode, ProcData,
				EncMode, AlgMode, PadFlag, IV, InData, InDataLen);

		return Result;
	}

	public SAFResult SAF_RepalceSafeFieldKey(int OldIndex, byte[] OldKeyCipher,
			int OldKeyCipherLen, int OldDivMode, int OldDivTimes,
			byte[] OldRefData, int OldProcDivMode, byte[] OldProcData,
			int NewIndex, byte[] NewKeyCipher, int NewKeyCipherLen,
			int NewDivMode, int NewDivTimes, byte[] NewRefData, int AlgMode,
			byte[] IV) throws SAFException {

		// Both keys follow the same rule: index 0 selects an inline cipher whose array must match
		// its declared length, and any other index up to 10 names a stored key.
		if (OldIndex == 0
				&& (OldKeyCipher == null || OldKeyCipher.length != OldKeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"OldKeyCipher参数错误");

		if (OldIndex < 0 || OldIndex > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"OldIndex参数错误");

		if (OldDivMode < 1 || OldDivMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivMode参数错误");

		if (OldDivTimes < 1 || OldDivTimes > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivMode参数错误");
		if (OldDivTimes > 0
				&& (OldRefData == null || OldRefData.length != 32 * OldDivTimes))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"OldRefData参数错误");

		// Process diversification mode must be 1 or 2 here, not 0, so the 32-byte process data
		// that the builder always sends is guaranteed to exist.
		if (OldProcDivMode < 1 || OldProcDivMode > 2)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"OldProcDivMode参数错误");

		if (OldProcDivMode > 0
				&& (OldProcData == null || OldProcData.length != 32))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"OldProcData参数错误");

		if (NewIndex == 0
				&& (NewKeyCipher == null || NewKeyCipher.length != NewKeyCipherLen))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"NewKeyCipher参数错误");

		if (NewIndex < 0 || NewIndex > 10)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"NewIndex参数错误");

		if (NewDivMode < 1 || NewDivMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivMode参数错误");

		if (NewDivTimes < 1 || NewDivTimes > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivMode参数错误");
		if (NewDivTimes > 0
				&& (NewRefData == null || NewRefData.length != 32 * NewDivTimes))
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"NewRefData参数错误");

		// AlgMode may be 1 to 3, and the IV must be 16 bytes in all cases even though the builder
		// sends it only for AlgMode 1.
		if (AlgMode < 1 || AlgMode > 3)
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"AlgMode参数错误");

		if (IV == null || IV.length != 16)
			throw new SAFException(ErrorCode.PARAM_INVALID, "IV参数错误");

		SAFResult Result = SAF_RepalceSafeFieldKey_YX(OldIndex, OldKeyCipher,
				OldKeyCipherLen, OldDivMode, OldDivTimes, OldRefData,
				OldProcDivMode, OldProcData, NewIndex, NewKeyCipher,
				NewKeyCipherLen, NewDivMode, NewDivTimes, NewRefData, AlgMode,
				IV);

		return Result;
	}

	/**
	 * Sends command "Y0" with one type byte; a "Y1" reply holds a 2-byte length, not the 4-byte
	 * one used elsewhere, followed by that many bytes bounded by checkLen.
	 */
	private SAFResult SAF_GetDeviceNum_Y0(int DevMessType) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		byte[] request = new byte[MessHeaderLen + 2 + 1];
		pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = '0';
		pos += 2;

		Bytes.Int2Num(DevMessType, request, pos, 1);
		pos += 1;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);
		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == '1'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 2);
			checkLen(response, pos + 2, outLen);
			byte[] Out = new byte[outLen];

			pos += 2;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "Y2" with the generation mode and 'K' plus a 3-byte index. In mode 2 a
	 * component count and each non-null 32-byte component follow in argument order, so components
	 * given in slots 1, 2 and 5 are packed back to back into three consecutive 32-byte blocks.
	 */
	private SAFResult SAF_GenKey_SM1AndSM4_Y2(int GenMode, int Index,
			int CompNum, byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = 0;
		int reqlen = 0;
		// Mode 1 needs only code, mode byte and 'K' plus a 3-byte index, 2+1+4 bytes; mode 2 adds
		// a count byte and CompNum*32 bytes, which fits because SAF_GenKey_SM1AndSM4 makes the
		// number of non-null components equal CompNum.
		if (GenMode == 1) {
			reqlen = MessHeaderLen + 2 + 1 + 4;
		} else {
			reqlen = MessHeaderLen + 2 + 1 + 4 + 1 + CompNum * 32;
		}

		byte[] request = new byte[reqlen];

		pos = MessHeaderLen;
		request[pos] = 'Y';
		pos += 1;
		request[pos] = '2';
		pos += 1;
		/* 初始化Request参数 */
		Bytes.Int2Num(GenMode, request, pos, 1);
		pos += 1;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(Index, request, pos, 3);
		pos += 3;
		if (GenMode == 2) {
			Bytes.Int2Num(CompNum, request, pos, 1);
			pos += 1;
			if (Comp1 != null) {
				System.arraycopy(Comp1, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp2 != null) {
				System.arraycopy(Comp2, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp3 != null) {
				System.arraycopy(Comp3, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp4 != null) {
				System.arraycopy(Comp4, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp5 != null) {
				System.arraycopy(Comp5, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp6 != null) {
				System.arraycopy(Comp6, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp7 != null) {
				System.arraycopy(Comp7, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp8 != null) {
				System.arraycopy(Comp8, 0, request, pos, 32);
				pos += 32;
			}
			if (Comp9 != null) {
				System.arraycopy(Comp9, 0, request, pos, 32);
				pos += 32;
			}
		}

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == '3'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			pos += 4;
			// A success reply that ends right after the status carries no key data and yields a
			// null data slot; a longer one holds a 2-byte length and that many bytes, bounded by
			// checkLen.
			if (response.length == MessHeaderLen + 4) {

				Result = new SAFResult(code, null, null);
			} else {
				outLen = Bytes.Num2Int(response, pos, 2);
				checkLen(response, pos + 2, outLen);
				byte[] Out = new byte[outLen];
				pos += 2;
				System.arraycopy(response, pos, Out, 0, outLen);
				pos += outLen;

				Result = new SAFResult(code, Out, null);
			}
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "Y4": mode, algorithm mode, 'K' plus the 3-byte key index, a count and 32
	 * bytes of diversification data per count, then a mode-specific tail: a 64-byte public key for
	 * mode 1, 'K' plus the protection key index for mode 2, 'K' plus the save index for mode 3. A
	 * "Y5" reply has fixed-size output.
	 */
	private SAFResult SAF_Div_SM1AndSM4_Y4(int Mode, int AlgMode,
			int DivKeyIndex, int DivNum, byte[] DivData, int ProtectKeyIndex,
			byte[] ProtectPubKey, int SaveIndex) throws SAFException {

		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = 0;
		if (Mode == 1) {
			// The sizes add 2 code + 1 mode + 1 algorithm + 4 for 'K' and index + 1 count + 32 per
			// count, then 64 for the public key in mode 1 or 4 for 'K' and an index in modes 2 and
			// 3; DivNum 2 in mode 2 gives 77 bytes after the header.
			reqLen = MessHeaderLen + 2 + 1 + 1 + 4 + 1 + DivNum * 32 + 64;
		} else if (Mode == 2) {
			reqLen = MessHeaderLen + 2 + 1 + 1 + 4 + 1 + DivNum * 32 + 4;
		} else if (Mode == 3) {
			reqLen = MessHeaderLen + 2 + 1 + 1 + 4 + 1 + DivNum * 32 + 4;
		}

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = '4';
		pos += 2;
		Bytes.Int2Num(Mode, request, pos, 1);
		pos += 1;
		Bytes.Int2Num(AlgMode, request, pos, 1);
		pos += 1;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(DivKeyIndex, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(DivNum, request, pos, 1);
		pos += 1;
		System.arraycopy(DivData, 0, request, pos, DivNum * 32);
		pos += DivNum * 32;
		if (Mode == 1) {
			System.arraycopy(ProtectPubKey, 0, request, pos, 64);
			pos += 64;
		}

		if (Mode == 2) {
			request[pos] = 'K';
			pos += 1;
			Bytes.Int2Num(ProtectKeyIndex, request, pos, 3);
			pos += 3;
		}
		if (Mode == 3) {
			request[pos] = 'K';
			pos += 1;
			Bytes.Int2Num(SaveIndex, request, pos, 3);
			pos += 3;
		}

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == '5'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;
			pos += 4;

			// Output length depends only on the mode: 224 bytes for mode 1, 32 for mode 2 and 0
			// for mode 3, which returns an empty array rather than null. No length field is read
			// and checkLen is not applied.
			if (Mode == 1) {
				outLen = 224;
			} else if (Mode == 2) {
				outLen = 32;
			}

			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "Y6" with the index as given, not shifted to 0-based as the RSA commands do; a
	 * "Y7" reply yields a fixed 64 bytes without a length field.
	 */
	private SAFResult SAF_GenSM2KeyPair_Y6(int Index) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 3];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = '6';
		pos += 2;
		Bytes.Int2Num(Index, request, pos, 3);
		pos += 3;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == '7'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 64;
			pos += 4;
			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Same request shape as the "Y6" builder with code "Y8"; the "Y9" reply's fixed 64 bytes are
	 * returned as the first data slot.
	 */
	private SAFResult SAF_ExportSM2PubKey_Y8(int Index) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 3];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = '8';
		pos += 2;
		Bytes.Int2Num(Index, request, pos, 3);
		pos += 3;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == '9'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 64;
			pos += 4;
			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YA": 'K' and a 3-byte EncIndex, a 3-byte SM2 index, and a 64-byte public key
	 * only when that index is 0. A "YB" reply holds a 4-byte length and data bounded by checkLen.
	 */
	private SAFResult SAF_TransKey_LMK2SM2_YA(int EncIndex, int SM2Index,
			byte[] SM2PubKey) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = 0;

		// The 64 bytes are reserved only for the inline-key case, matching the conditional copy
		// below; for a stored key the request is 2 + 4 + 3 bytes after the header.
		if (SM2Index == 0) {
			reqLen = MessHeaderLen + 2 + 4 + 3 + 64;
		} else {
			reqLen = MessHeaderLen + 2 + 4 + 3;
		}

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = 'A';
		pos += 2;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(EncIndex, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(SM2Index, request, pos, 3);
		pos += 3;

		if (SM2Index == 0) {
			System.arraycopy(SM2PubKey, 0, request, pos, 64);
			pos += 64;
		}

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'B'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;
			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, outLen);
			byte[] Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YC": a 3-byte SM2 index, a 4-byte key length, that many cipher bytes, then
	 * 'K' and a 3-byte save index. The "YD" success reply carries no payload, so the result code
	 * is the whole outcome.
	 */
	private SAFResult SAF_TransKey_SM22LMK_YC(int SM2Index, int KeyLen,
			byte[] KeyCipher, int SaveIndex) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}
		int pos = MessHeaderLen;
		int reqLen = 0;

		reqLen = MessHeaderLen + 2 + 3 + 4 + KeyLen + 4;

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = 'C';
		pos += 2;

		Bytes.Int2Num(SM2Index, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(KeyLen, request, pos, 4);
		pos += 4;
		System.arraycopy(KeyCipher, 0, request, pos, KeyLen);
		pos += KeyLen;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(SaveIndex, request, pos, 3);
		pos += 3;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'D'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {

			pos += 4;
			Result = new SAFResult(code, null, null);

		} else {

			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YE": algorithm byte, 'K' with the protection key index, a fixed 32-byte
	 * cipher and 'K' with the save index; the buffer size 2+1+4+32+4 matches these fields exactly.
	 * A "YF" reply carries no payload.
	 */
	private SAFResult SAF_ImportKey_SM1AndSM4_YE(int Alg,
			int ProtectKeyIndex, byte[] KeyCipher, int SaveIndex)
			throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 1 + 4 + 32 + 4];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'E';
		pos += 2;

		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(ProtectKeyIndex, request, pos, 3);
		pos += 3;
		System.arraycopy(KeyCipher, 0, request, pos, 32);
		pos += 32;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(SaveIndex, request, pos, 3);
		pos += 3;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'F'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			pos += 4;
			Result = new SAFResult(code, null, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YG" with the algorithm byte and two 'K'-prefixed 3-byte indexes, protection
	 * key first; a "YH" reply holds a fixed 32-byte result read without a length field.
	 */
	private SAFResult SAF_ExportKey_SM1AndSM4_YG(int Alg,
			int ProtectKeyIndex, int KeyIndex) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 1 + 4 + 4];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'G';
		pos += 2;

		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;

		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(ProtectKeyIndex, request, pos, 3);
		pos += 3;

		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(KeyIndex, request, pos, 3);
		pos += 3;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'H'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 32;
			pos += 4;
			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;
			Result = new SAFResult(code, Out, null);
		} else {

			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YI": a 3-byte SM2 index, a 64-byte public key only when that index is 0, a
	 * 4-byte data length and the data. A "YJ" reply holds a 4-byte length and output bounded by
	 * checkLen.
	 */
	private SAFResult SAF_SM2PubKeyEncrypt_YI(int SM2KeyIndex, byte[] SM2PubKey,
			int DataLen, byte[] Data) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}
		int pos = MessHeaderLen;
		int reqLen = 0;

		if (SM2KeyIndex == 0) {

			reqLen = MessHeaderLen + 2 + 3 + 64 + 4 + DataLen;
		} else {

			reqLen = MessHeaderLen + 2 + 3 + 4 + DataLen;
		}

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = 'I';
		pos += 2;

		Bytes.Int2Num(SM2KeyIndex, request, pos, 3);
		pos += 3;

		if (SM2KeyIndex == 0) {
			System.arraycopy(SM2PubKey, 0, request, pos, 64);
			pos += 64;
		}

		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'J'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;
			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, outLen);
			byte[] Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {

			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YK" with a 3-byte index, a 4-byte cipher length and the cipher; a "YL" reply
	 * returns a length-prefixed output bounded by checkLen.
	 */
	private SAFResult SAF_SM2PriKeyDecrypt_YK(int SM2KeyIndex, int CipherLen,
			byte[] Cipher) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 3 + 4 + CipherLen];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'K';
		pos += 2;

		Bytes.Int2Num(SM2KeyIndex, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(CipherLen, request, pos, 4);
		pos += 4;

		System.arraycopy(Cipher, 0, request, pos, CipherLen);
		pos += CipherLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'L'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;
			pos += 4;

			outLen = Bytes.Num2Int(response, pos, 4);
			checkLen(response, pos + 4, outLen);
			byte[] Out = new byte[outLen];

			pos += 4;
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YM": algorithm byte, then either 'K' with a 3-byte key index or 'S' with a
	 * 32-byte inline cipher followed by 'K' with ProIndex, then a diversification count with 32
	 * bytes per count, flag, mode, a 32-byte IV when Mode > 1, pad mode, a 4-byte length and the
	 * data. A "YN" reply returns a length-prefixed output.
	 */
	private SAFResult SAF_SM1_SM4_EncAndDec_YM(int Alg, int Index,
			byte[] KeyCipher, int ProIndex, int DivNum, byte[] DivData,
			int Flag, int Mode, byte[] IV, int PadMode, int DataLen, byte[] Data)
			throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}
		int pos = MessHeaderLen;
		int reqLen = 0;

		// The four size formulas cover inline or stored key combined with IV or no IV; they can
		// exceed what is written, which is harmless because only the first pos bytes are copied to
		// the array that is sent.
		if (Index == 0 && Mode == 1) {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 33 + 4 + 1 + DivNum * 32 + 1
					+ 1 + 1 + 4 + DataLen;
		} else if (Index == 0 && Mode > 1) {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 33 + 4 + 1 + DivNum * 32 + 1
					+ 1 + 32 + 1 + 4 + DataLen;
		} else if (Index != 0 && Mode == 1) {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 1 + DivNum * 32 + 1 + 1 + 1
					+ 4 + DataLen;
		} else if (Index != 0 && Mode > 1) {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 1 + DivNum * 32 + 1 + 1 + 32
					+ 1 + 4 + DataLen;
		}

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = 'M';
		pos += 2;

		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;

		if (Index != 0) {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Num(Index, request, pos, 3);
			pos += 3;
		} else {
			System.arraycopy("S".getBytes(), 0, request, pos, 1);
			pos += 1;
			System.arraycopy(KeyCipher, 0, request, pos, 32);
			pos += 32;
		}

		// The protection key index is sent only alongside an inline cipher; a stored key index
		// needs no protection key field.
		if (Index == 0) {
			System.arraycopy("K".getBytes(), 0, request, pos, 1);
			pos += 1;
			Bytes.Int2Num(ProIndex, request, pos, 3);
			pos += 3;
		}

		Bytes.Int2Num(DivNum, request, pos, 1);
		pos += 1;
		if (DivNum > 0) {
			System.arraycopy(DivData, 0, request, pos, 32 * DivNum);
			pos += 32 * DivNum;
		}

		Bytes.Int2Num(Flag, request, pos, 1);
		pos += 1;

		Bytes.Int2Num(Mode, request, pos, 1);
		pos += 1;

		// Modes 2 to 4 send the IV as 32 bytes; SAF_SM1_SM4_EncAndDec requires exactly 32, which
		// SAF_SM1CFB meets by passing the hex text of a 16-byte IV.
		if (Mode > 1) {
			System.arraycopy(IV, 0, request, pos, 32);
			pos += 32;
		}

		Bytes.Int2Num(PadMode, request, pos, 1);
		pos += 1;

		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;

		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] requestreal = new byte[pos];
		System.arraycopy(request, 0, requestreal, 0, pos);

		byte[] response = null;

		try {
			response = NetComm.dataSendRecv(requestreal);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		pos = MessHeaderLen;
		int code = 0;
		byte[] Out1 = null;
		byte[] Out2 = null;

		if (response[pos + 0] == 'Y' && response[pos + 1] == 'N'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			code = 0;

			pos += 4;
			int Out1Len = 0;
			Out1Len = Bytes.Num2Int(response, pos, 4);
			pos += 4;

			// The output length is bounded by checkLen against the bytes after the length field
			// before the copy; the second data slot is always null for this command.
			checkLen(response, pos, Out1Len);
			Out1 = new byte[Out1Len];
			System.arraycopy(response, pos, Out1, 0, Out1Len);

			Out2 = null;
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Out1 = null;
			Out2 = null;
		}

		return new SAFResult(code, Out1, Out2);
	}

	/**
	 * Sends command "YN": algorithm byte, 'K' with a 3-byte save index, component count and each
	 * non-null 32-byte component in argument order. A "YO" reply carries no payload.
	 */
	private SAFResult SAF_ComposeKey_YN(int Alg, int SaveIndex,
			int CompNum, byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		// Always sized for nine 32-byte components whatever CompNum is; the array is sent whole,
		// so the slots after the last written component stay zero-filled.
		byte[] request = new byte[MessHeaderLen + 2 + 1 + 4 + 1 + 32 * 9];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'N';
		pos += 2;

		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(SaveIndex, request, pos, 3);
		pos += 3;

		Bytes.Int2Num(CompNum, request, pos, 1);
		pos += 1;

		if (Comp1 != null) {
			System.arraycopy(Comp1, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp2 != null) {
			System.arraycopy(Comp2, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp3 != null) {
			System.arraycopy(Comp3, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp4 != null) {
			System.arraycopy(Comp4, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp5 != null) {
			System.arraycopy(Comp5, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp6 != null) {
			System.arraycopy(Comp6, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp7 != null) {
			System.arraycopy(Comp7, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp8 != null) {
			System.arraycopy(Comp8, 0, request, pos, 32);
			pos += 32;
		}
		if (Comp9 != null) {
			System.arraycopy(Comp9, 0, request, pos, 32);
			pos += 32;
		}

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'O'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			pos += 4;
			Result = new SAFResult(code, null, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}

		return Result;
	}

	/**
	 * Sends command "YO" with a 3-byte index, a 4-byte length and the data; the "YP" reply's fixed
	 * 64 bytes are taken without a length field or checkLen.
	 */
	private SAFResult SAF_SM2PriKeySign_YO(int SM2Index, int DataLen,
			byte[] Data) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] request = new byte[MessHeaderLen + 2 + 3 + 4 + DataLen];

		int pos = MessHeaderLen;
		request[pos + 0] = 'Y';
		request[pos + 1] = 'O';
		pos += 2;

		Bytes.Int2Num(SM2Index, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'P'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 64;
			pos += 4;
			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;
			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends command "YP": 3-byte index, a 64-byte public key only for index 0, a 64-byte
	 * signature, a 4-byte length and the data. The "YQ" reply has no payload, so success or
	 * failure shows only in the result code.
	 */
	private SAFResult SAF_SM2PubKeyVerify_YP(int SM2Index, byte[] SM2PubKey,
			byte[] sign, int DataLen, byte[] Data) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = 0;

		if (SM2Index == 0) {
			reqLen = MessHeaderLen + 2 + 3 + 64 + 64 + 4 + DataLen;
		} else {
			reqLen = MessHeaderLen + 2 + 3 + 64 + 4 + DataLen;
		}

		byte[] request = new byte[reqLen];

		request[pos + 0] = 'Y';
		request[pos + 1] = 'P';
		pos += 2;
		Bytes.Int2Num(SM2Index, request, pos, 3);
		pos += 3;

		if (SM2Index == 0) {
			System.arraycopy(SM2PubKey, 0, request, pos, 64);
			pos += 64;
		}
		System.arraycopy(sign, 0, request, pos, 64);
		pos += 64;

		Bytes.Int2Num(DataLen, request, pos, 4);
		pos += 4;
		System.arraycopy(Data, 0, request, pos, DataLen);
		pos += DataLen;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;
		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'Q'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			pos += 4;

			Result = new SAFResult(code, null, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}

		return Result;
	}

	/**
	 * Sends command "YQ". With IDLen 0 the request holds stage, algorithm, IDLen, data length,
	 * data and an intermediate-state length; otherwise ID bytes and a 64-byte public key follow
	 * IDLen. Every stage expects a "YR" reply.
	 */
	private SAFResult SAF_SM3_HASH_YQ(int Alg, int IDLen, byte[] ID,
			byte[] SM2PubKey, int DataLen, byte[] Data) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = 0;
		SAFResult Result = null;

		// With no ID, a request holds 2+1+1+4+4+4 bytes plus the data and header, so DataLen of
		// 7984 or more with a zero header reaches 8000 and switches to the staged loop.
		if (IDLen == 0) {
			reqLen = MessHeaderLen + 2 + 1 + 1 + 4 + 4 + DataLen + 4;
			if (reqLen >= 8000) {
				// large data is hashed in stages: init, 7500-byte chunks, final
				int loops = DataLen / 7500;
				int remain = DataLen % 7500;
				int code;
				// Holds the device's intermediate state between stages; each stage reply
				// overwrites its front, checkLen keeps the declared state length within 360, and
				// every later stage sends all 360 bytes with the length field fixed at 360.
				byte[] proc = new byte[360];
				int reqLen1 = MessHeaderLen + 2 + 1 + 1 + 4 + 4 + 4;
				int reqLen2;
				int reqLen3 = MessHeaderLen + 2 + 1 + 1 + 4 + 4 + 4 + 360;
				byte[] request;
				byte[] response;
				int Out1Len;
				byte[] Out1;
				int Datapos = 0;

				// i = 0 is the stage-1 start, i = 1..loops send full 7500-byte chunks, i = loops+1
				// sends the remainder and i = loops+2 is the stage-3 finish. DataLen 16000 gives
				// loops 2 and remain 1000, so five exchanges: start, 7500, 7500, 1000, finish; an
				// exact multiple of 7500 sends an empty remainder chunk.
				for (int i = 0; i <= loops + 2; i++) {

					if (i == 0) {
						request = new byte[reqLen1];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(1, request, pos, 1);// 阶段
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						// The start stage carries no data and an intermediate-state length of 0;
						// its reply supplies the first state copied into proc.
						Bytes.Int2Num(0, request, pos, 4);// DataLen
						pos += 4;
						Bytes.Int2Num(0, request, pos, 4);// 中间结果
						pos += 4;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (response[pos + 0] == 'Y'
								&& response[pos + 1] == 'R'
								&& response[pos + 2] == '0'
								&& response[pos + 3] == '0') {

							pos += 4;
							Out1Len = Bytes.Num2Int(response, pos, 4);
							checkLen(response, pos + 4, Out1Len);
							checkLen(proc, 0, Out1Len);
							pos += 4;
							System.arraycopy(response, pos, proc, 0, Out1Len);
						} else {
							code = ((response[MessHeaderLen + 2] - '0') * 10)
									+ (response[MessHeaderLen + 3] - '0');
							return Result = new SAFResult(code, null, null);
						}

					} else if (i == loops + 2) {
						// The finish stage sends no data, only the last intermediate state, and
						// its reply's length-prefixed output, bounded by checkLen, is returned as
						// the hash result.
						request = new byte[reqLen3];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(3, request, pos, 1);// 阶段
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						Bytes.Int2Num(0, request, pos, 4);// DataLen
						pos += 4;

						Bytes.Int2Num(360, request, pos, 4);// 中间结果
						pos += 4;
						System.arraycopy(proc, 0, request, pos, 360);
						pos += 360;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (response[pos + 0] == 'Y'
								&& response[pos + 1] == 'R'
								&& response[pos + 2] == '0'
								&& response[pos + 3] == '0') {
							pos += 4;
							int outLen = Bytes.Num2Int(response, pos, 4);
							pos += 4;

							checkLen(response, pos, outLen);
							Out1 = new byte[outLen];
							System.arraycopy(response, pos, Out1, 0, outLen);
							pos += outLen;
							return Result = new SAFResult(code, Out1, null);

						} else {
							code = ((response[MessHeaderLen + 2] - '0') * 10)
									+ (response[MessHeaderLen + 3] - '0');
							return Result = new SAFResult(code, null, null);
						}
					} else {
						// The remainder chunk request is sized for remain bytes instead of 7500,
						// and Datapos advances by whatever was sent so each chunk starts where the
						// previous one ended.
						if (i == loops + 1) {
							reqLen2 = MessHeaderLen + 2 + 1 + 1 + 4 + 4 + remain
									+ 4 + 360;
						} else {
							reqLen2 = MessHeaderLen + 2 + 1 + 1 + 4 + 4 + 7500
									+ 4 + 360;
						}
						request = new byte[reqLen2];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(2, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						if (i != loops + 1) {
							Bytes.Int2Num(7500, request, pos, 4);// DataLen
							pos += 4;
							System.arraycopy(Data, Datapos, request, pos, 7500);
							pos += 7500;
							Datapos = Datapos + 7500;
						} else {
							Bytes.Int2Num(remain, request, pos, 4);// DataLen
							pos += 4;
							System.arraycopy(Data, Datapos, request, pos,
									remain);
							pos += remain;
							Datapos = Datapos + remain;
						}

						Bytes.Int2Num(360, request, pos, 4);// 中间结果
						pos += 4;
						System.arraycopy(proc, 0, request, pos, 360);
						pos += 360;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (i == loops + 2) {

							if (response[pos + 0] == 'Y'
									&& response[pos + 1] == 'R'
									&& response[pos + 2] == '0'
									&& response[pos + 3] == '0') {
								pos += 4;
								int outLen = Bytes.Num2Int(response, pos, 4);
								pos += 4;

								checkLen(response, pos, outLen);
								byte[] Out = new byte[outLen];
								System.arraycopy(response, pos, Out, 0, outLen);
								pos += outLen;
								Result = new SAFResult(code, Out, null);
							} else {
								code = ((response[MessHeaderLen + 2] - '0') * 10)
										+ (response[MessHeaderLen + 3] - '0');
								Result = new SAFResult(code, null, null);
							}
						} else {
							// For a chunk stage the reply's new state replaces proc before the
							// next stage is built; any non-"00" status ends the whole loop at once
							// with that status as the result code.
							if (response[pos + 0] == 'Y'
									&& response[pos + 1] == 'R'
									&& response[pos + 2] == '0'
									&& response[pos + 3] == '0') {
								pos += 4;
								Out1Len = Bytes.Num2Int(response, pos, 4);
								checkLen(response, pos + 4, Out1Len);
								checkLen(proc, 0, Out1Len);
								pos += 4;
								System.arraycopy(response, pos, proc, 0,
										Out1Len);
							} else {
								code = ((response[MessHeaderLen + 2] - '0') * 10)
										+ (response[MessHeaderLen + 3] - '0');
								return Result = new SAFResult(code, null, null);
							}
						}

					}

					pos = MessHeaderLen;
				}

				return Result;
			} else {
				// 如果不需要循环直接处理

				byte[] request = new byte[reqLen];
				// Small inputs go in one request with stage 0 and an intermediate-state length of
				// 0, and the reply's length-prefixed output is returned directly.
				int procLen = 0;

				pos = MessHeaderLen;
				request[pos + 0] = 'Y';
				request[pos + 1] = 'Q';
				pos += 2;
				Bytes.Int2Num(0, request, pos, 1);
				pos += 1;
				Bytes.Int2Num(Alg, request, pos, 1);
				pos += 1;

				Bytes.Int2Num(IDLen, request, pos, 4);
				pos += 4;
				Bytes.Int2Num(DataLen, request, pos, 4);
				pos += 4;
				System.arraycopy(Data, 0, request, pos, DataLen);
				pos += DataLen;

				Bytes.Int2Num(procLen, request, pos, 4);
				pos += 4;

				byte[] response = null;
				try {
					response = NetComm.dataSendRecv(request);

				} catch (CryptoException ex) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							ex.getMessage());
				}
				int code = 0;

				pos = MessHeaderLen;

				if (response[pos + 0] == 'Y' && response[pos + 1] == 'R'
						&& response[pos + 2] == '0' && response[pos + 3] == '0') {
					int outLen = 0;

					pos += 4;
					outLen = Bytes.Num2Int(response, pos, 4);
					pos += 4;
					checkLen(response, pos, outLen);
					byte[] Out = new byte[outLen];

					System.arraycopy(response, pos, Out, 0, outLen);
					pos += outLen;

					Result = new SAFResult(code, Out, null);
				} else {
					code = ((response[MessHeaderLen + 2] - '0') * 10)
							+ (response[MessHeaderLen + 3] - '0');
					Result = new SAFResult(code, null, null);
				}
			}
		} else {
			// With an ID, every request, in both the staged and single forms, repeats the ID and
			// the 64-byte public key after the IDLen field, so the threshold test counts IDLen +
			// 64 extra bytes.
			reqLen = MessHeaderLen + 2 + 1 + 1 + 4 + IDLen + 64 + 4 + DataLen
					+ 4;

			if (reqLen >= 8000) {
				int loops = DataLen / 7500;
				int remain = DataLen % 7500;
				int code = 0;
				byte[] proc = new byte[360];
				// The same stage sizes as the no-ID path, each enlarged by IDLen + 64 for the ID
				// and public key that every stage repeats.
				int reqLen1 = MessHeaderLen + 2 + 1 + 1 + 4 + IDLen + 64 + 4
						+ 4;
				int reqLen2 = 0;
				int reqLen3 = MessHeaderLen + 2 + 1 + 1 + 4 + IDLen + 64 + 4
						+ 4 + 360;
				byte[] request;
				byte[] response;
				int Out1Len = 0;

				int Datapos = 0;

				for (int i = 0; i <= loops + 2; i++) {

					if (i == 0) {
						request = new byte[reqLen1];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(1, request, pos, 1);// 阶段
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						System.arraycopy(ID, 0, request, pos, IDLen);
						pos += IDLen;
						System.arraycopy(SM2PubKey, 0, request, pos, 64);
						pos += 64;

						Bytes.Int2Num(0, request, pos, 4);// DataLen
						pos += 4;
						Bytes.Int2Num(0, request, pos, 4);// 中间结果
						pos += 4;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (response[pos + 0] == 'Y'
								&& response[pos + 1] == 'R'
								&& response[pos + 2] == '0'
								&& response[pos + 3] == '0') {

							pos += 4;
							Out1Len = Bytes.Num2Int(response, pos, 4);
							checkLen(response, pos + 4, Out1Len);
							checkLen(proc, 0, Out1Len);
							pos += 4;
							System.arraycopy(response, pos, proc, 0, Out1Len);
						} else {
							code = ((response[MessHeaderLen + 2] - '0') * 10)
									+ (response[MessHeaderLen + 3] - '0');
							return Result = new SAFResult(code, null, null);
						}

					} else if (i == loops + 2) {
						// Unlike the no-ID path, the finish stage here stores its result and lets
						// the loop end, since i == loops + 2 is the last iteration, and the result
						// is returned after the loop.
						request = new byte[reqLen3];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(3, request, pos, 1);// 阶段
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						System.arraycopy(ID, 0, request, pos, IDLen);
						pos += IDLen;
						System.arraycopy(SM2PubKey, 0, request, pos, 64);
						pos += 64;
						Bytes.Int2Num(0, request, pos, 4);// DataLen
						pos += 4;

						Bytes.Int2Num(360, request, pos, 4);// 中间结果
						pos += 4;
						System.arraycopy(proc, 0, request, pos, 360);
						pos += 360;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (response[pos + 0] == 'Y'
								&& response[pos + 1] == 'R'
								&& response[pos + 2] == '0'
								&& response[pos + 3] == '0') {
							pos += 4;
							int outLen = Bytes.Num2Int(response, pos, 4);
							pos += 4;

							checkLen(response, pos, outLen);
							byte[] Out = new byte[outLen];
							System.arraycopy(response, pos, Out, 0, outLen);
							pos += outLen;
							Result = new SAFResult(code, Out, null);
						} else {
							code = ((response[MessHeaderLen + 2] - '0') * 10)
									+ (response[MessHeaderLen + 3] - '0');
							Result = new SAFResult(code, null, null);
						}
					} else {
						if (i == loops + 1) {
							reqLen2 = MessHeaderLen + 2 + 1 + 1 + 4 + IDLen
									+ 64 + 4 + remain + 4 + 360;
						} else {
							reqLen2 = MessHeaderLen + 2 + 1 + 1 + 4 + IDLen
									+ 64 + 4 + 7500 + 4 + 360;
						}
						request = new byte[reqLen2];
						pos = MessHeaderLen;
						request[pos + 0] = 'Y';
						request[pos + 1] = 'Q';
						pos += 2;
						Bytes.Int2Num(2, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(Alg, request, pos, 1);
						pos += 1;
						Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
						pos += 4;
						System.arraycopy(ID, 0, request, pos, IDLen);
						pos += IDLen;
						System.arraycopy(SM2PubKey, 0, request, pos, 64);
						pos += 64;

						if (i != loops + 1) {
							Bytes.Int2Num(7500, request, pos, 4);// DataLen
							pos += 4;
							System.arraycopy(Data, Datapos, request, pos, 7500);
							pos += 7500;
							Datapos = Datapos + 7500;
						} else {
							Bytes.Int2Num(remain, request, pos, 4);// DataLen
							pos += 4;
							System.arraycopy(Data, Datapos, request, pos,
									remain);
							pos += remain;
							Datapos = Datapos + remain;
						}

						Bytes.Int2Num(360, request, pos, 4);// 中间结果
						pos += 4;
						System.arraycopy(proc, 0, request, pos, 360);
						pos += 360;

						response = null;
						try {
							response = NetComm.dataSendRecv(request);

						} catch (CryptoException ex) {
							throw new SAFException(
									ErrorCode.PARAM_INVALID, ex.getMessage());
						}

						pos = MessHeaderLen;
						code = 0;

						if (i == loops + 2) {

							if (response[pos + 0] == 'Y'
									&& response[pos + 1] == 'R'
									&& response[pos + 2] == '0'
									&& response[pos + 3] == '0') {
								pos += 4;

								int outLen = Bytes.Num2Int(response, pos, 4);
								pos += 4;
								checkLen(response, pos, outLen);
								byte[] Out = new byte[outLen];
								System.arraycopy(response, pos, Out, 0, outLen);
								pos += outLen;
								Result = new SAFResult(code, Out, null);
							} else {
								code = ((response[MessHeaderLen + 2] - '0') * 10)
										+ (response[MessHeaderLen + 3] - '0');
								Result = new SAFResult(code, null, null);
							}
						} else {
							if (response[pos + 0] == 'Y'
									&& response[pos + 1] == 'R'
									&& response[pos + 2] == '0'
									&& response[pos + 3] == '0') {
								pos += 4;
								Out1Len = Bytes.Num2Int(response, pos, 4);
								checkLen(response, pos + 4, Out1Len);
								checkLen(proc, 0, Out1Len);
								pos += 4;
								System.arraycopy(response, pos, proc, 0,
										Out1Len);
							} else {
								code = ((response[MessHeaderLen + 2] - '0') * 10)
										+ (response[MessHeaderLen + 3] - '0');
								return Result = new SAFResult(code, null, null);
							}
						}
					}
					pos = MessHeaderLen;
				}

				return Result;
			} else {
				// 如果不需要循环直接处理

				byte[] request = new byte[reqLen];
				// The single-request form with an ID: stage 0, IDLen, the ID bytes, the 64-byte
				// public key, the data and a zero intermediate-state length.
				int procLen = 0;

				pos = MessHeaderLen;
				request[pos + 0] = 'Y';
				request[pos + 1] = 'Q';
				pos += 2;
				Bytes.Int2Num(0, request, pos, 1);
				pos += 1;
				Bytes.Int2Num(Alg, request, pos, 1);
				pos += 1;

				Bytes.Int2Num(IDLen, request, pos, 4);// IDLen
				pos += 4;
				System.arraycopy(ID, 0, request, pos, IDLen);
				pos += IDLen;
				System.arraycopy(SM2PubKey, 0, request, pos, 64);
				pos += 64;
				Bytes.Int2Num(DataLen, request, pos, 4);
				pos += 4;
				System.arraycopy(Data, 0, request, pos, DataLen);
				pos += DataLen;

				Bytes.Int2Num(procLen, request, pos, 4);
				pos += 4;

				byte[] response = null;
				try {
					response = NetComm.dataSendRecv(request);

				} catch (CryptoException ex) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							ex.getMessage());
				}
				int code = 0;

				pos = MessHeaderLen;

				if (response[pos + 0] == 'Y' && response[pos + 1] == 'R'
						&& response[pos + 2] == '0' && response[pos + 3] == '0') {
					int outLen = 0;

					pos += 4;
					outLen = Bytes.Num2Int(response, pos, 4);
					pos += 4;
					checkLen(response, pos, outLen);
					byte[] Out = new byte[outLen];

					System.arraycopy(response, pos, Out, 0, outLen);
					pos += outLen;

					Result = new SAFResult(code, Out, null);
				} else {
					code = ((response[MessHeaderLen + 2] - '0') * 10)
							+ (response[MessHeaderLen + 3] - '0');
					Result = new SAFResult(code, null, null);
				}

			}
		}

		return Result;
	}

	/**
	 * Runs one device pass over sourceDataLen bytes through SAF_SM1_SM4_EncAndDec with algorithm
	 * 1, a stored key, no diversification, Flag 1, Mode 1 and PadMode 1, then copies the first
	 * sourceDataLen bytes of the output into encryptData. A null output leaves the zeroed tmpbuf,
	 * and any failure, including a nonzero result code, is rethrown as PARAM_INVALID with the
	 * original message.
	 */
	private void SAF_SM1EncECB(byte[] sourceData, int sourceDataLen,
			int keyIndex, byte[] encryptData) throws SAFException {
		byte[] proc = new byte[sourceDataLen];
		System.arraycopy(sourceData, 0, proc, 0, sourceDataLen);

		byte[] tmpbuf = new byte[sourceDataLen];
		try {
			SAFResult result = SAF_SM1_SM4_EncAndDec(
					1, keyIndex, null, 0, 0, null,
					1, 1,
					null, 1, sourceDataLen, proc);

			if (result.getResultCode() != 0)
				throw new SAFException(result.getResultCode(), "SM1CFB错误码" + result.getResultCode());
			if (result.getData() != null)
				tmpbuf = result.getData();

		} catch (SAFException ee) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ee.getMessage());
		}

		for (int i = 0; i < sourceDataLen; i++) {
			encryptData[i] = tmpbuf[i];
		}
	}

	/**
	 * Modes 1 and 2 run a byte-by-byte feedback loop on this side, with one device request per
	 * data byte; modes 3 and 4 hand the whole input to the device in a single
	 * SAF_SM1_SM4_EncAndDec call with Mode 4, using Flag 1 and Flag 2 respectively.
	 */
	private byte[] SAF_SM1CFB_Imp(int mode, int KeyIndex, byte[] IV, byte[] Data)
			throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		byte[] encryptDataResult = new byte[16];
		byte[] encryptDataTmp = new byte[16];
		byte[] ivTmp = new byte[16];

		SAFResult result = null;
		int sourceDataLen = Data.length;
		byte[] encryptData = new byte[sourceDataLen];

		if (mode == 1) {
			// 加密
			System.arraycopy(IV, 0, ivTmp, 0, 16);

			// i counts down while sourceDataLen - 1 - i counts up, so bytes are handled in order
			// from first to last. For each one the 16-byte register goes through SAF_SM1EncECB,
			// its last byte (index 15) is XORed with the data byte, and the register shifts right
			// one place with the new byte inserted at index 0.
			for (int i = sourceDataLen - 1; i >= 0; --i) {
				SAF_SM1EncECB(ivTmp, 16, KeyIndex, encryptDataResult);
				encryptData[sourceDataLen - 1 - i] = (byte) (encryptDataResult[15] ^ Data[sourceDataLen
						- 1 - i]);

				int j;
				System.arraycopy(ivTmp, 0, encryptDataTmp, 0, 16);

				// Mode 1 feeds the freshly produced output byte back into the register, so a
				// 3-byte input needs three device round trips, each depending on the previous
				// output.
				ivTmp[0] = encryptData[sourceDataLen - 1 - i];
				for (j = 0; j < 15; ++j)
					ivTmp[j + 1] = encryptDataTmp[j];
			}
			return encryptData;
		} else if (mode == 2) {
			// 解密
			System.arraycopy(IV, 0, ivTmp, 0, 16);

			for (int i = sourceDataLen - 1; i >= 0; --i) {
				SAF_SM1EncECB(ivTmp, 16, KeyIndex, encryptDataResult);
				encryptData[sourceDataLen - 1 - i] = (byte) (encryptDataResult[15] ^ Data[sourceDataLen
						- 1 - i]);

				int j;
				System.arraycopy(ivTmp, 0, encryptDataTmp, 0, 16);

				// Mode 2 feeds the input byte back instead of the output, which is what lets this
				// loop undo mode 1 when both use the same key and IV.
				ivTmp[0] = Data[sourceDataLen - 1 - i];
				for (j = 0; j < 15; ++j)
					ivTmp[j + 1] = encryptDataTmp[j];
			}
			return encryptData;
		} else {
			if (mode == 3) {
				// 加密
				try {
					// The 16-byte IV is turned into its hex text, 32 characters and so 32 bytes,
					// which satisfies the 32-byte IV rule of SAF_SM1_SM4_EncAndDec for modes above
					// 1.
					ivTmp = ByteUtil.toHexString(IV).getBytes();

					result = SAF_SM1_SM4_EncAndDec(
							1, KeyIndex, null, 0, 0,
							null, 1,
							4, ivTmp,
							1, sourceDataLen,
							Data);

					if (result.getResultCode() != 0)
						throw new SAFException(result.getResultCode(), "SM1CFB错误码" + result.getResultCode());
					if (result.getData() != null)
						encryptData = result.getData();
				} catch (SAFException ee) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							ee.getMessage());
				}
			} else if (mode == 4) {
				// 解密
				try {
					ivTmp = ByteUtil.toHexString(IV).getBytes();
					result = SAF_SM1_SM4_EncAndDec(1, KeyIndex,
							null, 0, 0, null, 2,
							4, ivTmp,
							1, sourceDataLen, Data);
					if (result.getResultCode() != 0)
						throw new SAFException(result.getResultCode(), "SM1CFB错误码" + result.getResultCode());
					if (result.getData() != null)
						encryptData = result.getData();
				} catch (SAFException ee) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							ee.getMessage());
				}
			}

			return encryptData;
		}
	}

	/**
	 * Sends command "YH": algorithm, 'K' with KeyIndex1, a count with 32 bytes per count, 'K' with
	 * KeyIndex2, a 2-byte length with twice that many bytes of second data, a 2-byte start
	 * position, 'K' with KekIndex and a 64-byte public key when KekIndex is 0. A "YI" reply holds
	 * fixed-size output.
	 */
	private SAFResult SAF_DivKeyEx_Imp(int Alg, int KeyIndex1, int DivNum,
			byte[] DivData1, int KeyIndex2, int DivDataLen2, byte[] DivData2,
			int StartPos, int KekIndex, byte[] PubKey) throws SAFException {
		try {

			DeviceFactory.initDevice();

		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = 0;
		// The size adds 2+1+4+1 + 32*DivNum + 4 + 2 + 2*DivDataLen2 + 2 + 4, plus 64 for the
		// inline public key; DivNum 1 and DivDataLen2 8 give 68 bytes after the header, or 132
		// with the key.
		if (KekIndex == 0) {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 1 + DivNum * 32 + 4 + 2
					+ DivDataLen2 * 2 + 2 + 4 + 64;
		} else {
			reqLen = MessHeaderLen + 2 + 1 + 4 + 1 + DivNum * 32 + 4 + 2
					+ DivDataLen2 * 2 + 2 + 4;
		}

		byte[] request = new byte[reqLen];
		request[pos + 0] = 'Y';
		request[pos + 1] = 'H';
		pos += 2;
		Bytes.Int2Num(Alg, request, pos, 1);
		pos += 1;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(KeyIndex1, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(DivNum, request, pos, 1);
		pos += 1;
		System.arraycopy(DivData1, 0, request, pos, DivNum * 32);
		pos += DivNum * 32;

		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(KeyIndex2, request, pos, 3);
		pos += 3;
		Bytes.Int2Num(DivDataLen2, request, pos, 2);
		pos += 2;
		System.arraycopy(DivData2, 0, request, pos, DivDataLen2 * 2);
		pos += DivDataLen2 * 2;
		Bytes.Int2Num(StartPos, request, pos, 2);
		pos += 2;
		request[pos] = 'K';
		pos += 1;
		Bytes.Int2Num(KekIndex, request, pos, 3);
		pos += 3;

		if (KekIndex == 0) {
			System.arraycopy(PubKey, 0, request, pos, 64);
			pos += 64;
		}

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'I'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;
			// No length field is read: the output is 448 bytes when a public key was sent and 64
			// bytes otherwise, copied without a checkLen bound.
			if (KekIndex == 0) {
				outLen = 448;
			} else {
				outLen = 64;
			}
			pos += 4;

			byte[] Out = new byte[outLen];

			System.arraycopy(response, pos, Out, 0, outLen);
			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;
	}

	/**
	 * Sends the same "YU" request as the random-number builder, but the "YV" reply's 4-byte length
	 * is doubled into the byte count, so a field of 8 reads 16 bytes; checkLen bounds the doubled
	 * length.
	 */
	private SAFResult SAF_GenRand_Imp(int length) throws SAFException {
		try {
			DeviceFactory.initDevice();
		} catch (ParamException ex) {
			throw new SAFException(ErrorCode.SOCKET_EXCEPTION, ex.getMessage());
		}

		int pos = MessHeaderLen;
		int reqLen = MessHeaderLen + 2 + 4;

		byte[] request = new byte[reqLen];

		request[pos + 0] = 'Y';
		request[pos + 1] = 'U';
		pos += 2;

		Bytes.Int2Num(length, request, pos, 4);
		pos += 4;

		byte[] response = null;
		try {
			response = NetComm.dataSendRecv(request);

		} catch (CryptoException ex) {
			throw new SAFException(ErrorCode.PARAM_INVALID, ex.getMessage());
		}

		SAFResult Result = null;
		int code = 0;

		pos = MessHeaderLen;
		if (response[pos + 0] == 'Y' && response[pos + 1] == 'V'
				&& response[pos + 2] == '0' && response[pos + 3] == '0') {
			int outLen = 0;

			pos += 4;
			outLen = Bytes.Num2Int(response, pos, 4) * 2;
			checkLen(response, pos + 4, outLen);
			pos += 4;

			byte[] Out = new byte[outLen];
			System.arraycopy(response, pos, Out, 0, outLen);

			pos += outLen;

			Result = new SAFResult(code, Out, null);
		} else {
			code = ((response[MessHeaderLen + 2] - '0') * 10)
					+ (response[MessHeaderLen + 3] - '0');
			Result = new SAFResult(code, null, null);
		}
		return Result;

	}

	@Override
	public SAFResult SAF_GetDeviceNum(int DevMessType) throws SAFException {

		// Only types 1 to 3 are accepted and passed straight to the "Y0" builder.
		if (DevMessType < 1 || DevMessType > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DevMessType参数错误");

		}

		return SAF_GetDeviceNum_Y0(DevMessType);
	}

	@Override
	public SAFResult SAF_GenKey_SM1AndSM4(int GenMode, int Index, int CompNum,
			byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException {
		// Mode 1 must come with CompNum 0 and no components at all. Mode 2 needs 2 to 9
		// components: Comp1 and Comp2 are required and the rest optional, every given one must be
		// 32 bytes, and the count must equal CompNum, so Comp1, Comp2 and Comp5 need CompNum 3.
		if (GenMode < 1 || GenMode > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"GenMode参数错误");
		}

		if (Index < 1 || Index > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Index参数错误");
		}

		if (GenMode == 1) {
			if (CompNum != 0) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"ComNum参数错误");
			}

			if (Comp1 != null || Comp2 != null || Comp3 != null
					|| Comp4 != null || Comp5 != null || Comp6 != null
					|| Comp7 != null || Comp8 != null || Comp9 != null) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp参数错误");
			}
		}
		if (GenMode == 2) {
			if (CompNum <= 1 || CompNum > 9) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"ComNum参数错误");
			}

			int i = 2;
			if (Comp1 == null || Comp1.length != 32 || Comp2 == null
					|| Comp2.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp1或Comp2错误");
			}

			if (Comp3 != null) {
				if (Comp3.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp3错误");
				}
				i++;
			}

			if (Comp4 != null) {
				if (Comp4.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp4错误");
				}
				i++;
			}

			if (Comp5 != null) {
				if (Comp5.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp5错误");
				}
				i++;
			}

			if (Comp6 != null) {
				if (Comp6.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp6错误");
				}
				i++;
			}

			if (Comp7 != null) {
				if (Comp7.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp7错误");
				}
				i++;
			}

			if (Comp8 != null) {
				if (Comp8.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp8错误");
				}
				i++;
			}

			if (Comp9 != null) {
				if (Comp9.length != 32) {
					throw new SAFException(ErrorCode.PARAM_INVALID,
							"Comp9错误");
				}
				i++;
			}

			if (i != CompNum) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp参数错误");
			}
		}

		return SAF_GenKey_SM1AndSM4_Y2(GenMode, Index, CompNum, Comp1, Comp2,
				Comp3, Comp4, Comp5, Comp6, Comp7, Comp8, Comp9);
	}

	@Override
	public SAFResult SAF_Div_SM1AndSM4(int Mode, int AlgMode, int DivKeyIndex,
			int DivNum, byte[] DivData, int ProtectKeyIndex,
			byte[] ProtectPubKey, int SaveIndex) throws SAFException {
		if (Mode < 1 || Mode > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Mode参数错误");
		}

		if (AlgMode != 1 && AlgMode != 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"AlgMode参数错误");
		}

		if (DivKeyIndex < 1 || DivKeyIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivKeyIndex参数错误");
		}

		if (DivNum < 1 || DivNum > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivNum参数错误");
		}
		// DivData must be exactly 32 bytes per diversification round, matching what the builder
		// copies; mode 1 also needs a protection public key, from which the builder copies 64
		// bytes.
		if (DivData.length != (DivNum * 32)) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivData参数错误");
		}

		if (Mode == 1) {
			if (ProtectPubKey == null) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"ProtectPubKey参数错误");
			}
		}

		return SAF_Div_SM1AndSM4_Y4(Mode, AlgMode, DivKeyIndex, DivNum,
				DivData, ProtectKeyIndex, ProtectPubKey, SaveIndex);
	}

	@Override
	public SAFResult SAF_GenSM2KeyPair(int Index) throws SAFException {
		// Index 1 to 100, sent unchanged, with no shift to 0-based.
		if (Index < 1 || Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Index参数错误");

		}
		return SAF_GenSM2KeyPair_Y6(Index);
	}

	@Override
	public SAFResult SAF_ExportSM2PubKey(int Index) throws SAFException {
		if (Index < 1 || Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Index参数错误");

		}
		return SAF_ExportSM2PubKey_Y8(Index);
	}

	@Override
	public SAFResult SAF_TransKey_LMK2SM2(int EncIndex, int SM2Index,
			byte[] SM2PubKey) throws SAFException {
		// Index 0 means the public key is sent inline, so it must then be non-null; EncIndex is
		// passed through without a range check.
		if (SM2Index < 0 || SM2Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2Index参数错误");

		}
		if (SM2Index == 0) {
			if (SM2PubKey == null) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"SM2PubKey参数错误");
			}
		}

		return SAF_TransKey_LMK2SM2_YA(EncIndex, SM2Index, SM2PubKey);
	}

	@Override
	public SAFResult SAF_TransKey_SM22LMK(int SM2Index, int KeyLen,
			byte[] KeyCipher, int SaveIndex) throws SAFException {
		if (SM2Index < 1 || SM2Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2Index参数错误");

		}

		// The declared length must match the cipher array, since the builder copies exactly KeyLen
		// bytes from it; SaveIndex is passed through unchecked.
		if (KeyLen != KeyCipher.length) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyCipher或KeyLen参数错误");

		}

		return SAF_TransKey_SM22LMK_YC(SM2Index, KeyLen, KeyCipher, SaveIndex);
	}

	@Override
	public SAFResult SAF_ImportKey_SM1AndSM4(int Alg, int ProtectKeyIndex,
			byte[] KeyCipher, int SaveIndex) throws SAFException {
		if (Alg != 1 && Alg != 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");

		}

		if (ProtectKeyIndex < 1 || ProtectKeyIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"ProtectKeyIndex参数错误");

		}
		if (SaveIndex < 1 || SaveIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "SaveIndex参数错误");

		}

		// The cipher must be exactly 32 bytes because the "YE" request reserves a fixed 32-byte
		// field for it.
		if (KeyCipher.length != 32) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyCipher参数错误");

		}

		return SAF_ImportKey_SM1AndSM4_YE(Alg, ProtectKeyIndex, KeyCipher,
				SaveIndex);
	}

	@Override
	public SAFResult SAF_ExportKey_SM1AndSM4(int Alg, int ProtectKeyIndex,
			int KeyIndex) throws SAFException {
		if (Alg != 1 && Alg != 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");

		}

		if (ProtectKeyIndex < 1 || ProtectKeyIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"ProtectKeyIndex参数错误");

		}
		if (KeyIndex < 1 || KeyIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "KeyIndex参数错误");

		}

		return SAF_ExportKey_SM1AndSM4_YG(Alg, ProtectKeyIndex, KeyIndex);
	}

	@Override
	public SAFResult SAF_SM2PubKeyEncrypt(int SM2KeyIndex, byte[] SM2PubKey,
			int DataLen, byte[] Data) throws SAFException {
		if (SM2KeyIndex < 0 || SM2KeyIndex > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2KeyIndex参数错误");

		}

		// An inline public key, used when the index is 0, must be exactly 64 bytes, the size the
		// "YI" builder copies; Data must match DataLen exactly.
		if (SM2KeyIndex == 0) {
			if (SM2PubKey == null || SM2PubKey.length != 64) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"SM2PubKey参数错误");

			}

		}
		if (Data == null || Data.length != DataLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Data参数错误");
		}

		return SAF_SM2PubKeyEncrypt_YI(SM2KeyIndex, SM2PubKey, DataLen, Data);
	}

	@Override
	public SAFResult SAF_SM2PriKeyDecrypt(int SM2KeyIndex, int CipherLen,
			byte[] Cipher) throws SAFException {
		if (SM2KeyIndex < 1 || SM2KeyIndex > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2KeyIndex参数错误");

		}

		// Cipher must be present and exactly CipherLen bytes, which is also the length the "YK"
		// request sends.
		if (Cipher == null || Cipher.length != CipherLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Cipher参数错误");

		}

		return SAF_SM2PriKeyDecrypt_YK(SM2KeyIndex, CipherLen, Cipher);
	}

	@Override
	public SAFResult SAF_SM1_SM4_EncAndDec(int Alg, int Index,
			byte[] KeyCipher, int ProIndex, int DivNum, byte[] DivData,
			int Flag, int Mode, byte[] IV, int PadMode, int DataLen, byte[] Data)
			throws SAFException {
		if (Alg < 1 || Alg > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");

		}

		// Index 0 needs a 32-byte inline cipher; indexes 1 to 128 name stored keys.
		// Diversification data is length-checked only when DivNum is above 1.
		if (Index == 0) {

			if (KeyCipher == null || KeyCipher.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"KeyCipher参数错误");
			}

		}
		if (Index < 0 || Index > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Index参数错误");

		}

		if (DivNum < 0 || DivNum > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivNum参数错误");

		}
		if (DivNum > 1) {

			if (DivData == null || DivNum * 32 != DivData.length) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"DivData参数错误");
			}

		}

		if (Flag < 1 || Flag > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Flag参数错误");

		}

		if (Mode < 1 || Mode > 4) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Mode参数错误");

		}
		// Modes 2 to 4 need a 32-byte IV and mode 1 none; pad modes 1 to 3 are accepted, and Data
		// must be exactly DataLen bytes.
		if (Mode > 1) {
			if (IV == null || IV.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"IV参数错误");
			}
		}

		if (PadMode < 1 || PadMode > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"PadMode参数错误");

		}

		if (Data == null || Data.length != DataLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"Data参数错误");
		}

		return SAF_SM1_SM4_EncAndDec_YM(Alg, Index, KeyCipher, ProIndex,
				DivNum, DivData, Flag, Mode, IV, PadMode, DataLen, Data);
	}

	@Override
	public SAFResult SAF_ComposeKey(int Alg, int SaveIndex,
			int CompNum, byte[] Comp1, byte[] Comp2, byte[] Comp3, byte[] Comp4,
			byte[] Comp5, byte[] Comp6, byte[] Comp7, byte[] Comp8, byte[] Comp9)
			throws SAFException {
		if (Alg < 1 || Alg > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");

		}

		if (SaveIndex < 1 || SaveIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SaveIndex参数错误");

		}
		if (CompNum < 2 || CompNum > 9) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"CompNum参数错误");
		}

		// Counts the non-null components, each of which must be 32 bytes; any slots may be used,
		// but the count must be at least 2 and equal CompNum.
		int i = 0;
		if (Comp1 != null) {
			if (Comp1.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp1错误");
			}
			i++;
		}

		if (Comp2 != null) {
			if (Comp2.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp2错误");
			}
			i++;
		}

		if (Comp3 != null) {
			if (Comp3.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp3错误");
			}
			i++;
		}

		if (Comp4 != null) {
			if (Comp4.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp4错误");
			}
			i++;
		}

		if (Comp5 != null) {
			if (Comp5.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp5错误");
			}
			i++;
		}

		if (Comp6 != null) {
			if (Comp6.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp6错误");
			}
			i++;
		}

		if (Comp7 != null) {
			if (Comp7.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp7错误");
			}
			i++;
		}

		if (Comp8 != null) {
			if (Comp8.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp8错误");
			}
			i++;
		}

		if (Comp9 != null) {
			if (Comp9.length != 32) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"Comp9错误");
			}
			i++;
		}

		if (i < 2 || i != CompNum) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Comp错误");
		}

		return SAF_ComposeKey_YN(Alg, SaveIndex, CompNum, Comp1, Comp2, Comp3,
				Comp4, Comp5, Comp6, Comp7, Comp8, Comp9);
	}

	@Override
	public SAFResult SAF_SM2PriKeySign(int SM2Index, int DataLen, byte[] Data)
			throws SAFException {

		// Index 1 to 100; Data must exist and match DataLen, which is sent as the 4-byte length in
		// the "YO" request.
		if (SM2Index < 1 || SM2Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2Index参数错误");

		}

		if (Data == null || Data.length != DataLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data参数错误");
		}
		return SAF_SM2PriKeySign_YO(SM2Index, DataLen, Data);
	}

	@Override
	public SAFResult SAF_SM2PubKeyVerify(int SM2Index, byte[] SM2PubKey,
			byte[] sign, int DataLen, byte[] Data) throws SAFException {

		if (SM2Index < 0 || SM2Index > 100) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"SM2Index参数错误");

		}

		// Index 0 requires a 64-byte inline public key, and the signature must always be 64 bytes,
		// the fixed field size in the "YP" request.
		if (SM2Index == 0) {
			if (SM2PubKey == null || SM2PubKey.length != 64) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"SM2PubKey参数错误");
			}
		}
		if (sign == null || sign.length != 64) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "sign参数错误");
		}
		if (Data == null || Data.length != DataLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data参数错误");
		}
		return SAF_SM2PubKeyVerify_YP(SM2Index, SM2PubKey, sign, DataLen, Data);
	}

	/**
	 * SM3运算本身的循环运算（杂凑），请客户端不用自行组包。
	 * 
	 * @throws SAFException
	 */
	@Override
	public SAFResult SAF_SM3_HASH(int Alg, int IDLen, byte[] ID,
			byte[] SM2PubKey, int DataLen, byte[] Data) throws SAFException {
		// Only algorithm 1 is accepted. A nonzero IDLen needs a non-null ID of exactly IDLen bytes
		// and a non-null public key, of which the builder copies 64 bytes; with IDLen 0 neither is
		// read.
		if (Alg != 1) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");

		}

		if (IDLen != 0) {
			if (ID == null) {
				throw new SAFException(ErrorCode.PARAM_INVALID, "ID参数错误");
			}
		}

		if (IDLen != 0) {
			if (SM2PubKey == null) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"SM2PubKey参数错误");
			}
		}

		if (IDLen != 0) {
			if (IDLen != ID.length) {
				throw new SAFException(ErrorCode.PARAM_INVALID, "IDLen参数错误");
			}
		}

		if (Data == null || Data.length != DataLen) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Data参数错误");
		}

		return SAF_SM3_HASH_YQ(Alg, IDLen, ID, SM2PubKey, DataLen, Data);
	}

	@Override
	public byte[] SAF_SM1CFB(int mode, int KeyIndex, byte[] IV, byte[] Data)
			throws SAFException {
		// Modes 1 to 4, a stored key index 1 to 128 and a 16-byte IV, which modes 1 and 2 use as
		// the starting register and modes 3 and 4 send as hex text.
		if (mode != 1 && mode != 2 && mode != 3 && mode != 4) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "mode参数错误");
		}

		if (KeyIndex < 1 || KeyIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyIndex参数错误");
		}

		if (IV == null || IV.length != 16) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "IV参数错误");
		}

		if (Data == null) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "SM2PubKey参数错误");
		}

		return SAF_SM1CFB_Imp(mode, KeyIndex, IV, Data);
	}

	@Override
	public SAFResult SAF_DivKeyEx(int Alg, int KeyIndex1, int DivNum,
			byte[] DivData1, int KeyIndex2, int DivDataLen2, byte[] DivData2,
			int StartPos, int KekIndex, byte[] PubKey) throws SAFException {
		if (Alg < 1 || Alg > 2) {
			throw new SAFException(ErrorCode.PARAM_INVALID, "Alg参数错误");
		}
		if (KeyIndex1 < 1 || KeyIndex1 > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyIndex1参数错误");
		}
		if (KeyIndex2 < 1 || KeyIndex2 > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KeyIndex2参数错误");
		}
		if (KekIndex < 0 || KekIndex > 128) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"KekIndex参数错误");
		}
		if (DivNum < 1 || DivNum > 3) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivNum参数错误");
		}
		if (DivData1 == null || DivData1.length != DivNum * 32) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivData1参数错误");
		}
		// DivData2 holds two bytes per unit of DivDataLen2, and integer division means a length of
		// 2*DivDataLen2 + 1 also passes; DivDataLen2 8 expects 16 bytes.
		if (DivDataLen2 != (DivData2.length / 2)) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivData2参数错误");
		}
		if (DivDataLen2 < 0 || DivDataLen2 > 16) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"DivDataLen2参数错误");
		}
		if (StartPos < 0 || StartPos > 15) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"StartPos参数错误");
		}
		// The second diversification block must fit in 16 positions: StartPos 10 with DivDataLen2
		// 8 reaches 18 and is rejected, while StartPos 8 with 8 reaches exactly 16 and passes.
		if ((StartPos + DivDataLen2) > 16) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"StartPos或者DivDataLen2参数错误");
		}
		if (KekIndex == 0) {
			if (PubKey == null || PubKey.length != 64) {
				throw new SAFException(ErrorCode.PARAM_INVALID,
						"PubKey参数错误");
			}
		}

		return SAF_DivKeyEx_Imp(Alg, KeyIndex1, DivNum, DivData1, KeyIndex2,
				DivDataLen2, DivData2, StartPos, KekIndex, PubKey);
	}

	@Override
	public SAFResult SAF_GenRand(int length) throws SAFException {

		// Accepts 1 to 9998 and sends the value as the 4-byte length field of the "YU" request.
		if (length <= 0 || length >= 9999) {
			throw new SAFException(ErrorCode.PARAM_INVALID,
					"length参数错误");

		}
		return SAF_GenRand_Imp(length);
	}

}
