/*
 * Maps a flat key number from 1 to 918 onto a key type and an index within that type, returning
 * both in a KeyInfo pair. Numbers 1–100 are RSA, 101–150 ECC, 151–406 alternate between two type
 * codes, and 407–918 cycle through four type codes.
 */
package com.quatetix.impl.device.key;

import com.quatetix.impl.device.bean.GlobalData;
import com.quatetix.impl.device.crypto.ParamException;

public class KeyInfo {
	private int keyIndex;
	private int keyType;
	public KeyInfo(int keyIndex,int keyType){
		this.keyIndex = keyIndex;
		this.keyType = keyType;
	}
	public int getKeyIndex(){
		return keyIndex;
	}
	public int getKeyType(){
		return keyType;
	}
	
	public static KeyInfo getKeyInfo(int keyIndex) throws ParamException{
		if(keyIndex<1||keyIndex >918){
			throw new ParamException("Invalid keyIndex ,keyIndex must between 1 and 918");
		}
		int keyType=0;
		int kIndex=0;
		if(keyIndex<=100){
			keyType=GlobalData.KEY_TYPE_RSA;
			kIndex = keyIndex;
		}else if(keyIndex<=150){
			keyType = GlobalData.KEY_TYPE_ECC;
			kIndex = keyIndex-100;
		}else if(keyIndex<=406){
			// Odd offsets give 0x9B and even ones 0x9C, so each pair of numbers shares one index:
			// 151 gives offset 1, type 0x9B, index (1+1)/2 = 1, and 152 gives 0x9C with index 1.
			if((keyIndex-150)%2==1){
				keyType = 0x9B;
			}else if((keyIndex-150)%2==0){
				keyType = 0x9C;
			}else{
				throw new ParamException("Invalid keyIndex ,keyIndex must between 1 and 918");
			}
			kIndex = (keyIndex-150+1)/2;
		}else if(keyIndex<=918){
			// Offsets of 1, 2, 3 and 0 mod 4 select 0x9E, 0x9F, 0xA0 and 0xA1. Numbers 407–410 all
			// get index 1, and 918 gives offset 512, type 0xA1, index (512+3)/4 = 128.
			if((keyIndex-406)%4==1){
				keyType = 0x9E;
			}else if((keyIndex-406)%4==2){
				keyType = 0x9F;
			}else if((keyIndex-406)%4==3){
				keyType = 0xA0;
			}else if((keyIndex-406)%4==0){
				keyType = 0xA1;
			}else{
				throw new ParamException("Invalid keyIndex ,keyIndex must between 1 and 918");
			}
			kIndex = (keyIndex-406+3)/4;
		}
		return new KeyInfo(kIndex,keyType);
	}
}
